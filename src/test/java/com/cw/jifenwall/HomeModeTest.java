/*
 * Robolectric tests that drive HomeActivity's four tabs, their paged lists, the update view and
 * the detail and web screens against the TestBackend started before each test and stopped after
 * it. The helpers act as a user would: they tap through the window, drag a list down, scroll to
 * its footer and press Back, then idle the main looper so the app's posted work runs. They read
 * the results from list rows, the load-more footer and the refresh header. answerAll can point the
 * static ApiClient.serverUrl at a local HttpServer that gives every call one canned answer, and
 * later put the configured URL back. WallApplication.forceUpdate is static app state and is reset
 * after every test.
 */
package com.cw.jifenwall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cw.jifenwall.activities.GeneralWebActivity;
import com.cw.jifenwall.activities.GoodsDetailActivity;
import com.cw.jifenwall.activities.HomeActivity;
import com.cw.jifenwall.activities.JobDetailActivity;
import com.cw.jifenwall.api.ApiClient;
import com.cw.jifenwall.base.WallBaseFragment;
import com.cw.jifenwall.fragments.HomeFragment;
import com.cw.jifenwall.fragments.MineFragment;
import com.cw.jifenwall.fragments.ReadNewsFragment;
import com.cw.jifenwall.fragments.SaveMoneyFragment;
import com.cw.jifenwall.model.IntentJsonVO;
import com.cw.jifenwall.model.UserInfoVO;
import com.cw.jifenwall.util.DeviceHelper;
import com.sun.net.httpserver.HttpServer;
import com.zenbetra.hlib.views.recycler.IRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;

/** The home mode (HomeActivity and its four tabs) against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeModeTest {

    /**
     * Started anew for each test; tests also use its server to set the version answer and to log a
     * user in.
     */
    private TestBackend backend;
    /**
     * The activity under test; startHome and the recreate test replace it, and tab, tap, back,
     * iconRes and textColor always act on the current one.
     */
    private HomeActivity home;
    /**
     * The extra HttpServer started by answerAll, or null while calls go to the configured URL;
     * stopServer stops it if a test ends with it still running.
     */
    private HttpServer other;

    @Before
    public void startServer() throws Exception {
        backend = TestBackend.start();
    }

    @After
    public void stopServer() {
        backend.stop();
        if (other != null) other.stop(0);
        // This is a static field of the app, so it is set back here to keep one test's forced
        // update out of the next test.
        WallApplication.forceUpdate = false;
    }

    private static void idle(long ms) {
        // Runs the main looper's tasks that fall due within ms of the paused clock and advances
        // that clock; delayed posts and smooth scrolls progress this way, not in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The row of the list's item at position (after the refresh header and the header). */
    private static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition gives null for a position that is not laid out, so the
        // row must be on screen or scrolled to, or this throws a NullPointerException.
        return list.findViewHolderForAdapterPosition(position + 2).itemView;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Scrolls to the footer and lets the list settle, which asks for the next page. */
    private static void scrollToEnd(RecyclerView list) {
        // The footer is the adapter's last position; 2000 ms of looper time lets the smooth scroll
        // reach it and finish.
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        idle(2000);
    }

    /** Pulls the list down from its top far enough to refresh. */
    private static void pullDown(RecyclerView list) {
        // Scrolls to the top first and idles, so the drag starts from there.
        list.scrollToPosition(0);
        idle(100);
        // All events share the timestamp t: a DOWN at y 100, MOVEs at 200 through 600 and an UP at
        // 600, which makes 500 px of pull at x 50.
        long t = SystemClock.uptimeMillis();
        for (int y = 100; y <= 600; y += 100) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, y == 100 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        // The UP releases the pull; any refresh then runs asynchronously, so callers await its
        // effect.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 600, 0));
    }

    private static String refreshHeader(RecyclerView list) {
        // Position 0 holds the refresh header; the first TextView of its first child group shows
        // the pull state text that the tests compare.
        ViewGroup header = (ViewGroup) ((ViewGroup) list.findViewHolderForAdapterPosition(0).itemView).getChildAt(0);
        return ((TextView) header.getChildAt(0)).getText().toString();
    }

    /** Sends the app's calls to a server of the test's own that answers each with status and body; a null body puts the stand-in back. */
    private void answerAll(int status, String body) throws IOException {
        // The earlier server is stopped and the configured URL restored first, so a null body ends
        // here with calls going to that URL.
        if (other != null) other.stop(0);
        other = null;
        ApiClient.serverUrl = home.getString(R.string.server_url);
        if (body == null) return;
        // Port 0 lets the system pick a free port, read back below to build the URL; the single
        // context "/" matches every path, so every API call gets this one status and body.
        other = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        other.createContext("/", x -> {
            byte[] b = body.getBytes(StandardCharsets.UTF_8);
            // The body length is declared up front; an empty body would give 0, which HttpServer
            // treats as a chunked response, still ended by close().
            x.sendResponseHeaders(status, b.length);
            x.getResponseBody().write(b);
            x.close();
        });
        other.start();
        // ApiClient.serverUrl is static, so every later call goes here until answerAll runs again.
        ApiClient.serverUrl = "http://127.0.0.1:" + other.getAddress().getPort() + "/";
    }

    /**
     * The next page and a refresh answered without data, then the next page failing, leave neither
     * the footer nor the spinner loading; the retry then brings that next page (count items in all).
     */
    private void failThenRetry(final RecyclerView list, final int count) throws IOException {
        // First a 200 answer whose JSON code is 500 and which carries no data; the footer must
        // then show the failure text instead of staying in its loading state.
        answerAll(200, "{\"code\":500,\"message\":\"服务器繁忙\"}");
        scrollToEnd(list);
        TestBackend.await(() -> footer(list).equals("加载失败"));
        // The refresh gets the same answer; the header must return to its pull text rather than
        // stay refreshing.
        pullDown(list);
        TestBackend.await(() -> refreshHeader(list).equals("下拉刷新"));
        // Now an HTTP 500 with a non-JSON body. The toast count is read first, so the await can
        // tell the new toast from earlier ones.
        answerAll(500, "down");
        final int toasts = ShadowToast.shownToastCount();
        scrollToEnd(list);
        TestBackend.await(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("加载失败", footer(list));
        // Calls go back to the configured server. Scrolling to the top and idling first makes the
        // next scrollToEnd a real scroll to the footer, not a scroll of zero distance.
        answerAll(0, null);
        list.scrollToPosition(0);
        idle(100);
        scrollToEnd(list);
        // count is the total after the retried page: for jobs, 24 is the first 20 plus the 4 of
        // the next page.
        TestBackend.await(() -> list.getAdapter().getItemCount() == count + 3);
    }

    private static String footer(RecyclerView list) {
        // The first TextView of the load-more footer; its text is empty while idle, and the tests
        // compare it with the failure and end-of-list texts.
        return ((TextView) ((ViewGroup) ((IRecyclerView) list).getLoadMoreFooterView()).getChildAt(0)).getText().toString();
    }

    private void startHome() {
        // setup() takes the activity through create, start and resume and makes it visible; the
        // 100 ms idle lets the work it posts at startup run.
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle(100);
    }

    /** A finger's tap at the middle of the view, delivered through the window as a user's is. */
    private void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The view's centre in window coordinates, the same space the decor view gets its touches
        // in.
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Dispatching through the decor view rather than to the view itself lets whatever lies on
        // top take the touch, which the forced-update test relies on.
        home.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The UP comes 50 ms after the DOWN at the same point, so the gesture is a tap and not a
        // drag.
        home.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(100);
    }

    private <T extends Fragment> T tab(int tabId, Class<T> type) {
        // Unlike tap, performClick bypasses touch dispatch, so it reaches the tab even when
        // another view covers it.
        home.findViewById(tabId).performClick();
        idle(100);
        // Returns the first fragment of the type in the manager, whether shown or hidden; if there
        // is none, the click made no such tab.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private int iconRes(int id) {
        // The shadow reports the resource id the background drawable was loaded from, which tells
        // the checked and unchecked icons apart.
        return shadowOf(((ImageView) home.findViewById(id)).getBackground()).getCreatedFromResId();
    }

    private int textColor(int id) {
        return ((TextView) home.findViewById(id)).getCurrentTextColor();
    }

    /** Presses and releases Back as the window would. */
    private void back() {
        // Both DOWN and UP are sent because the default Activity key handling acts on Back at the
        // UP that follows a DOWN.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void tabsAreMadeOnFirstUseAndBackTwiceExits() throws Exception {
        startHome();
        View bar = home.findViewById(R.id.bb_home_bottom_bar);
        // The bar's first child spans the whole bar width.
        assertEquals(bar.getWidth(), ((ViewGroup) bar).getChildAt(0).getWidth());
        int theme = home.getResources().getColor(R.color.theme_color);
        int gray = home.getResources().getColor(R.color.text_color_gray_dark);
        List<Fragment> fragments = home.getSupportFragmentManager().getFragments();
        // Only the first tab exists at start; each other tab is made when it is first chosen.
        assertEquals(1, fragments.size());
        HomeFragment jobs = (HomeFragment) fragments.get(0);
        assertTrue(jobs.isVisible());
        assertEquals(R.mipmap.ic_home_job_checked, iconRes(R.id.iv_home_concurrent_post));
        assertEquals(R.mipmap.ic_home_save_unchecked, iconRes(R.id.iv_home_save_money));
        assertEquals(theme, textColor(R.id.tv_home_concurrent_post));
        assertEquals(gray, textColor(R.id.tv_home_mine));

        SaveMoneyFragment save = tab(R.id.rl_home_save_money, SaveMoneyFragment.class);
        assertTrue(save.isVisible());
        // Switching tabs hides the earlier tab and keeps it in the manager.
        assertTrue(jobs.isHidden());
        assertEquals(R.mipmap.ic_home_job_unchecked, iconRes(R.id.iv_home_concurrent_post));
        assertEquals(R.mipmap.ic_home_save_checked, iconRes(R.id.iv_home_save_money));
        assertEquals(theme, textColor(R.id.tv_home_save_money));
        assertEquals(gray, textColor(R.id.tv_home_concurrent_post));

        // The read-news tab is visited so that all four tabs exist for the count below.
        tab(R.id.rl_home_read_news, ReadNewsFragment.class);
        MineFragment mine = tab(R.id.rl_home_mine, MineFragment.class);
        assertEquals(R.mipmap.ic_home_mine_checked, iconRes(R.id.iv_home_mine));
        // the mine tab alone has a white status bar
        assertEquals(0xFFFFFFFF, home.getWindow().getStatusBarColor());
        // the same tab again keeps it shown; an earlier tab comes back as the same fragment
        assertSame(mine, tab(R.id.rl_home_mine, MineFragment.class));
        assertTrue(mine.isVisible());
        assertSame(jobs, tab(R.id.rl_home_concurrent_post, HomeFragment.class));
        assertEquals(theme, home.getWindow().getStatusBarColor());
        int tabs = 0;
        // Only WallBaseFragment instances are counted, so other fragments in the manager don't
        // change the 4.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) tabs += f instanceof WallBaseFragment ? 1 : 0;
        assertEquals(4, tabs);
        assertTrue(jobs.isVisible() && save.isHidden() && mine.isHidden());

        // Back: the first press asks, one more within 2 s exits; after 2 s it asks again (wall-clock time)
        back();
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        // 2100 ms clears the 2-second window with 100 ms to spare.
        Thread.sleep(2100);
        back();
        // A second toast: this press came after the window had closed, so it asks again instead of
        // exiting.
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(home.isFinishing());
        // This press comes within 2 s of the second ask and finishes the activity.
        back();
        assertTrue(home.isFinishing());
    }

    @Test
    public void aRecreatedHomeReusesTheTabsItGotBack() {
        ActivityController<HomeActivity> screen = Robolectric.buildActivity(HomeActivity.class).setup();
        home = screen.get();
        idle(100);
        tab(R.id.rl_home_mine, MineFragment.class);
        // recreate() destroys the activity and rebuilds it from its saved state; the fragment
        // manager brings back the tabs that had been made before.
        home = screen.recreate().get();
        idle(100);
        // the restored jobs and mine tabs, no new copies; only the first tab shows
        int tabs = 0, shown = 0;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            tabs += f instanceof WallBaseFragment ? 1 : 0;
            shown += f instanceof WallBaseFragment && f.isVisible() ? 1 : 0;
        }
        // Two tabs and not four: the save-money and read-news tabs were never made, and the
        // restore added no extra copies.
        assertEquals(2, tabs);
        assertEquals(1, shown);
        assertTrue(tab(R.id.rl_home_concurrent_post, HomeFragment.class).isVisible());
    }

    @Test
    public void aFailedImageOrScriptLeavesTheWebPageShown() {
        // A proxy request whose isForMainFrame answers false, so the error concerns a sub-resource
        // such as an image or script; every other method answers null.
        WebResourceRequest image = (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> "isForMainFrame".equals(method.getName()) ? false : null);
        String url = RuntimeEnvironment.getApplication().getString(R.string.server_url) + "page/feedback.html";
        GeneralWebActivity page = Robolectric.buildActivity(GeneralWebActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GeneralWebActivity.class).putExtra("intent_key_general_web", url)).setup().get();
        WebView web = page.findViewById(R.id.wv_general_web);
        // The error goes straight to the WebViewClient that the activity set, with a null
        // WebResourceError.
        shadowOf(web).getWebViewClient().onReceivedError(web, image, null);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.rl_no_data).getVisibility());

        IntentJsonVO item = new IntentJsonVO();
        item.setItemId("5000100");
        GoodsDetailActivity goods = Robolectric.buildActivity(GoodsDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity.class).putExtra("intent_key_json", item)).setup().get();
        WebView goodsWeb = goods.findViewById(R.id.wv_goods_detail);
        // Waits until the goods page has loaded a URL, so the error arrives after its load began.
        TestBackend.await(() -> shadowOf(goodsWeb).getLastLoadedUrl() != null);
        shadowOf(goodsWeb).getWebViewClient().onReceivedError(goodsWeb, image, null);
        assertEquals(View.VISIBLE, goodsWeb.getVisibility());
        // The goods page keeps its web view shown and does not show its reload prompt.
        assertEquals(View.GONE, goods.findViewById(R.id.tv_error_reload).getVisibility());
    }

    @Test
    public void backClosesTheUpdateViewAndAForcedUpdateKeepsTheApp() throws Exception {
        // The backend's version answer makes the update view appear; Back then hides it and leaves
        // the app running.
        backend.server.setVersion(300, "1");
        startHome();
        final View update = home.findViewById(R.id.mp_master_update_view);
        TestBackend.await(() -> update.getVisibility() == View.VISIBLE);
        back();
        assertEquals(View.GONE, update.getVisibility());
        assertFalse(home.isFinishing());

        // The same version with "2" gives the update that Back can't close.
        backend.server.setVersion(300, "2");
        // A second HomeActivity is built and home now refers to it; the first activity is not
        // finished.
        startHome();
        final View forced = home.findViewById(R.id.mp_master_update_view);
        TestBackend.await(() -> forced.getVisibility() == View.VISIBLE);
        // Three presses, one more than the two that would otherwise exit.
        for (int i = 0; i < 3; i++) back();
        assertEquals("正在更新,请稍等~", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        // the update view covers the screen and takes the taps: the tabs behind it can't be reached
        assertEquals(home.getWindow().getDecorView().getWidth(), forced.findViewById(R.id.relative_update_all).getWidth());
        tap(home.findViewById(R.id.rl_home_mine));
        // Still one fragment: the tap landed on the update view, so the mine tab was never made.
        assertEquals(1, home.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void jobsPageToTheEndRefreshAndOpenTheirDetail() throws Exception {
        startHome();
        final RecyclerView list = home.findViewById(R.id.rv_recycler_home);
        // 20 items from page 0, plus the three adapter positions that are not items.
        TestBackend.await(() -> list.getAdapter().getItemCount() == 20 + 3);
        assertEquals("上海超市理货员", text(row(list, 0), R.id.tv_job_title));
        assertEquals("日结", text(row(list, 0), R.id.tv_job_type));
        assertEquals("上海  安心人力", text(row(list, 0), R.id.tv_job_place));
        assertEquals("周结", text(row(list, 1), R.id.tv_job_type));
        // each settlement tag keeps its own colours
        assertEquals(home.getResources().getColor(R.color.bg_color_blue_dfeeff), tagFill(row(list, 0)));
        assertEquals(home.getResources().getColor(R.color.bg_color_yellow_ffe4cc), tagFill(row(list, 1)));
        // An empty footer text means it is neither loading, failed nor at the end.
        assertEquals("", footer(list));

        // the second page brings the last 4 of 24: the end
        scrollToEnd(list);
        TestBackend.await(() -> list.getAdapter().getItemCount() == 24 + 3);
        assertEquals("没有更多了", footer(list));
        // A second scroll to the end after the last page asks for nothing more, so the count stays
        // at 27.
        scrollToEnd(list);
        assertEquals(24 + 3, list.getAdapter().getItemCount());
        // row(list, 23) is adapter position 25, the 24th item.
        View last = row(list, 23);
        assertEquals("广州问卷调查员", text(last, R.id.tv_job_title));

        last.performClick();
        Intent detail = shadowOf(home).getNextStartedActivity();
        // The intent carries the job's id, 24 for the last job.
        assertEquals(24, detail.getIntExtra("INTENT_KEY_JOB_DETAIL_ID", 0));
        final JobDetailActivity job = Robolectric.buildActivity(JobDetailActivity.class, detail).setup().get();
        TestBackend.await(() -> text(job.getWindow().getDecorView(), R.id.tv_job_title).equals("广州问卷调查员"));
        assertEquals("广州天河区33号", text(job.getWindow().getDecorView(), R.id.tv_job_work_place));
        assertEquals("完工结", text(job.getWindow().getDecorView(), R.id.tv_job_type));

        // pulling down at the top reloads page 0 in place of the list
        pullDown(list);
        // Back to 20 items: the refresh replaces the 24 instead of adding to them.
        TestBackend.await(() -> list.getAdapter().getItemCount() == 20 + 3);
        assertEquals("", footer(list));
    }

    private static int tagFill(View row) {
        // GradientDrawable.getColor returns a ColorStateList; its default colour is the fill of
        // the tag.
        return ((GradientDrawable) row.findViewById(R.id.tv_job_type).getBackground()).getColor().getDefaultColor();
    }

    @Test
    public void goodsSortPageStickTheSortBarAndOpenTheirPage() throws Exception {
        startHome();
        final View root = tab(R.id.rl_home_save_money, SaveMoneyFragment.class).getView();
        final RecyclerView list = root.findViewById(R.id.rv_recycler_save_money);
        // Goods come in pages of 10 items.
        TestBackend.await(() -> list.getAdapter().getItemCount() == 10 + 3);
        assertEquals("纯棉T恤", text(row(list, 0), R.id.tv_goods_title));
        assertEquals("12人已买", text(row(list, 0), R.id.tv_goods_pay_count));
        // no coupon: the price alone; with one: price after coupon, original price, coupon
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.ll_goods_quan_info).getVisibility());
        assertEquals("￥10.8", text(row(list, 0), R.id.money_tv_goods_price));
        assertEquals("", text(row(list, 0), R.id.money_tv_goods_price_origin));
        assertEquals("￥42.8", text(row(list, 1), R.id.money_tv_goods_price));
        assertEquals("￥47.8", text(row(list, 1), R.id.money_tv_goods_price_origin));
        assertEquals("￥5", text(row(list, 1), R.id.tv_goods_quan_price));

        // pages of 10 up to all 30; the sort row floats at the top and back-to-top shows
        View sortRow = root.findViewById(R.id.ll_category_list_choose_header);
        View backToTop = root.findViewById(R.id.iv_back_to_top);
        assertEquals(View.GONE, backToTop.getVisibility());
        scrollToEnd(list);
        TestBackend.await(() -> list.getAdapter().getItemCount() == 20 + 3);
        scrollToEnd(list);
        TestBackend.await(() -> list.getAdapter().getItemCount() == 30 + 3);
        assertEquals("没有更多了", footer(list));
        // After the scroll the sort row has been moved into the float container, so its parent
        // shows where it currently sits.
        assertSame(root.findViewById(R.id.rl_category_list_float), sortRow.getParent());
        assertEquals(View.VISIBLE, root.findViewById(R.id.rl_category_list_float).getVisibility());
        assertEquals(View.VISIBLE, backToTop.getVisibility());
        backToTop.performClick();
        // 3000 ms lets the scroll back to the top finish; the sort row then returns to the list
        // header.
        idle(3000);
        assertEquals(View.GONE, backToTop.getVisibility());
        assertSame(root.findViewById(R.id.rl_category_list_header), sortRow.getParent());

        // each sort tab reloads page 0 in its order
        String[][] orders = {{"tv_category_list_choose_sale_count", "瑜伽垫", "鼠标"},
                {"rl_category_list_choose_price", "收纳盒", "酸奶机"}, {"rl_category_list_choose_price", "鼠标", "牙刷"},
                {"tv_category_list_choose_general", "纯棉T恤", "蓝牙耳机"}};
        // arrows[i] is the price arrow expected after orders[i]: none for the sale-count and
        // general sorts, up after the first price click and down after the second.
        int[] arrows = {R.mipmap.ic_category_change_none, R.mipmap.ic_category_change_up,
                R.mipmap.ic_category_change_down, R.mipmap.ic_category_change_none};
        for (int i = 0; i < orders.length; i++) {
            final String[] order = orders[i];
            // The ids are looked up by name so the table can hold them as strings; the price entry
            // appears twice because each click flips the direction.
            root.findViewById(home.getResources().getIdentifier(order[0], "id", home.getPackageName())).performClick();
            idle(2000);
            // The await checks the first title as well as the count, since the old page already
            // has 10 + 3 positions.
            TestBackend.await(() -> list.getAdapter().getItemCount() == 10 + 3 && text(row(list, 0), R.id.tv_goods_title).equals(order[1]));
            assertEquals(order[2], text(row(list, 1), R.id.tv_goods_title));
            ImageView arrow = root.findViewById(R.id.iv_category_list_choose_price);
            assertEquals(arrows[i], shadowOf(arrow.getDrawable()).getCreatedFromResId());
        }
        // 最新 and 券额 have no sort of their own: the general sort stays, and stays lit
        root.findViewById(R.id.tv_category_list_choose_last).performClick();
        root.findViewById(R.id.rl_category_list_choose_quan_count).performClick();
        idle(2000);
        assertEquals("纯棉T恤", text(row(list, 0), R.id.tv_goods_title));
        // The price text falls back to its unlit colour and the general sort keeps its lit one;
        // both are checked as literal ARGB values.
        assertEquals(0xFF333333, ((TextView) root.findViewById(R.id.tv_category_list_choose_price)).getCurrentTextColor());
        assertEquals(0xFFFF581E, ((TextView) root.findViewById(R.id.tv_category_list_choose_general)).getCurrentTextColor());

        // a goods row opens its page from the link the backend gives
        row(list, 0).performClick();
        Intent page = shadowOf(home).getNextStartedActivity();
        final GoodsDetailActivity goods = Robolectric.buildActivity(GoodsDetailActivity.class, page).setup().get();
        final WebView web = goods.findViewById(R.id.wv_goods_detail);
        // The backend's link for item 5000100 is a page under the configured server URL.
        TestBackend.await(() -> (home.getString(R.string.server_url) + "page/goods/5000100.html").equals(shadowOf(web).getLastLoadedUrl()));
        // tv_title is read as a field of the activity instead of through findViewById.
        assertEquals("纯棉T恤", goods.tv_title.getText().toString());
        assertEquals(View.GONE, goods.findViewById(R.id.rl_goods_no_data).getVisibility());
    }

    @Test
    public void aPageAnsweredWithoutDataOrFailingStopsLoadingAndComesOnRetry() throws Exception {
        startHome();
        RecyclerView jobs = home.findViewById(R.id.rv_recycler_home);
        TestBackend.await(() -> jobs.getAdapter().getItemCount() == 20 + 3);
        // 24 jobs in all; the retry brings the last 4.
        failThenRetry(jobs, 24);
        // Position 20 is the first item of the retried page.
        assertEquals("上海家教老师", text(row(jobs, 20), R.id.tv_job_title));

        RecyclerView goods = tab(R.id.rl_home_save_money, SaveMoneyFragment.class).getView().findViewById(R.id.rv_recycler_save_money);
        TestBackend.await(() -> goods.getAdapter().getItemCount() == 10 + 3);
        // 20 goods: the retry brings a second page of 10.
        failThenRetry(goods, 20);
        assertEquals("雨伞", text(row(goods, 10), R.id.tv_goods_title));

        RecyclerView jokes = tab(R.id.rl_home_read_news, ReadNewsFragment.class).getView().findViewById(R.id.rv_recycler_read);
        TestBackend.await(() -> jokes.getAdapter().getItemCount() == 20 + 3);
        // 25 jokes: the retry brings the 5 items of the next page.
        failThenRetry(jokes, 25);
    }

    @Test
    public void aGoodsPageWithoutItemShowsNoDataAndAnUnknownItemOffersReload() throws Exception {
        // With no intent extras there is no item to load, so the no-data view shows and the reload
        // prompt does not.
        GoodsDetailActivity none = Robolectric.buildActivity(GoodsDetailActivity.class).setup().get();
        assertEquals(View.VISIBLE, none.findViewById(R.id.rl_goods_no_data).getVisibility());
        assertEquals(View.GONE, none.findViewById(R.id.tv_error_reload).getVisibility());

        IntentJsonVO item = new IntentJsonVO();
        // An item id the backend gives no page for; the page fails, so the web view hides and the
        // reload prompt shows.
        item.setItemId("404");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity.class).putExtra("intent_key_json", item);
        final GoodsDetailActivity unknown = Robolectric.buildActivity(GoodsDetailActivity.class, intent).setup().get();
        final View reload = unknown.findViewById(R.id.tv_error_reload);
        TestBackend.await(() -> reload.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, unknown.findViewById(R.id.wv_goods_detail).getVisibility());
        reload.performClick();
        // The click hides the prompt at once, before the new request is answered; the await then
        // sees the prompt return when the retry fails again.
        assertEquals(View.GONE, reload.getVisibility());
        TestBackend.await(() -> reload.getVisibility() == View.VISIBLE);
    }

    @Test
    public void jokesPageToTheEnd() throws Exception {
        startHome();
        final RecyclerView list = tab(R.id.rl_home_read_news, ReadNewsFragment.class).getView().findViewById(R.id.rv_recycler_read);
        TestBackend.await(() -> list.getAdapter().getItemCount() == 20 + 3);
        // The expected content begins with five spaces, which are part of the text the row shows.
        assertEquals("     老师问：你为什么迟到？我说：因为路上有个牌子写着“学校附近，慢行”。", text(row(list, 0), R.id.tv_joke_content));
        // the next page is the 5 older ones, then an empty page ends the feed
        scrollToEnd(list);
        TestBackend.await(() -> list.getAdapter().getItemCount() == 25 + 3);
        scrollToEnd(list);
        TestBackend.await(() -> footer(list).equals("没有更多了"));
        // The empty page adds nothing, so the count is still 25 + 3.
        assertEquals(25 + 3, list.getAdapter().getItemCount());
        // Row 24 is the last of the 25 jokes.
        assertEquals("     我问AI今天吃什么，它给了我十个菜谱，我点了外卖。", text(row(list, 24), R.id.tv_joke_content));
    }

    @Test
    public void mineShowsTheVisitorOrTheStoredUserAndItsRows() throws Exception {
        // no stored user: the device's visitor
        startHome();
        final View visitor = tab(R.id.rl_home_mine, MineFragment.class).getView();
        TestBackend.await(() -> text(visitor, R.id.tv_user_id).startsWith("ID_"));
        // The visitor's description has exactly eight characters.
        assertEquals(8, text(visitor, R.id.tv_user_des).length());

        // loginPhone logs a user in through the backend and returns it; the next startHome builds
        // a new HomeActivity that shows this user.
        UserInfoVO user = backend.loginPhone("13912345678");
        startHome();
        View root = tab(R.id.rl_home_mine, MineFragment.class).getView();
        String id = user.getUserId();
        // The shown id is ID_ followed by the six characters that end one before the last: for
        // 1234567890 that is substring(3, 9), which gives 456789. The id needs at least 7
        // characters.
        assertEquals("ID_" + id.substring(id.length() - 7, id.length() - 1), text(root, R.id.tv_user_id));
        assertEquals(user.getInviteCode(), text(root, R.id.tv_user_des));

        root.findViewById(R.id.rl_mine_feed_back).performClick();
        Intent web = shadowOf(home).getNextStartedActivity();
        // The feedback URL carries the device's unique id and the user's id as query parameters.
        String url = home.getString(R.string.server_url) + "page/feedback.html?uniqueId=" + DeviceHelper.getDeviceUniqueId() + "&userId=" + id;
        assertEquals(url, web.getStringExtra("intent_key_general_web"));
        GeneralWebActivity page = Robolectric.buildActivity(GeneralWebActivity.class, web).setup().get();
        // The web activity loads exactly the URL it was given in its extra.
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.wv_general_web)).getLastLoadedUrl());

        // rows[i] and toasts[i] pair each row with the toast its click shows at once; they are
        // checked without idling.
        int[] rows = {R.id.rl_mine_check_update, R.id.rl_mine_clean_cash, R.id.rl_mine_about_us};
        String[] toasts = {"已经是最新版本", "已成功清理缓存", "咸鱼兼职"};
        for (int i = 0; i < rows.length; i++) {
            root.findViewById(rows[i]).performClick();
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
        }
    }
}
