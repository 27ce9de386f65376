/*
 * Income-details screen that shows the user's balances and two paged record lists, points
 * (listType 1) and cash (listType 2), in one IRecyclerView. Each list has its own ArrayList and
 * EarnListAdapter. A tab click swaps the adapter, resets to page 0 and reloads. Pull-to-refresh
 * and load-more both go through loadEarnList, which reads the shared listType and pageIndex
 * fields, and the footer status decides whether load-more may fire. The right title text opens
 * WithdrawCashActivity, and the share button opens an invite share popup.
 */
package com.cw.jifenwall.activities;

import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jiguang.share.android.api.PlatActionListener;
import cn.jiguang.share.android.api.Platform;

import com.cw.jifenwall.R;
import com.cw.jifenwall.api.ApiClient;
import com.cw.jifenwall.api.DefaultRequestListener;
import com.cw.jifenwall.adapter.EarnListAdapter;
import com.cw.jifenwall.base.WallBaseActivity;
import com.cw.jifenwall.model.EarnListEntity;
import com.cw.jifenwall.model.EarnListVO;
import com.cw.jifenwall.model.PersonPropertyEntity;
import com.cw.jifenwall.model.PersonPropertyVO;
import com.cw.jifenwall.widget.SharePopupHelper;
import com.zenbetra.hlib.utils.ViewFindUtil;
import com.zenbetra.hlib.views.recycler.IRecyclerView;
import com.zenbetra.hlib.views.recycler.OnLoadMoreListener;
import com.zenbetra.hlib.views.recycler.OnRefreshListener;
import com.zenbetra.hlib.views.recycler.views.ClassicLoadMoreFooterView;
import com.zenbetra.hlib.views.recycler.views.ClassicRefreshHeaderView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;

public class EarningListActivity extends WallBaseActivity implements PlatActionListener {

    private TextView balanceText;
    private TextView pointText;
    private TextView yesterdayIncomeText;
    private TextView exchangeText;
    private TextView cashTab;
    private TextView coinTab;
    private ImageView cashIndicator;
    private ImageView coinIndicator;
    private TextView shareButton;
    private IRecyclerView recyclerView;
    private ClassicLoadMoreFooterView footerView;
    private EarnListAdapter cashAdapter;
    private EarnListAdapter coinAdapter;

    /**
     * Zero-based page of the list currently shown, shared by both tabs. A tab switch and a refresh
     * set it to 0, load-more raises it, and a failed load lowers it again.
     */
    private int pageIndex = 0;
    private ArrayList<EarnListVO.ListBean> cashList = new ArrayList<>();
    private ArrayList<EarnListVO.ListBean> coinList = new ArrayList<>();
    /**
     * 1 selects the points list and 2 the cash list. It is sent to the server as text. It starts
     * at 1 to match coinAdapter, which bindRecyclerView installs first.
     */
    private int listType = 1;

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
        bindBalanceViews();
        bindIncomeViews();
        bindRecyclerView();
    }

    private void bindBalanceViews() {
        balanceText = ViewFindUtil.find(this, R.id.tv_earn_money_count);
        pointText = ViewFindUtil.find(this, R.id.tv_earn_coin_count);
        yesterdayIncomeText = ViewFindUtil.find(this, R.id.tv_earn_coin_mount);
        exchangeText = ViewFindUtil.find(this, R.id.tv_earn_cash_mount);
    }

    private void bindIncomeViews() {
        cashTab = ViewFindUtil.find(this, R.id.tv_earn_list_cash);
        coinTab = ViewFindUtil.find(this, R.id.tv_earn_list_coin);

        cashIndicator = ViewFindUtil.find(this, R.id.iv_earn_list_cash_indicator);
        coinIndicator = ViewFindUtil.find(this, R.id.iv_earn_list_coin_indicator);
        shareButton = ViewFindUtil.find(this, R.id.tv_invite_share);
    }

    private void bindRecyclerView() {
        recyclerView = ViewFindUtil.find(this, R.id.rv_recycler_earn_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setLoadMoreEnabled(true);
        recyclerView.setRefreshEnabled(true);
        recyclerView.setRefreshHeaderView(new ClassicRefreshHeaderView(this));
        recyclerView.setLoadMoreFooterView(new ClassicLoadMoreFooterView(this));
        // The cast holds because the footer was set to a ClassicLoadMoreFooterView on the line
        // above.
        footerView = (ClassicLoadMoreFooterView) recyclerView.getLoadMoreFooterView();
        // Each adapter keeps its own list for its whole life. Refills therefore change cashList
        // and coinList in place, and never replace the lists.
        cashAdapter = new EarnListAdapter(this, cashList);
        coinAdapter = new EarnListAdapter(this, coinList);
        recyclerView.setIAdapter(coinAdapter);
    }


    @Override
    protected void initData() {
        super.initData();
        loadProperty();
        loadEarnList();
    }

    private void loadProperty() {
        // Only the data part is checked for null, in showProperty. The error callbacks leave the
        // balance views as they are.
        ApiClient.getPersonalResource("property", new DefaultRequestListener<PersonPropertyEntity>(EarningListActivity.this) {
            @Override
            public void onSuccess(Call call, PersonPropertyEntity entity) {
                super.onSuccess(call, entity);
                showProperty(entity.getData());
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

    private void showProperty(PersonPropertyVO data) {
        if (data != null) {
            // Concatenation turns each value into text, and the exchange amount gets a currency
            // suffix.
            balanceText.setText("" + data.getBalance());
            pointText.setText("" + data.getPoint());
            yesterdayIncomeText.setText("" + data.getYesterdayPointIncome());
            exchangeText.setText(data.getExchange() + "元");
        }
    }


    private void loadEarnList() {
        // Requests page pageIndex of listType, 10 rows per page. Both are captured here, and an
        // answer that no longer matches them (the tab or page changed meanwhile) is dropped.
        final int type = listType, page = pageIndex;
        // Asks for 10 rows per page.
        ApiClient.getPointBalanceLog("earnList", listType + "", pageIndex, 10, new DefaultRequestListener<EarnListEntity>(EarningListActivity.this) {
            @Override
            public void onSuccess(Call call, EarnListEntity entity) {
                super.onSuccess(call, entity);
                if (type != listType || page != pageIndex) {
                    return;
                }
                // Page 0 clears the list before appending, so a refresh or tab switch replaces
                // rows instead of duplicating them. A non-empty page appends and hides the footer.
                // An empty page sets THE_END, which stops further load-more until a refresh or tab
                // switch resets the footer. If the data part is null, the footer is left as it
                // was.
                if (listType == 2) {
                    // 现金
                    if (pageIndex == 0) {
                        cashList.clear();
                    }
                    if (entity.getData() != null) {
                        ArrayList<EarnListVO.ListBean> list = entity.getData().getList();
                        if (list != null && !list.isEmpty()) {
                            cashList.addAll(entity.getData().getList());
                            footerView.setStatus(ClassicLoadMoreFooterView.Status.GONE);
                        } else {
                            footerView.setStatus(ClassicLoadMoreFooterView.Status.THE_END);
                        }
                    }
                    cashAdapter.notifyDataSetChanged();
                } else if (listType == 1) {
                    // 积分
                    if (pageIndex == 0) {
                        coinList.clear();
                    }
                    if (entity.getData() != null) {
                        ArrayList<EarnListVO.ListBean> list = entity.getData().getList();
                        if (list != null && !list.isEmpty()) {
                            coinList.addAll(entity.getData().getList());
                            footerView.setStatus(ClassicLoadMoreFooterView.Status.GONE);
                        } else {
                            footerView.setStatus(ClassicLoadMoreFooterView.Status.THE_END);
                        }
                    }
                    coinAdapter.notifyDataSetChanged();
                }
                // The refresh spinner stops on every success that matches the current tab and
                // page.
                recyclerView.setRefreshing(false);
            }

            @Override
            public void onFailure(Call call, IOException e) {
                super.onFailure(call, e);
                if (type != listType || page != pageIndex) {
                    return;
                }
                // 失败的页退回, 重试时还取这一页
                if (pageIndex > 0) {
                    pageIndex--;
                }
                // For example, if load-more for page 2 fails, pageIndex goes back to 1. The ERROR
                // footer then lets the user retry, and the next load-more raises it to 2 again.
                footerView.setStatus(ClassicLoadMoreFooterView.Status.ERROR);
                recyclerView.setRefreshing(false);
            }

            @Override
            public void onJSONException(Call call, Exception e) {
                super.onJSONException(call, e);
                if (type != listType || page != pageIndex) {
                    return;
                }
                // A parse error is handled like a network failure: the page goes back, the footer
                // shows ERROR and refreshing stops.
                if (pageIndex > 0) {
                    pageIndex--;
                }
                footerView.setStatus(ClassicLoadMoreFooterView.Status.ERROR);
                recyclerView.setRefreshing(false);
            }
        });
    }


    @Override
    protected void initListeners() {
        super.initListeners();
        // tv_right comes from WallBaseActivity and is checked for null before it is used.
        if (tv_right != null) {
            tv_right.setTextColor(Color.parseColor("#ffffff"));
            tv_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openActivity(WithdrawCashActivity.class);
                }
            });
        }

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button stays disabled until the popup calls onImageReady, so taps in between
                // cannot start a second load. onClose does not enable it again.
                shareButton.setClickable(false);
                shareButton.setEnabled(false);
                SharePopupHelper sharePopupHelper = new SharePopupHelper(EarningListActivity.this,
                        EarningListActivity.this, new SharePopupHelper.ShareCallback() {
                    @Override
                    public void onClose() {
                    }

                    @Override
                    public void onImageReady() {
                        shareButton.setClickable(true);
                        shareButton.setEnabled(true);
                    }
                });
                // The popup gets both this activity and the button. The activity also serves as
                // the PlatActionListener, whose three callbacks are empty.
                sharePopupHelper.loadInviteInfo(EarningListActivity.this, shareButton);
            }
        });


        cashTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 切换到现金 rv
                if (listType == 2) {
                    return;
                }
                // listType and pageIndex are set before loadEarnList runs, so the request and the
                // stale-response check both see the new tab. Until the page-0 response clears it,
                // cashList still holds its earlier rows.
                listType = 2;
                pageIndex = 0;


                coinIndicator.setVisibility(View.GONE);
                cashIndicator.setVisibility(View.VISIBLE);

                cashTab.setTextColor(Color.parseColor("#FF581E"));
                coinTab.setTextColor(Color.parseColor("#2A2A2A"));
                recyclerView.setIAdapter(cashAdapter);
                // Resets a THE_END or ERROR footer left by the other list, so load-more works
                // again on this one.
                footerView.setStatus(ClassicLoadMoreFooterView.Status.GONE);
                loadEarnList();
            }
        });

        coinTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 切换到积分 rv
                if (listType == 1) {
                    return;
                }
                listType = 1;
                pageIndex = 0;


                cashIndicator.setVisibility(View.GONE);
                coinIndicator.setVisibility(View.VISIBLE);

                coinTab.setTextColor(Color.parseColor("#FF581E"));
                cashTab.setTextColor(Color.parseColor("#2A2A2A"));
                recyclerView.setIAdapter(coinAdapter);
                footerView.setStatus(ClassicLoadMoreFooterView.Status.GONE);
                loadEarnList();
            }
        });


        /*添加下拉刷新监听*/
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resets the footer first, so a list that reached THE_END can page again after a
                // refresh.
                footerView.setStatus(ClassicLoadMoreFooterView.Status.GONE);
                pageIndex = 0;
                loadEarnList();
            }
        });

        /*添加加载更多监听*/
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Loads only when the footer allows it. The page is advanced before the request,
                // so the response is appended because pageIndex is no longer 0; a failure moves it
                // back.
                if (footerView.canLoadMore()) {
                    footerView.setStatus(ClassicLoadMoreFooterView.Status.LOADING);
                    // For example, with pages 0 and 1 loaded, pageIndex becomes 2. Setting LOADING
                    // beforehand stops canLoadMore from allowing a second request while this one
                    // runs.
                    pageIndex++;
                    loadEarnList();
                }
            }
        });


    }

    @Override
    protected int getLayoutResId() {
        return R.layout.layout_activity_earn_list;
    }

    @Override
    protected String getRightText() {
        return "立即提现";
    }

    @Override
    protected String getTitleName() {
        return "收入明细";
    }

    /**
     * The share outcome callbacks are empty. Success, error and cancel leave this screen
     * unchanged.
     */
    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> data) {

    }

    @Override
    public void onError(Platform platform, int action, int errorCode, Throwable error) {

    }

    @Override
    public void onCancel(Platform platform, int action) {

    }
}
