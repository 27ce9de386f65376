/*
 * Lets the user type an invite code and submit it through ApiClient.bindInviteCode, then acts on
 * the response code. initViews finds the input and the button, and initListeners makes a button
 * click run bindInviteCode. bindInviteCode checks the length, sends the request, and on code 200
 * broadcasts ACTION_BIND_INVITE_SUCCESS and closes the screen.
 */
package com.cw.jifenwall.activities;

import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.h;
import com.cw.jifenwall.R;
import com.cw.jifenwall.api.ApiClient;
import com.cw.jifenwall.api.DefaultRequestListener;
import com.cw.jifenwall.util.BroadcastSender;
import com.cw.jifenwall.base.WallBaseActivity;
import com.zenbetra.hlib.async.BaseEntity;
import com.zenbetra.hlib.utils.ViewFindUtil;

import java.io.IOException;

import okhttp3.Call;

public class BindInviteCodeActivity extends WallBaseActivity {
    private EditText inviteCodeInput;
    private TextView bindButton;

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
        inviteCodeInput = ViewFindUtil.find(this, R.id.et_invite_code);
        bindButton = ViewFindUtil.find(this, R.id.tv_bind_invite_code_go);
    }

    @Override
    protected void initData() {
        super.initData();

    }

    /**
     * Reads the raw field text without trimming, so spaces count toward the length.
     */
    private void bindInviteCode() {
        String inviteCode = inviteCodeInput.getText().toString();
        // Only input of exactly 8 characters is sent. Empty, shorter or longer input stops here: a
        // message goes to h.b and no request is made.
        if (inviteCode.length() != 8) {
            h.b("请输入8位有效的邀请码呦~");
            return;
        }
        ApiClient.bindInviteCode("bindInvite", inviteCode, new DefaultRequestListener<BaseEntity>(BindInviteCodeActivity.this) {
            @Override
            public void onSuccess(Call call, BaseEntity entity) {
                super.onSuccess(call, entity);
                // Code 200 broadcasts ACTION_BIND_INVITE_SUCCESS and finishes. Code 4008 passes
                // the server's message to h.b and keeps the screen open for another try. Code 4004
                // opens LoginActivity and closes this screen. Any other code gets nothing here
                // beyond super.onSuccess.
                if (entity.getCode() == 200) {
                    h.b("绑定成功,奖励可在收入明细中查看呦~");
                    BroadcastSender.sendAction(BindInviteCodeActivity.this, "ACTION_BIND_INVITE_SUCCESS");
                    finish();
                } else if (entity.getCode() == 4008) {
                    h.b(entity.getMessage());
                } else if (entity.getCode() == 4004) {
                    openActivity(LoginActivity.class);
                    finish();
                }
            }

            // Both error callbacks only delegate to DefaultRequestListener, so a network or parse
            // failure leaves the screen open with the input kept.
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
        bindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bindInviteCode();
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.layout_activity_bind_invite_code;
    }

    @Override
    protected String getTitleName() {
        return "绑定邀请码";
    }
}
