/*
 * Shows two paged lists of WeChat add-friend tasks behind two tab buttons, and swaps one
 * IRecyclerView between a task adapter and a depth adapter that each own their own list. Tab
 * clicks, pull-to-refresh, load-more and an ACTION_WECHAT_FINISH broadcast all set the shared page
 * and refreshMode fields, then call loadTaskList or loadDepthList for the tab in tabIndex. Each
 * loader's success handler drops responses whose page or tab no longer match, clears the list on
 * page 1, appends otherwise and sets the footer status. initListener and initData rely on the
 * views and adapters built in initViews, and the receiver registered there is released in
 * onDestroy.
 */
package com.cw.jifenwall.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.e;
import com.cw.jifenwall.R;
import com.cw.jifenwall.api.DefaultRequestListener;
import com.cw.jifenwall.api.ApiClient;
import com.cw.jifenwall.activities.TaskWeChatDetailActivity;
import com.cw.jifenwall.adapter.TaskWeChatAdapter;
import com.cw.jifenwall.base.WallBaseFragment;
import com.cw.jifenwall.model.WeChatAddFriendEntity;
import com.cw.jifenwall.model.WeChatAddFriendVO;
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

public class TaskWeChatFragment extends WallBaseFragment {

  private IRecyclerView recyclerView;
  /**
   * The status of this footer is set to GONE, LOADING, THE_END or ERROR to show how each request
   * ended, and onLoadMore only sends a request while canLoadMore returns true.
   */
  private ClassicLoadMoreFooterView loadMoreFooter;
  /**
   * One adapter per tab, each bound to its own list; the recycler view shows whichever one matches
   * tabIndex.
   */
  private TaskWeChatAdapter taskAdapter;
  private TaskWeChatAdapter depthAdapter;

  private TextView taskButton;
  private TextView depthButton;

  private ImageView taskIndicator;
  private ImageView depthIndicator;

  private MyReceiver receiver;

  /**
   * Page number of the last request, shared by both tabs. Every tab switch, pull-to-refresh and
   * broadcast reload resets it to 1, and each load-more adds 1 (taken back when it fails).
   */
  private int page = 1;

  /**
   * These lists are handed to the adapters and are only cleared and refilled in place, never
   * reassigned, so the adapters keep showing the current contents after notifyDataSetChanged.
   */
  private ArrayList<WeChatAddFriendVO.ListBean> taskList = new ArrayList<>();
  private ArrayList<WeChatAddFriendVO.ListBean> depthList = new ArrayList<>();

  private int tabIndex = 1; // 1=任务,2=深度
  private int refreshMode = 1; //1=首次加载,2=手动刷新中,3=正在加载更多中

  public static TaskWeChatFragment newInstance(Bundle bundle) {
    TaskWeChatFragment fragment = new TaskWeChatFragment();
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  protected int getLayoutResId() {
    return R.layout.fragment_task_we_chat;
  }

  @Override
  protected void initViews(View v) {
    super.initViews(v);
    initTaskViews(v);
    initRecyclerView(v);

    registerFinishReceiver();
  }

  private void initTaskViews(View v) {
    taskButton = ViewFindUtil.find(v, R.id.btn_we_chat_task);
    depthButton = ViewFindUtil.find(v, R.id.btn_we_chat_task_depth);
    taskIndicator = ViewFindUtil.find(v, R.id.iv_we_chat_task_indicator);
    depthIndicator = ViewFindUtil.find(v, R.id.iv_we_chat_task_depth_indicator);

    depthIndicator.setVisibility(View.INVISIBLE);//首次默认选中taskButton
  }

  private void initRecyclerView(View v) {
    recyclerView = ViewFindUtil.find(v, R.id.rv_recycler_task_we_chat);
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
    linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    recyclerView.setLayoutManager(linearLayoutManager);
    recyclerView.setLoadMoreEnabled(true);
    recyclerView.setRefreshEnabled(true);
    recyclerView.setRefreshHeaderView(new ClassicRefreshHeaderView(getActivity()));
    recyclerView.setLoadMoreFooterView(new ClassicLoadMoreFooterView(getActivity()));

    // Read back as the concrete footer type so its status can be set; the cast holds because a
    // ClassicLoadMoreFooterView was just passed to setLoadMoreFooterView.
    loadMoreFooter = (ClassicLoadMoreFooterView) recyclerView.getLoadMoreFooterView();

    // The third argument is the tab number, 1 or 2, matching tabIndex; the task adapter is
    // attached first because tabIndex starts at 1.
    taskAdapter = new TaskWeChatAdapter(getActivity(), taskList, 1);
    depthAdapter = new TaskWeChatAdapter(getActivity(), depthList, 2);
    recyclerView.setIAdapter(taskAdapter);
  }

  /**
   * Loads page 1 of whichever tab is current; MyReceiver also calls this, so a finish broadcast
   * reloads the shown tab from the start.
   */
  @Override
  protected void initData() {
    super.initData();
    reloadData();
  }

  @Override
  protected void initListener(View v) {
    super.initListener(v);

    // Both item listeners open TaskWeChatDetailActivity with the item's task id and pic; they
    // differ only in the TYPE extra, which is 1 here and 2 for the depth tab, matching the tab
    // number.
    taskAdapter.setOnItemClickListener(new OnListItemClickListener() {
      @Override
      public void onItemClick(View v, Object data, int position) {
        handleItemClick(v, (WeChatAddFriendVO.ListBean) data, position);
      }

      public void handleItemClick(View v, WeChatAddFriendVO.ListBean data, int position) {
        Intent intent = new Intent(getActivity(), TaskWeChatDetailActivity.class);
        intent.putExtra("INTENT_KEY_WE_CHAT_DETAIL_ID", data.getTaskId());
        intent.putExtra("INTENT_KEY_WE_CHAT_DETAIL_TYPE", 1);
        intent.putExtra("INTENT_KEY_WE_CHAT_DETAIL_PIC", data.getPic());
        startActivity(intent);
      }
    });
    depthAdapter.setOnItemClickListener(new OnListItemClickListener() {
      @Override
      public void onItemClick(View v, Object data, int position) {
        handleItemClick(v, (WeChatAddFriendVO.ListBean) data, position);
      }

      public void handleItemClick(View v, WeChatAddFriendVO.ListBean data, int position) {
        Intent intent = new Intent(getActivity(), TaskWeChatDetailActivity.class);
        intent.putExtra("INTENT_KEY_WE_CHAT_DETAIL_ID", data.getTaskId());
        intent.putExtra("INTENT_KEY_WE_CHAT_DETAIL_TYPE", 2);
        intent.putExtra("INTENT_KEY_WE_CHAT_DETAIL_PIC", data.getPic());
        startActivity(intent);
      }
    });

    taskButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Clicking the tab that is already selected does nothing, so it neither resets the page
        // nor sends a request.
        if (tabIndex != 1) {
          tabIndex = 1;
          taskIndicator.setVisibility(View.VISIBLE);
          depthIndicator.setVisibility(View.INVISIBLE);
          taskButton.setTextColor(Color.parseColor("#FF581E"));
          depthButton.setTextColor(Color.parseColor("#2A2A2A"));

          // The adapter is swapped before the request, so the list last loaded for this tab stays
          // on screen until the page-1 response clears and refills it.
          recyclerView.setIAdapter(taskAdapter);
          refreshMode = 1;
          // With page 1 the success handler clears the list, and with refreshMode 1 a failure
          // leaves page unchanged.
          page = 1;
          loadTaskList();
        }
      }
    });
    depthButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (tabIndex != 2) {
          tabIndex = 2;
          taskIndicator.setVisibility(View.INVISIBLE);
          depthIndicator.setVisibility(View.VISIBLE);
          taskButton.setTextColor(Color.parseColor("#2A2A2A"));
          depthButton.setTextColor(Color.parseColor("#FF581E"));

          recyclerView.setIAdapter(depthAdapter);
          refreshMode = 1;
          page = 1;
          loadDepthList();
        }
      }
    });
    recyclerView.setOnRefreshListener(new OnRefreshListener() {
      @Override
      public void onRefresh() {
        // The footer is hidden first so an earlier THE_END or ERROR does not stay on screen during
        // the refresh; page 1 makes the response replace the list.
        loadMoreFooter.setStatus(ClassicLoadMoreFooterView.Status.GONE);
        refreshMode = 2;
        page = 1;
        if (tabIndex == 1) {
          loadTaskList();
        } else if (tabIndex == 2) {
          loadDepthList();
        }
      }
    });
    // Nothing is requested while the footer reports it cannot load more or while the shown list is
    // empty, so an empty tab can only be reloaded by pulling to refresh.
    recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
      @Override
      public void onLoadMore() {
        // load more data, when the shown tab's list has items
        if (loadMoreFooter.canLoadMore() && (tabIndex == 1 ? taskAdapter : depthAdapter).getItemCount() > 0) {
          loadMoreFooter.setStatus(ClassicLoadMoreFooterView.Status.LOADING);
          refreshMode = 3;
          // Example: with page 2 loaded, reaching the bottom sets LOADING, moves page to 3 and
          // requests page 3; if that request fails, the failure handler puts page back to 2.
          page++;
          if (tabIndex == 1) {
            loadTaskList();
          } else if (tabIndex == 2) {
            loadDepthList();
          }
        }
      }
    });
  }

  /**
   * Applies the same reset as a tab click but keeps the current tab and adapter.
   */
  private void reloadData() {
    if (tabIndex == 1) {
      page = 1;
      refreshMode = 1;
      loadTaskList();
    } else if (tabIndex == 2) {
      page = 1;
      refreshMode = 1;
      loadDepthList();
    }
  }

  private void loadTaskList() {
    // Requests pages of 10 items. A response for page 1 clears the list before adding; one that a
    // newer request (refresh, tab switch) has overtaken is dropped.
    final int requestPage = page;
    // requestPage is copied before the call so the callback can compare it with page when the
    // response arrives. Example: a load-more asks for page 3, then a refresh sets page to 1, so
    // the page-3 response (3 != 1) is dropped.
    ApiClient.getFansTaskList("fun", page, 10, new DefaultRequestListener(getActivity()) {
      @Override
      public void onSuccess(Call call, Object response) {
        handleSuccess(call, (WeChatAddFriendEntity) response);
      }

      public void handleSuccess(Call call, WeChatAddFriendEntity response) {
        super.onSuccess(call, response);
        // Also dropped when the depth tab has been selected meanwhile, because taskList is then no
        // longer the list on screen.
        if (requestPage != page || tabIndex != 1) return;

        // Past the staleness check page equals requestPage, so page 1 here means a first load, a
        // refresh, a tab switch or a broadcast reload.
        if (page == 1) {
          taskList.clear();
        }

        WeChatAddFriendVO vo = response.getData();
        // A null or empty list sets THE_END, and on page 1 the list stays cleared. Example: 25
        // items arrive as pages of 10, 10 and 5; the footer returns to GONE after page 3, so one
        // more load-more asks for page 4, and if that comes back empty the footer shows THE_END.
        if (vo == null || vo.getList() == null || vo.getList().size() <= 0) {
          loadMoreFooter.setStatus(ClassicLoadMoreFooterView.Status.THE_END);
        } else {
          taskList.addAll(vo.getList());
          loadMoreFooter.setStatus(ClassicLoadMoreFooterView.Status.GONE);
        }

        taskAdapter.notifyDataSetChanged();
        // Stops the pull-to-refresh spinner for every response that is applied, including
        // load-more responses.
        recyclerView.setRefreshing(false);
      }

      @Override
      public void onFailure(Call call, IOException e) {
        super.onFailure(call, e);
        if (refreshMode == 3) page--; // 加载更多失败: 下次仍请求这一页
        // ERROR is set for a failed first load or refresh as well; in those modes page stays 1.
        loadMoreFooter.setStatus(ClassicLoadMoreFooterView.Status.ERROR);
        taskAdapter.notifyDataSetChanged();
        recyclerView.setRefreshing(false);
      }

      // A response that cannot be parsed is handled the same way as a network failure.
      @Override
      public void onJSONException(Call call, Exception error) {
        super.onJSONException(call, error);
        if (refreshMode == 3) page--; // 加载更多失败: 下次仍请求这一页
        loadMoreFooter.setStatus(ClassicLoadMoreFooterView.Status.ERROR);
        taskAdapter.notifyDataSetChanged();
        recyclerView.setRefreshing(false);
      }
    });
  }

  /**
   * Works like loadTaskList for the depth tab, with the same paging, staleness check and footer
   * handling, but it uses a different endpoint and list and drops responses unless tabIndex is 2.
   */
  private void loadDepthList() {
    final int requestPage = page;
    ApiClient.getFansDeepTaskList("funDepth", page, 10, new DefaultRequestListener(getActivity()) {
      @Override
      public void onSuccess(Call call, Object response) {
        handleSuccess(call, (WeChatAddFriendEntity) response);
      }

      public void handleSuccess(Call call, WeChatAddFriendEntity response) {
        super.onSuccess(call, response);
        if (requestPage != page || tabIndex != 2) return;

        if (page == 1) {
          depthList.clear();
        }

        WeChatAddFriendVO vo = response.getData();
        if (vo == null || vo.getList() == null || vo.getList().size() <= 0) {
          loadMoreFooter.setStatus(ClassicLoadMoreFooterView.Status.THE_END);
        } else {
          depthList.addAll(vo.getList());
          loadMoreFooter.setStatus(ClassicLoadMoreFooterView.Status.GONE);
        }

        depthAdapter.notifyDataSetChanged();
        recyclerView.setRefreshing(false);
      }

      @Override
      public void onFailure(Call call, IOException e) {
        super.onFailure(call, e);
        if (refreshMode == 3) page--; // 加载更多失败: 下次仍请求这一页
        loadMoreFooter.setStatus(ClassicLoadMoreFooterView.Status.ERROR);
        depthAdapter.notifyDataSetChanged();
        recyclerView.setRefreshing(false);
      }

      @Override
      public void onJSONException(Call call, Exception error) {
        super.onJSONException(call, error);
        if (refreshMode == 3) page--; // 加载更多失败: 下次仍请求这一页
        loadMoreFooter.setStatus(ClassicLoadMoreFooterView.Status.ERROR);
        depthAdapter.notifyDataSetChanged();
        recyclerView.setRefreshing(false);
      }

    });
  }

  /**
   * Pairs with registerFinishReceiver in initViews, so the activity does not keep a receiver that
   * refers to this fragment after it is destroyed.
   */
  @Override
  public void onDestroy() {
    super.onDestroy();
    unregisterFinishReceiver();
  }

  private void registerFinishReceiver() {
    receiver = new MyReceiver();
    IntentFilter filter = new IntentFilter();
    filter.addAction("ACTION_WECHAT_FINISH");
    // The receiver is registered on the host activity rather than the fragment, so getActivity
    // must not be null when initViews runs.
    getActivity().registerReceiver(receiver, filter);
  }

  private void unregisterFinishReceiver() {
    try {
      // The null checks and the catch cover a fragment that is already detached or a receiver that
      // was never registered; any exception is caught and not rethrown, so onDestroy still
      // completes.
      if (receiver != null && getActivity() != null) {
        getActivity().unregisterReceiver(receiver);
      }
    } catch (Exception ex) {
      e.a(new Object[]{"广播解注册失败", ex.getMessage()});
    }
  }

  /**
   * An inner class, so it can call initData on this fragment; the action check skips any other
   * intent it receives.
   */
  public class MyReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      if ("ACTION_WECHAT_FINISH".equals(intent.getAction())) {
        // 处理完成后的回调 刷新下界面就好
        e.a("hlib", " ACTION_WECHAT_FINISH ");
        initData();
      }
    }
  }
}
