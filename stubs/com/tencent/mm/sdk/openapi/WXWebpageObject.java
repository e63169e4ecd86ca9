/*
 * Stand-in for the WeChat SDK: a web page shared in a message.
 */
package com.tencent.mm.sdk.openapi;

public class WXWebpageObject {

	public String webpageUrl;
}
