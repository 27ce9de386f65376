/*
 * Wraps runtime permission checks and requests. The check methods read the current grant state and
 * call back before returning, on the calling thread. The request methods store the callback on the
 * BaseActivity first and then open the system dialog, so the answer depends on that activity
 * handling the matching request code.
 */
package com.zenbetra.hlib.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.zenbetra.hlib.base.BaseActivity;

import java.util.ArrayList;

/**
 * 动态权限: 检查立即回调; 申请的结果经 BaseActivity.onRequestPermissionsResult 回调 (单个 10, 多个 11)
 */
public class PermissionUtil {

    public static void checkPermissionSingle(Context context, String permission, CheckPermissionSingleCallBack callBack) {
        String[] permissions = {permission};
        // Both callbacks receive a one-element array holding the permission that was checked.
        if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
            callBack.onCheckGranted(permissions);
        } else {
            callBack.onCheckDented(permissions);
        }
    }

    public static void requestPermissionSingle(BaseActivity activity, String permission, RequestPermissionSingleCallBack callBack) {
        // Stored before the system dialog opens, so it is in place when the result comes back.
        activity.setPermissionCallBackSingle(callBack);
        // The activity must use 10 to tell a single request from a group request.
        ActivityCompat.requestPermissions(activity, new String[]{permission}, 10);
    }

    /**
     * 全部已授予走 onCheckGrantedAll; 否则已授予的走 onCheckGranted, 未授予的走 onCheckDented
     */
    public static void checkPermissionGroup(Context context, String[] permissions, CheckPermissionGroupCallBack callBack) {
        ArrayList<String> granted = new ArrayList<>();
        ArrayList<String> dented = new ArrayList<>();
        // Permissions are split in input order, and a duplicate in the input appears twice in the
        // result.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
                granted.add(permission);
            } else {
                dented.add(permission);
            }
        }
        // An empty input array leaves dented empty, so it reports onCheckGrantedAll with an empty
        // array.
        if (dented.isEmpty()) {
            callBack.onCheckGrantedAll(permissions);
            return;
        }
        // Example: CAMERA granted and a location permission denied gives onCheckGranted([CAMERA])
        // and then onCheckDented([location]). onCheckGranted is skipped when nothing is granted,
        // and onCheckDented always comes last.
        if (!granted.isEmpty()) callBack.onCheckGranted(granted.toArray(new String[granted.size()]));
        callBack.onCheckDented(dented.toArray(new String[dented.size()]));
    }

    public static void requestPermissionGroup(BaseActivity activity, String[] permissions, RequestPermissionGroupCallBack callBack) {
        activity.setPermissionCallBackGroup(callBack);
        // The activity must use 11 to route the result to the group callback.
        ActivityCompat.requestPermissions(activity, permissions, 11);
    }

    public interface CheckPermissionSingleCallBack {
        void onCheckGranted(String[] grantedPermissions);

        void onCheckDented(String[] dentedPermissions);
    }

    public interface RequestPermissionSingleCallBack {
        void onRequestGranted(String[] grantedPermissions);

        void onRequestDented(String[] dentedPermissions);
    }

    public interface CheckPermissionGroupCallBack {
        void onCheckGrantedAll(String[] grantedPermissions);

        void onCheckGranted(String[] grantedPermissions);

        void onCheckDented(String[] dentedPermissions);
    }

    public interface RequestPermissionGroupCallBack {
        void onRequestGrantedAll(String[] grantedPermissions);

        void onRequestGranted(String[] grantedPermissions);

        void onRequestDented(String[] dentedPermissions);
    }
}
