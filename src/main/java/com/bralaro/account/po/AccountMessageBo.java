/*
 * Plain mapped bean for the accountMessage table, read and written by the ORM through its fields;
 * it carries data only and has no logic.
 */
package com.bralaro.account.po;

import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

/**
 * 平台消息 (one row of the account centre's message list). The id is the server's id and is set by
 * the code, so an update by id finds the row again. Type "1" is a message, "2" a notice, "3" a
 * level message; read is "0" or "1"; time and endTime are in seconds (endTime 0 = never ends).
 */
@Table("accountMessage")
public class AccountMessageBo {

	/**
	 * With BY_MYSELF the ORM takes the id as given rather than generating one, so it must be set
	 * before saving. Otherwise every unset row shares the default key 0.
	 */
	@PrimaryKey(AssignType.BY_MYSELF)
	private int id;

	/**
	 * The message id is kept as a string alongside the numeric key.
	 */
	private String messageId;

	private String title;

	private String content;

	private long time;

	private String type;

	private String read;

	private String createdAtStr;

	/**
	 * An int kept apart from the string type field.
	 */
	private int messageType;

	private String openType;

	private String openUrl;

	private long endTime;

	/**
	 * The ORM needs a no-argument constructor to build rows when reading.
	 */
	public AccountMessageBo() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getRead() {
		return read;
	}

	public void setRead(String read) {
		this.read = read;
	}

	public void setCreatedAtStr(String createdAtStr) {
		this.createdAtStr = createdAtStr;
	}

	public int getMessageType() {
		return messageType;
	}

	public void setMessageType(int messageType) {
		this.messageType = messageType;
	}

	public String getOpenType() {
		return openType;
	}

	public void setOpenType(String openType) {
		this.openType = openType;
	}

	public String getOpenUrl() {
		return openUrl;
	}

	public void setOpenUrl(String openUrl) {
		this.openUrl = openUrl;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}
}
