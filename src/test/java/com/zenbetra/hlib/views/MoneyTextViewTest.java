package com.zenbetra.hlib.views;

import static org.junit.Assert.assertEquals;

import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import com.zenbetra.hlib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MoneyTextViewTest {

    /** 每段样式写成 "起-止 颜色 字号" */
    private static String spans(MoneyTextView view, String money) {
        view.setMoney(money);
        if (!(view.getText() instanceof Spanned)) return "plain";
        Spanned text = (Spanned) view.getText();
        StringBuilder out = new StringBuilder();
        for (ForegroundColorSpan color : text.getSpans(0, text.length(), ForegroundColorSpan.class)) {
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
}
