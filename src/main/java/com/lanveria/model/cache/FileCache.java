/*
 * Keeps images and JSON records as files in one cache directory, which is chosen once when the
 * object is built and reached through a lazily created shared instance. Image reads and writes
 * each start a new thread, and reads report back through ImageCallback. JSON reads and push-record
 * writes run on the caller's thread. File names come from a URL or from StaticParams fields, so
 * every method relies on cacheDir and on those naming rules. Clearing deletes the files and then
 * queues two network loads on the thread pool, which build views from JSON on the UI thread.
 */
package com.lanveria.model.cache;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Environment;
import android.view.View;

import com.lanveria.model.constant.StaticParams;
import com.lanveria.model.factory.ThreadPoolFactory;
import com.lanveria.model.task.NetWorkJsonLoaderTask;
import com.lanveria.model.util.IOUtil;
import com.lanveria.model.util.LogUtil;
import com.lanveria.model.util.MD5Util;
import com.lanveria.model.util.NetWorkUtil;
import com.lanveria.view.views.JsonToView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.json.JSONStringer;

public class FileCache {
    private static final String TAG = "FileCache";
    /**
     * Volatile is needed for the double-checked locking in getInstance, so another thread cannot
     * see a reference to a half-built object.
     */
    private static volatile FileCache instance = null;// 单例

    /**
     * Assigned only in the constructor; every path this class reads, writes or deletes sits
     * directly under it.
     */
    private File cacheDir;

    public FileCache(Context context) {
        // The exists check, mkdirs and path log below run only in the pre-23 branch, where the
        // external folder may not exist yet.
        if (Build.VERSION.SDK_INT >= 23) { // 6.0开始用这个
            cacheDir = context.getCacheDir();
        } else {
            // Below API 23, a "lanveria_sdk" folder on external storage is used when it is mounted,
            // with the private cache as the fallback.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
                cacheDir = new File(Environment.getExternalStorageDirectory(), "lanveria_sdk");
            else
                cacheDir = context.getCacheDir();
            // The result of mkdirs is ignored; if it fails, later writes throw inside their try
            // blocks and are only logged there.
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
            LogUtil.d(TAG, "缓存的路径:" + cacheDir.getAbsolutePath());
        }


    }

    /**
     * Double-checked locking: the first test skips the lock once the instance exists, and the
     * second stops two threads that both saw null from building two instances.
     * StaticParams._context must be set before the first call; on API 23 and above a null context
     * throws NullPointerException in the constructor.
     */
    public static FileCache getInstance() {
        if (instance == null)
            synchronized (FileCache.class) {
                if (instance == null) {
                    instance = new FileCache(StaticParams._context);
                }
            }
        return instance;
    }

    // 检查本地是否有此文件缓存
    public File getFile(String url) {
        // Uses the same name derivation and ".png" suffix as putFile, so a lookup finds what
        // putFile stored for the same URL, whatever the real image format.
        String filename = MD5Util.createUrl(url);
        File f = new File(cacheDir.getAbsolutePath().toString(), filename + ".png");
        // Only existence is checked, so a zero-length or partly written file is still returned;
        // readFile then reports failure when decoding yields nothing.
        if (f.exists()) {
            LogUtil.d(TAG, "本地文件存在");
            return f;
        }
        return null;
    }

    // 本地已有相同缓存  直接从本地读取图片
    public synchronized void readFile(final File file, final ImageCallback callback) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] bt = new byte[1024 * 4];
        LogUtil.d(TAG, "要读取的本地文件名字:" + file.getName());
        new Thread() {
            public void run() {
                InputStream in = null;
                try {
                    in = new FileInputStream(file);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // A sample size of 2 decodes at half width and half height, so an 800x600 file
                    // gives a 400x300 bitmap, a quarter of the pixels.
                    options.inSampleSize = 2;
                    Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
                    // The drawable is built before the null check and is simply dropped on the
                    // failure path.
                    BitmapDrawable bd = new BitmapDrawable(bitmap);
                    if (bitmap != null) {
                        LogUtil.d(TAG, "读取本地文件完成");
                        callback.imageLoadedSuccess(bd);
                    } else {
                        // an empty or half-written file decodes to nothing
                        callback.imageLoadedFailed();
                    }
                } catch (Exception e) {
                    // Any exception, including a file deleted after getFile returned it, ends in
                    // exactly one failure callback.
                    e.printStackTrace();
                    LogUtil.d(TAG, "读取本地文件出错:" + e.toString());
                    callback.imageLoadedFailed();
                } finally {
                    // in stays null when the FileInputStream constructor threw, so there is
                    // nothing to close.
                    if (null != in) {
                        try {
                            in.close();
                        } catch (IOException ec) {
                            ec.printStackTrace();
                            LogUtil.d(TAG, "关闭访问本地文件流输入流出错:" + ec.toString());
                        }
                    }
                }
            }
        }.start();
    }

    // 把图片处理成 byte数组  存储到本地
    public void putFile(String url, final byte[] imageBytes) {
        // Null or empty data is dropped before any thread starts, so no empty file is ever created
        // for a URL.
        if (imageBytes == null || imageBytes.length == 0) {
            LogUtil.d(TAG, "putFile写入本地数据为空");
            return;
        }
        String filename = MD5Util.createUrl(url);
        final File f = new File(cacheDir.getAbsolutePath().toString(), filename + ".png");
        // An existing file is never overwritten, so a changed image at the same URL keeps its
        // first cached bytes until clear runs.
        if (f.exists()) {
            LogUtil.d(TAG, "已经有此文件");
            return;
        }
        LogUtil.d(TAG, "要存储的文件名字:" + f.getName());
        // The method returns before the bytes are written, so a getFile right after this call may
        // find no file or a partial one.
        new Thread() {
            public void run() {
                FileOutputStream fos = null;
                try {
                    LogUtil.d(TAG, "imageBytes大小为:" + imageBytes.length);
                    fos = new FileOutputStream(f);
                    fos.write(imageBytes);
                    fos.flush();
                    LogUtil.d(TAG, "存入完成");
                } catch (Exception e) {
                    LogUtil.d(TAG, "写入本地缓存文件出错:" + e.toString());
                    // Deleting the partial file lets a later putFile write it again instead of
                    // stopping at the exists check.
                    if (f.exists()) {
                        LogUtil.d(TAG, "写入缓存出错,清除错误缓存");
                        f.delete();
                    }
                } finally {
                    try {
                        if (fos != null) fos.close();
                        fos = null;
                    } catch (IOException e1) {
                        e1.printStackTrace();
                        LogUtil.d(TAG, "写入本地缓存文件后关闭输出流出错:" + e1.toString());
                    }
                }

            }
        }.start();
    }

    /**
     * Unlike images, the key is used as the file name unhashed, with ".json" added, so
     * writeToPushFile's "appid_act_push_id" key reads its record back. Returns null when the file
     * is missing, empty or unreadable; the bytes are decoded with the platform default charset.
     */
    public String getStringFile(String url) {
        File pushFile = new File(cacheDir.getAbsoluteFile().toString(), url + ".json");
        String cache = null;
        // A zero-length file counts as missing and returns null.
        if (pushFile.exists() && pushFile.length() > 0) {
            InputStream in = null;
            try {
                in = new FileInputStream(pushFile);
                byte[] cacheByte = IOUtil.convertIsToByteArray(in);
                cache = new String(cacheByte);
            } catch (IOException e) {
                e.printStackTrace();
                LogUtil.d(TAG, "getStringFile error:" + e.toString());
                // The finally block still closes the stream before this null is returned.
                return null;
            } finally {
                try {
                    if (in != null) {
                        in.close();
                        in = null;
                    }
                } catch (IOException e1) {
                    e1.printStackTrace();
                    LogUtil.d(TAG, "getStringFile close input error:" + e1.toString());
                }
            }
        } else {
            return null;
        }
        return cache;
    }


    // 写入当前appid + act_push_id 的强推记录
    public boolean writeToPushFile(String countPush, String yearPush, String monthPush,
                                   String dayPush, String ratePush) {
        // One file per appid and act_push_id pair: appid "a1" with act_push_id "7" writes
        // "a1_7.json". FileOutputStream truncates, so each call replaces the previous record.
        File pushFile = new File(cacheDir.getAbsoluteFile().toString(),
                StaticParams.appid + "_" + StaticParams.act_push_id + ".json");
        FileOutputStream fos = null;
        try {
            JSONStringer json = new JSONStringer();
            // All five values are stored as JSON strings under fixed keys; ratePush goes under
            // "record", not "rate".
            json.object().key("count").value(countPush).key("year").value(yearPush)
                    .key("month").value(monthPush).key("day").value(dayPush)
                    .key("record").value(ratePush).endObject();
            fos = new FileOutputStream(pushFile);
            fos.write(json.toString().getBytes());
            fos.flush();
            // True is returned only after write and flush succeed; the finally block then closes
            // the stream.
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            LogUtil.d(TAG, "appen push data error:" + e.toString());
            return false;
        } catch (Exception e) {
            // Catches JSONException from the builder and any other failure, which also yields
            // false.
            e.printStackTrace();
            LogUtil.d(TAG, "write to push file error:" + e.toString());
            return false;
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                    fos = null;
                }
            } catch (IOException e1) {
                e1.printStackTrace();
                LogUtil.d(TAG, "close write to push file error:" + e1.toString());
            }
        }
    }


    //根据当前appid 清除强推文件
    public boolean clearRelatedCache() {
        // Returns false only when both fields are null; if just one is null the scan still runs.
        if (StaticParams.appid == null && StaticParams.act_push_id == null) {
            LogUtil.d(TAG, "appid or act_push_id is null");
            return false;
        } else {
            File file = new File(cacheDir.getAbsolutePath().toString());
            File[] files = file.listFiles();
            // listFiles gives null when the directory is missing or cannot be read; with nothing
            // to delete this counts as success.
            if (files == null) return true;
            for (File f : files) {
                // contains matches anywhere in the name, so with appid "a1" both "a1_7.json" and
                // "xa1_3.json" are deleted, along with any image file whose name holds "a1_".
                if (f.getName().contains(StaticParams.appid + "_")) {
                    LogUtil.d(TAG, "清除强推文件:" + f.getName());
                    f.delete();
                }
            }
            return true;
        }
    }

    /**
     * Deletes every entry directly in cacheDir, ignoring each delete's result, then queues the two
     * preloads and always returns true. con must be an Activity, because both preloads cast it to
     * post work to the UI thread.
     */
    public boolean clear(final Context con) {
        File[] files = cacheDir.listFiles();
        if (files == null) return true;
        for (File f : files)
            f.delete();

        // The preloads are queued only after the deletes, so their work starts once the cache is
        // emptied.
        prepareCenterData(con);

        prepareButtonView(con);
        return true;
    }

    /**
     * Runs only while no back button is held and an address is set. The JSON name is appended
     * directly, so the address must end with its own separator.
     */
    private void prepareButtonView(final Context _context) {
        // 如果 back_button 未创建且 Button_Address 不为空&"" 则预先加载按钮布局
        if (StaticParams.back_button == null
                && StaticParams.Button_Address != null && !"".equals(StaticParams.Button_Address)) {
            String buttonJsonUrl = StaticParams.Button_Address + "page_button.json";
            NetWorkJsonLoaderTask buttonTask = new NetWorkJsonLoaderTask(buttonJsonUrl,
                    new NetWorkJsonLoaderTask.JsonObjectLoaderCallBack() {

                        @Override
                        public void loadedSuccess(final JSONObject object) {
                            LogUtil.d(TAG, "清缓存 - 获取buttonJson文件成功");
                            if (object != null) {
                                LogUtil.d(TAG, "清缓存 - 获取到buttonJson赋值");

                                ((Activity) _context).runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        Map<Integer, View> hashMap = null;
                                        View buttonView = null;
                                        try {
                                            hashMap = new HashMap<Integer, View>();
                                            // The shared flag is cleared before this build; the
                                            // center-data build instead sets it to true while it
                                            // runs.
                                            StaticParams.ID_VIEW_OPEN_FLAG = false;
                                            buttonView = new JsonToView().createViewInternal(_context, object, hashMap, StaticParams.NORMAL_VIEW, true);
                                            // back_button is assigned only when the build
                                            // succeeds, so a later clear tries again while it
                                            // stays null.
                                            StaticParams.back_button = buttonView;
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                            LogUtil.d(TAG, "清缓存 - JsonToView().createViewInternal() buttonJson erroe");
                                            buttonView = null;
                                            hashMap = null;
                                        }
                                    }
                                });
                            }
                        }

                        @Override
                        public void loadedFailed(String error) {
                            // Failure is only logged; back_button stays null.
                            LogUtil.d(TAG, "清缓存 - 获取buttonJson失败,可能没有Button,放在本地");
                        }
                    });
            ThreadPoolFactory.getThreadPool().execute(buttonTask);
        }
    }


    // 预先加载活动中心的布局
    private void prepareCenterData(final Context _context) {
        // The request URL is the two static fields joined with no separator.
        String preUrl = StaticParams.huodong_layout_url + StaticParams.APIUrl;
        final NetWorkJsonLoaderTask task = new NetWorkJsonLoaderTask(preUrl, new NetWorkJsonLoaderTask.JsonObjectLoaderCallBack() {

            @Override
            public void loadedSuccess(JSONObject object) {
                // optString returns "" for a missing key, so a response without "index" stops
                // here.
                String url = object.optString("index");
                if (url == null || "".equals(url)) return;
                LogUtil.d(TAG, "清缓存 - 活动中心的布局 - 正式地址:" + url);
                // An index without "http" is read as an asset file; otherwise it is fetched with
                // NetWorkUtil inside this callback, before anything is posted to the UI thread.
                if (!url.contains("http")) {
                    final JSONObject data = IOUtil.getAssetJsonFile(_context, url);
                    if (data != null) { //已经读取到数据
                        ((Activity)_context).runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                Map<Integer, View> hashMap = null;
                                View content = null;
                                try {
                                    hashMap = new HashMap<Integer, View>();
                                    // The flag is true only for this build and is reset on both
                                    // success and exception, so later builds see false.
                                    StaticParams.ID_VIEW_OPEN_FLAG = true;
                                    content = new JsonToView().createViewInternal(_context, data, hashMap, StaticParams.NORMAL_VIEW, true);
                                    StaticParams.ID_VIEW_OPEN_FLAG = false;
                                } catch (Exception ex) {
                                    StaticParams.ID_VIEW_OPEN_FLAG = false;
                                    ex.printStackTrace();
                                    LogUtil.d(TAG, "清缓存 -  JsonToView().createViewInternal() erroe");
                                    content = null;
                                    hashMap = null;
                                }

                            }
                        });

                    } else {
                        LogUtil.d(TAG, "清缓存 - 预先读取本地布局文件失败");
                    }
                } else {
                    JSONObject data = new NetWorkUtil().getJSONObjectData(url);
                    if (data != null && !"".equals(data)) {
                        LogUtil.d(TAG, "清缓存 - 活动中心的布局 - 数据:" + data.toString());
                        final JSONObject finalData = data;
                        ((Activity)_context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Map<Integer, View> hashMap = null;
                                View content = null;
                                try {
                                    hashMap = new HashMap<Integer, View>();
                                    // Same flag handling as the asset branch, applied to the
                                    // fetched JSON.
                                    StaticParams.ID_VIEW_OPEN_FLAG = true;
                                    content = new JsonToView().createViewInternal(_context, finalData, hashMap, StaticParams.NORMAL_VIEW, true);
                                    StaticParams.ID_VIEW_OPEN_FLAG = false;
                                } catch (Exception ex) {
                                    StaticParams.ID_VIEW_OPEN_FLAG = false;
                                    ex.printStackTrace();
                                    LogUtil.d(TAG, "清缓存 -  JsonToView().createViewInternal() erroe");
                                    content = null;
                                    hashMap = null;
                                }
                            }
                        });
                    }
                }
            }

            @Override
            public void loadedFailed(String error) {

            }
        });
        ThreadPoolFactory.getThreadPool().execute(task);
    }


    /**
     * readFile calls exactly one of these per read, always from its background thread.
     */
    public interface ImageCallback {
        public void imageLoadedSuccess(Drawable imageDrawable);

        public void imageLoadedFailed();
    }
}
