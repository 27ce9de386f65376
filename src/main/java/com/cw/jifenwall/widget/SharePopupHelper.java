/*
 * Shows a full-screen share popup built around an invite poster. loadInviteInfo fetches invite
 * data and hands the picture, link, invite code, income and share text to generateShareImage. That
 * method renders the poster on a background thread, then on the UI thread shows it, opens the
 * popup over distView and calls onImageReady. Each share button dismisses the popup and sends the
 * saved poster file through JShare with the caller's PlatActionListener. shareImagePath and
 * shareText are the state that links generation to the click handler.
 */
package com.cw.jifenwall.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.jiguang.share.android.api.JShareInterface;
import cn.jiguang.share.android.api.PlatActionListener;
import cn.jiguang.share.android.api.ShareParams;
import cn.jiguang.share.qqmodel.QQ;
import cn.jiguang.share.qqmodel.QZone;
import cn.jiguang.share.wechat.Wechat;
import cn.jiguang.share.wechat.WechatMoments;

import com.blankj.utilcode.util.h;
import com.cw.jifenwall.R;
import com.cw.jifenwall.activities.LoginActivity;
import com.cw.jifenwall.api.ApiClient;
import com.cw.jifenwall.api.DefaultRequestListener;
import com.cw.jifenwall.base.WallBaseActivity;
import com.cw.jifenwall.model.InviteInfoEntity;
import com.cw.jifenwall.model.InviteInfoVO;
import com.cw.jifenwall.util.PosterGenerator;
import com.zenbetra.hlib.utils.UIUtil;
import com.zenbetra.hlib.utils.ViewFindUtil;

import java.io.IOException;

import okhttp3.Call;

public class SharePopupHelper implements View.OnClickListener{

    /**
     * Created once in the constructor and reused for every show and dismiss.
     */
    private PopupWindow popupWindow;
    private ShareCallback callback;
    private PlatActionListener listener;

    private View contentView;
    /**
     * Computed before bindViews runs, because bindViews copies them into the poster's layout
     * params.
     */
    private int imageWidth;
    private int imageHeight;
    /**
     * Written by the background poster thread and read in onClick. It stays null until a poster
     * has been generated, and the share buttons then report missing data.
     */
    private String shareImagePath;
    private String shareText;
    private ImageView shareImageView;
    private LinearLayout qqFriendLayout;
    private LinearLayout qqRoomLayout;
    private LinearLayout wechatFriendLayout;
    private LinearLayout wechatMomentsLayout;
    private RelativeLayout rootLayout;
    private ImageView closeView;

    private Context context;

    public SharePopupHelper(Context context, PlatActionListener listener, ShareCallback callback) {

        this.listener = listener;
        this.callback = callback;
        this.context = context;

        contentView = LayoutInflater.from(context).inflate(R.layout.layout_pop_share_image, null);

        //宽度为屏幕宽度的80%
        imageWidth = (int)(context.getResources().getDisplayMetrics().widthPixels*0.8);

        //高度为宽度的1.6倍
        imageHeight = (int)(imageWidth*1.6);

        // Must come after the size calculation above, or the poster view would get zero width and
        // height.
        bindViews(contentView);

        //自己占满
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // MATCH_PARENT in both directions lets the window cover the screen, while bindViews
        // centres the poster block inside it.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        popupWindow.setOutsideTouchable(true);
        //设置可以点击
        popupWindow.setTouchable(true);
        //设置可以获取焦点
        popupWindow.setFocusable(true);
    }

    private void bindViews(View rootView){

        rootLayout = ViewFindUtil.find(rootView,R.id.rl_share_all);

        shareImageView  = ViewFindUtil.find(rootView,R.id.iv_share_image);

        qqFriendLayout = ViewFindUtil.find(rootView,R.id.ll_share_qq_f);
        qqRoomLayout = ViewFindUtil.find(rootView,R.id.ll_share_qq_room);
        wechatFriendLayout = ViewFindUtil.find(rootView,R.id.ll_share_wei_f);
        wechatMomentsLayout = ViewFindUtil.find(rootView,R.id.ll_share_wei_moments);

        closeView = ViewFindUtil.find(rootView,R.id.iv_share_close);

        // These casts require the poster view and rl_share_all to sit inside RelativeLayout
        // parents in layout_pop_share_image.
        RelativeLayout.LayoutParams shareImageParam = (RelativeLayout.LayoutParams)shareImageView.getLayoutParams();
        shareImageParam.width = imageWidth;
        shareImageParam.height = imageHeight;
        shareImageParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        shareImageView.setLayoutParams(shareImageParam);

        // The block is as wide as the poster, so the share buttons line up under it. Its height
        // wraps its content, and it is centred in the full-screen window.
        RelativeLayout.LayoutParams rootParam = (RelativeLayout.LayoutParams)rootLayout.getLayoutParams();
        rootParam.width = imageWidth;
        rootParam.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        rootParam.addRule(RelativeLayout.CENTER_IN_PARENT);
        rootLayout.setLayoutParams(rootParam);

        qqFriendLayout.setOnClickListener(this);
        qqRoomLayout.setOnClickListener(this);
        wechatFriendLayout.setOnClickListener(this);
        wechatMomentsLayout.setOnClickListener(this);
        closeView.setOnClickListener(this);
    }

    /**
     * inviteCode and moneyText arrive as finished display text. shareContent is stored at once, so
     * the clipboard text is set even before the poster exists.
     */
    public void generateShareImage(final Activity activity, final View distView, final String headerImageUrl, final String qrCodeUrl, final String inviteCode, final String moneyText, String shareContent){

        shareText = shareContent;

        // createPoster runs on a new thread. All view work is posted back with runOnUiThread,
        // since views may only be touched on the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                shareImagePath = PosterGenerator.createPoster(activity, headerImageUrl,"fish_wall", qrCodeUrl, inviteCode, moneyText);
                // When createPoster returns null, nothing is shown and onImageReady is never
                // called, so a caller waiting on it gets no signal.
                if (shareImagePath != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            //显示图片
                            UIUtil.loadLocalImage(activity,shareImagePath, shareImageView);

                            showPopup(distView);
                            //回调
                            if (callback != null) {
                                callback.onImageReady();
                            }
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * distView is passed on unchanged to the poster step. The popup is shown over it only after
     * both the request and poster generation succeed.
     */
    public void loadInviteInfo(final WallBaseActivity activity, final View distView) {
        ApiClient.getInvitePoint("inviteInfo", new DefaultRequestListener(activity) {
            @Override
            public void onSuccess(Call call, Object result) {
                // The listener delivers the result as Object, so it is cast to InviteInfoEntity
                // here.
                handleInviteInfo(call,(InviteInfoEntity)result);
            }

            public void handleInviteInfo(Call call, InviteInfoEntity result) {
                // The default listener handling runs first, before the invite data is used.
                super.onSuccess(call, result);

                // Any code other than 200 is treated as a logged-out session: LoginActivity opens
                // and the current activity finishes. A 200 response with no data returns without
                // showing anything. The income is passed through String.valueOf with "元" appended.
                if (result.getCode() == 200) {
                    if (result.getData() == null) {
                        return;
                    }
                    InviteInfoVO infoVO = result.getData();
                    String sharePic = infoVO.getSharePic();
                    String qrCode = infoVO.getLink();
                    String inviteCode = infoVO.getInviteCode();
                    String accumulated = String.valueOf(infoVO.getAccumulatedIncome());
                    String shareContent = infoVO.getShareContent();
                    generateShareImage(activity, distView, sharePic, qrCode, "邀请码： " + inviteCode, accumulated+"元", shareContent);
                } else {
                    //登录
                    Intent intent = new Intent(activity, LoginActivity.class);
                    activity.startActivity(intent);
                    activity.finish();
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
     * Ignores a null anchor, and a popup that is already showing, so a repeated ready callback
     * cannot open a second window.
     */
    private void showPopup(View distView){

        if (distView != null && !popupWindow.isShowing()) {
            //获取焦点
            popupWindow.setFocusable(true);
            //显示在distView中央
            popupWindow.showAtLocation(distView, Gravity.CENTER, 0, 0);
            popupWindow.update();
        }
    }

    /**
     * Does nothing when the popup is not showing, so every click branch can call it
     * unconditionally.
     */
    public void dismiss(){

        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // Every share branch dismisses first, so the popup closes even when the client app is
        // missing or no poster exists.
        switch (v.getId()){
            case R.id.iv_share_close:
                //关闭,回调
                dismiss();
                if (callback != null) {
                    callback.onClose();
                }
                break;
            case R.id.ll_share_qq_f:

                dismiss();
                //判断qq客户端
                if(!JShareInterface.isClientValid(QQ.Name)){
                    Toast.makeText(context,"没安装客户端",Toast.LENGTH_SHORT).show();
                    return;
                }

                if (!TextUtils.isEmpty(shareImagePath)) {
                    ShareParams shareParams = new ShareParams();
                    // All four targets use the same share type value and differ only in the
                    // platform name passed to JShareInterface.share.
                    shareParams.setShareType(2);
                    shareParams.setImagePath(shareImagePath);

                    JShareInterface.share(QQ.Name, shareParams, listener);
                }else{
                    Toast.makeText(context,"分享数据缺失",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ll_share_qq_room:
                dismiss();
                //判断qq空间客户端
                if(!JShareInterface.isClientValid(QZone.Name)){
                    Toast.makeText(context,"没安装客户端",Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!TextUtils.isEmpty(shareImagePath)) {
                    ShareParams shareParams = new ShareParams();
                    shareParams.setShareType(2);
                    shareParams.setImagePath(shareImagePath);

                    // Only the QZone and WeChat Moments branches also copy the share text, and
                    // only after a share call has been made.
                    JShareInterface.share(QZone.Name, shareParams, listener);

                    //复制文本
                    copyShareText();
                }else{
                    Toast.makeText(context,"分享数据缺失",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ll_share_wei_f:
                dismiss();
                //判断微信客户端
                if(!JShareInterface.isClientValid(Wechat.Name)){
                    Toast.makeText(context,"没安装客户端",Toast.LENGTH_SHORT).show();
                    return;
                }

                if (!TextUtils.isEmpty(shareImagePath)) {
                    ShareParams shareParams = new ShareParams();
                    shareParams.setShareType(2);
                    shareParams.setImagePath(shareImagePath);

                    JShareInterface.share(Wechat.Name, shareParams, listener);
                }else{
                    Toast.makeText(context,"分享数据缺失",Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.ll_share_wei_moments:
                dismiss();
                //判断微信朋友圈客户端
                if(!JShareInterface.isClientValid(WechatMoments.Name)){
                    Toast.makeText(context,"没安装客户端",Toast.LENGTH_SHORT).show();
                    return;
                }

                if (!TextUtils.isEmpty(shareImagePath)) {
                    ShareParams shareParams = new ShareParams();
                    shareParams.setShareType(2);
                    shareParams.setImagePath(shareImagePath);

                    JShareInterface.share(WechatMoments.Name, shareParams, listener);

                    //复制文本
                    copyShareText();
                }else{
                    Toast.makeText(context,"分享数据缺失",Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * An empty shareText is replaced by the default line and kept, so later copies reuse it.
     */
    private void copyShareText() {
        if (TextUtils.isEmpty(shareText)) {
            shareText = "咸鱼兼职每天都请我吃早饭~~";
        }
        UIUtil.copyText(shareText, context);
        h.b("长按可以直接粘贴分享文案呦~");
    }

    /**
     * onImageReady fires after the poster is displayed and the popup shown. onClose fires only
     * from the close button, never from a share button.
     */
    public interface ShareCallback{
        void onImageReady();
        void onClose();
    }

}
