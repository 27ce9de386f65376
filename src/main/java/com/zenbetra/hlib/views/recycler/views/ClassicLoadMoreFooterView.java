/*
 * A footer that shows one text line per load-more status. Its status also tells callers whether
 * another load may start.
 */
package com.zenbetra.hlib.views.recycler.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 加载更多尾部: 状态以文字显示, GONE 时留白
 */
public class ClassicLoadMoreFooterView extends FrameLayout {

    public enum Status {
        GONE, LOADING, ERROR, THE_END
    }

    private Status status;
    private final TextView textView;

    public ClassicLoadMoreFooterView(Context context) {
        this(context, null);
    }

    public ClassicLoadMoreFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.GRAY);
        // 48dp minimum height, for example 144px at density 3, keeps the footer row the same
        // height even when its text is empty.
        setMinimumHeight((int) (48 * getResources().getDisplayMetrics().density));
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Starts as GONE, so canLoadMore is true before the first load.
        setStatus(Status.GONE);
    }

    public void setStatus(Status status) {
        this.status = status;
        switch (status) {
            case LOADING:
                textView.setText("正在加载...");
                break;
            case ERROR:
                textView.setText("加载失败");
                break;
            case THE_END:
                textView.setText("没有更多了");
                break;
            default:
                textView.setText("");
        }
    }

    /**
     * 空闲或上次失败时才可再加载
     */
    public boolean canLoadMore() {
        // LOADING and THE_END block further loads, so callers must set GONE or ERROR after a load
        // to allow the next one.
        return status == Status.GONE || status == Status.ERROR;
    }
}
