/*
 * Stand-in for JShare's JShareInterface (share and WeChat sign-in SDK, served by no registry):
 * one local WeChat account, its openid and nickname from cn/jiguang/share/wechat/account.properties
 * (or setWechatAccount). Every client counts as installed; answers reach the listeners on the main
 * thread, as the SDK's do.
 */
package cn.jiguang.share.android.api;

import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

import cn.jiguang.share.android.model.AccessTokenInfo;
import cn.jiguang.share.android.model.BaseResponseInfo;
import cn.jiguang.share.android.model.UserInfo;

public final class JShareInterface {

    private static final Set<String> authorized = new HashSet<>();
    private static Properties account;

    /** Replaces the local WeChat account (openid, nickname). */
    public static synchronized void setWechatAccount(String openid, String nickname) {
        account().setProperty("openid", openid);
        account.setProperty("nickname", nickname);
    }

    private static synchronized Properties account() {
        if (account == null) {
            account = new Properties();
            InputStream in = JShareInterface.class.getClassLoader()
                    .getResourceAsStream("cn/jiguang/share/wechat/account.properties");
            try {
                account.load(new InputStreamReader(in, "UTF-8"));
                in.close();
            } catch (Exception e) {
                throw new IllegalStateException("JShare stand-in: no account.properties", e);
            }
        }
        return account;
    }

    public static boolean isSupportAuthorize(String platform) {
        return true;
    }

    public static boolean isClientValid(String platform) {
        return true;
    }

    public static synchronized boolean isAuthorize(String platform) {
        return authorized.contains(platform);
    }

    /** Authorizes the local account: onComplete(ACTION_AUTHORIZING, AccessTokenInfo). */
    public static void authorize(String platform, AuthListener listener) {
        synchronized (JShareInterface.class) {
            authorized.add(platform);
        }
        // Never calls onError or onCancel, whereas the SDK reports failed or cancelled sign-ins
        // through them; the token's expiry is always 7200 here.
        answer(platform, Platform.ACTION_AUTHORIZING, new AccessTokenInfo(account().getProperty("openid"), 7200L), listener);
    }

    /** The local account's profile: onComplete(ACTION_USER_INFO, UserInfo). */
    public static void getUserInfo(String platform, AuthListener listener) {
        Properties p = account();
        UserInfo info = new UserInfo(p.getProperty("openid"), p.getProperty("nickname"),
                p.getProperty("headImageUrl", ""), Integer.parseInt(p.getProperty("gender", "0")));
        answer(platform, Platform.ACTION_USER_INFO, info, listener);
    }

    public static void removeAuthorize(String platform, AuthListener listener) {
        synchronized (JShareInterface.class) {
            authorized.remove(platform);
        }
        if (listener != null) {
            answer(platform, Platform.ACTION_REMOVE_AUTHORIZING, null, listener);
        }
    }

    /** Shares to the platform; completes with onComplete(ACTION_SHARE). */
    public static void share(String platform, ShareParams params, final PlatActionListener listener) {
        final Platform p = new Platform(platform);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    // The params are ignored and every share succeeds with an empty map, whereas
                    // the SDK can also end a share in onError or onCancel.
                    listener.onComplete(p, Platform.ACTION_SHARE, new HashMap<String, Object>());
                }
            }
        });
    }

    private static void answer(String platform, final int action, final BaseResponseInfo data, final AuthListener listener) {
        final Platform p = new Platform(platform);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(p, action, data);
            }
        });
    }
}
