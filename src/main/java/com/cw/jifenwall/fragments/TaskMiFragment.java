/*
 * Shows two switchable lists of offers from DiyOfferWallManager in one IRecyclerView, ten per
 * page, with pull-to-refresh and load-more on both tabs. A tap on either tab's item opens
 * TaskMiDetailActivity with the tapped AppSummaryObject. Tab clicks, refresh, load-more and
 * reloadData set the shared fields tabType, page and loadMode before calling a loader. Each loader
 * saves page as requestPage, and all list and view changes from its callbacks run on the UI
 * thread. The listeners and loaders use views and adapters created in initViews, so initViews must
 * run first.
 */
package com.cw.jifenwall.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cw.jifenwall.R;
import com.cw.jifenwall.activities.TaskMiDetailActivity;
import com.cw.jifenwall.adapter.WallTaskMiAdapter;
import com.cw.jifenwall.base.WallBaseFragment;
import com.zenbetra.hlib.listeners.OnListItemClickListener;
import com.zenbetra.hlib.utils.ViewFindUtil;
import com.zenbetra.hlib.views.recycler.IRecyclerView;
import com.zenbetra.hlib.views.recycler.OnLoadMoreListener;
import com.zenbetra.hlib.views.recycler.OnRefreshListener;
import com.zenbetra.hlib.views.recycler.views.ClassicLoadMoreFooterView;
import com.zenbetra.hlib.views.recycler.views.ClassicRefreshHeaderView;

import java.util.ArrayList;

import xcv.sde.ws.os.df.AppSummaryDataInterface;
import xcv.sde.ws.os.df.AppSummaryObject;
import xcv.sde.ws.os.df.AppSummaryObjectList;
import xcv.sde.ws.os.df.DiyOfferWallManager;

public class TaskMiFragment extends WallBaseFragment {


    /**
     * One view serves both tabs, and a tab switch only swaps its adapter.
     */
    private IRecyclerView recyclerView;
    private ClassicLoadMoreFooterView loadMoreFooter;
    /**
     * appAdapter shows appList and depthAppAdapter shows depthAppList, with third argument 1 and
     * 2. The lists are changed in place and never reassigned, so each adapter always sees its
     * list.
     */
    private WallTaskMiAdapter appAdapter;
    private WallTaskMiAdapter depthAppAdapter;

    /**
     * 1-based page number sent to the SDK by both loaders. Tab switches, refresh and reloadData
     * reset it to 1. Load-more raises it, and a failed load-more without an error code lowers it
     * again.
     */
    private int page = 1;
    private ArrayList<AppSummaryObject> appList = new ArrayList<>();
    private ArrayList<AppSummaryObject> depthAppList = new ArrayList<>();

    private TextView tabTask;
    private TextView tabTaskDepth;
    private ImageView tabTaskIndicator;
    private ImageView tabTaskDepthIndicator;

    /**
     * 1 is the first tab and 2 the second. The success callbacks compare it with their own tab and
     * drop results for a tab that is no longer shown.
     */
    private int tabType = 1;
    private int loadMode = 1; // 1 默认 2 下拉刷新 3 加载更多


    public static TaskMiFragment newInstance(Bundle args){
        TaskMiFragment fragment = new TaskMiFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initViews(View parent) {
        super.initViews(parent);
        bindTabViews(parent);
        setupRecycler(parent);
    }


    private void bindTabViews(View parent){
        tabTask = ViewFindUtil.find(parent, R.id.btn_wall_task);
        tabTaskDepth = ViewFindUtil.find(parent, R.id.btn_wall_task_depth);
        tabTaskIndicator = ViewFindUtil.find(parent, R.id.iv_wall_task_indicator);
        tabTaskDepthIndicator = ViewFindUtil.find(parent, R.id.iv_wall_task_depth_indicator);

        // At start only the first tab's indicator shows, in line with tabType 1.
        tabTaskDepthIndicator.setVisibility(View.INVISIBLE);
    }

    private void setupRecycler(View parent){
        recyclerView = ViewFindUtil.find(parent, R.id.rv_recycler_task_mi);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());

        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setLoadMoreEnabled(true);
        recyclerView.setRefreshEnabled(true);
        recyclerView.setRefreshHeaderView(new ClassicRefreshHeaderView(getActivity()));
        recyclerView.setLoadMoreFooterView(new ClassicLoadMoreFooterView(getActivity()));

        // Kept so callbacks and listeners can change the footer's status. The cast holds because
        // of the footer set just above.
        loadMoreFooter = (ClassicLoadMoreFooterView)recyclerView.getLoadMoreFooterView();

        appAdapter = new WallTaskMiAdapter(getActivity(), appList, 1);
        depthAppAdapter = new WallTaskMiAdapter(getActivity(), depthAppList, 2);
        // The first tab's adapter is shown at start, matching tabType 1.
        recyclerView.setIAdapter(appAdapter);
    }




    @Override
    protected void initData() {
        super.initData();
        // The first load uses the tab that tabType names, which is the first tab at start.
        reloadData();
    }

    @Override
    protected void initListener(View parent) {
        super.initListener(parent);


        appAdapter.setOnItemClickListener(new OnListItemClickListener() {
            @Override
            public void onItemClick(View view, Object item, int position) {
                // The cast assumes this adapter hands out AppSummaryObject items.
                openTaskDetail(view, (AppSummaryObject)item, position);
            }

            public void openTaskDetail(View view, AppSummaryObject taskInfo, int position){
                Intent intent = new Intent(getActivity(), TaskMiDetailActivity.class);
                // Intent.putExtra only accepts an object like this if it is Serializable or
                // Parcelable.
                intent.putExtra("intent_key_task", taskInfo);
                startActivity(intent);
            }
        });


        depthAppAdapter.setOnItemClickListener(new OnListItemClickListener() {
            @Override
            public void onItemClick(View view, Object item, int position) {
                // Taps on the second tab open the same detail screen, under the same extra key.
                openTaskDetail(view, (AppSummaryObject)item, position);
            }

            public void openTaskDetail(View view, AppSummaryObject taskInfo, int position){
                Intent intent = new Intent(getActivity(), TaskMiDetailActivity.class);
                intent.putExtra("intent_key_task", taskInfo);
                startActivity(intent);
            }
        });

        tabTask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click on the tab already shown does nothing. A switch swaps the adapter and
                // reloads from page 1, and refresh and load-more stay on for both tabs.
                if(tabType != 1){
                    tabType = 1;
                    tabTaskIndicator.setVisibility(View.VISIBLE);
                    tabTaskDepthIndicator.setVisibility(View.INVISIBLE);
                    tabTask.setTextColor(Color.parseColor("#FF581E"));
                    tabTaskDepth.setTextColor(Color.parseColor("#2A2A2A"));

                    recyclerView.setIAdapter(appAdapter);
                    loadMode = 1;
                    page = 1;
                    loadAdList();
                }
            }
        });

        tabTaskDepth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(tabType != 2){
                    tabType = 2;
                    tabTaskIndicator.setVisibility(View.INVISIBLE);
                    tabTaskDepthIndicator.setVisibility(View.VISIBLE);
                    tabTask.setTextColor(Color.parseColor("#2A2A2A"));
                    tabTaskDepth.setTextColor(Color.parseColor("#FF581E"));

                    // Page 1 makes the callback clear depthAppList before new entries are added.
                    recyclerView.setIAdapter(depthAppAdapter);
                    loadMode = 1;
                    page = 1;
                    loadTaskAdList();
                }
            }
        });



        //下拉刷新
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Page 1 makes the callback clear the list. Because requestPage of the new request
                // is also 1, an older load-more answer still pending is then dropped. Example: the
                // page 3 request is in flight, refresh sets page 1, the page 3 answer arrives, 3
                // is not 1, so it is ignored.
                loadMoreFooter.setStatus(ClassicLoadMoreFooterView.Status.GONE);
                loadMode = 2;
                page = 1;

                if(tabType == 1){
                    loadAdList();
                }else if(tabType == 2){
                    loadTaskAdList();
                }
            }
        });

        //加载更多
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Requests a further page only when the footer allows it and the shown tab's list
                // has items. page is raised before the request, so the result is appended instead
                // of replacing the list.
                if (loadMoreFooter.canLoadMore() && (tabType == 1 ? appAdapter : depthAppAdapter).getItemCount() > 0) {
                    loadMoreFooter.setStatus(ClassicLoadMoreFooterView.Status.LOADING);
                    loadMode = 3;
                    page++;

                    if(tabType == 1){
                        loadAdList();
                    }else if(tabType == 2){
                        loadTaskAdList();
                    }
                }
            }
        });
    }





    /**
     * Restarts the current tab at page 1 in default mode; initData calls it.
     */
    private void reloadData(){
        if(tabType == 1){
            page = 1;
            loadMode = 1;
            loadAdList();
        }else if(tabType == 2){
            page = 1;
            loadMode = 1;
            loadTaskAdList();
        }
    }



    private void loadAdList(){

        // First argument 1 selects the list for this tab, while loadTaskAdList passes 6. A result
        // that a newer request (refresh, tab switch) has overtaken is dropped.
        final int requestPage = page;
        // The callbacks below post their work through runOnUiThread, so the lists, the adapter and
        // the footer are changed only on the UI thread.
        DiyOfferWallManager.getInstance(getActivity())
                .loadOfferWallAdList(1, page, 10, new AppSummaryDataInterface() {
                    @Override
                    public void onLoadAppSumDataSuccess(Context context, final AppSummaryObjectList objectList) {
                        if (getActivity() == null) return; // 已离开页面
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Example: the first list is requested, then the user switches
                                // tabs, so tabType is 2 when the answer comes and it is dropped.
                                if(requestPage != page || tabType != 1) return;
                                // The check above ensures this answer belongs to the current page,
                                // so only a first-page answer clears the list.
                                if(page == 1){
                                    TaskMiFragment.this.appList.clear();
                                }

                                // The footer is hidden for any non-empty page, even if the filter
                                // keeps none of it. Example: 10 entries with 3 at status 2 add 7
                                // rows.
                                if(objectList != null && !objectList.isEmpty()){

                                    // entries with task status 2 are left out
                                    for(int i=0; i<objectList.size(); i++){
                                        if(objectList.get(i).getAdTaskStatus() != 2){
                                            // Refresh starts again at page 1 on an empty list, so
                                            // each kept entry is appended in the server's order.
                                            TaskMiFragment.this.appList.add(objectList.get(i));
                                        }
                                    }

                                    loadMoreFooter.setStatus(ClassicLoadMoreFooterView.Status.GONE);
                                }else{
                                    // A null or empty page shows the end footer, and the list
                                    // keeps what it had unless page 1 cleared it.
                                    loadMoreFooter.setStatus(ClassicLoadMoreFooterView.Status.THE_END);
                                }

                                // The adapter is notified for every accepted answer, so a cleared
                                // list is redrawn, and the refresh header stops.
                                appAdapter.notifyDataSetChanged();
                                recyclerView.setRefreshing(false);

                            }
                        });
                    }

                    @Override
                    public void onLoadAppSumDataFailed() {
                        if (getActivity() == null) return; // 已离开页面
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A failure without a code shows the error footer, while a failure
                                // with a code shows the end footer.
                                // A failed load-more is asked again for the same page.
                                if (loadMode == 3) page--;
                                loadMoreFooter.setStatus(ClassicLoadMoreFooterView.Status.ERROR);
                                recyclerView.setRefreshing(false);
                            }
                        });
                    }

                    @Override
                    public void onLoadAppSumDataFailedWithErrorCode(int errorCode) {
                        if (getActivity() == null) return; // 已离开页面
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadMoreFooter.setStatus(ClassicLoadMoreFooterView.Status.THE_END);
                                recyclerView.setRefreshing(false);
                            }
                        });
                    }
                });
    }




    private void loadTaskAdList(){
        // Same as loadAdList except for first argument 6 and depthAppList with depthAppAdapter as
        // targets. The status 2 filter, the refresh order and dropping an overtaken result work the
        // same way.
        final int requestPage = page;
        DiyOfferWallManager.getInstance(getActivity())
                .loadOfferWallAdList(6, page, 10, new AppSummaryDataInterface() {
                    @Override
                    public void onLoadAppSumDataSuccess(Context context, final AppSummaryObjectList objectList) {
                        if (getActivity() == null) return; // 已离开页面
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Dropped unless the second tab is still shown and page still
                                // equals the page that was asked for.
                                if(requestPage != page || tabType != 2) return;
                                // Only a first-page answer, from a tab switch, refresh or
                                // reloadData, empties the list.
                                if(page == 1){
                                    TaskMiFragment.this.depthAppList.clear();
                                }

                                if(objectList != null && !objectList.isEmpty()){

                                    for(int i=0; i<objectList.size(); i++){
                                        if(objectList.get(i).getAdTaskStatus() != 2){
                                            TaskMiFragment.this.depthAppList.add(objectList.get(i));
                                        }
                                    }

                                    // A non-empty page hides the footer, even when every entry was
                                    // filtered out.
                                    loadMoreFooter.setStatus(ClassicLoadMoreFooterView.Status.GONE);
                                }else{
                                    loadMoreFooter.setStatus(ClassicLoadMoreFooterView.Status.THE_END);
                                }

                                // Notified after every accepted answer, so a cleared list is
                                // redrawn; the refresh header stops.
                                depthAppAdapter.notifyDataSetChanged();
                                recyclerView.setRefreshing(false);

                            }
                        });
                    }

                    @Override
                    public void onLoadAppSumDataFailed() {
                        if (getActivity() == null) return; // 已离开页面
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A failed load-more is asked again for the same page.
                                if (loadMode == 3) page--;
                                // The error footer replaces the loading footer. The list stays as
                                // it was.
                                loadMoreFooter.setStatus(ClassicLoadMoreFooterView.Status.ERROR);
                                recyclerView.setRefreshing(false);
                            }
                        });
                    }

                    @Override
                    public void onLoadAppSumDataFailedWithErrorCode(int errorCode) {
                        if (getActivity() == null) return; // 已离开页面
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // With an error code neither page nor the list changes; only the
                                // end footer is shown.
                                loadMoreFooter.setStatus(ClassicLoadMoreFooterView.Status.THE_END);
                                recyclerView.setRefreshing(false);
                            }
                        });
                    }
                });
    }



    @Override
    protected int getLayoutResId() {
        // This layout must contain every view id that bindTabViews and setupRecycler look up,
        // including rv_recycler_task_mi.
        return R.layout.fragment_task_mi;
    }
}
