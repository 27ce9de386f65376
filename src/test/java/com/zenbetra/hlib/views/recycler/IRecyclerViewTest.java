/*
 * Tests of IRecyclerView's pull-to-refresh and load-more. build() makes a 30-row list with one
 * header, a classic refresh header and a load-more footer, and counts refresh and load callbacks.
 * The load listener mirrors its callers: it loads only while the footer allows it, and it sets
 * LOADING itself, so the footer status alone decides whether the next end-of-list stop loads
 * again. drag() feeds a touch gesture, settle() ends a short scroll, and idle() runs two seconds
 * of main-looper time so that animations and scrolls finish before assertions.
 */
package com.zenbetra.hlib.views.recycler;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenbetra.hlib.views.recycler.adapter.BaseHeaderFooterAdapter;
import com.zenbetra.hlib.views.recycler.views.ClassicLoadMoreFooterView;
import com.zenbetra.hlib.views.recycler.views.ClassicRefreshHeaderView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IRecyclerViewTest {

    /**
     * One-element arrays let the anonymous listeners increment the counts, because captured locals
     * must be effectively final.
     */
    private final int[] refreshes = {0};
    private final int[] loads = {0};
    private IRecyclerView rv;
    private ClassicLoadMoreFooterView footer;

    private IRecyclerView build() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> rows = new ArrayList<>();
        for (int i = 0; i < 30; i++) rows.add("row " + i);
        rv = new IRecyclerView(activity);
        rv.setLayoutManager(new LinearLayoutManager(activity));
        rv.setRefreshEnabled(true);
        rv.setLoadMoreEnabled(true);
        TextView header = new TextView(activity);
        header.setText("header");
        rv.addHeaderView(header);
        rv.setRefreshHeaderView(new ClassicRefreshHeaderView(activity));
        rv.setLoadMoreFooterView(new ClassicLoadMoreFooterView(activity));
        // This is the footer the list holds. Both footerText() and the load listener read its
        // status.
        footer = (ClassicLoadMoreFooterView) rv.getLoadMoreFooterView();
        rv.setIAdapter(new BaseHeaderFooterAdapter() {
            @Override
            public BaseHeaderFooterHolder doCreateViewHolder(ViewGroup parent, int viewType) {
                TextView view = new TextView(parent.getContext());
                // Every row is 40 px high, so 30 rows run well past the screen and the footer is
                // not visible while the list sits at the top.
                view.setHeight(40);
                return new BaseHeaderFooterHolder(view);
            }

            @Override
            public void doBindViewHolder(BaseHeaderFooterHolder holder, int position) {
                ((TextView) holder.itemView).setText(rows.get(position));
            }

            @Override
            public List getData() {
                return rows;
            }
        });
        rv.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshes[0]++;
            }
        });
        // 与调用方一样: 尾部允许时才加载
        rv.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Judging by the test below, LOADING and THE_END block loading, while ERROR and
                // GONE allow it.
                if (footer.canLoadMore()) {
                    footer.setStatus(ClassicLoadMoreFooterView.Status.LOADING);
                    loads[0]++;
                }
            }
        });
        activity.setContentView(rv);
        // Idling lets the first layout run, so the children exist for the assertions.
        idle();
        return rv;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private void drag(float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        // All events share x=50. Two MOVE steps, to the midpoint and then to the end, come before
        // UP at 150 ms.
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, (fromY + toY) / 2, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 50, toY, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 50, toY, 0));
        idle();
    }

    /** 结束滚动: 停下时尾部若可见才加载更多 */
    private void settle() {
        // A 10 px scroll from the top still leaves the footer off screen.
        rv.smoothScrollBy(0, 10);
        idle();
    }

    private String headerText() {
        // Child 0 is the refresh header, a FrameLayout. Its status text is the first TextView two
        // levels inside it.
        return ((TextView) ((ViewGroup) ((FrameLayout) rv.getChildAt(0)).getChildAt(0)).getChildAt(0)).getText().toString();
    }

    private String footerText() {
        // The footer's first child is its status text, which is empty while the footer is idle.
        return ((TextView) footer.getChildAt(0)).getText().toString();
    }

    @Test
    public void pullDownRefreshesUntilSetRefreshingFalse() {
        build();
        // 刷新头, 头部, 然后是数据的第 0 行
        assertEquals("header", ((TextView) ((ViewGroup) rv.getChildAt(1)).getChildAt(0)).getText().toString());
        assertEquals("row 0", ((TextView) rv.getChildAt(2)).getText().toString());
        assertEquals(0, rv.getChildAt(0).getHeight());

        // A 10 px pull springs back without refreshing.
        drag(100, 110); // 拉得太短: 收回, 不刷新
        assertEquals(0, refreshes[0]);
        assertEquals(0, rv.getChildAt(0).getHeight());

        // A 300 px pull fires onRefresh once and keeps the header open with its refreshing text.
        drag(100, 400);
        assertEquals(1, refreshes[0]);
        assertEquals("正在刷新...", headerText());
        int height = rv.getChildAt(0).getHeight();
        assertEquals(true, height > 0);
        drag(100, 400); // 刷新中不再触发
        assertEquals(1, refreshes[0]);

        // The header only closes when setRefreshing(false) is called, and after idling it is back
        // to 0 height with its pull text.
        rv.setRefreshing(false);
        idle();
        assertEquals(0, rv.getChildAt(0).getHeight());
        assertEquals("下拉刷新", headerText());
    }

    @Test
    public void loadMoreFiresAtTheEndWhileTheFooterAllowsIt() {
        build();
        settle(); // 在顶部停下: 尾部不可见
        assertEquals(0, loads[0]);
        assertEquals("", footerText());

        // rv.getAdapter() also counts the refresh header, the header and the footer, so the last
        // position is the footer. Reaching it fires a load.
        rv.smoothScrollToPosition(rv.getAdapter().getItemCount() - 1);
        idle();
        assertEquals(1, loads[0]);
        assertEquals("正在加载...", footerText());
        settle(); // 加载中: 不重复加载
        assertEquals(1, loads[0]);

        footer.setStatus(ClassicLoadMoreFooterView.Status.ERROR);
        assertEquals("加载失败", footerText());
        // ERROR lets the next stop at the end try again. THE_END below blocks it, and GONE allows
        // it again.
        settle(); // 失败后可重试
        assertEquals(2, loads[0]);

        footer.setStatus(ClassicLoadMoreFooterView.Status.THE_END);
        assertEquals("没有更多了", footerText());
        settle();
        assertEquals(2, loads[0]);

        footer.setStatus(ClassicLoadMoreFooterView.Status.GONE);
        settle();
        assertEquals(3, loads[0]);
    }
}
