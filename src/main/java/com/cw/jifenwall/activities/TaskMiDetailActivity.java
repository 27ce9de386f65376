/*
 * Shows the detail page for one app offer held as an AppSummaryObject in the intent, listing its
 * main step and extra steps with their status. Tapping start opens or downloads the app through
 * DiyOfferWallManager. initIntent stores the summary and renders it with showSummary, which writes
 * into views bound in initViews, so that order is required. initData registers this activity for
 * point-earn notifications with PointsManager and onDestroy unregisters it, though the onPointEarn
 * callback itself is empty.
 */
package com.cw.jifenwall.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cw.jifenwall.R;
import com.cw.jifenwall.base.WallBaseActivity;
import com.zenbetra.hlib.utils.UIUtil;
import com.zenbetra.hlib.utils.ViewFindUtil;

import xcv.sde.ws.os.EarnPointsOrderList;
import xcv.sde.ws.os.PointsEarnNotify;
import xcv.sde.ws.os.PointsManager;
import xcv.sde.ws.os.df.AppExtraTaskObject;
import xcv.sde.ws.os.df.AppSummaryObject;
import xcv.sde.ws.os.df.DiyOfferWallManager;

public class TaskMiDetailActivity extends WallBaseActivity implements PointsEarnNotify{

    private ImageView iconView;
    private TextView nameView;
    private TextView sizeView;
    private TextView mountView;
    private LinearLayout infoLayout;
    private TextView startView;

    /**
     * Kept after rendering because the start button passes this same object to openOrDownloadApp.
     * Null means no task arrived, and then the button does nothing.
     */
    private AppSummaryObject summary;

    /**
     * Running sum built in showSummary: the main task's points plus every extra task's points.
     */
    private int totalPoints;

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
        if(intent!=null && intent.hasExtra("intent_key_task")){
            summary = (AppSummaryObject)intent.getSerializableExtra("intent_key_task");
            if(summary!=null){
                showSummary();
            }
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // Pairs with unRegisterPointsEarnNotify in onDestroy, which removes this activity from the
        // same PointsManager instance.
        PointsManager.getInstance(this).registerPointsEarnNotify(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PointsManager.getInstance(this).unRegisterPointsEarnNotify(this);
    }

    /**
     * Requires summary to be non-null, which initIntent checks before calling.
     */
    private void showSummary(){
        UIUtil.loadImage(this, summary.getIconUrl(), iconView);

        nameView.setText(summary.getAppName());
        sizeView.setText(summary.getAppSize());
        // Reset here to the main points, so the total starts fresh for this summary before extra
        // points are added below.
        totalPoints = summary.getPoints();

        View v =  LayoutInflater.from(this).inflate(R.layout.item_wall_task_mi_info, null);
        TextView stepView = ViewFindUtil.find(v, R.id.tv_task_info_des);
        TextView rmbView = ViewFindUtil.find(v, R.id.tv_task_info_count);
        TextView nView = ViewFindUtil.find(v, R.id.tv_task_info_n);
        TextView statusView = ViewFindUtil.find(v, R.id.tv_task_info_status);
        nView.setText("1:");
        stepView.setText(summary.getTaskSteps());
        rmbView.setText("+" + summary.getPoints());
        // The main task uses only two labels: status 1 shows 未开始 in gray, and any other value
        // shows 已完成 in green.
        if(summary.getAdTaskStatus() == 1){
            statusView.setText("未开始");
            statusView.setTextColor(Color.parseColor("#5A5A5A"));
        }else{
            statusView.setText("已完成");
            statusView.setTextColor(Color.parseColor("#1FB23F"));
        }
        infoLayout.addView(v);

        if(summary.getExtraTaskList() != null){
            // Extra rows are numbered from 2, after the main row. Example: main 100 points with
            // extras of 20 and 30 gives rows 1:, 2:, 3: and a total of 150.
            for (int i=0; i<summary.getExtraTaskList().size(); i++){
                AppExtraTaskObject extraTask = summary.getExtraTaskList().get(i);
                View extraRow =  LayoutInflater.from(this).inflate(R.layout.item_wall_task_mi_info, null);
                TextView extraStepView = ViewFindUtil.find(extraRow, R.id.tv_task_info_des);
                TextView extraRmbView = ViewFindUtil.find(extraRow, R.id.tv_task_info_count);
                TextView extraNumberView = ViewFindUtil.find(extraRow, R.id.tv_task_info_n);
                TextView extraStatusView = ViewFindUtil.find(extraRow, R.id.tv_task_info_status);
                extraNumberView.setText((i+2) + ":");
                extraStepView.setText(extraTask.getAdText());
                extraRmbView.setText("+" + extraTask.getPoints());
                totalPoints += extraTask.getPoints();

                // Extra statuses 0 to 3 each get their own label and color. Any other value leaves
                // the status view as inflated from the layout.
                if(extraTask.getStatus() == 0){
                    extraStatusView.setText("未开始");
                    extraStatusView.setTextColor(Color.parseColor("#5A5A5A"));
                }else if(extraTask.getStatus() == 1){
                    extraStatusView.setText("进行中");
                    extraStatusView.setTextColor(Color.parseColor("#4798E7"));
                }else if(extraTask.getStatus() == 2){
                    extraStatusView.setText("已完成");
                    extraStatusView.setTextColor(Color.parseColor("#1FB23F"));
                }else if(extraTask.getStatus() == 3){
                    extraStatusView.setText("已过期");
                    extraStatusView.setTextColor(Color.parseColor("#FC592D"));
                }
                infoLayout.addView(extraRow);
            }
        }
        // Set only after the loop, so the label shows the full sum including every extra task.
        mountView.setText(totalPoints + "金币");
    }

    @Override
    protected void initListeners() {
        super.initListeners();

        startView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(summary != null){
                    DiyOfferWallManager.getInstance(TaskMiDetailActivity.this).openOrDownloadApp(TaskMiDetailActivity.this, summary);
                }
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_task_mi_detail;
    }

    @Override
    protected String getTitleName() {
        return "任务详情";
    }

    /**
     * Required by PointsEarnNotify but left empty, so earned points do not refresh this page.
     */
    @Override
    public void onPointEarn(Context context, EarnPointsOrderList earnPointsOrderList) {

    }
}
