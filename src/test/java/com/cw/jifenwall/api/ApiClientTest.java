/*
 * Exercises ApiClient end to end against an in-process BackendServer that listens on the port of
 * the app's server_url, so the client's real requests reach it. Every request goes through call,
 * which blocks until the listener has answered on the main looper and returns the parsed entity.
 * useDevice switches ANDROID_ID to act as a different device. login gets an SMS code from the
 * server, logs in with it and stores the user in UserInfoStore, and later calls run as that stored
 * user. The tests assert the server's result codes for visitor gating, WeChat binding, sign-in,
 * invites, withdrawal, goods paging and sorting.
 */
package com.cw.jifenwall.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;

import com.cw.jifenwall.R;
import com.cw.jifenwall.model.CashProductEntity;
import com.cw.jifenwall.model.FriendListEntity;
import com.cw.jifenwall.model.GeneralEntity;
import com.cw.jifenwall.model.GoodsVO;
import com.cw.jifenwall.model.PrivateWithdrawCashRecordEntity;
import com.cw.jifenwall.model.UserInfoEntity;
import com.cw.jifenwall.model.UserInfoVO;
import com.cw.jifenwall.server.BackendServer;
import com.cw.jifenwall.util.AesUtil;
import com.cw.jifenwall.util.InputValidator;
import com.cw.jifenwall.util.UserInfoStore;
import com.zenbetra.hlib.async.BaseEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.List;
import java.util.function.Consumer;

import okhttp3.Call;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    /**
     * A new server is started per test, so accounts, codes and balances never leak between tests.
     */
    private BackendServer server;

    @Before
    public void startServer() throws IOException {
        server = new BackendServer();
        // Only the port is taken from server_url; the server listens on it locally.
        server.start(Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.server_url)).getPort());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs one ApiClient call and waits (bounded) until its listener answered on the main looper. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static <T extends BaseEntity> T call(Consumer<DefaultRequestListener> request) throws Exception {
        // A one-element array lets the anonymous listener hand its result out of the callback.
        final Object[] result = new Object[1];
        // All three callbacks store whatever arrives, so a failure ends the wait at once and shows
        // up in the assertion message.
        request.accept(new DefaultRequestListener(null) {
            @Override
            public void onSuccess(Call call, Object entity) {
                result[0] = entity;
            }

            @Override
            public void onFailure(Call call, IOException e) {
                result[0] = e;
            }

            @Override
            public void onJSONException(Call call, Exception e) {
                result[0] = e;
            }
        });
        // Polls up to 1000 times with 10 ms sleeps, about ten seconds. Each round idles the main
        // looper, because the listener's callback is posted there and runs only when the looper is
        // idled.
        for (int i = 0; i < 1000 && result[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A stored exception fails here with its text in the message; a timeout fails as "no
        // answer: null".
        assertTrue("no answer: " + result[0], result[0] instanceof BaseEntity);
        // The cast is unchecked, so a caller expecting the wrong entity type fails with a
        // ClassCastException at its own assignment.
        return (T) result[0];
    }

    private static void useDevice(String id) {
        // Writes ANDROID_ID into Robolectric's secure settings; the tests switch between users by
        // changing this id.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, id);
    }

    /** Sends a code to the phone and logs this device in with it; the user is stored as the app does. */
    private UserInfoVO login(String phone, String openId) throws Exception {
        assertEquals(200, call(l -> ApiClient.sendCode("t", phone, l)).getCode());
        // Reads back the code the server generated for this phone, since no SMS is really sent.
        String code = server.lastSmsCode(phone);
        // Checks that the server's phone and code pass the app's own input validators.
        assertTrue(InputValidator.isValidPhone(phone) && InputValidator.isValidCode(code));
        UserInfoEntity user = call(l -> ApiClient.validCodeLogin("t", phone, code, openId, "微信用户", "", "1", l));
        assertEquals(200, user.getCode());
        // Storing the user the way the app does makes later ApiClient calls run as this user.
        UserInfoStore.saveUserInfo(user.getData());
        return user.getData();
    }

    @Test
    public void loginByCodeWechatBindingAndTheVisitorGate() throws Exception {
        useDevice("device-login-1");
        UserInfoEntity visitor = call(l -> ApiClient.visitorLogin("t", "", l));
        assertEquals(200, visitor.getCode());
        assertNotNull(visitor.getData().getUserId());
        // a visitor is refused the phone-only calls
        assertEquals(4004, call(l -> ApiClient.signIn("t", l)).getCode());
        assertEquals(4004, call(l -> ApiClient.getCashProduct("t", l)).getCode());

        // an unbound WeChat account answers 4002
        assertEquals(4002, call(l -> ApiClient.wechatLogin("t", "wx-open-1", l)).getCode());
        // a wrong code is refused, the right one logs in and binds the openid
        assertEquals(200, call(l -> ApiClient.sendCode("t", "13800000001", l)).getCode());
        String code = server.lastSmsCode("13800000001");
        // Picks a code that surely differs from the real one: 111111 when the real code happens to
        // be 000000, otherwise 000000.
        String wrong = code.equals("000000") ? "111111" : "000000";
        assertEquals(4001, call(l -> ApiClient.validCodeLogin("t", "13800000001", wrong, "", "", "", "", l)).getCode());
        UserInfoVO user = login("13800000001", "wx-open-1");
        assertEquals("13800000001", user.getPhone());
        assertEquals(200, call(l -> ApiClient.getSignPoint("t", l)).getCode());

        // after logout the device is a visitor again; the bound WeChat account logs straight in
        assertEquals(200, call(l -> ApiClient.logout("t", l)).getCode());
        // The same call that just succeeded now returns 4004, showing the device went back to
        // being a visitor.
        assertEquals(4004, call(l -> ApiClient.getSignPoint("t", l)).getCode());
        UserInfoEntity wechat = call(l -> ApiClient.wechatLogin("t", "wx-open-1", l));
        assertEquals(200, wechat.getCode());
        // Getting the same user id proves that the earlier code login bound this openid.
        assertEquals(user.getUserId(), wechat.getData().getUserId());
    }

    @Test
    public void signInInvitesAndWithdraw() throws Exception {
        useDevice("device-inviter");
        UserInfoVO inviter = login("13800000011", "");
        assertEquals(200, call(l -> ApiClient.signIn("t", l)).getCode());
        // A second sign-in right after the first is refused with 4009.
        assertEquals(4009, call(l -> ApiClient.signIn("t", l)).getCode());
        // Both fields are encrypted with the user's id passed as both key arguments; the same pair
        // decrypts the stored real name at the end.
        String name = AesUtil.encryptToBase64("张三", inviter.getUserId(), inviter.getUserId());
        String account = AesUtil.encryptToBase64("zs@example.com", inviter.getUserId(), inviter.getUserId());
        // the sign-in reward alone is below 1 yuan
        assertEquals(4007, call(l -> ApiClient.withdrawCash("t", "1", "1", name, account, l)).getCode());

        useDevice("device-friend");
        UserInfoVO friend = login("13800000012", "");
        // An unknown code, the user's own code and a repeated bind are all refused with 4008; only
        // the first bind to another user succeeds.
        assertEquals(4008, call(l -> ApiClient.bindInviteCode("t", "NOSUCH99", l)).getCode());
        assertEquals(4008, call(l -> ApiClient.bindInviteCode("t", friend.getInviteCode(), l)).getCode());
        assertEquals(200, call(l -> ApiClient.bindInviteCode("t", inviter.getInviteCode(), l)).getCode());
        assertEquals(4008, call(l -> ApiClient.bindInviteCode("t", inviter.getInviteCode(), l)).getCode());

        // the invite reward lifts the inviter's balance over 1 yuan
        useDevice("device-inviter");
        // Switching the device id does not bring back the stored user, so the inviter is saved
        // again before acting as them.
        UserInfoStore.saveUserInfo(inviter);
        FriendListEntity friends = call(l -> ApiClient.getFriendsList("t", 0, 10, "", "", l));
        assertEquals(1, friends.getData().getTotalCount());
        assertEquals("13800000012", friends.getData().getList().get(0).getPhone());
        assertEquals(200, call(l -> ApiClient.withdrawCash("t", "1", "1", name, account, l)).getCode());
        CashProductEntity product = call(l -> ApiClient.getCashProduct("t", l));
        // The 0.1 left after withdrawing 1 shows the balance was 1.1 beforehand.
        assertEquals(0.1f, product.getData().getBalance(), 0.001f);
        assertEquals("张三", AesUtil.decryptFromBase64(product.getData().getRealName(), inviter.getUserId(), inviter.getUserId()));
        PrivateWithdrawCashRecordEntity records = call(l -> ApiClient.getPreCashLog("t", 0, 10, l));
        assertEquals(1, records.getData().getTotalCount());
        // The new withdrawal record is listed with status "1".
        assertEquals("1", records.getData().getList().get(0).getStatus());
    }

    @Test
    public void goodsPagingAndOrder() throws Exception {
        useDevice("device-goods");
        // Pages are zero-based: 30 items at 10 per page fill pages 0 to 2, so page 3 must come
        // back empty.
        GeneralEntity first = call(l -> ApiClient.getGoodsList("t", "", 0, 10, l));
        GeneralEntity last = call(l -> ApiClient.getGoodsList("t", "", 2, 10, l));
        GeneralEntity past = call(l -> ApiClient.getGoodsList("t", "", 3, 10, l));
        assertEquals(30, first.getData().getPageInfo().getTotalCount());
        assertEquals(10, first.getData().getList().size());
        assertNotEquals(first.getData().getList().get(0).getItemId(), last.getData().getList().get(0).getItemId());
        assertTrue(past.getData().getList().isEmpty());

        // Fetching all 30 on one page lets the whole order be checked for sort values "21", "22"
        // and "32".
        List<GoodsVO> up = ((GeneralEntity) call(l -> ApiClient.getGoodsList("t", "21", 0, 30, l))).getData().getList();
        List<GoodsVO> down = ((GeneralEntity) call(l -> ApiClient.getGoodsList("t", "22", 0, 30, l))).getData().getList();
        List<GoodsVO> sales = ((GeneralEntity) call(l -> ApiClient.getGoodsList("t", "32", 0, 30, l))).getData().getList();
        // Compares neighbours only and allows ties: "21" ascends by after-coupon price, "22"
        // descends by it, and "32" descends by 30-day sales.
        for (int i = 1; i < 30; i++) {
            assertTrue(up.get(i - 1).getAfterCouponPrice() <= up.get(i).getAfterCouponPrice());
            assertTrue(down.get(i - 1).getAfterCouponPrice() >= down.get(i).getAfterCouponPrice());
            assertTrue(sales.get(i - 1).getBiz30day() >= sales.get(i).getBiz30day());
        }
    }
}
