/*
 * Tests of MoneyTextView.setMoney, which splits an amount into a leading currency tag, an integer
 * run and a decimal run, each carrying its own colour and size span taken from XML attributes.
 * spans() prints each colour span with the size span found in the same range. drawnSizes() applies
 * each size span to a copy of the view's paint, which gives the pixel size actually drawn. The
 * second test also draws the view onto a recording canvas to check the colour of the cover line.
 */
package com.zenbetra.hlib.views;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.zenbetra.hlib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MoneyTextViewTest {

    /** 每段样式写成 "起-止 颜色 字号" */
    private static String spans(MoneyTextView view, String money) {
        view.setMoney(money);
        // An empty amount leaves non-Spanned text, which is reported as "plain".
        if (!(view.getText() instanceof Spanned)) return "plain";
        Spanned text = (Spanned) view.getText();
        StringBuilder out = new StringBuilder();
        for (ForegroundColorSpan color : text.getSpans(0, text.length(), ForegroundColorSpan.class)) {
            // This expects every colour run to have a size span over the same range, and [0]
            // throws if there is none.
            AbsoluteSizeSpan size = text.getSpans(text.getSpanStart(color), text.getSpanEnd(color), AbsoluteSizeSpan.class)[0];
            out.append(text.getSpanStart(color)).append('-').append(text.getSpanEnd(color))
                    .append(String.format(" %06X ", color.getForegroundColor() & 0xFFFFFF)).append(size.getSize()).append("; ");
        }
        return out.toString();
    }

    @Test
    public void splitsTagIntegerAndDecimalRuns() {
        MoneyTextView view = new MoneyTextView(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet()
                .addAttribute(R.attr.moneyTagTextColor, "#0000FF").addAttribute(R.attr.moneyTagTextSize, "10px")
                .addAttribute(R.attr.moneyIntegerTextColor, "#00FF00").addAttribute(R.attr.moneyIntegerTextSize, "20px")
                .addAttribute(R.attr.moneyDecimalTextColor, "#FF0000").addAttribute(R.attr.moneyDecimalTextSize, "14px")
                .build());
        // "¥12.50" gives tag 0-1, integer 1-3 and decimal 4-6. The point at index 3 gets no span.
        // The full-width "￥" is a tag too, a trailing "." with no digits gets no decimal run, and
        // ".5" has only a decimal run.
        assertEquals("0-1 0000FF 10; 1-3 00FF00 20; 4-6 FF0000 14; ", spans(view, "¥12.50"));
        assertEquals("0-1 0000FF 10; 1-4 00FF00 20; ", spans(view, "￥128"));
        assertEquals("0-2 00FF00 20; ", spans(view, "12."));
        assertEquals("1-2 FF0000 14; ", spans(view, ".5"));
        assertEquals("0-3 00FF00 20; ", spans(view, "300"));
        assertEquals("plain", spans(view, ""));

        // 未设置的标签与小数沿用整数部分的颜色和字号
        assertEquals("0-1 FF0000 12; 1-2 FF0000 12; 3-4 FF0000 12; ",
                spans(new MoneyTextView(RuntimeEnvironment.getApplication()), "¥9.9"));
    }

    /** 各段字号按 TextView 的画笔画出来的像素 */
    private static String drawnSizes(MoneyTextView view, String money) {
        view.setMoney(money);
        Spanned text = (Spanned) view.getText();
        StringBuilder out = new StringBuilder();
        for (AbsoluteSizeSpan size : text.getSpans(0, text.length(), AbsoluteSizeSpan.class)) {
            TextPaint paint = new TextPaint();
            // The copy carries the view's density, and AbsoluteSizeSpan multiplies dp sizes by
            // that density in updateDrawState.
            paint.set(view.getPaint());
            size.updateDrawState(paint);
            out.append((int) paint.getTextSize()).append(' ');
        }
        return out.toString().trim();
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void xmlSizesDrawAsGivenAndTheCoverLineTakesItsColor() {
        MoneyTextView view = new MoneyTextView(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet()
                .addAttribute(R.attr.moneyIntegerTextSize, "20px").addAttribute(R.attr.moneyDecimalTextSize, "7dp")
                .build());
        // At xhdpi the density is 2: "20px" stays 20 and "7dp" becomes 14.
        assertEquals("20 14", drawnSizes(view, "1.5"));
        // 默认整数字号 12dp
        assertEquals("24 24", drawnSizes(new MoneyTextView(RuntimeEnvironment.getApplication()), "1.5"));

        // 删除线用给定的颜色, 文字画笔仍是实心
        view.setCoverHorizontalLine(Color.BLUE);
        view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 100, 40);
        final List<Integer> lines = new ArrayList<>();
        // The canvas records the colour of each drawLine call and draws nothing, so exactly one
        // line must be drawn, in the given colour.
        view.draw(new Canvas(Bitmap.createBitmap(100, 40, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
                lines.add(paint.getColor());
            }
        });
        assertEquals("[" + Color.BLUE + "]", lines.toString());
        // Drawing the cover line must leave the view's own text paint in FILL style.
        assertEquals(Paint.Style.FILL, view.getPaint().getStyle());
    }
}
