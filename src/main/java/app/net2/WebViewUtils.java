/*
 * WebView helpers: a client that keeps every link inside the same WebView, and a chrome client
 * that stretches a progress bar across the view's width as a page loads. It also has a launcher
 * for this app's store listing that shows a toast when no store app can open it.
 */
package app.net2;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.velsadex.moonbook.R;
import com.velsadex.slib.activity.SActivityBase;

public class WebViewUtils {

    public static class SameWindowWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Loading the URL in this view and returning true replaces the default handling, so
            // links never leave for an external browser.
            view.loadUrl(request.getUrl().toString());
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {}

        @Override
        public void onPageFinished(WebView view, String url) {}
    }

    public static class ProgressWebChromeClient extends WebChromeClient {

        public final View progressBar;

        public ProgressWebChromeClient(View progressBar) {
            this.progressBar = progressBar;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {}

        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {}

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // A null bar is allowed and turns progress updates into no-ops. Progress of 100 or
            // more hides the bar. Lower values show it at that share of the width.
            if (progressBar == null) return;
            if (newProgress >= 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                final int totalWidth = view.getWidth();
                final ViewGroup.LayoutParams layoutParams = progressBar.getLayoutParams();
                // Multiplying before dividing keeps integer precision: 1080 * 40 / 100 = 432 px,
                // whereas computing 40 / 100 first would give 0.
                layoutParams.width = totalWidth * newProgress / 100;
                progressBar.setLayoutParams(layoutParams);
                progressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    public static void openAppStore(final SActivityBase activity) {
        if (activity == null) return;

        try {
            // The market scheme is handled by an installed app store. The package name points it
            // at this app's own listing.
            final Uri uri = Uri.parse("market://details?id=" + activity.getApplication().getPackageName());
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            e.getMessage();
            Toast.makeText(activity, activity.getString(R.string.slib_count_not_open_app_store), Toast.LENGTH_SHORT).show();
        }
    }
}
