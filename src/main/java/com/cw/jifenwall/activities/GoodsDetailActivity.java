/*
 * Shows a product page by sending the item id from the launching intent to
 * ApiClient.getGoodsDetail and loading the short link in the reply into a GoodsWebView. initIntent
 * must read the item id before initData starts the request. initViews must have found the WebView
 * and no-data views before either, because setContentState touches all three. setContentState is
 * the one switch among the empty, page and error layouts. Each failure along the way (missing id,
 * failed or unparsable request, empty data or link, main-frame load error) ends in the empty or
 * error state. The reload button restarts the whole chain from the link request, and the back
 * arrow walks back through web history before closing the screen.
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
import com.cw.jifenwall.api.ApiClient;
import com.cw.jifenwall.base.WallBaseActivity;
import com.cw.jifenwall.model.GoodsLinkEntity;
import com.cw.jifenwall.model.IntentJsonVO;
import com.cw.jifenwall.widget.GoodsWebView;
import com.zenbetra.hlib.async.BaseOkHttpHelper;
import com.zenbetra.hlib.utils.ViewFindUtil;

import java.io.IOException;

import okhttp3.Call;

public class GoodsDetailActivity extends WallBaseActivity {

    public String logTag = "hlib_" + GoodsDetailActivity.class.getSimpleName();

    private GoodsWebView webView;
    private RelativeLayout noDataLayout;
    private TextView errorReloadView;

    /**
     * Last short link received from the server; it is set only in onGoodsLoaded.
     */
    private String shortLink;
    /**
     * Item id from the intent's IntentJsonVO. Null or empty means no request is made and the empty
     * state is shown.
     */
    private String itemId;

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
        webView = ViewFindUtil.find(this, R.id.wv_goods_detail);

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Runs after every finished page, including pages reached by in-page navigation,
                // so removeGoToAppNode is applied to each one.
                webView.removeGoToAppNode();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                e.a(logTag, "url " + url);
                // Non-http schemes are handed to another app through ACTION_VIEW, and returning
                // true stops the WebView from loading them. If no app can take the link, the
                // exception is caught, and for URLs containing "weixin" h.b is called.
                if (!url.startsWith("http") && !url.startsWith("https")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                    } catch (Exception e) {
                        if (url.contains("weixin")) {
                            h.b("请安装微信");
                        }
                        e.printStackTrace();
                    }
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // A load error of the page itself (not of one of its images or scripts) switches
                // to the error state, which offers the reload button.
                if (request.isForMainFrame()) {
                    // State 2 hides the WebView and shows the reload button, which requests the
                    // link again.
                    setContentState(2);
                }
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });
    }

    private void initNoDataViews() {
        noDataLayout = ViewFindUtil.find(this, R.id.rl_goods_no_data);
        errorReloadView = ViewFindUtil.find(this, R.id.tv_error_reload);
    }

    @Override
    protected void initIntent() {
        super.initIntent();

        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("intent_key_json")) {
                IntentJsonVO intentJsonVO = intent.getParcelableExtra("intent_key_json");
                if (intentJsonVO != null) {
                    itemId = intentJsonVO.getItemId();
                    // The title comes from the intent rather than the page, since onReceivedTitle
                    // here leaves the bar unchanged.
                    setPageTitle(intentJsonVO.getTitle());
                }
            }
        }
    }

    @Override
    protected void initData() {
        super.initData();
        loadGoodsLink();
    }

    private void loadGoodsLink() {
        if(TextUtils.isEmpty(itemId)){//并没有传ITEMID,无法进行链接请求
            // State 0 shows the no-data layout without the reload button; a retry would end here
            // again.
            setContentState(0);
            return;
        }

        // The WebView stays shown while the request runs.
        setContentState(1);
        ApiClient.getGoodsDetail("link", itemId, new BaseOkHttpHelper.OnOkHttpRequestListener() {
            @Override
            public void onStartReq() {

            }

            @Override
            public void onSuccess(Call call, Object response) {
                // The response is cast to GoodsLinkEntity, so getGoodsDetail must deliver that
                // type for the "link" request or the cast throws.
                onGoodsLoaded(call, (GoodsLinkEntity) response);
            }

            public void onGoodsLoaded(Call call, GoodsLinkEntity loadedEntity) {
                // Example: a reply whose data is null goes to state 2 here. A reply with data but
                // an empty short link also ends in state 2, via loadShortLink.
                if (loadedEntity.getData() == null) {
                    setContentState(2);
                    return;
                }
                shortLink = loadedEntity.getData().getShortLink();
                loadShortLink(shortLink);
            }

            @Override
            public void onFailure(Call call, IOException e) {
                setContentState(2);
            }

            @Override
            public void onJSONException(Call call, Exception e) {
                setContentState(2);
            }
        });
    }

    private void loadShortLink(String shortLink) {
        if (TextUtils.isEmpty(shortLink)) {
            setContentState(2);
            return;
        }

        // Switches back to the page state in case an earlier step left the error layout up.
        setContentState(1);
        webView.loadUrl(shortLink);
    }

    /**
     * Codes: 0 is empty (no-data layout, no reload button), 1 shows the WebView, and 2 is error
     * (no-data layout with the reload button). Any other value changes nothing.
     */
    private void setContentState(int contentState) {
        switch (contentState) {
            case 0://无数据状态

                noDataLayout.setVisibility(View.VISIBLE);
                errorReloadView.setVisibility(View.GONE);
                webView.setVisibility(View.GONE);

                break;
            case 1://正常WEBVIEW显示状态

                noDataLayout.setVisibility(View.GONE);
                errorReloadView.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
                break;

            case 2://错误状态

                noDataLayout.setVisibility(View.VISIBLE);
                errorReloadView.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected void initListeners() {
        errorReloadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A retry requests the link again instead of reloading the WebView, so a failed or
                // stale link is replaced. With an empty itemId, loadGoodsLink drops straight to
                // state 0.
                setContentState(1);
                loadGoodsLink();
            }
        });

        // rl_left is inherited and may be null, so the back handler is set only when it exists.
        if (rl_left != null) {
            rl_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (webView.canGoBack()) {//内置网页未返回至首页，则后退
                        webView.goBack();
                    } else {//内置网页已处于首页，直接退出当前页面
                        finish();
                    }
                }
            });
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.layout_activity_goods_detail;
    }
}
