/*
 * A refresh header whose centered text follows the state that IRecyclerView sets while the list is
 * pulled, armed or refreshing.
 */
package com.zenbetra.hlib.views.recycler.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 下拉刷新头: 拉动、可释放、刷新中三种提示文字
 */
public class ClassicRefreshHeaderView extends FrameLayout {

    public static final int STATE_PULL = 0;
    public static final int STATE_RELEASE = 1;
    public static final int STATE_REFRESHING = 2;

    private final TextView textView;

    public ClassicRefreshHeaderView(Context context) {
        this(context, null);
    }

    public ClassicRefreshHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.GRAY);
        // IRecyclerView measures this view to get its trigger height. The 60dp minimum usually
        // decides it: at density 2 that is 120px, which a halved pull reaches after 240px of
        // finger movement.
        setMinimumHeight((int) (60 * getResources().getDisplayMetrics().density));
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setState(STATE_PULL);
    }

    public void setState(int state) {
        // Any state other than STATE_REFRESHING or STATE_RELEASE shows the pull text.
        textView.setText(state == STATE_REFRESHING ? "正在刷新..." : state == STATE_RELEASE ? "释放立即刷新" : "下拉刷新");
    }
}
