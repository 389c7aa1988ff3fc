package com.velsadex.moonbook;

import android.os.Bundle;

import app.net2.SettingsItemClickListener;

import com.velsadex.slib.activity.SActivityBase;
import com.velsadex.slib.widget.SRedDotTextView;

/**
 * Settings rows, each handled by SettingsClickListener (0 back, 1 rate, 2 rate in store, 3
 * authors' works, 4 FAQ, 5 donate, 6 filing link) or SettingsItemClickListener (the two server
 * lists). The FAQ and works rows carry the red dots 0x10000 and 0x20000.
 */
public class SettingsActivity extends SActivityBase {
    public static final int[] rowIds = {
            R.id.sib_set_back, R.id.lay_set_rate, R.id.lay_set_rate_store, R.id.lay_set_works,
            R.id.lay_set_faq, R.id.lay_set_donate, R.id.lay_set_icp
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hiddenViewId = R.id.lay_set_password_protect;
        setContentViewInternal(R.layout.activity_settings, R.id.lay_set_main, 0);
        for (int i = 0; i < rowIds.length; i++) {
            findViewById(rowIds[i]).setOnClickListener(new SettingsClickListener(this, i));
        }
        findViewById(R.id.lay_set_pvc_list).setOnClickListener(new SettingsItemClickListener(this, 0));
        findViewById(R.id.lay_set_sdk_list).setOnClickListener(new SettingsItemClickListener(this, 1));
        ((SRedDotTextView) findViewById(R.id.rdtv_set_works)).setContent(getString(R.string.set_works));
        ((SRedDotTextView) findViewById(R.id.rdtv_set_faq)).setContent(getString(R.string.slib_faq));
        resumeTasks.register(0x20000, 0, R.id.rdtv_set_works, null);
        resumeTasks.register(0x10000, 0, R.id.rdtv_set_faq, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeTasks.refresh();
    }
}
