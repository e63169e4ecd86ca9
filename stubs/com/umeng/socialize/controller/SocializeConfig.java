/*
 * Stand-in for the Umeng social SDK's service settings: the sign-in handlers and the platforms set up.
 */
package com.umeng.socialize.controller;

import android.content.Context;

public class SocializeConfig {

	private UMSsoHandler ssoHandler;

	public void setSsoHandler(UMSsoHandler handler) {
		ssoHandler = handler;
	}

	/** The handler whose sign-in the request code belongs to, or null. */
	public UMSsoHandler getSsoHandler(int requestCode) {
		return ssoHandler != null && ssoHandler.requestCode == requestCode ? ssoHandler : null;
	}

	/**
	 * The app sends to WeChat through the WeChat stand-in itself, and this service shares to Sina
	 * only, so there is nothing to set up here.
	 */
	public void supportWXPlatform(Context context, String appId, String url) {
	}
}
