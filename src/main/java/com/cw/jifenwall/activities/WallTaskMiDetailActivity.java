/*
 * Shows the detail of one offer-wall task passed in through the launching Intent: its icon, name
 * and size, then a numbered list of steps with their points and status, and the total points.
 * initIntent reads the task and calls bindTaskInfo, which fills views that initViews must already
 * have looked up. The main step is always row 1 and each extra task follows as row 2, 3 and so on,
 * while totalPoints sums them for the header. The activity listens for earned-points notifications
 * from registration in initData until onDestroy. The start button hands the task to
 * DiyOfferWallManager to open or download the app.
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

    /**
     * Set only from the Intent extra; when it is absent the rows are never built and the start
     * button ignores clicks.
     */
    private AppSummaryObject task;

    /**
     * Main task points plus the points of every extra task, filled by bindTaskInfo and shown in
     * mountView.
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
        startButton = ViewFindUtil.find(this, R.id.tv_wall_task_start);

    }

    @Override
    protected void initIntent() {
        super.initIntent();
        Intent intent = getIntent();
        // The task arrives as a Serializable under "intent_key_task"; both the missing-key and
        // null-value cases leave task null.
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

        // Paired with the unregister in onDestroy, so this activity gets onPointEarn calls only
        // while it exists.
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

        // Assigned rather than added, so the sum starts from the main task alone before the extra
        // tasks are added below.
        totalPoints = task.getPoints();

        View mainRow = LayoutInflater.from(this).inflate(R.layout.item_wall_task_mi_info, null);
        TextView stepView = ViewFindUtil.find(mainRow, R.id.tv_task_info_des);
        TextView pointsView = ViewFindUtil.find(mainRow, R.id.tv_task_info_count);
        TextView numberView = ViewFindUtil.find(mainRow, R.id.tv_task_info_n);
        TextView statusView = ViewFindUtil.find(mainRow, R.id.tv_task_info_status);
        // The main task always takes row number 1; extra rows start at 2.
        numberView.setText("1:");
        stepView.setText(task.getTaskSteps());
        pointsView.setText("+" + task.getPoints());
        // Only adTaskStatus 1 shows the grey not-started label; every other value is shown as
        // completed in green.
        if (task.getAdTaskStatus() == 1){
            statusView.setText("未开始");
            statusView.setTextColor(Color.parseColor("#5A5A5A"));
        }else {
            statusView.setText("已完成");
            statusView.setTextColor(Color.parseColor("#1FB23F"));
        }
        infoLayout.addView(mainRow);


        // Each extra task gets its own inflated row appended after the main row, and
        // getExtraTaskList must return a list for this loop to run.
        for (int i = 0; i < task.getExtraTaskList().size(); i++) {
            AppExtraTaskObject extraTask = task.getExtraTaskList().get(i);
            View extraRow = LayoutInflater.from(WallTaskMiDetailActivity.this).inflate(R.layout.item_wall_task_mi_info, null);
            TextView extraStepView = ViewFindUtil.find(extraRow, R.id.tv_task_info_des);
            TextView extraPointsView = ViewFindUtil.find(extraRow, R.id.tv_task_info_count);
            TextView extraNumberView = ViewFindUtil.find(extraRow, R.id.tv_task_info_n);
            TextView extraStatusView = ViewFindUtil.find(extraRow, R.id.tv_task_info_status);

            // i is 0-based and row 1 is the main task, so the first extra shows "2:" and the third
            // shows "4:".
            extraNumberView.setText((i+2) + ":");
            extraStepView.setText(extraTask.getAdText());
            extraPointsView.setText("+" + extraTask.getPoints());
            // Example: main task 100 points with extras of 50 and 30 gives totalPoints 180.
            totalPoints += extraTask.getPoints();
            // 0: not started, 1: in progress, 2: completed, 3: expired
            if (extraTask.getStatus() == 0) {
                extraStatusView.setText("未开始");
                extraStatusView.setTextColor(Color.parseColor("#5A5A5A"));
            } else if (extraTask.getStatus() == 1) {
                extraStatusView.setText("进行中");
                extraStatusView.setTextColor(Color.parseColor("#4798E7"));
            } else if (extraTask.getStatus() == 2) {
                extraStatusView.setText("已完成");
                extraStatusView.setTextColor(Color.parseColor("#1FB23F"));
            } else if (extraTask.getStatus() == 3) {
                extraStatusView.setText("已过期");
                extraStatusView.setTextColor(Color.parseColor("#FC592D"));
            }
            // A status outside 0 to 3 matches no branch, so that row keeps whatever status text
            // and colour the layout gives it.
            infoLayout.addView(extraRow);
        }

        // Written after the loop so it includes every extra task, e.g. "180金币" for the example
        // above.
        mountView.setText(totalPoints + "金币");
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // task is null when the Intent carried none, and a click then does nothing.
                if (task != null) {
                    DiyOfferWallManager.getInstance(WallTaskMiDetailActivity.this).openOrDownloadApp(WallTaskMiDetailActivity.this, task);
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
        // Passes only the string form of the order list to e.a; no view or total on this screen is
        // changed.
        e.a("hlib", " earnPointsOrderList " + earnPointsOrderList.toString());
    }
}
