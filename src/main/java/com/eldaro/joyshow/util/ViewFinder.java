/*
 * Looks up child views by id and caches them in a SparseArray stored as the parent's tag, so
 * repeated lookups on the same parent skip findViewById.
 */
package com.eldaro.joyshow.util;

import android.util.SparseArray;
import android.view.View;

public class ViewFinder {
    @SuppressWarnings({"UnusedDeclaration", "unchecked", "TypeParameterUnusedInFormals"})
    public static <T extends View> T findViewCached(View parent, int id) {
        // The parent's tag is reserved for this cache; any other tag object there would fail the
        // cast.
        SparseArray<View> views = (SparseArray<View>) parent.getTag();
        if (views == null) {
            views = new SparseArray<View>();
            parent.setTag(views);
        }
        View result = views.get(id);
        // A null from findViewById is stored but still counts as a miss, so the lookup is retried
        // on the next call.
        if (result == null) {
            result = parent.findViewById(id);
            views.put(id, result);
        }
        return (T) result;
    }
}
