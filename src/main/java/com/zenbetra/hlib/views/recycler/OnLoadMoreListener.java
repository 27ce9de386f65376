/*
 * Called by IRecyclerView when scrolling stops with the footer as the last visible row.
 */
package com.zenbetra.hlib.views.recycler;

/**
 * 加载更多回调: 最后一行滚入视野时触发
 */
public interface OnLoadMoreListener {
    void onLoadMore();
}
