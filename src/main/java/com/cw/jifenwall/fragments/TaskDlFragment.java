/*
 * Shows two switchable lists of offer tasks from the DevInit SDK in one IRecyclerView: the first
 * tab pages through DevInit.getList ten at a time and opens a detail screen on tap, the second
 * loads DevInit.getTaskAdList and starts a download on tap. The fields tabType, page and loadMode
 * are shared state. Tab clicks, refresh, load-more and reloadData set them before calling a
 * loader, and the loader's callback reads them when it runs to decide whether to clear the list,
 * insert at the front or append. The listeners and loaders use views and adapters created in
 * initViews, so initViews must have run before them.
 */
package com.cw.jifenwall.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cw.jifenwall.R;
import com.cw.jifenwall.activities.TaskDlDetailActivity;
import com.cw.jifenwall.adapter.WallTaskDlAdapter;
import com.cw.jifenwall.base.WallBaseFragment;
import com.cw.jifenwall.model.WallTaskVO;
import com.dlnetwork.AdType;
import com.dlnetwork.DevInit;
import com.dlnetwork.GetAdListListener;
import com.dlnetwork.GetAdTaskListListener;
import com.dlnetwork.OnAddPointsListener;
import com.zenbetra.hlib.listeners.OnListItemClickListener;
import com.zenbetra.hlib.utils.ViewFindUtil;
import com.zenbetra.hlib.views.recycler.IRecyclerView;
import com.zenbetra.hlib.views.recycler.OnLoadMoreListener;
import com.zenbetra.hlib.views.recycler.OnRefreshListener;
import com.zenbetra.hlib.views.recycler.views.ClassicLoadMoreFooterView;
import com.zenbetra.hlib.views.recycler.views.ClassicRefreshHeaderView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TaskDlFragment extends WallBaseFragment {


    /**
     * One view serves both tabs; a tab switch swaps its adapter instead of using a second view.
     */
    private IRecyclerView recyclerView;
    private ClassicLoadMoreFooterView loadMoreFooter;
    /**
     * Each adapter keeps a reference to its list, so the lists are changed in place and never
     * reassigned, then the adapter is notified.
     */
    private WallTaskDlAdapter taskAdapter;
    private WallTaskDlAdapter depthTaskAdapter;

    /**
     * 1-based page number. Tab switches, refresh and reloadData reset it to 1, and load-more
     * raises it. Only loadAdList sends it to the SDK; loadTaskAdList's callback reads it only to
     * decide whether to clear.
     */
    private int page = 1;
    private ArrayList<HashMap<String, Object>> taskList = new ArrayList<>();
    private ArrayList<HashMap<String, Object>> depthTaskList = new ArrayList<>();

    private TextView tabTask;
    private TextView tabTaskDepth;
    private ImageView tabTaskIndicator;
    private ImageView tabTaskDepthIndicator;

    /**
     * 1 is the first tab and 2 the second. It starts at 1, which matches the hidden second
     * indicator and the first adapter set on the view.
     */
    private int tabType = 1;
    private int loadMode = 1; // 1 默认 2 下拉刷新 3 加载更多


    public static TaskDlFragment newInstance(Bundle args){
        TaskDlFragment fragment = new TaskDlFragment();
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
        recyclerView = ViewFindUtil.find(parent, R.id.rv_recycler_task);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());

        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setLoadMoreEnabled(true);
        recyclerView.setRefreshEnabled(true);
        recyclerView.setRefreshHeaderView(new ClassicRefreshHeaderView(getActivity()));
        recyclerView.setLoadMoreFooterView(new ClassicLoadMoreFooterView(getActivity()));

        // Kept so the callbacks and listeners can change the footer's status. The cast holds
        // because the footer set just above is a ClassicLoadMoreFooterView.
        loadMoreFooter = (ClassicLoadMoreFooterView)recyclerView.getLoadMoreFooterView();

        // The third argument differs per adapter: 1 for the first tab, 2 for the second.
        taskAdapter = new WallTaskDlAdapter(getActivity(), taskList, 1);
        depthTaskAdapter = new WallTaskDlAdapter(getActivity(), depthTaskList, 2);
        recyclerView.setIAdapter(taskAdapter);
    }




    @Override
    protected void initData() {
        super.initData();
        // The first load uses whichever tab tabType names, which is the first tab at start.
        reloadData();
    }

    @Override
    protected void initListener(View parent) {
        super.initListener(parent);


        // The cast assumes this adapter hands out WallTaskVO items.
        taskAdapter.setOnItemClickListener(new OnListItemClickListener() {
            @Override
            public void onItemClick(View view, Object item, int position) {
                openTaskDetail(view, (WallTaskVO)item, position);
            }

            public void openTaskDetail(View view, WallTaskVO task, int position){
                Intent intent = new Intent(getActivity(), TaskDlDetailActivity.class);
                // Intent.putExtra only accepts an object like this if it is Serializable or
                // Parcelable.
                intent.putExtra("intent_key_task", task);
                startActivity(intent);
            }
        });


        depthTaskAdapter.setOnItemClickListener(new OnListItemClickListener() {
            @Override
            public void onItemClick(View view, Object item, int position) {
                downloadTask(view, (WallTaskVO)item, position);
            }

            public void downloadTask(View view, WallTaskVO task, int position){

                String taskId = task.getTask_id();
                String adTaskType = task.getTask_type();

                // A task without an id starts nothing.
                if(taskId == null){
                    return;
                }
                // the task type selects which ad list the download is reported to
                if(Integer.valueOf(adTaskType).intValue() == 0){
                    // Types 0, 1 and 2 map to ADSIGNTASKLIST, ADTIMETASKLIST and ADINSTALLTASKLIST
                    // in that order. Any other number starts no download. The result goes to
                    // addPointsListener.
                    DevInit.download(getActivity(), taskId , AdType.ADSIGNTASKLIST, addPointsListener);
                }else if(Integer.valueOf(adTaskType).intValue() == 1)
                {
                    DevInit.download(getActivity(), taskId, AdType.ADTIMETASKLIST, addPointsListener);
                }else if(Integer.valueOf(adTaskType).intValue() == 2)
                {
                    DevInit.download(getActivity(), taskId, AdType.ADINSTALLTASKLIST, addPointsListener);
                }

            }
        });

        tabTask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click on the tab already shown does nothing. Switching back turns refresh and
                // load-more on again, because the second tab turns them off. It then reloads from
                // page 1 in default mode, so the callback clears taskList first.
                if(tabType != 1){
                    tabType = 1;
                    tabTaskIndicator.setVisibility(View.VISIBLE);
                    tabTaskDepthIndicator.setVisibility(View.INVISIBLE);
                    tabTask.setTextColor(Color.parseColor("#FF581E"));
                    tabTaskDepth.setTextColor(Color.parseColor("#2A2A2A"));

                    recyclerView.setRefreshEnabled(true);
                    recyclerView.setLoadMoreEnabled(true);
                    recyclerView.setIAdapter(taskAdapter);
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

                    // While this tab is shown the refresh and load-more gestures are off. Its list
                    // is reloaded only when the tab is selected again.
                    recyclerView.setRefreshEnabled(false);
                    recyclerView.setLoadMoreEnabled(false);
                    recyclerView.setIAdapter(depthTaskAdapter);
                    loadMode = 1;
                    page = 1;
                    loadTaskAdList(); //深度任务
                }
            }
        });



        //下拉刷新
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Page 1 makes the callback clear the list. Mode 2 then inserts the result at
                // index 0 of the empty list, which gives the same order as appending.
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
                // Loading goes ahead only if the footer allows it and taskAdapter has items. page
                // is raised before the request, so the callback neither clears nor inserts at the
                // front but appends.
                if (loadMoreFooter.canLoadMore() && taskAdapter.getItemCount() > 0) {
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

        // Asks for page `page` with 10 entries per page. The callback uses the values of page and
        // loadMode at the time it runs, not at the time of the request.
        DevInit.getList(getActivity(), page, 10, new GetAdListListener() {

            @Override
            public void getAdListSucceeded(List adList) {
                // Example: a refresh sets page 1 and mode 2, so 10 returned entries replace the
                // old list. A load-more at page 3 keeps the old entries and adds 10 more.
                if(page == 1){
                    taskList.clear();
                }

                if(adList != null && !adList.isEmpty()){
                    if(loadMode == 1){
                        taskList.addAll(adList);
                    }else if(loadMode == 2){
                        taskList.addAll(0, adList);
                    }else if(loadMode == 3){
                        taskList.addAll(adList);
                    }
                    // A non-empty page hides the footer; a null or empty page shows the end
                    // footer.
                    loadMoreFooter.setStatus(ClassicLoadMoreFooterView.Status.GONE);
                }else{
                    loadMoreFooter.setStatus(ClassicLoadMoreFooterView.Status.THE_END);
                }

                // The adapter is notified even for an empty result, so a cleared list is redrawn.
                // The refresh header stops in both cases.
                taskAdapter.notifyDataSetChanged();
                recyclerView.setRefreshing(false);
            }

            @Override
            public void getAdListFailed(String errorInfo) {
                // On failure the list and page stay as they are. Only the end footer is shown and
                // the refresh header stops.
                loadMoreFooter.setStatus(ClassicLoadMoreFooterView.Status.THE_END);
                recyclerView.setRefreshing(false);
            }
        });
    }




    private void loadTaskAdList(){
        // This request takes no page number. page only decides whether the callback clears
        // depthTaskList first.
        DevInit.getTaskAdList(getActivity(), new GetAdTaskListListener() {
            @Override
            public void getAdListSucceeded(List adList) {

                if(page == 1){
                    depthTaskList.clear();
                }

                if(adList != null && !adList.isEmpty()){

                    if(loadMode == 1){
                        depthTaskList.addAll(adList);
                    }else if(loadMode == 2){
                        depthTaskList.addAll(0, adList);
                    }else if(loadMode == 3){
                        depthTaskList.addAll(adList);
                    }

                    loadMoreFooter.setStatus(ClassicLoadMoreFooterView.Status.GONE);
                }else{
                    loadMoreFooter.setStatus(ClassicLoadMoreFooterView.Status.THE_END);
                }

                depthTaskAdapter.notifyDataSetChanged();
                recyclerView.setRefreshing(false);
            }


            @Override
            public void getAdListFailed(String errorInfo) {
                loadMoreFooter.setStatus(ClassicLoadMoreFooterView.Status.THE_END);
                recyclerView.setRefreshing(false);
            }
        });
    }


    /**
     * Receives the results of downloads started from the second tab; both callbacks leave the
     * screen unchanged.
     */
    private OnAddPointsListener addPointsListener = new OnAddPointsListener() {

        @Override
        public void addPointsSucceeded(String taskId, String adName, int points) {
        }

        @Override
        public void addPointsFailed(String errorMsg) {
        }
    };




    @Override
    protected int getLayoutResId() {
        // This layout must contain every view id that bindTabViews and setupRecycler look up.
        return R.layout.fragment_task_dl;
    }
}
