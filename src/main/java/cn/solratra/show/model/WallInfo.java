package cn.solratra.show.model;

import java.io.Serializable;

/**
 * Stand-in for the ad network's wall description, handed to WallActivity as the extra "wallInfo":
 * the title the wall shows.
 */
public final class WallInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String title;

	public WallInfo(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}
}
