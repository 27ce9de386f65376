/*
 * Logs a user in either by phone number plus SMS code or through WeChat via JShare. Both the
 * send-code button and the WeChat button go through runPermissionAction first. It needs
 * READ_PHONE_STATE, asking for it if missing, before it either sends a code and starts a 60-second
 * countdown on the button, or starts WeChat authorization and the user-info lookup. Each path ends
 * in an ApiClient call. A 200 reply stores the user data in UserInfoStore, broadcasts
 * "ACTION_LOGIN_SUCCESS" and closes the screen, while the WeChat path can instead hand off to
 * BindPhoneActivity. The countdown Timer and task are fields shared by startCountdown,
 * cancelCountdown and onDestroy.
 */
package com.cw.jifenwall.activities;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jiguang.share.android.api.AuthListener;
import cn.jiguang.share.android.api.JShareInterface;
import cn.jiguang.share.android.api.Platform;
import cn.jiguang.share.android.model.AccessTokenInfo;
import cn.jiguang.share.android.model.BaseResponseInfo;
import cn.jiguang.share.android.model.UserInfo;
import cn.jiguang.share.wechat.Wechat;

import com.blankj.utilcode.util.e;
import com.blankj.utilcode.util.h;
import com.cw.jifenwall.R;
import com.cw.jifenwall.api.ApiClient;
import com.cw.jifenwall.api.DefaultRequestListener;
import com.cw.jifenwall.base.WallBaseActivity;
import com.cw.jifenwall.model.UserInfoEntity;
import com.cw.jifenwall.util.BroadcastSender;
import com.cw.jifenwall.util.InputValidator;
import com.cw.jifenwall.util.UserInfoStore;
import com.zenbetra.hlib.async.BaseEntity;
import com.zenbetra.hlib.utils.PermissionUtil;
import com.zenbetra.hlib.utils.ViewFindUtil;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

public class LoginActivity extends WallBaseActivity {

    /**
     * Tag passed with every e.a call in this class.
     */
    public String logTag = "hlib_LoginActivity";

    /**
     * Found in bindViews. sendCodeView is also the view whose post and postDelayed move timer
     * ticks and the delayed WeChat step onto the main thread.
     */
    private TextView loginButton, sendCodeView;
    private RelativeLayout wxLoginLayout;

    private EditText phoneInput, codeInput;

    @Override
    protected Integer getTitleBarColor() {
        return Color.WHITE;
    }

    @Override
    protected Integer getTitleTextColor() {
        return ContextCompat.getColor(LoginActivity.this, R.color.text_color_black_2A2A2A);
    }

    @Override
    protected String getTitleName() {
        return "登录";
    }

    @Override
    protected Integer getLeftResId() {
        return R.mipmap.ic_arrow_left_black_hlib;
    }

    @Override
    protected Integer getStatusBarColor() {
        return Color.WHITE;
    }

    @Override
    protected void initViews() {
        super.initViews();

        bindViews();

    }

    /**
     *  绑定视图
     */
    private void bindViews() {
        loginButton = ViewFindUtil.find(this, R.id.tv_login_go);
        wxLoginLayout = ViewFindUtil.find(this, R.id.rl_wx_login_go);
        sendCodeView = ViewFindUtil.find(this, R.id.tv_get_valid_code);
        phoneInput = ViewFindUtil.find(this, R.id.et_phone_number);
        codeInput = ViewFindUtil.find(this, R.id.et_valid_code);
    }

    @Override
    protected void initData() {
        super.initData();
    }

    /**
     * 登录操作
     * @param phone 手机号
     * @param code 验证码
     */
    private void login(String phone, String code) {
        // Only phone and code carry user input here; the four remaining string arguments are sent
        // empty, and "valid" is the request tag.
        ApiClient.validCodeLogin("valid", phone, code, "","", "", "", new DefaultRequestListener(LoginActivity.this){
            @Override
            public void onSuccess(Call call, Object response) {
               UserInfoEntity userInfoEntity = (UserInfoEntity) response;
               super.onSuccess(call, response);
               // Only code 200 counts as logged in. Any other code leaves the screen open and
               // passes the server's message to h.b.
               if (userInfoEntity.getCode() == 200) {
                   // The user data is saved before the broadcast goes out, so by the time
                   // "ACTION_LOGIN_SUCCESS" is sent UserInfoStore already holds it.
                   UserInfoStore.saveUserInfo(userInfoEntity.getData());

                   BroadcastSender.sendAction(LoginActivity.this, "ACTION_LOGIN_SUCCESS");
                   finish();
               } else {
                   h.b(userInfoEntity.getMessage());
               }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                super.onFailure(call, e);
            }

            @Override
            public void onJSONException(Call call, Exception e) {
                super.onJSONException(call, e);
            }
        });
    }

    /**
     * 点击发送验证码
     */
    private void requestValidCode(String phone) {
        ApiClient.sendCode("validCode", phone, new DefaultRequestListener(LoginActivity.this){
            @Override
            public void onSuccess(Call call, Object response) {
                BaseEntity baseResp = (BaseEntity) response;
                super.onSuccess(call, response);
                // A 200 reply adds nothing here; only other codes pass the server message to h.b.
                // The countdown was already started by the caller, whatever this reply says.
                if (baseResp.getCode() != 200) {
                    h.b(baseResp.getMessage());
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                super.onFailure(call, e);
            }

            @Override
            public void onJSONException(Call call, Exception e) {
                super.onJSONException(call, e);
            }
        });
    }

    /**
     * Action 1 starts WeChat login and action 2 sends an SMS code; any other value does nothing
     * even once permission is granted. Both permission callbacks carry the same branch: one for a
     * permission already held, one for a grant after asking.
     */
    private void runPermissionAction(final int action) {
        PermissionUtil.checkPermissionSingle(LoginActivity.this, Manifest.permission.READ_PHONE_STATE, new PermissionUtil.CheckPermissionSingleCallBack() {
            @Override
            public void onCheckGranted(String[] permissions) {
                if (action == 1) {
                    // If JShare already holds a WeChat authorization, the authorize step is
                    // skipped and the user info is fetched directly.
                    if (!JShareInterface.isAuthorize(Wechat.Name)) {
                        authorizeWechat(); // 微信授权
                    } else {
                        fetchWechatUserInfo();
                    }
                } else if (action == 2) {
                    String phone = phoneInput.getText().toString();
                    // An invalid number stops here, so neither the code request nor the countdown
                    // starts.
                    if (InputValidator.isValidPhone(phone)) {
                        // 获取验证码
                        requestValidCode(phone);
                        // The countdown starts right after the request is sent, not when it
                        // returns, so the button is locked even if sending fails.
                        startCountdown();
                    } else {
                        h.b("请输入正确的手机号!");
                    }
                }
            }

            @Override
            public void onCheckDented(String[] permissions) {
                PermissionUtil.requestPermissionSingle(LoginActivity.this, Manifest.permission.READ_PHONE_STATE, new PermissionUtil.RequestPermissionSingleCallBack() {
                    @Override
                    public void onRequestGranted(String[] permissions) {
                        if (action == 1) {
                            if (!JShareInterface.isAuthorize(Wechat.Name)) {
                                authorizeWechat(); // 微信授权
                            } else {
                                fetchWechatUserInfo();
                            }
                        } else if (action == 2) {
                            String phone = phoneInput.getText().toString();
                            if (InputValidator.isValidPhone(phone)) {
                                // 获取验证码
                                requestValidCode(phone);
                                startCountdown();
                            } else {
                                h.b("请输入正确的手机号!");
                            }
                        }
                    }

                    @Override
                    public void onRequestDented(String[] permissions) {
                        // A refusal ends the action; the user must tap again to be asked again.
                        h.b("亲,请先允许手机权限~");
                    }
                });
            }
        });

    }


    @Override
    protected void initListeners() {
        super.initListeners();
        wxLoginLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                runPermissionAction(1);
            }
        });

        // Both fields are checked locally before any request. If either check fails, one combined
        // message is shown and nothing is sent.
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String phone = phoneInput.getText().toString();
                String validCode = codeInput.getText().toString();
                if (InputValidator.isValidPhone(phone) && InputValidator.isValidCode(validCode)){
                    login(phone, validCode);
                }else{
                    h.b("请检查手机号或验证码是否正确!");
                }
            }
        });


        sendCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                runPermissionAction(2);
            }
        });
    }

    /**
     * 授权操作
     */
    private void authorizeWechat() {
        // When JShare reports that WeChat authorization isn't supported, the method returns
        // without any feedback.
        if (JShareInterface.isSupportAuthorize(Wechat.Name)) {
            JShareInterface.authorize(Wechat.Name, new AuthListener() {
                @Override
                public void onComplete(Platform platform, int action, BaseResponseInfo data) {

                    e.a(logTag, "onComplete:" + platform + ",action:" + action + ",data:" + data);
                    // Only a completed action 1 whose data is an AccessTokenInfo goes on. The
                    // openid and expiry are only logged, and fetchWechatUserInfo runs one second
                    // later on the main thread through sendCodeView.postDelayed.
                    if (action == 1) {//授权
                        if (data instanceof AccessTokenInfo) {
                            AccessTokenInfo accessTokenInfo = (AccessTokenInfo) data;
                            long expiration = accessTokenInfo.getExpiresIn();
                            String openid = accessTokenInfo.getOpenid();//openid

                            e.a(logTag, "openid:" + openid + ",expiration:" + expiration);
                            sendCodeView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    fetchWechatUserInfo();
                                }
                            }, 1000);
                        }
                    }
                }

                @Override
                public void onError(Platform platform, int action, int errorCode, Throwable throwable) {
                    if (action == 1) {//授权
                        h.b("授权失败");
                    }
                }

                @Override
                public void onCancel(Platform platform, int action) {
                    if (action == 1) {//授权
                        h.b("取消授权");
                    }
                }
            });
        }
    }

    /**
     * 获取微信的用户信息
     */
    private void fetchWechatUserInfo() {
        e.a(logTag, "getThirdUserInfo: go ");
        JShareInterface.getUserInfo(Wechat.Name, new AuthListener() {
            @Override
            public void onComplete(Platform platform, int action, BaseResponseInfo baseResponseInfo) {
                // Only action 8 carrying a UserInfo continues. Its openid, nickname, image URL and
                // gender are handed to wechatLogin.
                if (action == 8) {
                    if (baseResponseInfo instanceof UserInfo) {
                        UserInfo data = (UserInfo) baseResponseInfo;
                        String openid = data.getOpenid();//openid
                        String nickname = data.getName();//昵称
                        String headImageUrl = data.getImageUrl();//头像地址
                        int gender = data.getGender();//性别
                        wechatLogin(openid, nickname, headImageUrl, gender);
                    }
                }
            }

            @Override
            public void onError(Platform platform, int action, int errorCode, Throwable throwable) {
                if (action == 8) {
                    h.b("授权失败");
                }
            }

            @Override
            public void onCancel(Platform platform, int action) {
                if (action == 8) {
                    h.b("取消授权");
                }
            }
        });
    }


    /**
     * 请求后台 微信登录
     *
     * @param openId 微信openid
     * @param nickname 昵称
     * @param headPic 头像
     * @param gender 性别
     */
    private void wechatLogin(final String openId, final String nickname, final String headPic, final int gender) {
        // Only openId is sent to the server. nickname, headPic and gender are final so the
        // callback can forward them to BindPhoneActivity.
        ApiClient.wechatLogin("wechat", openId, new DefaultRequestListener(LoginActivity.this){
            @Override
            public void onSuccess(Call call, Object response) {
                UserInfoEntity userInfoEntity = (UserInfoEntity) response;
                super.onSuccess(call, response);
                // Code 200 logs in the same way login() does. Code 4002 instead opens
                // BindPhoneActivity with the four WeChat values as extras and closes this screen.
                // Any other code is dropped after super.onSuccess.
                if (userInfoEntity.getCode() == 200) {
                    UserInfoStore.saveUserInfo(userInfoEntity.getData());

                  BroadcastSender.sendAction(LoginActivity.this, "ACTION_LOGIN_SUCCESS");
                 finish();
                }else if (userInfoEntity.getCode() == 4002) {
                     // 跳转到绑定手机号界面,并携带微信的相关用户信息
                       Intent  bindIntent = new Intent(LoginActivity.this, BindPhoneActivity.class);
                       bindIntent.putExtra("wechat_open_id", openId);
                        bindIntent.putExtra("wechat_nickname", nickname);
                        bindIntent.putExtra("wechat_head_pic", headPic);
                        bindIntent.putExtra("wechat_gender", gender);
                        startActivity(bindIntent);
                      finish();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                super.onFailure(call, e);
            }

            @Override
            public void onJSONException(Call call, Exception e) {
                super.onJSONException(call, e);
            }
        });
    }

    /**
     * 倒数计时
     */
    private Timer countdownTimer;
    /**
     * startCountdown replaces this pair each time it runs, and cancelCountdown sets both back to
     * null, so a non-null pair means a countdown is running.
     */
    private TimerTask countdownTask;

    /**
     * Does nothing when no countdown is running. Both fields are nulled because a cancelled
     * java.util.Timer cannot schedule again and a TimerTask cannot be scheduled twice, so
     * startCountdown always builds fresh ones.
     */
    private void cancelCountdown() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer.purge();
            countdownTimer = null;
        }
        if (countdownTask != null) {
            countdownTask.cancel();
            countdownTask = null;
        }
    }

    /**
     * Milliseconds left on the countdown. It is changed only inside the posted Runnable, so every
     * decrement runs on the main thread.
     */
    int countdownMillis;
    /**
     * The amount taken off per tick and the divisor for the seconds shown. The Timer period passed
     * to schedule is a separate literal 1000.
     */
    int tickMillis = 1000;

    // 倒计时函数
    public void startCountdown() {
        // Stops any running countdown first, so a second tap doesn't leave two timers ticking the
        // same field.
        cancelCountdown();
        countdownMillis = 60000;

        // 更新界面
        countdownTask = new TimerTask() {
            @Override
            public void run() {
                sendCodeView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Trace: starting at 60000, the first tick at delay 0 leaves 59000 and
                        // shows "59秒后重新获取". Tick 59 leaves 1000 and shows 1. Tick 60 reaches 0 and
                        // takes the else branch, restoring the button about 59 seconds after the
                        // tap.
                        countdownMillis = countdownMillis - tickMillis;
                        if (countdownMillis > 0) {
                            sendCodeView.setEnabled(false);
                            sendCodeView.setTextColor(ContextCompat.getColor(LoginActivity.this, R.color.theme_color));

                            sendCodeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.0f);
                            sendCodeView.setText(String.valueOf(countdownMillis / tickMillis) + "秒后重新获取");
                        } else {
                            sendCodeView.setEnabled(true);
                            sendCodeView.setTextColor(ContextCompat.getColor(LoginActivity.this, R.color.text_gray_33));
                            sendCodeView.setTextSize(15.0f);
                            sendCodeView.setText("获取验证码");
                            // The value is reset and the timer is stopped from inside its own
                            // tick. Because cancelCountdown nulls the fields, the next tap starts
                            // a fresh countdown.
                            countdownMillis = 60000;
                            cancelCountdown(); // 结束掉Timer
                        }
                    }
                });
            }
        };

        // 按固定周期执行
        countdownTimer = new Timer();
        // A delay of 0 runs the first decrement at once, so the label starts at 59 rather than 60.
        countdownTimer.schedule(countdownTask, 0, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 页面关了, 倒计时也停掉
        cancelCountdown();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.layout_activity_login;
    }
}
