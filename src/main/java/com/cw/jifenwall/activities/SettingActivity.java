/*
 * Settings screen with rows for checking for updates, the cache row, an about page and signing
 * out. initViews binds the rows and the update pop view, and initListeners wires each row. logout
 * runs only after the user confirms in a dialog. A successful logout clears the stored user, drops
 * the WeChat authorization, broadcasts the sign-out action and closes the screen.
 */
package com.cw.jifenwall.activities;

import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jiguang.share.android.api.JShareInterface;
import cn.jiguang.share.wechat.Wechat;

import com.blankj.utilcode.util.h;
import com.cw.jifenwall.R;
import com.cw.jifenwall.api.ApiClient;
import com.cw.jifenwall.api.DefaultRequestListener;
import com.cw.jifenwall.base.WallBaseActivity;
import com.cw.jifenwall.model.UserInfoVO;
import com.cw.jifenwall.util.BroadcastSender;
import com.cw.jifenwall.util.DeviceHelper;
import com.cw.jifenwall.util.UserInfoStore;
import com.cw.jifenwall.widget.MasterPopView;
import com.zenbetra.hlib.async.BaseEntity;
import com.zenbetra.hlib.utils.ViewFindUtil;
import com.zenbetra.hlib.views.GeneralDialog;

import java.io.IOException;

import okhttp3.Call;

public class SettingActivity extends WallBaseActivity {

    private TextView versionInfoView;
    private RelativeLayout checkUpdateLayout, cleanCacheLayout, aboutUsLayout, quitLayout;

    /**
     * Pop view from the layout that performs the update check when the update row is tapped.
     */
    private MasterPopView updatePopView;

    @Override
    protected Integer getTitleBarColor() {
        return ContextCompat.getColor(this, R.color.theme_color);
    }

    @Override
    protected Integer getTitleTextColor() {
        return Color.WHITE;
    }

    @Override
    protected Integer getLeftResId() {
        return R.mipmap.ic_arrow_left_white_hlib;
    }

    @Override
    protected void initViews() {
        super.initViews();
        checkUpdateLayout = ViewFindUtil.find(this, R.id.rl_check_update);
        cleanCacheLayout = ViewFindUtil.find(this, R.id.rl_clean_cache);
        aboutUsLayout = ViewFindUtil.find(this, R.id.rl_about_us);
        quitLayout = ViewFindUtil.find(this, R.id.rl_setting_quit);

        updatePopView = ViewFindUtil.find(this, R.id.mp_master_update_view);
        versionInfoView = ViewFindUtil.find(this, R.id.tv_check_update_version_info);
        // The version label is set from this literal text on every start.
        versionInfoView.setText("当前版本: v 2.0.9");
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        checkUpdateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes true as the second argument to the pop view's checkUpdate for this
                // tap-started check.
                updatePopView.checkUpdate(SettingActivity.this, true);
            }
        });
        cleanCacheLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap handler only passes this text to h.b.
                h.b("已成功清理缓存");
            }
        });
        aboutUsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 添加入口参数
                String aboutUrl = ApiClient.businessUrl + "?uniqueId=" + DeviceHelper.getDeviceUniqueId() + "&userId=" + UserInfoStore.getUserInfo().getUserId();
                // The about link is businessUrl with uniqueId and userId appended as query
                // parameters, e.g. businessUrl?uniqueId=<device id>&userId=<stored user id>. It
                // reads the stored user, so getUserInfo must return an object here.
                openWebPage(aboutUrl);
            }
        });
        quitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is final so the bottom-button callbacks can dismiss it; only the
                // positive button goes on to logout.
                final GeneralDialog dialog = new GeneralDialog(SettingActivity.this);
                dialog.setTitle("账号退出")
                        .setMessage("是否确认退出当前账号")
                        .setOnClickBottomListener(new GeneralDialog.OnClickBottomListener() {
                            @Override
                            public void onPositiveClick() {
                                dialog.dismiss();
                                logout();
                            }

                            @Override
                            public void onNegtiveClick() {
                                dialog.dismiss();
                            }
                        })
                        .show();
            }
        });
    }

    /**
     * Sends the loginOut request; the listener is built with this activity, and each callback
     * hands control to the DefaultRequestListener base.
     */
    private void logout() {
        ApiClient.logout("loginOut", new DefaultRequestListener(this) {
            @Override
            public void onSuccess(Call call, Object entity) {
                BaseEntity baseEntity = (BaseEntity) entity;
                handleResult(call, baseEntity);
            }

            public void handleResult(Call call, BaseEntity baseEntity) {
                // The base onSuccess runs before the code check, for success and error responses
                // alike.
                super.onSuccess(call, baseEntity);
                if (baseEntity.getCode() == 200) {
                    // Saving an empty UserInfoVO replaces the stored user with a blank one rather
                    // than removing it.
                    UserInfoStore.saveUserInfo(new UserInfoVO());
                    JShareInterface.removeAuthorize(Wechat.Name, null);

                    // The broadcast is sent only after the stored user is cleared and the
                    // authorization removed, and the screen closes last.
                    BroadcastSender.sendAction(SettingActivity.this, "ACTION_LOGIN_OUT");
                    SettingActivity.this.finish();
                } else {
                    // Any code other than 200 leaves the user signed in and passes the server
                    // message to h.b.
                    h.b(baseEntity.getMessage());
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                super.onFailure(call, e);
            }

            @Override
            public void onJSONException(Call call, Exception ex) {
                super.onJSONException(call, ex);
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.layout_activity_setting;
    }

    @Override
    protected String getTitleName() {
        return "设置";
    }
}
