/*
 * Tests of BannerView's auto-cycling ViewPager. show() puts a banner in a fresh activity, feeds it
 * URLs through a listener that stores each URL as the page's content description and records click
 * positions, then starts cycling. Nothing draws in these tests, so run() advances the main looper
 * in 20 ms frames and calls computeScroll itself until a page change has settled. clickShown()
 * finds the page at the pager's scroll offset, and focusedDot() finds the indicator dot whose
 * background is the focus drawable. Together they let each test compare the pager item, the dot,
 * the shown URL and the click position.
 */
package com.zenbetra.hlib.views.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenbetra.hlib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BannerViewTest {

    private final List<Integer> clicks = new ArrayList<>();
    private BannerView banner;
    private ViewPager pager;
    /** 用单参数构造 (代码里创建) */
    private boolean inCode;

    private void show(String... urls) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // inCode chooses between the one-argument constructor and the two-argument one with a null
        // AttributeSet.
        banner = inCode ? new BannerView(activity) : new BannerView(activity, null);
        activity.setContentView(banner, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200));
        banner.setDuration(1000);
        banner.setImageResources(new ArrayList<>(Arrays.asList(urls)), new BannerView.ImageCycleViewListener() {
            @Override
            public void displayImage(String imageURL, ImageView imageView) {
                imageView.setContentDescription(imageURL);
            }

            @Override
            public void onImageClick(int position, View imageView) {
                clicks.add(position);
            }
        });
        pager = banner.findViewById(R.id.adv_pager);
        banner.startImageCycle();
        // Running the posted tasks lets the first page be laid out and bound before the test reads
        // it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** 逐帧推进 (没有绘制, 翻页动画靠这里调 computeScroll), 至多 ms 毫秒或到换页停稳 */
    private void run(int ms) {
        int from = pager.getCurrentItem();
        // The loop stops once the item has changed and scrollX has reached item*width (e.g. item 1
        // of width w settles at w), or once the frame budget is used up. run(3000) allows at most
        // 150 frames.
        for (int t = 0; t < ms && (pager.getCurrentItem() == from || pager.getScrollX() != pager.getCurrentItem() * pager.getWidth()); t += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            pager.computeScroll();
        }
    }

    /** 当前页上的图片地址, 并点它一下 */
    private String clickShown() {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // Off-screen pages sit at other lefts, so only the visible page has its left at the
            // pager's scroll offset.
            if (page.getLeft() == pager.getScrollX()) {
                page.performClick();
                return page.getContentDescription().toString();
            }
        }
        return null;
    }

    private int focusedDot() {
        LinearLayout dots = banner.findViewById(R.id.viewGroup);
        int focused = -1;
        for (int i = 0; i < dots.getChildCount(); i++) {
            // The last match wins, and -1 means no dot shows focus.
            if (shadowOf(dots.getChildAt(i).getBackground()).getCreatedFromResId() == R.mipmap.ic_banner_dot_focus_hlib) {
                focused = i;
            }
        }
        return focused;
    }

    @Test
    public void cyclesThroughTheImagesAndReportsTheClickedOne() {
        show("a", "b", "c");
        run(900); // 间隔未到不翻页
        StringBuilder seen = new StringBuilder();
        for (int i = 0; i < 5; i++) {
            seen.append(pager.getCurrentItem()).append(focusedDot()).append(clickShown()).append(' ');
            run(3000);
        }
        // With three images the pager item itself goes from 2 back to 0. The dot, the shown URL
        // and the reported click position stay in step with it.
        assertEquals("00a 11b 22c 00a 11b ", seen.toString());
        assertEquals("[0, 1, 2, 0, 1]", clicks.toString());
    }

    @Test
    public void singleImageStaysPut() {
        show("a");
        run(3000);
        assertEquals(0, pager.getCurrentItem());
        // A single image stays on item 0 and its dot row is INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, banner.findViewById(R.id.viewGroup).getVisibility());
        assertEquals("a", clickShown());
        assertEquals("[0]", clicks.toString());
    }

    @Test
    public void madeInCodeKeepsOnlyLivePagesWhileCyclingAndAfterNewImages() {
        inCode = true;
        show("a", "b", "c");
        // Five flips from 0 go 1, 2, 0, 1, 2.
        for (int i = 0; i < 5; i++) run(3000);
        assertEquals(2, pager.getCurrentItem());
        // 离开的页面移出 pager, 只留当前页和左右各一页
        assertTrue(pager.getChildCount() <= 3);
        banner.setImageResources(new ArrayList<>(Arrays.asList("x", "y")), null);
        run(1000);
        // After two new images and a second of frames, the pager holds exactly those two pages and
        // shows the first one.
        assertEquals(2, pager.getChildCount());
        assertEquals("x", clickShown());
    }

    @Test
    public void cancelledTouchResumesCycling() {
        show("a", "b", "c");
        // 外层拦下手势: 按下之后只来取消, 没有抬起
        View.OnTouchListener touch = shadowOf(pager).getOnTouchListener();
        touch.onTouch(pager, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        touch.onTouch(pager, MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 10, 10, 0));
        run(3000);
        assertEquals(1, pager.getCurrentItem());
    }
}
