/*
 * Drives the task hub and the three offer-wall task screens under Robolectric against a
 * TestBackend started fresh before each test and stopped after it. Each test hosts a fragment or
 * activity and lets the list load through idle() and await(). It then checks the rows, paging,
 * refresh, and the detail screen built from the Intent that a row click returns. Starting a task
 * is checked end to end: the points log from earnings() must show the reward event, and
 * awaitOfferDone must see the offer recorded in that wall's on-device state. The helpers in
 * TaskScreens keep the host, idle, read-rows and click sequence the same across tests.
 */
package com.cw.jifenwall.fragments;

import static com.cw.jifenwall.TestBackend.await;
import static com.cw.jifenwall.fragments.TaskScreens.awaitOfferDone;
import static com.cw.jifenwall.fragments.TaskScreens.clickRow;
import static com.cw.jifenwall.fragments.TaskScreens.earnings;
import static com.cw.jifenwall.fragments.TaskScreens.footer;
import static com.cw.jifenwall.fragments.TaskScreens.host;
import static com.cw.jifenwall.fragments.TaskScreens.idle;
import static com.cw.jifenwall.fragments.TaskScreens.names;
import static com.cw.jifenwall.fragments.TaskScreens.pullToRefresh;
import static com.cw.jifenwall.fragments.TaskScreens.scrollToEnd;
import static com.cw.jifenwall.fragments.TaskScreens.text;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cw.jifenwall.R;
import com.cw.jifenwall.TestBackend;
import com.cw.jifenwall.activities.TaskDlDetailActivity;
import com.cw.jifenwall.activities.TaskMiDetailActivity;
import com.cw.jifenwall.activities.TaskWpDetailActivity;
import com.cw.jifenwall.activities.WallTaskDetailActivity;
import com.cw.jifenwall.activities.WallTaskMiActivity;
import com.cw.jifenwall.activities.WallTaskMiDetailActivity;
import com.cw.jifenwall.adapter.WallTaskAdapter;
import com.cw.jifenwall.model.WallTaskVO;
import com.zenbetra.hlib.views.recycler.IRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;


/** 三个积分墙的任务列表, 详情与开始任务 (JOBS 11, 12, 13, 15) */
@RunWith(RobolectricTestRunner.class)
public class TaskOffersTest {

    /**
     * A new backend for each test; startBackend also pins ANDROID_ID, so rewards are credited to
     * the same device user that earnings() later queries.
     */
    private TestBackend backend;

    @Before
    public void startServer() throws Exception {
        backend = TaskScreens.startBackend();
    }

    @After
    public void stopServer() {
        backend.stop();
    }

    /**
     * Asserts that the Intent targets exactly the expected screen before building it. A row that
     * opens the wrong activity then fails here rather than as a null view later; setup() runs
     * create, start and resume.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Compares the three labels of one detail info row as a single list, so a failure shows the
     * index, description and reward count together.
     */
    private static void assertInfoRow(View row, String n, String des, String count) {
        assertEquals(asList(n, des, count), asList(text(row, R.id.tv_task_info_n), text(row, R.id.tv_task_info_des),
                text(row, R.id.tv_task_info_count)));
    }

    /**
     * Recommend is selected by default, shown by the theme colour, and carries the youmi list. Hot
     * switches to the dianle list and hides the youmi list, and the WeChat tab loads over the
     * network.
     */
    @Test
    public void hubSwitchesItsTabs() {
        TaskAllFragment all = TaskAllFragment.newInstance(null);
        FragmentActivity host = host(all);
        View root = all.getView();
        assertEquals("任务", text(root, R.id.tv_title));
        TextView hot = root.findViewById(R.id.tv_task_all_hot);
        assertEquals(ContextCompat.getColor(host, R.color.theme_color),
                ((TextView) root.findViewById(R.id.tv_task_all_recommend)).getCurrentTextColor());
        IRecyclerView mi = root.findViewById(R.id.rv_recycler_task_mi);
        assertEquals("天天消消乐", names(mi).get(0));

        hot.performClick();
        idle();
        IRecyclerView dl = root.findViewById(R.id.rv_recycler_task);
        assertEquals("欢乐斗牌", names(dl).get(0));
        assertFalse(mi.isShown());
        root.findViewById(R.id.tv_task_all_we_chat).performClick();
        idle();
        IRecyclerView weChat = root.findViewById(R.id.rv_recycler_task_we_chat);
        // The WeChat rows arrive after the tab is shown, so idle() alone is not enough; polling
        // for four names waits until the rows are bound.
        await(() -> names(weChat).size() == 4);
        hot.performClick();
        idle();
        // 再点回来用的是同一个列表
        assertSame(dl, root.findViewById(R.id.rv_recycler_task));
        assertTrue(dl.isShown());
        // One child fragment per tab visited (recommend, hot, WeChat); coming back to hot must add
        // none.
        assertEquals(3, all.getChildFragmentManager().getFragments().size());
    }

    /**
     * After the hot tab is chosen and the activity is recreated, the restored hub must hold only
     * the two tabs created so far, with only the first in the child manager's list visible.
     */
    @Test
    public void hubAfterRecreationShowsOnlyTheChosenTab() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        controller.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, TaskAllFragment.newInstance(null)).commitNow();
        idle();
        controller.get().findViewById(R.id.tv_task_all_hot).performClick();
        idle();
        // recreate() destroys the activity and rebuilds it from saved state, so the tab count
        // below shows whether restoring added tabs on top of the restored ones.
        controller.recreate();
        idle();
        // The hub is the only fragment added to this activity, so it is index 0 after restoring.
        TaskAllFragment all = (TaskAllFragment) controller.get().getSupportFragmentManager().getFragments().get(0);
        List<Fragment> tabs = all.getChildFragmentManager().getFragments();
        assertEquals(2, tabs.size());
        assertEquals(asList(true, false), asList(tabs.get(0).isVisible(), tabs.get(1).isVisible()));
    }

    /**
     * Binds a single adapter row built from a raw map and checks that the click listener receives
     * a WallTaskVO carrying that row's name.
     */
    @Test
    public void wallTaskRowClickGivesItsTask() {
        HashMap<String, Object> row = new HashMap<>();
        // Gives each of these keys the string "1" so the row has a value for every one of them;
        // the icon stays empty.
        for (String key : asList("text", "task_count", "number", "size", "tasks", "thumbnail", "total_number")) row.put(key, "1");
        row.put("icon", "");
        row.put("name", "欢乐斗牌");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IRecyclerView rv = new IRecyclerView(activity);
        rv.setLayoutManager(new LinearLayoutManager(activity));
        WallTaskAdapter adapter = new WallTaskAdapter(activity, new ArrayList<>(asList(row)), 1);
        // A one-element array lets the lambda record the task. If no click reaches the listener it
        // stays null, and the final assertion throws.
        final WallTaskVO[] clicked = new WallTaskVO[1];
        adapter.setOnItemClickListener((view, task, position) -> clicked[0] = task);
        rv.setIAdapter(adapter);
        activity.setContentView(rv);
        idle();
        clickRow(activity, rv, "欢乐斗牌");
        assertEquals("欢乐斗牌", clicked[0].getName());
    }

    /**
     * While the icon requests hang, the first load is still pending when a pull-to-refresh starts
     * a second one. After both finish, the list must hold each of the three ads once: 3 rows plus
     * 2 non-row items = 5.
     */
    @Test
    public void wapsListLoadedTwiceAtOnceShowsEachAdOnce() throws Exception {
        TaskWpFragment fragment = TaskWpFragment.newInstance(null);
        IRecyclerView rv;
        // 图标请求挂住: 首次加载还没回来时下拉刷新
        try (ServerSocket down = backend.stall()) {
            host(fragment);
            rv = fragment.getView().findViewById(R.id.rv_recycler_task_wp);
            pullToRefresh(rv);
        }
        await(() -> names(rv).size() >= 3);
        // await passes as soon as three names appear, so this pause gives a late duplicate
        // response time to land before the count is checked.
        Thread.sleep(300);
        idle();
        assertEquals(3 + 2, rv.getAdapter().getItemCount());
    }

    /**
     * The youmi list pages and refreshes in server order. Starting the first offer from its detail
     * screen earns its first step, and the depth tab then lists only that finished offer's
     * follow-up task.
     */
    @Test
    public void youmiOffersPageRefreshInOrderAndStartingOneEarnsItsPoints() {
        TaskMiFragment fragment = TaskMiFragment.newInstance(null);
        FragmentActivity host = host(fragment);
        View root = fragment.getView();
        IRecyclerView rv = root.findViewById(R.id.rv_recycler_task_mi);
        // 10 行, 加上刷新头, 头部和尾部
        assertEquals(13, rv.getAdapter().getItemCount());
        assertEquals(asList("天天消消乐", "快看新闻", "记账本"), names(rv).subList(0, 3));
        // Child 2 is the first task row, because children 0 and 1 are the refresh header and the
        // header; its 170 matches the first offer's detail below.
        assertEquals("170金币", text(rv.getChildAt(2), R.id.tv_wall_task_mount));
        assertTrue(rv.getChildAt(2).findViewById(R.id.tv_wall_task_name_des).isShown());
        scrollToEnd(rv);
        // The second page adds two rows, so 13 + 2 = 15.
        assertEquals(15, rv.getAdapter().getItemCount());
        scrollToEnd(rv);
        // A further scroll loads nothing, so the footer shows its no-more text.
        assertEquals("没有更多了", footer(rv));
        // 刷新: 又是第一页, 按服务端的顺序
        pullToRefresh(rv);
        // Refresh drops back to the first page only (13 items), not 15 plus another page.
        assertEquals(13, rv.getAdapter().getItemCount());
        assertEquals(asList("天天消消乐", "快看新闻", "记账本"), names(rv).subList(0, 3));

        TaskMiDetailActivity detail = open(TaskMiDetailActivity.class, clickRow(host, rv, "天天消消乐"));
        assertEquals("170金币", text(detail.getWindow().getDecorView(), R.id.tv_task_detail_mount));
        LinearLayout info = detail.findViewById(R.id.ll_task_detail_info);
        assertEquals(3, info.getChildCount());
        assertInfoRow(info.getChildAt(0), "1:", "下载安装并试玩3分钟", "+120");
        assertInfoRow(info.getChildAt(2), "3:", "第三日打开试玩1分钟", "+20");
        assertEquals("未开始", text(info.getChildAt(1), R.id.tv_task_info_status));
        detail.findViewById(R.id.tv_wall_task_start).performClick();
        // The reward is credited by the backend asynchronously, so this polls the points log until
        // step 1's +120 appears.
        await(() -> earnings().contains("任务奖励-天天消消乐 +120"));
        // The depth list reads the wall's on-device record, so the test waits for ym101 to be
        // recorded before switching tabs.
        awaitOfferDone("youmi", "ym101");

        // 主任务做完, 它的追加任务到了深度任务里
        root.findViewById(R.id.btn_wall_task_depth).performClick();
        idle();
        assertEquals(asList("天天消消乐"), names(rv));
        pullToRefresh(rv);
        assertEquals(asList("天天消消乐"), names(rv));
        // Dragging up from 300 to 100 on the one-row depth list triggers load-more, which must
        // report no more rather than append rows.
        TaskScreens.drag(rv, 300, 100);
        assertEquals("没有更多了", footer(rv));
        root.findViewById(R.id.btn_wall_task).performClick();
        idle();
        assertEquals("快看新闻", names(rv).get(0));
        // 列表的回答到来之前离开页面
        root.findViewById(R.id.btn_wall_task_depth).performClick();
        host.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        idle();
    }

    /**
     * Grants the phone-state and storage permissions before the activity starts. It then checks
     * that WallTaskMiActivity lists the youmi offers and that its detail screen earns 80 for the
     * second one.
     */
    @Test
    public void wallTaskMiScreenOpensItsDetailWhichStartsTheOffer() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WallTaskMiActivity list = Robolectric.buildActivity(WallTaskMiActivity.class).setup().get();
        idle();
        IRecyclerView rv = list.findViewById(R.id.rv_recycler_task_mi);
        assertEquals("应用任务", text(list.getWindow().getDecorView(), R.id.tv_title));
        assertEquals(asList("天天消消乐", "快看新闻"), names(rv).subList(0, 2));

        WallTaskMiDetailActivity detail = open(WallTaskMiDetailActivity.class, clickRow(list, rv, "快看新闻"));
        assertEquals("80金币", text(detail.getWindow().getDecorView(), R.id.tv_task_detail_mount));
        assertInfoRow(((LinearLayout) detail.findViewById(R.id.ll_task_detail_info)).getChildAt(0), "1:", "下载安装并注册账号", "+80");
        detail.findViewById(R.id.tv_wall_task_start).performClick();
        await(() -> earnings().contains("任务奖励-快看新闻 +80"));
    }

    /**
     * Same paging and refresh checks for the dianle list, plus its size column, then two detail
     * screens and a depth task that each earn points.
     */
    @Test
    public void dianleOffersPageAndTheDetailsAndDepthTasksEarnPoints() {
        TaskDlFragment fragment = TaskDlFragment.newInstance(null);
        FragmentActivity host = host(fragment);
        View root = fragment.getView();
        IRecyclerView rv = root.findViewById(R.id.rv_recycler_task);
        assertEquals(13, rv.getAdapter().getItemCount());
        assertEquals(asList("欢乐斗牌", "美食菜谱", "天气早知道"), names(rv).subList(0, 3));
        // As on the youmi list, child 2 is the first task row; its 180 matches the detail screen
        // opened for that row.
        assertEquals("180金币", text(rv.getChildAt(2), R.id.tv_wall_task_mount));
        assertEquals("45.3M", text(rv.getChildAt(2), R.id.tv_wall_task_size));
        scrollToEnd(rv);
        assertEquals(15, rv.getAdapter().getItemCount());
        scrollToEnd(rv);
        assertEquals("没有更多了", footer(rv));
        pullToRefresh(rv);
        assertEquals(13, rv.getAdapter().getItemCount());
        assertEquals(asList("欢乐斗牌", "美食菜谱", "天气早知道"), names(rv).subList(0, 3));

        TaskDlDetailActivity detail = open(TaskDlDetailActivity.class, clickRow(host, rv, "欢乐斗牌"));
        assertEquals("180金币", text(detail.getWindow().getDecorView(), R.id.tv_task_detail_mount));
        LinearLayout info = detail.findViewById(R.id.ll_task_detail_info);
        assertInfoRow(info.getChildAt(0), "1:", "下载应用并打开试玩2分钟可得", "+100");
        assertInfoRow(info.getChildAt(2), "3:", "累计试玩10分钟", "+50");
        // Starting the task credits step 1's +100, and dl201 must then be recorded on the device
        // for the depth list that follows.
        detail.findViewById(R.id.tv_wall_task_start).performClick();
        await(() -> earnings().contains("任务奖励-欢乐斗牌 +100"));
        awaitOfferDone("dianle", "dl201");

        // 没有页面打开 WallTaskDetailActivity: 用同样的 Intent 启动它
        Intent other = clickRow(host, rv, "美食菜谱");
        WallTaskDetailActivity wall = open(WallTaskDetailActivity.class,
                new Intent(other).setClass(host, WallTaskDetailActivity.class));
        assertEquals("90 金币", text(wall.getWindow().getDecorView(), R.id.tv_task_detail_mount));
        wall.findViewById(R.id.tv_wall_task_start).performClick();
        await(() -> earnings().contains("任务奖励-美食菜谱 +70"));
        awaitOfferDone("dianle", "dl202");

        // 深度任务: 做过的应用的后续步骤, 点一下即开始
        root.findViewById(R.id.btn_wall_task_depth).performClick();
        idle();
        assertEquals(asList("欢乐斗牌", "欢乐斗牌", "美食菜谱"), names(rv));
        // Child 2, the first depth row, shows the step name in the size column and a cash amount;
        // a single tap starts it and earns 30.
        assertEquals("次日签到", text(rv.getChildAt(2), R.id.tv_wall_task_size));
        assertEquals("0.30元", text(rv.getChildAt(2), R.id.tv_wall_task_mount));
        rv.getChildAt(2).performClick();
        await(() -> earnings().contains("任务奖励-欢乐斗牌 次日签到 +30"));
    }

    /**
     * The new tab both shows the Waps ad list and opens the Waps wall dialog. The test starts one
     * ad from its detail screen and one from the dialog, then checks that refresh hides both
     * finished ads.
     */
    @Test
    public void newTabShowsTheWapsAdsAndTheirWallAndStartingOneEarnsItsPoints() {
        TaskAllFragment all = TaskAllFragment.newInstance(null);
        FragmentActivity host = host(all);
        View root = all.getView();
        // "最新" 切到 Waps 的广告列表, 也打开 Waps 的积分墙
        root.findViewById(R.id.tv_task_all_new).performClick();
        idle();
        // The wall opens as an AlertDialog, so it is taken as the latest one Robolectric recorded.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("应用推荐", shadowOf(dialog).getTitle().toString());
        assertEquals(ContextCompat.getColor(host, R.color.theme_color),
                ((TextView) root.findViewById(R.id.tv_task_all_new)).getCurrentTextColor());
        IRecyclerView rv = root.findViewById(R.id.rv_recycler_task_wp);
        // The ads arrive asynchronously, so the test waits for exactly three names before reading
        // the rows.
        await(() -> names(rv).size() == 3);
        assertEquals(asList("闪电浏览器", "萌宠相机", "小说大全"), names(rv));
        assertEquals("10.5M", text(rv.getChildAt(2), R.id.tv_wall_task_size));

        TaskWpDetailActivity detail = open(TaskWpDetailActivity.class, clickRow(host, rv, "闪电浏览器"));
        View screen = detail.getWindow().getDecorView();
        assertEquals(asList("闪电浏览器", "10.5M", "60金币"), asList(text(screen, R.id.tv_task_detail_name),
                text(screen, R.id.tv_task_detail_size), text(screen, R.id.tv_task_detail_mount)));
        assertInfoRow(((LinearLayout) detail.findViewById(R.id.ll_task_detail_info)).getChildAt(0), "1:",
                "下载安装后打开，注册账号即可获得金币。", "+60");
        detail.findViewById(R.id.tv_wall_task_start).performClick();
        await(() -> earnings().contains("任务奖励-闪电浏览器 +60"));
        awaitOfferDone("waps", "wp301");

        // 积分墙里点一个应用即完成; 刷新后做完的广告不再列出
        shadowOf(dialog).clickOnItem(1);
        await(() -> earnings().contains("任务奖励-萌宠相机 +90"));
        awaitOfferDone("waps", "wp302");
        pullToRefresh(rv);
        // 3 ads minus wp301 and wp302 leaves 1.
        await(() -> names(rv).size() == 1);
        assertEquals(asList("小说大全"), names(rv));
    }
}
