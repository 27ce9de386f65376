/*
 * Exercises sign-in, earnings, withdrawal, invitations and messages through the real screens, with
 * a fresh BackendServer per test. Each test logs a phone in on this device through TestBackend,
 * then builds data on the server by posting forms. Offer callbacks credit points, signIn and
 * withdrawCash act as this device, and loginElsewhere with bindInviteCode adds friends on other
 * device ids. The helpers read list rows, dialogs, toasts, the clipboard, broadcasts and started
 * intents. failedPageComesAgain brings the server down and up to check that a failed load-more
 * page is asked for again.
 */
package com.cw.jifenwall.activities;

import static com.cw.jifenwall.TestBackend.await;
import static java.util.Arrays.asList;
import static com.cw.jifenwall.TestBackend.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cw.jifenwall.R;
import com.cw.jifenwall.TestBackend;
import com.cw.jifenwall.api.ApiClient;
import com.cw.jifenwall.model.UserInfoVO;
import com.cw.jifenwall.util.DeviceHelper;
import com.google.gson.JsonObject;
import com.zenbetra.hlib.views.recycler.IRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;


/** 签到, 收入, 提现, 邀请好友, 消息: 经由真实页面, 对着后台替身 */
@RunWith(RobolectricTestRunner.class)
public class MoneyScreensTest {

    private TestBackend backend;

    @Before
    public void startServer() throws Exception {
        backend = TestBackend.start();
    }

    @After
    public void stopServer() {
        backend.stop();
    }

    // ------------------------------------------------------------ helpers

    /** Logs a phone user in on another device; returns its data (userId, inviteCode). */
    private JsonObject loginElsewhere(String device, String phone) throws IOException {
        // The SMS login runs under the given device id through plain posts, so this device's
        // stored user is untouched; the answer's data holds the new user's fields.
        post(device, "sendCode", "phone", phone);
        return post(device, "validCodeLogin", "phone", phone, "code", backend.server.lastSmsCode(phone)).getAsJsonObject("data");
    }

    private String login(String phone) {
        return backend.loginPhone(phone).getUserId();
    }

    private static void earn(String userId, int points) throws IOException {
        // An empty device id with a userId credits that user; the offer id depends only on points,
        // yet the tests expect each call as its own entry.
        post("", "offerCallback", "wall", "youmi", "offerId", "o" + points, "name", "试玩", "points", "" + points, "userId", userId);
    }

    private static <T extends Activity> ActivityController<T> start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup();
    }

    private static <T extends Activity> T open(Class<T> screen) {
        return start(screen, null).get();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Texts of the given view id in the rows the list shows. */
    private static List<TextView> rows(Activity activity, int listId, int id) {
        // Only the children the list has laid out are seen, not the whole adapter, and children
        // without the view id, such as header or footer, are skipped.
        IRecyclerView rv = activity.findViewById(listId);
        List<TextView> rows = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView view = rv.getChildAt(i).findViewById(id);
            if (view != null) rows.add(view);
        }
        return rows;
    }

    private static List<String> texts(Activity activity, int listId, int id) {
        List<String> texts = new ArrayList<>();
        for (TextView view : rows(activity, listId, id)) texts.add(view.getText().toString());
        return texts;
    }

    /** The row view (in the list) whose view id shows text. */
    private static View row(Activity activity, int listId, int id, String text) {
        IRecyclerView rv = activity.findViewById(listId);
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView view = rv.getChildAt(i).findViewById(id);
            if (view != null && view.getText().toString().equals(text)) return rv.getChildAt(i);
        }
        // The failure lists the texts found, to show what the list held.
        throw new AssertionError("no row " + text + " in " + texts(activity, listId, id));
    }

    private static String nextStarted(Activity activity) {
        // Removes the intent it reads, so the next call sees the following start; null when
        // nothing was started.
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    private static List<String> broadcasts() {
        List<String> actions = new ArrayList<>();
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) actions.add(i.getAction());
        return actions;
    }

    private static String dialogText(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    private static void clickDialog(int buttonId) {
        ShadowDialog.getLatestDialog().findViewById(buttonId).performClick();
    }

    private static String clipboard() {
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // Reads the first item of the primary clip that the copy and share actions set.
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** Taps the share button and waits for the poster popup. */
    private static PopupWindow sharePoster(Activity screen) throws Exception {
        TextView share = screen.findViewById(R.id.tv_invite_share);
        share.performClick();
        // The button is disabled while the poster is made and enabled again once the popup shows,
        // so the wait needs both.
        assertFalse(share.isEnabled());
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null && share.isEnabled());
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // The poster file is looked for in the external cache, or the internal cache when there is
        // none, and must not be empty.
        File poster = new File(screen.getExternalCacheDir() != null ? screen.getExternalCacheDir() : screen.getCacheDir(), "fish_wall.png");
        assertTrue(poster.length() > 0);
        // the preview shows the poster, not the error picture
        ImageView preview = popup.getContentView().findViewById(R.id.iv_share_image);
        // The preview first shows the loading image; once it changes, it must be the poster, not
        // the error image.
        await(() -> shadowOf(preview.getDrawable()).getCreatedFromResId() != R.mipmap.ic_loading_hlib);
        assertNotEquals(R.mipmap.ic_error_hlib, shadowOf(preview.getDrawable()).getCreatedFromResId());
        return popup;
    }

    /**
     * Scrolls the list to its end with the backend down, so that page fails, then with it up again:
     * the next scroll brings that page's rows.
     */
    private void failedPageComesAgain(Activity screen, int listId, int rows) {
        IRecyclerView rv = screen.findViewById(listId);
        // The adapter count before the failing page, items that are not rows included.
        int first = rv.getAdapter().getItemCount();
        backend.server.setDown(true);
        rv.smoothScrollToPosition(first - 1);
        // The first child of the load-more footer carries its status text.
        TextView footer = (TextView) ((ViewGroup) rv.getLoadMoreFooterView()).getChildAt(0);
        try {
            await(() -> "加载失败".equals(footer.getText().toString()));
        } finally {
            backend.server.setDown(false);
        }
        // Going back to the top and idling moves the list off its end, so the next scroll to the
        // end triggers load-more again.
        rv.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        rv.smoothScrollToPosition(first - 1);
        // The retried page must add exactly rows items, the count that page holds.
        await(() -> rv.getAdapter().getItemCount() == first + rows);
    }

    private static void fillWithdraw(Activity screen, String name, String account, String again) {
        ((EditText) screen.findViewById(R.id.et_withdraw_name)).setText(name);
        ((EditText) screen.findViewById(R.id.et_withdraw_ali_account)).setText(account);
        ((EditText) screen.findViewById(R.id.et_withdraw_ali_account_again)).setText(again);
        screen.findViewById(R.id.tv_withdraw_cash_do).performClick();
    }

    // ------------------------------------------------------------ jobs

    @Test
    public void signInThenAgainTheSameDay() throws Exception {
        login("13900000001");
        SignedActivity screen = open(SignedActivity.class);
        TextView sign = screen.findViewById(R.id.tv_signed_day_sign);
        // The sign button becomes enabled once the week's data has loaded.
        await(sign::isEnabled);
        ViewGroup days = screen.findViewById(R.id.ll_signed_day_container);
        // One view per day of the week.
        assertEquals(7, days.getChildCount());
        assertEquals("本周已累计签到0天", text(screen, R.id.tv_signed_day_mount));

        sign.performClick();
        await(() -> "今日已签到".equals(sign.getText().toString()));
        assertFalse(sign.isEnabled());
        assertEquals("本周已累计签到1天", text(screen, R.id.tv_signed_day_mount));
        // The 10-point reward lands on the first day's view, and ACTION_TASK_SUCCESS is broadcast.
        assertEquals("+10", ((TextView) days.getChildAt(0).findViewById(R.id.tv_signed_day_award_number)).getText().toString());
        assertTrue(broadcasts().contains("ACTION_TASK_SUCCESS"));

        // the same day again: the screen offers no second sign-in, the server refuses one
        SignedActivity again = open(SignedActivity.class);
        TextView signAgain = again.findViewById(R.id.tv_signed_day_sign);
        await(() -> "今日已签到".equals(signAgain.getText().toString()));
        assertFalse(signAgain.isEnabled());
        // A repeated signIn posted directly gets code 4009 from the server.
        assertEquals(4009, post(DeviceHelper.getDeviceUniqueId(), "signIn").get("code").getAsInt());
    }

    @Test
    public void withdrawAboveTheBalanceThenWithinItAndItsRecord() throws Exception {
        String userId = login("13900000002");
        WithdrawCashActivity screen = open(WithdrawCashActivity.class);
        // The first amount shows once the amounts load; with no earnings the balance is 0.0.
        await(() -> "1元".equals(text(screen, R.id.tv_withdraw_one)));
        assertEquals("0.0", text(screen, R.id.tv_withdraw_balance));
        // the checks in their order; the first amount is chosen once the amounts are shown
        fillWithdraw(screen, "", "", "");
        // Empty fields are checked before the two accounts are compared, and only then does the
        // confirm dialog ask about the first amount.
        assertEquals("姓名或支付宝账号不能为空!", ShadowToast.getTextOfLatestToast());
        fillWithdraw(screen, "张三", "zs@example.com", "zs@example.org");
        assertEquals("两次输入的支付宝账号不一致,请确认!", ShadowToast.getTextOfLatestToast());
        fillWithdraw(screen, "张三", "zs@example.com", "zs@example.com");
        assertEquals("是否确认兑换1元", dialogText(R.id.tv_dialog_message_hlib));
        clickDialog(R.id.tv_dialog_positive_hlib);
        // above the balance: the 4007 dialog's "去赚钱" sends the user to the tasks
        await(() -> "系统提示".equals(dialogText(R.id.tv_dialog_title_hlib)));
        assertEquals("去赚钱", dialogText(R.id.tv_dialog_positive_hlib));
        clickDialog(R.id.tv_dialog_positive_hlib);
        assertTrue(broadcasts().contains("ACTION_WITHDRAW_TO_TASK"));
        assertTrue(screen.isFinishing());

        // 200 points show as a balance of 2.0, so 100 points make 1 unit.
        earn(userId, 200);
        WithdrawCashActivity again = open(WithdrawCashActivity.class);
        await(() -> "2.0".equals(text(again, R.id.tv_withdraw_balance)));
        fillWithdraw(again, "张三", "zs@example.com", "zs@example.com");
        clickDialog(R.id.tv_dialog_positive_hlib);
        await(() -> "申请提现成功!".equals(ShadowToast.getTextOfLatestToast()));

        // rl_right starts the record screen; a separate instance is opened directly to read the
        // list.
        again.findViewById(R.id.rl_right).performClick();
        assertEquals(WithdrawCashRecordActivity.class.getName(), nextStarted(again));
        WithdrawCashRecordActivity records = open(WithdrawCashRecordActivity.class);
        await(() -> rows(records, R.id.rv_recycler_pre_cash, R.id.tv_withdraw_status).size() == 1);
        assertEquals("累计兑换金额1.0元", text(records, R.id.tv_withdraw_cash_had));
        assertEquals("支付宝提现1元", texts(records, R.id.rv_recycler_pre_cash, R.id.tv_withdraw_product).get(0));
        assertEquals("审核中", texts(records, R.id.rv_recycler_pre_cash, R.id.tv_withdraw_status).get(0));

        // name and account come back from the server, decrypted with the user id
        WithdrawCashActivity third = open(WithdrawCashActivity.class);
        // 1.0 is 2.0 less the 1 withdrawn.
        await(() -> "1.0".equals(text(third, R.id.tv_withdraw_balance)));
        assertEquals("张三", text(third, R.id.et_withdraw_name));
        assertEquals("zs@example.com", text(third, R.id.et_withdraw_ali_account));
    }

    @Test
    public void earningsFiguresTabsPagingAndShare() throws Exception {
        String userId = login("13900000003");
        String device = DeviceHelper.getDeviceUniqueId();
        post(device, "signIn");
        // A sign-in of 10 and 11 tasks of 20 make 230 coins in 12 points entries; 230 coins show
        // as 2.3, and the 1 withdrawn leaves 1.3.
        for (int i = 0; i < 11; i++) earn(userId, 20);
        post(device, "withdrawCash", "type", "1", "cash", "1", "name", "n", "account", "a");

        EarningListActivity screen = open(EarningListActivity.class);
        await(() -> rows(screen, R.id.rv_recycler_earn_list, R.id.tv_earn_list_mount).size() > 0
                && "1.3".equals(text(screen, R.id.tv_earn_money_count)));
        assertEquals("230", text(screen, R.id.tv_earn_coin_count));
        assertEquals("2.3元", text(screen, R.id.tv_earn_cash_mount));
        TextView gain = rows(screen, R.id.rv_recycler_earn_list, R.id.tv_earn_list_mount).get(0);
        assertEquals("+20", gain.getText().toString());
        // The first row is a task gain of 20, drawn in #FF581E.
        assertEquals(Color.parseColor("#FF581E"), gain.getCurrentTextColor());

        // 12 points entries: 10 on the first page, the rest on load-more
        IRecyclerView rv = screen.findViewById(R.id.rv_recycler_earn_list);
        // first counts every adapter item, so the check is relative to it rather than a fixed 10.
        int first = rv.getAdapter().getItemCount();
        rv.smoothScrollToPosition(first - 1);
        await(() -> rv.getAdapter().getItemCount() == first + 2);

        // the cash tab: a loss is coloured like a points loss
        screen.findViewById(R.id.tv_earn_list_cash).performClick();
        await(() -> texts(screen, R.id.rv_recycler_earn_list, R.id.tv_earn_list_mount).contains("-1.0元"));
        TextView loss = rows(screen, R.id.rv_recycler_earn_list, R.id.tv_earn_list_mount).get(0);
        assertEquals(Color.parseColor("#1FB23F"), loss.getCurrentTextColor());

        // The right title action starts the withdrawal screen.
        screen.tv_right.performClick();
        assertEquals(WithdrawCashActivity.class.getName(), nextStarted(screen));
        sharePoster(screen).getContentView().findViewById(R.id.iv_share_close).performClick();
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    @Test
    public void aFailedPageComesAgainOnTheNextLoadMore() throws Exception {
        UserInfoVO me = backend.loginPhone("13900000008");
        String device = DeviceHelper.getDeviceUniqueId();
        post(device, "signIn");
        // A sign-in of 10 and 11 tasks of 100 give 1110 points, enough for the 11 withdrawals of
        // 1.
        for (int i = 0; i < 11; i++) earn(me.getUserId(), 100);
        for (int i = 0; i < 11; i++) post(device, "withdrawCash", "type", "1", "cash", "1", "name", "n", "account", "a");
        // 12 points entries and 11 withdrawals, in pages of 10
        EarningListActivity earnings = open(EarningListActivity.class);
        await(() -> rows(earnings, R.id.rv_recycler_earn_list, R.id.tv_earn_list_mount).size() > 0);
        failedPageComesAgain(earnings, R.id.rv_recycler_earn_list, 2);
        WithdrawCashRecordActivity records = open(WithdrawCashRecordActivity.class);
        await(() -> rows(records, R.id.rv_recycler_pre_cash, R.id.tv_withdraw_status).size() > 0);
        failedPageComesAgain(records, R.id.rv_recycler_pre_cash, 1);

        // 11 friends in pages of 10; the first one's 20 tasks bring 22 contributions, in pages of 20
        String friendId = null;
        for (int i = 0; i < 11; i++) {
            // Each friend has its own device id and a phone whose last three digits come from i
            // padded by %03d; friendId keeps the first friend's id.
            String id = loginElsewhere("pager-" + i, String.format("13900001%03d", i)).get("userId").getAsString();
            friendId = friendId == null ? id : friendId;
            post("pager-" + i, "bindInviteCode", "code", me.getInviteCode());
        }
        for (int i = 0; i < 20; i++) {
            // Twenty callbacks by device id credit the first friend, the device pager-0.
            post("", "offerCallback", "wall", "waps", "offerId", "p" + i, "name", "试玩", "points", "100", "deviceId", "pager-0");
        }
        InviteListActivity friends = open(InviteListActivity.class);
        await(() -> rows(friends, R.id.rv_recycler_friend_list, R.id.tv_friend_nickname).size() > 0);
        failedPageComesAgain(friends, R.id.rv_recycler_friend_list, 1);
        // The masked name matches the first friend's phone; the id goes in as an int, so the user
        // id must parse as one.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InviteListDetailActivity.class)
                .putExtra("INTENT_KEY_INVITE_DETAIL_NAME", "139****1000").putExtra("INTENT_KEY_INVITE_DETAIL_ID", Integer.parseInt(friendId));
        InviteListDetailActivity detail = start(InviteListDetailActivity.class, intent).get();
        await(() -> rows(detail, R.id.rv_recycler_friend_detail_list, R.id.tv_friend_award_name).size() > 0);
        failedPageComesAgain(detail, R.id.rv_recycler_friend_detail_list, 2);
    }

    @Test
    public void inviteFriendsListOrderDetailAndShare() throws Exception {
        login("13900000004");
        InviteActivity screen = open(InviteActivity.class);
        // The code text fills once the screen's data arrives.
        await(() -> text(screen, R.id.tv_invite_code).length() > 0);
        assertEquals("好友每天有效完成3个任务即可拿到当天奖励", text(screen, R.id.tv_invite_task_count));
        assertEquals("200", text(screen, R.id.tv_invite_award_six));
        screen.findViewById(R.id.tv_invite_code_copy).performClick();
        assertEquals("邀请码复制成功", ShadowToast.getTextOfLatestToast());
        String code = clipboard();
        assertEquals(text(screen, R.id.tv_invite_code), code);

        // two friends bind the code on their phones; the first one finishes a task
        loginElsewhere("friend-1", "13900000005");
        // Each friend binds the code from its own device and gets 200; friend-1 then finishes a
        // 100-point task.
        assertEquals(200, post("friend-1", "bindInviteCode", "code", code).get("code").getAsInt());
        post("", "offerCallback", "wall", "waps", "offerId", "w1", "name", "试玩", "points", "100", "deviceId", "friend-1");
        loginElsewhere("friend-2", "13900000006");
        assertEquals(200, post("friend-2", "bindInviteCode", "code", code).get("code").getAsInt());

        // the poster to QZone: the popup closes and the share text is ready to paste
        sharePoster(screen).getContentView().findViewById(R.id.ll_share_qq_room).performClick();
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        assertEquals("做任务赚零花钱，填我的邀请码一起赚", clipboard());

        screen.rl_right.performClick();
        assertEquals(InviteListActivity.class.getName(), nextStarted(screen));
        InviteListActivity list = open(InviteListActivity.class);
        await(() -> rows(list, R.id.rv_recycler_friend_list, R.id.tv_friend_nickname).size() == 2);
        assertEquals("2", text(list, R.id.tv_friend_mount));
        // 210 is the friends' total, the 110 and 100 the sorted rows show.
        assertEquals("210", text(list, R.id.tv_friend_earn));
        // order by what each friend brought: down, then up
        list.findViewById(R.id.ll_invite_award_order).performClick();
        await(() -> texts(list, R.id.rv_recycler_friend_list, R.id.tv_friend_money_total).equals(asList("110", "100")));
        // The first tap sorts from most to least and shows the down icon; the second reverses it.
        assertEquals(R.mipmap.ic_order_down, shadowOf(((ImageView) list.findViewById(R.id.iv_invite_award_order)).getDrawable()).getCreatedFromResId());
        list.findViewById(R.id.ll_invite_award_order).performClick();
        await(() -> texts(list, R.id.rv_recycler_friend_list, R.id.tv_friend_money_total).equals(asList("100", "110")));
        assertEquals("100/750", texts(list, R.id.rv_recycler_friend_list, R.id.tv_friend_money).get(1));

        // Rows show masked phones; the tap starts the detail screen, which is then built from that
        // intent.
        row(list, R.id.rv_recycler_friend_list, R.id.tv_friend_nickname, "139****0005").performClick();
        Intent detailIntent = shadowOf(list).getNextStartedActivity();
        InviteListDetailActivity detail = start(InviteListDetailActivity.class, detailIntent).get();
        await(() -> rows(detail, R.id.rv_recycler_friend_detail_list, R.id.tv_friend_award_name).size() == 2);
        // The detail shows the full phone grouped 3-4-4, and its two award rows are 10 and 100.
        assertEquals("139 0000 0005", text(detail, R.id.tv_friend_detail_name));
        assertEquals("110", text(detail, R.id.tv_friend_detail_earn));
        assertEquals("10", text(detail, R.id.tv_friend_detail_indirect));
        assertEquals(asList("10金币", "100金币"), texts(detail, R.id.rv_recycler_friend_detail_list, R.id.tv_friend_award_mount));
    }

    @Test
    public void messagesFromEventsReadOneThenAll() throws Exception {
        String userId = login("13900000007");
        post(DeviceHelper.getDeviceUniqueId(), "signIn");
        earn(userId, 50);
        ActivityController<MessageActivity> controller = start(MessageActivity.class, null);
        MessageActivity screen = controller.get();
        // The sign-in and the task each leave a message, newest first, both unread.
        await(() -> rows(screen, R.id.rv_recycler_message, R.id.tv_message_title).size() == 2);
        assertEquals(asList("任务完成", "签到成功"), texts(screen, R.id.rv_recycler_message, R.id.tv_message_title));
        assertEquals(View.VISIBLE, row(screen, R.id.rv_recycler_message, R.id.tv_message_title, "签到成功").findViewById(R.id.iv_message_tip).getVisibility());

        row(screen, R.id.rv_recycler_message, R.id.tv_message_title, "签到成功").performClick();
        MessageDetailActivity detail = start(MessageDetailActivity.class, shadowOf(screen).getNextStartedActivity()).get();
        assertEquals("本周第1天签到，获得10金币", text(detail, R.id.tv_message_detail_content));
        // back on the list, reloaded on resume: that one is read, the other is not
        controller.pause().resume();
        // pause and resume reload the list, which now carries the read mark from opening the
        // detail.
        await(() -> row(screen, R.id.rv_recycler_message, R.id.tv_message_title, "签到成功").findViewById(R.id.iv_message_tip).getVisibility() == View.INVISIBLE);
        assertEquals(View.VISIBLE, row(screen, R.id.rv_recycler_message, R.id.tv_message_title, "任务完成").findViewById(R.id.iv_message_tip).getVisibility());
        // The detail's earnings link starts EarningListActivity and closes the detail.
        detail.findViewById(R.id.ll_check_earn_list).performClick();
        assertEquals(EarningListActivity.class.getName(), nextStarted(detail));
        assertTrue(detail.isFinishing());

        // rl_right marks every message read.
        screen.rl_right.performClick();
        await(() -> row(screen, R.id.rv_recycler_message, R.id.tv_message_title, "任务完成").findViewById(R.id.iv_message_tip).getVisibility() == View.INVISIBLE);
        assertTrue(broadcasts().contains("ACTION_LOGIN_SUCCESS"));
    }

    @Test
    public void aVisitorIsSentToLogin() throws Exception {
        Class<?>[] screens = {SignedActivity.class, WithdrawCashActivity.class, WithdrawCashRecordActivity.class,
                InviteActivity.class, InviteListActivity.class, InviteListDetailActivity.class};
        for (Class<?> screen : screens) {
            Activity activity = open(screen.asSubclass(Activity.class));
            await(activity::isFinishing);
            // Each screen finishes and starts LoginActivity; its simple name is the failure
            // message, so a failing screen is named.
            assertEquals(screen.getSimpleName(), LoginActivity.class.getName(), nextStarted(activity));
        }
        // the earnings screen shows, but its share needs a login
        EarningListActivity earnings = open(EarningListActivity.class);
        earnings.findViewById(R.id.tv_invite_share).performClick();
        await(earnings::isFinishing);
        assertEquals(LoginActivity.class.getName(), nextStarted(earnings));
    }
}
