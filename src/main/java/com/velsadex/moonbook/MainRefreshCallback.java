/*
 * Answers a result by posting a GuideStepRunnable with code 0 for the held MainActivity through a
 * new SMainHandler. The result and data are ignored, so every outcome makes the same post.
 */
package com.velsadex.moonbook;

import app.core.ResultCallback;
import app.tabs.GuideStepRunnable;
import com.velsadex.slib.core.SMainHandler;

public final class MainRefreshCallback implements ResultCallback {
    public final MainActivity activity;

    public MainRefreshCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int result, Object data) {
        new SMainHandler().post(new GuideStepRunnable(this.activity, 0));
    }
}
