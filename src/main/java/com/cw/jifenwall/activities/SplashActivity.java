/*
 * Startup screen that signs in as a visitor, fetches the user's config and then opens one of two
 * home screens. initViews starts loadConfig; its success stores the user and calls loadUserConfig,
 * whose taskEnable value picks HomeActivity for "0" and WallHomeActivity otherwise. Parse errors
 * in either step go straight to HomeActivity. A network failure in either step shows the
 * network-settings row and registers a connectivity receiver. That receiver reruns loadConfig when
 * a mobile or Wi-Fi link comes up, gated by the retrying flag.
 */
package com.cw.jifenwall.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.RelativeLayout;

import com.blankj.utilcode.util.e;
import com.cw.jifenwall.R;
import com.cw.jifenwall.api.ApiClient;
import com.cw.jifenwall.model.UserConfigEntity;
import com.cw.jifenwall.model.UserInfoEntity;
import com.cw.jifenwall.base.WallBaseActivity;
import com.cw.jifenwall.util.UserInfoStore;
import com.zenbetra.hlib.async.BaseOkHttpHelper;
import com.zenbetra.hlib.utils.ViewFindUtil;

import java.io.IOException;

import okhttp3.Call;

public class SplashActivity extends WallBaseActivity {

    private RelativeLayout netSettingLayout;

    // 广播
    private MyReceiver receiver;
    private boolean receiverRegistered = false; // 避免重复注册
    private boolean retrying = false; // 重试的登录还没失败时不再发

    @Override
    protected void initStatusBarColor(Integer statusBarColor) {
        super.initStatusBarColor(statusBarColor);

        // When the launch intent carries FLAG_ACTIVITY_BROUGHT_TO_FRONT, the screen closes at once
        // instead of going through startup again.
        int flags = getIntent().getFlags();
        if ((flags & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.layout_activity_splash;
    }

    @Override
    protected void initViews() {
        super.initViews();
        netSettingLayout = ViewFindUtil.find(this, R.id.rl_net_setting);
        loadConfig();
    }

    /**
     * Type 0 opens HomeActivity and 1 opens WallHomeActivity, each finishing the splash so back
     * does not return to it; any other value does nothing.
     */
    private void navigateTo(int type) {
        if (type == 0) {
            startActivity(new Intent(this, HomeActivity.class));
            finish();
        } else if (type == 1) {
            startActivity(new Intent(this, WallHomeActivity.class));
            finish();
        }
    }

    private void loadConfig() {
        ApiClient.visitorLogin("config", "", new BaseOkHttpHelper.OnOkHttpRequestListener() {
            @Override
            public void onStartReq() {
            }

            @Override
            public void onSuccess(Call call, Object entity) {
                UserInfoEntity infoEntity = (UserInfoEntity) entity;
                handleResult(call, infoEntity);
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // Shows the settings row and arms the receiver, so the next connected change can
                // retry.
                netSettingLayout.setVisibility(View.VISIBLE);
                registerNetworkReceiver();
            }

            public void handleResult(Call call, final UserInfoEntity baseEntity) {
                //存储用户信息
                UserInfoStore.saveUserInfo(baseEntity.getData());
                // User config is requested only after the visitor user is saved.
                loadUserConfig();
            }

            @Override
            public void onJSONException(Call call, Exception ex) {
                navigateTo(0);
            }
        });
    }

    private void loadUserConfig() {
        ApiClient.getUserConfig("user", new BaseOkHttpHelper.OnOkHttpRequestListener() {
            @Override
            public void onStartReq() {
            }

            @Override
            public void onSuccess(Call call, Object entity) {
                UserConfigEntity configEntity = (UserConfigEntity) entity;
                handleResult(call, configEntity);
            }

            @Override
            public void onFailure(Call call, IOException e) {
                netSettingLayout.setVisibility(View.VISIBLE);
                registerNetworkReceiver();
            }

            public void handleResult(Call call, final UserConfigEntity baseEntity) {
                // Only the exact value "0" leads to HomeActivity; any other taskEnable value goes
                // to WallHomeActivity.
                if (baseEntity.getData().getTaskEnable().equals("0")) {
                    navigateTo(0);
                } else {
                    navigateTo(1);
                }
            }

            @Override
            public void onJSONException(Call call, Exception ex) {
                navigateTo(0);
            }
        });
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        netSettingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the system wireless settings; the retry itself comes from the receiver,
                // not from this tap.
                startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs on every destroy, including after navigation finishes the splash, so a receiver
        // registered by an earlier failure is released.
        unregisterNetworkReceiver();

    }

    private void registerNetworkReceiver() {
        // 走到这里说明这次登录失败了, 下次联网可再试
        retrying = false;
        // The receiver is registered at most once per activity; receiverRegistered is never
        // cleared, so later failures only reset retrying.
        if (!receiverRegistered) {
            receiverRegistered = true;
            receiver = new MyReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(receiver, filter);
        }
    }

    private void unregisterNetworkReceiver() {
        // receiver is null until the first registration, so nothing is unregistered when no
        // request failed. An exception from unregisterReceiver is caught and its message passed to
        // e.a.
        try {
            if (receiver != null) {
                unregisterReceiver(receiver);
            }
        } catch (Exception ex) {
            e.a("hlib", "广播解注册失败" + ex.getMessage());
        }
    }

    public class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The receiver stays registered after a retry; a connected change starts another
            // loadConfig only when no retry is running (the failure paths end one).
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                // Mobile and Wi-Fi are checked separately, and either one being connected counts.
                ConnectivityManager conn = (ConnectivityManager) context.getSystemService(CONNECTIVITY_SERVICE);

                NetworkInfo mobileNet = conn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifi = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

                // 设备可能没有某种网络类型，此时返回 null
                if (!retrying && ((mobileNet != null && mobileNet.isConnected()) || (wifi != null && wifi.isConnected()))) {
                    // 有网，重新加载配置
                    retrying = true;
                    loadConfig();
                }
            }
        }
    }
}
