/*
 * Shows a paged, sortable goods list in a pull-to-refresh recycler whose first header row holds a
 * sort bar, and moves that bar into a floating container once the list scrolls past it. initViews
 * binds the floating views and the inflated header and sets up the recycler, initData asks for
 * page 0, and initListener wires the tabs, refresh, load more, item clicks and scrolling. pageNo
 * and sortType are shared by every request: a tab or refresh sets pageNo to 0, load more raises
 * it, and each failure lowers it. A successful answer is checked against the page and sort it was
 * asked with before it changes goodsList.
 */
package com.cw.jifenwall.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.e;
import com.cw.jifenwall.R;
import com.cw.jifenwall.api.ApiClient;
import com.cw.jifenwall.api.DefaultRequestListener;
import com.cw.jifenwall.activities.GoodsDetailActivity;
import com.cw.jifenwall.adapter.GoodsAdapter;
import com.cw.jifenwall.base.WallBaseFragment;
import com.cw.jifenwall.model.GeneralEntity;
import com.cw.jifenwall.model.GoodsVO;
import com.cw.jifenwall.model.IntentJsonVO;
import com.cw.jifenwall.model.PageInfoVO;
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

/**
 * 省钱
 */

public class SaveMoneyFragment extends WallBaseFragment {

    private ImageView quanCountArrow;
    private ImageView priceArrow;
    private FrameLayout quanCountLayout;
    private FrameLayout priceLayout;
    private RelativeLayout headerBar;
    private LinearLayout chooseHeader;
    /**
     * bindGoods clears and appends to this list, then notifies the adapter that was built with it.
     */
    private ArrayList<GoodsVO> goodsList = new ArrayList<>();
    /**
     * Set to 0 by refresh and by tabs that change the sort, raised by 1 in onLoadMore, lowered by
     * 1 on any failure but never below 0.
     */
    private int pageNo = 0;
    /**
     * Empty is the general order; the tab handler sets "32", "21" or "22" and compares against
     * these strings to skip reloading the sort already in use.
     */
    private String sortType = "";
    /**
     * True while chooseHeader is a child of headerBar, false while it sits in floatBar; the scroll
     * listener moves the bar only when this flag disagrees with the threshold test.
     */
    private boolean isInHeader = true;
    /**
     * Scroll threshold: once totalScrollY passes this value the sort bar floats.
     */
    private long sortBarTop = 0;
    private IRecyclerView recyclerView;
    private GoodsAdapter adapter;
    /**
     * Running sum of every dy reported to the scroll listener.
     */
    private long totalScrollY;
    /**
     * tabViews get the click listener, and tabTextViews get recolored; the quan and price entries
     * differ, since clicks go to their surrounding layouts while colors go to their text.
     */
    private ArrayList<View> tabViews = new ArrayList<>();
    private ArrayList<TextView> tabTextViews =new ArrayList<>();
    private ClassicLoadMoreFooterView loadMoreFooter;
    private ImageView backToTopButton;
    private RelativeLayout floatBar;
    private View headerHolder;
    private TextView generalTab;
    private TextView saleCountTab;
    private TextView lastTab;
    private TextView quanCountTab;
    private TextView priceTab;

    public static SaveMoneyFragment newInstance(Bundle args) {
        SaveMoneyFragment fragment = new SaveMoneyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String getTitleName() {
        return "省钱";
    }

    @Override
    protected Integer getTitleTextColor() {
        return Color.WHITE;
    }

    @Override
    protected Integer getTitleBarColor() {
        // Null while the fragment has no activity, otherwise the theme color.
        return getActivity() == null ? null : ContextCompat.getColor(getActivity(), R.color.theme_color);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.layout_fragment_save_money;
    }

    @Override
    protected void initViews(View root) {
        super.initViews(root);

        bindFloatViews(root);

        // initListener iterates tabViews and uses adapter, and both are filled in by the two calls
        // below.
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_goods_header, null);
        bindHeaderViews(headerView);
        setupRecycler(root, headerView);
    }

    private void bindFloatViews(View root) {
        floatBar = ViewFindUtil.find(root, R.id.rl_category_list_float);
        backToTopButton = ViewFindUtil.find(root, R.id.iv_back_to_top);
    }

    private void bindHeaderViews(View headerView) {
        headerBar = ViewFindUtil.find(headerView, R.id.rl_category_list_header);
        headerHolder = ViewFindUtil.find(headerView, R.id.v_header_holder);
        chooseHeader = ViewFindUtil.find(headerView, R.id.ll_category_list_choose_header);
        generalTab = ViewFindUtil.find(headerView, R.id.tv_category_list_choose_general);
        // The general tab starts highlighted to match the empty starting sortType.
        generalTab.setTextColor(Color.parseColor("#FF581E"));
        saleCountTab = ViewFindUtil.find(headerView, R.id.tv_category_list_choose_sale_count);
        lastTab = ViewFindUtil.find(headerView, R.id.tv_category_list_choose_last);
        quanCountTab = ViewFindUtil.find(headerView, R.id.tv_category_list_choose_quan_count);
        priceTab = ViewFindUtil.find(headerView, R.id.tv_category_list_choose_price);

        tabTextViews.add(generalTab);
        tabTextViews.add(saleCountTab);
        tabTextViews.add(lastTab);
        tabTextViews.add(quanCountTab);
        tabTextViews.add(priceTab);

        quanCountArrow = ViewFindUtil.find(headerView, R.id.iv_category_list_choose_quan_count);
        priceArrow = ViewFindUtil.find(headerView, R.id.iv_category_list_choose_price);
        quanCountLayout = ViewFindUtil.find(headerView, R.id.rl_category_list_choose_quan_count);
        // Tag 0 means no direction chosen; the price tab cycles its tag 0 to 1 to 2 to 1.
        quanCountLayout.setTag(0);
        priceLayout = ViewFindUtil.find(headerView, R.id.rl_category_list_choose_price);
        priceLayout.setTag(0);
        tabViews.add(generalTab);
        tabViews.add(saleCountTab);
        tabViews.add(lastTab);
        tabViews.add(quanCountLayout);
        tabViews.add(priceLayout);
    }

    private void setupRecycler(View root, View headerView) {
        recyclerView = ViewFindUtil.find(root, R.id.rv_recycler_save_money);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setLoadMoreEnabled(true);
        recyclerView.setRefreshEnabled(true);
        recyclerView.setRefreshHeaderView(new ClassicRefreshHeaderView(getActivity()));
        recyclerView.setLoadMoreFooterView(new ClassicLoadMoreFooterView(getActivity()));
        recyclerView.addHeaderView(headerView);
        // The footer is read back from the recycler, and its status decides whether onLoadMore may
        // ask for another page.
        loadMoreFooter = (ClassicLoadMoreFooterView) recyclerView.getLoadMoreFooterView();
        adapter = new GoodsAdapter(goodsList, getActivity(), 0, 0, false);
        recyclerView.setIAdapter(adapter);
    }

    @Override
    protected void initData() {
        super.initData();
        loadGoods();
    }

    private void loadGoods() {
        if (getActivity() == null) {
            return;
        }
        // Page size is 10, and pageNo is zero-based. The answer is bound as the page it was asked
        // for, and dropped once its sort is no longer in use or a refresh has given its page up.
        final int page = pageNo;
        final String sort = sortType;
        ApiClient.getGoodsList("goods", sortType, pageNo, 10, new DefaultRequestListener(getActivity()) {
            @Override
            public void onSuccess(Call call, Object result) {
                bindGoods(call, (GeneralEntity) result);
            }

            @Override
            public void onFailure(Call call, IOException e) {
                super.onFailure(call, e);
                // A failed load more gives its page back, so the retry asks for the same page.
                if (pageNo > 0) pageNo--;
                loadMoreFooter.setStatus(ClassicLoadMoreFooterView.Status.ERROR);
                recyclerView.setRefreshing(false);
            }

            public void bindGoods(Call call, GeneralEntity entity) {
                // Example: the list is on sort "" and page 2 is in flight when the sale count tab
                // sets sortType to "32" and pageNo to 0; the late answer has sort "" and is
                // dropped. After a refresh sets pageNo to 0, a page 3 answer fails page > pageNo
                // and is dropped too.
                if (page > pageNo || !sort.equals(sortType)) return;
                // An answer without data fails like an error: the page is given back and neither
                // the footer nor the spinner stays loading.
                if (entity.getData() == null) {
                    if (pageNo > 0) pageNo--;
                    loadMoreFooter.setStatus(ClassicLoadMoreFooterView.Status.ERROR);
                    recyclerView.setRefreshing(false);
                    return;
                }
                ArrayList<GoodsVO> pageGoods = entity.getData().getList();

                // Page 0 replaces the list instead of appending, and the clear waits until data
                // has arrived, so the old items stay on screen during a refresh or sort change.
                if (page == 0) {
                    goodsList.clear();
                }
                if (pageGoods != null && !pageGoods.isEmpty()) {
                    goodsList.addAll(pageGoods);
                    loadMoreFooter.setStatus(ClassicLoadMoreFooterView.Status.GONE);
                } else {
                    // An empty page marks the end of the list.
                    loadMoreFooter.setStatus(ClassicLoadMoreFooterView.Status.THE_END);
                }
                PageInfoVO pageInfo = entity.getData().getPageInfo();
                if (pageInfo != null) {
                    // Example: totalCount 25 and pages of 10, 10 and 5 give 25 items, and 25 >= 25
                    // sets THE_END even though the last page was not empty.
                    if (goodsList.size() >= pageInfo.getTotalCount()) {
                        loadMoreFooter.setStatus(ClassicLoadMoreFooterView.Status.THE_END);
                    }
                }
                adapter.notifyDataSetChanged();
                // The spinner is stopped whether this answer came from a refresh or from load
                // more.
                recyclerView.setRefreshing(false);
            }

            @Override
            public void onJSONException(Call call, Exception e) {
                super.onJSONException(call, e);
                // A parse failure is treated like a network failure.
                if (pageNo > 0) pageNo--;
                loadMoreFooter.setStatus(ClassicLoadMoreFooterView.Status.ERROR);
                recyclerView.setRefreshing(false);
            }
        });
    }

    @Override
    protected void initListener(View root) {
        super.initListener(root);

        // The quan and price entries are layouts, so taps on their arrows also reach
        // tabClickListener, which switches on these layout ids.
        for (View tabView : tabViews) {
            tabView.setOnClickListener(tabClickListener);
        }

        backToTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToTop();
            }
        });

        adapter.setOnItemClickListener(new OnListItemClickListener() {
            @Override
            public void onItemClick(View view, Object data, int position) {
                openGoodsDetail(view, (GoodsVO)data,position);
            }

            public void openGoodsDetail(View view, GoodsVO data, int position) {
                if (getActivity() == null) {
                    return;
                }
                Intent intent = new Intent(getActivity(), GoodsDetailActivity.class);
                IntentJsonVO intentJsonVO = new IntentJsonVO();
                // The detail screen gets the item id, and the category as its title, under the key
                // "intent_key_json".
                intentJsonVO.setItemId(data.getItemId());
                intentJsonVO.setTitle(data.getCategory());
                intent.putExtra("intent_key_json", intentJsonVO);
                startActivity(intent);
            }
        });

        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // pageNo advances only when the footer allows it and the adapter reports items,
                // and goes back if the page fails.
                if (loadMoreFooter.canLoadMore() && adapter.getItemCount() > 0) {
                    loadMoreFooter.setStatus(ClassicLoadMoreFooterView.Status.LOADING);
                    pageNo++;
                    loadGoods();
                }
            }
        });

        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clears a THE_END or ERROR status left by the previous list before page 0 is
                // requested again.
                loadMoreFooter.setStatus(ClassicLoadMoreFooterView.Status.GONE);
                pageNo = 0;
                loadGoods();
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalScrollY += dy;

                // dy is in pixels, so the button appears once the running total passes 2000 px.
                backToTopButton.setVisibility(totalScrollY > 2000 ? View.VISIBLE : View.GONE);

                if (sortBarTop == 0 || sortBarTop != headerBar.getTop()) {
                    // sortBarTop follows headerBar's current top on every scroll event.
                    sortBarTop = headerBar.getTop();
                }
                // headerHolder is resized to headerBar's measured height only once headerBar has
                // been measured (height > 0) and the two heights differ.
                if (headerBar.getMeasuredHeight() > 0 && headerBar.getMeasuredHeight() != headerHolder.getMeasuredHeight()) {
                    headerHolder.setMinimumHeight(headerBar.getMeasuredHeight());
                    headerHolder.getLayoutParams().height = headerBar.getMeasuredHeight();
                }

                e.a("load_s", "sortBar " + sortBarTop + " totalChange " + totalScrollY + " isInHeader " + isInHeader + " top " + headerBar.getTop() + " dy " + dy+" holderHeight "+headerHolder.getMeasuredHeight());

                // While the bar sits in the header, a negative running total is reset to 0 so it
                // cannot drift below the top.
                if (isInHeader && totalScrollY < 0) {
                    totalScrollY = 0;
                }
                // Example: with sortBarTop 600, a total of 650 moves the bar into floatBar, and
                // scrolling back to 550 returns it to headerBar.
                if (totalScrollY > sortBarTop) {
                    if (isInHeader) {
                        // The bar is removed from both parents before being added, because addView
                        // throws if the view already has a parent.
                        headerBar.removeView(chooseHeader);
                        floatBar.removeView(chooseHeader);
                        floatBar.addView(chooseHeader);
                        isInHeader = false;
                        floatBar.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (!isInHeader) {
                        headerBar.removeView(chooseHeader);
                        floatBar.removeView(chooseHeader);
                        headerBar.addView(chooseHeader);
                        isInHeader = true;
                        floatBar.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // All tabs are reset to gray, then the clicked one (or the one of the sort in use) is
            // highlighted.
            for (TextView tabTextView : tabTextViews) {
                tabTextView.setTextColor(Color.parseColor("#333333"));
            }
            switch (v.getId()) {
                case R.id.tv_category_list_choose_sale_count:
                    saleCountTab.setTextColor(Color.parseColor("#FF581E"));
                    // Choosing the sort already in use only recolors; a new sort reloads page 0
                    // and resets both direction tags and arrows, so the next price tap starts
                    // ascending.
                    if (!sortType.equals("32")) {
                        sortType = "32";
                        pageNo = 0;
                        loadGoods();
                        quanCountLayout.setTag(0);
                        priceLayout.setTag(0);
                        quanCountArrow.setImageResource(R.mipmap.ic_category_change_none);
                        priceArrow.setImageResource(R.mipmap.ic_category_change_none);
                        scrollToTop();
                    }
                    break;
                case R.id.tv_category_list_choose_general:
                    generalTab.setTextColor(Color.parseColor("#FF581E"));
                    if (!sortType.equals("")) {
                        sortType = "";
                        pageNo = 0;
                        loadGoods();
                        quanCountLayout.setTag(0);
                        priceLayout.setTag(0);
                        quanCountArrow.setImageResource(R.mipmap.ic_category_change_none);
                        priceArrow.setImageResource(R.mipmap.ic_category_change_none);
                        scrollToTop();
                    }
                    break;
                case R.id.tv_category_list_choose_last:
                case R.id.rl_category_list_choose_quan_count:
                    // 最新 and 券额 have no sort value of their own: the sort in use stays, and so
                    // does its highlight.
                    (sortType.equals("") ? generalTab : sortType.equals("32") ? saleCountTab : priceTab).setTextColor(Color.parseColor("#FF581E"));
                    break;
                case R.id.rl_category_list_choose_price:
                    priceTab.setTextColor(Color.parseColor("#FF581E"));
                    // Example: tag 0 gives sort "21", tag 1 and the up arrow; the next tap gives
                    // "22", tag 2 and the down arrow; the one after goes back to "21" and tag 1.
                    // Unlike the other tabs, every price tap reloads.
                    if ((Integer) priceLayout.getTag() == 0) {
                        sortType = "21";
                        pageNo = 0;
                        loadGoods();
                        priceLayout.setTag(1);
                        priceArrow.setImageResource(R.mipmap.ic_category_change_up);
                    } else if ((Integer) priceLayout.getTag() == 1) {
                        sortType = "22";
                        pageNo = 0;
                        loadGoods();
                        priceLayout.setTag(2);
                        priceArrow.setImageResource(R.mipmap.ic_category_change_down);
                    } else if ((Integer) priceLayout.getTag() == 2) {
                        sortType = "21";
                        pageNo = 0;
                        loadGoods();
                        priceLayout.setTag(1);
                        priceArrow.setImageResource(R.mipmap.ic_category_change_up);
                    }
                    // Only the quan arrow is cleared; quanCountLayout's tag is left as it was.
                    quanCountArrow.setImageResource(R.mipmap.ic_category_change_none);
                    scrollToTop();
                    break;
            }
        }
    };

    protected void scrollToTop() {
        // Posted to the recycler's message queue, so the scroll runs after the current click or
        // scroll handling returns.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                recyclerView.smoothScrollToPosition(1);
            }
        });
    }
}
