/*
 * Drives the app's start screen, the wall home screen with its tabs, and push broadcasts on
 * Robolectric, with a fresh BackendServer around each test. Tests set up server state by switching
 * server flags, logging a phone in and posting forms as other clients. They then build the
 * activity, send the broadcasts the app listens for, and wait with TestBackend.await until the
 * views or the started-activity queue show the result. awaitStarted consumes one intent per call
 * from the application's queue, so assertions must follow the order in which screens start.
 */
package com.cw.jifenwall;

import static com.cw.jifenwall.TestBackend.await;
import static com.cw.jifenwall.TestBackend.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cw.jifenwall.activities.GeneralWebActivity;
import com.cw.jifenwall.activities.HomeActivity;
import com.cw.jifenwall.activities.MessageActivity;
import com.cw.jifenwall.activities.SplashActivity;
import com.cw.jifenwall.activities.UserInfoActivity;
import com.cw.jifenwall.activities.WallHomeActivity;
import com.cw.jifenwall.api.ApiClient;
import com.cw.jifenwall.fragments.TaskAllFragment;
import com.cw.jifenwall.fragments.WallHomeFragment;
import com.cw.jifenwall.fragments.WallMineFragment;
import com.cw.jifenwall.util.DeviceHelper;
import com.cw.jifenwall.util.UserInfoStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.time.Duration;

/** The start of the app, the wall mode (WallHomeActivity and its tabs) and push, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WallModeTest {

    private TestBackend backend;
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        backend = TestBackend.start();
    }

    @After
    public void stopServer() {
        backend.stop();
    }

    /**
     * Polls inside await so the looper keeps running; getNextStartedActivity removes the intent it
     * returns, so each call yields the next screen started.
     */
    private Intent awaitStarted() {
        final Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return started[0];
    }

    private void assertStarted(Class<? extends Activity> screen) {
        // Compares class names, so a wrong screen fails showing both names.
        assertEquals(screen.getName(), awaitStarted().getComponent().getClassName());
    }

    private static WallHomeActivity startWall() {
        // setup runs create, start and resume; the extra 100 ms of looper time runs work the
        // screen posted with short delays.
        WallHomeActivity wall = Robolectric.buildActivity(WallHomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return wall;
    }

    private static boolean shows(WallHomeActivity wall, Class<? extends Fragment> tab) {
        // Looks only at the first fragment of that class; false when none was added, and a hidden
        // tab counts as not shown.
        for (Fragment f : wall.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f)) return f.isVisible();
        }
        return false;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void startOpensTheHomeOfTheConfigAndRetriesWhenTheNetworkReturns() throws Exception {
        // taskEnable picks the home the splash opens: 0 leads to HomeActivity, 1 to
        // WallHomeActivity.
        backend.server.setTaskEnable("0");
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertStarted(HomeActivity.class);
        // The splash also logged in, leaving a stored user with a non-empty id.
        assertTrue(UserInfoStore.getUserInfo().getUserId().length() > 0);

        backend.server.setTaskEnable("1");
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertStarted(WallHomeActivity.class);

        // the backend unreachable
        backend.server.setDown(true);
        // With the server down, the splash shows its network-setting panel instead of moving on.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        View netSetting = splash.findViewById(R.id.rl_net_setting);
        await(() -> netSetting.getVisibility() == View.VISIBLE);
        backend.server.setDown(false);
        // wifi, then mobile connects: one login, one home
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertStarted(WallHomeActivity.class);
        // About 1 s of looper and real time for a second start to appear before the queue is
        // checked empty; waiting for null would pass at once.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void wallTabsSwitchToTasksFromTheShortcutAndTheWithdrawBroadcast() {
        WallHomeActivity wall = startWall();
        ViewGroup bar = wall.findViewById(R.id.bb_wall_bottom_bar);
        // The bottom bar's first child is as wide as the bar itself.
        assertEquals(bar.getWidth(), bar.getChildAt(0).getWidth());
        assertTrue(shows(wall, WallHomeFragment.class));
        // The earn shortcut on the home tab makes TaskAllFragment the visible tab and hides the
        // home tab.
        wall.findViewById(R.id.rl_home_task_earn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shows(wall, TaskAllFragment.class));
        assertTrue(!shows(wall, WallHomeFragment.class));

        wall.findViewById(R.id.rl_wall_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shows(wall, WallMineFragment.class));
        // From the mine tab, ACTION_WITHDRAW_TO_TASK brings the task tab forward.
        app.sendBroadcast(new Intent("ACTION_WITHDRAW_TO_TASK"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shows(wall, TaskAllFragment.class));
    }

    @Test
    public void wallHomeShowsFiguresAndTheWithdrawalFeedAndReloadsFromTheFirstPage() throws Exception {
        // 1500 points are credited to this user by an ad callback, then this device makes 11
        // withdrawals of 1.
        String userId = backend.loginPhone("13800000001").getUserId();
        post("", "offerCallback", "wall", "youmi", "offerId", "o1", "name", "试玩", "points", "1500", "userId", userId);
        String device = DeviceHelper.getDeviceUniqueId();
        for (int i = 0; i < 11; i++) post(device, "withdrawCash", "type", "1", "cash", "1", "name", "n", "account", "a");

        WallHomeActivity wall = startWall();
        RecyclerView list = wall.findViewById(R.id.rv_recycler_home_wall);
        // The 10 withdrawal records of the first page plus 3 adapter items that are not records.
        await(() -> list.getAdapter().getItemCount() == 10 + 3);
        TextView money = wall.findViewById(R.id.tv_home_money);
        // 4 is 1500 points at 100 per unit, 15, less the 11 withdrawals; today's coins show the
        // 1500.
        await(() -> "4".equals(money.getText().toString()));
        assertEquals("1500", text(wall, R.id.tv_home_today_coin));

        // load more: scrolling down to the end brings the last record
        await(() -> {
            // Scrolls only while the list is idle so smooth scrolls do not pile up; the second
            // page adds the 11th record.
            if (list.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) list.smoothScrollBy(0, 2000);
            return list.getAdapter().getItemCount() == 11 + 3;
        });

        // a reload after load-more starts again at the first page: no repeated rows
        post(device, "withdrawCash", "type", "1", "cash", "1", "name", "n", "account", "a");
        // A 12th withdrawal drops the figure to 3, while the list shows one page of 10 plus 3
        // again, so the reload started from page one.
        app.sendBroadcast(new Intent("ACTION_BIND_INVITE_SUCCESS"));
        await(() -> "3".equals(money.getText().toString()));
        await(() -> list.getAdapter().getItemCount() == 10 + 3);

        // a reload without network: the login fails, the figures show "--" instead of the old ones
        try (ServerSocket down = backend.stall()) {
            // The socket is held while the reload request starts and closed when the block ends,
            // so the request fails rather than hanging.
            app.sendBroadcast(new Intent("ACTION_TASK_SUCCESS"));
            shadowOf(Looper.getMainLooper()).idle();
        }
        await(() -> "--".equals(money.getText().toString()));
    }

    @Test
    public void wallMineShowsTheUserCardCopiesTheCodeAndOpensItsRows() throws Exception {
        String code = backend.loginPhone("13800000002").getInviteCode();
        // A sign-in posted from this device gives today's coins of 10; the callback by device id
        // below adds 30 for 40.
        post(DeviceHelper.getDeviceUniqueId(), "signIn");

        WallHomeActivity wall = startWall();
        wall.findViewById(R.id.rl_wall_mine).performClick();
        // The card loads after the tab opens, so each figure is awaited.
        await(() -> text(wall, R.id.tv_user_des).contains(code));
        await(() -> wall.findViewById(R.id.iv_message_tip).getVisibility() == View.VISIBLE);
        await(() -> "10".equals(text(wall, R.id.tv_user_today_coin)));
        // binding an invite code elsewhere reloads the card
        post("", "offerCallback", "wall", "waps", "offerId", "w1", "name", "试玩", "points", "30", "deviceId", DeviceHelper.getDeviceUniqueId());
        // The bind broadcast only triggers the reload here; no code is bound.
        app.sendBroadcast(new Intent("ACTION_BIND_INVITE_SUCCESS"));
        await(() -> "40".equals(text(wall, R.id.tv_user_today_coin)));

        // Tapping the invite text copies just the code and shows the toast.
        wall.findViewById(R.id.tv_user_des).performClick();
        assertEquals(code, ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        assertEquals("邀请码复制成功", ShadowToast.getTextOfLatestToast());
        wall.findViewById(R.id.iv_user_icon).performClick();
        assertStarted(UserInfoActivity.class);
        wall.findViewById(R.id.rl_mine_message).performClick();
        assertStarted(MessageActivity.class);
        // The new-user row opens the FAQ page with the device's unique id as a query.
        wall.findViewById(R.id.rl_user_new_man).performClick();
        Intent page = awaitStarted();
        assertEquals(GeneralWebActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("intent_key_general_web").startsWith(ApiClient.faqsUrl + "?uniqueId="));
    }

    @Test
    public void pushSendsTheRegistrationRefreshesOnATaskNoticeAndOpensTheNoticeScreen() throws Exception {
        // The registration broadcast makes the app send the id, which the server records under
        // this device.
        app.sendBroadcast(new Intent("cn.jpush.android.intent.REGISTRATION")
                .putExtra("cn.jpush.android.REGISTRATION_ID", "reg-1"));
        String device = DeviceHelper.getDeviceUniqueId();
        await(() -> "reg-1".equals(backend.server.registrationId(device)));

        WallHomeActivity wall = startWall();
        // Waiting for 0 first ends the initial load before the 30 points are credited, so 30 can
        // only come from the refresh the notice triggers.
        await(() -> "0".equals(text(wall, R.id.tv_home_today_coin)));
        post("", "offerCallback", "wall", "waps", "offerId", "w1", "name", "试玩", "points", "30", "deviceId", device);
        app.sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_RECEIVED")
                .putExtra("cn.jpush.android.EXTRA", "{\"notificationType\":\"1\"}"));
        await(() -> "30".equals(text(wall, R.id.tv_home_today_coin)));

        // notificationType 2 with jumpType 1 opens the message list; notificationType 1 opens the
        // wall home.
        app.sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED")
                .putExtra("cn.jpush.android.EXTRA", "{\"notificationType\":\"2\",\"jumpType\":\"1\"}"));
        assertStarted(MessageActivity.class);
        app.sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED")
                .putExtra("cn.jpush.android.EXTRA", "{\"notificationType\":\"1\"}"));
        assertStarted(WallHomeActivity.class);
    }
}
