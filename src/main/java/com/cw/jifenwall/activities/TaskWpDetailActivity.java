/*
 * Shows one ad that the list screen passes in as a parcelable extra, and hands its id to
 * AppConnect's clickAd when the start button is tapped. initViews finds the views, initIntent
 * reads the bean and fills them in, and initListeners wires up the button. initViews must run
 * before initIntent, because showDetail writes into the views it found. adId is the only state
 * carried from filling the page to the click.
 */
package com.cw.jifenwall.activities;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.waps.AppConnect;

import com.cw.jifenwall.R;
import com.cw.jifenwall.base.WallBaseActivity;
import com.cw.jifenwall.model.WpDetailBean;
import com.zenbetra.hlib.utils.ViewFindUtil;

/**
 * Waps 广告详情: 列表页传来的 WpDetailBean, 开始按钮把广告 id 交给 AppConnect
 */
public class TaskWpDetailActivity extends WallBaseActivity {

    private ImageView iconView;
    private TextView nameView;
    private TextView sizeView;
    private TextView mountView;
    private LinearLayout infoLayout;
    private TextView startView;

    /**
     * Set only by showDetail. It stays null when no bean arrived, and the start button then
     * ignores taps.
     */
    private String adId;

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

        iconView = ViewFindUtil.find(this, R.id.iv_task_detail_icon);
        nameView = ViewFindUtil.find(this, R.id.tv_task_detail_name);
        sizeView = ViewFindUtil.find(this, R.id.tv_task_detail_size);
        mountView = ViewFindUtil.find(this, R.id.tv_task_detail_mount);
        infoLayout = ViewFindUtil.find(this, R.id.ll_task_detail_info);
        startView = ViewFindUtil.find(this, R.id.tv_wall_task_start);
    }

    @Override
    protected void initIntent() {
        super.initIntent();

        Intent intent = getIntent();
        // A missing extra or a null bean leaves the page empty and adId null rather than failing.
        if (intent != null && intent.hasExtra("INTENT_KEY_WP_DETAIL_DATA")) {
            WpDetailBean bean = intent.getParcelableExtra("INTENT_KEY_WP_DETAIL_DATA");
            if (bean != null) {
                showDetail(bean);
            }
        }
    }

    private void showDetail(WpDetailBean bean) {
        adId = bean.getAdId();
        iconView.setImageBitmap(bean.getBitmap());
        nameView.setText(bean.getName());
        // The units are appended as text. For example, size 12 shows "12M" and amount 300 shows
        // "300金币".
        sizeView.setText(bean.getSize() + "M");
        mountView.setText(bean.getAmount() + "金币");

        // 一行: 广告说明和积分
        View v = LayoutInflater.from(this).inflate(R.layout.item_wall_task_dl_info, null);
        // The row was inflated with a null parent, so its own root layout params are dropped and
        // infoLayout's defaults apply. Each call to showDetail appends another row, and each row
        // is numbered "1:".
        ViewFindUtil.<TextView>find(v, R.id.tv_task_info_n).setText("1:");
        ViewFindUtil.<TextView>find(v, R.id.tv_task_info_des).setText(bean.getInfo());
        ViewFindUtil.<TextView>find(v, R.id.tv_task_info_count).setText("+" + bean.getAmount());
        infoLayout.addView(v);
    }

    @Override
    protected void initListeners() {
        super.initListeners();

        startView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adId == null) return;
                AppConnect.getInstance(TaskWpDetailActivity.this).clickAd(TaskWpDetailActivity.this, adId);
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_task_wp_detail;
    }

    @Override
    protected String getTitleName() {
        return "任务详情";
    }
}
