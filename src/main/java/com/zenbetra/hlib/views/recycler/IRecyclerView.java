/*
 * A RecyclerView that wraps the caller's adapter in WrapperAdapter and adds three fixed rows: a
 * refresh container, a header container and an optional footer container. Inner adapter changes
 * reach the wrapper through observer, shifted by two positions. onTouchEvent grows the refresh
 * container while the list is pulled down at the top. On release it either calls onRefresh and
 * holds the header open until setRefreshing(false), or collapses the header. A scroll listener
 * calls onLoadMore when scrolling stops with the footer as the last visible row.
 */
package com.zenbetra.hlib.views.recycler;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.zenbetra.hlib.views.recycler.views.ClassicRefreshHeaderView;

/**
 * RecyclerView 外包一层: 位置 0 是下拉刷新头, 1 是 addHeaderView 加入的头部, 之后是 setIAdapter 的数据,
 * 最后是加载更多尾部. 尾部可见时滚动停下即触发加载更多.
 */
public class IRecyclerView extends RecyclerView {

    /**
     * Values at the bottom of the int range are unlikely to clash with the inner adapter's view
     * types, which are passed through unchanged.
     */
    private static final int TYPE_REFRESH_HEADER = Integer.MIN_VALUE;
    private static final int TYPE_HEADER = Integer.MIN_VALUE + 1;
    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 2;

    /**
     * Each special row always uses the same container instance; the refresh container's height is
     * the current pull distance.
     */
    private final FrameLayout refreshContainer;
    private final LinearLayout headerContainer;
    private final FrameLayout footerContainer;
    private View refreshHeaderView;
    private View loadMoreFooterView;
    /**
     * Measured height of the refresh header. Pulling the container to this height arms a refresh,
     * and refreshing holds it open at this height.
     */
    private int refreshHeight;
    private boolean refreshEnabled;
    private boolean loadMoreEnabled;
    private boolean refreshing;
    /**
     * -1 means no move has been seen since the last up or cancel.
     */
    private float lastY = -1;
    private OnRefreshListener onRefreshListener;
    private OnLoadMoreListener onLoadMoreListener;
    private Adapter iAdapter;

    /**
     * Shifts inner positions by two to skip the refresh and header rows. For example, inserting 3
     * items at inner position 0 notifies wrapper positions 2 to 4.
     */
    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            getAdapter().notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            getAdapter().notifyItemRangeChanged(positionStart + 2, itemCount);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            getAdapter().notifyItemRangeInserted(positionStart + 2, itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            getAdapter().notifyItemRangeRemoved(positionStart + 2, itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            getAdapter().notifyDataSetChanged();
        }
    };

    public IRecyclerView(Context context) {
        this(context, null);
    }

    public IRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshContainer = new FrameLayout(context);
        // Starts at height 0, so the refresh row is invisible until it is pulled.
        refreshContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        headerContainer = new LinearLayout(context);
        headerContainer.setOrientation(LinearLayout.VERTICAL);
        headerContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        footerContainer = new FrameLayout(context);
        footerContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Fires only when scrolling settles, and never while a refresh is in progress.
                if (newState == SCROLL_STATE_IDLE && loadMoreEnabled && !refreshing && onLoadMoreListener != null
                        && getAdapter() != null) {
                    // The layout manager must be a LinearLayoutManager or a subclass of it, or
                    // this cast throws.
                    LinearLayoutManager manager = (LinearLayoutManager) getLayoutManager();
                    // With load more on, the last position is the footer. For example, 10 items
                    // give a count of 13 with the footer at 12. This fires again on every idle
                    // while the footer is visible, so callers can use
                    // ClassicLoadMoreFooterView.canLoadMore to skip repeated loads.
                    if (manager.findLastVisibleItemPosition() == getAdapter().getItemCount() - 1) {
                        onLoadMoreListener.onLoadMore();
                    }
                }
            }
        });
    }

    public void setIAdapter(Adapter adapter) {
        // The old adapter is detached so its changes no longer reach this view. adapter must not
        // be null.
        if (iAdapter != null) iAdapter.unregisterAdapterDataObserver(observer);
        iAdapter = adapter;
        iAdapter.registerAdapterDataObserver(observer);
        setAdapter(new WrapperAdapter());
    }

    public void addHeaderView(View headerView) {
        // All header views stack inside the single row at position 1, so the item count does not
        // change.
        headerContainer.addView(headerView);
    }

    public void setRefreshEnabled(boolean enabled) {
        refreshEnabled = enabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
        // Toggling adds or removes the footer row, which changes the count by one, so the whole
        // list is refreshed.
        if (getAdapter() != null) getAdapter().notifyDataSetChanged();
    }

    public void setRefreshHeaderView(View headerView) {
        refreshContainer.removeAllViews();
        refreshHeaderView = headerView;
        // 拉过头部自身高度即可释放刷新
        headerView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        refreshHeight = headerView.getMeasuredHeight();
        // BOTTOM gravity keeps the header at the foot of the container. While the container grows
        // from 0, the lower part of the header shows first.
        refreshContainer.addView(headerView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, refreshHeight,
                Gravity.BOTTOM));
    }

    public void setLoadMoreFooterView(View footerView) {
        footerContainer.removeAllViews();
        loadMoreFooterView = footerView;
        footerContainer.addView(footerView);
    }

    public View getLoadMoreFooterView() {
        return loadMoreFooterView;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }

    /**
     * true 停在刷新中, false 收起刷新头
     */
    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        // true expands the container to the full header height, and false collapses it to 0.
        setPulled(refreshing ? refreshHeight : 0);
    }

    private void setPulled(int height) {
        ViewGroup.LayoutParams params = refreshContainer.getLayoutParams();
        params.height = height;
        refreshContainer.setLayoutParams(params);
        // Only a ClassicRefreshHeaderView gets state text; other header views are just resized.
        // Example with refreshHeight 180: a height of 120 shows the pull text, and 180 shows the
        // release text.
        if (refreshHeaderView instanceof ClassicRefreshHeaderView) {
            ((ClassicRefreshHeaderView) refreshHeaderView).setState(refreshing ? ClassicRefreshHeaderView.STATE_REFRESHING
                    : height >= refreshHeight ? ClassicRefreshHeaderView.STATE_RELEASE : ClassicRefreshHeaderView.STATE_PULL);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // While refreshing, touches pass straight to the list, so the header stays open until
        // setRefreshing(false).
        if (!refreshEnabled || refreshing || refreshHeaderView == null) return super.onTouchEvent(e);
        int pulled = refreshContainer.getLayoutParams().height;
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // 按下可能落在子项上, 第一次移动时才记下起点
                float dy = lastY < 0 ? 0 : e.getY() - lastY;
                lastY = e.getY();
                // 列表在顶部时向下拉, 拉动距离减半作为头部高度
                View first = getChildAt(0);
                // The list is at the top only when the refresh row, position 0, is the first child
                // and its top is not above the list's top.
                boolean atTop = first != null && getChildAdapterPosition(first) == 0 && first.getTop() >= 0;
                if (atTop && (dy > 0 || pulled > 0)) {
                    // Example: a finger that moves down 40px grows the pull by 20. Moving up
                    // shrinks it, clamped at 0. Returning true consumes the move, so the list does
                    // not scroll at the same time.
                    setPulled(Math.max(0, pulled + (int) (dy / 2)));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = -1;
                // Only a release at or past refreshHeight starts a refresh; a cancel always
                // collapses the header.
                if (pulled > 0 && pulled >= refreshHeight && e.getActionMasked() == MotionEvent.ACTION_UP) {
                    setRefreshing(true);
                    if (onRefreshListener != null) onRefreshListener.onRefresh();
                } else if (pulled > 0) {
                    setPulled(0);
                }
                break;
            default:
                // Other actions, such as a down that reaches this view, reset the reference point.
                lastY = e.getY();
        }
        return super.onTouchEvent(e);
    }

    private class WrapperAdapter extends Adapter<ViewHolder> {

        @Override
        public int getItemCount() {
            // Adds the refresh and header rows, plus the footer when it is enabled. For example,
            // 10 items give 12 rows, or 13 with the footer.
            return iAdapter.getItemCount() + (loadMoreEnabled ? 3 : 2);
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) return TYPE_REFRESH_HEADER;
            if (position == 1) return TYPE_HEADER;
            // The footer position, inner count plus 2, exists only when load more is enabled.
            if (position == iAdapter.getItemCount() + 2) return TYPE_FOOTER;
            // Inner view types pass through unchanged, so the inner adapter must not use the three
            // reserved values.
            return iAdapter.getItemViewType(position - 2);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = viewType == TYPE_REFRESH_HEADER ? refreshContainer : viewType == TYPE_HEADER ? headerContainer
                    : viewType == TYPE_FOOTER ? footerContainer : null;
            // Every other type gets its holder from the inner adapter.
            if (view == null) return iAdapter.onCreateViewHolder(parent, viewType);
            // A container may still be attached from an earlier holder. A view can have only one
            // parent, so it is detached before it is wrapped again.
            if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
            return new ViewHolder(view) {
            };
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(ViewHolder holder, int position) {
            // The special rows are not bound; their content is set directly through the container
            // setters.
            if (position > 1 && position < iAdapter.getItemCount() + 2) {
                iAdapter.onBindViewHolder(holder, position - 2);
            }
        }
    }
}
