/*
 * A BaseWebView subclass that adds no behaviour. Its three constructors only forward to the
 * matching BaseWebView constructors, so it can be created in code or from XML.
 */
package com.cw.jifenwall.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.zenbetra.hlib.base.BaseWebView;

public class GeneralWebView extends BaseWebView {
    public GeneralWebView(Context context) {
        super(context);
    }

    public GeneralWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GeneralWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
