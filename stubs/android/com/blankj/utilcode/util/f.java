/*
 * Stand-in for the size helper of a utility library whose names are obfuscated (not served by
 * any registry); written from the app's callers.
 */
package com.blankj.utilcode.util;

import android.content.res.Resources;

public final class f {

    /** dp to px. */
    public static int a(float dpValue) {
        float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
