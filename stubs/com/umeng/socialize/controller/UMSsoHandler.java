/*
 * Stand-in for the Umeng social SDK's single-sign-on handler. The stand-in shares through the
 * platform's installed app, which signs in by itself, so no sign-in is started here and a result
 * coming back has nothing to hand over.
 */
package com.umeng.socialize.controller;

import android.content.Intent;

public abstract class UMSsoHandler {

	final int requestCode;

	protected UMSsoHandler(int requestCode) {
		this.requestCode = requestCode;
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
