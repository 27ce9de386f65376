/*
 * Shows a two-tab, paged list of app tasks fetched through DiyOfferWallManager, ten per request.
 * Each tab has its own list and adapter. The tabs share one recycler view, one footer, the page
 * counter and loadMode, and tabType decides which list a response fills. Every resume checks
 * permissions and then reloads page 1 of the shown tab. Each request remembers its page, and its
 * callbacks run on the UI thread and drop the result if the tab or page has changed since. Tapping
 * a row opens WallTaskMiDetailActivity with that item.
 */
package com.cw.jifenwall.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.h;
import com.cw.jifenwall.R;
import com.cw.jifenwall.adapter.WallTaskMiAdapter;
import com.cw.jifenwall.base.WallBaseActivity;
import com.zenbetra.hlib.listeners.OnListItemClickListener;
import com.zenbetra.hlib.utils.PermissionUtil;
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

public class WallTaskMiActivity extends WallBaseActivity {

    private IRecyclerView recyclerView;
    private ClassicLoadMoreFooterView footerView;
    /**
     * adapter wraps appList for tab 1 and depthAdapter wraps depthAppList for tab 2. Only one is
     * attached to recyclerView at a time.
     */
    private WallTaskMiAdapter adapter, depthAdapter;
    /**
     * The next page to request, shared by both tabs. It is reset to 1 on every tab switch and
     * every resume load, and raised by both refresh and load-more.
     */
    private int page = 1;

    private TextView taskTabButton, depthTabButton;
    private ImageView taskTabIndicator, depthTabIndicator;

    private ArrayList<AppSummaryObject> appList = new ArrayList<>();
    private ArrayList<AppSummaryObject> depthAppList = new ArrayList<>();

    private int tabType = 1;
    /**
     * 1 for a first or reload fetch, 2 for pull-to-refresh, 3 for load-more. Only 2 changes how
     * rows are added (prepended instead of appended).
     */
    private int loadMode = 1;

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
        initTabViews();
        initRecyclerView();
    }

    private void initTabViews() {
        taskTabButton = ViewFindUtil.find(this, R.id.btn_wall_task);
        depthTabButton = ViewFindUtil.find(this, R.id.btn_wall_task_depth);
        taskTabIndicator = ViewFindUtil.find(this, R.id.iv_wall_task_indicator);
        depthTabIndicator = ViewFindUtil.find(this, R.id.iv_wall_task_depth_indicator);
        // Tab 1 starts selected, matching the initial tabType of 1.
        depthTabIndicator.setVisibility(View.INVISIBLE);
    }

    private void initRecyclerView() {
        recyclerView = ViewFindUtil.find(this, R.id.rv_recycler_task_mi);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setLoadMoreEnabled(true);
        recyclerView.setRefreshEnabled(true);

        recyclerView.setRefreshHeaderView(new ClassicRefreshHeaderView(this));
        recyclerView.setLoadMoreFooterView(new ClassicLoadMoreFooterView(this));
        // The one footer is shared by both tabs, so a status set while one tab is shown carries
        // over after a switch.
        footerView = (ClassicLoadMoreFooterView) recyclerView.getLoadMoreFooterView();

        // Both adapters are built up front so a tab switch only swaps which one is attached.
        adapter = new WallTaskMiAdapter(this, appList, 1);
        depthAdapter = new WallTaskMiAdapter(this, depthAppList, 2);
        recyclerView.setIAdapter(adapter);
    }

    @Override
    protected void initIntent() {
        super.initIntent();
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including return from the detail screen, so the shown tab is
        // refetched from page 1 and its list replaced.
        requestPermissionsThenLoad();
    }

    /**
     * Both branches reset page and loadMode before fetching, so a resume always restarts the shown
     * tab at page 1.
     */
    private void loadCurrentTab() {
        if (tabType == 1) {
            page = 1;
            loadMode = 1;
            loadTaskList();
        } else if (tabType == 2) {
            page = 1;
            loadMode = 1;
            loadDepthList();
        }
    }

    /**
     * Loads only when every listed permission ends up granted, either at the check or after the
     * request. The partial-grant callbacks are empty, so a partial grant loads nothing.
     */
    private void requestPermissionsThenLoad() {
        PermissionUtil.checkPermissionGroup(this, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new PermissionUtil.CheckPermissionGroupCallBack() {
                    @Override
                    public void onCheckGrantedAll(String[] grantedPermissions) {
                        loadCurrentTab();
                    }

                    @Override
                    public void onCheckDented(String[] dentedPermissions) {
                        PermissionUtil.requestPermissionGroup(WallTaskMiActivity.this, dentedPermissions, new PermissionUtil.RequestPermissionGroupCallBack() {
                            @Override
                            public void onRequestGrantedAll(String[] grantedPermissions) {
                                loadCurrentTab();
                            }

                            @Override
                            public void onRequestGranted(String[] grantedPermissions) {

                            }

                            @Override
                            public void onRequestDented(String[] dentedPermissions) {
                                // If any permission stays denied, no list is loaded on this
                                // resume. The check repeats on the next resume.
                                if(dentedPermissions.length > 0) {
                                    h.b("亲,同意权限后才能获取任务哦~");
                                }
                            }
                        });
                    }

                    @Override
                    public void onCheckGranted(String[] grantedPermissions) {

                    }
                });

    }

    private void loadTaskList() {
        // 记下这次请求的页, 回来时已切了页签或换了页就丢掉
        final int requestPage = page;
        DiyOfferWallManager.getInstance(this).loadOfferWallAdList(1, page, 10, new AppSummaryDataInterface() {
            @Override
            public void onLoadAppSumDataSuccess(final Context context, final AppSummaryObjectList appObjList) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Example: a request is sent for page 2, then the user switches tabs.
                        // tabType becomes 2 and page becomes 1, so this late result is dropped
                        // instead of filling appList.
                        if (tabType != 1 || page != requestPage) {
                            return;
                        }
                        // Page 1 clears first so a reload replaces the old rows. Later pages keep
                        // them.
                        if (page == 1) {
                            appList.clear();
                        }
                        if (appObjList != null && !appObjList.isEmpty()) {
                            for (int i = 0; i < appObjList.size(); i++) {
                                // Items whose task status is 2 are skipped. A full response may
                                // add fewer than ten rows, or none, yet still set the footer to
                                // GONE.
                                if (appObjList.get(i).getAdTaskStatus() != 2) {
                                    // Each item is inserted at index 0 in turn, so a refresh that
                                    // returns A, B, C shows C, B, A above the old rows.
                                    if (loadMode == 2) {
                                        appList.add(0, appObjList.get(i));
                                    } else {
                                        appList.add(appObjList.get(i));
                                    }
                                }
                            }
                            footerView.setStatus(ClassicLoadMoreFooterView.Status.GONE);
                        } else {
                            // A null or empty response marks the list as ended. In that case no
                            // rows are added, and on page 1 the list stays cleared.
                            footerView.setStatus(ClassicLoadMoreFooterView.Status.THE_END);
                        }
                        adapter.notifyDataSetChanged();
                        recyclerView.setRefreshing(false);
                    }
                });
            }

            @Override
            public void onLoadAppSumDataFailed() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (tabType != 1 || page != requestPage) {
                            return;
                        }
                        // A plain failure shows the error footer, while a failure with an error
                        // code is shown as end of list. 失败的页退回, 重试时还取这一页
                        if (page > 1) {
                            // Example: load-more moved page from 2 to 3 and page 3 failed. page
                            // goes back to 2, so the next load-more asks for 3 again. A failed
                            // page 1 keeps page at 1.
                            page--;
                        }
                        footerView.setStatus(ClassicLoadMoreFooterView.Status.ERROR);
                        recyclerView.setRefreshing(false);
                    }
                });
            }

            @Override
            public void onLoadAppSumDataFailedWithErrorCode(int errorCode) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (tabType != 1 || page != requestPage) {
                            return;
                        }
                        // Unlike the plain failure above, page is left at the number that failed.
                        footerView.setStatus(ClassicLoadMoreFooterView.Status.THE_END);
                        recyclerView.setRefreshing(false);
                    }
                });
            }
        });
    }

    /**
     * Mirrors loadTaskList for tab 2, with the same stale check, paging, ordering and footer
     * rules. It fills depthAppList through depthAdapter and checks tabType 2.
     */
    private void loadDepthList() {
        final int requestPage = page;
        DiyOfferWallManager.getInstance(this).loadOfferWallAdList(6, page, 10, new AppSummaryDataInterface() {
            @Override
            public void onLoadAppSumDataSuccess(final Context context, final AppSummaryObjectList appObjList) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (tabType != 2 || page != requestPage) {
                            return;
                        }
                        if (page == 1) {
                            depthAppList.clear();
                        }
                        if (appObjList != null && !appObjList.isEmpty()) {
                            for (int i = 0; i < appObjList.size(); i++) {
                                if (appObjList.get(i).getAdTaskStatus() != 2) {
                                    if (loadMode == 2) {
                                        depthAppList.add(0, appObjList.get(i));
                                    } else {
                                        depthAppList.add(appObjList.get(i));
                                    }
                                }
                            }
                            footerView.setStatus(ClassicLoadMoreFooterView.Status.GONE);
                        } else {
                            footerView.setStatus(ClassicLoadMoreFooterView.Status.THE_END);
                        }
                        depthAdapter.notifyDataSetChanged();
                        recyclerView.setRefreshing(false);
                    }
                });
            }

            @Override
            public void onLoadAppSumDataFailed() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (tabType != 2 || page != requestPage) {
                            return;
                        }
                        if (page > 1) {
                            page--;
                        }
                        footerView.setStatus(ClassicLoadMoreFooterView.Status.ERROR);
                        recyclerView.setRefreshing(false);
                    }
                });
            }

            @Override
            public void onLoadAppSumDataFailedWithErrorCode(int errorCode) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (tabType != 2 || page != requestPage) {
                            return;
                        }
                        footerView.setStatus(ClassicLoadMoreFooterView.Status.THE_END);
                        recyclerView.setRefreshing(false);
                    }
                });
            }
        });
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // The two item listeners are identical. Each puts the tapped item into the intent under
        // the same key the task detail screen is started with.
        adapter.setOnItemClickListener(new OnListItemClickListener<AppSummaryObject>() {
            @Override
            public void onItemClick(View rootView, AppSummaryObject itemData, int position) {
                openTaskDetail(rootView, itemData, position);
            }

            public void openTaskDetail(View view, AppSummaryObject taskVO, int position) {
                Intent intent = new Intent(WallTaskMiActivity.this, WallTaskMiDetailActivity.class);
                intent.putExtra("intent_key_task", taskVO);
                startActivity(intent);
            }
        });
        depthAdapter.setOnItemClickListener(new OnListItemClickListener<AppSummaryObject>() {
            @Override
            public void onItemClick(View rootView, AppSummaryObject itemData, int position) {
                openTaskDetail(rootView, itemData, position);
            }

            public void openTaskDetail(View view, AppSummaryObject taskVO, int position) {
                Intent intent = new Intent(WallTaskMiActivity.this, WallTaskMiDetailActivity.class);
                intent.putExtra("intent_key_task", taskVO);
                startActivity(intent);
            }
        });

        taskTabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the already selected tab does nothing. Otherwise the styling and adapter
                // are swapped and page 1 is fetched. The rows the tab held before stay visible
                // until that response clears them.
                if (tabType != 1) {
                    tabType = 1;
                    taskTabIndicator.setVisibility(View.VISIBLE);
                    depthTabIndicator.setVisibility(View.INVISIBLE);
                    taskTabButton.setTextColor(Color.parseColor("#FF581E"));
                    depthTabButton.setTextColor(Color.parseColor("#2A2A2A"));
                    recyclerView.setIAdapter(adapter);
                    loadMode = 1;
                    page = 1;
                    loadTaskList();
                }
            }
        });

        depthTabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tabType != 2) {
                    tabType = 2;
                    taskTabIndicator.setVisibility(View.INVISIBLE);
                    depthTabIndicator.setVisibility(View.VISIBLE);
                    taskTabButton.setTextColor(Color.parseColor("#2A2A2A"));
                    depthTabButton.setTextColor(Color.parseColor("#FF581E"));
                    recyclerView.setIAdapter(depthAdapter);
                    loadMode = 1;
                    page = 1;
                    loadDepthList();
                }
            }
        });

        // Refresh does not restart at page 1. It requests the next page and prepends its rows.
        // Example: on page 1, a pull asks for page 2, and its rows go above the existing ones
        // without clearing them.
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                footerView.setStatus(ClassicLoadMoreFooterView.Status.GONE);
                loadMode = 2;
                page++;
                if (tabType == 1) {
                    loadTaskList();
                } else if (tabType == 2) {
                    loadDepthList();
                }

            }
        });

        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more is skipped unless the footer allows it and the shown tab's adapter has
                // rows. Page is only advanced when a request is actually sent.
                if (footerView.canLoadMore() && (tabType == 1 ? adapter : depthAdapter).getItemCount() > 0) {
                    footerView.setStatus(ClassicLoadMoreFooterView.Status.LOADING);
                    // Mode 3 appends at the end, because only mode 2 prepends in the success
                    // handlers.
                    loadMode = 3;
                    page++;
                    if (tabType == 1) {
                        loadTaskList();
                    } else if (tabType == 2) {
                        loadDepthList();
                    }
                }
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.layout_activity_task_mi;
    }

    @Override
    protected String getTitleName() {
        return "应用任务";
    }

}
