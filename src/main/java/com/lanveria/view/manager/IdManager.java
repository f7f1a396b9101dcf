/*
 * Tracks pushed pages in static stacks that every instance shares: a list of page views, a stack
 * of per-page id-to-view maps and, for big pages, a stack of maxId values. push adds a page's view
 * and map. popBig and popSmall undo the latest push by detaching the top map's views from the top
 * page view, and popBig also rolls maxId back. Pops must mirror pushes in order, because a view
 * and its map are paired only by position.
 */
package com.lanveria.view.manager;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.lanveria.model.constant.StaticParams;
import com.lanveria.model.util.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class IdManager {
    
    private static final String TAG = "IdManager";
    /**
     * Both arrays double when full, so pages can be pushed without popping in between.
     */
    private static int[] maxIdStack = new int[10]; //要管理的maxId数组
    private static HashMap<Integer, View>[] idMapStack = new HashMap[6];// 要管理的hashmap数组
    private static int size = 0; // 栈中最大值对象的数量
    private static int mapSize = 0;//需要移除的控件数量
    public static int maxId = 0;//最大id值
    private static List<View> list = new ArrayList<View>();
    
    private static IdManager instance = null;
    
    public static IdManager getInstance() {
        if (instance == null) {
            synchronized (BigViewManager.class) {
                if (instance == null) {
                    instance = new IdManager();
                }
            }
        }
        return instance;
    }

    public void clear() {
        maxId = 0;
        size = 0;
        mapSize =0;
        for (int i = 0; i < idMapStack.length; i++) {
            if (idMapStack[i] != null) {
                idMapStack[i].clear();
            }
            idMapStack[i] = null;
        }
        list.clear();
        LogUtil.d(TAG, "mapSize为:"+mapSize);
    }

    public int length() {
        // Returns the capacity of idMapStack (6 at first), not the number of stored maps.
        return idMapStack.length;
    }

    /**
     * isSmall BIG_VIEW marks a big page, whose maxId is recorded. The view and its map, even an
     * empty one, are pushed together, so each pop takes a page's own map. A null idview with
     * isSmall BIG_VIEW throws NullPointerException.
     */
    public void push(View view ,HashMap<Integer, View> idview,int isSmall) {
        // The view is listed on every push, whatever isSmall is, so each pop can take one view
        // from the end of the list.
        list.add(view);
        if (size == maxIdStack.length) {
            maxIdStack = Arrays.copyOf(maxIdStack, size * 2);
        }
        if (isSmall == StaticParams.BIG_VIEW) {
            if (idview.size() > 0) {
                // A maxId is recorded when no big page is active (maxId 0) or when the map has key
                // 0. The new value is the map size minus one, so a 5-entry map gives maxId 4.
                if (maxId == 0) {
                    maxId = idview.size() - 1;
                    maxIdStack[size++] = maxId;
                } else {
                    if (idview.containsKey(0)) {
                        maxId = idview.size() - 1;
                        maxIdStack[size++] = maxId;
                    }
                }
                LogUtil.d(TAG, "maxIdStack为:"+maxIdStack[size - 1]+"--size为:"+size);
            }else {
                LogUtil.d(TAG, "idview为空");
            }
        }
        pushMap(idview);
    }

    public void pushMap(HashMap<Integer, View> idview) {
        if (null != idview) {
            if (mapSize == idMapStack.length) {
                idMapStack = Arrays.copyOf(idMapStack, mapSize * 2);
            }
            LogUtil.d(TAG, "存入前mapSize:"+mapSize);
            idMapStack[mapSize++] = idview;
            LogUtil.d(TAG, "存入后mapSize:"+mapSize);
        }
    }
    
    /**
     * Reverts the latest big-page push. With recorded maxIds [4, 9] and size 2, maxId goes back to
     * 4 and size to 1; with a single entry, both reset to 0. Then the top map's views are detached
     * from the top page view.
     */
    public void popBig() {
        if (size != 0) {
            if (size == 1) {
                maxId = 0;
                size = 0;
            } else {
                maxId = maxIdStack[size - 2];
                size--;
            }
            LogUtil.d(TAG, "maxId为:"+maxId+"--size为:"+size);
            if (size != 0) {
                LogUtil.d(TAG, "当前maxIdStack为:"+maxIdStack[size - 1]);
            }
        }
        if (mapSize != 0) {
            removeView(idMapStack[--mapSize]);
        }
        LogUtil.d(TAG, "mapSize为:"+mapSize);

    }
    
    /**
     * Removes the top map and page view without touching maxId or the maxId stack.
     */
    public void popSmall() {
        if (mapSize != 0) {
            LogUtil.d(TAG, "popSmall mapSize剩下:"+(mapSize-1));
            removeView(idMapStack[--mapSize]);
        }
    }

    /**
     * Pops the last page view from the list. Unless it is a WebView, it is cast to ViewGroup, and
     * every view in the map has its animation cleared and is removed from it. A WebView is popped
     * with no children removed.
     */
    private void removeView(HashMap<Integer,View> hash) {
        //移除hash中存放的对象
        if (list.size() != 0) {
            View view = list.get(list.size()-1);
            list.remove(list.size()-1);
            if (!(view instanceof WebView)) {
            ViewGroup viewGroup = (ViewGroup) view;
            Iterator<Map.Entry<Integer, View>> it = hash.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<Integer, View> entry = it.next();
                    View partView = entry.getValue();
                    partView.clearAnimation();
                    viewGroup.removeView(partView);
                }
            LogUtil.d(TAG, "子控件个数:"+viewGroup.getChildCount());
                LogUtil.d(TAG, "准备移除对象");
            }
        }
    }
    
    public View getPagerView() {
        if (list.size()>0) {
            return list.get(list.size()-1);
        }
        return null;
    }

}
