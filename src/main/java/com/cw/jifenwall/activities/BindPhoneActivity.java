/*
 * Phone-number login by SMS code, which can also carry a WeChat identity from the launching
 * Intent. initIntent reads the optional WeChat extras. initListeners wires two buttons: one
 * requests a code and starts a 60-second countdown on that button, the other checks the input and
 * calls ApiClient.validCodeLogin. A successful login saves the returned user data through
 * UserInfoStore, broadcasts ACTION_LOGIN_SUCCESS and finishes. The countdown runs on a
 * java.util.Timer whose ticks are posted to the UI thread, and cancelCountdown tears it down on
 * restart, on expiry and in onDestroy.
 */
package com.cw.jifenwall.activities;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.h;
import com.cw.jifenwall.R;
import com.cw.jifenwall.api.ApiClient;
import com.cw.jifenwall.api.DefaultRequestListener;
import com.cw.jifenwall.util.BroadcastSender;
import com.cw.jifenwall.util.InputValidator;
import com.cw.jifenwall.util.UserInfoStore;
import com.cw.jifenwall.base.WallBaseActivity;
import com.cw.jifenwall.model.UserInfoEntity;
import com.zenbetra.hlib.async.BaseEntity;
import com.zenbetra.hlib.utils.ViewFindUtil;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

public class BindPhoneActivity extends WallBaseActivity {
    private TextView loginButton;
    private TextView getCodeButton;
    private EditText phoneEdit;
    private EditText validCodeEdit;
    /**
     * The WeChat fields are filled only when the Intent has wechat_open_id. Without it the strings
     * stay null and wechatGender stays 0, yet all of them are still sent with the login request.
     */
    private String wechatOpenId;
    private String wechatNickname;
    private String wechatHeadPic;
    private int wechatGender;

    private Timer countdownTimer;
    private TimerTask countdownTask;
    /**
     * Tick length in milliseconds. It is used both to decrease remainingMillis and to turn it into
     * whole seconds for the label. The Timer is scheduled with a literal 1000, so the two must be
     * changed together.
     */
    int countdownInterval = 1000;
    /**
     * Milliseconds left in the countdown. It is set when the countdown starts and then changed
     * only inside the Runnable posted to the button.
     */
    int remainingMillis;

    @Override
    protected Integer getTitleBarColor() {
        return Color.WHITE;
    }

    @Override
    protected Integer getTitleTextColor() {
        return ContextCompat.getColor(this, R.color.text_color_black_2A2A2A);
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

    private void bindViews() {
        loginButton = ViewFindUtil.find(this, R.id.tv_login_go);
        getCodeButton = ViewFindUtil.find(this, R.id.tv_get_valid_code);
        phoneEdit = ViewFindUtil.find(this, R.id.et_phone_number);
        validCodeEdit = ViewFindUtil.find(this, R.id.et_valid_code);
    }

    @Override
    protected void initIntent() {
        super.initIntent();
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("wechat_open_id")) {
            wechatOpenId = intent.getStringExtra("wechat_open_id");
            wechatNickname = intent.getStringExtra("wechat_nickname");
            wechatHeadPic = intent.getStringExtra("wechat_head_pic");
            // The gender default of 1 applies only when the open id is present but the gender
            // extra is not.
            wechatGender = intent.getIntExtra("wechat_gender", 1);
        }
    }

    @Override
    protected void initData() {
        super.initData();


    }

    /**
     * The gender is sent as text, for example 1 becomes "1". Any code other than 200 passes the
     * server's message to h.b and keeps the screen open.
     */
    private void bindPhone(String phone, String validCode) {
        ApiClient.validCodeLogin("valid", phone, validCode,
                wechatOpenId, wechatNickname, wechatHeadPic, wechatGender + "", new DefaultRequestListener<UserInfoEntity>(BindPhoneActivity.this) {
                    @Override
                    public void onSuccess(Call call, UserInfoEntity entity) {
                        super.onSuccess(call, entity);
                        if (entity.getCode() == 200) {
                            UserInfoStore.saveUserInfo(entity.getData());
                            BroadcastSender.sendAction(BindPhoneActivity.this, "ACTION_LOGIN_SUCCESS");
                            finish();
                        } else {
                            h.b(entity.getMessage());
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
     * The response is never inspected. The caller starts the countdown whatever the outcome, so
     * the button stays locked even if sending fails.
     */
    private void requestValidCode(String phone) {
        ApiClient.sendCode("validCode", phone, new DefaultRequestListener<BaseEntity>(BindPhoneActivity.this) {
            @Override
            public void onSuccess(Call call, BaseEntity entity) {
                super.onSuccess(call, entity);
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

    @Override
    protected void initListeners() {
        super.initListeners();
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String phone = phoneEdit.getText().toString();
                String validCode = validCodeEdit.getText().toString();
                // Both InputValidator checks must pass before any request is sent. One message
                // covers either failure.
                if (InputValidator.isPhoneNumber(phone) && InputValidator.isValidCode(validCode)) {
                    bindPhone(phone, validCode);
                } else {
                    h.b("请检查手机号或验证码是否正确");
                }
            }
        });
        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String phone = phoneEdit.getText().toString();
                if (InputValidator.isPhoneNumber(phone)) {
                    requestValidCode(phone);
                    // Started right after the request is sent, without waiting for the response.
                    startCountdown();
                } else {
                    h.b("请输入正确的手机号");
                }
            }
        });
    }

    /**
     * Can be called any number of times, since each part is checked for null. Nulling the Timer
     * matters because a cancelled java.util.Timer cannot schedule again, so startCountdown must
     * build a new one.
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
     * Cancels first, so repeated starts never stack two timers. The schedule has delay 0 and
     * period 1000, so the first tick runs at once. For example, 60000 - 1000 = 59000 shows 59
     * seconds, and the 60th tick reaches 0 and restores the button.
     */
    public void startCountdown() {
        cancelCountdown();
        remainingMillis = 60 * 1000;
        countdownTask = new TimerTask() {
            @Override
            public void run() {
                // TimerTask.run executes on the Timer's background thread. post moves the
                // countdown arithmetic and all view changes onto the UI thread.
                getCodeButton.post(new Runnable() {
                    @Override
                    public void run() {
                        remainingMillis -= countdownInterval;
                        if (remainingMillis > 0) {
                            getCodeButton.setEnabled(false);
                            getCodeButton.setTextColor(ContextCompat.getColor(BindPhoneActivity.this,
                                    R.color.theme_color));

                            // The running label uses 13 dip. The restore below calls
                            // setTextSize(15), which TextView reads as sp.
                            getCodeButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                            getCodeButton.setText((remainingMillis / countdownInterval) + "秒后重新获取");
                        } else {
                            getCodeButton.setEnabled(true);
                            getCodeButton.setTextColor(ContextCompat.getColor(BindPhoneActivity.this,
                                    R.color.text_gray_33));
                            getCodeButton.setTextSize(15);
                            getCodeButton.setText("获取验证码");
                            remainingMillis = 60 * 1000;
                            // Called from inside the tick itself, so no further ticks are
                            // scheduled after the button is restored.
                            cancelCountdown();
                        }
                    }
                });
            }
        };
        countdownTimer = new Timer();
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
        return R.layout.layout_activity_bind_phone;
    }

    @Override
    protected String getTitleName() {
        return "登录";
    }
}
