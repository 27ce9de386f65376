/*
 * Provides a base fragment that inflates its subclass layout once and keeps that view for the
 * fragment's lifetime, so a later onCreateView returns the same view instead of rebuilding it. On
 * first inflation it runs initViews, initData and initListener in order, then calls
 * measuredPreDraw once just before the first draw. initViews sets up the same optional title bar
 * as the activity base, driven by null-returning getter hooks.
 */
package com.zenbetra.hlib.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbetra.hlib.R;
import com.zenbetra.hlib.utils.ViewFindUtil;

public abstract class BaseFragment extends Fragment {

    public RelativeLayout header_include, rl_left, rl_right;
    public ImageView iv_left;
    public TextView tv_right, tv_title;
    protected boolean isFirstPreDraw;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        // The cached view may still be attached to its earlier container; it is detached first
        // because a view that has a parent cannot be added to another.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            // Setup happens only on this branch, so initViews, initData and initListener run once
            // per fragment instance, not on each view recreation.
            rootView = inflater.inflate(getLayoutResId(), container, false);
            initViews(rootView);
            initData();
            initListener(rootView);
            isFirstPreDraw = true;
            // The listener stays registered and returns true so every draw proceeds; the flag
            // limits measuredPreDraw to the first pass, when view sizes are already measured.
            rootView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    if (isFirstPreDraw) {
                        measuredPreDraw(rootView);
                        isFirstPreDraw = false;
                    }
                    return true;
                }
            });
        }
        return rootView;
    }

    private View rootView;

    protected abstract int getLayoutResId();
    //视图首次绘制前调用
    protected void measuredPreDraw(View v) {

    }

    protected void initViews(View v) {
        header_include = ViewFindUtil.find(v, R.id.header_include);
        rl_left = ViewFindUtil.find(v, R.id.rl_left);
        iv_left = ViewFindUtil.find(v, R.id.iv_left);
        rl_right = ViewFindUtil.find(v, R.id.rl_right);
        tv_right = ViewFindUtil.find(v, R.id.tv_right);
        tv_title = ViewFindUtil.find(v, R.id.tv_title);

        // Hooks returning null, or an empty title, leave the layout's own values in place.
        if (header_include != null && getTitleBarColor() != null) {
            header_include.setBackgroundColor(getTitleBarColor());
        }
        if (iv_left != null && getLeftResId() != null) {
            iv_left.setBackgroundResource(getLeftResId());
        }
        if (tv_right != null && getRightText() != null) {
            tv_right.setText(getRightText());
        }
        if (tv_title != null && !TextUtils.isEmpty(getTitleName())) {
            tv_title.setText(getTitleName());
        }
        if (tv_title != null && getTitleTextColor() != null) {
            tv_title.setTextColor(getTitleTextColor());
        }
    }

    protected void initData() {
    }

    protected String getTitleName() {
        return null;
    }

    protected Integer getTitleTextColor() {
        return null;
    }

    protected Integer getLeftResId() {
        return null;
    }

    protected String getRightText() {
        return null;
    }

    protected Integer getTitleBarColor() {
        return null;
    }

    protected void initListener(View view) {
    }

}
