/*
 * Shows a paged list of jokes in a pull-to-refresh, load-more recycler. pageIndex, maxTime,
 * minTime and the jokes list are shared by the listeners and the request callbacks. Refresh sets
 * pageIndex to 0 and load more raises it. Each request sends the page together with the two time
 * values from the last response that carried data. The handler overwrites those times, clears the
 * list on page 0, appends otherwise and refreshes the adapter. Failures step pageIndex back and
 * set the footer to ERROR. The recycler, footer and adapter come from initViews, which must run
 * before the listeners or any request.
 */
package com.cw.jifenwall.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cw.jifenwall.R;
import com.cw.jifenwall.api.ApiClient;
import com.cw.jifenwall.api.DefaultRequestListener;
import com.cw.jifenwall.adapter.JokesAdapter;
import com.cw.jifenwall.base.WallBaseFragment;
import com.cw.jifenwall.model.JokesInfoEntity;
import com.cw.jifenwall.model.JokesInfoVO;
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
 * reading jokes fragments
 *
 */
public class ReadNewsFragment extends WallBaseFragment {
    private IRecyclerView recyclerView;
    private ClassicLoadMoreFooterView loadMoreFooterView;
    private JokesAdapter adapter;

    /**
     * Zero-based page. The callbacks read it when the response arrives, so 0 then means replace
     * the rows and anything higher means append.
     */
    private int pageIndex = 0;
    /**
     * maxTime and minTime start as null, so the first request sends null for both. Only a response
     * with data changes them, and refresh does not reset them, so a refresh still sends the values
     * from the last page loaded.
     */
    private String maxTime;
    private String minTime;

    /**
     * Shared by reference with the adapter, so it is only cleared and filled in place.
     */
    private ArrayList<JokesInfoVO.ListBean> jokes = new ArrayList<>();

    public static ReadNewsFragment newInstance(Bundle bundle) {
        ReadNewsFragment fragment = new ReadNewsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override protected Integer getTitleTextColor() {
        return Color.WHITE;
    }

    @Override protected Integer getTitleBarColor() {
        if (getActivity() == null) return null;
        return ContextCompat.getColor(getActivity(), R.color.theme_color);
    }

    @Override protected void initViews(View root) {
        super.initViews(root);

        initRecyclerView(root);
    }

    private void initRecyclerView(View root) {
        recyclerView = ViewFindUtil.find(root, R.id.rv_recycler_read);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setLoadMoreEnabled(true);
        recyclerView.setRefreshEnabled(true);
        recyclerView.setRefreshHeaderView(new ClassicRefreshHeaderView(getActivity()));
        recyclerView.setLoadMoreFooterView(new ClassicLoadMoreFooterView(getActivity()));
        loadMoreFooterView = (ClassicLoadMoreFooterView) recyclerView.getLoadMoreFooterView();

        adapter = new JokesAdapter(getActivity(), jokes);
        recyclerView.setIAdapter(adapter);
    }

    @Override protected void initData() {
        super.initData();
        loadJokes();
    }

    private void loadJokes() {
        // Without an attached activity no request goes out, and pageIndex keeps whatever value the
        // caller set.
        if (getActivity() == null) return;
        ApiClient.getJokes("jokes",
                pageIndex, 20,
                maxTime, minTime,
                new DefaultRequestListener(getActivity()) {
                    // The untyped result is cast to JokesInfoEntity. A result of any other type
                    // would throw ClassCastException.
                    @Override public void onSuccess(Call call, Object result) {
                        handleResponse(call, (JokesInfoEntity) result);
                    }

                    // Errors mark the footer ERROR and stop the refresh spinner. A failed load
                    // more gives its page back, so the retry asks for the same page.
                    @Override public void onFailure(Call call, IOException e) {
                        super.onFailure(call, e);
                        if (pageIndex > 0) pageIndex--;
                        loadMoreFooterView.setStatus(ClassicLoadMoreFooterView.Status.ERROR);
                        recyclerView.setRefreshing(false);
                    }

                    public void handleResponse(Call call, JokesInfoEntity result) {
                        // Null data fails like an error before the times are updated, so the
                        // previous values remain.
                        if (result.getData() == null) {
                            if (pageIndex > 0) pageIndex--;
                            loadMoreFooterView.setStatus(ClassicLoadMoreFooterView.Status.ERROR);
                            recyclerView.setRefreshing(false);
                            return;
                        }

                        // Taken from every answer that has data, even one whose list is empty.
                        maxTime = result.getData().getMaxTime();
                        minTime = result.getData().getMinTime();

                        ArrayList<JokesInfoVO.ListBean> listBeans = result.getData().getList();
                        if (pageIndex == 0) {
                            jokes.clear();
                        }
                        // No total count is checked here, so paging ends only when a page comes
                        // back empty or without a list. Example: pages 0 and 1 bring rows, and the
                        // footer goes to GONE each time. Page 2 brings none, so the footer becomes
                        // THE_END and the list keeps its earlier rows.
                        if (listBeans != null && !listBeans.isEmpty()) {
                            jokes.addAll(listBeans);
                            loadMoreFooterView.setStatus(ClassicLoadMoreFooterView.Status.GONE);
                        } else {
                            loadMoreFooterView.setStatus(ClassicLoadMoreFooterView.Status.THE_END);
                        }
                        // The adapter is notified once the list is final, and then the spinner
                        // stops.
                        adapter.notifyDataSetChanged();
                        recyclerView.setRefreshing(false);
                    }

                    @Override public void onJSONException(Call call, Exception e) {
                        super.onJSONException(call, e);
                        if (pageIndex > 0) pageIndex--;
                        loadMoreFooterView.setStatus(ClassicLoadMoreFooterView.Status.ERROR);
                        recyclerView.setRefreshing(false);
                    }
                });
    }

    @Override protected void initListener(View root) {
        super.initListener(root);

        ///////////////////////////////////////////////////////////////////////////
        // load more , refresh
        ///////////////////////////////////////////////////////////////////////////
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override public void onLoadMore() {
                // Status goes to LOADING before pageIndex advances. The response then sets GONE,
                // THE_END or ERROR (and a failure puts pageIndex back).
                if (loadMoreFooterView.canLoadMore()) {
                    loadMoreFooterView.setStatus(ClassicLoadMoreFooterView.Status.LOADING);
                    pageIndex++;
                    loadJokes();
                }
            }
        });

        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override public void onRefresh() {
                // GONE clears an earlier THE_END or ERROR, and pageIndex 0 makes the handler
                // replace the list. maxTime and minTime are left as they are.
                loadMoreFooterView.setStatus(ClassicLoadMoreFooterView.Status.GONE);
                pageIndex = 0;

                loadJokes();
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    @Override protected int getLayoutResId() {
        return R.layout.layout_fragment_read_news;
    }

    @Override protected String getTitleName() {
        return "段子";
    }
}
