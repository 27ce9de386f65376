/*
 * Shows one invited friend's contribution: the name passed in the launching intent, the earned and
 * indirect point totals, and a paged record list of twenty per page. initIntent reads the friend
 * id and name, loadDetails fetches the page in pageIndex for that id, and the refresh and
 * load-more listeners move pageIndex before they call it. A success replaces the rows on page 0
 * and appends them otherwise, and the footer marks the end once all records are held. A failure
 * rolls pageIndex back so the same page is asked for again.
 */
package com.cw.jifenwall.activities;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.widget.TextView;

import com.cw.jifenwall.R;
import com.cw.jifenwall.api.ApiClient;
import com.cw.jifenwall.api.DefaultRequestListener;
import com.cw.jifenwall.adapter.FriendDetailListAdapter;
import com.cw.jifenwall.base.WallBaseActivity;
import com.cw.jifenwall.model.FriendDetailEntity;
import com.cw.jifenwall.model.FriendDetailVO;
import com.zenbetra.hlib.utils.ViewFindUtil;
import com.zenbetra.hlib.views.recycler.IRecyclerView;
import com.zenbetra.hlib.views.recycler.OnLoadMoreListener;
import com.zenbetra.hlib.views.recycler.OnRefreshListener;
import com.zenbetra.hlib.views.recycler.views.ClassicLoadMoreFooterView;
import com.zenbetra.hlib.views.recycler.views.ClassicRefreshHeaderView;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;

public class InviteListDetailActivity extends WallBaseActivity {
    /**
     * Id sent with every request; it stays 0 when the intent lacks the name extra, because
     * initIntent returns before reading it.
     */
    private int friendId;

    private TextView detailEarnText;
    private TextView detailIndirectText;
    private TextView detailNameText;

    private IRecyclerView detailRecycler;
    private ClassicLoadMoreFooterView loadMoreFooter;

    private FriendDetailListAdapter detailAdapter;

    /**
     * Zero-based page index shared by refresh, load-more and the failure rollback.
     */
    private int pageIndex=0;
    private ArrayList<FriendDetailVO.ListBean> detailList=new ArrayList<>();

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
        return "贡献详情";
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.layout_activity_invite_list_detail;
    }

    @Override
    protected void initViews() {
        super.initViews();

        findDetailViews();
        setupDetailList();
    }

    private void findDetailViews() {
        detailEarnText=ViewFindUtil.find(this,R.id.tv_friend_detail_earn);
        detailIndirectText=ViewFindUtil.find(this,R.id.tv_friend_detail_indirect);
        detailNameText=ViewFindUtil.find(this,R.id.tv_friend_detail_name);
    }

    private void setupDetailList() {
        detailRecycler=ViewFindUtil.find(this,R.id.rv_recycler_friend_detail_list);

        LinearLayoutManager layoutManager=new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        detailRecycler.setLayoutManager(layoutManager);

        detailRecycler.setLoadMoreEnabled(true);
        detailRecycler.setRefreshEnabled(true);

        detailRecycler.setRefreshHeaderView(new ClassicRefreshHeaderView(this));
        detailRecycler.setLoadMoreFooterView(new ClassicLoadMoreFooterView(this));

        // Kept so the callbacks and the load-more check work on the footer the recycler shows.
        loadMoreFooter=(ClassicLoadMoreFooterView) detailRecycler.getLoadMoreFooterView();

        detailAdapter=new FriendDetailListAdapter(this,detailList);
        detailRecycler.setIAdapter(detailAdapter);
    }

    @Override
    protected void initIntent() {
        super.initIntent();
        Intent intent=getIntent();
        if(intent==null){
            return;
        }

        // Without an intent or a name extra, friendId stays 0 and the name view keeps its layout
        // text.
        if(!intent.hasExtra("INTENT_KEY_INVITE_DETAIL_NAME")){
            return;
        }

        friendId=intent.getIntExtra("INTENT_KEY_INVITE_DETAIL_ID",0);

        String name=intent.getStringExtra("INTENT_KEY_INVITE_DETAIL_NAME");
        // Writes into detailNameText, so findDetailViews must have bound it before this runs.
        detailNameText.setText(name);
    }

    @Override
    protected void initData() {
        super.initData();

        loadDetails();
    }

    private void loadDetails(){
        // Page size is 20 here, twice the friend list's 10; friendId chooses whose records are
        // fetched.
        ApiClient.getFriendDetail("detail",pageIndex,20,friendId, new DefaultRequestListener<FriendDetailEntity>(this) {
            @Override
            public void onSuccess(Call call, FriendDetailEntity entity) {
                super.onSuccess(call, entity);

                if(entity.getCode()==200){
                    if(entity.getData()==null){
                        // 没有数据也收起刷新和加载, 当作到底
                        loadMoreFooter.setStatus(ClassicLoadMoreFooterView.Status.THE_END);
                        detailRecycler.setRefreshing(false);
                        return;
                    }

                    // Both totals are rewritten from every page's response.
                    detailEarnText.setText(String.valueOf(entity.getData().getTotalPoint()));
                    detailIndirectText.setText(String.valueOf(entity.getData().getTotalIndirect()));

                    ArrayList<FriendDetailVO.ListBean> list=entity.getData().getList();

                    // Page 0 replaces the rows so a refresh does not duplicate them; higher pages
                    // append.
                    if(pageIndex==0){
                        detailList.clear();
                    }

                    if(list==null||list.isEmpty()){
                        loadMoreFooter.setStatus(ClassicLoadMoreFooterView.Status.THE_END);
                    }else{
                        detailList.addAll(list);
                        loadMoreFooter.setStatus(ClassicLoadMoreFooterView.Status.GONE);
                    }

                    // E.g. totalCount 45 with pages of 20, 20 and 5 reaches 45 >= 45 after the
                    // third page, and the footer shows THE_END.
                    if(detailList.size()>=entity.getData().getTotalCount()){
                        loadMoreFooter.setStatus(ClassicLoadMoreFooterView.Status.THE_END);
                    }

                    detailAdapter.notifyDataSetChanged();
                    detailRecycler.setRefreshing(false);
                }else{
                    // Any code other than 200 opens login and closes this screen.
                    openActivity(LoginActivity.class);
                    finish();
                }
            }

            // A failure moves the page back, shows the error footer and stops the refresh.
            @Override
            public void onFailure(Call call, IOException e) {
                super.onFailure(call, e);
                // 失败的页退回, 重试时还取这一页
                if(pageIndex>0){
                    pageIndex--;
                }
                loadMoreFooter.setStatus(ClassicLoadMoreFooterView.Status.ERROR);
                detailRecycler.setRefreshing(false);
            }

            @Override
            public void onJSONException(Call call, Exception e) {
                super.onJSONException(call, e);
                // Parse errors get the same rollback as network failures: e.g. a failed page 3
                // returns pageIndex to 2, so the next load-more asks for 3 again.
                if(pageIndex>0){
                    pageIndex--;
                }
                loadMoreFooter.setStatus(ClassicLoadMoreFooterView.Status.ERROR);
                detailRecycler.setRefreshing(false);
            }
        });
    }

    @Override
    protected void initListeners() {
        super.initListeners();

        detailRecycler.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if(!loadMoreFooter.canLoadMore()){
                    return;
                }

                // No load-more while the adapter is empty, so page 1 is never asked for before
                // page 0 has filled any rows.
                if(detailAdapter.getItemCount()<=0){
                    return;
                }

                loadMoreFooter.setStatus(ClassicLoadMoreFooterView.Status.LOADING);

                // The page advances before the request; a failure moves it back.
                pageIndex=pageIndex+1;

                loadDetails();
            }
        });
        detailRecycler.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh clears the footer status and goes back to page 0, whose success then
                // replaces the old rows.
                loadMoreFooter.setStatus(ClassicLoadMoreFooterView.Status.GONE);
                pageIndex=0;
                loadDetails();
            }
        });
    }
}
