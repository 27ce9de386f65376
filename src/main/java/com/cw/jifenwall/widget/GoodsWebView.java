/*
 * WebView built on BaseWebView that can strip a go-to-app banner from the page it has loaded by
 * running a small script inside that page.
 */
package com.cw.jifenwall.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.ValueCallback;

import com.zenbetra.hlib.base.BaseWebView;

public class GoodsWebView extends BaseWebView{

    public GoodsWebView(Context context) {
        super(context);
    }

    public GoodsWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GoodsWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Removes only the first element with class goods-go-to-app. Call it after the page has
     * loaded, since before that the class lookup finds no node to remove.
     */
    public void removeGoToAppNode() {
        String js =
                "var node = document.getElementsByClassName(\"goods-go-to-app\");\n" +
                "node[0].parentNode.removeChild(node[0]);";
        // From KitKat on, evaluateJavascript runs the script in the current page without
        // navigating. Older versions only accept it as a javascript: URL through loadUrl.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            evaluateJavascript(js, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    handleResult(value);
                }
                public void handleResult(String result){}
            });
        } else {
            loadUrl(String.format("javascript:%s", js));
        }
    }

}
