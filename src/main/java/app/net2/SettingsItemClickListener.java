/*
 * A click handler for settings rows that opens one of two privacy lists in an in-app browser
 * dialog, chosen by the type given at construction. Both URLs are built from the server base URL
 * and a page query, followed by the app's info parameters. Each click builds a new BrowserFactory
 * and a new LocalImageLoader.
 */
package app.net2;

import android.view.View;

import com.velsadex.moonbook.SettingsActivity;
import com.velsadex.slib.activity.STermsOfUseActivity;

import app.core.LocalImageLoader;
import app.dialog.BaseDonateDialog;
import app.dialog.BrowserFactory;
import app.settings.AppInfoUtils;
import text.IntegerText;

public final class SettingsItemClickListener implements View.OnClickListener {
    public final SettingsActivity activity;
    /**
     * 0 selects the personal-information collection list. Any other value selects the third-party
     * sharing list.
     */
    public final int type;

    public SettingsItemClickListener(SettingsActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Only 0 is matched exactly. The default branch takes every other value, including
        // negatives.
        switch (this.type) {
            case 0:
                BaseDonateDialog.showFragment(
                        this.activity,
                        new BrowserFactory(
                                "个人信息收集清单",
                                IntegerText.builderOfBoth(AppInfoUtils.getServerUrl(this.activity), "groups/web?page=pvclist").append(STermsOfUseActivity.buildInfoParams(this.activity)).toString(),
                                new LocalImageLoader()));
                return;
            default:
                BaseDonateDialog.showFragment(
                        this.activity,
                        new BrowserFactory(
                                "第三方信息共享清单",
                                IntegerText.builderOfBoth(AppInfoUtils.getServerUrl(this.activity), "groups/web?page=sdkss").append(STermsOfUseActivity.buildInfoParams(this.activity)).toString(),
                                new LocalImageLoader()));
                return;
        }
    }
}
