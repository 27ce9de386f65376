/*
 * Stand-in for the toast helper of a utility library whose names are obfuscated (not served by
 * any registry); written from the app's callers. The application hands it its context at start.
 */
package com.blankj.utilcode.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public final class h {

    private static Context context;

    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }

    /** Short toast; from another thread it is posted to the main thread, as the library does. */
    public static void a(final CharSequence text) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    a(text);
                }
            });
            return;
        }
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /** Short toast. */
    public static void b(CharSequence text) {
        a(text);
    }
}
