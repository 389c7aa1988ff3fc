/*
 * Opens the terms of use (action 0) or the privacy policy (any other action) in SBrowserActivity.
 * The title comes from string resources, and the address is built from the base url.
 */
package com.velsadex.slib.activity;

import android.view.View;

import com.velsadex.moonbook.R;

import text.IntegerText;

public final class TermsLinkClickListener implements View.OnClickListener {
    public final int action;
    public final STermsOfUseActivity activity;
    public final String url;

    public TermsLinkClickListener(STermsOfUseActivity activity, String url, int action) {
        this.action = action;
        this.activity = activity;
        this.url = url;
    }

    @Override
    public final void onClick(View view) {
        String title;
        String url;
        switch (this.action) {
            case 0:
                title = this.activity.getString(R.string.slib_user_terms);
                // The page path is appended directly to the base url without adding a separator,
                // then followed by buildInfoParams. A base of B yields B + "groups/web?page=tos" +
                // params. The same address is passed as both URL arguments.
                url = IntegerText.concat(this.url, "groups/web?page=tos").append(STermsOfUseActivity.buildInfoParams(this.activity)).toString();
                SBrowserActivity.start(this.activity, title, url, url);
                return;
            default:
                title = this.activity.getString(R.string.slib_privacy_policy);
                url = IntegerText.concat(this.url, "groups/web?page=privacy").append(STermsOfUseActivity.buildInfoParams(this.activity)).toString();
                SBrowserActivity.start(this.activity, title, url, url);
                return;
        }
    }
}
