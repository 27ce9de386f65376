/*
 * Robolectric tests of FloatGroupView's flowing layout: children go left to right and start a new
 * row when the next one would pass the content width. Gone children take no room, rows are as tall
 * as their tallest child, and children are top-aligned within a row. child() adds fixed-size views
 * with a left margin only, and box() prints each child's position and size as "left,top
 * widthxheight". A last test saves the group with UIUtil.saveBitmapFromView at a scale of 2 and
 * checks that the image is scaled as a whole.
 */
package com.zenbetra.hlib.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.zenbetra.hlib.utils.UIUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FloatGroupViewTest {

    private static View child(FloatGroupView group, int width, int height, int leftMargin) {
        View view = new View(group.getContext());
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(width, height);
        lp.leftMargin = leftMargin;
        group.addView(view, lp);
        return view;
    }

    private static String box(View v) {
        return v.getLeft() + "," + v.getTop() + " " + v.getWidth() + "x" + v.getHeight();
    }

    @Test
    public void wrapsChildrenThatPassTheContentWidth() {
        FloatGroupView group = new FloatGroupView(RuntimeEnvironment.getApplication());
        group.setPadding(8, 8, 8, 8);
        View a = child(group, 60, 40, 0);
        View b = child(group, 50, 20, 10);
        // A 500x500 child would take a row of its own and add 500 to the height if it were
        // counted. The sizes asserted below show that it is skipped.
        child(group, 500, 500, 0).setVisibility(View.GONE);
        View c = child(group, 90, 30, 0);
        View d = child(group, 44, 10, 0);

        // 内容宽 134: a+b 共 120 一行; c 放不下换行; c+d 正好 134 不换行
        group.measure(View.MeasureSpec.makeMeasureSpec(150, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Padding of 8 leaves 150-16=134 for content. Row 1 is a (60) plus b (10 margin + 50),
        // which is 120. Adding c (90) would give 210, so c wraps, and c+d=134 fits exactly. The
        // widest row is 134+16=150, and the height is 8+max(40,20)+max(30,10)+8=86.
        assertEquals(150, group.getMeasuredWidth());
        assertEquals(86, group.getMeasuredHeight());
        group.layout(0, 0, group.getMeasuredWidth(), group.getMeasuredHeight());
        // b starts at 8+60+10=78 and stays at top 8 even though it is shorter than a. Row 2 starts
        // at 8+40=48, and d sits at 8+90=98.
        assertEquals("8,8 60x40 78,8 50x20 8,48 90x30 98,48 44x10",
                box(a) + " " + box(b) + " " + box(c) + " " + box(d));

        // 宽度为 EXACTLY 时保持给定宽度, 每个子项单独成行
        group.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // The content width is now 84. c (90) is wider than that, yet it still gets its own row
        // rather than being dropped, and every pair overflows, so all four children stack.
        assertEquals(100, group.getMeasuredWidth());
        assertEquals(8 + 40 + 20 + 30 + 10 + 8, group.getMeasuredHeight());
    }

    @Test
    public void countsTheLastRowBehindAHiddenLastChildAndTakesChildrenWithoutParams() {
        FloatGroupView group = new FloatGroupView(RuntimeEnvironment.getApplication());
        // With no padding and a limit of 100, the children 60 and 90 need 150, so they take two
        // rows. The gone 20x20 child comes last.
        child(group, 60, 40, 0);
        child(group, 90, 30, 0);
        child(group, 20, 20, 0).setVisibility(View.GONE);
        // 末行 (90x30) 后面的子项隐藏, 末行仍计入宽高
        group.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // The width is that of the widest row (90), and the height is 40+30=70.
        assertEquals(90, group.getMeasuredWidth());
        assertEquals(70, group.getMeasuredHeight());

        // addView 不带参数: 默认参数带外边距, 自适应大小
        View plain = new View(group.getContext());
        plain.setMinimumHeight(10);
        group.addView(plain);
        group.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals(100, group.getMeasuredWidth());
        // Under AT_MOST a plain View takes the whole width it is offered (View.getDefaultSize), so
        // it wraps to a third row 100 wide and 10 high, its minimum height. That gives a width of
        // 100 and a height of 70+10=80.
        assertEquals(80, group.getMeasuredHeight());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void savedAtTwiceItsSizeTheGroupFillsTheImage() {
        FloatGroupView group = new FloatGroupView(RuntimeEnvironment.getApplication());
        child(group, 20, 10, 0).setBackgroundColor(Color.BLUE);
        group.measure(View.MeasureSpec.makeMeasureSpec(20, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10, View.MeasureSpec.EXACTLY));
        group.layout(0, 0, 20, 10);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "group.jpg");
        UIUtil.saveBitmapFromView(group, file.getPath(), 2);
        Bitmap saved = BitmapFactory.decodeFile(file.getPath());
        // A 20x10 group saved at a scale of 2 gives an image 40 wide. Reading (36,16) also needs
        // the height to be at least 17.
        assertEquals(40, saved.getWidth());
        // 右下角也画着子项的蓝色
        int corner = saved.getPixel(36, 16);
        assertTrue(Integer.toHexString(corner), Color.blue(corner) > 200 && Color.red(corner) < 60);
    }
}
