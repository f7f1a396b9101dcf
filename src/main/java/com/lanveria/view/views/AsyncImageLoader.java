/*
 * Resolves an image URL to a drawable by trying the in-memory pool, then the file cache, then a
 * network task on the shared thread pool. Results reach the caller both as a return value, when
 * found locally, and through LoadImageCallback; network results arrive only through the callback.
 */
package com.lanveria.view.views;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import com.lanveria.model.cache.FileCache;
import com.lanveria.model.factory.ImagePoolFactory;
import com.lanveria.model.factory.ThreadPoolFactory;
import com.lanveria.model.task.NetWorkImageLoaderTask;
import com.lanveria.model.util.LogUtil;

import java.io.File;

/**
 * 异步加载图片:依次查找内存缓存、本地文件缓存,最后从网络加载
 */
public class AsyncImageLoader {
    private final String TAG = "AsyncImageLoader";
    private final int SUCCESS = 1;
    private final int FAILED = 0;
    
    FileCache fileCache = null;
    ImagePoolFactory imageCache = null;
    
    public AsyncImageLoader() {
        fileCache = FileCache.getInstance();
        imageCache = ImagePoolFactory.getInstance();
    }
    
    public Drawable loadDrawable(final String imageUrl,boolean isKeepImageCache, final LoadImageCallback imageCallback) {

        // The handler is created on the calling thread, so that thread needs a Looper; file-cache
        // and network results are delivered on it.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                switch (message.what) {
                case FAILED:
                    imageCallback.imageLoadedFailed();
                    break;
                case SUCCESS:
                    imageCallback.imageLoadedSuccess((Drawable) message.obj, imageUrl);
                    break;
                default:
                    break;
                }

            }
        };

        // 内存中有缓存则直接返回
        if (imageCache.getView(imageUrl) != null) {
            LogUtil.d(TAG,"hashMap中缓存有drawable对象");
            Drawable drawable = imageCache.getView(imageUrl);
            if (drawable != null) {
                LogUtil.d(TAG, "hashMap缓存返回对象:"+imageUrl);
                imageCallback.imageLoadedSuccess(drawable, imageUrl);
                return drawable;
            }
        }

        File file = fileCache.getFile(imageUrl);
        if (null != file) {
            LogUtil.d(TAG, "本地缓存存在相同的url图片:"+imageUrl);
            Drawable bd = BitmapDrawable.createFromPath(file.getAbsolutePath());
            // With isKeepImageCache set, the decoded file is put in the memory pool, so the next
            // call for this URL hits the first branch.
            if(isKeepImageCache) {
                if (imageCache.getView(imageUrl) == null) {
                    LogUtil.d(TAG, "解析本地图片存放在内存中:"+imageUrl);
                    imageCache.putView(imageUrl, bd);
                }
            } else {
                LogUtil.d(TAG, "不缓存图片在内存中");
            }
            if (null != bd) {
                LogUtil.d(TAG, "解析完本地图片返回");
                // The message is built with what FAILED and obj bd, then what is set to SUCCESS,
                // so handleMessage takes the success branch. The callback runs after this method
                // has returned bd.
                Message message = handler.obtainMessage(FAILED, bd);
                message.what = SUCCESS;
                handler.sendMessage(message);
                return bd;
            }
        }

        // Reached when neither cache yields a drawable. The task reports back through
        // DrawableCallBack, which posts to the handler so imageCallback runs on the calling
        // thread.
        NetWorkImageLoaderTask task = new NetWorkImageLoaderTask(imageUrl, isKeepImageCache, new NetWorkImageLoaderTask.DrawableCallBack() {

            @Override
            public void loadedSuccess(Drawable drawable) {
                Message message = handler.obtainMessage(FAILED, drawable);
                message.what = SUCCESS;
                handler.sendMessage(message);
            }

            @Override
            public void loadedFailed(String error) {
                Message message = new Message();
                message.what = FAILED;
                handler.sendMessage(message);
            }

        });
        //加入线程池
        ThreadPoolFactory.getThreadPool().execute(task);
        // Null here means the result will come only through imageCallback.
        return null;
    }

    public interface LoadImageCallback {
        public void imageLoadedSuccess(Drawable drawable, String imageUrl);
        public void imageLoadedFailed();
    }
}
