/*
 * Drives a two-step WeChat friend task. It fetches the task detail by id from the server, shows
 * the remaining count, per-step coins and status, and lets the user pick two screenshots and
 * submit them. initIntent reads the id, type and icon URL, initData calls loadDetail, and
 * showDetail fills the views and uses the server status to decide whether the start button and
 * image pickers are active. onActivityResult stores the picked image paths in addPicPath and
 * chatPicPath. submitTask uploads both on a new thread, sends the two upload results with
 * doFansTask, then reloads the detail. onStop broadcasts ACTION_WECHAT_FINISH each time the page
 * stops.
 */
package com.cw.jifenwall.activities;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.e;
import com.blankj.utilcode.util.h;
import com.cw.jifenwall.R;
import com.cw.jifenwall.api.DefaultRequestListener;
import com.cw.jifenwall.api.ApiClient;
import com.cw.jifenwall.base.WallBaseActivity;
import com.cw.jifenwall.model.FunTaskDetailEntity;
import com.cw.jifenwall.model.FunTaskDetailVO;
import com.cw.jifenwall.util.BroadcastSender;
import com.cw.jifenwall.util.DeviceHelper;
import com.zenbetra.hlib.utils.UIUtil;
import com.zenbetra.hlib.utils.ViewFindUtil;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;

import pear.cn.imagepicker.bean.ImageItem;

public class TaskWeChatDetailActivity extends WallBaseActivity {

    private ImageView iconView;
    private TextView nameView;
    private TextView sizeView;
    private TextView mountView;
    private LinearLayout infoLayout;
    private TextView startView;
    private TextView attentionView;

    /**
     * Each picture view is paired with a change view. The change view is shown once an image is
     * picked and, when tapped, clears that pick.
     */
    private ImageView addPicView, addChangeView;
    private ImageView chatPicView, chatChangeView;

    /**
     * Read from INTENT_KEY_WE_CHAT_DETAIL_TYPE with default 1. showDetail handles only 1 and 2 for
     * the title and step statuses.
     */
    private int detailType;
    /**
     * Server id of the task, sent by both loadDetail and submitTask. It stays 0 when the intent
     * has no INTENT_KEY_WE_CHAT_DETAIL_ID extra.
     */
    private int detailId;
    /**
     * Local paths of the two picked screenshots. Empty or null means not picked, and submitTask
     * needs both.
     */
    private String addPicPath, chatPicPath;
    /**
     * Server status from the last loaded detail. The picker click handlers read it to decide
     * whether picking is allowed.
     */
    private String status;
    private String picUrl;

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
        attentionView = ViewFindUtil.find(this, R.id.tv_task_detail_attention);
        addPicView = ViewFindUtil.find(this, R.id.iv_add_fun_pic);
        addChangeView = ViewFindUtil.find(this, R.id.iv_add_fun_change);
        chatPicView = ViewFindUtil.find(this, R.id.iv_chat_fun_pic);
        chatChangeView = ViewFindUtil.find(this, R.id.iv_chat_fun_change);

        // The button starts disabled, and only showDetail enables it, when the loaded status is 6
        // or 4.
        startView.setClickable(false);
        startView.setEnabled(false);
    }

    @Override
    protected void initIntent() {
        super.initIntent();
        if(getIntent() != null){
            // Type and picture are read only when the id extra is present. Otherwise detailId and
            // detailType stay 0 and picUrl stays null.
            if(getIntent().hasExtra("INTENT_KEY_WE_CHAT_DETAIL_ID")){
                detailId = getIntent().getIntExtra("INTENT_KEY_WE_CHAT_DETAIL_ID", 0);
                detailType = getIntent().getIntExtra("INTENT_KEY_WE_CHAT_DETAIL_TYPE", 1);
                picUrl = getIntent().getStringExtra("INTENT_KEY_WE_CHAT_DETAIL_PIC");
            }
        }
    }

    @Override
    protected void initData() {
        super.initData();

        loadDetail();
    }

    private void loadDetail(){
        // Called at start and again after a successful submit, so the page re-renders from fresh
        // server data each time.
        ApiClient.getFansDetail("funDetail", detailId, new DefaultRequestListener(this){
            @Override
            public void onSuccess(Call call, Object result) {
                // The result is cast before super.onSuccess runs. A null data field leaves the
                // views unchanged.
                FunTaskDetailEntity entity = (FunTaskDetailEntity)result;
                super.onSuccess(call, result);
                if(entity.getData() != null){
                    showDetail(entity.getData());
                }
            }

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

    /**
     * Can run more than once per page, so it rebuilds the step rows from scratch on each call.
     */
    private void showDetail(FunTaskDetailVO vo){

        if(!TextUtils.isEmpty(picUrl)){
            UIUtil.loadImage(this, picUrl, iconView);
        }

        String num = "" + vo.getLeftNum();
        String leftLabel = "剩余";
        SpannableString spannableString = new SpannableString(leftLabel + num + "个");
        // Colors the three parts by character ranges. Example: leftNum 12 gives 剩余12个, with 剩余 at
        // 0–2 in gray size 14, 12 at 2–4 in orange size 20, and 个 at 4–5 in gray size 14.
        spannableString = UIUtil.setTextColorSize(spannableString, Color.parseColor("#999999"), 14, 0, leftLabel.length());
        spannableString = UIUtil.setTextColorSize(spannableString, Color.parseColor("#FF581E"), 20, leftLabel.length(), (leftLabel+num).length());
        spannableString = UIUtil.setTextColorSize(spannableString, Color.parseColor("#999999"), 14, (leftLabel+num).length(), (leftLabel+num+"个").length());
        sizeView.setText(spannableString);

        mountView.setText(vo.getTotalPoint() + "金币");

        // Clearing before adding stops reloads after a submit from stacking duplicate step rows.
        infoLayout.removeAllViews();
        View v =  LayoutInflater.from(this).inflate(R.layout.item_wall_task_mi_info, null);
        TextView stepView = ViewFindUtil.find(v, R.id.tv_task_info_des);
        TextView rmbView = ViewFindUtil.find(v, R.id.tv_task_info_count);
        TextView nView = ViewFindUtil.find(v, R.id.tv_task_info_n);
        TextView statusView = ViewFindUtil.find(v, R.id.tv_task_info_status);
        View v2 =  LayoutInflater.from(this).inflate(R.layout.item_wall_task_mi_info, null);
        TextView stepView2 = ViewFindUtil.find(v2, R.id.tv_task_info_des);
        TextView rmbView2 = ViewFindUtil.find(v2, R.id.tv_task_info_count);
        TextView nView2 = ViewFindUtil.find(v2, R.id.tv_task_info_n);
        TextView statusView2 = ViewFindUtil.find(v2, R.id.tv_task_info_status);

        // Type 1 shows both steps not done, and type 2 shows step one done and step two not done.
        // Other types leave the title and status text as inflated.
        if(detailType == 1){
            nameView.setText("添加微信好友");
            statusView.setText("未完成");
            statusView2.setText("未完成");
            statusView.setTextColor(Color.parseColor("#5A5A5A"));
            statusView2.setTextColor(Color.parseColor("#5A5A5A"));
        }else if(detailType == 2){
            nameView.setText("保持好友一周");
            statusView.setText("已完成");
            statusView2.setText("未完成");
            statusView.setTextColor(Color.parseColor("#1FB23F"));
            statusView2.setTextColor(Color.parseColor("#5A5A5A"));
        }
        e.a("hlib", "one " + vo.getPartOnePoint() + " two " + vo.getPartTwoPoint());
        nView.setText("1:");
        stepView.setText(vo.getTaskMessageOne());
        rmbView.setText(vo.getPartOnePoint() + "金币");

        nView2.setText("2:");
        stepView2.setText(vo.getTaskMessageTwo());
        rmbView2.setText(vo.getPartTwoPoint() + "金币");

        infoLayout.addView(v);
        infoLayout.addView(v2);

        attentionView.setText(vo.getAttention());
        // The two reference images load only when both are present. If either is null, neither is
        // loaded.
        if(vo.getPic1() != null && vo.getPic2() != null){
            UIUtil.loadImage(this, vo.getPic1(), addPicView);
            UIUtil.loadImage(this, vo.getPic2(), chatPicView);
        }

        status = vo.getStatus();
        // Status 6 or 4 enables the button as 开始任务 with the theme background. Status 1 and 2
        // disable it with a gray background and the labels 审核中 and 审核通过. Any other value leaves
        // the button as it was.
        if(status.equals("6") || status.equals("4")){
            startView.setClickable(true);
            startView.setEnabled(true);
            startView.setText("开始任务");
            startView.setBackgroundResource(R.drawable.shape_bg_text_theme_corner);
        }else if(status.equals("1")){
            startView.setClickable(false);
            startView.setEnabled(false);
            startView.setText("审核中");
            startView.setBackgroundResource(R.drawable.shape_bg_text_gray_corner);
        }else if(status.equals("2")){
            startView.setClickable(false);
            startView.setEnabled(false);
            startView.setText("审核通过");
            startView.setBackgroundResource(R.drawable.shape_bg_text_gray_corner);
        }
        // Hides both change icons on every render. addPicPath and chatPicPath are not reset here.
        addChangeView.setVisibility(View.GONE);
        chatChangeView.setVisibility(View.GONE);
    }

    @Override
    protected void initListeners() {
        super.initListeners();

        startView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitTask();
            }
        });

        addPicView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picking is allowed only in the same statuses that enable the start button.
                // Request code 100 routes the result to the add-friend picture.
                if(TextUtils.isEmpty(status)) return;
                if(status.equals("6") || status.equals("4")){
                    DeviceHelper.openImagePicker(TaskWeChatDetailActivity.this, 1, 100);
                }
            }
        });
        addChangeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the pick so submitTask will not send until a new image is chosen, and
                // restores the placeholder image.
                addChangeView.setVisibility(View.GONE);
                addPicPath = "";
                addPicView.setImageResource(R.mipmap.ic_add_pic);
            }
        });
        // Same status gate as the add-friend picture, with request code 101 routing the result to
        // the chat picture.
        chatPicView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(TextUtils.isEmpty(status)) return;
                if(status.equals("6") || status.equals("4")){
                    DeviceHelper.openImagePicker(TaskWeChatDetailActivity.this, 1, 101);
                }
            }
        });
        chatChangeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chatChangeView.setVisibility(View.GONE);
                chatPicPath = "";
                chatPicView.setImageResource(R.mipmap.ic_add_pic);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        e.a("hlib", "requestCode " + requestCode + " resultCode " + resultCode);

        // Only result code 1004 is handled, and only the first returned image is used. That image
        // is shown locally, its path is stored, and the change icon is revealed.
        if(requestCode == 100){ //add
            if(resultCode == 1004){
                //添加图片返回
                List<ImageItem> images = (List<ImageItem>) data.getSerializableExtra("extra_result_items");
                if (images != null && images.size() > 0) {
                    ImageItem image = images.get(0);
                    UIUtil.loadLocalImage(this, image.path, addPicView);
                    addChangeView.setVisibility(View.VISIBLE);
                    addPicPath = image.path;
                    e.a("hlib", image.path);
                }
            }
        }else if(requestCode == 101){ //chat
            if(resultCode == 1004){
                //添加图片返回
                List<ImageItem> images = (List<ImageItem>) data.getSerializableExtra("extra_result_items");
                if (images != null && images.size() > 0) {
                    ImageItem image = images.get(0);
                    UIUtil.loadLocalImage(this, image.path, chatPicView);
                    chatChangeView.setVisibility(View.VISIBLE);
                    chatPicPath = image.path;
                    e.a("hlib", image.path);
                }
            }
        }
    }

    private void submitTask(){

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Both paths must be non-empty. The two uploads run one after another on this
                // background thread, and their returned strings are passed to doFansTask.
                if(!TextUtils.isEmpty(addPicPath) && !TextUtils.isEmpty(chatPicPath)){
                    String addFile = DeviceHelper.uploadFile(addPicPath);
                    String chatFile = DeviceHelper.uploadFile(chatPicPath);

                    ApiClient.doFansTask("addFun", detailId, addFile, chatFile, new DefaultRequestListener(TaskWeChatDetailActivity.this){
                        @Override
                        public void onSuccess(Call call, Object result) {
                            super.onSuccess(call, result);
                            // Reloading re-runs showDetail with the server's new status, which
                            // then sets the button state.
                            loadDetail();
                        }
                    });
                }else{
                    h.a("请先选择两张图片");
                }
            }
        }).start();

    }

    @Override
    protected void onStop() {
        super.onStop();

        // Sent each time the activity stops, not only when it finishes, so receivers also get it
        // when another full-screen activity covers this one.
        BroadcastSender.sendAction(this, "ACTION_WECHAT_FINISH");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_task_we_chat_detail;
    }

    @Override
    protected String getTitleName() {
        return "任务详情";
    }
}
