/*
 * Shows one task passed in through the launching intent and lets the user start it. initIntent
 * reads the task and hands it to bindTask. bindTask fills the header views, adds a fixed first
 * step row, then turns the task's JSON string of extra steps into further rows. It uses the view
 * fields found in initViews, so initViews has to run before it. The start button passes the stored
 * task name to DevInit.download, and that call's listener only logs the outcome.
 */
package com.cw.jifenwall.activities;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.e;
import com.cw.jifenwall.R;
import com.cw.jifenwall.base.WallBaseActivity;
import com.cw.jifenwall.model.WallTaskVO;
import com.dlnetwork.AdType;
import com.dlnetwork.DevInit;
import com.dlnetwork.OnAddPointsListener;
import com.zenbetra.hlib.utils.UIUtil;
import com.zenbetra.hlib.utils.ViewFindUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WallTaskDetailActivity extends WallBaseActivity {

    private ImageView iconView;
    private TextView nameView, sizeView, mountView;
    private LinearLayout infoLayout;
    private TextView startButton;

    /**
     * Set only when bindTask receives a non-null task. While it stays null, the start button does
     * nothing.
     */
    private String taskName;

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
        if (intent != null) {
            WallTaskVO currTask = null;
            // Without the extra, currTask stays null and bindTask returns at once, so every view
            // keeps its layout defaults.
            if (intent.hasExtra("intent_key_task")) {
                currTask = intent.getParcelableExtra("intent_key_task");
            }
            bindTask(currTask);
        }
    }

    @Override
    protected void initData() {
        super.initData();
    }

    /**
     * Fills the header first, then appends step rows to infoLayout in order. Each call adds rows
     * and never removes earlier ones.
     */
    private void bindTask(WallTaskVO currTask) {
        if (currTask == null) {
            return;
        }
        UIUtil.loadImage(this, currTask.getIcon(), iconView);

        taskName = currTask.getName();
        nameView.setText(taskName);
        sizeView.setText(currTask.getSize());
        // The total reward gets a fixed currency suffix. The per-step rewards below show only a
        // "+" prefix.
        mountView.setText(currTask.getTotal_number() + " 金币");

        View itemView = LayoutInflater.from(this).inflate(R.layout.item_wall_task_info, null);
        TextView stepView = ViewFindUtil.find(itemView, R.id.tv_task_info_des);
        TextView countView = ViewFindUtil.find(itemView, R.id.tv_task_info_count);
        TextView numberView = ViewFindUtil.find(itemView, R.id.tv_task_info_n);
        // This first row is always added once a task exists, even if the step list is absent or
        // invalid. It is numbered 1 and its reward comes from getNumber.
        numberView.setText("1" + ":");
        stepView.setText("下载应用并打开试玩2分钟可得");
        countView.setText("+" + currTask.getNumber());
        infoLayout.addView(itemView);

        JSONArray jsonArray = null;
        try {
            Log.i("hlib", " tasks " + currTask.getTasks());
            // A null step string ends binding after the fixed row. A malformed string is caught
            // below, leaves jsonArray null and ends binding the same way.
            if (currTask.getTasks() == null) {
                return;
            }
            jsonArray = new JSONArray(currTask.getTasks());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsonArray == null) {
            return;
        }

        // Rows are numbered i + 2 so they follow the fixed "1:" row: element 0 shows "2:" and
        // element 1 shows "3:". If an element lacks "name" or "step_rmb", it throws JSONException
        // and only that row is skipped. The later rows keep their i + 2 numbers, which leaves a
        // gap.
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = null;
            try {
                jsonObject = (JSONObject) jsonArray.get(i);
                View view = LayoutInflater.from(this).inflate(R.layout.item_wall_task_info, null);
                TextView taskStepView = ViewFindUtil.find(view, R.id.tv_task_info_des);
                TextView taskCountView = ViewFindUtil.find(view, R.id.tv_task_info_count);
                TextView taskNumberView = ViewFindUtil.find(view, R.id.tv_task_info_n);
                taskNumberView.setText((i + 2) + ":");
                taskStepView.setText(jsonObject.get("name").toString());
                taskCountView.setText("+" + jsonObject.get("step_rmb").toString());
                infoLayout.addView(view);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (taskName == null) {
                    return;
                }
                // The task is identified to the download call only by its display name.
                DevInit.download(WallTaskDetailActivity.this, taskName, AdType.ADLIST,
                        new OnAddPointsListener() {
                            @Override
                            public void addPointsSucceeded(String s, String s1, int i) {
                                e.a("hlib", " task addPointsSucceeded s " + s + " s1 " + s1 + " i " + i);
                            }

                            @Override
                            public void addPointsFailed(String s) {
                                e.a("hlib", " task addPointsFailed s " + s);
                            }
                        });
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.layout_activity_wall_task_detail;
    }

    @Override
    protected String getTitleName() {
        return "任务详情";
    }
}
