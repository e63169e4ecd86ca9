/*
 * Stand-in for the Umeng social SDK's Sina Weibo sign-in handler (see UMSsoHandler).
 */
package com.umeng.socialize.sso;

import com.umeng.socialize.controller.UMSsoHandler;

public class SinaSsoHandler extends UMSsoHandler {

	private static final int REQUEST_CODE = 0x51a;

	public SinaSsoHandler() {
		super(REQUEST_CODE);
	}
}
