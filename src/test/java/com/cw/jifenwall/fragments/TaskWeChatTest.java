/*
 * Covers the WeChat add-friend task against the local backend: list paging and its two tabs, the
 * detail screen, and the rule that submitting needs two screenshots. After upload and submit the
 * task goes to review, and the list reloads when the detail screen stops. The screenshot is a real
 * PNG written to external storage and chosen through the image picker; pick() hands the picker's
 * result back to the detail activity. A second test binds the adapter to hand-built rows to check
 * each review status label.
 */
package com.cw.jifenwall.fragments;

import static com.cw.jifenwall.TestBackend.await;
import static com.cw.jifenwall.fragments.TaskScreens.clickRow;
import static com.cw.jifenwall.fragments.TaskScreens.footer;
import static com.cw.jifenwall.fragments.TaskScreens.host;
import static com.cw.jifenwall.fragments.TaskScreens.idle;
import static com.cw.jifenwall.fragments.TaskScreens.names;
import static com.cw.jifenwall.fragments.TaskScreens.text;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cw.jifenwall.R;
import com.cw.jifenwall.TestBackend;
import com.cw.jifenwall.activities.TaskWeChatDetailActivity;
import com.cw.jifenwall.adapter.TaskWeChatAdapter;
import com.cw.jifenwall.model.WeChatAddFriendVO;
import com.google.gson.Gson;
import com.zenbetra.hlib.views.recycler.IRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.ServerSocket;

import pear.cn.imagepicker.ui.ImagePickerActivity;

/** 微信任务: 列表, 详情, 两张截图上传后提交 (JOBS 14) */
@RunWith(RobolectricTestRunner.class)
public class TaskWeChatTest {

    private TestBackend backend;

    @Before
    public void startServer() throws Exception {
        backend = TaskScreens.startBackend();
    }

    @After
    public void stopServer() {
        backend.stop();
    }

    /** 点图片位, 在选图页选第一张图, 把结果交回详情页 */
    private static void pick(TaskWeChatDetailActivity detail, int slot, int requestCode) {
        detail.findViewById(slot).performClick();
        ShadowActivity.IntentForResult request = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(requestCode, request.requestCode);
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class, request.intent).setup().get();
        // The picker's list is taken as the second child of the first child of its content root;
        // any change to that layout makes these casts fail.
        ListView list = (ListView) ((ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        list.performItemClick(null, 0, 0);
        assertTrue(picker.isFinishing());
        shadowOf(detail).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void aTaskNeedsBothScreenshotsThenGoesToReview() throws IOException {
        // A real 4×4 PNG gives the picker one image to list and the upload real bytes to send.
        File shot = new File(Environment.getExternalStorageDirectory(), "DCIM/shot.png");
        shot.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(shot)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        TaskWeChatFragment fragment = TaskWeChatFragment.newInstance(null);
        FragmentActivity host = host(fragment);
        View root = fragment.getView();
        IRecyclerView rv = root.findViewById(R.id.rv_recycler_task_we_chat);
        await(() -> names(rv).size() == 4);
        assertEquals("1.添加微信好友", names(rv).get(0));
        assertEquals(asList("剩余20个", "50金币"), asList(text(rv.getChildAt(2), R.id.tv_wall_task_size),
                text(rv.getChildAt(2), R.id.tv_wall_task_mount)));
        // 一页放得下: 往上推一下即加载下一页, 已没有更多
        TaskScreens.drag(rv, 300, 100);
        await(() -> footer(rv).equals("没有更多了"));
        // 4 rows plus 3 non-row items = 7.
        assertEquals(7, rv.getAdapter().getItemCount());
        root.findViewById(R.id.btn_we_chat_task_depth).performClick();
        await(() -> names(rv).size() == 3);
        assertEquals("1.保持好友一周", names(rv).get(0));
        root.findViewById(R.id.btn_we_chat_task).performClick();
        await(() -> names(rv).size() == 4);

        Intent intent = clickRow(host, rv, "1.添加微信好友");
        // The row Intent carries the task id under this key; the default of 0 would show it is
        // missing.
        assertEquals(1, intent.getIntExtra("INTENT_KEY_WE_CHAT_DETAIL_ID", 0));
        ActivityController<TaskWeChatDetailActivity> controller = Robolectric.buildActivity(TaskWeChatDetailActivity.class, intent).setup();
        TaskWeChatDetailActivity detail = controller.get();
        View start = detail.findViewById(R.id.tv_wall_task_start);
        // The start button turns enabled only once the detail has loaded, so the test waits on it
        // before reading any fields.
        await(start::isEnabled);
        View screen = detail.getWindow().getDecorView();
        assertEquals(asList("添加微信好友", "50金币"), asList(text(screen, R.id.tv_task_detail_name), text(screen, R.id.tv_task_detail_mount)));

        // 一张截图都没有, 或只有一张: 提示先选两张
        start.performClick();
        await(() -> "请先选择两张图片".equals(ShadowToast.getTextOfLatestToast()));
        pick(detail, R.id.iv_add_fun_pic, 100);
        assertTrue(detail.findViewById(R.id.iv_add_fun_change).isShown());
        // Clears the last toast so the next wait has to see a fresh one, not the earlier toast
        // with the same text.
        ShadowToast.reset();
        start.performClick();
        await(() -> "请先选择两张图片".equals(ShadowToast.getTextOfLatestToast()));

        // 两张都有: 上传, 提交, 任务进入审核
        pick(detail, R.id.iv_chat_fun_pic, 101);
        start.performClick();
        await(() -> text(screen, R.id.tv_wall_task_start).equals("审核中"));
        assertFalse(start.isEnabled());

        // 离开详情页时通知列表重新加载
        controller.pause().stop();
        await(() -> text(rv.getChildAt(2), R.id.tv_wall_task_size).equals("剩余19个"));
        assertEquals("审核中", text(rv.getChildAt(2), R.id.tv_wall_task_name_des));
        assertTrue(rv.getChildAt(2).findViewById(R.id.tv_wall_task_name_des).isShown());

        // 加载更多时断网: 尾部显示加载失败, 不停在加载中
        try (ServerSocket down = backend.stall()) {
            TaskScreens.drag(rv, 300, 100);
        }
        await(() -> footer(rv).equals("加载失败"));
    }

    /**
     * Rows with status '1', '2' and '4' sit at children 2 to 4 and must show the in-review, passed
     * and failed labels in that order. The fourth row, status '6', shows no label.
     */
    @Test
    public void eachReviewStatusShowsItsLabel() {
        // 后台替身没有审核一步, 直接给出四种状态的行
        WeChatAddFriendVO vo = new Gson().fromJson("{list:[{taskId:1,status:'1'},{taskId:2,status:'2'},"
                + "{taskId:3,status:'4'},{taskId:4,status:'6'}]}", WeChatAddFriendVO.class);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IRecyclerView rv = new IRecyclerView(activity);
        rv.setLayoutManager(new LinearLayoutManager(activity));
        rv.setIAdapter(new TaskWeChatAdapter(activity, vo.getList(), 1));
        activity.setContentView(rv);
        idle();
        String[] labels = {"审核中", "审核通过", "审核失败"};
        for (int i = 0; i < 3; i++) {
            View label = rv.getChildAt(2 + i).findViewById(R.id.tv_wall_task_name_des);
            assertEquals(labels[i], text(label, R.id.tv_wall_task_name_des));
            assertTrue(label.isShown());
        }
        assertFalse(rv.getChildAt(5).findViewById(R.id.tv_wall_task_name_des).isShown());
    }
}
