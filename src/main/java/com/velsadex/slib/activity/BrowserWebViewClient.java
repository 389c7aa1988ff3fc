/*
 * Lets SBrowserActivity claim URLs first and otherwise hands loading to the same-window
 * WebViewClient base.
 */
package com.velsadex.slib.activity;

import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import app.net2.WebViewUtils;

public class BrowserWebViewClient extends WebViewUtils.SameWindowWebViewClient {
    public final SBrowserActivity activity;

    public BrowserWebViewClient(SBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        Uri uri = request.getUrl();
        // The superclass's return value is discarded and true is returned on both paths, so the
        // WebView never performs its own default navigation for the request.
        if (this.activity.shouldOverrideUrl(uri)) {
            return true;
        }
        super.shouldOverrideUrlLoading(view, request);
        return true;
    }
}
