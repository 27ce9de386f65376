/*
 * Hosts the bottom-tab home screen, with four tabs each backed by a fragment in fl_home_container.
 * Every tab click goes through tabClickListener to switchTab. switchTab repaints the tab bar,
 * finds or creates the tab's fragment, sets the status-bar color, and hides the previous fragment
 * while showing the new one in one transaction. currentFragment is the state shared by switchTab
 * and onResume, which uses it to restore the status-bar color. initListeners selects the first tab
 * by a synthetic click, so the views must be bound in initViews before listeners are set.
 * onKeyDown decides whether back is consumed by a forced update, by the update view or by the
 * double-press exit guard.
 */
package com.cw.jifenwall.activities;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.e;
import com.blankj.utilcode.util.h;
import com.cw.jifenwall.R;
import com.cw.jifenwall.WallApplication;
import com.cw.jifenwall.base.WallBaseActivity;
import com.cw.jifenwall.fragments.HomeFragment;
import com.cw.jifenwall.fragments.MineFragment;
import com.cw.jifenwall.fragments.ReadNewsFragment;
import com.cw.jifenwall.fragments.SaveMoneyFragment;
import com.cw.jifenwall.widget.MasterPopView;
import com.zenbetra.hlib.utils.ViewFindUtil;

public class HomeActivity extends WallBaseActivity {

    public String logTag = "hlib_" + HomeActivity.class.getSimpleName();

    private RelativeLayout postLayout;
    private RelativeLayout saveMoneyLayout;
    private RelativeLayout readNewsLayout;
    private RelativeLayout mineLayout;

    private ImageView postIcon;
    private ImageView saveMoneyIcon;
    private ImageView readNewsIcon;
    private ImageView mineIcon;

    private TextView postText;
    private TextView saveMoneyText;
    private TextView readNewsText;
    private TextView mineText;

    /**
     * Cached tab fragments. Each stays null until switchTab first creates it, and a fragment found
     * again by tag after recreation is not stored back here.
     */
    private HomeFragment homeFragment;
    private SaveMoneyFragment saveMoneyFragment;
    private ReadNewsFragment readNewsFragment;
    private MineFragment mineFragment;
    /**
     * Fragment now shown. It is null only before the first switchTab, which is the case where
     * switchTab hides every fragment the manager already holds.
     */
    private Fragment currentFragment;

    private MasterPopView masterPopView;

    /**
     * Time of the last back press that armed the exit guard, in epoch milliseconds. It is 0 until
     * then, so the first press always arms the guard.
     */
    private long lastBackPressTime;

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initViews() {
        super.initViews();
        bindViews();
    }

    private void bindViews() {
        postLayout = ViewFindUtil.find(this, R.id.rl_home_concurrent_post);
        saveMoneyLayout = ViewFindUtil.find(this, R.id.rl_home_save_money);
        readNewsLayout = ViewFindUtil.find(this, R.id.rl_home_read_news);
        mineLayout = ViewFindUtil.find(this, R.id.rl_home_mine);

        postIcon = ViewFindUtil.find(this, R.id.iv_home_concurrent_post);
        saveMoneyIcon = ViewFindUtil.find(this, R.id.iv_home_save_money);
        readNewsIcon = ViewFindUtil.find(this, R.id.iv_home_read_news);
        mineIcon = ViewFindUtil.find(this, R.id.iv_home_mine);

        postText = ViewFindUtil.find(this, R.id.tv_home_concurrent_post);
        saveMoneyText = ViewFindUtil.find(this, R.id.tv_home_save_money);
        readNewsText = ViewFindUtil.find(this, R.id.tv_home_read_news);
        mineText = ViewFindUtil.find(this, R.id.tv_home_mine);

        masterPopView = ViewFindUtil.find(this, R.id.mp_master_update_view);
        // The update check starts as soon as the views are bound; onKeyDown later consults the
        // visibility of the same view.
        masterPopView.checkUpdate(this, false);
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void initListeners() {
        super.initListeners();

        postLayout.setOnClickListener(tabClickListener);
        saveMoneyLayout.setOnClickListener(tabClickListener);
        readNewsLayout.setOnClickListener(tabClickListener);
        mineLayout.setOnClickListener(tabClickListener);

        // This synthetic click is what puts a fragment on screen at start; without it the
        // container stays empty until a tab is tapped. It works only because the listeners are set
        // just above.
        postLayout.performClick();
    }

    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each id maps to its cached field and a position. The position must match the
            // fragment class switchTab creates for it, or the cast there throws.
            switch (v.getId()) {
                case R.id.rl_home_concurrent_post://兼职信息

                    switchTab(homeFragment, 0);
                    break;
                case R.id.rl_home_save_money://省钱

                    switchTab(saveMoneyFragment, 1);
                    break;
                case R.id.rl_home_read_news://阅读资讯

                    switchTab(readNewsFragment, 2);
                    break;
                case R.id.rl_home_mine://我的

                    switchTab(mineFragment, 3);
                    break;
            }
        }
    };

    /**
     * fragment is the cached field for the tab and may be null; then the one the fragment manager
     * restored under the tab's tag is used, if any. Position alone decides which class is created
     * otherwise (0 home, 1 save money, 2 read news, 3 mine), so the two must match. All four
     * tabs are reset to the unchecked look first, so only the chosen tab ends up highlighted.
     */
    private void switchTab(Fragment fragment, int position) {

        //重置
        postText.setTextColor(ContextCompat.getColor(HomeActivity.this, R.color.text_color_gray_dark));
        saveMoneyText.setTextColor(ContextCompat.getColor(HomeActivity.this, R.color.text_color_gray_dark));
        readNewsText.setTextColor(ContextCompat.getColor(HomeActivity.this, R.color.text_color_gray_dark));
        mineText.setTextColor(ContextCompat.getColor(HomeActivity.this, R.color.text_color_gray_dark));

        postIcon.setBackgroundResource(R.mipmap.ic_home_job_unchecked);
        saveMoneyIcon.setBackgroundResource(R.mipmap.ic_home_save_unchecked);
        readNewsIcon.setBackgroundResource(R.mipmap.ic_home_jokes_unchecked);
        mineIcon.setBackgroundResource(R.mipmap.ic_home_mine_unchecked);

        if (fragment == null) {
            // 重建后先找回系统恢复的那一页, 没有才新建
            fragment = getSupportFragmentManager().findFragmentByTag("tab" + position);
        }

        //添加新的被选中的效果
        switch (position) {
            case 0://兼职

                if (fragment == null) {
                    fragment = HomeFragment.newInstance(null);
                    homeFragment = (HomeFragment) fragment;
                }
                postText.setTextColor(ContextCompat.getColor(HomeActivity.this, R.color.theme_color));
                postIcon.setBackgroundResource(R.mipmap.ic_home_job_checked);

                //状态栏
                initStatusBarColor(ContextCompat.getColor(HomeActivity.this, R.color.theme_color));
                break;
            case 1://省钱

                if (fragment == null) {
                    fragment = SaveMoneyFragment.newInstance(null);
                    saveMoneyFragment = (SaveMoneyFragment) fragment;
                }
                saveMoneyText.setTextColor(ContextCompat.getColor(HomeActivity.this, R.color.theme_color));
                saveMoneyIcon.setBackgroundResource(R.mipmap.ic_home_save_checked);

                //状态栏
                initStatusBarColor(ContextCompat.getColor(HomeActivity.this, R.color.theme_color));
                break;
            case 2://笑话

                if (fragment == null) {
                    fragment = ReadNewsFragment.newInstance(null);
                    readNewsFragment = (ReadNewsFragment) fragment;
                }
                readNewsText.setTextColor(ContextCompat.getColor(HomeActivity.this, R.color.theme_color));
                readNewsIcon.setBackgroundResource(R.mipmap.ic_home_jokes_checked);

                //状态栏
                initStatusBarColor(ContextCompat.getColor(HomeActivity.this, R.color.theme_color));
                break;
            case 3://我的

                if (fragment == null) {
                    fragment = MineFragment.newInstance(null);
                    mineFragment = (MineFragment) fragment;
                }
                mineText.setTextColor(ContextCompat.getColor(HomeActivity.this, R.color.theme_color));
                mineIcon.setBackgroundResource(R.mipmap.ic_home_mine_checked);

                //状态栏
                initStatusBarColor(ContextCompat.getColor(HomeActivity.this, R.color.bg_color_white));
                break;
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        // When a fragment is already shown, only it needs hiding. On the first call every fragment
        // the manager holds is hidden instead.
        if (currentFragment != null) {
            transaction.hide(currentFragment);
        } else {
            // 重建后恢复的各页先都藏起来, 只显示选中的
            for (Fragment restored : getSupportFragmentManager().getFragments()) {
                transaction.hide(restored);
            }
        }
        currentFragment = fragment;
        // An already added fragment is only shown. Otherwise it is added with tag "tab" +
        // position, the same tag the lookup above searches, so a later recreation can find it.
        if (currentFragment.isAdded() && !currentFragment.isDetached()) {
            transaction.show(currentFragment);
        } else {
            transaction.add(R.id.fl_home_container, currentFragment, "tab" + position).show(currentFragment);
        }
        // The switch goes through even after the activity's state has been saved, but in that case
        // the change can be lost if the activity is later restored.
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The status-bar color is set again on every resume to match the shown tab: white for
        // MineFragment and the theme color otherwise, as in switchTab.
        if(currentFragment!= null && currentFragment instanceof MineFragment){
            //状态栏
            initStatusBarColor(ContextCompat.getColor(HomeActivity.this, R.color.bg_color_white));
        }else{
            //状态栏
            initStatusBarColor(ContextCompat.getColor(HomeActivity.this, R.color.theme_color));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled in this order: forced update, then the open update view, then the
        // double-press exit.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            e.a(logTag, " onKeyDown ");

            // While WallApplication.forceUpdate is set, back is always consumed, so the key cannot
            // leave the activity.
            if (WallApplication.forceUpdate) {
                h.b("正在更新,请稍等~");
                return true;
            }

            if (masterPopView.getVisibility() == View.VISIBLE) {
                masterPopView.hide();
                return true;
            }

            //双击返回退出
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                h.b("再按一次退出");
                lastBackPressTime = System.currentTimeMillis();
                return true;
            }
        }
        // Keys other than back, and a back press within 2000 ms of the armed one, go to the base
        // handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.layout_activity_home;
    }
}
