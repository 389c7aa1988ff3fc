package com.velsadex.slib.activity;

import android.content.Context;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.core.PhotoPickerManager;

import i2.n0_2;

import java.util.WeakHashMap;

public class ImagePreviewFragment extends androidx.fragment.app.o_2 {

    public String imagePath;

    /** Returns the shared-element transition name for the given image path. */
    public static String transitionNameFor(Context context, String imagePath) {
        // Example: path "/x/a.jpg" gives the resource string followed by "_/x/a.jpg". A null path
        // gives the suffix "_null".
        return context.getString(com.velsadex.moonbook.R.string.s_transition_img_pkr_view) + "_" + imagePath;
    }

    @Override
    public final void w(Bundle savedInstanceState) {
        super.w(savedInstanceState);
        final BaseBundle args = this.j;
        if (args != null) {
            // imagePath stays null when there are no arguments.
            imagePath = args.getString("ipvf_img_file");
        }
        n0_2 transitions = new n0_2();
        transitions.N(new i2.c_2());
        transitions.N(new i2.g_2());
        transitions.N(new i2.e_2());
        transitions.P(350L);
        // The same transition set object is assigned to both k and l.
        g().k = transitions;
        g().l = transitions;
        g().o = true;
    }

    @Override
    public final View x(LayoutInflater inflater, ViewGroup container) {
        View v =  inflater.inflate(com.velsadex.moonbook.R.layout.slib_fragment_img_pkr_view, container, false);
        final View imageView = v.findViewById(com.velsadex.moonbook.R.id.slib_ipvf_iv_img);
        // Use the image path in the shared element name, so each image has a unique transition name.
        String transitionName = transitionNameFor(imageView.getContext(), imagePath);
        WeakHashMap viewMap = d0.l0_2.a;
        d0.l0_2.d_2.l(imageView, transitionName);
        final View exitButton = v.findViewById(com.velsadex.moonbook.R.id.slib_ipvf_iv_exit);
        exitButton.setOnClickListener(new FragmentExitClickListener(this, 0));
        return v;
    }

    @Override
    public final void H(View view) {
        final View imageView = view.findViewById(com.velsadex.moonbook.R.id.slib_ipvf_iv_img);
        final ImageView img = (ImageView)imageView;
        loadImage(img);
        // Registered after loadImage has started, so P runs on the first draw of the image view.
        imageView.getViewTreeObserver().addOnPreDrawListener(new ImagePreDrawListener(this, imageView));
        imageView.setOnClickListener(new FragmentExitClickListener(this, 1));
    }

    // Loads imagePath via Glide into the given ImageView.
    public final void loadImage(ImageView view) {
        // getFileUri runs before the null checks. With a null view or uri, no Glide work starts.
        final Uri uri = PhotoPickerManager.getInstance().getFileUri(imagePath);
        if (view == null || uri == null) return;

        l3.a_2 requestOptions = new l3.h_2();
        PhotoPickerManager.getInstance();
        final String cacheKey = PhotoPickerManager.getExifCacheKey(uri);
        // The request options carry a key derived from the uri through getExifCacheKey.
        final l3.h_2 keyedOptions = (l3.h_2)requestOptions.n(new o3.e_2(cacheKey));

        com.bumptech.glide.manager.r_2 glideStorage = com.bumptech.glide.c_2.b(j());
        // Resolves the request manager for this fragment, or the application one off the main thread.
        p3.l_2.c(j(), "You cannot start a load on a fragment before it is attached or after it is destroyed");
        com.bumptech.glide.q_2 requestManager;
        char[] chars = p3.n_2.a;
        if (Looper.myLooper() == Looper.getMainLooper() ? true : false) {
            if (h() != null) {
                glideStorage.f.a(h());
            }

            androidx.fragment.app.h0_2 fm = i();
            Context context = j();

            // The last argument is true only when Q exists, is attached to a window and is
            // VISIBLE, q() is true and r() is false.
            requestManager = glideStorage.g.a(context, com.bumptech.glide.c_2.a(context.getApplicationContext()),
                    Y, fm, q() && !r() && Q != null &&
                            Q.getWindowToken() != null  && Q.getVisibility() == View.VISIBLE);
        } else {
            // Off the main thread, the manager is bound to the application context instead of this
            // fragment.
            requestManager = glideStorage.b(j().getApplicationContext());
        }

        l3.a_2 request = requestManager.l(uri).a(keyedOptions);
        ((com.bumptech.glide.p_2) request.m(h3.j_2.b, Boolean.TRUE))
                .A(new GlideImageCallback(this, view))
                .y(view);
    }
}
