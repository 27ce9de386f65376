/*
 * Routes a backend action to a screen. Any actionType other than "1", including null, does
 * nothing.
 */
package com.cw.jifenwall.util;

import com.cw.jifenwall.base.WallBaseActivity;

/**
 * 按后台下发的 actionType 跳转: "1" 把 action 当作网页地址打开
 */
public class ActivityNavigator {

    public static void navigate(WallBaseActivity activity, String actionType, String action) {
        if ("1".equals(actionType)) {
            activity.openWebPage(action);
        }
    }
}
