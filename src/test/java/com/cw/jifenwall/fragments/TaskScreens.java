/*
 * Shared steps for the task-screen tests. They start the backend with a fixed device id, host a
 * fragment in a plain FragmentActivity, and advance the paused main looper. They also find and
 * click list rows by name, fake finger drags for refresh and load-more, and read the device user's
 * points log. Helpers that trigger UI work call idle() before returning, and those that wait on
 * the network poll with await().
 */
package com.cw.jifenwall.fragments;

import static com.cw.jifenwall.TestBackend.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.cw.jifenwall.R;
import com.cw.jifenwall.TestBackend;
import com.cw.jifenwall.api.ApiClient;
import com.cw.jifenwall.api.DefaultRequestListener;
import com.cw.jifenwall.model.EarnListEntity;
import com.cw.jifenwall.model.EarnListVO;
import com.zenbetra.hlib.views.recycler.IRecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import standin.AdNetwork;

/** 任务页测试的公用步骤: 宿主, 列表的行, 下拉刷新, 滚到底, 收入明细 */
final class TaskScreens {

    /** 后台替身; 本设备有固定的 ANDROID_ID (三个积分墙据此把积分记到本设备的用户) */
    static TestBackend startBackend() throws Exception {
        // Written into secure settings before the backend starts and before any screen is built,
        // so every wall and the points query see this same id.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "task-device");
        return TestBackend.start();
    }

    /** 墙首页接入任务页之前的宿主: 一个普通 FragmentActivity */
    static FragmentActivity host(Fragment fragment) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so getView() is usable when this returns;
        // idle() then runs main-looper work the fragment posted while starting.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        idle();
        return host;
    }

    static void idle() {
        // Advances the main looper's clock by 500 ms and runs every task due in that window,
        // including delayed posts such as scroll animations.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** 屏上各行的任务名 */
    static List<String> names(IRecyclerView rv) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView name = rv.getChildAt(i).findViewById(R.id.tv_wall_task_name);
            if (name != null) names.add(name.getText().toString());
        }
        return names;
    }

    /** 点名字为 name 的那一行, 返回它打开的页面 */
    static Intent clickRow(Activity activity, IRecyclerView rv, String name) {
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView view = rv.getChildAt(i).findViewById(R.id.tv_wall_task_name);
            if (view != null && view.getText().toString().equals(name)) {
                rv.getChildAt(i).performClick();
                // Pops the Intent the click started, or null if it started none; callers usually
                // pass it on to open().
                return shadowOf(activity).getNextStartedActivity();
            }
        }
        // Includes the visible names so a missing or off-screen row is easy to see in the failure.
        throw new AssertionError("no row " + name + " in " + names(rv));
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** 尾部的文字: 正在加载 / 没有更多了 */
    static String footer(IRecyclerView rv) {
        // Expects the load-more footer to be a ViewGroup whose first child is the label; the casts
        // throw on any other layout.
        return ((TextView) ((android.view.ViewGroup) rv.getLoadMoreFooterView()).getChildAt(0)).getText().toString();
    }

    /** 手指从 fromY 拖到 toY: 在顶部往下拉即刷新, 往上推到底即加载更多 */
    static void drag(IRecyclerView rv, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        // DOWN, six evenly spaced MOVEs 20 ms apart, then UP at 200 ms, all at x = 50. From 100 to
        // 500 each MOVE advances 400 / 6 ≈ 66.7 px.
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
        for (int i = 1; i <= 6; i++) {
            rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, 50, fromY + (toY - fromY) * i / 6, 0));
        }
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 50, toY, 0));
        idle();
    }

    static void pullToRefresh(IRecyclerView rv) {
        // A downward drag refreshes only from the top, so the list is scrolled there and settled
        // first.
        rv.scrollToPosition(0);
        idle();
        drag(rv, 100, 500);
    }

    static void scrollToEnd(IRecyclerView rv) {
        // Targets the last adapter item, the footer; the tests show this loads the next page once
        // idle() has run.
        rv.smoothScrollToPosition(rv.getAdapter().getItemCount() - 1);
        idle();
    }

    /** 等积分墙在本设备记下这个任务做完: 后台先记账再回答, 列表看的是设备上的记录 */
    static void awaitOfferDone(String wall, String offerId) {
        SharedPreferences state = AdNetwork.state(RuntimeEnvironment.getApplication(), wall);
        // Records are keyed with the offer id as a suffix, so any key ending in it counts as done.
        await(() -> state.getAll().keySet().stream().anyMatch(key -> key.endsWith(offerId)));
    }

    /** 当前设备用户的积分明细里的事件 */
    static List<String> earnings() {
        final List<String> events = new ArrayList<>();
        // The callback runs later, on the main looper, while await() keeps the looper going; a
        // boolean array lets the anonymous class set the flag.
        final boolean[] done = {false};
        ApiClient.getPointBalanceLog("t", "1", 0, 50, new DefaultRequestListener(null) {
            @Override
            public void onSuccess(Call call, Object entity) {
                for (EarnListVO.ListBean row : ((EarnListEntity) entity).getData().getList()) {
                    // Each entry is rendered as "event +points", the exact form the tests search
                    // for.
                    events.add(row.getEvent() + " +" + row.getPoint());
                }
                done[0] = true;
            }
        });
        await(() -> done[0]);
        return events;
    }
}
