/*
 * Drives a home screen made of a header and a paged list below it; the header holds balance texts,
 * four shortcut rows and a banner carousel, and the list shows public withdrawal records. initData
 * starts three independent requests: banner loading, withdrawal-record page loading, and a visitor
 * login that, on every outcome, chains into the personal-balance request. Pull-to-refresh, four
 * app broadcasts, and a connectivity change that finds mobile or wifi connected each rerun
 * initData, which resets pageIndex to 0 so the list is rebuilt from the first page. Load-more
 * raises pageIndex and appends; a failed page lowers it again. The banner cycle is started only
 * when at least two images exist and is paused in onPause.
 */
package com.cw.jifenwall.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.h;
import com.cw.jifenwall.R;
import com.cw.jifenwall.api.ApiClient;
import com.cw.jifenwall.api.DefaultRequestListener;
import com.cw.jifenwall.activities.EarningListActivity;
import com.cw.jifenwall.activities.InviteActivity;
import com.cw.jifenwall.activities.SignedActivity;
import com.cw.jifenwall.activities.WallHomeActivity;
import com.cw.jifenwall.activities.WithdrawCashActivity;
import com.cw.jifenwall.adapter.WithdrawCashAdapter;
import com.cw.jifenwall.util.ActivityNavigator;
import com.cw.jifenwall.util.UserInfoStore;
import com.cw.jifenwall.util.DeviceHelper;
import com.cw.jifenwall.base.WallBaseActivity;
import com.cw.jifenwall.base.WallBaseFragment;
import com.cw.jifenwall.model.BannerEntity;
import com.cw.jifenwall.model.BannerVO;
import com.cw.jifenwall.model.PersonPropertyEntity;
import com.cw.jifenwall.model.PersonPropertyVO;
import com.cw.jifenwall.model.PublicWithdrawCashRecordEntity;
import com.cw.jifenwall.model.PublicWithdrawCashRecordVO;
import com.cw.jifenwall.model.UserInfoEntity;
import com.dlnetwork.DevInit;
import com.zenbetra.hlib.async.BaseOkHttpHelper;
import com.zenbetra.hlib.utils.UIUtil;
import com.zenbetra.hlib.utils.ViewFindUtil;
import com.zenbetra.hlib.views.banner.BannerView;
import com.zenbetra.hlib.views.recycler.IRecyclerView;
import com.zenbetra.hlib.views.recycler.OnLoadMoreListener;
import com.zenbetra.hlib.views.recycler.OnRefreshListener;
import com.zenbetra.hlib.views.recycler.views.ClassicLoadMoreFooterView;
import com.zenbetra.hlib.views.recycler.views.ClassicRefreshHeaderView;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;

/**
 * Every click from the header's money views and shortcut layouts is routed to onClick, which picks
 * an action by view id.
 */
public class WallHomeFragment extends WallBaseFragment implements View.OnClickListener{
    private IRecyclerView recyclerView;
    private ClassicLoadMoreFooterView loadMoreFooterView;
    private WithdrawCashAdapter adapter;
    private TextView withdrawCashView,moneyView,todayCoinView,allMoneyView,getMoneyView;
    private RelativeLayout signedLayout,taskEarnLayout,inviteEarnLayout,earnLearnLayout;

    private BannerView bannerView;
    private BannerView.ImageCycleViewListener bannerListener;
    /**
     * Shared by reference with the adapter, so loads change it in place and then call
     * notifyDataSetChanged; reassigning the field would detach it from the adapter.
     */
    private ArrayList<PublicWithdrawCashRecordVO.ListBean> withdrawRecords=new ArrayList<>();
    /**
     * Zero-based page requested next; 0 means a refresh, so the handler clears the list first.
     * Example: after two load-mores it is 2; if page 2 fails it drops back to 1, so the next
     * load-more asks for page 2 again.
     */
    private int pageIndex=0;
    /**
     * Kept parallel to banners: entry i is the link of banners entry i. onImageClick relies on
     * that index match.
     */
    private ArrayList<String> bannerLinks=new ArrayList<>();
    private ArrayList<BannerVO.ListBean> banners=new ArrayList<>();

    /**
     * Arguments are attached before the fragment is returned, so they are available once the
     * fragment is created.
     */
    public static WallHomeFragment newInstance(Bundle bundle){
        WallHomeFragment fragment=new WallHomeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    protected void initViews(View view) {
        super.initViews(view);
        // The header is inflated without a parent and later added to the recycler as its header
        // view. The views must be found here before initListener attaches click listeners to them.
        View headerView= LayoutInflater.from(getActivity()).inflate(R.layout.layout_header_wall_home,null);
        //找到金钱view
        findMoneyViews(headerView);
        //找到赚钱引导views
        findEarnViews(headerView);
        //setup Banner
        setupBanner(headerView);
        //setup RecyclerView
        setupRecycler(view,headerView);
        //register BroadcastReceiver
        registerRefreshReceiver();
    }

    //找到金钱view
    private void findMoneyViews(View headerView) {
        withdrawCashView=ViewFindUtil.find(headerView,R.id.tv_home_withdraw_cash);
        moneyView=ViewFindUtil.find(headerView,R.id.tv_home_money);
        todayCoinView=ViewFindUtil.find(headerView,R.id.tv_home_today_coin);
        getMoneyView=ViewFindUtil.find(headerView,R.id.tv_home_get_money);
        allMoneyView=ViewFindUtil.find(headerView,R.id.tv_home_all_money);
    }
    //找到赚钱引导views
    private void findEarnViews(View headerView) {
        signedLayout=ViewFindUtil.find(headerView,R.id.rl_home_signed);
        taskEarnLayout=ViewFindUtil.find(headerView,R.id.rl_home_task_earn);
        inviteEarnLayout=ViewFindUtil.find(headerView,R.id.rl_home_invite_earn);
        earnLearnLayout=ViewFindUtil.find(headerView,R.id.rl_home_earn_learn);
    }
    //setup Banner
    private void setupBanner(View headerView) {
        bannerView=ViewFindUtil.find(headerView,R.id.banner_home);
        bannerView.setFocusDrawableId(R.mipmap.ic_banner_dot_focus);
        bannerView.setUnFocusDrawableId(R.mipmap.ic_banner_dot_unfocus);
        bannerView.setDuration(3500);
        bannerView.setBannerGravity(1);//设置小圆点的位置
        // 0.17333333 equals 130/750, the same ratio as the 750 and 130 passed to
        // autoSizeViewBaseOnWidth below.
        float bannerScale=0.17333333F;
        bannerView.setImageScale(bannerScale);
        bannerView.setFocusScale(bannerScale);
        bannerView.setUnFocusScale(bannerScale);
        UIUtil.autoSizeViewBaseOnWidth(getActivity(),bannerView,750,750,130);
        bannerListener=new BannerView.ImageCycleViewListener() {
            @Override
            public void onImageClick(int position, View imageView) {
                // The carousel position can run past the list size, so modulo maps it back. With 3
                // banners, position 7 gives index 1.
                int realPosition=position%banners.size();
                BannerVO.ListBean bannerBean=banners.get(realPosition);
                String actionType=bannerBean.getActionType();
                String action=bannerBean.getAction();
                // A banner missing either its action type or its action is not navigable, and the
                // click does nothing.
                if (!TextUtils.isEmpty(actionType)&&!TextUtils.isEmpty(action))
                    ActivityNavigator.navigate((WallBaseActivity)getActivity(),actionType,action);
            }
            @Override
            public void displayImage(String imageURL, ImageView imageView) {
                UIUtil.loadImage(getActivity(),imageURL,imageView);
            }
        };
    }
    //setup RecyclerView
    private void setupRecycler(View view,View headerView) {
        recyclerView=ViewFindUtil.find(view,R.id.rv_recycler_home_wall);

        LinearLayoutManager layoutManager=new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setLoadMoreEnabled(true);
        recyclerView.setRefreshEnabled(true);
        recyclerView.addHeaderView(headerView);
        recyclerView.setRefreshHeaderView(new ClassicRefreshHeaderView(getActivity()));
        recyclerView.setLoadMoreFooterView(new ClassicLoadMoreFooterView(getActivity()));
        //RecyclerView的底部
        loadMoreFooterView=(ClassicLoadMoreFooterView)recyclerView.getLoadMoreFooterView();
        adapter=new WithdrawCashAdapter(getActivity(),withdrawRecords);
        //setAdapter
        recyclerView.setIAdapter(adapter);
    }

    //加载数据
    @Override
    protected void initData() {
        super.initData();
        //登陆数据中心服务器
        loadUserInfo();
        //加载提现记录, 刷新与广播都从第一页开始
        pageIndex=0;
        loadWithdrawRecords();
        //显示轮播图
        loadBanner();
    }
    private void loadBanner() {
        // Failures and JSON errors are ignored here, so the carousel keeps whatever images it
        // already had.
        ApiClient.getBanner("banner", "1", new BaseOkHttpHelper.OnOkHttpRequestListener() {
            @Override
            public void onStartReq() {

            }

            @Override
            public void onSuccess(Call call, Object response) {
                handleBanner(call,(BannerEntity)response);
            }

            public void handleBanner(Call call, BannerEntity entity) {
                // A response with no data leaves the current banners unchanged.
                if (entity.getData()!=null){
                    BannerVO bannerVO=entity.getData();
                    // Both lists are cleared before refilling. This keeps them parallel and stops
                    // repeated initData calls from duplicating entries.
                    bannerLinks.clear();
                    banners.clear();//先清空两个数组
                    banners.addAll(bannerVO.getList());//添加
                    //将所有图片的地址放到bannerLinks数组中
                    for (int i = 0; i < banners.size(); i++) {
                        bannerLinks.add(banners.get(i).getLink());
                    }
                    bannerView.setImageResources(bannerLinks,bannerListener);
                    //排除条件，至少两个才滚动
                    if (bannerLinks.size()>1)
                        bannerView.startImageCycle();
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

    public void loadUserInfo(){
        // loadPersonProperty runs after the login on success with any code, on failure and on a
        // JSON error. The balance texts are therefore always re-requested after a login attempt.
        ApiClient.visitorLogin("visitor", "", new DefaultRequestListener(getActivity()) {
            @Override
            public void onSuccess(Call call, Object response) {
                handleUserInfo(call, (UserInfoEntity) response);
            }

            public void handleUserInfo(Call call, UserInfoEntity entity) {
                int code=entity.getCode();
                // The user info is stored and the device SDK user id set only on code 200.
                if (code==200){
                    UserInfoStore.saveUserInfo(entity.getData());//储存公共的UserInfo
                    DevInit.setCurrentUserID(WallHomeFragment.this.getActivity(),entity.getData().getUserId());
                }else if(code==404){
                    h.b("登录态失效,请重新登录~");
                }
                //请求服务器的金钱信息
                loadPersonProperty();
            }

            @Override
            public void onFailure(Call call, IOException e) {
                super.onFailure(call, e);
                // 登录失败也重新请求金钱信息, 它失败时显示 "--"
                loadPersonProperty();
            }

            @Override
            public void onJSONException(Call call, Exception e) {
                super.onJSONException(call, e);
                loadPersonProperty();
            }

            @Override
            public void onStartReq() {

            }
        });
    }
    //请求服务器的金钱信息
    private void loadPersonProperty() {
        ApiClient.getPersonalResource("person", new DefaultRequestListener(getActivity()){
            @Override
            public void onSuccess(Call call, Object response) {
                handlePersonProperty(call, (PersonPropertyEntity) response);
            }

            public void handlePersonProperty(Call call, PersonPropertyEntity entity) {
                // The base listener's onSuccess is run before the response is applied.
                super.onSuccess(call, entity);
                // A non-200 code keeps the previous balance texts instead of showing "--".
                if (entity.getCode()==200){
                    PersonPropertyVO vo=entity.getData();
                    showProperty(vo);
                }
                // Stops the pull-to-refresh spinner. The withdrawal-record handler also stops it,
                // so whichever request finishes first does so.
                recyclerView.setRefreshing(false);
            }

            @Override
            public void onFailure(Call call, IOException e) {
                super.onFailure(call, e);
                // A network failure replaces all four texts with "--".
                showProperty(null);
            }

            @Override
            public void onJSONException(Call call, Exception e) {
                super.onJSONException(call, e);
                showProperty(null);

            }
        });
    }

    /**显示金钱信息*/
    private void showProperty(PersonPropertyVO vo) {
        if (vo!=null){
            // Only the balance goes through formatDecimal; the other three values are shown as
            // plain string concatenations.
            moneyView.setText(UIUtil.formatDecimal(vo.getBalance()));
            todayCoinView.setText(vo.getPoint()+"");
            getMoneyView.setText(vo.getCashBalance()+"");
            allMoneyView.setText(vo.getAccumulatedbalance()+"");
        }else{
            moneyView.setText("--");
            todayCoinView.setText("--");
            getMoneyView.setText("--");
            allMoneyView.setText("--");
        }

    }

    //请求服务器的提现记录信息
    private void loadWithdrawRecords() {
        // Requests 10 records per page at the current pageIndex.
        ApiClient.getPublicCashLog("withdraw", pageIndex, 10, new BaseOkHttpHelper.OnOkHttpRequestListener() {
            @Override
            public void onStartReq() {

            }

            @Override
            public void onSuccess(Call call, Object response) {
                handleWithdrawRecords(call, (PublicWithdrawCashRecordEntity) response);
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // 加载更多失败时退回这一页, 重试时仍请求它
                if (pageIndex>0) pageIndex--;
                // The ERROR footer status marks the failed page; the spinner is stopped as well,
                // in case the failure happened during a refresh.
                loadMoreFooterView.setStatus(ClassicLoadMoreFooterView.Status.ERROR);
                recyclerView.setRefreshing(false);
            }

            public void handleWithdrawRecords(Call call, PublicWithdrawCashRecordEntity entity) {
                if (entity.getCode()==200){
                    if (entity.getData()==null){
                        // Handled like a failed request: error footer, spinner stopped.
                        onFailure(call, null);
                        return;
                    }

                    ArrayList<PublicWithdrawCashRecordVO.ListBean> newRecords=entity.getData().getList();
                    if (pageIndex==0){//如果是刷新页面
                        withdrawRecords.clear();
                    }
                    //判断加载的数据一张都没有的状况
                    if (newRecords==null||newRecords.isEmpty()){
                        loadMoreFooterView.setStatus(ClassicLoadMoreFooterView.Status.THE_END);
                    }else{//恢复状态
                        withdrawRecords.addAll(newRecords);
                        loadMoreFooterView.setStatus(ClassicLoadMoreFooterView.Status.GONE);
                    }
                    //判断是否加载到了最后一个
                    if (withdrawRecords.size()>=entity.getData().getTotalCount()){
                        loadMoreFooterView.setStatus(ClassicLoadMoreFooterView.Status.THE_END);
                    }

                    adapter.notifyDataSetChanged();
                    recyclerView.setRefreshing(false);
                }else{
                    onFailure(call, null);
                }
            }

            @Override
            public void onJSONException(Call call, Exception e) {
                // A parse error is handled the same way as onFailure: page rolled back, error
                // footer shown, spinner stopped.
                if (pageIndex>0) pageIndex--;
                loadMoreFooterView.setStatus(ClassicLoadMoreFooterView.Status.ERROR);
                recyclerView.setRefreshing(false);
            }
        });
    }


    @Override
    protected void initListener(View view) {
        super.initListener(view);
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more requests run only when the footer allows it. The footer is set to
                // LOADING before the page is raised.
                if (loadMoreFooterView.canLoadMore()){
                    loadMoreFooterView.setStatus(ClassicLoadMoreFooterView.Status.LOADING);
                    // The page is raised before the request so the request asks for the new page;
                    // the failure handlers lower it again.
                    pageIndex++;
                    loadWithdrawRecords();
                }
            }
        });

        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The footer is reset before reloading, so a THE_END or ERROR status from an
                // earlier load does not carry over into the refreshed list.
                loadMoreFooterView.setStatus(ClassicLoadMoreFooterView.Status.GONE);
                initData();
            }
        });
        //控件点击监听
        moneyView.setOnClickListener(this);
        withdrawCashView.setOnClickListener(this);
        signedLayout.setOnClickListener(this);
        taskEarnLayout.setOnClickListener(this);
        inviteEarnLayout.setOnClickListener(this);
        earnLearnLayout.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_home_money://收益明细
                openActivity(EarningListActivity.class);
                break;
            case R.id.tv_home_withdraw_cash://我要提现
                openActivity(WithdrawCashActivity.class);
                break;
            case R.id.rl_home_signed://每日签到
                openActivity(SignedActivity.class);
                break;
            case R.id.rl_home_task_earn://做任务赚钱
                //切换到赚钱页
                ((WallHomeActivity)getActivity()).clickTaskTab();
                break;
            case R.id.rl_home_invite_earn://邀好友绑定赚钱
                openActivity(InviteActivity.class);
                break;
            case R.id.rl_home_earn_learn://赚钱实验室
                // Builds the page URL from ApiClient.shortcutUrl, with the device unique id and
                // the stored user id as query parameters.
                String shortcutUrl = ApiClient.shortcutUrl + "?uniqueId=" + DeviceHelper.getDeviceUniqueId()+"&userId="+UserInfoStore.getUserInfo().getUserId();
                openWebPage(shortcutUrl);
                break;
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        //排除条件，至少两个才滚动
        if (bannerLinks.size()>1)
            bannerView.startImageCycle();
    }
    @Override
    public void onPause() {
        super.onPause();
        // Called on pause, paired with startImageCycle in onResume.
        bannerView.pushImageCycle();

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration made in initViews, so the receiver lives from view setup until
        // the fragment is destroyed.
        unregisterRefreshReceiver();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.layout_fragment_wall_home;
    }

    //接收登录成功的广播
    private MyReceiver  receiver;
    private void registerRefreshReceiver() {
        //动态注册广播监听
        receiver = new MyReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_LOGIN_SUCCESS");
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction("ACTION_LOGIN_OUT");
        intentFilter.addAction("ACTION_TASK_SUCCESS");
        intentFilter.addAction("ACTION_BIND_INVITE_SUCCESS");
        // Registered on the host activity's context, so unregistering must use the activity as
        // well.
        getActivity().registerReceiver(receiver, intentFilter);
    }
    private void unregisterRefreshReceiver() {
        // Any exception is swallowed, for example the IllegalArgumentException the platform throws
        // when the receiver is not registered.
        try {
            if (receiver != null&&getActivity()!=null) {
                getActivity().unregisterReceiver(receiver);
            }
        } catch (Exception e) {
        }
    }
    /**
     * Each action it listens for ends in a full reload through initData, which restarts from page
     * 0.
     */
    public class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The four app actions behave identically: each reloads balances, withdrawal records
            // and banners.
            if (intent.getAction().equals("ACTION_LOGIN_SUCCESS")) {

                initData();
            } else if (intent.getAction().equals("ACTION_LOGIN_OUT")) {
                initData();
            }else if (intent.getAction().equals("ACTION_TASK_SUCCESS")) {
                initData();
            }else if (intent.getAction().equals("ACTION_BIND_INVITE_SUCCESS")) {
                initData();
            } else if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                //获取联网状态的NetworkInfo对象
               ConnectivityManager connectivityManager= (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                // Reloads only when mobile or wifi reports connected. Connectivity broadcasts
                // announcing a lost connection are ignored.
                if ((mobileInfo != null && mobileInfo.isConnected()) || (wifiInfo != null && wifiInfo.isConnected())) {
                    //手机卡或者wifi连接上
                    initData();
                }
            }
        }
    }

}
