/*
 * Shows the user's notifications as a paged list of ten per page. Each onResume resets to page 0
 * and loads, and each load-more steps pageIndex forward. loadMessages merges the reply into the
 * messages list and sets the footer state; a failed page steps pageIndex back so the same page is
 * requested next time. Tapping an item opens MessageDetailActivity with its fields, and the title
 * bar's right text marks everything read, then reloads from page 0.
 */
package com.cw.jifenwall.activities;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.cw.jifenwall.R;
import com.cw.jifenwall.adapter.MessageAdapter;
import com.cw.jifenwall.api.ApiClient;
import com.cw.jifenwall.api.DefaultRequestListener;
import com.cw.jifenwall.base.WallBaseActivity;
import com.cw.jifenwall.model.MessageEntity;
import com.cw.jifenwall.model.MessageVO;
import com.cw.jifenwall.util.BroadcastSender;
import com.zenbetra.hlib.async.BaseOkHttpHelper;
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
 * 消息
 */
public class MessageActivity extends WallBaseActivity {

    private IRecyclerView recyclerView;
    private ClassicLoadMoreFooterView footerView;

    private MessageAdapter adapter;

    /**
     * Zero-based page number sent to the server. loadMessages reads it again when its reply
     * arrives, so callers set it before calling.
     */
    private int pageIndex = 0;
    /**
     * Built in the instance initializer so it exists before setupRecycler passes it to
     * MessageAdapter. loadMessages changes it in place and then calls notifyDataSetChanged.
     */
    private ArrayList<MessageVO.ListBean> messages;

    {
        messages = new ArrayList<>();
    }

    @Override
    protected Integer getTitleBarColor() {
        return ContextCompat.getColor(MessageActivity.this, R.color.theme_color);
    }

    @Override
    protected Integer getTitleTextColor() {
        return Color.WHITE;
    }

    @Override
    protected String getTitleName() {
        return "消息中心";
    }

    @Override
    protected String getRightText() {
        return "标记全部已读";
    }

    @Override
    protected Integer getLeftResId() {
        return R.mipmap.ic_arrow_left_white_hlib;
    }

    @Override
    protected void initViews() {
        super.initViews();

        setupRecycler();

        // tv_right comes from the base class and is colored only when it is present.
        if (tv_right != null) {
            tv_right.setTextColor(Color.WHITE);
        }
    }

    private void setupRecycler() {
        recyclerView = ViewFindUtil.find(this, R.id.rv_recycler_message);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(MessageActivity.this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setLoadMoreEnabled(true);
        // Only load-more is turned on; pull-to-refresh is off.
        recyclerView.setRefreshEnabled(false);

        ClassicRefreshHeaderView refreshHeaderView = new ClassicRefreshHeaderView(this);
        recyclerView.setRefreshHeaderView(refreshHeaderView);

        ClassicLoadMoreFooterView loadMoreFooterView = new ClassicLoadMoreFooterView(this);
        recyclerView.setLoadMoreFooterView(loadMoreFooterView);
        // Read back from the recycler; loadMessages and onLoadMore use it to track the end,
        // loading and error states.
        footerView = (ClassicLoadMoreFooterView) recyclerView.getLoadMoreFooterView();

        adapter = new MessageAdapter(MessageActivity.this, messages);
        recyclerView.setIAdapter(adapter);
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each time the screen returns to the front, including back from MessageDetailActivity,
        // the list restarts at page 0 and reloads.
        pageIndex = 0;
        loadMessages();
    }

    private void loadMessages() {
        // Uses the bare OnOkHttpRequestListener, so none of DefaultRequestListener's shared
        // handling runs here. The page size is fixed at 10.
        ApiClient.getNotificationList("message", pageIndex, 10, new BaseOkHttpHelper.OnOkHttpRequestListener() {
            @Override
            public void onStartReq() {
            }

            @Override
            public void onSuccess(Call call, Object o) {
                MessageEntity messageEntity = (MessageEntity) o;

                // No data is taken as the end: the footer and the refresh are settled before returning.
                if (messageEntity.getData() == null) {
                    footerView.setStatus(ClassicLoadMoreFooterView.Status.THE_END);
                    recyclerView.setRefreshing(false);
                    return;
                }

                ArrayList<MessageVO.ListBean> messageList = messageEntity.getData().getList();
                // Page 0 replaces the list; later pages append to it.
                if (pageIndex == 0) {
                    messages.clear();
                }
                if (messageList == null || messageList.isEmpty()) {
                    footerView.setStatus(ClassicLoadMoreFooterView.Status.THE_END);
                } else {
                    messages.addAll(messageList);
                    footerView.setStatus(ClassicLoadMoreFooterView.Status.GONE);
                }

                // Example with totalCount 25: pages 0 and 1 bring 10 each, making 20, so the
                // footer stays GONE. Page 2 brings 5, making 25 ≥ 25, so the footer turns to
                // THE_END.
                if (messages.size() >= messageEntity.getData().getTotalCount()) {
                    footerView.setStatus(ClassicLoadMoreFooterView.Status.THE_END);
                }

                adapter.notifyDataSetChanged();
                recyclerView.setRefreshing(false);
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // 失败的页退回, 重试时还取这一页
                if (pageIndex > 0) {
                    pageIndex--;
                }
                footerView.setStatus(ClassicLoadMoreFooterView.Status.ERROR);
                recyclerView.setRefreshing(false);
            }

            @Override
            public void onJSONException(Call call, Exception e) {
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
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The next page loads only when the footer allows it and the list isn't empty, so
                // an empty first page never triggers paging.
                if (footerView.canLoadMore() && adapter.getItemCount() > 0) {
                    footerView.setStatus(ClassicLoadMoreFooterView.Status.LOADING);
                    pageIndex++;
                    loadMessages();
                }
            }
        });

        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                footerView.setStatus(ClassicLoadMoreFooterView.Status.GONE);
                pageIndex = 0;
                loadMessages();
            }
        });

        adapter.setOnItemClickListener(new OnListItemClickListener() {
            @Override
            public void onItemClick(View view, Object o, int position) {
                openDetail(view, (MessageVO.ListBean) o, position);
            }

           // Title, time, content, id and read flag travel as extras under the
           // INTENT_KEY_MESSAGE_* keys.
           private void openDetail(View view, MessageVO.ListBean data, int position) {
               Intent intent = new Intent(MessageActivity.this, MessageDetailActivity.class);
               intent.putExtra("INTENT_KEY_MESSAGE_TITLE", data.getTitle());
               intent.putExtra("INTENT_KEY_MESSAGE_TIME", data.getCreateTime());
               intent.putExtra("INTENT_KEY_MESSAGE_CONTENT", data.getContent());
               intent.putExtra("INTENT_KEY_MESSAGE_ID", data.getId());
               intent.putExtra("INTENT_KEY_MESSAGE_IS_READ", data.getIsRead());
               startActivity(intent);
           }
        });


        // rl_right is inherited from the base class; when it is absent there is no mark-all-read
        // action.
        if (rl_right != null) {
            rl_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    markAllRead();
                }
            });
        }
    }

    /**
     * 标记全部已读
     */
    private void markAllRead() {
        // On success, reloads from page 0 and sends "ACTION_LOGIN_SUCCESS" through
        // BroadcastSender. Failures get only the base listener's handling.
        ApiClient.markAllNotificationsRead("readAll", new DefaultRequestListener(MessageActivity.this){
            @Override
            public void onSuccess(Call call, Object o) {
                super.onSuccess(call, o);
                pageIndex = 0;
                loadMessages();

                BroadcastSender.sendAction(MessageActivity.this, "ACTION_LOGIN_SUCCESS");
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

    @Override
    protected int getLayoutResId() {
        return R.layout.layout_activity_message;
    }

}
