/*
 * Launch activity built entirely on SplashBaseActivity; the annotation silences the custom-splash
 * lint check.
 */
package com.velsadex.moonbook;

import android.annotation.SuppressLint;

import com.velsadex.slib.activity.SplashBaseActivity;

@SuppressLint("CustomSplashScreen")
public class LaunchActivity extends SplashBaseActivity {
}
