/*
 * Lists ads fetched from the AppConnect SDK, with pull-to-refresh but no load-more, and opens
 * TaskWpDetailActivity for a tapped ad. Each load fetches the whole list on a new background
 * thread, then replaces adInfos and notifies the adapter on the activity's UI thread. Tapping a
 * row copies the AdInfo fields into a WpDetailBean, which is passed to the detail screen as an
 * intent extra.
 */
package com.cw.jifenwall.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import cn.waps.AdInfo;
import cn.waps.AppConnect;

import com.blankj.utilcode.util.e;
import com.cw.jifenwall.R;
import com.cw.jifenwall.activities.TaskWpDetailActivity;
import com.cw.jifenwall.adapter.WallTaskWpAdapter;
import com.cw.jifenwall.base.WallBaseFragment;
import com.cw.jifenwall.model.WpDetailBean;
import com.zenbetra.hlib.listeners.OnListItemClickListener;
import com.zenbetra.hlib.utils.ViewFindUtil;
import com.zenbetra.hlib.views.recycler.IRecyclerView;
import com.zenbetra.hlib.views.recycler.OnRefreshListener;
import com.zenbetra.hlib.views.recycler.views.ClassicLoadMoreFooterView;
import com.zenbetra.hlib.views.recycler.views.ClassicRefreshHeaderView;

import java.util.ArrayList;
import java.util.List;

public class TaskWpFragment extends WallBaseFragment {

  private IRecyclerView recyclerView;
  private ClassicLoadMoreFooterView loadMoreFooter;
  private WallTaskWpAdapter adapter;

  /**
   * This list is shared with the adapter and is changed only on the UI thread, inside loadAdList.
   */
  private ArrayList<AdInfo> adInfos = new ArrayList<>();

  public static TaskWpFragment newInstance(Bundle bundle) {
    TaskWpFragment fragment = new TaskWpFragment();
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  protected int getLayoutResId() {
    return R.layout.fragment_task_wp;
  }

  @Override
  protected void initViews(View v) {
    super.initViews(v);
    initRecyclerView(v);
  }

  private void initRecyclerView(View v) {
    recyclerView = ViewFindUtil.find(v, R.id.rv_recycler_task_wp);
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
    linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    recyclerView.setLayoutManager(linearLayoutManager);
    // Load-more stays off because each load replaces the whole list; the footer is kept only to
    // show THE_END when no ads come back.
    recyclerView.setLoadMoreEnabled(false);
    recyclerView.setRefreshEnabled(true);
    recyclerView.setRefreshHeaderView(new ClassicRefreshHeaderView(getActivity()));
    recyclerView.setLoadMoreFooterView(new ClassicLoadMoreFooterView(getActivity()));

    loadMoreFooter = (ClassicLoadMoreFooterView) recyclerView.getLoadMoreFooterView();

    adapter = new WallTaskWpAdapter(getActivity(), adInfos);
    recyclerView.setIAdapter(adapter);
  }

  @Override
  protected void initData() {
    super.initData();
    loadAdList();
  }

  @Override
  protected void initListener(View v) {
    super.initListener(v);
    adapter.setOnItemClickListener(new OnListItemClickListener() {
      @Override
      public void onItemClick(View v, Object data, int position) {
        handleItemClick(v, (AdInfo) data, position);
      }

      public void handleItemClick(View v, AdInfo data, int position) {

        String taskTitle = data.getAdName();// 任务标题
        String taskSize = data.getFilesize();// 任务大小
        int taskPoints = data.getAdPoints();// 任务积分
        String taskDetail = data.getDescription();// 任务详情
        Bitmap taskIcon = data.getAdIcon();// icon
        String taskId = data.getAdId();// ID

        // The detail screen receives the ad as this bean, built from the AdInfo fields read above,
        // instead of the AdInfo itself.
        WpDetailBean bean = new WpDetailBean(taskTitle, taskSize, taskDetail, taskPoints, taskIcon, taskId);

        Intent intent = new Intent(getActivity(), TaskWpDetailActivity.class);
        intent.putExtra("INTENT_KEY_WP_DETAIL_DATA", bean);
        startActivity(intent);
      }
    });

    recyclerView.setOnRefreshListener(new OnRefreshListener() {
      @Override
      public void onRefresh() {
        // Hides an earlier THE_END; an empty result sets it again.
        loadMoreFooter.setStatus(ClassicLoadMoreFooterView.Status.GONE);
        loadAdList();
      }
    });
  }

  /**
   * 获取广告列表
   */
  private void loadAdList() {
    // Taken on the main thread: the worker may finish after the fragment has left its activity.
    final Activity activity = getActivity();
    // Every load starts its own thread, so a refresh during a running load runs two fetches side
    // by side.
    new Thread(new Runnable() {// 在子线程获取广告信息
      @Override
      public void run() {
        // This call runs off the main thread, and a null result is treated below the same as an
        // empty one.
        final List<AdInfo> appAdInfoList =
            AppConnect.getInstance(activity).getAdInfoList();
        // This loop only logs each ad's fields. adInfos is replaced later, on the main thread, so
        // the list the adapter shows is never changed here.
        for (AdInfo adInfo : appAdInfoList == null ? new ArrayList<AdInfo>() : appAdInfoList) {
          String adName = adInfo.getAdName();
          String adText = adInfo.getAdText();
          String adDes = adInfo.getDescription();
          String fileSize = adInfo.getFilesize();
          int point = adInfo.getAdPoints();
          adInfo.getAdIcon();
          e.a("hlib", " name " + adName + " text " + adText + " des " + adDes + " file size "
              + fileSize + " point " + point + " action " + adInfo.getAction());
        }
        activity.runOnUiThread(new Runnable() {// 由于要更新广告列表，需要在主线程执行
          @Override
          public void run() {
            // Each result replaces the list, so overlapping loads do not list an ad twice.
            adInfos.clear();
            if (appAdInfoList != null && appAdInfoList.size() > 0) {
              adInfos.addAll(appAdInfoList);
            } else {
              // An empty or null result leaves the list empty and shows THE_END in the footer.
              loadMoreFooter.setStatus(ClassicLoadMoreFooterView.Status.THE_END);
            }
            adapter.notifyDataSetChanged();
            // Ends the refresh spinner whatever the result, including an empty one.
            recyclerView.setRefreshing(false);
          }
        });
      }
    }).start();
  }
}
