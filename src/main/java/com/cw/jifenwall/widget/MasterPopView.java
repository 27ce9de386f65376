/*
 * Update prompt overlay. checkUpdate asks the server for the latest version and compares its
 * versionCode with the built-in code version. If the server's version is newer, it fills in the
 * description, wires the two buttons for an optional (type "1") or forced (type "2") update, sets
 * WallApplication.forceUpdate to match, and makes the view visible. Both update buttons check, and
 * if needed request, write-external-storage permission before calling ApiClient.startDownload. The
 * click listeners read the version fields stored by the latest response at the moment they are
 * tapped.
 */
package com.cw.jifenwall.widget;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Process;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.h;
import com.cw.jifenwall.R;
import com.cw.jifenwall.WallApplication;
import com.cw.jifenwall.api.ApiClient;
import com.cw.jifenwall.model.VersionInfoEntity;
import com.cw.jifenwall.model.VersionInfoVO;
import com.zenbetra.hlib.async.BaseOkHttpHelper;
import com.zenbetra.hlib.base.BaseActivity;
import com.zenbetra.hlib.utils.PermissionUtil;
import com.zenbetra.hlib.utils.ViewFindUtil;

import java.io.IOException;

import okhttp3.Call;

public class MasterPopView extends RelativeLayout{
    public MasterPopView(Context context) {
        super(context);
        initView(context);
    }

    public MasterPopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MasterPopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Views from layout_pop_update. chooseLayout holds the cancel and confirm buttons and is
     * hidden once a forced download starts.
     */
    private TextView updateDesView;
    private TextView cancelView;
    private TextView confirmView;

    private LinearLayout chooseLayout;
    private RelativeLayout allLayout;

    /**
     * Filled from the latest server response. Every listener reads these fields when tapped, so a
     * later checkUpdate changes what an earlier listener downloads.
     */
    private int versionCode;
    private String versionName;
    private String updateType;
    private String downloadUrl;
    private String updateDes;

    private void initView(Context context){
        View rootView =  LayoutInflater.from(context).inflate(R.layout.layout_pop_update, this, false);
        addView(rootView);

        updateDesView = ViewFindUtil.find(rootView,R.id.tv_update_des);
        cancelView = ViewFindUtil.find(rootView,R.id.tv_update_cancel);
        confirmView = ViewFindUtil.find(rootView,R.id.tv_update_confirm);

        chooseLayout = ViewFindUtil.find(rootView,R.id.ll_update_choose);

        allLayout = ViewFindUtil.find(rootView,R.id.relative_update_all);
        // The empty listener makes the full-size layout clickable, so taps on the overlay are
        // consumed instead of reaching the views underneath.
        allLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * showError selects a user-started check. Only then are network and data errors, and the
     * already-latest result, reported through h.b; a silent check stays quiet in all three cases.
     * When permission has to be requested, the activity is cast to BaseActivity, so callers must
     * pass one.
     */
    public void checkUpdate(final Activity activity, final boolean showError){

        ApiClient.getRecentVersion("update", new BaseOkHttpHelper.OnOkHttpRequestListener<VersionInfoEntity>() {
            @Override
            public void onStartReq() {

            }

            @Override
            public void onSuccess(Call call, VersionInfoEntity result) {
                applyVersionInfo(call, result);
            }
            @Override
            public void onFailure(Call call, IOException e) {
                if (showError) {
                    h.b("网络状态不佳,请稍后重试!");
                }
            }
            public void applyVersionInfo(Call call, VersionInfoEntity result){
                VersionInfoVO versionInfoVO = result.getData();
                // A response without data leaves the popup in whatever state it already had.
                if (versionInfoVO == null) {
                    return;
                }
                versionCode = versionInfoVO.getVersionCode();
                //代码版本
                int codeVersion = 209;
                // An update is offered only when the server's code is strictly greater. For
                // example, server 210 against 209 shows the prompt, while 209 or lower goes to the
                // else branch.
                if (codeVersion < versionCode) {

                    versionName = versionInfoVO.getVersionName();
                    updateType = versionInfoVO.getUpdateType();
                    downloadUrl = versionInfoVO.getUrl();
                    updateDes = versionInfoVO.getDes();
                    updateDesView.setText(updateDes);
                    // "1" is an optional update and "2" a forced one. Any other value still sets
                    // the description and shows the popup, but this call wires no button
                    // listeners.
                    if (updateType.equals("1")) {
                        //普通更新
                        WallApplication.forceUpdate = false;
                        cancelView.setText("下次再说");
                        confirmView.setText("立即更新");
                        cancelView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //关闭弹窗
                                hide();
                            }
                        });
                        confirmView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //判断读写权限
                                PermissionUtil.checkPermissionSingle(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionUtil.CheckPermissionSingleCallBack() {
                                    @Override
                                    public void onCheckGranted(String[] grantedPermissions) {
                                        //下载
                                        ApiClient.startDownload(
                                                activity,
                                                downloadUrl,
                                                100,
                                                "咸鱼兼职",
                                                "salted_fish"+versionName+"_"+versionCode+".apk");
                                        //关闭弹窗
                                        hide();
                                    }

                                    @Override
                                    public void onCheckDented(String[] dentedPermissions) {
                                        //申请权限
                                        PermissionUtil.requestPermissionSingle((BaseActivity) activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionUtil.RequestPermissionSingleCallBack() {
                                            @Override
                                            public void onRequestGranted(String[] grantedPermissions) {
                                                //下载
                                                ApiClient.startDownload(
                                                        activity,
                                                        downloadUrl,
                                                        100,
                                                        "咸鱼兼职",
                                                        "salted_fish"+versionName+"_"+versionCode+".apk");
                                                //关闭弹窗
                                                hide();
                                            }

                                            @Override
                                            public void onRequestDented(String[] dentedPermissions) {
                                                // In optional mode a denied permission closes the
                                                // popup, so the user carries on with the current
                                                // version.
                                                h.b("请同意下载权限~");
                                                //关闭弹窗
                                                hide();
                                            }
                                        });
                                    }
                                });

                            }
                        });
                    }else if (updateType.equals("2")) {
                        //强制更新
                        WallApplication.forceUpdate = true;
                        cancelView.setText("关闭App");
                        confirmView.setText("立即更新");
                        // In forced mode cancel does not dismiss the prompt for good: after
                        // hiding, it ends the app's own process, so the user cannot use the app
                        // without updating.
                        cancelView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //关闭弹窗
                                hide();
                                //杀死进程
                                Process.killProcess(Process.myPid());
                            }
                        });
                        confirmView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //判断读写权限
                                PermissionUtil.checkPermissionSingle(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionUtil.CheckPermissionSingleCallBack() {
                                    @Override
                                    public void onCheckGranted(String[] grantedPermissions) {
                                        //下载
                                        ApiClient.startDownload(
                                                activity,
                                                downloadUrl,
                                                100,
                                                "咸鱼兼职",
                                                "salted_fish"+versionName+"_"+versionCode+".apk");
                                        //更新提示,不能关闭弹窗
                                        chooseLayout.setVisibility(View.GONE);
                                        updateDesView.setText("正在更新,请稍后~");
                                    }

                                    @Override
                                    public void onCheckDented(String[] dentedPermissions) {
                                        //申请权限
                                        PermissionUtil.requestPermissionSingle((BaseActivity) activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionUtil.RequestPermissionSingleCallBack() {
                                            @Override
                                            public void onRequestGranted(String[] grantedPermissions) {
                                                //下载
                                                ApiClient.startDownload(
                                                        activity,
                                                        downloadUrl,
                                                        100,
                                                        "咸鱼兼职",
                                                        "salted_fish"+versionName+"_"+versionCode+".apk");
                                                //更新提示,不能关闭弹窗
                                                chooseLayout.setVisibility(View.GONE);
                                                updateDesView.setText("正在更新,请稍后~");
                                            }

                                            @Override
                                            public void onRequestDented(String[] dentedPermissions) {
                                                // In forced mode a denied permission leaves the
                                                // popup and its buttons in place, so the user can
                                                // tap update again.
                                                h.b("请同意下载权限");
                                            }
                                        });
                                    }
                                });
                            }
                        });
                    }
                    //显示
                    setVisibility(VISIBLE);
                }else{
                    // A silent check leaves the view's visibility unchanged when no update exists.
                    if (showError) {
                        h.b("已经是最新版本!");
                        hide();
                    }
                }
            }
            @Override
            public void onJSONException(Call call, Exception e) {
                if (showError) {
                    h.b("数据异常,请稍后重试!");
                }
            }
        });
    }

    /**
     * GONE, unlike INVISIBLE, also removes the overlay from layout.
     */
    public void hide(){
        setVisibility(GONE);
    }
}
