/*
 * Callbacks for the splash screen: one records a channel match, the other finishes the screen on
 * any activity result.
 */
package com.velsadex.slib.activity;

import android.content.Intent;

import shop.payment.AdPolicy;
import shop.payment.AdSplashController;
import shop.payment.BoolCallback;

public final class SplashCallback implements BoolCallback, ActivityResultHandler {
    public final SSplashActivity activity;

    public SplashCallback(SSplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(boolean channelMatch) {
        if (channelMatch) {
            // The flag is only ever set to true here; a false result leaves it unchanged.
            this.activity.channelMatched = true;
            AdSplashController adSplashController = AdSplashController.getInstance();
            if (!(adSplashController.adProvider == null || AdPolicy.shouldShowAd())) {
                adSplashController.adProvider.getClass();
            }
        }
    }

    @Override
    public void onResult(int resultCode, Intent data) {
        // Every result code, with or without data, closes the splash screen.
        this.activity.finish();
    }
}
