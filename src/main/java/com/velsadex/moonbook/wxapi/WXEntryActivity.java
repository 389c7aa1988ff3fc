/*
 * Empty subclass that exposes WxEntryActivity's behavior under this package and name.
 */
package com.velsadex.moonbook.wxapi;

import app.wxlogin.WxEntryActivity;

public class WXEntryActivity extends WxEntryActivity {}
