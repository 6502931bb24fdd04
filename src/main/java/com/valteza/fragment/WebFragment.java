/*
 * An Activity that shows one fixed web site in a WebView. start launches it through an explicit
 * Intent. onCreate sets the layout and calls initView, which configures the WebView and loads the
 * page.
 */
package com.valteza.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valteza.R;
import com.valteza.base.BaseActivity;

public class WebFragment extends BaseActivity {

    public static void start(Context context) {
        Intent starter = new Intent(context, WebFragment.class);

        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_webview);
        initView();
    }

    private void initView() {
        WebView myWebView = findViewById(R.id.webview);
        // With a WebViewClient set, links tapped in the page load inside this WebView instead of
        // being handed to another app.
        myWebView.setWebViewClient(new MyBrowser());

        myWebView.getSettings().setLoadsImagesAutomatically(true);
        // Scripts are enabled so that the loaded site's JavaScript runs.
        myWebView.getSettings().setJavaScriptEnabled(true);
        myWebView.getSettings().setLoadWithOverviewMode(true);

        myWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        myWebView.setWebChromeClient(new WebChromeClient());
        myWebView.loadUrl("https://www.shop-portal.example/");
    }

    private class MyBrowser extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning the default false lets the WebView load every URL itself.
            return super.shouldOverrideUrlLoading(view, url);
        }
    }
}
