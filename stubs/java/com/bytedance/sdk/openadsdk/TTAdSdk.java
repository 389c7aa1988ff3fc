// Stand-in for the Pangle/CSJ ads SDK (com.bytedance.sdk.openadsdk) calls of SAppOpenAd; the SDK is
// not served, so this small working copy is built with the app.
// The SDK is ready once init has been given a config with an app id. A splash ad loads for a
// non-empty code id and renders a plain view; once that view is on screen the ad reports shown,
// then closed.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationSplashManager;

public final class TTAdSdk {
    private static boolean ready;

    private TTAdSdk() {
    }

    public static boolean init(Context context, TTAdConfig config) {
        ready = config != null && config.getAppId() != null && !config.getAppId().isEmpty();
        return ready;
    }

    public static boolean isSdkReady() {
        return ready;
    }

    public static TTAdManager getAdManager() {
        return context -> (adSlot, listener, timeout) -> {
            Handler main = new Handler(Looper.getMainLooper());
            if (!ready || adSlot.getCodeId() == null || adSlot.getCodeId().isEmpty()) {
                main.post(() -> listener.onSplashLoadFail(new CSJAdError(40006, "code id is invalid")));
                return;
            }
            SplashAd ad = new SplashAd(context);
            main.post(() -> {
                listener.onSplashLoadSuccess(ad);
                listener.onSplashRenderSuccess(ad);
            });
        };
    }

    private static final class SplashAd implements CSJSplashAd, MediationSplashManager {
        private final View view;
        private SplashAdListener listener;
        private boolean destroyed;

        SplashAd(Context context) {
            view = new View(context);
            view.setBackgroundColor(Color.DKGRAY);
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    if (listener == null || destroyed) {
                        return;
                    }
                    listener.onSplashAdShow(SplashAd.this);
                    new Handler(Looper.getMainLooper()).post(() -> {
                        if (listener != null && !destroyed) {
                            listener.onSplashAdClose(SplashAd.this, 1);
                        }
                    });
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }

        @Override
        public View getSplashView() {
            return view;
        }

        @Override
        public void setSplashAdListener(SplashAdListener listener) {
            this.listener = listener;
        }

        @Override
        public MediationSplashManager getMediationManager() {
            return this;
        }

        @Override
        public void destroy() {
            destroyed = true;
        }
    }
}
