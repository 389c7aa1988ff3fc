/*
 * Full-screen preview of one image that plays a shared-element transition in and out. onCreate
 * reads the path from the arguments and postpones the enter transition; onCreateView tags the
 * image view with a per-path transition name and wires the exit button. onViewCreated starts the
 * Glide load and registers a one-shot pre-draw listener that releases the transition. Both the
 * exit button and a tap on the image pop the parent fragment manager's back stack.
 */
package com.velsadex.slib.activity;

import android.content.Context;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Bundle;
import android.transition.TransitionSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import app.core.PhotoPickerManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;

public class ImagePreviewFragment extends Fragment {

    /**
     * Path from the ipvf_img_file argument; null when the fragment has no arguments.
     */
    public String imagePath;

    /** Returns the shared-element transition name for the given image path. */
    public static String transitionNameFor(Context context, String imagePath) {
        // Resource string plus an underscore plus the path; a null path gives the text null
        // through string concatenation. The opening view must carry the same name for the shared
        // element to match.
        return context.getString(com.velsadex.moonbook.R.string.s_transition_img_pkr_view) + "_" + imagePath;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final BaseBundle args = getArguments();
        if (args != null) {
            imagePath = args.getString("ipvf_img_file");
        }
        TransitionSet transitions = new TransitionSet();
        transitions.addTransition(new android.transition.ChangeBounds());
        transitions.addTransition(new android.transition.ChangeTransform());
        transitions.addTransition(new android.transition.ChangeImageTransform());
        transitions.setDuration(350L);
        // The same transition set object serves the shared-element enter and return.
        setSharedElementEnterTransition(transitions);
        setSharedElementReturnTransition(transitions);
        // Held until ImagePreDrawListener or a failed Glide load calls
        // startPostponedEnterTransition.
        postponeEnterTransition();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v =  inflater.inflate(com.velsadex.moonbook.R.layout.slib_fragment_img_pkr_view, container, false);
        final View imageView = v.findViewById(com.velsadex.moonbook.R.id.slib_ipvf_iv_img);
        // Use the image path in the shared element name, so each image has a unique transition name.
        String transitionName = transitionNameFor(imageView.getContext(), imagePath);
        ViewCompat.setTransitionName(imageView, transitionName);
        final View exitButton = v.findViewById(com.velsadex.moonbook.R.id.slib_ipvf_iv_exit);
        exitButton.setOnClickListener(new FragmentExitClickListener(this, 0));
        return v;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        final View imageView = view.findViewById(com.velsadex.moonbook.R.id.slib_ipvf_iv_img);
        final ImageView img = (ImageView)imageView;
        refreshImage(img);
        // Registered after refreshImage has started, so the postponed transition starts on the
        // first draw of the image view.
        imageView.getViewTreeObserver().addOnPreDrawListener(new ImagePreDrawListener(this, imageView));
        imageView.setOnClickListener(new FragmentExitClickListener(this, 1));
    }

    // Loads imagePath via Glide into the given ImageView.
    public final void refreshImage(ImageView view) {
        final Uri uri = PhotoPickerManager.getInstance().getFileUri(imagePath);
        // With no view or no URI nothing is loaded, and releasing the postponed transition is left
        // to the pre-draw listener.
        if (view == null || uri == null) return;

        RequestOptions requestOptions = new RequestOptions();
        PhotoPickerManager.getInstance();
        final String cacheKey = PhotoPickerManager.getExifCacheKey(uri);
        // The key from getExifCacheKey becomes the Glide signature, so a change in that key makes
        // Glide treat the same URI as a new cache entry.
        final RequestOptions keyedOptions = requestOptions.signature(new ObjectKey(cacheKey));

        // The request manager follows this fragment's lifecycle.
        Glide.with(this).load(uri).apply(keyedOptions)
                .set(GifOptions.DISABLE_ANIMATION, Boolean.TRUE)
                .listener(new GlideImageCallback(this, view))
                .into(view);
    }
}
