/*
 * Stand-in for the Umeng social SDK: what a service shares, its descriptor and the share text.
 */
package com.umeng.socialize.bean;

public class SocializeEntity {

	public final String descriptor;
	public String shareContent;

	public SocializeEntity(String descriptor) {
		this.descriptor = descriptor;
	}
}
