/*
 * Shows the group's works screen. onCreate inflates the layout, puts a WaitingWindow over the body
 * area, wires the back button and the network-error area, then calls loadAuthors. loadAuthors
 * resets the visible layouts, shows the wait text and sends a groups/assets request whose reply
 * goes to AuthorsWorksProductCallback. The nested classes map reply JSON to fields by their @Json
 * names.
 */
package com.velsadex.slib.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import app.net2.ApiResponse;
import app.overlay.WaitingWindow;
import app.settings.AppInfoUtils;
import com.velsadex.moonbook.R;
import com.velsadex.slib.widget.STextView;
import com.squareup.moshi.Json;

import java.util.HashMap;

public class SAuthorsWorksActivity extends SActivityBase {
    public static final int DEFAULT_TYPE = 0;

    public WaitingWindow contentView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hiddenViewId = R.id.slib_awa_lay_password_protect;
        overrideExitAnimation(this, R.anim.anim_activity_in_from_right, R.anim.anim_activity_out_to_left);
        setContentViewInternal(R.layout.slib_activity_authors_works, R.id.slib_awa_main_view, 0);

        ViewGroup parentView = findViewById(R.id.slib_awa_lay_body);
        contentView = new WaitingWindow(parentView, 1);

        findViewById(R.id.slib_awa_sib_back).setOnClickListener(new AuthorsWorksClickListener(this, 0));
        // The error layout itself is the tap target, with action 1, while back uses action 0.
        findViewById(R.id.slib_awa_lay_net_err).setOnClickListener(new AuthorsWorksClickListener(this, 1));

        //ad tag
        ((STextView)findViewById(R.id.slib_awa_stv_ad_tag)).setTextSizeRange(10, 9);

        loadAuthors();
    }

    @Override
    public final void onPause() {
        super.onPause();
        overrideEnterAnimation(this, R.anim.anim_activity_stay_put, R.anim.anim_activity_out_to_left);
    }

    @Override
    public final void onDestroy() {
        // The waiting window is dismissed before super.onDestroy, and only if onCreate got far
        // enough to create it.
        if (contentView != null) contentView.dismiss();
        super.onDestroy();
    }

    public final void loadAuthors() {
        // The team layout is GONE and the error layout INVISIBLE while loading, so each call, a
        // retry included, starts from the same state.
        findViewById(R.id.slib_awa_lay_team).setVisibility(View.GONE);
        findViewById(R.id.slib_awa_lay_net_err).setVisibility(View.INVISIBLE);
        String waitText = getString(R.string.slib_please_wait);
        contentView.show(this, waitText);
        HashMap<String, String> args = new HashMap<>();
        args.put("gid", AppInfoUtils.getGroupLocale(this));
        args.put("lang", AppInfoUtils.getLanguageTag());
        // types is sent as a JSON array inside one string parameter, next to the group locale and
        // language tag.
        args.put("types", "[\"NAME\",\"WEBSITE\",\"LOGO\",\"SLOGAN\"]");
        sessionConfig.send("groups/assets", args, null, new AuthorsWorksProductCallback(this));
    }

    public static class ContentResponse extends ApiResponse {
        @Json(name = "body")
        ContentItem[] body;

        private ContentResponse() {}

        public static class ContentItem {
            @Json(name = "type")
            String type;

            @Json(name = "value")
            int value;

            @Json(name = "epoch")
            int epoch;

            @Json(name = "content")
            String content;
        }
    }

    public static class GroupAsset {
        @Json(name = "sn")
        public int sn;

        @Json(name = "pkg")
        public String pkg;

        @Json(name = "name")
        public String name;

        @Json(name = "brief")
        public String brief;

        @Json(name = "logo")
        public String logo;

        @Json(name = "promotion")
        public String promotion;

        @Json(name = "id")
        public int id;
    }

    public static class GroupAssetsResponse extends ApiResponse {
        @Json(name = "body")
        GroupAssetsBody body;

        private GroupAssetsResponse() {}

        public static class GroupAssetsBody {
            @Json(name = "gid")
            int gid;

            @Json(name = "lang")
            String lang;

            @Json(name = "list")
            GroupAsset[] list;
        }
    }
}
