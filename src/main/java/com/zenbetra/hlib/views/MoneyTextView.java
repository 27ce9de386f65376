/*
 * Shows an amount in up to three styled parts, each with its own px size and color from XML
 * attributes: a leading currency sign, the integer digits and the digits after the first dot. The
 * constructors read the attributes and style the text set at inflation. setMoney replaces the text
 * and restyles it, while a plain setText gets no styling. setCoverHorizontalLine turns on a line
 * that onDraw draws across the text.
 */
package com.zenbetra.hlib.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import com.zenbetra.hlib.R;

public class MoneyTextView extends AppCompatTextView {

    /**
     * Null means no line is drawn; setCoverHorizontalLine sets it and onDraw reads it.
     */
    private Integer lineColor = null;

    /**
     * Sizes are in px (the integer size defaults to 12dp, converted in prepareControl). -1 means
     * "use the integer size" and is resolved in refreshDisplay.
     */
    private int moneyTagTextSize = -1;
    /**
     * With density 2.0 and no XML attribute, prepareControl turns this 12 into 24px.
     */
    private int moneyIntegerTextSize = 12;
    private int moneyDecimalTextSize = -1;
    /**
     * The int value of Color.WHITE is -1, the value refreshDisplay treats as unset, so with these
     * defaults the tag and decimal parts take the integer color.
     */
    private int moneyTagTextColor = Color.WHITE;
    private int moneyIntegerTextColor = Color.RED;
    private int moneyDecimalTextColor = Color.WHITE;


    public MoneyTextView(Context context) {
        super(context);
        prepareControl(context, null);
    }

    public MoneyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        prepareControl(context, attrs);
    }

    private void prepareControl(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MoneyTextView);
        if (ta != null) {
            // getDimension returns px; the tag and decimal sizes stay -1 when their attributes are
            // absent.
            moneyTagTextSize = (int) ta.getDimension(R.styleable.MoneyTextView_moneyTagTextSize, moneyTagTextSize);
            moneyIntegerTextSize = (int) ta.getDimension(R.styleable.MoneyTextView_moneyIntegerTextSize,
                    moneyIntegerTextSize * context.getResources().getDisplayMetrics().density);
            moneyDecimalTextSize = (int) ta.getDimension(R.styleable.MoneyTextView_moneyDecimalTextSize, moneyDecimalTextSize);
            moneyTagTextColor = ta.getColor(R.styleable.MoneyTextView_moneyTagTextColor, moneyTagTextColor);
            moneyIntegerTextColor = ta.getColor(R.styleable.MoneyTextView_moneyIntegerTextColor, moneyIntegerTextColor);
            moneyDecimalTextColor = ta.getColor(R.styleable.MoneyTextView_moneyDecimalTextColor, moneyDecimalTextColor);
            ta.recycle();
        }
        // Styles the text the XML gave the view; with no text, only the -1 defaults are resolved.
        refreshDisplay();
    }

    /**
     * Resolves the -1 values, then wraps the current text in color and size spans and sets it
     * back. Example "¥12.50": the tag covers [0,1), the integer part [1,3) and the decimal part
     * [4,6); the dot gets no span and keeps the view's own size and color.
     */
    private void refreshDisplay() {
        if (moneyTagTextColor == -1) moneyTagTextColor = moneyIntegerTextColor;
        if (moneyDecimalTextColor == -1) moneyDecimalTextColor = moneyIntegerTextColor;
        if (moneyTagTextSize == -1) moneyTagTextSize = moneyIntegerTextSize;
        if (moneyDecimalTextSize == -1) moneyDecimalTextSize = moneyIntegerTextSize;

        String txt = getText().toString();

        if (TextUtils.isEmpty(txt)) return;

        SpannableString ss = new SpannableString(txt);
        ForegroundColorSpan fgSPTag = new ForegroundColorSpan(moneyTagTextColor);
        ForegroundColorSpan fgSPInt = new ForegroundColorSpan(moneyIntegerTextColor);
        ForegroundColorSpan fgSPDec = new ForegroundColorSpan(moneyDecimalTextColor);

        AbsoluteSizeSpan szTag = new AbsoluteSizeSpan(moneyTagTextSize, false);
        AbsoluteSizeSpan szInt = new AbsoluteSizeSpan(moneyIntegerTextSize, false);
        AbsoluteSizeSpan szDec = new AbsoluteSizeSpan(moneyDecimalTextSize, false);

        int startPoint = 0;
        // Full-width or half-width yen/yuan sign as the leading currency tag
        if (txt.contains("\uffe5") || txt.contains("\u00a5")) {
            // The sign is looked for anywhere in the text, but the span always covers the first
            // character.
            ss.setSpan(fgSPTag, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            ss.setSpan(szTag, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            startPoint = 1;
        }
        if (txt.contains(".")) {
            // Skips the integer span when the dot comes right after the tag, as in ".5".
            if (startPoint != txt.indexOf(".")) {
                ss.setSpan(fgSPInt, startPoint, txt.indexOf("."), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                ss.setSpan(szInt, startPoint, txt.indexOf("."), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            // A trailing dot, as in "12.", leaves no decimal digits to style.
            if (txt.indexOf(".") != txt.length() - 1) {
                ss.setSpan(fgSPDec, txt.indexOf(".") + 1, txt.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                ss.setSpan(szDec, txt.indexOf(".") + 1, txt.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        } else {
            ss.setSpan(fgSPInt, startPoint, txt.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            ss.setSpan(szInt, startPoint, txt.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        setText(ss);
    }

    /**
     * Use this instead of setText to get the split styling, because refreshDisplay reads back the
     * text just set.
     */
    public void setMoney(CharSequence text) {
        setText(text);
        refreshDisplay();
    }

    public void setCoverHorizontalLine(int color) {
        this.lineColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Any non-null lineColor turns the line on. It is drawn 5px below the vertical middle in
        // that color, with a copy of the text paint, so the text paint keeps its own color and style.
        if (lineColor != null) {
            Paint paint = new Paint(getPaint());
            paint.setColor(lineColor);
            paint.setStyle(Paint.Style.STROKE);
            paint.setAntiAlias(true);
            canvas.drawLine(0, getMeasuredHeight() / 2 + 5, getMeasuredWidth(), getMeasuredHeight() / 2 + 5, paint);
        }

    }
}
