/*
 * Shows one message whose title, time and content arrive as Intent extras, and may tell the server
 * it was read. initViews binds the views, initIntent fills them and stores the read flag and id,
 * and initData then uses those two fields to decide on the mark-read request. Tapping the earnings
 * row leaves for the earnings list.
 */
package com.cw.jifenwall.activities;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cw.jifenwall.R;
import com.cw.jifenwall.api.ApiClient;
import com.cw.jifenwall.base.WallBaseActivity;
import com.zenbetra.hlib.async.BaseEntity;
import com.zenbetra.hlib.async.BaseOkHttpHelper;
import com.zenbetra.hlib.utils.ViewFindUtil;

import java.io.IOException;

import okhttp3.Call;

public class MessageDetailActivity extends WallBaseActivity {

    private TextView titleView, timeView, contentView;
    private LinearLayout earnListLayout;

    /**
     * Raw read flag from the extras; it stays null when the extras are absent, and a null flag
     * skips the mark-read request.
     */
    private String isRead;
    /**
     * Server id of the message; 0 when the extras are absent or lack the id.
     */
    private int messageId;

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
        titleView = ViewFindUtil.find(this, R.id.tv_message_detail_title);
        timeView = ViewFindUtil.find(this, R.id.tv_message_detail_time);
        contentView = ViewFindUtil.find(this, R.id.tv_message_detail_content);

        earnListLayout = ViewFindUtil.find(this, R.id.ll_check_earn_list);
    }

    @Override
    protected void initIntent() {
        super.initIntent();
        Intent intent = getIntent();
        // Fills the text views, so initViews must have bound them first. Every extra is read only
        // when the title extra is present; otherwise the layout's own text stays.
        if (intent != null && intent.hasExtra("INTENT_KEY_MESSAGE_TITLE")) {
            titleView.setText(intent.getStringExtra("INTENT_KEY_MESSAGE_TITLE"));
            timeView.setText(intent.getStringExtra("INTENT_KEY_MESSAGE_TIME"));
            contentView.setText(intent.getStringExtra("INTENT_KEY_MESSAGE_CONTENT"));

            isRead = intent.getStringExtra("INTENT_KEY_MESSAGE_IS_READ");
            messageId = intent.getIntExtra("INTENT_KEY_MESSAGE_ID", 0);
        }
    }

    @Override
    protected void initData() {
        super.initData();
        markMessageRead();
    }

    private void markMessageRead() {
        // The request goes out only when the flag is exactly "1"; null, empty or any other value
        // sends nothing.
        if (!TextUtils.isEmpty(isRead) && isRead.equals("1")) {
            // 标记已读
            ApiClient.markNotificationRead("readMessage", messageId, new BaseOkHttpHelper.OnOkHttpRequestListener() {
                @Override
                public void onStartReq() {
                }

                // Every callback is empty, so the outcome of the request never reaches the screen
                // or the fields.
                @Override
                public void onSuccess(Call call, Object entity) {
                    BaseEntity baseEntity = (BaseEntity) entity;
                    handleResult(call, baseEntity);
                }

                public void handleResult(Call call, BaseEntity baseEntity) {
                }

                @Override
                public void onFailure(Call call, IOException e) {
                }

                @Override
                public void onJSONException(Call call, Exception ex) {
                }
            });
        }
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        earnListLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing after opening the list keeps back navigation from returning to this
                // message.
                MessageDetailActivity.this.openActivity(EarningListActivity.class);
                MessageDetailActivity.this.finish();
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.layout_activity_message_detail;
    }

    @Override
    protected String getTitleName() {
        return "消息详情";
    }
}
