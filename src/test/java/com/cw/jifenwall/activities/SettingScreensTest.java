/*
 * Drives the settings screen and the general web screen under Robolectric against a TestBackend
 * that is started before each test and stopped after it, so every test sees fresh server state.
 * The logout test checks that logout clears the stored user, revokes the WeChat authorization and
 * broadcasts ACTION_LOGIN_OUT. The update test steers the check through the server's version:
 * none, optional and forced. The web test feeds callbacks to the shadowed WebView by hand to cover
 * the title, the error view, external schemes and back navigation.
 */
package com.cw.jifenwall.activities;

import static com.cw.jifenwall.TestBackend.await;
import static com.cw.jifenwall.activities.AccountScreensTest.clickForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.cw.jifenwall.R;
import com.cw.jifenwall.TestBackend;
import com.cw.jifenwall.api.ApiClient;
import com.cw.jifenwall.util.UserInfoStore;
import com.zenbetra.hlib.service.DownloadService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.jiguang.share.android.api.AuthListener;
import cn.jiguang.share.android.api.JShareInterface;
import cn.jiguang.share.android.api.Platform;
import cn.jiguang.share.android.model.BaseResponseInfo;
import cn.jiguang.share.wechat.Wechat;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** Settings: logout, the update check and download, and the in-app web page it opens. */
@RunWith(RobolectricTestRunner.class)
public class SettingScreensTest {

    /**
     * Recreated in start and stopped in stop, so no logged-in user or server version carries over
     * between tests.
     */
    private TestBackend backend;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void start() throws Exception {
        backend = TestBackend.start();
    }

    @After
    public void stop() {
        backend.stop();
    }

    @Test
    public void logoutAfterConfirming() {
        // Logging in first gives a stored user id to compare against, both after a cancel
        // (unchanged) and after a confirm (cleared).
        String userId = backend.loginPhone("13900000031").getUserId();
        // Authorizes WeChat with no-op listeners so the later isAuthorize check can show that
        // logout revoked it.
        JShareInterface.authorize(Wechat.Name, new AuthListener() {
            public void onComplete(Platform p, int action, BaseResponseInfo data) { }
            public void onError(Platform p, int action, int code, Throwable t) { }
            public void onCancel(Platform p, int action) { }
        });
        SettingActivity a = Robolectric.setupActivity(SettingActivity.class);
        // cancel keeps the user
        a.findViewById(R.id.rl_setting_quit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_negative_hlib).performClick();
        // The negative button must only dismiss the dialog; the stored user has to stay exactly as
        // it was.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(userId, UserInfoStore.getUserInfo().getUserId());

        a.findViewById(R.id.rl_setting_quit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_positive_hlib).performClick();
        // Logout goes through the backend, so the activity finishes later; await polls until it
        // does.
        await(a::isFinishing);
        assertTrue(TextUtils.isEmpty(UserInfoStore.getUserInfo().getUserId()));
        assertFalse(JShareInterface.isAuthorize(Wechat.Name));
        boolean sent = false;
        // ORs over every recorded broadcast, so the check passes if any one intent carried the
        // action, whatever its order or count.
        for (Intent i : shadowOf(app).getBroadcastIntents()) sent |= "ACTION_LOGIN_OUT".equals(i.getAction());
        assertTrue(sent);
        // the backend has the device as a visitor again: the invite screen sends it to login
        BindInviteCodeActivity invite = Robolectric.setupActivity(BindInviteCodeActivity.class);
        ((TextView) invite.findViewById(R.id.et_invite_code)).setText("ABCDEFGH");
        // After logout the device is a visitor, so binding the code ends with this screen
        // finishing rather than staying open; await waits for that.
        invite.findViewById(R.id.tv_bind_invite_code_go).performClick();
        await(invite::isFinishing);
    }

    @Test
    public void updateCheckOptionalForcedAndNone() throws Exception {
        // Granting the storage permission lets the download write the APK to external storage
        // without a permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SettingActivity a = Robolectric.setupActivity(SettingActivity.class);
        View pop = a.findViewById(R.id.mp_master_update_view);
        TextView cancel = a.findViewById(R.id.tv_update_cancel);
        TextView confirm = a.findViewById(R.id.tv_update_confirm);
        assertEquals("当前版本: v 2.0.9", ((TextView) a.findViewById(R.id.tv_check_update_version_info)).getText().toString());
        // the stand-in's version is the app's own
        assertEquals("已经是最新版本!", clickForToast(a, R.id.rl_check_update));
        assertEquals(View.GONE, pop.getVisibility());

        // optional: "later" closes it, "update now" downloads and opens the APK
        backend.server.setVersion(210, "1");
        a.findViewById(R.id.rl_check_update).performClick();
        await(() -> pop.getVisibility() == View.VISIBLE);
        assertEquals("下次再说", cancel.getText().toString());
        cancel.performClick();
        assertEquals(View.GONE, pop.getVisibility());
        a.findViewById(R.id.rl_check_update).performClick();
        await(() -> pop.getVisibility() == View.VISIBLE);
        confirm.performClick();
        assertEquals(View.GONE, pop.getVisibility());
        // Confirming starts DownloadService. Robolectric only records started services, so the
        // test builds the service and delivers the start command itself.
        Intent download = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
        // Passes flags 0 and start id 1 to the recorded intent; the download and the later
        // activity start happen asynchronously.
        Robolectric.buildService(DownloadService.class, download).create().startCommand(0, 1);
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", open.getType());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification must remain for the finished download.
        assertEquals(1, shadowOf(nm).size());
        // 通知标题是传入的标题, 不是文件名
        assertEquals("咸鱼兼职", shadowOf(nm).getAllNotifications().get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        File apk = new File(android.os.Environment.getExternalStorageDirectory(), "Download/salted_fish2.0.9_210.apk");
        // Equal lengths show that the whole served file was written under the expected name.
        assertEquals(new File("stubs/server/data/files/app.apk").length(), apk.length());

        // forced: no way to dismiss; update now leaves a notice in its place
        backend.server.setVersion(211, "2");
        a.findViewById(R.id.rl_check_update).performClick();
        await(() -> pop.getVisibility() == View.VISIBLE);
        assertEquals("关闭App", cancel.getText().toString());
        confirm.performClick();
        // In forced mode, confirming hides the choice row and keeps the popup visible with a
        // waiting message, so the user cannot go back to the screen.
        assertEquals(View.GONE, a.findViewById(R.id.ll_update_choose).getVisibility());
        assertEquals("正在更新,请稍后~", ((TextView) a.findViewById(R.id.tv_update_des)).getText().toString());
        assertEquals(View.VISIBLE, pop.getVisibility());
    }

    @Test
    public void aboutPageOpensWithItsTitle() throws Exception {
        SettingActivity s = Robolectric.setupActivity(SettingActivity.class);
        s.findViewById(R.id.rl_about_us).performClick();
        // The about click only starts GeneralWebActivity; its recorded intent is replayed through
        // buildActivity to create that screen with the same extras.
        Intent intent = shadowOf(s).getNextStartedActivity();
        GeneralWebActivity a = Robolectric.buildActivity(GeneralWebActivity.class, intent).setup().get();
        WebView web = a.findViewById(R.id.wv_general_web);
        ShadowWebView sw = shadowOf(web);
        String url = sw.getLastLoadedUrl();
        assertTrue(url.startsWith(ApiClient.businessUrl + "?uniqueId="));

        // the title the served page carries goes to the title bar
        String html = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string();
        // The greedy group takes everything between the first "<title>" and the last "</title>" on
        // the same line.
        Matcher m = Pattern.compile("<title>(.*)</title>").matcher(html);
        assertTrue(m.find());
        sw.getWebChromeClient().onReceivedTitle(web, m.group(1));
        assertEquals("商务合作", a.tv_title.getText().toString());

        // a failed load shows the error view; reload brings the page back
        WebResourceRequest request = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{WebResourceRequest.class}, 
                (p, method, args) -> method.getName().equals("getUrl") ? Uri.parse(url) : method.getReturnType() == boolean.class ? true : null);
        sw.getWebViewClient().onReceivedError(web, request, new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_CONNECT; }
            public CharSequence getDescription() { return "net::ERR_CONNECTION_REFUSED"; }
        });
        // A connection error on the page request swaps the page for the no-data view.
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_no_data).getVisibility());
        a.findViewById(R.id.tv_error_reload).performClick();
        assertEquals(View.VISIBLE, web.getVisibility());
        // The reload button must both show the WebView again and reload it exactly once.
        assertEquals(1, sw.getReloadInvocations());

        // another scheme goes to the app that handles it
        assertTrue(sw.getWebViewClient().shouldOverrideUrlLoading(web, "weixin://dl/chat"));
        assertEquals("weixin://dl/chat", shadowOf(a).getNextStartedActivity().getDataString());

        // back walks the page history (the page, then a link followed from it), then closes
        sw.pushEntryToHistory(url);
        sw.pushEntryToHistory(ApiClient.faqsUrl);
        a.rl_left.performClick();
        assertEquals(1, sw.getGoBackInvocations());
        assertFalse(a.isFinishing());
        a.rl_left.performClick();
        assertTrue(a.isFinishing());
    }
}
