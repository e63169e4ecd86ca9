/*
 * Carries one file transfer record: sender and receiver names, file name, path, length, progress,
 * direction, state flags and a source id. FileLogDao fills it from the log table and writes it
 * back, mapping rowId to the table id. getPercent derives a percentage text from progress and
 * fileLength, and toJson and toString render different subsets of the fields as text. The setters
 * and getters store and return values with no checks.
 */
package cn.talrolor.model;

import java.io.File;
import java.io.Serializable;

public final class FileTransfer implements Serializable {

	private String sendUsername;
	private String receUsername;
	private String remark;
	private String fileName;
	private long fileLength;
	/**
	 * percent is assigned only inside getPercent, so toString prints null for it until getPercent
	 * has been called at least once.
	 */
	private String percent;
	private int progress;
	private String filePath;
	private String sourceId;
	private boolean checked;
	private boolean finished;
	private boolean receiving;
	private boolean sending;
	private int headType;
	private int fileType;
	private int direction;
	private String fromImei;
	/**
	 * Holds the table's id column when the object comes from FileLogDao; otherwise it stays 0
	 * unless setRowId is called.
	 */
	private int rowId;
	private long time;
	private File file;

	public final void setRowId(int rowId) {
		this.rowId = rowId;
	}

	public final void setTime(long time) {
		this.time = time;
	}

	public final void setFile(File file) {
		this.file = file;
	}

	public final void setFromImei(String fromImei) {
		this.fromImei = fromImei;
	}

	public final void setSending(boolean sending) {
		this.sending = sending;
	}

	public final boolean getSending() {
		return sending;
	}

	public final void setHeadType(int headType) {
		this.headType = headType;
	}

	public final void setFileLength(long fileLength) {
		this.fileLength = fileLength;
	}

	public final void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public final void setReceiving(boolean receiving) {
		this.receiving = receiving;
	}

	public final boolean getReceiving() {
		return receiving;
	}

	public final int getRowId() {
		return rowId;
	}

	public final void setFileType(int fileType) {
		this.fileType = fileType;
	}

	public final void setSendUsername(String sendUsername) {
		this.sendUsername = sendUsername;
	}

	public final void setChecked(boolean checked) {
		this.checked = checked;
	}

	public final long getTime() {
		return time;
	}

	public final void setProgress(int progress) {
		this.progress = progress;
	}

	public final void setReceUsername(String receUsername) {
		this.receUsername = receUsername;
	}

	public final void setFinished(boolean finished) {
		this.finished = finished;
	}

	public final String getFromImei() {
		return fromImei;
	}

	public final void setDirection(int direction) {
		this.direction = direction;
	}

	public final void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public final int getHeadType() {
		return headType;
	}

	public final void setSourceId(String sourceId) {
		this.sourceId = sourceId;
	}

	public final int getFileType() {
		return fileType;
	}

	public final String getPercent() {
		// Multiplying by 100.0 makes the division run in double, and the cast truncates the
		// result. Progress 512 of 2048 gives 25.0, so "25%", and progress 2047 gives 99.95, still
		// "99%". When fileLength is 0, a positive progress gives an infinite quotient that the
		// cast turns into Integer.MAX_VALUE, and progress 0 gives NaN, which becomes 0.
		int percentValue = (int) (((progress * 100.0) / fileLength));
		this.percent = percentValue + "%";
		return percent;
	}

	public final int getProgress() {
		return progress;
	}

	public final String getFileName() {
		return fileName;
	}

	public final long getFileLength() {
		return fileLength;
	}

	public final String getSendUsername() {
		return sendUsername;
	}

	public final String getReceUsername() {
		return receUsername;
	}

	public final File getFile() {
		return file;
	}

	public final boolean getChecked() {
		return this.checked;
	}

	public final boolean getFinished() {
		return this.finished;
	}

	public final String getFilePath() {
		return this.filePath;
	}

	public final int getDirection() {
		return direction;
	}

	public final String getSourceId() {
		return sourceId;
	}

	/**
	 * json格式
	 */
	public final String toJson() {
		// Writes only fileName, fileLength, headType, fileType, time and sourceId, each key
		// followed by = and its value, with strings in double quotes and numbers bare.
		return "{\"fileName\"=\"" + fileName + "\",\"fileLength\"=" + fileLength
				+ ",\"headType\"=" + headType + ",\"fileType\"=" + fileType +
				",\"time\"=" + time + ",\"sourceId\"=\"" + sourceId +"\"}";
	}
	
	@Override
	public final String toString() {
		// Joins sendUsername through finished with commas in field order and ends with }; fields
		// outside this run, such as direction, time and sourceId, are left out.
		StringBuilder sb = new StringBuilder();
		sb.append(sendUsername);
		sb.append(",");
		sb.append(receUsername);
		sb.append(",");
		sb.append(remark);
		sb.append(",");
		sb.append(fileName);
		sb.append(",");
		sb.append(fileLength);
		sb.append(",");
		sb.append(percent);
		sb.append(",");
		sb.append(progress);
		sb.append(",");
		sb.append(filePath);
		sb.append(",");
		sb.append(checked);
		sb.append(",");
		sb.append(finished);
		sb.append("}");
		return sb.toString();
	}

}
