/*
 * Stand-in for the log helper of a utility library whose names are obfuscated (not served by
 * any registry); written from the app's callers.
 */
package com.blankj.utilcode.util;

import android.util.Log;

public final class e {

    public static void a(Object... contents) {
        a("util", contents);
    }

    public static void a(String tag, Object... contents) {
        StringBuilder sb = new StringBuilder();
        for (Object content : contents) {
            sb.append(content instanceof Object[] ? java.util.Arrays.toString((Object[]) content) : content);
        }
        Log.d(tag, sb.toString());
    }
}
