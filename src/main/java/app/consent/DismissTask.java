package app.consent;

import com.velsadex.slib.activity.SActivityBase;

public final class DismissTask {
    public final ConsentManager manager;
    public final boolean reload;
    public final SActivityBase activity;

    public DismissTask(ConsentManager manager, boolean reload, SActivityBase activity) {
        this.manager = manager;
        this.reload = reload;
        this.activity = activity;
    }

    /**
     * Acts only when built with reload set; otherwise dismissal changes nothing.
     */
    public final void dismiss() {
        // Handle dismissal by reloading form.
        if (reload) {
            // Ads are turned off before the reload when the loader reports 3.
            if (manager.loader.a() == 3)
                manager.canRequestAds = false;
            // Passes true again, so the next form's callback is also built to reload.
            manager.loadForm(activity, true);
        }
    }
}
