/*
 * Fills the personal info screen from the locally stored user record, with no network call.
 * Tapping the invite-code row opens the binding screen. initViews finds the views, initData copies
 * the current values from UserInfoStore into them, and initListeners wires up the row. Changes
 * made to the stored user elsewhere appear here only when initData runs again.
 */
package com.cw.jifenwall.activities;

import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cw.jifenwall.R;
import com.cw.jifenwall.base.WallBaseActivity;
import com.cw.jifenwall.model.UserInfoVO;
import com.cw.jifenwall.util.InputValidator;
import com.cw.jifenwall.util.UserInfoStore;
import com.zenbetra.hlib.utils.UIUtil;
import com.zenbetra.hlib.utils.ViewFindUtil;

/**
 * 个人信息: the stored user (avatar, name or phone, id, invite code) and the row that binds an invite code.
 */
public class UserInfoActivity extends WallBaseActivity {
    private ImageView userIconView;
    private TextView userNameView, userIdView, inviteCodeView;
    private RelativeLayout bindInviteLayout;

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
        userIconView = ViewFindUtil.find(this, R.id.iv_user_icon);
        userNameView = ViewFindUtil.find(this, R.id.tv_user_name);
        userIdView = ViewFindUtil.find(this, R.id.tv_user_id);
        inviteCodeView = ViewFindUtil.find(this, R.id.tv_user_invite_code);
        bindInviteLayout = ViewFindUtil.find(this, R.id.rl_bind_invite_code);
    }

    @Override
    protected void initData() {
        super.initData();
        // The result must not be null, because every line below calls into it.
        UserInfoVO userInfo = UserInfoStore.getUserInfo();
        // 昵称优先,其次手机号
        if (!TextUtils.isEmpty(userInfo.getNickName())) {
            userNameView.setText(userInfo.getNickName());
        } else if (!TextUtils.isEmpty(userInfo.getPhone())) {
            // The phone number is shown in the form InputValidator.formatPhone returns, not raw.
            userNameView.setText(InputValidator.formatPhone(userInfo.getPhone()));
        }
        // A null user id shows as "ID: null", because string concatenation does not skip null.
        userIdView.setText("ID: " + userInfo.getUserId());
        inviteCodeView.setText(userInfo.getInviteCode());
        // Without a head picture URL the icon keeps its layout default; otherwise UIUtil loads the
        // picture in round form.
        if (!TextUtils.isEmpty(userInfo.getHeadPic())) {
            UIUtil.loadRoundImage(this, userInfo.getHeadPic(), userIconView);
        }
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        bindInviteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the binding screen without passing any extras; that screen has to find
                // what it needs by itself.
                openActivity(BindInviteCodeActivity.class);
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.layout_activity_user_info;
    }

    @Override
    protected String getTitleName() {
        return "个人信息";
    }
}
