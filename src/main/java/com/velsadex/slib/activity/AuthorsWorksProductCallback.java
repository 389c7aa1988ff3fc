/*
 * Handles the first response on the authors' works screen, a list of typed content entries
 * describing the team. Entries are sorted by type into name, website, slogan and logo, which fill
 * the team layout. Once the logo load has started, a products/pdtlist request is sent, and its
 * answer goes to AuthorsWorksListCallback. The loading view is therefore dismissed only by that
 * second callback or by an error.
 */
package com.velsadex.slib.activity;

import android.widget.ImageView;
import android.widget.TextView;

import com.velsadex.moonbook.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import app.net2.ApiResponse;
import app.net2.JsonUtils;
import app.net2.ResponseHandler;
import app.settings.AppInfoUtils;

import java.util.HashMap;

public class AuthorsWorksProductCallback implements ResponseHandler {
    public final SAuthorsWorksActivity activity;

    public AuthorsWorksProductCallback(SAuthorsWorksActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void report(int result, String message) {
        this.activity.contentView.dismiss();
        this.activity.findViewById(R.id.slib_awa_lay_net_err).setVisibility(0);
    }

    @Override
    public final ApiResponse parse(String responseText) {
        return (ApiResponse) JsonUtils.getInstance().fromJson(SAuthorsWorksActivity.ContentResponse.class, responseText);
    }

    @Override
    public final void deliver(ApiResponse response) {
        if (response instanceof SAuthorsWorksActivity.ContentResponse) {
            SAuthorsWorksActivity.ContentResponse detail = (SAuthorsWorksActivity.ContentResponse) response;
            String name = "";
            String website = "";
            String slogan = "";
            String logoUrl = "";
            // Entry types other than the four handled ones are ignored. When a type repeats, the
            // last entry wins, and a type that never appears leaves its field as an empty string.
            for (int i = 0; i < detail.body.length; i++) {
                SAuthorsWorksActivity.ContentResponse.ContentItem entry = detail.body[i];
                String content = entry.content;
                switch (entry.type) {
                    case "SLOGAN":
                        slogan = content;
                        break;
                    case "LOGO":
                        logoUrl = content;
                        break;
                    case "NAME":
                        name = content;
                        break;
                    case "WEBSITE":
                        website = content;
                        break;
                    default:
                        break;
                }
            }
            this.activity.findViewById(R.id.slib_awa_lay_team).setVisibility(0);
            ((TextView) this.activity.findViewById(R.id.slib_awa_tv_team_name)).setText(name);
            ((TextView) this.activity.findViewById(R.id.slib_awa_tv_website)).setText(website);
            ((TextView) this.activity.findViewById(R.id.slib_awa_tv_slogan)).setText(slogan);
            ImageView appIcon = this.activity.findViewById(R.id.slib_awa_iv_logo);
            // The address is the result of buildApiUrl for the LOGO content, followed by that same
            // content appended as is.
            String logoFullUrl = AppInfoUtils.buildApiUrl(this.activity, logoUrl) + logoUrl;
            // Any exception from the Glide load is caught and not rethrown, so the product list
            // request below still goes out.
            try {
                Glide.with(this.activity).load(logoFullUrl).transition(DrawableTransitionOptions.withCrossFade()).into(appIcon);
            } catch (Exception e) {
                e.getMessage();
            }
            // The gid, lang and pkg parameters come from the activity's locale group, language tag
            // and package name. The platform parameter is fixed to "P".
            HashMap<String, String> params = new HashMap<>();
            params.put("gid", AppInfoUtils.getGroupLocale(this.activity));
            params.put("lang", AppInfoUtils.getLanguageTag());
            params.put("pkg", this.activity.getApplicationInfo().packageName);
            params.put("platform", "P");
            this.activity.sessionConfig.send("products/pdtlist", params, null, new AuthorsWorksListCallback(this.activity));
        }
    }
}
