/*
 * Builds the user's "mine" screen: a header, inflated into a pull-to-refresh list, shows the
 * user's name, avatar, invite code, point and balance figures, a banner carousel and shortcut rows
 * to other screens. initData fires four independent requests: visitor login, personal resources,
 * banners and message status. Each callback writes straight into the header views, so those views
 * must be bound in initViews before any request returns. The same initData runs again on
 * pull-to-refresh and whenever the broadcast receiver sees login, logout, task, invite-binding or
 * network-connected events. That receiver is registered while the views are built and removed in
 * onDestroy, and banner cycling follows the fragment's pause and resume.
 */
package com.cw.jifenwall.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.e;
import com.cw.jifenwall.R;
import com.cw.jifenwall.api.ApiClient;
import com.cw.jifenwall.api.DefaultRequestListener;
import com.cw.jifenwall.activities.EarningListActivity;
import com.cw.jifenwall.activities.InviteActivity;
import com.cw.jifenwall.activities.InviteListActivity;
import com.cw.jifenwall.activities.MessageActivity;
import com.cw.jifenwall.activities.SettingActivity;
import com.cw.jifenwall.activities.SignedActivity;
import com.cw.jifenwall.activities.UserInfoActivity;
import com.cw.jifenwall.activities.WithdrawCashActivity;
import com.cw.jifenwall.adapter.WallTaskAdapter;
import com.cw.jifenwall.util.ActivityNavigator;
import com.cw.jifenwall.util.DeviceHelper;
import com.cw.jifenwall.util.InputValidator;
import com.cw.jifenwall.util.UserInfoStore;
import com.cw.jifenwall.base.WallBaseActivity;
import com.cw.jifenwall.base.WallBaseFragment;
import com.cw.jifenwall.model.BannerEntity;
import com.cw.jifenwall.model.BannerVO;
import com.cw.jifenwall.model.MessageStatusEntity;
import com.cw.jifenwall.model.PersonPropertyEntity;
import com.cw.jifenwall.model.PersonPropertyVO;
import com.cw.jifenwall.model.UserInfoEntity;
import com.cw.jifenwall.model.UserInfoVO;
import com.zenbetra.hlib.async.BaseOkHttpHelper;
import com.zenbetra.hlib.utils.UIUtil;
import com.zenbetra.hlib.utils.ViewFindUtil;
import com.zenbetra.hlib.views.banner.BannerView;
import com.zenbetra.hlib.views.recycler.IRecyclerView;
import com.zenbetra.hlib.views.recycler.OnRefreshListener;
import com.zenbetra.hlib.views.recycler.views.ClassicLoadMoreFooterView;
import com.zenbetra.hlib.views.recycler.views.ClassicRefreshHeaderView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;

/**
 * Every view field below is assigned once in initViews and then dereferenced by initListener,
 * onClick and the network callbacks, so initViews has to run first.
 */
public class WallMineFragment extends WallBaseFragment implements View.OnClickListener {
    private RelativeLayout messageLayout, settingLayout;
    private ImageView userIconView;
    private TextView userIdView, userDescView;
    private TextView todayCoinView, haveMoneyView, getMoneyView;

    private RelativeLayout earnDetailLayout, withdrawCashLayout, recruitLayout, discipleLayout, signedLayout, shareLayout;

    private RelativeLayout newManLayout, earnGuideLayout, awardFeedbackLayout, businessCooperationLayout;

    /**
     * Unread-message marker, toggled by the message status request.
     */
    private ImageView messageTipView;
    private IRecyclerView recyclerView;
    private ClassicLoadMoreFooterView loadMoreFooterView;
    private WallTaskAdapter taskAdapter;
    private BannerView bannerView;
    /**
     * Built in initBanner and passed to the banner view each time new banner data arrives.
     */
    private BannerView.ImageCycleViewListener listener;
    /**
     * Holds the invite code shown last; it starts empty and changes only when a profile with a
     * non-empty code is displayed, and it is the text the description click copies.
     */
    private String inviteCode="";

    /**
     * Handed to the task adapter by reference, so the adapter sees whatever this same list object
     * holds.
     */
    private ArrayList<HashMap<String, Object>> taskList = new ArrayList<>();
    /**
     * Image URLs for the banner, rebuilt from bannerItems in the same order, so a click position
     * from the banner indexes directly into bannerItems.
     */
    private ArrayList<String> bannerLinks = new ArrayList<>();
    private ArrayList<BannerVO.ListBean> bannerItems = new ArrayList<>();

    /**
     * Standard fragment factory: arguments go through setArguments so they survive the fragment
     * being recreated.
     */
    public static WallMineFragment newInstance(Bundle args) {
        WallMineFragment fragment = new WallMineFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        // Inflated with no parent because the header is not placed in the fragment's own layout;
        // initRecycler attaches it as the list's header view.
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_header_wall_mine, null);
        bindUserViews(headerView);
        bindEarnViews(headerView);
        bindActionViews(headerView);
        initBanner(headerView);
        // Needs headerView already bound, since it adds that view as the list header.
        initRecycler(view, headerView);
        // Registered on the host activity; the matching unregister happens in onDestroy.
        registerRefreshReceiver();
    }

    private void initBanner(final View headerView) {
        bannerView = ViewFindUtil.find(headerView, R.id.banner_mine_wall);
        bannerView.setFocusDrawableId(R.mipmap.ic_banner_dot_focus);
        bannerView.setUnFocusDrawableId(R.mipmap.ic_banner_dot_unfocus);
        bannerView.setDuration(3000);
        bannerView.setBannerGravity(1);
        // Both scales are 26/150, about 0.173, so focused and unfocused dots use the same ratio.
        bannerView.setImageScale((float) (26.0 / 150));
        bannerView.setFocusScale((float) (26.0 / 150));
        UIUtil.autoSizeViewBaseOnWidth(getActivity(), bannerView, 750, 750, 130);
        listener = new BannerView.ImageCycleViewListener() {
            @Override
            public void onImageClick(int which, View imageView) {
                e.a("hlib", " position " + which);
                // which indexes bannerItems, which lines up with the URL list set on the banner
                // because both are filled in the same loop order.
                ActivityNavigator.navigate((WallBaseActivity) getActivity(),"1",bannerItems.get(which).getAction());
            }

            @Override
            public void displayImage(String imageURL, ImageView imageView) {
                // Uses the fragment's activity at display time rather than a stored context.
                UIUtil.loadImage(WallMineFragment.this.getActivity(), imageURL, imageView);
            }
        };
    }

    private void initRecycler(View rootView, View headerView) {
        recyclerView = ViewFindUtil.find(rootView, R.id.rv_recycler_wall_mine);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        // Only pull-to-refresh is enabled; load-more stays off, though the footer is still
        // installed so its status can be set.
        recyclerView.setLoadMoreEnabled(false);
        recyclerView.setRefreshEnabled(true);
        recyclerView.addHeaderView(headerView);
        recyclerView.setRefreshHeaderView(new ClassicRefreshHeaderView(getActivity()));
        recyclerView.setLoadMoreFooterView(new ClassicLoadMoreFooterView(getActivity()));
        // Kept so the refresh listener can hide the footer before reloading.
        loadMoreFooterView = (ClassicLoadMoreFooterView) recyclerView.getLoadMoreFooterView();
        taskAdapter = new WallTaskAdapter(getActivity(), taskList, 1);
        recyclerView.setIAdapter(taskAdapter);
    }

    private void bindUserViews(View headerView) {
        messageLayout = ViewFindUtil.find(headerView, R.id.rl_mine_message);
        settingLayout = ViewFindUtil.find(headerView, R.id.rl_mine_setting);

        messageTipView = ViewFindUtil.find(headerView, R.id.iv_message_tip);
        userIconView = ViewFindUtil.find(headerView, R.id.iv_user_icon);
        userIdView = ViewFindUtil.find(headerView, R.id.tv_user_id);
        userDescView = ViewFindUtil.find(headerView, R.id.tv_user_des);
        todayCoinView = ViewFindUtil.find(headerView, R.id.tv_user_today_coin);
        haveMoneyView = ViewFindUtil.find(headerView, R.id.tv_user_have_money);
        getMoneyView = ViewFindUtil.find(headerView, R.id.tv_user_get_money);
    }

    private void bindEarnViews(View headerView) {
        earnDetailLayout = ViewFindUtil.find(headerView, R.id.rl_user_earn_detail);
        withdrawCashLayout = ViewFindUtil.find(headerView, R.id.rl_user_withdraw_cash);
        recruitLayout = ViewFindUtil.find(headerView, R.id.rl_user_recruit);
        discipleLayout = ViewFindUtil.find(headerView, R.id.rl_user_disciple);
        signedLayout = ViewFindUtil.find(headerView, R.id.rl_user_signed);
        shareLayout = ViewFindUtil.find(headerView, R.id.rl_user_share);
    }


    private void bindActionViews(View headerView) {
        newManLayout = ViewFindUtil.find(headerView, R.id.rl_user_new_man);
        earnGuideLayout = ViewFindUtil.find(headerView, R.id.rl_user_earn_guide);
        awardFeedbackLayout = ViewFindUtil.find(headerView, R.id.rl_user_award_feedback);
        businessCooperationLayout = ViewFindUtil.find(headerView, R.id.rl_user_business_cooperation);

    }


    @Override
    protected void initData() {
        super.initData();
        // The four loads are independent and unordered; only loadPersonProperty's callbacks stop
        // the refresh spinner, so a pull-to-refresh ends when that request finishes, whatever the
        // others do.
        loadUserInfo();
        loadPersonProperty();
        loadBanner();
        loadMessageStatus();
    }

    private void loadMessageStatus() {
        ApiClient.getMessageStatus("messageStatus", new BaseOkHttpHelper.OnOkHttpRequestListener() {
            @Override
            public void onStartReq() {

            }

            @Override
            public void onSuccess(Call call, Object response) {
                // The raw response is cast to the entity type this endpoint is expected to return.
                handleMessageStatus(call, (MessageStatusEntity) response);
            }

            public void handleMessageStatus(Call call, MessageStatusEntity messageStatusEntity) {

                // Only the exact flag "1" shows the marker; any other value hides it with
                // INVISIBLE, which keeps its layout space.
                if (messageStatusEntity.getData().getFlag().equals("1")) {
                    messageTipView.setVisibility(View.VISIBLE);
                } else {
                    messageTipView.setVisibility(View.INVISIBLE);
                }
            }

            // Failures leave the marker in whatever state the previous request set.
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onJSONException(Call call, Exception e) {

            }
        });
    }

    private void loadBanner() {
        ApiClient.getBanner("banner", "1", new BaseOkHttpHelper.OnOkHttpRequestListener() {
            @Override
            public void onStartReq() {

            }

            @Override
            public void onSuccess(Call call, Object response) {
                handleBanner(call, (BannerEntity) response);
            }

            public void handleBanner(Call call, BannerEntity bannerEntity) {
                // When data is null the previous banner contents stay untouched.
                if (bannerEntity.getData() != null) {
                    BannerVO bannerVO = bannerEntity.getData();
                    // Both lists are cleared before the rebuild so they keep the same size and
                    // order; appending without clearing would shift click positions away from the
                    // displayed images.
                    bannerLinks.clear();
                    bannerItems.clear();
                    bannerItems.addAll(bannerVO.getList());
                    for (int i = 0; i < bannerItems.size(); i++) {
                        bannerLinks.add(bannerItems.get(i).getLink());
                    }
                    bannerView.setImageResources(bannerLinks, listener);
                    // A single image, or none, is shown without cycling; onResume applies the same
                    // more-than-one rule.
                    if (bannerLinks.size() > 1) {
                        bannerView.startImageCycle();
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onJSONException(Call call, Exception e) {

            }
        });
    }

    private void loadUserInfo() {
        ApiClient.visitorLogin("visitor", "", new DefaultRequestListener(getActivity()) {
            @Override
            public void onSuccess(Call call, Object response) {
                handleUserInfo(call, (UserInfoEntity) response);
            }

            public void handleUserInfo(Call call, UserInfoEntity userInfoEntity) {
                // Because onSuccess is overridden, DefaultRequestListener's own success handling
                // runs only through this explicit call.
                super.onSuccess(call, userInfoEntity);
                if (userInfoEntity.getCode() == 200) {
                    // Saved before display so the failure paths below and onClick's web links can
                    // read the latest profile from the store.
                    UserInfoStore.saveUserInfo(userInfoEntity.getData());
                    showUserInfo(userInfoEntity.getData());
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                super.onFailure(call, e);
                // On network or parse failure the screen falls back to the locally stored profile,
                // which showUserInfo ignores if it is null.
                showUserInfo(UserInfoStore.getUserInfo());
            }

            @Override
            public void onJSONException(Call call, Exception e) {
                super.onJSONException(call, e);
                showUserInfo(UserInfoStore.getUserInfo());
            }
        });
    }

    /**
     * Chooses the displayed name in priority order: nickname, formatted phone, shortened user id,
     * then shortened device id.
     */
    private void showUserInfo(UserInfoVO userInfoVO) {
        if (userInfoVO != null) {
            if(!TextUtils.isEmpty(userInfoVO.getNickName())){
                userIdView.setText(userInfoVO.getNickName());
            }else if (!TextUtils.isEmpty(userInfoVO.getPhone())) {
                userIdView.setText(InputValidator.formatPhone(userInfoVO.getPhone()));
            }else if (!TextUtils.isEmpty(userInfoVO.getUserId())) {
                String userId = userInfoVO.getUserId();
                // Takes six characters ending one before the last. For a ten-character id
                // "abcdefghij", substring(3, 9) gives "defghi", shown as "ID_defghi".
                String shortId = userId.substring(userId.length()-7,userId.length()-1);
                userIdView.setText("ID_"+shortId);
            }else{
                // Same six-character slice as above, but shown without the "ID_" prefix.
                String userId = DeviceHelper.getDeviceUniqueId();
                String shortId = userId.substring(userId.length()-7,userId.length()-1);
                userIdView.setText(shortId);

            }

            // With no avatar URL, the icon keeps whatever image it already had.
            if (!TextUtils.isEmpty(userInfoVO.getHeadPic())) {
                UIUtil.loadRoundImage(getActivity(), userInfoVO.getHeadPic(), userIconView);
            }
            if (!TextUtils.isEmpty(userInfoVO.getInviteCode())) {
                inviteCode = userInfoVO.getInviteCode();
                // Two colour spans split at the end of the label. For code "AB12", the label "邀请码:
                // AB12  " has 11 characters and gets the first colour over 0 to 11, while the
                // appended "点击复制" takes 11 to 15.
                String normalInviteCode = "邀请码: "+inviteCode+"  ";
                String colorInviteCode = normalInviteCode+"点击复制";
                SpannableString spannableString = new SpannableString(colorInviteCode);
                spannableString = UIUtil.setTextColorSize(spannableString, Color.parseColor("#FF7600"), 12, 0, normalInviteCode.length());
                spannableString = UIUtil.setTextColorSize(spannableString, Color.parseColor("#FC592D"), 12, normalInviteCode.length(), colorInviteCode.length());
                userDescView.setText(spannableString);

                userDescView.setVisibility(View.VISIBLE);
            } else {
                // GONE hides the line entirely, so the copy click cannot fire without a code.
                userDescView.setVisibility(View.GONE);
            }

        }
    }

    private void loadPersonProperty() {
        ApiClient.getPersonalResource("person", new DefaultRequestListener(getActivity()) {
            @Override
            public void onSuccess(Call call, Object response) {
                handlePersonProperty(call, (PersonPropertyEntity) response);
            }

            // Same explicit super call as in loadUserInfo, for the base listener's success
            // handling.
            public void handlePersonProperty(Call call, PersonPropertyEntity personPropertyEntity) {
                super.onSuccess(call, personPropertyEntity);
                if (personPropertyEntity.getCode() == 200) {
                    PersonPropertyVO personPropertyVO = personPropertyEntity.getData();
                    showPersonProperty(personPropertyVO);
                } else {
                    // A non-200 code leaves the figures as they were instead of showing dashes.
                    e.a("hlib", " code " + personPropertyEntity.getCode() + " msg " + personPropertyEntity.getMessage());
                }
                // Runs after both branches so the pull-to-refresh spinner always stops on a
                // response.
                recyclerView.setRefreshing(false);
            }

            @Override
            public void onFailure(Call call, IOException e) {
                super.onFailure(call, e);
                // Null makes showPersonProperty show "--" placeholders for all three figures.
                showPersonProperty(null);
                recyclerView.setRefreshing(false);
            }

            @Override
            public void onJSONException(Call call, Exception e) {
                super.onJSONException(call, e);
                showPersonProperty(null);
                recyclerView.setRefreshing(false);
            }
        });
    }

    private void showPersonProperty(PersonPropertyVO personPropertyVO) {
        if (personPropertyVO != null) {
            e.a("hlib", " 1: " + personPropertyVO.getPoint() + "  2: " + personPropertyVO.getBalance() + "  3: " + personPropertyVO.getAccumulatedbalance());
            // Concatenating with "" turns whatever type the getters return into text for setText.
            todayCoinView.setText("" + personPropertyVO.getPoint());
            haveMoneyView.setText("" + personPropertyVO.getBalance());
            getMoneyView.setText("" + personPropertyVO.getAccumulatedbalance());
        } else {
            todayCoinView.setText("--");
            haveMoneyView.setText("--");
            getMoneyView.setText("--");
        }

    }


    @Override
    protected void initListener(View rootView) {
        super.initListener(rootView);
        userDescView.setOnClickListener(this);
        messageLayout.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
        userIconView.setOnClickListener(this);
        earnDetailLayout.setOnClickListener(this);
        withdrawCashLayout.setOnClickListener(this);
        recruitLayout.setOnClickListener(this);
        discipleLayout.setOnClickListener(this);
        signedLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        newManLayout.setOnClickListener(this);
        earnGuideLayout.setOnClickListener(this);
        awardFeedbackLayout.setOnClickListener(this);
        businessCooperationLayout.setOnClickListener(this);
        // A pull re-runs every load in initData, not only the list data.
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Hides the load-more footer first, since the list never loads more pages.
                loadMoreFooterView.setStatus(ClassicLoadMoreFooterView.Status.GONE);
                initData();
            }
        });


    }


    @Override
    public void onClick(View v) {
        // Dispatches on view id for all listeners registered in initListener; unknown ids fall
        // through to the empty default.
        int viewId = v.getId();
        switch (viewId) {
            case R.id.rl_mine_message:
                openActivity(MessageActivity.class);
                break;
            case R.id.rl_mine_setting:
                openActivity(SettingActivity.class);
                break;
            case R.id.iv_user_icon:// 用户信息
                openActivity(UserInfoActivity.class);
                break;
            case R.id.tv_user_des:// 复制邀请码
                // Copies the most recent inviteCode, the same value displayed in userDescView.
                UIUtil.copyText(inviteCode,getActivity());
                com.blankj.utilcode.util.h.b("邀请码复制成功");
                break;
            case R.id.rl_user_earn_detail:// 收益明细
                openActivity(EarningListActivity.class);
                break;
            case R.id.rl_user_withdraw_cash:// 提现
                openActivity(WithdrawCashActivity.class);
                break;
            case R.id.rl_user_recruit:// 邀请好友
                openActivity(InviteActivity.class);
                break;
            case R.id.rl_user_disciple:// 我的徒弟
                openActivity(InviteListActivity.class);
            break;
            case R.id.rl_user_signed:// 签到
                openActivity(SignedActivity.class);
                break;
            case R.id.rl_user_share:// 分享
                com.blankj.utilcode.util.h.b("即将上线,敬请期待~");
                break;
            case R.id.rl_user_new_man:// 新手必读
                // Each web shortcut appends the device unique id and the stored user's id as query
                // parameters to a base URL held on ApiClient; the four cases differ only in that
                // base URL.
                openWebPage(ApiClient.faqsUrl + "?uniqueId="+DeviceHelper.getDeviceUniqueId()+"&userId="+UserInfoStore.getUserInfo().getUserId());
                break;
            case R.id.rl_user_earn_guide:// 放大招,额外赚
                openWebPage(ApiClient.shortcutUrl + "?uniqueId="+DeviceHelper.getDeviceUniqueId()+"&userId="+UserInfoStore.getUserInfo().getUserId());
                break;
            case R.id.rl_user_award_feedback:// 奖前反馈
                openWebPage(ApiClient.feedbackUrl + "?uniqueId="+DeviceHelper.getDeviceUniqueId()+"&userId="+UserInfoStore.getUserInfo().getUserId());
                break;
            case R.id.rl_user_business_cooperation:// 商务合作
                openWebPage(ApiClient.businessUrl + "?uniqueId="+DeviceHelper.getDeviceUniqueId()+"&userId="+UserInfoStore.getUserInfo().getUserId());
                break;
            default:

        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Restarts cycling only when more than one banner image is loaded, matching the check in
        // handleBanner.
        if (bannerLinks.size() > 1) {
            bannerView.startImageCycle();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Called on every pause, paired with the restart in onResume.
        bannerView.pushImageCycle();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.layout_fragment_wall_mine;
    }

    /**
     * Listens for four app-defined action strings plus the system connectivity change, all routed
     * to MyReceiver.
     */
    private void registerRefreshReceiver() {
        receiver = new MyReceiver();
        //创建IntentFilter对象
        IntentFilter filter = new IntentFilter();

        filter.addAction("ACTION_LOGIN_SUCCESS");
        // Connectivity broadcasts also fire on disconnects; MyReceiver reloads only when a mobile
        // or Wi-Fi network is connected.
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction("ACTION_LOGIN_OUT");
        filter.addAction("ACTION_TASK_SUCCESS");
        filter.addAction("ACTION_BIND_INVITE_SUCCESS");
        //将BroadcastReceiver实例注册到指定的Context中
        getActivity().registerReceiver(receiver, filter);
    }

    private void unregisterRefreshReceiver() {
        try {
            // Skips when nothing was registered or the fragment is detached, and any exception
            // from unregistering is caught so onDestroy completes.
            if (receiver != null && getActivity() != null) {
                getActivity().unregisterReceiver(receiver);
            }
        } catch (Exception ex) {
            e.a(new Object[]{"广播解注册失败", ex.getMessage()});
        }
    }

    private MyReceiver receiver;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy, while getActivity can still be non-null for the guard above.
        unregisterRefreshReceiver();
    }

    /**
     * Reloads the whole screen through initData for each of the four app actions, and for
     * connectivity only when a network is actually up.
     */
    public class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
//            "ACTION_LOGIN_SUCCESS"登录成功广播,接受后再次请求服务器,刷新个人资源
            if ("ACTION_LOGIN_SUCCESS".equals(intent.getAction())) {
                // Login, logout, task completion and invite binding all trigger the same full
                // reload.
                initData();//跟新界面
            } else if (intent.getAction().equals("ACTION_LOGIN_OUT")) {
                initData();//跟新界面
            } else if (intent.getAction().equals("ACTION_TASK_SUCCESS")) {
                initData();//跟新界面
            } else if (intent.getAction().equals("ACTION_BIND_INVITE_SUCCESS")) {
                initData();//跟新界面
            } else if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                // Mobile and Wi-Fi are each checked for null, since a device may lack either
                // network type.
                ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo gprs = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                // Either connection being up is enough; a broadcast reporting no connection does
                // nothing, leaving the last loaded data on screen.
                if ((gprs != null && gprs.isConnected()) || (wifi != null && wifi.isConnected())) {
                    initData();
                }
            }
        }
    }

}
