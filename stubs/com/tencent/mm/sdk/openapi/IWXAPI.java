/*
 * Stand-in for the WeChat SDK's API handle: registers the app and hands messages to the WeChat app.
 */
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {

	/** Returns false when WeChat is not installed. */
	boolean registerApp(String appId);

	/** Returns false when the message could not be handed to WeChat. */
	boolean sendReq(SendMessageToWX.Req req);
}
