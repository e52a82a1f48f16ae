/*
 * Shows a web page under a header titled 详细信息, with the address taken from the "url" extra of the
 * starting intent. onCreate reads the url before initData loads it. The WebViewClient keeps
 * followed links inside the same WebView, and the header's back control closes the screen.
 */
package com.jaldalia.cw.activity.me;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jaldalia.cw.R;
import com.jaldalia.cw.activity.base.BaseActivity;
import com.jaldalia.cw.widget.HeaderView;

public class MyCollectionInfo extends BaseActivity implements View.OnClickListener{

    private WebView webView;
    private HeaderView header;
    String url;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection_buy);
        // getExtras returns null when the intent carries no extras, so the starting intent must
        // include the url extra or this line throws.
        url = getIntent().getExtras().getString("url");
        initViews();
        initData();
        setViewData();
        setListenner();
    }

    @Override
    protected void initViews() {
        webView = (WebView)findViewById(R.id.collection_webview);
        header = (HeaderView) findViewById(R.id.header);
    }

    @Override
    protected void initData() {
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link here and returning true keeps navigation inside this WebView
                // instead of handing it to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

        });
        webView.loadUrl(url);
    }

    @Override
    protected void setViewData() {
        header.setCenterText("详细信息");
    }

    @Override
    protected void setListenner() {
        // Only the header's back control finishes the screen.
        header.setBackLnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View view) {

    }
}
