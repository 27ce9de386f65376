/*
 * Custom RelativeLayout that fills itself with layout_wall_bottom_bar_view. All three constructors
 * go through initView, so the content exists whether the view is created in code or inflated from
 * XML.
 */
package com.cw.jifenwall.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.cw.jifenwall.R;

public class WallBottomBarView extends RelativeLayout{

    public WallBottomBarView(Context context) {
        super(context);

        initView(context);
    }

    public WallBottomBarView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    public WallBottomBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    private void initView(Context context){
        // Inflating without attaching and then calling addView keeps the layout's own root view
        // and its params as this view's single child.
        View rootView =  LayoutInflater.from(context).inflate(R.layout.layout_wall_bottom_bar_view, this, false);
        addView(rootView);
    }
}
