/*
 * Checked exception with no message or cause; only a no-argument constructor exists.
 */
package cn.solratra.show.common;

public final class ShowApiException extends Exception {
	
	public ShowApiException() {
		super();
	}

}
