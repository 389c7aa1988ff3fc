/*
 * Shows a web page in a WebView with a title bar, a back button and a share button. start packs
 * title, URL and share text into the intent; onCreate reads them back, installs
 * BrowserWebViewClient and a progress-bar chrome client, enables JavaScript and loads the URL. The
 * WebView's timers and state follow the activity's pause and resume, and the view is cleared and
 * destroyed in onDestroy.
 */
package com.velsadex.slib.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import app.net2.WebViewUtils;
import com.velsadex.moonbook.R;
import com.velsadex.slib.widget.STextView;

public class SBrowserActivity extends SActivityBase implements ActivityTag {
    public static final int VERSION = 0;

    public WebView webView;
    public String shareTitle;
    public String shareContent;

    public static void start(SActivityBase activity, String title, String url, String shareContent) {
        // A null or empty URL starts nothing; the share title is always sent as an empty string.
        if (url != null && !url.isEmpty()) {
            Intent intent = new Intent(activity, SBrowserActivity.class);
            intent.putExtra("EXTRA_TITLE", title);
            intent.putExtra("EXTRA_URL", url);
            intent.putExtra("EXTRA_SHARE_TITLE", "");
            intent.putExtra("EXTRA_SHARE_CONT", shareContent);
            activity.startActivity(intent);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hiddenViewId = R.id.slib_browser_lay_password_protect;
        overrideExitAnimation(this, R.anim.anim_activity_in_from_right, R.anim.anim_activity_stay_put);
        setContentViewInternal(R.layout.slib_activity_browser, R.id.slib_browser_main_view, 0);

        webView = findViewById(R.id.slib_browser_wv_cont);
        webView.setWebViewClient(new BrowserWebViewClient(this));

        View progressBar = findViewById(R.id.slib_browser_v_progress);
        webView.setWebChromeClient(new WebViewUtils.ProgressWebChromeClient(progressBar));
        webView.getSettings().setJavaScriptEnabled(true);

        findViewById(R.id.slib_browser_sib_back).setOnClickListener(new BrowserClickListener(this, 0));
        findViewById(R.id.slib_browser_sib_action).setOnClickListener(new BrowserClickListener(this, 1));

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String title = bundle.getString("EXTRA_TITLE", "");
            String url = bundle.getString("EXTRA_URL", "");
            shareTitle = bundle.getString("EXTRA_SHARE_TITLE", "");
            // Bundle.getString returns the default when the extra is missing or null, so a null
            // share text from start becomes the URL and the share button stays visible.
            shareContent = bundle.getString("EXTRA_SHARE_CONT", url);
            ((STextView)findViewById(R.id.slib_browser_stv_title)).setTextAndSizes(title, 18, 16);
            webView.loadUrl(url);
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // pauseTimers affects every WebView in the process; onResume calls resumeTimers to undo
        // it.
        webView.pauseTimers();
        webView.onPause();
        overrideEnterAnimation(this, R.anim.anim_activity_stay_put, R.anim.anim_activity_out_to_left);
    }

    @Override
    public final void onResume() {
        super.onResume();
        View shareBtn = findViewById(R.id.slib_browser_sib_action);
        // The share button is hidden only when the share text ended up null or empty.
        if (shareContent == null || shareContent.isEmpty()) {
            shareBtn.setVisibility(View.INVISIBLE);
        } else {
            shareBtn.setVisibility(View.VISIBLE);
        }
        webView.onResume();
        webView.resumeTimers();
    }

    @Override
    public final void onDestroy() {
        // Cache and history are cleared before destroy, since the view cannot be used afterwards.
        webView.clearCache(true);
        webView.clearHistory();
        webView.destroy();
        super.onDestroy();
    }

    public boolean shouldOverrideUrl(Uri url) {
        return false;
    }
}
