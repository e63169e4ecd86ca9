/*
 * Holds one remote peer: display name, nickname, head type, imei, send and receive states, speed
 * mode and a connection flag. setSpeedMode also derives the speed text, and equals matches peers
 * by imei with a name fallback. toJson and toString give two different text forms: toJson carries
 * lianjieFlag, and toString carries imgPath.
 */
package cn.talrolor.model;

import cn.solratra.base.util.StringUtils;

public final class PeerInfo {
	private String name;
	private String imgPath;
	/**
	 * Only setSpeedMode writes this field, so it stays null until a mode of 0 or 1 is set.
	 */
	private String speedText;
	private int headType;
	private String imei;
	private String sourceLabel;
	private int speedMode;
	private int sendState;
	private int recvState;
	private String thumbnail;
	private String nickname;
	private int lianjieFlag;
	
	public final int getLianjieFlag() {
		return lianjieFlag;
	}
	
	public final void setLianjieFlag(int lianjieFlag) {
		this.lianjieFlag = lianjieFlag;
	}
	
	public final void setNickname(String nickname) {
		this.nickname = nickname;
	}
	
	public final String getNickname() {
		return this.nickname;
	}

	public final void setRecvState(int recvState) {
		this.recvState = recvState;
	}

	public final void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public final String getThumbnail() {
		return thumbnail;
	}

	public final void setSendState(int sendState) {
		this.sendState = sendState;
	}

	public final void setSourceLabel(String sourceLabel) {
		this.sourceLabel = sourceLabel;
	}

	public final int getRecvState() {
		return recvState;
	}

	public final void setSpeedMode(int speedMode) {
		this.speedMode = speedMode;
		// Mode 0 yields "传输速度 1M/S" and mode 1 yields "传输速度 5M/S"; any other mode is stored but
		// leaves the previous speed text in place.
		if (speedMode == 0) {
			this.speedText = "传输速度 " + 1 + "M/S";
		} else if (speedMode == 1) {
			this.speedText = "传输速度 " + 5 + "M/S";
		}
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final int getSpeedMode() {
		return speedMode;
	}

	public final int getSendState() {
		return sendState;
	}

	public final void setHeadType(int headType) {
		this.headType = headType;
	}

	public final void setImei(String imei) {
		this.imei = imei;
	}

	/**
	 * The same instance or an equal imei counts as equal. When the imeis differ or the own imei was
	 * never set, an empty own imei falls back to comparing names, and a non-empty one means not equal.
	 */
	@Override
	public final boolean equals(Object obj) {
		if (this != obj) {
			if (obj == null) {
				return false;
			}
			PeerInfo other = (PeerInfo) obj;
			// For example, imeis "A" and "B" make two peers unequal even when their names match;
			// name is read only when this peer has no imei.
			if (imei == null || !imei.equals(other.imei)) {
				// 没有imei时按名称比较
				if (!StringUtils.isEmpty(imei)) {
					return false;
				} else if (!name.equals(other.name)) {
					return false;
				}
			}
	
		}
		return true;
	}

	public final String getSourceLabel() {
		return sourceLabel;
	}

	public final String getName() {
		return name;
	}

	public final String getImgPath() {
		return imgPath;
	}
	
	public final String getSpeedText() {
		return speedText;
	}
	
	public final int getHeadType() {
		return headType;
	}

	public final String getImei() {
		return imei;
	}
	
	/**
	 * json格式字符串
	 */
	public final String toJson() {
		// Writes name, headType, imei and lianjieFlag with = between each key and value; nickname,
		// the states and the speed fields are left out.
		return "{\"name\"=\"" + name + "\",\"headType\"=" +
						headType + ",\"imei\"=\"" + imei + "\",\"lianjieFlag\"="+lianjieFlag+"}";
	}
	
	@Override
	public final String toString() {
		return "{\"name\"=\"" + name + "\",\"imgPath\"=\"" + imgPath +
				"\",\"headType\"=" + headType + ",\"imei\"=\"" + imei + "\"}";
	}
	
}
