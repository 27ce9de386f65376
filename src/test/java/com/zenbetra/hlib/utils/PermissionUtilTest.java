/*
 * Robolectric tests that drive PermissionUtil's check and request helpers against a HostActivity
 * and log every callback as its name plus its permissions, so each half of a test compares one
 * string that holds the call order. Checks read the app's grant state, which the tests change
 * through the shadow application. Requests are answered by answer(), which feeds a result through
 * Activity's own dispatch path so that the activity's result handling delivers it to the callback.
 * Each test clears the log between its check half and its request half.
 */
package com.zenbetra.hlib.utils;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_PHONE_STATE;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.zenbetra.hlib.HostActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionUtilTest {

    /**
     * Each entry is a callback name followed by its permissions, e.g. "checkGranted[CAMERA]". The
     * list's toString is the string the tests assert.
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * JUnit builds a new test instance for every test method, so each test gets a fresh log and an
     * activity that has been through setup (create, start, resume).
     */
    private final HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();

    private void log(String name, String[] permissions) {
        // Arrays.toString gives "[android.permission.CAMERA]", and dropping the prefix leaves
        // "[CAMERA]".
        calls.add(name + Arrays.toString(permissions).replace("android.permission.", ""));
    }

    /**
     * The single check has only two outcomes, and both just log.
     */
    private final PermissionUtil.CheckPermissionSingleCallBack checkSingle = new PermissionUtil.CheckPermissionSingleCallBack() {
        public void onCheckGranted(String[] p) { log("checkGranted", p); }
        public void onCheckDented(String[] p) { log("checkDented", p); }
    };

    /**
     * The group check reports the granted and denied subsets separately, and reports
     * onCheckGrantedAll only when every permission is granted (see groupSplitsGrantedFromDenied).
     */
    private final PermissionUtil.CheckPermissionGroupCallBack checkGroup = new PermissionUtil.CheckPermissionGroupCallBack() {
        public void onCheckGrantedAll(String[] p) { log("checkGrantedAll", p); }
        public void onCheckGranted(String[] p) { log("checkGranted", p); }
        public void onCheckDented(String[] p) { log("checkDented", p); }
    };

    /** 系统对最近一次申请的答复, 走 Activity 分发结果的路径到 BaseActivity.onRequestPermissionsResult */
    private void answer(int... results) {
        // Only the latest recorded request is answered, so each request must be answered before
        // the next one is made.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // results[i] answers requestedPermissions[i], so the tests pass exactly one result per
        // requested permission. Answering only delivers results; it never grants anything in the
        // shadow app.
        Intent data = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        // The hidden dispatch method is reached by reflection. It unpacks the two extras and hands
        // them, with the request code, to onRequestPermissionsResult.
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "dispatchRequestPermissionsResult",
                ClassParameter.from(int.class, request.requestCode), ClassParameter.from(Intent.class, data));
    }

    @Test
    public void singleCheckAndRequestAnswerGrantedOrDenied() {
        // CAMERA starts ungranted, so the first check reports checkDented. After grantPermissions
        // the same check reports checkGranted.
        PermissionUtil.checkPermissionSingle(activity, CAMERA, checkSingle);
        shadowOf(activity.getApplication()).grantPermissions(CAMERA);
        PermissionUtil.checkPermissionSingle(activity, CAMERA, checkSingle);
        assertEquals("[checkDented[CAMERA], checkGranted[CAMERA]]", calls.toString());

        calls.clear();
        PermissionUtil.RequestPermissionSingleCallBack request = new PermissionUtil.RequestPermissionSingleCallBack() {
            public void onRequestGranted(String[] p) { log("granted", p); }
            public void onRequestDented(String[] p) { log("denied", p); }
        };
        PermissionUtil.requestPermissionSingle(activity, READ_PHONE_STATE, request);
        // Single requests use request code 10 and group requests use 11 (see
        // groupSplitsGrantedFromDenied), which is how results find their way back to the right
        // kind of callback.
        assertEquals(10, shadowOf(activity).getLastRequestedPermission().requestCode);
        answer(PackageManager.PERMISSION_DENIED);
        PermissionUtil.requestPermissionSingle(activity, READ_PHONE_STATE, request);
        answer(PackageManager.PERMISSION_GRANTED);
        assertEquals("[denied[READ_PHONE_STATE], granted[READ_PHONE_STATE]]", calls.toString());
    }

    @Test
    public void groupSplitsGrantedFromDenied() {
        shadowOf(activity.getApplication()).grantPermissions(CAMERA);
        // With CAMERA granted and READ_PHONE_STATE not, the mixed group gets one call per subset
        // and no grantedAll. The group that holds only CAMERA gets grantedAll alone.
        PermissionUtil.checkPermissionGroup(activity, new String[]{CAMERA, READ_PHONE_STATE}, checkGroup);
        PermissionUtil.checkPermissionGroup(activity, new String[]{CAMERA}, checkGroup);
        assertEquals("[checkGranted[CAMERA], checkDented[READ_PHONE_STATE], checkGrantedAll[CAMERA]]", calls.toString());

        calls.clear();
        PermissionUtil.RequestPermissionGroupCallBack request = new PermissionUtil.RequestPermissionGroupCallBack() {
            public void onRequestGrantedAll(String[] p) { log("grantedAll", p); }
            public void onRequestGranted(String[] p) { log("granted", p); }
            public void onRequestDented(String[] p) { log("denied", p); }
        };
        String[] both = {CAMERA, READ_PHONE_STATE};
        PermissionUtil.requestPermissionGroup(activity, both, request);
        assertEquals(11, shadowOf(activity).getLastRequestedPermission().requestCode);
        // The answers are paired by index, so CAMERA is granted and READ_PHONE_STATE denied,
        // giving granted[CAMERA] and then denied[READ_PHONE_STATE]. When both are granted, only
        // grantedAll is called, with no separate granted call.
        answer(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED);
        PermissionUtil.requestPermissionGroup(activity, both, request);
        answer(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED);
        assertEquals("[granted[CAMERA], denied[READ_PHONE_STATE], grantedAll[CAMERA, READ_PHONE_STATE]]", calls.toString());
    }
}
