/*
 * Shows a web page from the given URL in a WebView, with two buttons whose taps are forwarded to a
 * MySwitchListener. init inflates the layout, finds the WebView, attaches clients and button
 * handlers, then sizes the WebView and starts loading. The owner should call Clear once the view
 * is no longer needed, to stop and destroy the WebView.
 */
package com.belvira.tuisong.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.belvira.R;
import com.belvira.listener.MySwitchListener;
import com.belvira.tools.PhoneTools;
import com.belvira.tools.jichuActivity;

public class YinshiWebView extends FrameLayout implements View.OnClickListener {
    private WebView webView;
    private Context context;
    private MySwitchListener mySwitchListener;
    private String url;

    public YinshiWebView(@NonNull Context context) {
        super(context);
        init(context);
    }
    public YinshiWebView(@NonNull Context context, String url) {
        super(context);
        this.url=url;
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.layout_yindao_webview, this);
        initView();
        initClick();
        initData();
    }

    private void initData() {
        int apPheight = PhoneTools.getAPPheight(context);
        // The WebView height is the app height from PhoneTools minus 120 dp converted to pixels,
        // and its width fills the parent.
        webView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, apPheight - jichuActivity.dip2px(120)));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.loadUrl(url);
    }

    private void initClick() {
        // Installing a WebViewClient, even one with empty callbacks, makes link navigation load
        // inside this WebView instead of being handed to another app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }
        });
        webView.setWebChromeClient(new WebChromeClient(){

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
            }
        });
        findViewById(R.id.tongbuBT).setOnClickListener(this);
        findViewById(R.id.quxiao_BT).setOnClickListener(this);
    }

    public void setMySwitchListener(MySwitchListener mySwitchListener) {
        this.mySwitchListener = mySwitchListener;
    }

    /**
     * Both clients are detached before stopping and destroying, so no callbacks arrive afterwards;
     * the webView field is not cleared, so the view must not be used again after this call.
     */
    public void Clear() {
        if (webView != null) {
            webView.setWebViewClient(null);
            webView.setWebChromeClient(null);
            webView.stopLoading();
            webView.destroy();
        }
    }

    private void initView() {
        webView = (WebView) findViewById(R.id.webview);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tongbuBT:
                if (mySwitchListener != null)
                    mySwitchListener.queding(null);
                break;
            case R.id.quxiao_BT:
                if (mySwitchListener != null)
                    mySwitchListener.quxiao();
                break;
        }
    }
}
