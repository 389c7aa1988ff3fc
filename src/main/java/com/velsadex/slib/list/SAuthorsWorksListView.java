/*
 * Binds one list row per author work: its name, its brief, a logo with rounded corners loaded
 * through Glide, and two buttons of which only one is visible. init registers the single row
 * layout. onBindItem reads the row data as a WorkItem that wraps a GroupAsset, and returns early
 * when either one is missing. Each button gets an AuthorsWorksClickListener that carries the row
 * and an index. getMaxSelectCount gives the base class a selection limit of 0.
 */
package com.velsadex.slib.list;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.net2.DisplayUtils;
import app.settings.AppInfoUtils;
import app.ui.listener.AuthorsWorksClickListener;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.velsadex.moonbook.R;
import com.velsadex.slib.activity.SAuthorsWorksActivity;

import java.util.ArrayList;
import java.util.List;

public class SAuthorsWorksListView extends SListView {
    public static final int DEFAULT_TYPE = 0;

    public SAuthorsWorksListView(Context context) {
        this(context, null);
    }

    public SAuthorsWorksListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SAuthorsWorksListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public final void init() {
        setDefaultItemType(R.layout.slib_item_authors_works);
    }

    @Override
    public final void onBindItem(View itemView, ListItem item, String cmd) {
        // A null row, or a null result from getDataAs, ends binding before any view is touched, so
        // the row's views stay as they were.
        final WorkItem workItem = item == null ? null : item.getDataAs(WorkItem.class);
        if (workItem == null) {
            return;
        }

        final SAuthorsWorksActivity.GroupAsset work = workItem.work;
        if (work == null) {
            return;
        }

        View btnPlay = itemView.findViewById(R.id.slib_stb_item_btn);
        View btnMore = itemView.findViewById(R.id.slib_sib_item_btn);
        // The buttons are set up only when both are found in the row layout.
        if (btnPlay != null && btnMore != null) {
            // Exactly one button is visible: the play button when the CHANNEL meta-data equals
            // "Play", and the more button in every other case.
            if (AppInfoUtils.getMetaDataString(itemView.getContext(), "CHANNEL").equals("Play")) {
                btnPlay.setVisibility(View.VISIBLE);
                btnMore.setVisibility(View.GONE);
            } else {
                btnPlay.setVisibility(View.GONE);
                btnMore.setVisibility(View.VISIBLE);
            }
            // Both buttons use the same listener type, and the third argument is 0 for the play
            // button and 1 for the more button.
            btnPlay.setOnClickListener(new AuthorsWorksClickListener(this, item, 0));
            btnMore.setOnClickListener(new AuthorsWorksClickListener(this, item, 1));
        }

        TextView tvName = itemView.findViewById(R.id.slib_tv_item_name);
        if (tvName != null) {
            tvName.setText(work.name);
        }
        TextView tvBrief = itemView.findViewById(R.id.slib_tv_item_brief);
        if (tvBrief != null) {
            tvBrief.setText(work.brief);
        }
        ImageView ivLogo = itemView.findViewById(R.id.slib_iv_item_logo);
        String href = work.logo;
        // The logo path is appended to whatever buildApiUrl returns for that same path, so the
        // path appears at the end of the final URL.
        final String url = AppInfoUtils.buildApiUrl(itemView.getContext(), href) + href;
        {
            // The 10 dp radius is converted to pixels and wrapped as a single layer of a
            // MultiTransformation.
            int radius = DisplayUtils.dpToPx(10);
            RequestOptions options = new RequestOptions();
            List<Transformation<Bitmap>> layers = new ArrayList<>();
            layers.add(new RoundedCorners(radius));
            options = options.transform(new MultiTransformation<>(layers));
            // Any exception from Glide.with or from the load chain is caught and dropped, so
            // binding still ends normally without a logo.
            try {
                RequestManager glideManager = Glide.with(itemView.getContext());
                glideManager.asDrawable().load(url).apply(options).into(ivLogo);
            } catch (Exception e) {
                e.getMessage();
            }
        }
    }

    @Override
    public final int getMaxSelectCount() {
        return 0;
    }

    /**
     * Holds the row data that onBindItem reads back through getDataAs; a null work makes the row
     * skip binding.
     */
    public static class WorkItem {
        public final SAuthorsWorksActivity.GroupAsset work;

        public WorkItem(SAuthorsWorksActivity.GroupAsset work) {
            this.work = work;
        }
    }
}
