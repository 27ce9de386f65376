/*
 * Shows the invite screen. One request fetches the user's invite data, which fills the invite
 * code, the point totals and six award amounts, and is kept in fields for the copy and share
 * buttons. initViews binds the views and groups the award views in order, initData starts the
 * request, and initListeners wires the buttons, so the kept strings stay null until a response
 * arrives. A non-200 reply sends the user to LoginActivity and closes this screen. Sharing
 * disables its button while SharePopupHelper builds the share image, and onImageReady enables it
 * again.
 */
package com.cw.jifenwall.activities;

import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.jiguang.share.android.api.PlatActionListener;
import cn.jiguang.share.android.api.Platform;

import com.blankj.utilcode.util.h;
import com.cw.jifenwall.R;
import com.cw.jifenwall.api.ApiClient;
import com.cw.jifenwall.api.DefaultRequestListener;
import com.cw.jifenwall.util.UserInfoStore;
import com.cw.jifenwall.base.WallBaseActivity;
import com.cw.jifenwall.model.InviteInfoEntity;
import com.cw.jifenwall.model.InviteInfoVO;
import com.cw.jifenwall.widget.SharePopupHelper;
import com.zenbetra.hlib.utils.UIUtil;
import com.zenbetra.hlib.utils.ViewFindUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;

public class InviteActivity extends WallBaseActivity {
    /**
     * Filled by fillInviteInfo from the response and read only by the copy and share handlers; the
     * share click refuses to go on while picture, link or code is empty.
     */
    private String sharePic;
    private String inviteLink;
    private String inviteCodeText;
    private String accumulatedIncome;
    private String shareContent;

    private TextView tvInviteCode;
    private TextView tvFriendWard;
    private TextView tvDesMountOne;
    private TextView tvDesMountTwo;
    private TextView tvTaskCount;
    private TextView tvInviteCodeCopy;
    private TextView tvShare;

    private TextView tvAwardOne;
    private TextView tvAwardTwo;
    private TextView tvAwardThree;
    private TextView tvAwardFour;
    private TextView tvAwardFive;
    private TextView tvAwardSix;

    /**
     * Award views in display order; fillAwardPoints writes list entry i into view i, so this order
     * has to match the order of the response list.
     */
    private ArrayList<TextView> awardViews=new ArrayList<>();

    @Override
    protected Integer getTitleBarColor() {
        return Color.WHITE;
    }

    @Override
    protected Integer getTitleTextColor() {
        return ContextCompat.getColor(this, R.color.text_color_black_2A2A2A);
    }

    @Override
    protected Integer getLeftResId() {
        return R.mipmap.ic_arrow_left_black_hlib;
    }

    @Override
    protected String getTitleName() {
        return "邀请好友";
    }

    @Override
    protected Integer getStatusBarColor() {
        return Color.WHITE;
    }

    @Override
    protected String getRightText() {
        return "好友列表";
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.layout_activity_invite;
    }

    @Override
    protected void initViews() {
        super.initViews();

        findTopViews();
        findAwardViews();
    }

    private void findTopViews() {
        tvInviteCode= ViewFindUtil.find(this,R.id.tv_invite_code);
        tvFriendWard=ViewFindUtil.find(this,R.id.tv_invite_friend_ward);
        tvDesMountOne=ViewFindUtil.find(this,R.id.tv_invite_des_mount_one);
        tvDesMountTwo=ViewFindUtil.find(this,R.id.tv_invite_des_mount_two);
        tvTaskCount=ViewFindUtil.find(this,R.id.tv_invite_task_count);
        tvInviteCodeCopy=ViewFindUtil.find(this,R.id.tv_invite_code_copy);
        tvShare=ViewFindUtil.find(this,R.id.tv_invite_share);
    }

    private void findAwardViews() {
        tvAwardOne=ViewFindUtil.find(this,R.id.tv_invite_award_one);
        tvAwardTwo=ViewFindUtil.find(this,R.id.tv_invite_award_two);
        tvAwardThree=ViewFindUtil.find(this,R.id.tv_invite_award_three);
        tvAwardFour=ViewFindUtil.find(this,R.id.tv_invite_award_four);
        tvAwardFive=ViewFindUtil.find(this,R.id.tv_invite_award_five);
        tvAwardSix=ViewFindUtil.find(this,R.id.tv_invite_award_six);

        // Clearing first keeps the list at exactly six entries if the method runs again.
        awardViews.clear();
        awardViews.add(tvAwardOne);
        awardViews.add(tvAwardTwo);
        awardViews.add(tvAwardThree);
        awardViews.add(tvAwardFour);
        awardViews.add(tvAwardFive);
        awardViews.add(tvAwardSix);
    }

    @Override
    protected void initData() {
        super.initData();

        loadInviteInfo();
    }

    private void loadInviteInfo(){
        // Sends the "inviteInfo" request; the failure and JSON-error overrides add nothing to the
        // base listener, so on those paths the views keep their layout text.
        ApiClient.getInvitePoint("inviteInfo", new DefaultRequestListener<InviteInfoEntity>(this) {
            @Override
            public void onSuccess(Call call, InviteInfoEntity entity) {
                super.onSuccess(call, entity);
                if(entity.getCode()==200){
                    // A 200 reply without data leaves the views and the kept fields untouched.
                    if(entity.getData()==null){
                        return;
                    }

                    // The link is stored in UserInfoStore before the views are filled, and this
                    // happens even if fillAwardPoints later skips its list.
                    UserInfoStore.saveShareLink(entity.getData().getLink());

                    fillInviteInfo(entity.getData());
                    fillAwardPoints(entity.getData().getList());
                }else{
                    //未登录
                    openActivity(LoginActivity.class);
                    // Finishing after starting LoginActivity removes this screen from the back
                    // stack, so backing out of login does not return here.
                    finish();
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
     * Copies one response into the views and share fields; the all-point total goes to three
     * views, and taskCount is set inside a sentence, e.g. a count of 3 gives the sentence with 3
     * in its middle.
     */
    private void fillInviteInfo(InviteInfoVO vo){
        tvInviteCode.setText(vo.getInviteCode());
        tvFriendWard.setText(String.valueOf(vo.getAllPoint()));
        tvDesMountOne.setText(String.valueOf(vo.getAllPoint()));
        tvDesMountTwo.setText(String.valueOf(vo.getAllPoint()));

        sharePic=vo.getSharePic();
        inviteLink=vo.getLink();

        tvTaskCount.setText("好友每天有效完成"+String.valueOf(vo.getTaskCount())+"个任务即可拿到当天奖励");

        inviteCodeText=vo.getInviteCode();
        accumulatedIncome=String.valueOf(vo.getAccumulatedIncome());
        shareContent=vo.getShareContent();
    }

    private void fillAwardPoints(ArrayList<InviteInfoVO.ListBean> list){
        // Fills nothing unless the list has exactly as many entries as awardViews, which is six;
        // e.g. a five-entry list returns at once and every award view keeps its layout text.
        if(awardViews.size()!=list.size()){
            return;
        }

        for(int i=0;i<list.size();i++){
            InviteInfoVO.ListBean bean=list.get(i);
            TextView textView=awardViews.get(i);
            textView.setText(String.valueOf(bean.getPoint()));
        }
    }

    @Override
    protected void initListeners() {
        super.initListeners();

        // rl_right comes from the base activity and is wired only when present; it opens the
        // friend list.
        if(rl_right!=null){
            rl_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openActivity(InviteListActivity.class);
                }
            });
        }

        tvInviteCodeCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Copies whatever inviteCodeText holds at tap time, which is the code from the
                // last successful response.
                UIUtil.copyText(inviteCodeText,InviteActivity.this);
                h.b("邀请码复制成功");
            }
        });

        tvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The share image is built from picture, link and code, so all three must be
                // non-empty; shareContent and accumulatedIncome are passed on unchecked.
                if(TextUtils.isEmpty(sharePic)){
                    h.b("数据异常");
                    return;
                }
                if(TextUtils.isEmpty(inviteLink)){
                    h.b("数据异常");
                    return;
                }
                if(TextUtils.isEmpty(inviteCodeText)){
                    h.b("数据异常");
                    return;
                }
                // Disabling blocks a second tap from starting another image build; only
                // onImageReady below turns the button back on.
                tvShare.setEnabled(false);
                tvShare.setClickable(false);

                share();
            }
        });
    }

    private void share(){
        // The platform listener and onClose have empty bodies, so how the share itself ends does
        // not change this screen.
        SharePopupHelper sharePopupHelper=new SharePopupHelper(this, new PlatActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> data) {

            }

            @Override
            public void onError(Platform platform, int action, int errorCode, Throwable error) {

            }

            @Override
            public void onCancel(Platform platform, int action) {

            }
        }, new SharePopupHelper.ShareCallback() {
            @Override
            public void onClose() {

            }

            @Override
            public void onImageReady() {
                tvShare.setEnabled(true);
                tvShare.setClickable(true);
            }
        });

        // The code gets a label prefix and the income a unit suffix before both are handed to the
        // image builder, with tvShare given as the view it works with.
        sharePopupHelper.generateShareImage(this,tvShare,sharePic,inviteLink,"邀请码： "+inviteCodeText,accumulatedIncome+"元",shareContent);
    }
}
