/*
 * Called once each time a pull is released past the header height.
 */
package com.zenbetra.hlib.views.recycler;

/**
 * 下拉刷新回调
 */
public interface OnRefreshListener {
    void onRefresh();
}
