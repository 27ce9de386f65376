/*
 * Starts a BackendServer on the port given by the server_url resource, with the home property
 * (default "1") passed to setTaskEnable. It then builds SplashActivity and polls until that starts
 * another activity. The started activity is built from the same intent, and the text of every
 * visible TextView on its screen is printed. If the splash never moves on, its own screen is
 * printed instead. The server is stopped in every case.
 */
package com.cw.jifenwall;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cw.jifenwall.activities.SplashActivity;
import com.cw.jifenwall.server.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The host's part of starting the app (README): starts the backend stand-in, launches the app from
 * WallApplication and SplashActivity under Robolectric, follows it to its home screen and prints
 * what that screen shows. Home mode: -Dhome=0 (HomeActivity) or -Dhome=1 (WallHomeActivity).
 * Not part of the test run (surefire runs *Test classes only).
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void launch() throws Exception {
        BackendServer server = new BackendServer();
        server.setTaskEnable(System.getProperty("home", "1"));
        // The regex keeps the digits after the last colon and before an optional trailing slash,
        // so a URL ending in :8080/ gives 8080; a URL without such a port makes parseInt throw.
        server.start(Integer.parseInt(RuntimeEnvironment.getApplication().getString(R.string.server_url)
                .replaceAll(".*:(\\d+)/?$", "$1")));
        try {
            Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            Intent next = null;
            // Up to 200 rounds of about 50 ms each, at least 10 s in all, until the application
            // records a started activity.
            for (int i = 0; i < 200 && next == null; i++) {
                settle();
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            if (next == null) {
                System.out.println("[app] still on the splash screen:");
                print(splash.getWindow().getDecorView());
                return;
            }
            Activity home = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            // 40 more rounds, about 2 s, give the screen's requests time to be answered before
            // printing.
            for (int i = 0; i < 40; i++) settle();
            System.out.println("[app] " + home.getClass().getSimpleName() + " shows:");
            print(home.getWindow().getDecorView());
        } finally {
            server.stop();
        }
    }

    private static void settle() throws InterruptedException {
        // The real sleep gives threads off the main looper time to work; idle then runs whatever
        // the main looper has due.
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void print(View view) {
        // A hidden or zero-height view is skipped together with its whole subtree; the rest print
        // depth-first in child order, one indented line for each non-empty TextView.
        if (!view.isShown() || view.getHeight() == 0) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
