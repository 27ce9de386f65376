package com.cw.jifenwall.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.e;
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

public class WallTaskMiDetailActivity extends WallBaseActivity implements PointsEarnNotify {
    private ImageView iconView;
    private TextView nameView, sizeView, mountView;
    private LinearLayout infoLayout;
    private TextView startButton;

    private AppSummaryObject task;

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
        startButton = ViewFindUtil.find(this, R.id.tv_wall_task_start);

    }

    @Override
    protected void initIntent() {
        super.initIntent();
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("intent_key_task")) {
            task = (AppSummaryObject) intent.getSerializableExtra("intent_key_task");
            if (task != null) {
                bindTaskInfo();
            }
        }
    }

    @Override
    protected void initData() {
        super.initData();

        PointsManager.getInstance(this).registerPointsEarnNotify(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PointsManager.getInstance(this).unRegisterPointsEarnNotify(this);
    }

    private void bindTaskInfo() {
        UIUtil.loadImage(this, task.getIconUrl(), iconView);
        nameView.setText(task.getAppName());
        sizeView.setText(task.getAppSize());

        totalPoints = task.getPoints();

        View child = LayoutInflater.from(this).inflate(R.layout.item_wall_task_mi_info, null);
        TextView info = ViewFindUtil.find(child, R.id.tv_task_info_des);
        TextView mount = ViewFindUtil.find(child, R.id.tv_task_info_count);
        TextView n = ViewFindUtil.find(child, R.id.tv_task_info_n);
        TextView status = ViewFindUtil.find(child, R.id.tv_task_info_status);
        n.setText("1:");
        info.setText(task.getTaskSteps());
        mount.setText("+" + task.getPoints());
        if (task.getAdTaskStatus() == 1){
            status.setText("未开始");
            status.setTextColor(Color.parseColor("#5A5A5A"));
        }else {
            status.setText("已完成");
            status.setTextColor(Color.parseColor("#1FB23F"));
        }
        infoLayout.addView(child);


        for (int i = 0; i < task.getExtraTaskList().size(); i++) {
            AppExtraTaskObject taskObject = task.getExtraTaskList().get(i);
            View item = LayoutInflater.from(WallTaskMiDetailActivity.this).inflate(R.layout.item_wall_task_mi_info, null);
            TextView info1 = ViewFindUtil.find(item, R.id.tv_task_info_des);
            TextView mount1 = ViewFindUtil.find(item, R.id.tv_task_info_count);
            TextView n1 = ViewFindUtil.find(item, R.id.tv_task_info_n);
            TextView status1 = ViewFindUtil.find(item, R.id.tv_task_info_status);

            n1.setText((i+2) + ":");
            info1.setText(taskObject.getAdText());
            mount1.setText("+" + taskObject.getPoints());
            totalPoints += taskObject.getPoints();
            // 0: not started, 1: in progress, 2: completed, 3: expired
            if (taskObject.getStatus() == 0) {
                status1.setText("未开始");
                status1.setTextColor(Color.parseColor("#5A5A5A"));
            } else if (taskObject.getStatus() == 1) {
                status1.setText("进行中");
                status1.setTextColor(Color.parseColor("#4798E7"));
            } else if (taskObject.getStatus() == 2) {
                status1.setText("已完成");
                status1.setTextColor(Color.parseColor("#1FB23F"));
            } else if (taskObject.getStatus() == 3) {
                status1.setText("已过期");
                status1.setTextColor(Color.parseColor("#FC592D"));
            }
            infoLayout.addView(item);
        }

        mountView.setText(totalPoints + "金币");
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (task != null) {
                    DiyOfferWallManager.getInstance(WallTaskMiDetailActivity.this).openOrDownloadApp((Activity) WallTaskMiDetailActivity.this, task);
                }
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.layout_activity_task_mi_detail;
    }

    @Override
    protected String getTitleName() {
        return "任务详情";
    }


    @Override
    public void onPointEarn(Context context, EarnPointsOrderList earnPointsOrderList) {
        e.a("hlib", " earnPointsOrderList " + earnPointsOrderList.toString());
    }
}
