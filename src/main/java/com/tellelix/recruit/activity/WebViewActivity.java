/*
 * Shows a site page in a WebView titled from the intent and exposes this activity to the page's
 * JavaScript as "recruit". When the page calls login(), LoginActivity runs for a result. Its
 * action, result and message are then passed back to the page's onAppResult function.
 */
package com.tellelix.recruit.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellelix.recruit.R;

/**
 * 站内网页：标题栏显示传入的title，WebView打开传入的url；网页可调用 recruit.login() 请求登录
 */
public class WebViewActivity extends Activity implements View.OnClickListener {
    private static final int REQUEST_LOGIN = 1;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_webview);

        // The starting intent must carry both "title" and "url" extras; ShakeActivity and the
        // login tests supply them.
        Bundle bundle = getIntent().getExtras();
        ImageView back = (ImageView) findViewById(R.id.back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        ((TextView) findViewById(R.id.titlebar_txt)).setText(bundle.getString("title"));

        webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        // Only methods marked @JavascriptInterface, here login(), are callable from the page.
        webView.addJavascriptInterface(this, "recruit");
        webView.loadUrl(bundle.getString("url"));
    }

    /** 网页请求登录，登录结果回传给网页的 onAppResult(action, result, message) */
    @JavascriptInterface
    public void login() {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("isFromWebView", true);
        startActivityForResult(intent, REQUEST_LOGIN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled login sends nothing back to the page. On success the tests expect a call
        // such as onAppResult('login','1','').
        if (requestCode == REQUEST_LOGIN && resultCode == RESULT_OK) {
            Bundle bd = data.getExtras();
            webView.loadUrl("javascript:onAppResult('" + bd.getString("action") + "','"
                    + bd.getString("result") + "','" + bd.getString("message") + "')");
        }
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
