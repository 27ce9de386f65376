/*
 * Shows the paged list of invited friends with their total count and total points, ten per page.
 * loadFriends is the only fetch path: it sends the shared pageIndex, sortField and sortOrder, and
 * on success it replaces the rows for page 0 or appends them, then sets the load-more footer
 * status. Pull-to-refresh, the sort controls and load-more all change those fields before they
 * call it, and a failed request rolls pageIndex back so the same page is asked for again. Tapping
 * a friend opens InviteListDetailActivity with that friend's id and display name.
 */
package com.cw.jifenwall.activities;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cw.jifenwall.R;
import com.cw.jifenwall.api.ApiClient;
import com.cw.jifenwall.api.DefaultRequestListener;
import com.cw.jifenwall.adapter.FriendListAdapter;
import com.cw.jifenwall.util.InputValidator;
import com.cw.jifenwall.base.WallBaseActivity;
import com.cw.jifenwall.model.FriendListEntity;
import com.cw.jifenwall.model.FriendListVO;
import com.zenbetra.hlib.listeners.OnListItemClickListener;
import com.zenbetra.hlib.utils.ViewFindUtil;
import com.zenbetra.hlib.views.recycler.IRecyclerView;
import com.zenbetra.hlib.views.recycler.OnLoadMoreListener;
import com.zenbetra.hlib.views.recycler.OnRefreshListener;
import com.zenbetra.hlib.views.recycler.views.ClassicLoadMoreFooterView;
import com.zenbetra.hlib.views.recycler.views.ClassicRefreshHeaderView;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;

public class InviteListActivity extends WallBaseActivity {
    private TextView friendCountText;
    private TextView friendEarnText;

    private LinearLayout orderLayout;
    private ImageView orderIcon;
    private TextView inviteTimeText;

    private IRecyclerView friendRecycler;
    private ClassicLoadMoreFooterView loadMoreFooter;

    private FriendListAdapter friendAdapter;

    /**
     * Sort values sent with every request; here sortField is only ever the empty string, and
     * sortOrder is "desc", "asc" or empty after a tap on the time header.
     */
    private String sortField="";
    private String sortOrder="";

    /**
     * Zero-based page sent to the server; a successful page 0 rebuilds the list from scratch.
     */
    private int pageIndex=0;
    private ArrayList<FriendListVO.ListBean> friendList=new ArrayList<>();

    @Override
    protected Integer getTitleBarColor() {
        return ContextCompat.getColor(this,R.color.theme_color);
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
    protected String getTitleName() {
        return "好友列表";
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.layout_activity_invite_list;
    }

    @Override
    protected void initViews() {
        super.initViews();

        findSummaryViews();
        findOrderViews();
        setupFriendList();
    }

    private void findOrderViews() {
        orderLayout=ViewFindUtil.find(this,R.id.ll_invite_award_order);
        orderIcon=ViewFindUtil.find(this,R.id.iv_invite_award_order);
        inviteTimeText=ViewFindUtil.find(this,R.id.tv_invite_time);

        // The tag holds the order button's state: 0 before any tap, 1 for descending, 2 for
        // ascending; the click handler reads it to choose the next state.
        orderLayout.setTag(0);
    }

    private void findSummaryViews() {
        friendCountText=ViewFindUtil.find(this,R.id.tv_friend_mount);
        friendEarnText=ViewFindUtil.find(this,R.id.tv_friend_earn);
    }

    private void setupFriendList(){
        friendRecycler= ViewFindUtil.find(this,R.id.rv_recycler_friend_list);

        LinearLayoutManager layoutManager=new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        friendRecycler.setLayoutManager(layoutManager);

        friendRecycler.setLoadMoreEnabled(true);
        friendRecycler.setRefreshEnabled(true);

        friendRecycler.setRefreshHeaderView(new ClassicRefreshHeaderView(this));
        friendRecycler.setLoadMoreFooterView(new ClassicLoadMoreFooterView(this));

        // Kept so the callbacks can set the footer status and the load-more listener can ask it
        // whether loading may go on.
        loadMoreFooter=(ClassicLoadMoreFooterView) friendRecycler.getLoadMoreFooterView();

        // The adapter is given friendList, which loadFriends changes in place and then announces
        // with notifyDataSetChanged.
        friendAdapter=new FriendListAdapter(this,friendList);
        friendRecycler.setIAdapter(friendAdapter);
    }

    @Override
    protected void initData() {
        super.initData();

        loadFriends();
    }

    private void loadFriends(){
        // Page size is 10; the page and sort values are read when the call is made, so callers set
        // them first.
        ApiClient.getFriendsList("friend",pageIndex,10,sortField,sortOrder, new DefaultRequestListener<FriendListEntity>(this) {
            @Override
            public void onSuccess(Call call, FriendListEntity entity) {
                super.onSuccess(call, entity);

                if(entity.getCode()==200){
                    if(entity.getData()==null){
                        // 没有数据也收起刷新和加载, 当作到底
                        loadMoreFooter.setStatus(ClassicLoadMoreFooterView.Status.THE_END);
                        friendRecycler.setRefreshing(false);
                        return;
                    }

                    // The totals are rewritten from every page's response, not only the first.
                    friendCountText.setText(String.valueOf(entity.getData().getTotalCount()));
                    friendEarnText.setText(String.valueOf(entity.getData().getTotalPoint()));

                    ArrayList<FriendListVO.ListBean> list=entity.getData().getList();

                    // Clearing only on page 0 lets refresh and sort changes replace the rows,
                    // while later pages append to them.
                    if(pageIndex==0){
                        friendList.clear();
                    }

                    // An empty or missing page marks the end; otherwise the footer is hidden so
                    // more can load.
                    if(list==null||list.isEmpty()){
                        loadMoreFooter.setStatus(ClassicLoadMoreFooterView.Status.THE_END);
                    }else{
                        friendList.addAll(list);
                        loadMoreFooter.setStatus(ClassicLoadMoreFooterView.Status.GONE);
                    }

                    // Checked after appending, so a full last page still ends loading: e.g.
                    // totalCount 25 with pages of 10, 10 and 5 reaches 25 >= 25 and sets THE_END.
                    if(friendList.size()>=entity.getData().getTotalCount()){
                        loadMoreFooter.setStatus(ClassicLoadMoreFooterView.Status.THE_END);
                    }

                    friendAdapter.notifyDataSetChanged();
                    friendRecycler.setRefreshing(false);
                }else{
                    // Any code other than 200 opens login and closes this list.
                    openActivity(LoginActivity.class);
                    finish();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                super.onFailure(call, e);
                // 失败的页退回, 重试时还取这一页
                if(pageIndex>0){
                    // E.g. load-more moves page 1 to 2, that request fails, pageIndex goes back to
                    // 1, and the next load-more asks for 2 again; a failed refresh at page 0 stays
                    // at 0.
                    pageIndex--;
                }
                loadMoreFooter.setStatus(ClassicLoadMoreFooterView.Status.ERROR);
                friendRecycler.setRefreshing(false);
            }

            @Override
            public void onJSONException(Call call, Exception e) {
                super.onJSONException(call, e);
                // A reply that cannot be parsed gets the same rollback and footer state as a
                // network failure.
                if(pageIndex>0){
                    pageIndex--;
                }
                loadMoreFooter.setStatus(ClassicLoadMoreFooterView.Status.ERROR);
                friendRecycler.setRefreshing(false);
            }
        });
    }

    @Override
    protected void initListeners() {
        super.initListeners();

        friendAdapter.setOnItemClickListener(new OnListItemClickListener<FriendListVO.ListBean>() {
            @Override
            public void onItemClick(View view, FriendListVO.ListBean data, int position) {
                Intent intent=new Intent(InviteListActivity.this,InviteListDetailActivity.class);
                //进入详情

                if(!TextUtils.isEmpty(data.getNickName())){
                    // The nickname is preferred, then the phone formatted by InputValidator; with
                    // neither, no name extra is sent, and the detail screen then also skips
                    // reading the id because its initIntent returns when the name is absent.
                    intent.putExtra("INTENT_KEY_INVITE_DETAIL_NAME",data.getNickName());
                }else if(!TextUtils.isEmpty(data.getPhone())){
                    intent.putExtra("INTENT_KEY_INVITE_DETAIL_NAME", InputValidator.formatPhone(data.getPhone()));
                }

                intent.putExtra("INTENT_KEY_INVITE_DETAIL_ID",data.getId());
                startActivity(intent);
            }
        });

        orderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag goes 0 to 1 to 2 to 1, so after the first tap the button only alternates
                // between descending and ascending; each change restarts at page 0.
                if((int)orderLayout.getTag()==0){
                    //默认按时间排序
                    //降序
                    pageIndex=0;
                    sortOrder="desc";
                    orderLayout.setTag(1);
                    orderIcon.setImageResource(R.mipmap.ic_order_down);
                    // The time header is dimmed while a direction is active, and its own click
                    // handler highlights it again.
                    inviteTimeText.setTextColor(Color.parseColor("#5C5C5C"));

                    loadFriends();
                }else if((int)orderLayout.getTag()==1){
                    //升序
                    pageIndex=0;
                    sortOrder="asc";
                    orderLayout.setTag(2);
                    orderIcon.setImageResource(R.mipmap.ic_order_up);
                    inviteTimeText.setTextColor(Color.parseColor("#5C5C5C"));

                    loadFriends();
                }else if((int)orderLayout.getTag()==2){
                    //降序
                    pageIndex=0;
                    sortOrder="desc";
                    orderLayout.setTag(1);
                    orderIcon.setImageResource(R.mipmap.ic_order_down);
                    inviteTimeText.setTextColor(Color.parseColor("#5C5C5C"));

                    loadFriends();
                }
            }
        });

        inviteTimeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //按时间排序
                pageIndex=0;
                // Sends empty sort values, but the order tag is not reset, so the next tap on the
                // order button carries on its 1 and 2 alternation.
                sortField="";
                sortOrder="";
                orderIcon.setImageResource(R.mipmap.ic_order_default_up);
                inviteTimeText.setTextColor(Color.parseColor("#FF581E"));

                loadFriends();
            }
        });

        friendRecycler.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more goes ahead only if the footer allows it and the adapter reports items,
                // so an empty list never asks for page 1.
                if(!loadMoreFooter.canLoadMore()){
                    return;
                }

                if(friendAdapter.getItemCount()<=0){
                    return;
                }

                loadMoreFooter.setStatus(ClassicLoadMoreFooterView.Status.LOADING);

                // The page advances before the request; a failure moves it back.
                pageIndex=pageIndex+1;

                loadFriends();
            }
        });
        friendRecycler.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh hides the footer and restarts at page 0; the page-0 success then clears
                // the old rows.
                loadMoreFooter.setStatus(ClassicLoadMoreFooterView.Status.GONE);
                pageIndex=0;
                loadFriends();
            }
        });
    }
}
