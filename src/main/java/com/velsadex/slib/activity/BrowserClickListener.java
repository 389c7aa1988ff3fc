/*
 * Click handler for the in-app browser. Action 0 closes it, and any other action shares the page's
 * shareContent as plain text through the system chooser.
 */
package com.velsadex.slib.activity;

import android.content.Intent;
import android.view.View;

public final class BrowserClickListener implements View.OnClickListener {
    public final int action;
    public final SBrowserActivity activity;

    public BrowserClickListener(SBrowserActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                this.activity.finish();
                return;
            default:
                // Nothing happens when shareContent is null or empty.
                if (this.activity.shareContent != null && !this.activity.shareContent.isEmpty()) {
                    if (this.activity.shareTitle == null) {
                        // A null title is replaced with an empty string on the activity itself, so
                        // it stays non-null for later clicks. That title becomes the chooser's
                        // heading, while the content goes in EXTRA_TEXT.
                        this.activity.shareTitle = "";
                    }
                    String shareSubject = this.activity.shareTitle;
                    String shareContent = this.activity.shareContent;
                    Intent sendIntent = new Intent();
                    sendIntent.setAction("android.intent.action.SEND");
                    sendIntent.putExtra("android.intent.extra.TEXT", shareContent);
                    sendIntent.setType("text/plain");
                    this.activity.startActivity(Intent.createChooser(sendIntent, shareSubject));
                    return;
                }
                return;
        }
    }
}
