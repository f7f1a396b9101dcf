/*
 * Shows an endless, auto-advancing carousel of images whose list is downloaded as JSON.
 * parseProperties finds properties.item, and getItemData fetches the array at item.properties.url
 * on a new thread. It then posts back to mHandler to install a ViewPagerAdapter, jump to the
 * middle page and start autoPaging. The adapter reports Integer.MAX_VALUE pages, wraps positions
 * onto the array and loads each page's image asynchronously. setProperties must have run before
 * the download completes, since the posted code uses mViewPager; its attach listener stops paging
 * while the pager is detached.
 */
package com.lanveria.model.entity;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanveria.model.util.IOUtil;
import com.lanveria.model.util.UiUtil;
import com.lanveria.view.views.AsyncImageLoader;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewPagerEntity extends BaseViewEntity {
    public Context mContext;
    // 创建Properties
    public JSONObject mViewPagerDatas;
    // 创建item的属性
    public JSONObject mViewPagerItemDatas;
    // 创建具体的每一个View
    public JSONArray mViewPagerSubViewDatas;
    // 创建需要显示的图片的集合
    public JSONArray mViewPagerDetailDatas;
    public ViewPager mViewPager;

    /**
     * Bound to the looper of the thread that constructs the entity; the posted adapter setup runs
     * on that thread.
     */
    public Handler mHandler = new Handler();
    // the one auto-advance task of this pager
    private final AutoPagingTask autoPaging = new AutoPagingTask();
    public ViewPagerEntity(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    public void parseProperties(JSONObject jsonObject, boolean imageKeepCache) {
        super.parseProperties(jsonObject, imageKeepCache);

        if(jsonObject != null) {
            // 解析ViewPager的属性
            mViewPagerDatas = jsonObject.optJSONObject("properties");

            if (mViewPagerDatas != null) {
                // 获取mViewPager的数据链接
                mViewPagerItemDatas = mViewPagerDatas.optJSONObject("item");
                // Starts the download during parsing; the adapter is set only later, on mHandler's
                // thread.
                getItemData(mViewPagerItemDatas);
            }
                    }
    }

    @Override
    public void setProperties(View view) {
        super.setProperties(view);
        mViewPager = (ViewPager)view;
        // Paging stops while the pager is off the screen and goes on when it is back.
        mViewPager.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // On reattach, paging resumes only if the download has already installed an
                // adapter; before that, the download's success path starts it.
                if (mViewPager.getAdapter() != null) {
                    autoPaging.start();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                autoPaging.stop();
            }
        });

    }

    public void setViewPager() {
        // Starting at Integer.MAX_VALUE/2 = 1073741823 leaves room to swipe backwards. With 3
        // images that index mod 3 is 0, so the first image shows; with 2 images it is 1.
        mViewPager.setCurrentItem(Integer.MAX_VALUE/2);
    }

    class AutoPagingTask implements  Runnable
    {
        /**
         * 停止自动翻页
         */
        public void stop()
        {
            UiUtil.removeTask(this);
        }

        /**
         * 开始的方法
         */
        public void start()
        {
            // Removing first keeps at most one pending post, so repeated start calls do not speed
            // up paging.
            stop();
            UiUtil.delayPost(this, 1500);
        }

        @Override
        public void run()
        {
            // Advances one page and re-posts itself, giving one step every 1.5 s until stop
            // removes it.
            int current = mViewPager.getCurrentItem();

            current++;

            mViewPager.setCurrentItem(current);

            UiUtil.delayPost(this, 1500);
        }

    }

    public void getItemData(JSONObject itemDatas) {

        // Nothing is fetched, and no adapter is ever set, unless item has a properties object.
        if(itemDatas != null && itemDatas.optJSONObject("properties") != null)
        {
            // 获取ViewPager的数据
            JSONObject itemchildDatas = itemDatas.optJSONObject("properties");
            final String url =  itemchildDatas.optString("url");
            new Thread()
            {
                @Override
                public void run()
                {
                    super.run();
                    try
                    {
                        URL u = new URL(url);
                        HttpURLConnection conn = (HttpURLConnection)u.openConnection();

                        conn.setRequestMethod("GET");
                        conn.setConnectTimeout(5000);
                        conn.setReadTimeout(5000);

                        // Other status codes leave the pager without an adapter and do not start
                        // paging.
                        if(HttpURLConnection.HTTP_OK == conn.getResponseCode())
                        {
                            InputStream is = conn.getInputStream();

                            final String jsonString = new IOUtil().convertIsToString(is);

                            // The adapter is created on mHandler's thread, not on this download
                            // thread.
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // A body that is not a JSON array throws JSONException
                                        // here; it is printed, and the pager keeps its previous
                                        // state.
                                        mViewPagerDetailDatas = new JSONArray(jsonString);

                                        mViewPager.setAdapter(new ViewPagerAdapter(mViewPagerDetailDatas,mContext));
                                        setViewPager();
                                        // Each successful download (re)starts the auto-advance task.
                                        autoPaging.start();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                        conn.disconnect();
                    }catch (Exception e)
                    {
                        // Network failures, a malformed URL and 5-second timeouts end here; the
                        // text goes to standard output without a newline.
                        System.out.print("请求失败了=");
                        e.printStackTrace();
                    }
                }
            }.start();
        }
    }

    public class ViewPagerAdapter extends PagerAdapter
    {
        JSONArray itemDatas;

        Context context;
        List<ImageView> list;
        public ViewPagerAdapter(JSONArray data,Context mContext)
        {
            this.itemDatas = data;
            this.context = mContext;
        }

        @Override
        public int getCount() {
            int position=0;
            if (itemDatas != null && itemDatas.length() > 0) {
                // Integer.MAX_VALUE pages make the pager appear endless; 0 pages are reported when
                // there is no data or no image.
                position=Integer.MAX_VALUE;
            }
            return position;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {

            // instantiateItem returns the ImageView itself as the page key, so identity comparison
            // is enough.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {

            // Removes the page's ImageView when the pager discards that position.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Maps a virtual position to a real item; with 3 images, position 7 becomes 1. An
            // empty array reports no pages, so this is never reached for it.
            position = position %mViewPagerDetailDatas.length();
            // itemDatas is the same array as mViewPagerDetailDatas when the adapter is built after
            // the download, so the wrapped index fits both.
            JSONObject jsonObject =(JSONObject) itemDatas.opt(position);
            // Each element's "icon2" value is used as the image URL.
            String textResourse = jsonObject.optString("icon2");
            /**
             * 实例化的ImageView
             */
            final ImageView imageView = new ImageView(context);
            /**
             * 这个类，不用干别的事情。只是把Bitmap的属性解析出来
             */
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            /**
             *  图片缩放，宽高各按1/8取样
             */
            options.inSampleSize = 8;
            // The image is set only when the loader reports success, and on failure the page stays
            // blank. isKeepImageCache is passed as the loader's cache flag.
            new AsyncImageLoader().loadDrawable(textResourse, isKeepImageCache, new AsyncImageLoader.LoadImageCallback() {
                @Override
                public void imageLoadedSuccess(Drawable drawable, String imageUrl) {
                    imageView.setImageDrawable(drawable);
                }

                @Override
                public void imageLoadedFailed() {
                }
            });
            // The view is added before its image arrives, so the page appears at once and fills in
            // later.
            container.addView(imageView);
            return imageView;
        }

    }
}
