/*
 * Central place for backend calls. init builds the base URL and four page URLs from the server_url
 * string. Each public method names an API method and its form fields and passes them to post. post
 * turns the name/value pairs into a form map, adds the headers from headers() and sends the
 * request through HLibOkHttpHelper to serverUrl + "api/" + method, with clazz naming the entity
 * type the listener receives. The static fields are shared by all callers and are valid only after
 * init has run.
 */
package com.cw.jifenwall.api;

import android.content.Context;
import android.content.Intent;

import com.cw.jifenwall.R;
import com.cw.jifenwall.model.BannerEntity;
import com.cw.jifenwall.model.CashProductEntity;
import com.cw.jifenwall.model.EarnListEntity;
import com.cw.jifenwall.model.FriendDetailEntity;
import com.cw.jifenwall.model.FriendListEntity;
import com.cw.jifenwall.model.FunTaskDetailEntity;
import com.cw.jifenwall.model.GeneralEntity;
import com.cw.jifenwall.model.GoodsLinkEntity;
import com.cw.jifenwall.model.InviteInfoEntity;
import com.cw.jifenwall.model.JobDetailEntity;
import com.cw.jifenwall.model.JobInfoEntity;
import com.cw.jifenwall.model.JokesInfoEntity;
import com.cw.jifenwall.model.MessageEntity;
import com.cw.jifenwall.model.MessageStatusEntity;
import com.cw.jifenwall.model.PersonPropertyEntity;
import com.cw.jifenwall.model.PrivateWithdrawCashRecordEntity;
import com.cw.jifenwall.model.PublicWithdrawCashRecordEntity;
import com.cw.jifenwall.model.SignedInfoEntity;
import com.cw.jifenwall.model.UserConfigEntity;
import com.cw.jifenwall.model.UserInfoEntity;
import com.cw.jifenwall.model.VersionInfoEntity;
import com.cw.jifenwall.model.WeChatAddFriendEntity;
import com.cw.jifenwall.util.DeviceHelper;
import com.cw.jifenwall.util.UserInfoStore;
import com.zenbetra.hlib.async.BaseEntity;
import com.zenbetra.hlib.async.BaseOkHttpHelper.OnOkHttpRequestListener;
import com.zenbetra.hlib.async.HLibOkHttpHelper;
import com.zenbetra.hlib.service.DownloadService;

import java.util.HashMap;
import java.util.Map;

/**
 * 后台接口: 每个请求 POST 到 {server_url}api/<方法名>, 带上设备 id 与用户 id
 */
public class ApiClient {

    /**
     * Null until init runs. server_url must end with a slash, because "api/" and "page/..." are
     * appended to it directly; without the slash the path segments run together.
     */
    public static String serverUrl;
    public static String businessUrl;
    public static String faqsUrl;
    public static String feedbackUrl;
    public static String shortcutUrl;

    /**
     * 由 WallApplication 启动时调用: 从 server_url 设置得到后台地址
     */
    public static void init(Context context) {
        serverUrl = context.getString(R.string.server_url);
        // Built once in init. Changing serverUrl later does not update these four fields.
        businessUrl = serverUrl + "page/business.html";
        faqsUrl = serverUrl + "page/faqs.html";
        feedbackUrl = serverUrl + "page/feedback.html";
        shortcutUrl = serverUrl + "page/shortcut.html";
    }

    /**
     * 每个请求都带的请求头
     */
    public static Map<String, String> headers() {
        // A new map on every call, so the stored user id is read at send time. After a login
        // changes the stored user, the next request carries the new id.
        Map<String, String> headers = new HashMap<>();
        headers.put("deviceId", DeviceHelper.getDeviceUniqueId());
        String userId = UserInfoStore.getUserInfo().getUserId();
        // A visitor without a user id yet sends an empty userId header rather than no header.
        headers.put("userId", userId == null ? "" : userId);
        return headers;
    }

    // 参数成对给出: 名, 值, 名, 值...
    private static <T> void post(String tag, String method, Class<T> clazz, OnOkHttpRequestListener<T> l,
                                 Object... params) {
        // params must have an even length with a String at every even index. An odd count throws
        // ArrayIndexOutOfBoundsException on the last name, and a non-String name throws
        // ClassCastException. Null values are sent as "", and other values go through
        // String.valueOf, so page 2 is sent as "2". When a name repeats, the map keeps only the
        // last value.
        Map<String, String> form = new HashMap<>();
        for (int i = 0; i < params.length; i += 2) {
            form.put((String) params[i], params[i + 1] == null ? "" : String.valueOf(params[i + 1]));
        }
        HLibOkHttpHelper.getInstance().post(tag, serverUrl + "api/" + method, headers(), form, clazz, l);
    }

    public static void visitorLogin(String tag, String registrationId, OnOkHttpRequestListener<UserInfoEntity> l) {
        // A null registrationId is sent as an empty field rather than left out.
        post(tag, "visitorLogin", UserInfoEntity.class, l, "registrationId", registrationId);
    }

    public static void getUserConfig(String tag, OnOkHttpRequestListener<UserConfigEntity> l) {
        // No form fields. Like the other methods without parameters, the user is identified only
        // by the deviceId and userId headers.
        post(tag, "getUserConfig", UserConfigEntity.class, l);
    }

    public static void sendCode(String tag, String phone, OnOkHttpRequestListener<BaseEntity> l) {
        post(tag, "sendCode", BaseEntity.class, l, "phone", phone);
    }

    public static void validCodeLogin(String tag, String phone, String code, String openId, String nickname,
                                      String headPic, String gender, OnOkHttpRequestListener<UserInfoEntity> l) {
        // openId, nickname, headPic and gender may be null for a plain phone login; post sends
        // each of them as an empty string.
        post(tag, "validCodeLogin", UserInfoEntity.class, l, "phone", phone, "code", code, "openId", openId,
                "nickname", nickname, "headPic", headPic, "gender", gender);
    }

    public static void wechatLogin(String tag, String openId, OnOkHttpRequestListener<UserInfoEntity> l) {
        post(tag, "wechatLogin", UserInfoEntity.class, l, "openId", openId);
    }

    public static void logout(String tag, OnOkHttpRequestListener<BaseEntity> l) {
        post(tag, "logout", BaseEntity.class, l);
    }

    public static void bindInviteCode(String tag, String code, OnOkHttpRequestListener<BaseEntity> l) {
        post(tag, "bindInviteCode", BaseEntity.class, l, "code", code);
    }

    public static void getPersonalResource(String tag, OnOkHttpRequestListener<PersonPropertyEntity> l) {
        post(tag, "getPersonalResource", PersonPropertyEntity.class, l);
    }

    public static void getPointBalanceLog(String tag, String type, int page, int size,
                                          OnOkHttpRequestListener<EarnListEntity> l) {
        // The int page and size are sent as their decimal text, for example page 1 and size 20
        // become "1" and "20".
        post(tag, "getPointBalanceLog", EarnListEntity.class, l, "type", type, "page", page, "size", size);
    }

    public static void getInvitePoint(String tag, OnOkHttpRequestListener<InviteInfoEntity> l) {
        post(tag, "getInvitePoint", InviteInfoEntity.class, l);
    }

    public static void getFriendsList(String tag, int page, int size, String sortField, String sortOrder,
                                      OnOkHttpRequestListener<FriendListEntity> l) {
        // A null sortField or sortOrder is sent as an empty string, not left out.
        post(tag, "getFriendsList", FriendListEntity.class, l, "page", page, "size", size,
                "sortField", sortField, "sortOrder", sortOrder);
    }

    public static void getFriendDetail(String tag, int page, int size, int friendId,
                                       OnOkHttpRequestListener<FriendDetailEntity> l) {
        post(tag, "getFriendDetail", FriendDetailEntity.class, l, "page", page, "size", size, "friendId", friendId);
    }

    public static void getSignPoint(String tag, OnOkHttpRequestListener<SignedInfoEntity> l) {
        post(tag, "getSignPoint", SignedInfoEntity.class, l);
    }

    public static void signIn(String tag, OnOkHttpRequestListener<SignedInfoEntity> l) {
        post(tag, "signIn", SignedInfoEntity.class, l);
    }

    public static void getCashProduct(String tag, OnOkHttpRequestListener<CashProductEntity> l) {
        post(tag, "getCashProduct", CashProductEntity.class, l);
    }

    public static void withdrawCash(String tag, String type, String cash, String name, String account,
                                    OnOkHttpRequestListener<BaseEntity> l) {
        // cash is passed as text, so the amount is sent exactly as the caller formatted it, for
        // example "10" stays "10".
        post(tag, "withdrawCash", BaseEntity.class, l, "type", type, "cash", cash, "name", name, "account", account);
    }

    public static void getPreCashLog(String tag, int page, int size,
                                     OnOkHttpRequestListener<PrivateWithdrawCashRecordEntity> l) {
        post(tag, "getPreCashLog", PrivateWithdrawCashRecordEntity.class, l, "page", page, "size", size);
    }

    public static void getPublicCashLog(String tag, int page, int size,
                                        OnOkHttpRequestListener<PublicWithdrawCashRecordEntity> l) {
        post(tag, "getPublicCashLog", PublicWithdrawCashRecordEntity.class, l, "page", page, "size", size);
    }

    public static void getNotificationList(String tag, int page, int size, OnOkHttpRequestListener<MessageEntity> l) {
        post(tag, "getNotificationList", MessageEntity.class, l, "page", page, "size", size);
    }

    public static void markNotificationRead(String tag, int id, OnOkHttpRequestListener<BaseEntity> l) {
        // The single id is sent as text. For marking everything read, use
        // markAllNotificationsRead, which sends no id.
        post(tag, "markNotificationRead", BaseEntity.class, l, "id", id);
    }

    public static void markAllNotificationsRead(String tag, OnOkHttpRequestListener<BaseEntity> l) {
        post(tag, "markAllNotificationsRead", BaseEntity.class, l);
    }

    public static void getMessageStatus(String tag, OnOkHttpRequestListener<MessageStatusEntity> l) {
        post(tag, "getMessageStatus", MessageStatusEntity.class, l);
    }

    public static void getBanner(String tag, String type, OnOkHttpRequestListener<BannerEntity> l) {
        // type selects which set of banners comes back, and BannerEntity receives the reply.
        post(tag, "getBanner", BannerEntity.class, l, "type", type);
    }

    public static void getRecentVersion(String tag, OnOkHttpRequestListener<VersionInfoEntity> l) {
        post(tag, "getRecentVersion", VersionInfoEntity.class, l);
    }

    public static void getJobs(String tag, int page, int size, String cityCode, String keyword,
                               OnOkHttpRequestListener<JobInfoEntity> l) {
        // cityCode and keyword may be null, and are then sent as empty strings.
        post(tag, "getJobs", JobInfoEntity.class, l, "page", page, "size", size, "cityCode", cityCode,
                "keyword", keyword);
    }

    public static void getJobDetail(String tag, int id, OnOkHttpRequestListener<JobDetailEntity> l) {
        post(tag, "getJobDetail", JobDetailEntity.class, l, "id", id);
    }

    public static void getGoodsList(String tag, String sortType, int page, int size,
                                    OnOkHttpRequestListener<GeneralEntity> l) {
        post(tag, "getGoodsList", GeneralEntity.class, l, "sortType", sortType, "page", page, "size", size);
    }

    public static void getGoodsDetail(String tag, String itemId, OnOkHttpRequestListener<GoodsLinkEntity> l) {
        post(tag, "getGoodsDetail", GoodsLinkEntity.class, l, "itemId", itemId);
    }

    public static void getJokes(String tag, int page, int size, String maxTime, String minTime,
                                OnOkHttpRequestListener<JokesInfoEntity> l) {
        // maxTime and minTime are passed as strings, unchanged.
        post(tag, "getJokes", JokesInfoEntity.class, l, "page", page, "size", size, "maxTime", maxTime,
                "minTime", minTime);
    }

    public static void getFansTaskList(String tag, int page, int size, OnOkHttpRequestListener<WeChatAddFriendEntity> l) {
        post(tag, "getFansTaskList", WeChatAddFriendEntity.class, l, "page", page, "size", size);
    }

    public static void getFansDeepTaskList(String tag, int page, int size,
                                           OnOkHttpRequestListener<WeChatAddFriendEntity> l) {
        post(tag, "getFansDeepTaskList", WeChatAddFriendEntity.class, l, "page", page, "size", size);
    }

    public static void getFansDetail(String tag, int id, OnOkHttpRequestListener<FunTaskDetailEntity> l) {
        post(tag, "getFansDetail", FunTaskDetailEntity.class, l, "id", id);
    }

    public static void doFansTask(String tag, int id, String addFile, String chatFile,
                                  OnOkHttpRequestListener<BaseEntity> l) {
        // addFile and chatFile are sent as plain form strings next to the task id; no file content
        // is attached here.
        post(tag, "doFansTask", BaseEntity.class, l, "id", id, "addFile", addFile, "chatFile", chatFile);
    }

    /**
     * 交给 hlib 的下载服务: 通知栏显示进度, 下载到外部存储的 Download 目录
     */
    public static void startDownload(Context context, String url, int notificationId, String title,
                                     String fileName) {
        // Only builds the intent and starts the service. The method returns as soon as
        // startService is called and reports nothing back.
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra(DownloadService.KEY_INTENT_DOWNLOAD_URL, url);
        intent.putExtra(DownloadService.KEY_INTENT_DOWNLOAD_NOTIFICATION_ID, notificationId);
        // Uses the application's icon resource id from its ApplicationInfo as the notification
        // image.
        intent.putExtra(DownloadService.KEY_INTENT_DOWNLOAD_IMAGE, context.getApplicationInfo().icon);
        intent.putExtra(DownloadService.KEY_INTENT_DOWNLOAD_TITLE, title);
        intent.putExtra(DownloadService.KEY_INTENT_DOWNLOAD_DIR, "Download");
        intent.putExtra(DownloadService.KEY_INTENT_DOWNLOAD_FILENAME, fileName);
        context.startService(intent);
    }
}
