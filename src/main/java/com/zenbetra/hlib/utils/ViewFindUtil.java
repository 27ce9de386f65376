/*
 * Finds child views by id, either directly or through a cache kept on each container. hold stores
 * a SparseArray that maps ids to views in the container's tag, so repeated lookups on the same
 * container skip findViewById.
 */
package com.zenbetra.hlib.utils;

import android.app.Activity;
import android.util.SparseArray;
import android.view.View;

@SuppressWarnings("all")
public class ViewFindUtil {
    public static <T extends View> T hold(View container, int id) {
        // hold takes over the container's tag, and a tag of any other type throws
        // ClassCastException. An id that is not found is stored as null and looked up again on
        // each call.
        SparseArray<View> viewHolder = (SparseArray<View>) container.getTag();
        if (viewHolder == null) {
            viewHolder = new SparseArray<View>();
            container.setTag(viewHolder);
        }
        View childView = viewHolder.get(id);
        if (childView == null) {
            childView = container.findViewById(id);
            viewHolder.put(id, childView);
        }
        return (T) childView;
    }
    public static <T extends View> T find(View container, int id) {
        return container.findViewById(id);
    }

    public static <T extends View> T find(Activity container, int id) {
        // Returns null for a null activity; otherwise it searches the window's whole decor view.
        return container == null ? null : find(container.getWindow().getDecorView(), id);
    }

}
