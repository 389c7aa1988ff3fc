/*
 * Another empty WxEntryActivity subclass that inherits all of its behavior unchanged.
 */
package com.velsadex.moonbook.wxapi;

import app.wxlogin.WxEntryActivity;

public class WXPayEntryActivity extends WxEntryActivity {}
