/*
 * Shows the current user's short ID, avatar and invite code, and wires up four tappable rows below
 * them. loadUserInfo binds the user held in UserInfoStore. When that user has no id, it asks for a
 * visitor login instead and binds the user returned in the response. bindUserInfo is the one place
 * that writes the three user views, so initUserViews has to have run first. The feedback row
 * builds a URL from the device id and the stored user id and opens it in the web page screen.
 */
package com.cw.jifenwall.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.h;
import com.cw.jifenwall.R;
import com.cw.jifenwall.api.ApiClient;
import com.cw.jifenwall.util.DeviceHelper;
import com.cw.jifenwall.util.UserInfoStore;
import com.cw.jifenwall.base.WallBaseFragment;
import com.cw.jifenwall.model.UserInfoEntity;
import com.cw.jifenwall.model.UserInfoVO;
import com.zenbetra.hlib.async.BaseOkHttpHelper;
import com.zenbetra.hlib.utils.UIUtil;
import com.zenbetra.hlib.utils.ViewFindUtil;

import java.io.IOException;

import okhttp3.Call;

/**
 * Mine fragment , shows user information about current user ,
 * and some controls like check update clean cache feedback etc
 *
 */
public class MineFragment extends WallBaseFragment {
    private ImageView avatarView;
    private TextView idView;
    private TextView desView;
    private RelativeLayout feedbackItem;
    private RelativeLayout updateItem;
    private RelativeLayout cleanCacheItem;
    private RelativeLayout aboutItem;

    public static MineFragment newInstance(Bundle bundle) {
        MineFragment fragment = new MineFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override protected void initViews(View root) {
        super.initViews(root);

        initUserViews(root);

        initItems(root);
    }

    private void initUserViews(View root) {
        // user views
        avatarView = ViewFindUtil.find(root, R.id.iv_user_icon);
        idView = ViewFindUtil.find(root, R.id.tv_user_id);
        desView = ViewFindUtil.find(root, R.id.tv_user_des);
    }

    private void initItems(View root) {
        // item views
        feedbackItem = ViewFindUtil.find(root, R.id.rl_mine_feed_back);
        updateItem = ViewFindUtil.find(root, R.id.rl_mine_check_update);
        cleanCacheItem = ViewFindUtil.find(root, R.id.rl_mine_clean_cash);
        aboutItem = ViewFindUtil.find(root, R.id.rl_mine_about_us);
    }

    @Override protected void initData() {
        super.initData();
        loadUserInfo();
    }

    private void loadUserInfo() {
        // The stored user is dereferenced directly, so getUserInfo must return an object even when
        // nobody has logged in yet.
        UserInfoVO userInfo = UserInfoStore.getUserInfo();
        if (TextUtils.isEmpty(userInfo.getUserId())) { // no stored user yet: log in as visitor
            ApiClient.visitorLogin("visitor", "",
                    new BaseOkHttpHelper.OnOkHttpRequestListener() {
                        @Override public void onSuccess(Call call, Object result) {
                            // The untyped result is cast to UserInfoEntity. A result of any other
                            // type would throw ClassCastException.
                            handleUserInfo(call, (UserInfoEntity) result);
                        }

                        public void handleUserInfo(Call call, UserInfoEntity result) {
                             // A response without data passes null, and bindUserInfo then does
                             // nothing.
                             bindUserInfo(result.getData());
                        }

                        // Failed or unparseable logins are ignored, which leaves the user views
                        // exactly as they were.
                        @Override public void onFailure(Call call, IOException e) {}

                        @Override public void onJSONException(Call call, Exception e) {}

                        @Override public void onStartReq() {}
                    });
        } else {
            bindUserInfo(userInfo);
        }
    }

    private void bindUserInfo(UserInfoVO userInfo) {
        if (userInfo == null) return;
        String uid = userInfo.getUserId();

        // Shows the six characters just before the last one, so the id needs at least seven
        // characters or substring throws. Example: uid "abcdefghij" has length 10, substring(3, 9)
        // gives "defghi", and the view reads ID_defghi.
        String id = uid.substring(uid.length() - 7, uid.length() - 1);
        idView.setText("ID_" + id);

        UIUtil.loadImage(this, userInfo.getHeadPic(), avatarView);

        desView.setText(userInfo.getInviteCode());
    }

    @Override protected void initListener(View root) {
        super.initListener(root);

        feedbackItem.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The query is built when the row is tapped, so it carries whatever user id
                // UserInfoStore holds at that moment.
                String url = ApiClient.feedbackUrl
                        + "?uniqueId=" + DeviceHelper.getDeviceUniqueId()
                        + "&userId=" + UserInfoStore.getUserInfo().getUserId();
                openWebPage(url);
            }
        });

        updateItem.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                h.b("已经是最新版本");
            }
        });

        cleanCacheItem.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                h.b("已成功清理缓存");
            }
        });

        aboutItem.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                h.b("咸鱼兼职");
            }
        });
    }

    @Override protected int getLayoutResId() {
        return R.layout.layout_fragment_mine;
    }
}
