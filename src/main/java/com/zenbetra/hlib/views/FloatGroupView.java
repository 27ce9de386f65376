package com.zenbetra.hlib.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Flow layout: children are placed left to right and wrap to a new row when the next child,
 * margins included, would pass the content width. Every child must carry MarginLayoutParams,
 * because both measure and layout cast to it; children added without params get them by default.
 */
public class FloatGroupView extends ViewGroup {

    public FloatGroupView(Context context) {
        this(context, null);
    }

    public FloatGroupView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatGroupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int childCount = getChildCount();
        int totalWidth = 0;
        int totalHeight = 0;
        int widthLineTotal = 0;
        int heightLineMax = 0;

        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            if (childView.getVisibility() == GONE) {
                continue;
            }
            measureChild(childView, widthMeasureSpec, heightMeasureSpec);
            // This cast fails for a child added in code with plain ViewGroup.LayoutParams.
            // Children inflated from XML, or added without params, get margins through
            // generateLayoutParams and generateDefaultLayoutParams.
            MarginLayoutParams lp = (MarginLayoutParams) childView.getLayoutParams();
            int childWidth = childView.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = childView.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;

            // Wrap to a new line when the child no longer fits
            if (widthLineTotal + childWidth > widthSize - getPaddingLeft() - getPaddingRight()) {
                // On a wrap, the finished row goes into the totals and this child opens the next
                // row.
                totalWidth = Math.max(totalWidth, widthLineTotal);
                totalHeight += heightLineMax;
                widthLineTotal = childWidth;
                heightLineMax = childHeight;
            } else {
                widthLineTotal += childWidth;
                heightLineMax = Math.max(heightLineMax, childHeight);
            }

        }
        // A row only reaches the totals when a later child wraps, so the open last row is closed
        // here, whether or not the last child is visible.
        totalWidth = Math.max(totalWidth, widthLineTotal);
        totalHeight += heightLineMax;

        // Non-exact modes take the content size plus padding. For example, rows 120 and 90 wide
        // and 40 and 30 tall, with 8 padding on each side, give 136 by 86.
        if (widthMode != MeasureSpec.EXACTLY) {
            widthSize = totalWidth + getPaddingLeft() + getPaddingRight();
        }
        if (heightMode != MeasureSpec.EXACTLY) {
            heightSize = totalHeight + getPaddingTop() + getPaddingBottom();
        }
        setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        int width = getWidth();
        int maxRight = width - getPaddingRight();
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int heightLine = 0;
        int lineRight = left;
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            if (childView.getVisibility() == GONE) {
                continue;
            }
            int cWidth = childView.getMeasuredWidth();
            int cHeight = childView.getMeasuredHeight();
            MarginLayoutParams lp = (MarginLayoutParams) childView.getLayoutParams();
            int cWidthAll = lp.leftMargin + cWidth + lp.rightMargin;
            int cHeightAll = lp.topMargin + cHeight + lp.bottomMargin;
            // This is the same wrap test as in onMeasure, but against the laid-out width. lineRight
            // starts at the left padding, so both paddings are counted.
            if (lineRight + cWidthAll > maxRight) {
                // Move down by the previous row's tallest margined child before placing this one
                // at the row start.
                top += heightLine;

                int cl = left + lp.leftMargin;
                int tt = top + lp.topMargin;
                int cr = cl + cWidth;
                int cb = tt + cHeight;
                childView.layout(cl, tt, cr, cb);

                heightLine = cHeightAll;
                lineRight = left + cWidthAll;
            } else {
                heightLine = Math.max(heightLine, cHeightAll);
                int cl = lineRight + lp.leftMargin;
                int tt = top + lp.topMargin;
                int cr = cl + cWidth;
                int cb = tt + cHeight;
                childView.layout(cl, tt, cr, cb);
                lineRight += cWidthAll;
            }
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }
}
