/*
 * Provides a base screen that subclasses fill in through overridable hooks. onCreate styles the
 * status bar, inflates the subclass layout, then calls initViews, initIntent, initData and
 * initListeners in that fixed order. initViews looks up an optional shared title bar and applies
 * whatever the getter hooks return, skipping any absent view or null hook. Runtime-permission
 * results are routed to the single or group callback registered through the setters, chosen by
 * request codes 10 and 11.
 */
package com.zenbetra.hlib.base;

import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbetra.hlib.R;
import com.zenbetra.hlib.utils.PermissionUtil;
import com.zenbetra.hlib.utils.ViewFindUtil;

import java.util.ArrayList;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Title-bar views set by initViews; every use null-checks them, so layouts without a title bar
     * still work.
     */
    public RelativeLayout header_include, rl_left, rl_right;
    public ImageView iv_left;
    public TextView tv_right, tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Status-bar styling runs before setContentView, and initViews runs right after it so the
        // lookups see the inflated layout; the later hooks can rely on those fields.
        setStatusBarDarkMode(isDarkMode());
        initStatusBarColor(getStatusBarColor());
        setContentView(getLayoutResId());
        initViews();
        initIntent();
        initData();
        initListeners();
    }

    /**
     * Default true makes setStatusBarDarkMode set the light-status-bar flag, giving dark icons
     * over the white default from getStatusBarColor.
     */
    protected boolean isDarkMode() {
        return true;
    }

    protected abstract int getLayoutResId();

    protected void initViews() {
        header_include = ViewFindUtil.find(this, R.id.header_include);
        rl_left = ViewFindUtil.find(this, R.id.rl_left);
        iv_left = ViewFindUtil.find(this, R.id.iv_left);
        rl_right = ViewFindUtil.find(this, R.id.rl_right);
        tv_right = ViewFindUtil.find(this, R.id.tv_right);
        tv_title = ViewFindUtil.find(this, R.id.tv_title);

        // Each hook returns null by default, meaning the layout's own value is kept; an empty
        // title from getTitleName is skipped as well.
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

    /**
     * 设置标题
     */
    protected void setPageTitle(String pageTitle) {
        // Changes the title after initViews; before initViews or without a title view nothing
        // happens, and a null title is ignored while an empty one clears the text.
        if (tv_title != null && pageTitle != null) {
            tv_title.setText(pageTitle);
        }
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

    protected void initData() {
    }

    protected void initIntent() {
    }

    protected void initListeners() {
    }

    /**
     * Returning null skips initStatusBarColor entirely, leaving the theme's status bar color.
     */
    protected Integer getStatusBarColor() {
        return Color.WHITE;
    }

    /**
     * 动态权限申请（单个申请）
     */
    private PermissionUtil.RequestPermissionSingleCallBack permissionCallBackSingle;

    public void setPermissionCallBackSingle(PermissionUtil.RequestPermissionSingleCallBack permissionCallBackSingle) {
        this.permissionCallBackSingle = permissionCallBackSingle;
    }

    /**
     * 动态权限申请（多个申请）
     */
    private PermissionUtil.RequestPermissionGroupCallBack permissionCallBackGroup;

    public void setPermissionCallBackGroup(PermissionUtil.RequestPermissionGroupCallBack permissionCallBackGroup) {
        this.permissionCallBackGroup = permissionCallBackGroup;
    }

    /**
     * 设置状态栏颜色
     */
    protected void initStatusBarColor(Integer colorInt) {
        if (colorInt != null) {
            if ("vivo".equals(Build.MANUFACTURER)) {
                // VIVO的手机在Android 6.0以下使用灰色状态栏
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    colorInt = Color.GRAY;
                }
            }

            // The translucent flags are cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set first
            // because setStatusBarColor has no visible effect otherwise; below Lollipop the bar is
            // left alone.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams
                        .FLAG_TRANSLUCENT_NAVIGATION);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(colorInt);
            }
        }
    }


    /**
     * 设置状态栏为黑色样式
     */
    public void setStatusBarDarkMode(boolean darkMode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            // The true branch replaces all system UI visibility flags with just the
            // light-status-bar flag, while the false branch clears only that bit and keeps the
            // rest; below Android M nothing changes.
            if (darkMode) {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                int clearMode = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility() & ~clearMode);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[]
            grantResults) {
        // Only codes 10 and 11 reach the callbacks, and an unset callback is skipped; every
        // result, whatever its code, is also passed to super at the end.
        if (requestCode == 10) { // single
            // Only the first result is checked, and an empty result array counts as denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (permissionCallBackSingle != null)
                    permissionCallBackSingle.onRequestGranted(permissions);
            } else {
                if (permissionCallBackSingle != null)
                    permissionCallBackSingle.onRequestDented(permissions);
            }
        } else if (requestCode == 11) { // group
            ArrayList<String> grantedList = new ArrayList<>();
            ArrayList<String> deniedList = new ArrayList<>();

            // Sorts permissions by result index by index: {A, B} with {GRANTED, DENIED} gives
            // onRequestGranted({A}) then onRequestDented({B}), while both granted gives only
            // onRequestGrantedAll({A, B}).
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    grantedList.add(permissions[i]);
                } else {
                    deniedList.add(permissions[i]);
                }
            }

            // 请求被打断时两个数组都为空, 算作取消, 不回调全部授予
            if (permissions.length > 0 && grantedList.size() == permissions.length) {
                String[] granted = grantedList.toArray(new String[grantedList.size()]);
                if (permissionCallBackGroup != null)
                    permissionCallBackGroup.onRequestGrantedAll(granted);
            } else {
                if (grantedList.size() > 0) {
                    String[] granted = grantedList.toArray(new String[grantedList.size()]);
                    if (permissionCallBackGroup != null)
                        permissionCallBackGroup.onRequestGranted(granted);
                }
                if (deniedList.size() > 0) {
                    String[] denied = deniedList.toArray(new String[deniedList.size()]);
                    if (permissionCallBackGroup != null)
                        permissionCallBackGroup.onRequestDented(denied);
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
