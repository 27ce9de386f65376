/*
 * List that takes the full height of all its rows, so a scrolling parent does the scrolling.
 */
package com.zenbetra.hlib.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 滚动列表中的嵌套列表
 */
public class NoScrollListView extends ListView {

    public NoScrollListView(Context context) {
        super(context);
    }

    public NoScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public NoScrollListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 动态调用onMeasure才能设置高度
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Replaces the parent's height limit. Integer.MAX_VALUE >> 2 is small enough to fit below
        // the two mode bits a measure spec keeps at the top.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);

    }

}
