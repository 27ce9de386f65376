/*
 * Runs the login, WeChat login, phone binding, user info and invite code screens against a fresh
 * BackendServer, acting only through views. Results are read from toasts, the stored user,
 * recorded broadcasts and the intents the screens start. Each test starts with READ_PHONE_STATE
 * granted and no WeChat authorization left from an earlier test. The helpers type, tap and wait
 * with TestBackend.await, and timersSince compares thread snapshots to show that the SMS
 * countdown's Timer thread ends with its screen.
 */
package com.cw.jifenwall.activities;

import static com.cw.jifenwall.TestBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.cw.jifenwall.R;
import com.cw.jifenwall.TestBackend;
import com.cw.jifenwall.model.UserInfoVO;
import com.cw.jifenwall.util.UserInfoStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cn.jiguang.share.android.api.JShareInterface;
import cn.jiguang.share.wechat.Wechat;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/** Login by SMS code, WeChat login with phone binding, user info and invite code binding, through the screens. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    private TestBackend backend;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void start() throws Exception {
        backend = TestBackend.start();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Drops any WeChat authorization kept from an earlier test, so WeChat login starts fresh.
        JShareInterface.removeAuthorize(Wechat.Name, null);
    }

    @After
    public void stop() {
        backend.stop();
    }

    /**
     * Sets the text directly; no key events are sent.
     */
    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** Clicks the view and waits for the toast it leads to. */
    static String clickForToast(Activity a, int id) {
        // Reset first so a toast from an earlier step cannot end the wait.
        ShadowToast.reset();
        a.findViewById(id).performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    private boolean broadcast(String action) {
        // Searches every broadcast the application has sent in this test, not just recent ones.
        for (Intent i : shadowOf(app).getBroadcastIntents()) if (action.equals(i.getAction())) return true;
        return false;
    }

    /** Fills phone and the code the stand-in sent to it (after a tap on "获取验证码") and taps login. */
    private void loginOn(Activity a, String phone) {
        type(a, R.id.et_phone_number, phone);
        a.findViewById(R.id.tv_get_valid_code).performClick();
        // The code is typed only once the server has recorded one for this phone.
        await(() -> backend.server.lastSmsCode(phone) != null);
        type(a, R.id.et_valid_code, backend.server.lastSmsCode(phone));
        a.findViewById(R.id.tv_login_go).performClick();
        // A successful login shows as the screen finishing.
        await(a::isFinishing);
    }

    /** The countdown Timer threads started since before and still running. */
    private static List<Thread> timersSince(Set<Thread> before) {
        List<Thread> timers = new ArrayList<>();
        // java.util.Timer names its threads Timer-N by default; threads in the earlier snapshot
        // are left out, so only timers started since are counted.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().startsWith("Timer-") && !before.contains(t)) timers.add(t);
        }
        return timers;
    }

    @Test
    public void phoneLoginWithTheSmsCode() {
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity a = screen.get();
        TextView send = a.findViewById(R.id.tv_get_valid_code);
        // Seven digits are rejected before any request, and the send button stays enabled.
        type(a, R.id.et_phone_number, "1380000");
        assertEquals("请输入正确的手机号!", clickForToast(a, R.id.tv_get_valid_code));
        assertTrue(send.isEnabled());

        type(a, R.id.et_phone_number, "13900000001");
        send.performClick();
        await(() -> backend.server.lastSmsCode("13900000001") != null);
        // the button counts down 60 s
        await(() -> "59秒后重新获取".contentEquals(send.getText()));
        // The countdown's first tick shows 59, and the button stays disabled while it runs.
        assertFalse(send.isEnabled());

        // a malformed code never leaves the phone; a wrong one gets the server's message
        type(a, R.id.et_valid_code, "12");
        // Two digits fail the local check, so this toast comes without a request.
        assertEquals("请检查手机号或验证码是否正确!", clickForToast(a, R.id.tv_login_go));
        String code = backend.server.lastSmsCode("13900000001");
        // A six-digit code sure to differ from the real one: 111111 when the real code is 000000,
        // else 000000.
        type(a, R.id.et_valid_code, code.equals("000000") ? "111111" : "000000");
        assertEquals("验证码错误", clickForToast(a, R.id.tv_login_go));
        assertFalse(a.isFinishing());

        type(a, R.id.et_valid_code, code);
        a.findViewById(R.id.tv_login_go).performClick();
        await(a::isFinishing);
        assertEquals("13900000001", UserInfoStore.getUserInfo().getPhone());
        assertTrue(broadcast("ACTION_LOGIN_SUCCESS"));
        // the countdown stops with the closed screen
        assertFalse(timersSince(before).isEmpty());
        screen.destroy();
        await(() -> timersSince(before).isEmpty());
    }

    @Test
    public void wechatLoginOfAnUnboundThenABoundAccount() {
        // The WeChat account the app sees: its open id goes to the bind screen, and its nickname
        // ends up on the bound user.
        JShareInterface.setWechatAccount("wx-screens-1", "小鱼");
        LoginActivity a = Robolectric.setupActivity(LoginActivity.class);
        a.findViewById(R.id.rl_wx_login_go).performClick();
        // unbound: on to phone binding with the WeChat profile
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent bind = shadowOf(a).getNextStartedActivity();
        assertEquals(BindPhoneActivity.class.getName(), bind.getComponent().getClassName());
        assertEquals("wx-screens-1", bind.getStringExtra("wechat_open_id"));
        assertTrue(a.isFinishing());

        Set<Thread> before = Thread.getAllStackTraces().keySet();
        ActivityController<BindPhoneActivity> screen = Robolectric.buildActivity(BindPhoneActivity.class, bind).setup();
        BindPhoneActivity b = screen.get();
        // Binding finishes with the phone login, keeping the WeChat nickname.
        loginOn(b, "13900000002");
        assertFalse(timersSince(before).isEmpty());
        screen.destroy();
        await(() -> timersSince(before).isEmpty());
        UserInfoVO bound = UserInfoStore.getUserInfo();
        assertEquals("13900000002", bound.getPhone());
        assertEquals("小鱼", bound.getNickName());

        // bound: WeChat login logs straight in as that user
        UserInfoStore.saveUserInfo(new UserInfoVO());
        // The empty stored user puts the device back to visitor state before the second WeChat
        // login.
        LoginActivity again = Robolectric.setupActivity(LoginActivity.class);
        again.findViewById(R.id.rl_wx_login_go).performClick();
        await(again::isFinishing);
        // No bind screen this time, and the stored user id is the bound one.
        assertNull(shadowOf(again).getNextStartedActivity());
        assertEquals(bound.getUserId(), UserInfoStore.getUserInfo().getUserId());
        assertTrue(broadcast("ACTION_LOGIN_SUCCESS"));
    }

    @Test
    public void userInfoAndInviteCodeBinding() {
        // a visitor is sent to login
        BindInviteCodeActivity visitor = Robolectric.setupActivity(BindInviteCodeActivity.class);
        // Eight characters pass the length check, but with no stored user the screen finishes and
        // opens login.
        type(visitor, R.id.et_invite_code, "ABCDEFGH");
        visitor.findViewById(R.id.tv_bind_invite_code_go).performClick();
        await(visitor::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(visitor).getNextStartedActivity().getComponent().getClassName());

        String inviterCode = backend.loginPhone("13900000011").getInviteCode();
        // The later login is the stored user, so inviterCode belongs to someone else.
        UserInfoVO me = backend.loginPhone("13900000012");
        UserInfoActivity info = Robolectric.setupActivity(UserInfoActivity.class);
        // The phone is shown grouped 3-4-4.
        assertEquals("139 0000 0012", ((TextView) info.findViewById(R.id.tv_user_name)).getText().toString());
        assertEquals(me.getInviteCode(), ((TextView) info.findViewById(R.id.tv_user_invite_code)).getText().toString());
        info.findViewById(R.id.rl_bind_invite_code).performClick();
        BindInviteCodeActivity a = Robolectric.buildActivity(BindInviteCodeActivity.class,
                shadowOf(info).getNextStartedActivity()).setup().get();

        // Seven characters fail the 8-character check locally; the unknown code and the user's own
        // code are then refused by the server, each with its toast, and no success broadcast goes
        // out.
        type(a, R.id.et_invite_code, inviterCode.substring(1));
        assertEquals("请输入8位有效的邀请码呦~", clickForToast(a, R.id.tv_bind_invite_code_go));
        type(a, R.id.et_invite_code, "11111111");
        assertEquals("邀请码不存在", clickForToast(a, R.id.tv_bind_invite_code_go));
        type(a, R.id.et_invite_code, me.getInviteCode());
        assertEquals("不能填写自己的邀请码", clickForToast(a, R.id.tv_bind_invite_code_go));
        assertFalse(broadcast("ACTION_BIND_INVITE_SUCCESS"));

        // The other user's code succeeds: toast, finished screen and success broadcast.
        type(a, R.id.et_invite_code, inviterCode);
        assertEquals("绑定成功,奖励可在收入明细中查看呦~", clickForToast(a, R.id.tv_bind_invite_code_go));
        assertTrue(a.isFinishing());
        assertTrue(broadcast("ACTION_BIND_INVITE_SUCCESS"));
    }
}
