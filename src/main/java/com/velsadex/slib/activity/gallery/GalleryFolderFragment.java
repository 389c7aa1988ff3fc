/*
 * Lets the user browse the results of a media loader in mb and pick a folder from a list, slv,
 * that slides down from above. onCreateView wires the views, restores the previous selection from
 * the activity's selectedPaths and hands mb to the activity as mediaLibView. onResume starts or
 * reuses the loader. setFolderListOpen moves the list through animateTranslation. The fragment
 * shares the activity-scoped GalleryViewModel with the activity.
 */
package com.velsadex.slib.activity.gallery;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import app.dispatch.DispatchCallback;
import app.gallery.listener.FolderSelectListener;
import app.gallery.listener.GalleryAnimatorListener;
import app.gallery.listener.GalleryClickListener;
import app.gallery.listener.GalleryCloseClickListener;
import app.gallery.listener.GalleryTouchListener;
import app.gallery.listener.LayoutChangeListener;
import androidx.loader.app.LoaderManager;

import com.velsadex.moonbook.R;
import com.velsadex.slib.list.SGalleryFolderListView;
import com.velsadex.slib.widget.STextView;
import com.velsadex.slib.widget.medialib.SMediaLibView;

import java.util.ArrayList;
import java.util.List;

public class GalleryFolderFragment extends Fragment {
    public boolean ready = true;
    /**
     * Mirrors the last argument passed to setFolderListOpen, so it is true while the folder list
     * is shown or sliding in.
     */
    public boolean folderListExpanded = false;
    public SMediaLibView mb;
    /**
     * At most one slide is kept. It is cancelled and dropped on pause and before each new slide,
     * so two animations never compete for slv's translationY.
     */
    public AnimatorSet slideAnimator;
    public STextView tvTitle;
    public SGalleryActivity.GalleryViewModel viewModel;
    public SGalleryFolderListView slv;

    @Override
    public void onPause() {
        super.onPause();
        if (slideAnimator != null) {
            slideAnimator.cancel();
            slideAnimator = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        SGalleryActivity activity = (SGalleryActivity) getActivity();
        if (activity != null) {
            // Relies on onCreateView() having set mb. The loader starts with an empty folderPath and loadType
            // 1. If the grid already has an adapter, it is rebuilt rather than reused.
            SMediaLibView mediaView = mb;
            FolderSelectListener folderListener = new FolderSelectListener(this);
            // mb is passed to initLoader as the loader callbacks, so its activity and gallery view
            // must be set before the loader can deliver results.
            mediaView.galleryActivity = activity;
            mediaView.galleryView = folderListener;
            Bundle loaderArgs = new Bundle();
            loaderArgs.putString("folderPath", "");
            loaderArgs.putInt("loadType", 1);
            // initLoader reuses an existing loader with this id and ignores the new arguments, so
            // later resumes do not restart the load with folderPath reset.
            LoaderManager.getInstance(mediaView.galleryActivity).initLoader(R.id.slib_media_lib_loader_id, loaderArgs, mediaView);
            if (mb.mediaAdapter != null) {
                mb.removeAllViews();
                mb.updateAdapter();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Scoped to the activity, so this is the same GalleryViewModel instance that the activity
        // and the review fragment get.
        viewModel = new ViewModelProvider(requireActivity()).get(SGalleryActivity.GalleryViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.slib_fragment_gallery_list, container, false);
        SGalleryActivity activity = (SGalleryActivity) getActivity();
        // Without an activity the bare layout is returned and no field is wired.
        if (activity == null) {
            return v;
        }

        ready = true;
        RelativeLayout laySlv = v.findViewById(R.id.slib_fragment_gallery_list);
        laySlv.addOnLayoutChangeListener(new LayoutChangeListener(this, 0));
        RelativeLayout layTitle = v.findViewById(R.id.lay_title);
        layTitle.setOnClickListener(new GalleryCloseClickListener(this, 0));
        layTitle.bringToFront();
        v.findViewById(R.id.sib_back).setOnClickListener(new GalleryClickListener(activity, 3));
        View sibDone = v.findViewById(R.id.sib_done);
        sibDone.setOnClickListener(new GalleryClickListener(activity, 4));
        // The done button appears only in multi-select mode: selectionMax 3 shows it, and
        // selectionMax 1 hides it.
        if (activity.selectionMax > 1) {
            sibDone.setVisibility(View.VISIBLE);
        } else {
            sibDone.setVisibility(View.GONE);
        }
        tvTitle = v.findViewById(R.id.stv_title);
        tvTitle.setOnClickListener(new GalleryCloseClickListener(this, 1));
        slv = v.findViewById(R.id.slv_folder);
        slv.setItemClickCallback(new FolderSelectListener(this));
        slv.setOnBlankClickListener(new GalleryCloseClickListener(this, 2));
        mb = v.findViewById(R.id.smv_photo);
        // Lets the activity read the multi-select result from this view in finishWithSelection.
        activity.mediaLibView = mb;
        List selectedPaths = activity.selectedPaths;
        // Column count, selection limit and orientation are set before initView so that it builds
        // with them.
        mb.columnCount = activity.gridNum;
        mb.maxSelect = activity.selectionMax;
        mb.vertical = true;
        mb.initView();
        ArrayList<Uri> selected = new ArrayList<>();
        // selectedPaths stays null when the activity got no extras. Otherwise each stored string
        // is parsed back into a Uri to restore the earlier selection.
        if (selectedPaths != null) {
            for (String it : (List<String>) selectedPaths) {
                Uri uri = Uri.parse(it);
                if (uri != null) {
                    selected.add(uri);
                }
            }
        }
        mb.setSelectedItems(selected);
        mb.setOnTouchListener(new GalleryTouchListener(this, 0));
        mb.setOnBlankClickListener(new GalleryCloseClickListener(this, 3));
        mb.setOnClickListener(new DispatchCallback(this, 5, activity));
        // Starts closed. Before the first layout slv's height is 0, so translationY 0 is not
        // greater than -0 and no slide runs.
        setFolderListOpen(false);
        return v;
    }

    /**
     * Keeps scrolling and the title arrow in step with the list. Scrolling is off while the list
     * is open. The arrow drawable sits on the left when LEFT_SIDE is true and on the right
     * otherwise.
     */
    public void setFolderListOpen(boolean isOpen) {
        folderListExpanded = isOpen;
        if (isOpen) {
            mb.setScrollEnabled(false);
            tvTitle.setCompoundDrawablesWithIntrinsicBounds(tvTitle.LEFT_SIDE ? R.drawable.img_pullup : 0, 0, tvTitle.LEFT_SIDE ? 0 : R.drawable.img_pullup, 0);
            // Slides in from fully hidden above its place; with a 600 px list that is translationY
            // -600 to 0.
            animateTranslation(-slv.getHeight(), 0.0f);
        } else {
            mb.setScrollEnabled(true);
            tvTitle.setCompoundDrawablesWithIntrinsicBounds(tvTitle.LEFT_SIDE ? R.drawable.img_pulldown : 0, 0, tvTitle.LEFT_SIDE ? 0 : R.drawable.img_pulldown, 0);
            // Skips the slide when the list is already fully hidden. With height 600, translationY
            // -600 skips it, while -200 animates, starting from 0 toward -600.
            if (slv.getTranslationY() > -slv.getHeight()) {
                animateTranslation(0.0f, -slv.getHeight());
            }
        }
    }

    /**
     * Replaces any running slide with one translationY animation on slv. The overshoot
     * interpolator with tension 1.8 carries the list past the end value before it settles, over
     * 300 ms. GalleryAnimatorListener receives the set's callbacks.
     */
    public void animateTranslation(float start, float end) {
        if (slideAnimator != null) {
            slideAnimator.cancel();
            slideAnimator = null;
        }
        slideAnimator = new AnimatorSet();
        ArrayList<Animator> list = new ArrayList<>();
        ObjectAnimator animator = new ObjectAnimator();
        animator.setTarget(slv);
        animator.setPropertyName("translationY");
        animator.setFloatValues(start, end);
        list.add(animator);
        slideAnimator.setInterpolator(new OvershootInterpolator(1.8f));
        slideAnimator.setDuration(300);
        slideAnimator.removeAllListeners();
        slideAnimator.addListener(new GalleryAnimatorListener(this));
        slideAnimator.playTogether(list);
        slideAnimator.start();
    }
}
