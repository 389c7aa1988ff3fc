/*
 * Handles the response to the products/pdtlist request. The JSON body is parsed into a
 * GroupAssetsResponse, and each GroupAsset is wrapped as a WorkItem in the screen's list view. A
 * click callback built from the activity's CHANNEL meta-data is then attached to that list. On
 * failure the loading view is dismissed and the network error layout is shown.
 */
package com.velsadex.slib.activity;

import com.velsadex.moonbook.R;
import com.velsadex.slib.list.SAuthorsWorksListView;
import com.velsadex.slib.list.SListView;

import app.dispatch.DispatchCallback;
import app.net2.ApiResponse;
import app.net2.JsonUtils;
import app.net2.ResponseHandler;
import app.settings.AppInfoUtils;

import java.util.ArrayList;

public class AuthorsWorksListCallback implements ResponseHandler {
    public final SAuthorsWorksActivity activity;

    public AuthorsWorksListCallback(SAuthorsWorksActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void report(int result, String message) {
        // Visibility 0 is View.VISIBLE. The loading view is dismissed first, so only the error
        // layout remains.
        this.activity.contentView.dismiss();
        this.activity.findViewById(R.id.slib_awa_lay_net_err).setVisibility(0);
    }

    @Override
    public final ApiResponse parse(String responseText) {
        return (ApiResponse) JsonUtils.getInstance().fromJson(SAuthorsWorksActivity.GroupAssetsResponse.class, responseText);
    }

    @Override
    public final void deliver(ApiResponse response) {
        // A response of any other type changes nothing, and the loading view stays up.
        if (response instanceof SAuthorsWorksActivity.GroupAssetsResponse) {
            SAuthorsWorksActivity.GroupAsset[] list = ((SAuthorsWorksActivity.GroupAssetsResponse) response).body.list;
            ArrayList items = new ArrayList<>();
            for (SAuthorsWorksActivity.GroupAsset info : list) {
                items.add(new SAuthorsWorksListView.WorkItem(info));
            }
            SListView listView = (SAuthorsWorksListView) this.activity.findViewById(R.id.slib_awa_slv_list);
            listView.setData(items);
            String channel = AppInfoUtils.getMetaDataString(this.activity, "CHANNEL");
            // Item clicks go to a DispatchCallback with code 15, carrying the CHANNEL meta-data
            // string read from the manifest.
            listView.setItemClickCallback(new DispatchCallback(this.activity, 15, channel));
            this.activity.contentView.dismiss();
        }
    }
}
