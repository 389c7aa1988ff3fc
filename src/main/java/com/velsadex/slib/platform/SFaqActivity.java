/*
 * Turns two custom URI schemes clicked in the FAQ browser page into system actions instead of
 * loading them. A settings: link is dispatched on its host to open the app detail page, the
 * notification page, an auto-start manager screen, or the general Settings screen. A mailto: link
 * starts an e-mail composer that carries the app's short name and version. Both schemes return
 * true, while a null URI or any other scheme returns false.
 */
package com.velsadex.slib.platform;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.widget.Toast;

import app.settings.AppInfoUtils;
import app.util.SettingsLauncher;

import com.velsadex.moonbook.R;
import com.velsadex.slib.activity.SBrowserActivity;

public class SFaqActivity extends SBrowserActivity {
    /**
     * A settings: link whose host is null opens nothing but still returns true, so it is swallowed
     * rather than loaded.
     */
    @Override
    public final boolean shouldOverrideUrl(Uri uri) {
        if (uri == null) {
            return false;
        }
        final String SCHEME_SETTINGS = "settings";
        final String SCHEME_MAILTO = "mailto";
        String scheme = uri.getScheme();
        if (SCHEME_SETTINGS.equals(scheme)) {
            String host = uri.getHost();
            if (host != null) {
                switch (host) {
                    case "detail":
                        SettingsLauncher.openDetailSettings(this);
                        break;
                    case "notification":
                        SettingsLauncher.openNotificationSettings(this);
                        break;
                    case "autostart":
                        // The message is read up front so it can be shown if no row of the table
                        // below can be started.
                        String dialogText = getString(R.string.slib_faq_cannot_open_settings_auto);
                        // Each row pairs a package name with a fully qualified activity class.
                        // Some packages appear twice with different classes, so a second class is
                        // still tried when the first is absent.
                        String[][] infos = {
                                {"com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"},
                                {"com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"},
                                {"com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity"},
                                {"com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"},
                                {"com.coloros.safecenter", "com.coloros.safecenter.startupapp.StartupAppListActivity"},
                                {"com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"},
                                {"com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity"},
                                {"com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.BgStartUpManager"},
                                {"com.asus.mobilemanager", "com.asus.mobilemanager.entry.FunctionActivity"},
                                {"com.samsung.android.lool", "com.samsung.android.sm.ui.battery.BatteryActivity"},
                        };
                        // Try each vendor's auto-start manager until one opens
                        boolean opened = false;
                        for (String[] info : infos) {
                            try {
                                Intent intent = new Intent();
                                // An explicit component targets that exact activity. If it is
                                // missing, startActivity throws (for example
                                // ActivityNotFoundException), the catch swallows it and the loop
                                // tries the next row.
                                intent.setComponent(new ComponentName(info[0], info[1]));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                // The first successful start ends the search, so at most one
                                // screen opens.
                                opened = true;
                                break;
                            } catch (Exception ignored) {
                            }
                        }
                        // The toast appears only when every row failed and the string resource is
                        // non-empty.
                        if (!opened && dialogText != null && !dialogText.isEmpty()) {
                            Toast.makeText(this, dialogText, Toast.LENGTH_LONG).show();
                        }
                        break;
                    default:
                        // A failure to open general Settings is caught, so the method still
                        // returns true below.
                        try {
                            Intent intent = new Intent();
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setAction(Settings.ACTION_SETTINGS);
                            startActivity(intent);
                        } catch (Exception e) {
                            e.getMessage();
                        }
                        break;
                }
            }
            // Returned even when nothing could be opened, so a settings: link is never loaded as a
            // page.
            return true;
        } else if (SCHEME_MAILTO.equals(scheme)) {
            // Builds text in the form "[X 2.1]" from the manifest meta-data value X and version
            // name 2.1. It goes into the body text, while the subject extra is set to an empty
            // string.
            String subject = "[" + AppInfoUtils.getMetaDataString(this, "slightfun.SHORT") + " " + AppInfoUtils.getVersionName(this) + "]";
            try {
                if (SCHEME_MAILTO.equals(uri.getScheme())) {
                    // ACTION_SENDTO with the original mailto URI keeps the address the link
                    // carries and lets e-mail apps respond to it.
                    Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                    intent.putExtra(Intent.EXTRA_SUBJECT, "");
                    if (subject != null) {
                        intent.putExtra(Intent.EXTRA_TEXT, subject);
                    }
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            } catch (Exception e) {
                // Reached when startActivity throws, for example when no app handles the mailto
                // intent, so the user sees a short toast instead of a crash.
                Toast.makeText(this, getString(R.string.slib_faq_email_app_unavailable), Toast.LENGTH_SHORT).show();
            }
            return true;
        }
        // Any other scheme, such as http or https, is left to the caller.
        return false;
    }
}
