/*
 * Shows the user's withdrawal history as a paged list with pull-to-refresh and load-more, plus the
 * total amount already withdrawn. pageIndex and records are shared by the refresh listener, the
 * load-more listener and the response handler. Refresh resets to page 0 and load-more advances the
 * page before each request of 10 records. A successful page 0 replaces the list and later pages
 * append to it. The footer shows the end once a page comes back empty or the count reaches the
 * server's total. A failed request steps pageIndex back so the next load-more asks for the same
 * page, and a non-200 response sends the user to LoginActivity.
 */
package com.cw.jifenwall.activities;

import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.widget.TextView;

import com.cw.jifenwall.R;
import com.cw.jifenwall.api.ApiClient;
import com.cw.jifenwall.api.DefaultRequestListener;
import com.cw.jifenwall.adapter.PrivateWithdrawCashAdapter;
import com.cw.jifenwall.base.WallBaseActivity;
import com.cw.jifenwall.model.PrivateWithdrawCashRecordEntity;
import com.cw.jifenwall.model.PrivateWithdrawCashRecordVO;
import com.zenbetra.hlib.utils.ViewFindUtil;
import com.zenbetra.hlib.views.recycler.IRecyclerView;
import com.zenbetra.hlib.views.recycler.OnLoadMoreListener;
import com.zenbetra.hlib.views.recycler.OnRefreshListener;
import com.zenbetra.hlib.views.recycler.views.ClassicLoadMoreFooterView;
import com.zenbetra.hlib.views.recycler.views.ClassicRefreshHeaderView;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;

public class WithdrawCashRecordActivity extends WallBaseActivity {
    private TextView totalAmountView;

    private IRecyclerView recordList;
    private ClassicLoadMoreFooterView footerView;
    private PrivateWithdrawCashAdapter adapter;

    /**
     * Zero-based page number sent with each request; it is moved by the listeners and stepped back
     * on failure.
     */
    private int pageIndex = 0;
    /**
     * The same list instance is given to the adapter, so clearing and appending here followed by
     * notifyDataSetChanged updates the rows.
     */
    private ArrayList<PrivateWithdrawCashRecordVO.ListBean> records = new ArrayList<>();

    @Override
    protected Integer getTitleBarColor() {
        return Color.WHITE;
    }

    @Override
    protected Integer getTitleTextColor() {
        return ContextCompat.getColor(this, R.color.text_color_black_2A2A2A);
    }

    @Override
    protected Integer getStatusBarColor() {
        return Color.WHITE;
    }

    @Override
    protected Integer getLeftResId() {
        return R.mipmap.ic_arrow_left_black_hlib;
    }

    @Override
    protected void initViews() {
        super.initViews();
        totalAmountView = ViewFindUtil.find(this, R.id.tv_withdraw_cash_had);
        setupRecycler();
    }

    private void setupRecycler() {
        recordList = ViewFindUtil.find(this, R.id.rv_recycler_pre_cash);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recordList.setLayoutManager(manager);
        // Both gestures are enabled here, and their listeners are attached in initListeners.
        recordList.setLoadMoreEnabled(true);
        recordList.setRefreshEnabled(true);

        recordList.setRefreshHeaderView(new ClassicRefreshHeaderView(this));
        recordList.setLoadMoreFooterView(new ClassicLoadMoreFooterView(this));
        // Kept so the response handler and the load-more listener can switch the footer between
        // LOADING, GONE, THE_END and ERROR.
        footerView = (ClassicLoadMoreFooterView) recordList.getLoadMoreFooterView();

        adapter = new PrivateWithdrawCashAdapter(WithdrawCashRecordActivity.this, records);
        recordList.setIAdapter(adapter);
    }

    @Override
    protected void initData() {
        super.initData();

        loadRecords();
    }

    private void loadRecords() {
        // Requests page pageIndex with a page size of 10.
        ApiClient.getPreCashLog("withdraw_pre", pageIndex, 10,
                new DefaultRequestListener(this) {
                    @Override
                    public void onSuccess(Call call, Object o) {
                        handleRecordResponse(call, (PrivateWithdrawCashRecordEntity) o);
                    }

                    public void handleRecordResponse(Call call, PrivateWithdrawCashRecordEntity response) {
                        super.onSuccess(call, response);

                        if (response.getCode() == 200) {
                            // A 200 with no data ends both refresh and load-more without touching
                            // the list, so rows from earlier pages stay visible.
                            if (response.getData() == null) {
                                // 没有数据也收起刷新和加载, 当作到底
                                footerView.setStatus(ClassicLoadMoreFooterView.Status.THE_END);
                                recordList.setRefreshing(false);
                                return;
                            }
                            totalAmountView.setText("累计兑换金额"+response.getData().getCashBalance()+"元");
                            ArrayList<PrivateWithdrawCashRecordVO.ListBean> pageRecords = response.getData().getList();
                            // Old rows are cleared only after page 0 succeeds, so they stay on
                            // screen during a refresh and remain if it fails.
                            if (pageIndex == 0) {
                                records.clear();
                            }
                            // An empty page marks the end. Otherwise the footer is hidden so the
                            // next scroll can request more.
                            if (pageRecords == null || pageRecords.isEmpty()) {
                                footerView.setStatus(ClassicLoadMoreFooterView.Status.THE_END);
                            } else {
                                records.addAll(pageRecords);
                                footerView.setStatus(ClassicLoadMoreFooterView.Status.GONE);
                            }
                            // Example: totalCount 23 gives 10, 20, then 23 records after pages 0,
                            // 1 and 2, and the third page sets THE_END.
                            if (records.size() >= response.getData().getTotalCount()) {
                                footerView.setStatus(ClassicLoadMoreFooterView.Status.THE_END);
                            }
                            adapter.notifyDataSetChanged();
                            recordList.setRefreshing(false);
                        } else {
                            // Any non-200 code closes this screen and opens LoginActivity.
                            openActivity(LoginActivity.class);
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        super.onFailure(call, e);
                        // 失败的页退回, 重试时还取这一页
                        if (pageIndex > 0) {
                            // The guard keeps the index from going below 0 when page 0 fails.
                            pageIndex--;
                        }
                        // ERROR on the footer and stopping the refresh spinner leave the list
                        // ready for another attempt.
                        footerView.setStatus(ClassicLoadMoreFooterView.Status.ERROR);
                        recordList.setRefreshing(false);
                    }

                    @Override
                    public void onJSONException(Call call, Exception e) {
                        super.onJSONException(call, e);
                        // Parse failures are handled like network failures: same page stepped
                        // back, same ERROR footer.
                        if (pageIndex > 0) {
                            pageIndex--;
                        }
                        footerView.setStatus(ClassicLoadMoreFooterView.Status.ERROR);
                        recordList.setRefreshing(false);
                    }
                });
    }

    @Override
    protected void initListeners() {
        super.initListeners();

        recordList.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Requests run only when the footer allows it, which keeps an ended or loading
                // list from requesting again.
                if (footerView.canLoadMore()) {
                    footerView.setStatus(ClassicLoadMoreFooterView.Status.LOADING);
                    // Incremented before the request; the failure handlers undo this when the page
                    // does not arrive.
                    pageIndex++;
                    loadRecords();
                }
            }
        });

        recordList.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                footerView.setStatus(ClassicLoadMoreFooterView.Status.GONE);
                // Page 0 makes the next successful response replace the whole list rather than
                // append to it.
                pageIndex = 0;
                loadRecords();
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.layout_activity_withdraw_cash_record;
    }

    @Override
    protected String getTitleName() {
        return "提现记录";
    }
}
