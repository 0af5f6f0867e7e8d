/*
 * Shows translator_url in a WebView with JavaScript turned on, and hands Back to the hosting
 * TabActivity.
 */
package com.melsaro.learn.turkish.language.translator;

import android.app.Activity;
import android.app.TabActivity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melsaro.learn.turkish.language.R;

/**
 * Tab content: a web translator between English and Turkish. Links open inside the tab.
 */
public class TranslateActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getString(R.string.translator_url));
        setContentView(webView);
    }

    /**
     * Back goes to the tab host, not to the page history, so it never steps back through pages.
     * getParent() must be a TabActivity.
     */
    @Override
    public void onBackPressed() {
        ((TabActivity) getParent()).onBackPressed();
    }
}
