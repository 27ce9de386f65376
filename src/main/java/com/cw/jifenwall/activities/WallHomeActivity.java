/*
 * Hosts the three bottom tabs of the wall-mode home and swaps their fragments in one container.
 * Every tab tap goes through tabClickListener to switchTab. switchTab resets all tab styles,
 * highlights the chosen tab, creates its fragment on first use and hides the previous one, so each
 * fragment keeps its state between switches. A broadcast with the action ACTION_WITHDRAW_TO_TASK
 * jumps to the task tab through the same click path. The receiver is registered in initViews and
 * unregistered in onDestroy.
 */
package com.cw.jifenwall.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cw.jifenwall.R;
import com.cw.jifenwall.base.WallBaseActivity;
import com.cw.jifenwall.fragments.TaskAllFragment;
import com.cw.jifenwall.fragments.WallHomeFragment;
import com.cw.jifenwall.fragments.WallMineFragment;
import com.zenbetra.hlib.utils.ViewFindUtil;

/**
 * 积分墙模式的首页: 首页, 赚钱, 我的 三个标签, 与 HomeActivity 一样首次选中时创建, 之后只显示或隐藏.
 */
public class WallHomeActivity extends WallBaseActivity {

    private RelativeLayout homeLayout, taskLayout, mineLayout;
    private ImageView homeIcon, taskIcon, mineIcon;
    private TextView homeText, taskText, mineText;

    /**
     * Each of these three is created lazily by switchTab and then reused. currentFragment points
     * at the visible fragment and is null only before the first switch.
     */
    private WallHomeFragment wallHomeFragment;
    private TaskAllFragment taskAllFragment;
    private WallMineFragment wallMineFragment;
    private Fragment currentFragment;

    //提现页"去赚钱"的广播
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Simulates a tap, so the styling and fragment switch are exactly those of a user
            // click.
            clickTaskTab();
        }
    };

    @Override
    protected int getLayoutResId() {
        return R.layout.layout_activity_wall_home;
    }

    @Override
    protected void initViews() {
        super.initViews();
        homeLayout = ViewFindUtil.find(this, R.id.rl_wall_home);
        taskLayout = ViewFindUtil.find(this, R.id.rl_wall_task);
        mineLayout = ViewFindUtil.find(this, R.id.rl_wall_mine);
        homeIcon = ViewFindUtil.find(this, R.id.iv_wall_home);
        taskIcon = ViewFindUtil.find(this, R.id.iv_wall_task);
        mineIcon = ViewFindUtil.find(this, R.id.iv_wall_mine);
        homeText = ViewFindUtil.find(this, R.id.tv_wall_home);
        taskText = ViewFindUtil.find(this, R.id.tv_wall_task);
        mineText = ViewFindUtil.find(this, R.id.tv_wall_mine);
        // Registered only after taskLayout is found, because the receiver clicks it.
        registerReceiver(receiver, new IntentFilter("ACTION_WITHDRAW_TO_TASK"));
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        homeLayout.setOnClickListener(tabClickListener);
        taskLayout.setOnClickListener(tabClickListener);
        mineLayout.setOnClickListener(tabClickListener);
        // Must come after the listeners are set. Without a listener, performClick does nothing and
        // the container would start empty. Here it triggers the first switchTab(0).
        homeLayout.performClick();
    }

    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Ids other than the three tabs match no case and change nothing.
            switch (v.getId()) {
                case R.id.rl_wall_home://首页
                    switchTab(0);
                    break;
                case R.id.rl_wall_task://赚钱
                    switchTab(1);
                    break;
                case R.id.rl_wall_mine://我的
                    switchTab(2);
                    break;
            }
        }
    };

    /**
     * 切换到赚钱页
     */
    public void clickTaskTab() {
        // Works only once initViews has assigned taskLayout, since it just forwards a click to it.
        taskLayout.performClick();
    }

    /**
     * 0 selects home, 1 selects task, and any other value falls to mine. For example, switchTab(5)
     * shows WallMineFragment.
     */
    private void switchTab(int position) {
        //重置
        homeText.setTextColor(ContextCompat.getColor(this, R.color.text_color_gray_dark));
        taskText.setTextColor(ContextCompat.getColor(this, R.color.text_color_gray_dark));
        mineText.setTextColor(ContextCompat.getColor(this, R.color.text_color_gray_dark));
        homeIcon.setBackgroundResource(R.mipmap.ic_wall_home_unchecked);
        taskIcon.setBackgroundResource(R.mipmap.ic_wall_task_unchecked);
        mineIcon.setBackgroundResource(R.mipmap.ic_wall_mine_unchecked);

        Fragment fragment;
        if (position == 0) {
            if (wallHomeFragment == null) wallHomeFragment = WallHomeFragment.newInstance(null);
            fragment = wallHomeFragment;
            homeText.setTextColor(ContextCompat.getColor(this, R.color.theme_color));
            homeIcon.setBackgroundResource(R.mipmap.ic_wall_home_checked);
        } else if (position == 1) {
            if (taskAllFragment == null) taskAllFragment = TaskAllFragment.newInstance(null);
            fragment = taskAllFragment;
            taskText.setTextColor(ContextCompat.getColor(this, R.color.theme_color));
            taskIcon.setBackgroundResource(R.mipmap.ic_wall_task_checked);
        } else {
            if (wallMineFragment == null) wallMineFragment = WallMineFragment.newInstance(null);
            fragment = wallMineFragment;
            mineText.setTextColor(ContextCompat.getColor(this, R.color.theme_color));
            mineIcon.setBackgroundResource(R.mipmap.ic_wall_mine_checked);
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Hiding instead of removing keeps the old fragment's views and state. On the very first
        // switch there is nothing to hide.
        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }
        currentFragment = fragment;
        // isAdded separates the first visit, which adds the fragment to fl_wall_home_container,
        // from later visits, which only show it. Adding the same fragment twice would throw.
        if (currentFragment.isAdded()) {
            transaction.show(currentFragment);
        } else {
            transaction.add(R.id.fl_wall_home_container, currentFragment).show(currentFragment);
        }
        // Lets the switch go through even after the activity has saved its state, for example when
        // the broadcast arrives while the activity is in the background. The cost is that this
        // change may not be restored.
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in initViews. Unregistering a receiver that was never
        // registered throws.
        unregisterReceiver(receiver);
    }
}
