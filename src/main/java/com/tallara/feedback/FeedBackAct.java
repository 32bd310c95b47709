package com.tallara.feedback;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.weltaria.common.consent.PrivacyManager;

/**
 * Shows a terms or privacy page under its title: the online page when there is one, else the local one.
 */
public class FeedBackAct extends Activity {
    protected WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("title"));
        webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(getPageUrl());
    }

    protected String getPageUrl() {
        // Online mode wins over the passed URLs. isPrivacyPage (default false) picks which page
        // PrivacyManager gives.
        if (getIntent().getBooleanExtra("alwaysOnlineMode", false)) {
            return PrivacyManager.getInstance().getPageUrl(getIntent().getBooleanExtra("isPrivacyPage", false));
        }
        String onlineUrl = getIntent().getStringExtra("onlineUrl");
        // A missing or empty onlineUrl falls back to offlineUrl.
        return TextUtils.isEmpty(onlineUrl) ? getIntent().getStringExtra("offlineUrl") : onlineUrl;
    }
}
