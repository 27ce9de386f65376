/*
 * Shows a single web page in a WebView under the app's themed title bar. The address comes from
 * the "intent_key_general_web" extra that initIntent reads, and loadPageUrl loads it from
 * initData, so the extra must be read before initData runs. The views must also be found in
 * initViews before any load or listener setup. Links with a non-http scheme are handed to other
 * apps instead of the WebView, and page titles become the screen title. A failed main-frame load
 * swaps the WebView for a no-data layout, whose reload control swaps it back and reloads.
 */
package com.cw.jifenwall.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.e;
import com.blankj.utilcode.util.h;
import com.cw.jifenwall.R;
import com.cw.jifenwall.base.WallBaseActivity;
import com.cw.jifenwall.widget.GeneralWebView;
import com.zenbetra.hlib.utils.ViewFindUtil;

public class GeneralWebActivity extends WallBaseActivity {

    public static String logTag = "hlib";

    private GeneralWebView webView;
    private TextView errorReloadView;
    private RelativeLayout noDataLayout;

    /**
     * Page address from the launching intent. It stays null when the extra is absent; loadPageUrl
     * then loads nothing and the WebView stays blank.
     */
    private String url;


    @Override
    protected Integer getTitleBarColor() {
        return ContextCompat.getColor(this, R.color.theme_color);
    }

    @Override
    protected Integer getTitleTextColor() {
        return Color.WHITE;
    }

    @Override
    protected Integer getLeftResId() {
        return R.mipmap.ic_arrow_left_white_hlib;
    }

    @Override
    protected void initViews() {
        super.initViews();
        initWebView();
        initNoDataViews();
    }

    private void initWebView() {
        webView = ViewFindUtil.find(this, R.id.wv_general_web);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                e.a(logTag,"shouldOverrideUrlLoading url " + url);
                if(!url.startsWith("http")  && !url.startsWith("https")){
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        // NEW_TASK lets the target start from this activity in its own task;
                        // SINGLE_TOP reuses the target if it is already on top.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                    } catch (Exception e) {
                        if(url.contains("weixin")){
                            h.b("请先安装微信客户端");
                        }
                        e.printStackTrace();
                    }
                    return true;
                }
                // http and https links fall through to the default, which lets the WebView load
                // them in place.
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                e.a(logTag,"onReceivedError url " + url);
                // Only a failed page (not one of its images or scripts) swaps the WebView out for
                // the no-data layout; the reload control in initListeners swaps them back.
                if (request.isForMainFrame()) {
                    webView.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Each title the page reports replaces the title-bar text, so the bar follows
                // in-page navigation.
                setPageTitle(title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    /**
     * These views must be found before initListeners runs, because it sets the reload listener on
     * errorReloadView without a null check.
     */
    private void initNoDataViews() {
        noDataLayout = ViewFindUtil.find(this, R.id.rl_no_data);
        errorReloadView = ViewFindUtil.find(this, R.id.tv_error_reload);
    }

    @Override
    protected void initIntent() {
        super.initIntent();
        Intent intent = getIntent();
        if(intent != null){
            if(intent.hasExtra("intent_key_general_web")){
                url = intent.getStringExtra("intent_key_general_web");
            }
        }
    }

    @Override
    protected void initData() {
        super.initData();
        loadPageUrl();
    }

    private void loadPageUrl() {
        if(!TextUtils.isEmpty(url)){
            webView.loadUrl(url);
        }
    }

    @Override
    protected void initListeners() {
        // rl_left is inherited and may be null, so the back-arrow handler is set only when it
        // exists.
        if(rl_left != null){
            rl_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (webView.canGoBack()) {//内置网页未返回至首页，则后退
                        webView.goBack();
                    }else{//内置网页已处于首页，直接退出当前页面
                        finish();
                    }
                }
            });
        }

        errorReloadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noDataLayout.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
                // reload asks the WebView to load its current page again; it does not re-read url
                // or call loadPageUrl.
                webView.reload();
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.layout_activity_general_web;
    }
}
