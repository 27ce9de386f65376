/*
 * Minimal BaseActivity for tests whose only layout is the title bar.
 */
package com.zenbetra.hlib;

import com.zenbetra.hlib.base.BaseActivity;

/**
 * 测试用的最小 BaseActivity, 只有标题栏
 */
public class HostActivity extends BaseActivity {
    @Override
    protected int getLayoutResId() {
        return R.layout.layout_title_bar_hlib;
    }
}
