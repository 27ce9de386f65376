/*
 * Base for the inner adapter given to IRecyclerView. RecyclerView's create and bind calls are
 * forwarded to the subclass's do methods, and the row count comes from the subclass's getData
 * list. Positions seen here have the wrapper's offset of two already removed.
 */
package com.zenbetra.hlib.views.recycler.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;

/**
 * IRecyclerView 中间的数据适配器: 位置从数据的 0 开始, 头部与尾部由 IRecyclerView 包在外面
 */
public abstract class BaseHeaderFooterAdapter extends RecyclerView.Adapter<BaseHeaderFooterAdapter.BaseHeaderFooterHolder> {

    public abstract BaseHeaderFooterHolder doCreateViewHolder(ViewGroup parent, int viewType);

    public abstract void doBindViewHolder(BaseHeaderFooterHolder holder, int position);

    public abstract List getData();

    /**
     * 加载条目布局, 保留根布局的宽高
     */
    public View getLayout(Context context, int layoutId) {
        // A throwaway FrameLayout parent with attachToRoot false makes the inflater read the
        // root's layout_width and layout_height into layout params. With a null parent those
        // values would be dropped.
        return LayoutInflater.from(context).inflate(layoutId, new FrameLayout(context), false);
    }

    @Override
    public BaseHeaderFooterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return doCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(BaseHeaderFooterHolder holder, int position) {
        doBindViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as 0 rows.
        return getData() == null ? 0 : getData().size();
    }

    public static class BaseHeaderFooterHolder extends RecyclerView.ViewHolder {
        public BaseHeaderFooterHolder(View itemView) {
            super(itemView);
        }
    }
}
