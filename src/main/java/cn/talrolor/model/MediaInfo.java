/*
 * Describes one media entry for display or playback: name, URL, path, size, icon, file and music
 * tags such as title, artist, album, genre and singer. Each field starts with a default, and most
 * setters keep that default or the previous value when given null or an out-of-range number.
 * Getters return the stored values unchanged.
 */
package cn.talrolor.model;

import android.graphics.drawable.Drawable;

import java.io.File;

public final class MediaInfo {
	private String name = "";
	// 播放地址
	private String url;
	// 显示模式
	private int viewMode = 1;
	// 源Path
	private String path = "/";
	// 图标类型
	private int kind = 0;
	private Drawable icon = null;
	// 文件大小
	private long size = 0;
	private File file = null;
	// 内容摘要
	private String summary = "";
	// mime识别
	private String mimeType = "unknow";
	// 音乐标题
	private String title = "";
	// 歌手
	private String artist = "unknow";
	// 专辑
	private String album = "";
	// 风格
	private String genre = "unknow";
	// 演唱者
	private String singer = "未知歌手";
	// 播放位置
	private int position = 0;
	// 优先级
	private int priority = 1;
	// 是否选中
	private boolean selected;

	public final int getKind() {
		return kind;
	}

	public final void setKind(int kind) {
		this.kind = kind;
	}

	public final void setSize(long size) {
		// A size of 0 or below leaves the previous value, so once size is positive it can only
		// change to another positive value.
		if (size > 0) {
			this.size = size;
		}
	}
	
	public final void setIcon(Drawable icon) {
		this.icon = icon;
	}
	
	public final void setFile(File file) {
		this.file = file;
	}
	
	public final void setTitle(String title) {
		if (title != null) {
			this.title = title;
		}
	}
	
	public final void setSelected(boolean selected) {
		this.selected = selected;
	}

	public final void setPosition(int position) {
		// Negative positions are dropped, so position stays at 0 or above from its default of 0.
		if (position >= 0) {
			this.position = position;
		}
	}
	
	/**
	 * Unlike the other tag setters, this one takes null as given and replaces the default
	 * "unknow"; setUrl likewise stores null.
	 */
	public final void setArtist(String artist) {
		this.artist = artist;
	}
	
	public final boolean getSelected() {
		return this.selected;
	}
	
	public final String getArtist() {
		return artist;
	}

	public final void setPriority(int priority) {
		this.priority = priority;
	}
	
	public final void setAlbum(String album) {
		if (album != null) {
			this.album = album;
		}
	}

	public final String getName() {
		return name;
	}
	
	public final void setName(String name) {
		if (name != null) {
			this.name = name;
		}
	}

	public final Drawable getIcon() {
		return this.icon;
	}
	
	// 播放地址
	public final void setUrl(String url) {
		this.url = url;
	}

	public final void setPath(String path) {
		if (path != null) {
			this.path = path;
		}
	}

	public final File getFile() {
		return file;
	}
	
	public final void setSinger(String singer) {
		if (singer != null) {
			this.singer = singer;
		}
	}
	
	// 基路径与源路径共用同一字段
	public final String getBasePath() {
		return path;
	}
	
	public final void setBasePath(String basePath) {
		if (basePath != null) {
			this.path = basePath;
		}
	}
	
	// 文件大小
	public final long getSize() {
		return this.size;
	}
	
	public final void setGenre(String genre) {
		if (genre != null) {
			this.genre = genre;
		}
	}

	public final String getPath() {
		return this.path;
	}

	public final String getGenre() {
		return genre;
	}
	
	public final String getUrl() {
		return url;
	}
}
