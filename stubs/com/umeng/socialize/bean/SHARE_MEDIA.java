/*
 * Stand-in for the Umeng social SDK: the platforms shared to, each with its app's package.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	SINA("com.sina.weibo");

	public final String packageName;

	SHARE_MEDIA(String packageName) {
		this.packageName = packageName;
	}
}
