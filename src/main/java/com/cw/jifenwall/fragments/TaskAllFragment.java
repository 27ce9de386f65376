/*
 * Hosts four child task fragments behind four tabs and shows one at a time in fl_task_container.
 * initViews binds the tabs, and initListener attaches the click handler and clicks the first tab,
 * so the first child is created at that moment. switchTab recolors all tabs, finds or creates the
 * child for the index, caches it in its field, then hides the shown child and shows or adds the
 * chosen one under the tag "tab" + index. The third tab also opens the AppConnect offer list with
 * the device id.
 */
package com.cw.jifenwall.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import cn.waps.AppConnect;

import com.cw.jifenwall.R;
import com.cw.jifenwall.util.DeviceHelper;
import com.cw.jifenwall.base.WallBaseFragment;
import com.zenbetra.hlib.utils.ViewFindUtil;

/**
 * 全部任务页面
 */

public class TaskAllFragment extends WallBaseFragment implements View.OnClickListener {

    private TextView recommendTab;
    private TextView hotTab;
    private TextView newTab;
    private TextView weChatTab;
    /**
     * Cached children, null until their tab is first chosen; currentFragment is the shown child,
     * null before the first switch.
     */
    private TaskMiFragment miFragment;
    private TaskDlFragment dlFragment;
    private TaskWpFragment wpFragment;
    private TaskWeChatFragment weChatFragment;
    private Fragment currentFragment;

    public static TaskAllFragment newInstance(Bundle args) {
        TaskAllFragment fragment = new TaskAllFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String getTitleName() {
        return "任务";
    }

    @Override
    protected Integer getTitleBarColor(){
        return ContextCompat.getColor(getActivity(),R.color.theme_color);
    }

    @Override
    protected Integer getTitleTextColor() {
        return Color.WHITE;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_task_all;
    }

    @Override
    protected void initViews(View root) {
        super.initViews(root);
        bindTabs(root);
    }

    private void bindTabs(View root) {
        recommendTab = ViewFindUtil.find(root, R.id.tv_task_all_recommend);
        hotTab = ViewFindUtil.find(root, R.id.tv_task_all_hot);
        newTab = ViewFindUtil.find(root, R.id.tv_task_all_new);
        weChatTab = ViewFindUtil.find(root, R.id.tv_task_all_we_chat);
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void initListener(View root) {
        super.initListener(root);
        recommendTab.setOnClickListener(this);
        hotTab.setOnClickListener(this);
        newTab.setOnClickListener(this);
        weChatTab.setOnClickListener(this);
        // performClick calls onClick right away, so tab 0 is created and shown as soon as the
        // listeners are attached.
        recommendTab.performClick();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_task_all_recommend:
                // Each case passes its cached field, which may still be null.
                switchTab(miFragment, 0);
                break;
            case R.id.tv_task_all_hot:
                switchTab(dlFragment, 1);
                break;
            case R.id.tv_task_all_new:
                // Switches to the ad list and also opens the AppConnect offer list.
                switchTab(wpFragment, 2);
                // The offer list opens on every tap of this tab, even when it is already selected.
                AppConnect.getInstance(getActivity()).showOffers(getActivity(), DeviceHelper.getDeviceUniqueId());
                break;
            case R.id.tv_task_all_we_chat:
                switchTab(weChatFragment, 3);
                break;
        }
    }

    /**
     * The fragment passed in is the cached field for that tab and may be null. index picks which
     * tab to create and highlight, and names it ("tab" + index) in the child manager.
     */
    private void switchTab(Fragment fragment, int index) {
        //恢复所有Tab的颜色
        recommendTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_color_gray_dark));
        hotTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_color_gray_dark));
        newTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_color_gray_dark));
        weChatTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_color_gray_dark));
        recommendTab.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.bg_color_white));
        hotTab.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.bg_color_white));
        newTab.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.bg_color_white));
        weChatTab.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.bg_color_white));
        // After the activity is recreated the child manager has restored the tab under its tag.
        if (fragment == null) fragment = getChildFragmentManager().findFragmentByTag("tab" + index);
        switch (index) {
            case 0:
                if (fragment == null) {
                    fragment = TaskMiFragment.newInstance(null);
                    // Caching the new instance lets later switches reuse it instead of creating
                    // another one.
                    miFragment = (TaskMiFragment) fragment;
                }
                recommendTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.theme_color));
                recommendTab.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.tv_bg_gray_F7));
                break;
            case 1:
                if (fragment == null) {
                    fragment = TaskDlFragment.newInstance(null);
                    dlFragment = (TaskDlFragment) fragment;
                }
                hotTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.theme_color));
                hotTab.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.tv_bg_gray_F7));
                break;
            case 2:
                if (fragment == null) {
                    fragment = TaskWpFragment.newInstance(null);
                    wpFragment = (TaskWpFragment) fragment;
                }
                newTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.theme_color));
                newTab.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.tv_bg_gray_F7));
                break;
            case 3:
                if (fragment == null) {
                    fragment = TaskWeChatFragment.newInstance(null);
                    weChatFragment = (TaskWeChatFragment) fragment;
                }
                weChatTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.theme_color));
                weChatTab.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.tv_bg_gray_F7));
                break;
        }
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (currentFragment != null) {
            transaction.hide(currentFragment);
        } else {
            // First switch: tabs restored after recreation are hidden until they are chosen.
            for (Fragment restored : getChildFragmentManager().getFragments()) transaction.hide(restored);
        }
        currentFragment = fragment;
        // Example: the first tap on tab 1 finds no cached or tagged fragment, creates one and adds
        // it under "tab1"; a later tap finds it cached and added, so it is only shown again.
        if (currentFragment.isAdded() && !currentFragment.isDetached()) {
            transaction.show(currentFragment);
        } else {
            transaction.add(R.id.fl_task_container, currentFragment, "tab" + index).show(currentFragment);
        }
        // Lets the switch run even after state has been saved, at the cost that the change may be
        // lost when that state is restored.
        transaction.commitAllowingStateLoss();
    }
}
