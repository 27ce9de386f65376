/*
 * Shows the detail page for one download task passed in through the intent, and starts that task's
 * download when the start button is tapped. initViews binds the header and step-list views,
 * initIntent reads the parcelable task and fills those views through showTask, and initListeners
 * wires the start button. Because showTask writes into the bound views, initViews must run before
 * initIntent. showTask also stores the task name, which is the only state the click handler reads.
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

public class TaskDlDetailActivity extends WallBaseActivity {

    private ImageView iconView;
    private TextView nameView;
    private TextView sizeView;
    private TextView mountView;
    private LinearLayout infoLayout;
    private TextView startView;

    /**
     * Set from the task in showTask. It stays null if no task arrived, and then the start button
     * does nothing.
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
        startView = ViewFindUtil.find(this, R.id.tv_wall_task_start);
    }

    @Override
    protected void initIntent() {
        super.initIntent();

        Intent intent = getIntent();
        // Without the intent_key_task extra, the page keeps its layout defaults and taskName stays
        // null.
        if(intent!=null && intent.hasExtra("intent_key_task")){
            WallTaskVO taskVO = intent.getParcelableExtra("intent_key_task");
            showTask(taskVO);
        }
    }

    @Override
    protected void initData() {
        super.initData();

    }

    /**
     * Builds one fixed first row from the task's own number. It then adds one row per entry of the
     * tasks JSON string, numbered from 2 so they follow the fixed row.
     */
    private void showTask(WallTaskVO taskVO){
        if(taskVO == null) return;

        UIUtil.loadImage(this, taskVO.getIcon(), iconView);

        taskName = taskVO.getName();
        nameView.setText(taskName);
        sizeView.setText(taskVO.getSize());
        String number = taskVO.getTotal_number();
        mountView.setText(number + "金币");

        View v =  LayoutInflater.from(this).inflate(R.layout.item_wall_task_dl_info, null);
        TextView stepView = ViewFindUtil.find(v, R.id.tv_task_info_des);
        TextView rmbView = ViewFindUtil.find(v, R.id.tv_task_info_count);
        TextView nView = ViewFindUtil.find(v, R.id.tv_task_info_n);
        // The first row is always added and uses fixed text with the hard-coded 2 in its
        // description, not the JSON steps.
        nView.setText("1:");
        stepView.setText("下载应用并打开试玩" + 2 + "分钟可得");
        rmbView.setText("+" + taskVO.getNumber());
        infoLayout.addView(v);

        JSONArray jsonArray = null;
        try {
            Log.i("hlib", " tasks " + taskVO.getTasks());
            // A null tasks string leaves only the fixed row, because this return also skips the
            // loop below.
            if(taskVO.getTasks() == null) return;
            // Malformed JSON is caught and logged, leaving jsonArray null, so the method stops
            // after the fixed row.
            jsonArray = new JSONArray(taskVO.getTasks());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if(jsonArray == null) return;

        // Each element is read for name and step_rmb keys. An element missing a key throws
        // JSONException, and only that row is skipped while later rows still render. Example: two
        // elements give rows numbered 2: and 3:.
        for(int i=0; i<jsonArray.length(); i++){
            try {
                JSONObject jsonObject = (JSONObject)jsonArray.get(i);
                View taskRow =  LayoutInflater.from(this).inflate(R.layout.item_wall_task_dl_info, null);
                TextView taskStepView = ViewFindUtil.find(taskRow, R.id.tv_task_info_des);
                TextView taskRmbView = ViewFindUtil.find(taskRow, R.id.tv_task_info_count);
                TextView taskNumberView = ViewFindUtil.find(taskRow, R.id.tv_task_info_n);
                taskNumberView.setText((i+2) + ":");
                taskStepView.setText(jsonObject.get("name").toString());
                taskRmbView.setText("+" + jsonObject.get("step_rmb").toString());
                infoLayout.addView(taskRow);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void initListeners() {
        super.initListeners();

        startView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs showTask to have set the name, since the name is what identifies the task
                // to DevInit.download.
                if(taskName == null) return;

                // Both point callbacks are empty, so nothing on this screen changes on success or
                // failure.
                DevInit.download(TaskDlDetailActivity.this, taskName, AdType.ADLIST, new OnAddPointsListener() {
                    @Override
                    public void addPointsSucceeded(String arg0, String arg1, int arg2) {
                    }

                    @Override
                    public void addPointsFailed(String arg0) {
                    }
                });
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_task_dl_detail;
    }

    @Override
    protected String getTitleName() {
        return "任务详情";
    }
}
