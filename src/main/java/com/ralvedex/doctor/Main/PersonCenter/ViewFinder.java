/*
 * Caches findViewById results for each parent view in a SparseArray keyed by id and stored as that
 * view's tag.
 */
package com.ralvedex.doctor.Main.PersonCenter;

import android.util.SparseArray;
import android.view.View;

/**
 * 缓存findViewById的查找结果，保存在View的tag中
 */
public class ViewFinder {
    /**
     * 根据View和id查找对应View
     *
     * @param viewPager 在其中查找的View
     * @param id        要寻找的View的id
     * @param <T>       要寻找的View的类型
     * @return viewPager中id为id并且类型为T的View
     */
    public static <T extends View> T findCachedView(View viewPager, int id) {

        // The tag must be empty or hold this cache. Any other tag object makes the cast throw
        // ClassCastException.
        SparseArray<View> cachedViews = (SparseArray<View>) viewPager.getTag();
        if (cachedViews == null) {
            cachedViews = new SparseArray<>();
            viewPager.setTag(cachedViews);
        }

        View result = cachedViews.get(id);
        // A lookup that finds nothing stores null, which reads back as a miss, so that id is
        // searched again next time.
        if (result == null) {
            result = viewPager.findViewById(id);
            cachedViews.put(id, result);
        }

        //noinspection unchecked
        return (T) result;
    }
}
