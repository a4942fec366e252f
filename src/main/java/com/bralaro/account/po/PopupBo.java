/*
 * Mapped row for the popup table. Every field carries an explicit @Column name, so renaming a Java
 * field does not rename its column. The class has no behaviour beyond getters and setters.
 */
package com.bralaro.account.po;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

/**
 * 弹窗活动 (one popup ad or scroll-bar announcement from /splash/popup, /splash/roll or event 20008).
 * The id is the server's id. started_at and ended_at are in seconds (0 = no limit), onlineTime in
 * minutes, frequency in seconds; the recharge bounds are kept as the strings the server sent.
 * accountType: 0 everyone, 1 registered users, 2 guests.
 */
@Table("popup")
public class PopupBo {

	/**
	 * The server's id, set by the code, so a popup the server sends again maps to the same stored
	 * key.
	 */
	@PrimaryKey(AssignType.BY_MYSELF)
	@Column("id")
	private int id;

	@Column("type")
	private String type;

	@Column("title")
	private String title;

	@Column("content")
	private String content;

	@Column("pictureUrl")
	private String pictureUrl;

	@Column("url")
	private String url;

	@Column("openType")
	private String openType;

	/**
	 * Because both bounds are strings, anything comparing them with an amount must parse them
	 * first.
	 */
	@Column("rechargeMax")
	private String rechargeMax;

	@Column("rechargeMin")
	private String rechargeMin;

	/**
	 * 0 is also the default of an int that was never set, so a row without accountType counts as
	 * everyone.
	 */
	@Column("accountType")
	private int accountType;

	/**
	 * In seconds, so 600 means ten minutes.
	 */
	@Column("frequency")
	private int frequency;

	/**
	 * In minutes, so 30 means half an hour.
	 */
	@Column("onlineTime")
	private int onlineTime;

	@Column("maxLevel")
	private int maxLevel;

	@Column("minLevel")
	private int minLevel;

	/**
	 * The underscored names are the same in field and column, which is why the accessors are
	 * getStarted_at and setStarted_at.
	 */
	@Column("started_at")
	private long started_at;

	@Column("ended_at")
	private long ended_at;

	@Column("status")
	private int status;

	/**
	 * The ORM needs a no-argument constructor to build rows when reading.
	 */
	public PopupBo() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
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

	public String getPictureUrl() {
		return pictureUrl;
	}

	public void setPictureUrl(String pictureUrl) {
		this.pictureUrl = pictureUrl;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getOpenType() {
		return openType;
	}

	public void setOpenType(String openType) {
		this.openType = openType;
	}

	public String getRechargeMax() {
		return rechargeMax;
	}

	public void setRechargeMax(String rechargeMax) {
		this.rechargeMax = rechargeMax;
	}

	public String getRechargeMin() {
		return rechargeMin;
	}

	public void setRechargeMin(String rechargeMin) {
		this.rechargeMin = rechargeMin;
	}

	public void setAccountType(int accountType) {
		this.accountType = accountType;
	}

	public int getFrequency() {
		return frequency;
	}

	public void setFrequency(int frequency) {
		this.frequency = frequency;
	}

	public int getOnlineTime() {
		return onlineTime;
	}

	public void setOnlineTime(int onlineTime) {
		this.onlineTime = onlineTime;
	}

	public int getMaxLevel() {
		return maxLevel;
	}

	public void setMaxLevel(int maxLevel) {
		this.maxLevel = maxLevel;
	}

	public int getMinLevel() {
		return minLevel;
	}

	public void setMinLevel(int minLevel) {
		this.minLevel = minLevel;
	}

	public long getStarted_at() {
		return started_at;
	}

	public void setStarted_at(long started_at) {
		this.started_at = started_at;
	}

	public long getEnded_at() {
		return ended_at;
	}

	public void setEnded_at(long ended_at) {
		this.ended_at = ended_at;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
