/*
 * Shows a paged list of jobs in a pull-to-refresh, load-more recycler and opens a job's detail
 * screen when a row is tapped. initRecyclerView builds the recycler, footer and adapter that
 * initListener and the request callbacks use later, so initViews has to have run before them.
 * pageIndex and jobs are shared state. Refresh sets pageIndex to 0 and load more raises it before
 * calling loadJobs. The response handler clears jobs only on page 0 and appends otherwise, then
 * refreshes the adapter. Failed or data-less answers step pageIndex back and leave the footer at
 * ERROR.
 */
package com.cw.jifenwall.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cw.jifenwall.R;
import com.cw.jifenwall.api.ApiClient;
import com.cw.jifenwall.api.DefaultRequestListener;
import com.cw.jifenwall.activities.JobDetailActivity;
import com.cw.jifenwall.adapter.JobAdapter;
import com.cw.jifenwall.base.WallBaseFragment;
import com.cw.jifenwall.model.JobInfoEntity;
import com.cw.jifenwall.model.JobInfoVO;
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
 * The home fragment list of jobs
 *
 */

public class HomeFragment extends WallBaseFragment {
    private IRecyclerView recyclerView;
    private ClassicLoadMoreFooterView loadMoreFooterView;
    private JobAdapter adapter;

    /**
     * Zero-based page to request next. The callbacks read it when the response arrives, so 0 then
     * means replace the rows and any higher value means append.
     */
    private int pageIndex = 0;

    /**
     * The same list object is given to the adapter, so it is only cleared and filled in place.
     * Assigning a new list here would leave the adapter showing the old one.
     */
    private ArrayList<JobInfoVO.ListBean> jobs = new ArrayList<>();

    public static HomeFragment newInstance(Bundle bundle){
        HomeFragment homeFragment = new HomeFragment();
        homeFragment.setArguments(bundle);
        return homeFragment;
    }

    @Override protected Integer getTitleTextColor() {
        return Color.WHITE;
    }

    @Override protected Integer getTitleBarColor() {
        // Returns null when no activity is attached, since the colour lookup needs a context.
        if (getActivity() == null) return null;
        return ContextCompat.getColor(getActivity(), R.color.theme_color);
    }

    @Override protected void initViews(View root) {
        super.initViews(root);

        initRecyclerView(root);
    }

    private void initRecyclerView(View root) {
        recyclerView = ViewFindUtil.find(root, R.id.rv_recycler_home);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setLoadMoreEnabled(true);
        recyclerView.setRefreshEnabled(true);
        recyclerView.setRefreshHeaderView(new ClassicRefreshHeaderView(getActivity()));
        recyclerView.setLoadMoreFooterView(new ClassicLoadMoreFooterView(getActivity()));
        // The footer is read back and cast so that the listeners and callbacks can set its status
        // to LOADING, GONE, THE_END or ERROR.
        loadMoreFooterView = (ClassicLoadMoreFooterView) recyclerView.getLoadMoreFooterView();

        adapter = new JobAdapter(getActivity(), jobs);
        recyclerView.setIAdapter(adapter);
    }

    @Override protected void initData() {
        super.initData();
        loadJobs();
    }

    private void loadJobs() {
        // Without an attached activity no request goes out, and pageIndex keeps whatever value the
        // caller set.
        if (getActivity() == null) return;
        ApiClient.getJobs("job",
                pageIndex, 20,
                "", "",
                new DefaultRequestListener(getActivity()) {
                    // The listener hands over an untyped result, which is cast to JobInfoEntity
                    // here. A result of any other type would throw ClassCastException.
                    @Override public void onSuccess(Call call, Object result) {
                        handleResponse(call, (JobInfoEntity) result);
                    }

                    // Errors mark the footer ERROR and stop the refresh spinner, so neither stays
                    // in a loading state. A failed load more gives its page back, so the retry
                    // asks for the same page.
                    @Override public void onFailure(Call call, IOException e) {
                        super.onFailure(call, e);
                        if (pageIndex > 0) pageIndex--;
                        loadMoreFooterView.setStatus(ClassicLoadMoreFooterView.Status.ERROR);
                        recyclerView.setRefreshing(false);
                    }

                    public void handleResponse(Call call, JobInfoEntity result) {
                        // DefaultRequestListener runs its own success handling before the list is
                        // touched.
                        super.onSuccess(call, result);
                        // An answer without data fails like an error: the page is given back and
                        // neither the footer nor the spinner stays loading.
                        if (result.getData() == null) {
                            if (pageIndex > 0) pageIndex--;
                            loadMoreFooterView.setStatus(ClassicLoadMoreFooterView.Status.ERROR);
                            recyclerView.setRefreshing(false);
                            return;
                        }

                        ArrayList<JobInfoVO.ListBean> listBeans = result.getData().getList();
                        // Page 0 comes from the first load or from a refresh, so the old rows are
                        // dropped. Later pages are appended after them. An empty first page leaves
                        // the list empty with the footer at THE_END.
                        if (pageIndex == 0) {
                            jobs.clear();
                        }
                        if (listBeans != null && !listBeans.isEmpty()) {
                            jobs.addAll(listBeans);
                            loadMoreFooterView.setStatus(ClassicLoadMoreFooterView.Status.GONE);
                        } else {
                            loadMoreFooterView.setStatus(ClassicLoadMoreFooterView.Status.THE_END);
                        }
                        // Reaching the server's total also ends paging and overrides GONE.
                        // Example: if each page brings 20 rows and totalCount is 45, jobs holds 20
                        // after page 0 and 40 after page 1. After page 2 it holds 45, and 45 >= 45
                        // sets THE_END.
                        if (jobs.size() >= result.getData().getTotalCount()) {
                            loadMoreFooterView.setStatus(ClassicLoadMoreFooterView.Status.THE_END);
                        }

                        // The adapter is told once, after the list is final, and only then is the
                        // refresh spinner stopped.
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

        adapter.setOnItemClickListener(new OnListItemClickListener<JobInfoVO.ListBean>() {
            @Override
            public void onItemClick(View view, JobInfoVO.ListBean item, int position) {
                onJobClick(view, item, position);
            }

            public void onJobClick(View view, JobInfoVO.ListBean bean, int position) {
                Intent intent = new Intent(getActivity(), JobDetailActivity.class);
                // Only the job id is passed, so the detail screen has to read it back under this
                // same key.
                intent.putExtra("INTENT_KEY_JOB_DETAIL_ID", bean.getId());
                startActivity(intent);
            }
        });

        ///////////////////////////////////////////////////////////////////////////
        // load more , refresh
        ///////////////////////////////////////////////////////////////////////////
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override public void onLoadMore() {
                // The item count check stops an empty list from asking for page 1, for example
                // before the first page has arrived or after it came back empty.
                if (loadMoreFooterView.canLoadMore() && adapter.getItemCount() > 0) {
                    loadMoreFooterView.setStatus(ClassicLoadMoreFooterView.Status.LOADING);
                    // pageIndex advances before the request, and goes back if it fails. The
                    // response handler relies on it being non-zero to append rather than replace.
                    pageIndex++;

                    loadJobs();
                }
            }
        });

        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override public void onRefresh() {
                // GONE clears an earlier THE_END or ERROR from the footer. pageIndex 0 makes the
                // handler replace the list instead of appending.
                loadMoreFooterView.setStatus(ClassicLoadMoreFooterView.Status.GONE);
                pageIndex = 0;

                loadJobs();
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    @Override protected int getLayoutResId() {
        return R.layout.layout_fragment_home;
    }

    @Override protected String getTitleName() {
        return "热门兼职";
    }
}
