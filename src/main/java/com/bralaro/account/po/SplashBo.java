/*
 * Mapped row for the splash table with explicit column names. It only carries data: every field
 * has a setter, but only the id has a getter.
 */
package com.bralaro.account.po;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

/**
 * 闪屏图片 (one splash picture from /splash). The id is the server's id. pictureUrl is the local
 * file (<files>/download/<name>), httpPictureUrl the address it was downloaded from; startedAt and
 * endedAt are in seconds; status 0 marks an entry the server no longer sends.
 */
@Table("splash")
public class SplashBo {

	/**
	 * The server's id, set by the code, so a picture sent again is stored under the same key.
	 */
	@PrimaryKey(AssignType.BY_MYSELF)
	@Column("id")
	private int id;

	@Column("title")
	private String title;

	/**
	 * A local path, set separately from the remote address below.
	 */
	@Column("pictureUrl")
	private String pictureUrl;

	@Column("httpPictureUrl")
	private String httpPictureUrl;

	@Column("startedAt")
	private long startedAt;

	@Column("endedAt")
	private long endedAt;

	/**
	 * An unset int is also 0, the value that marks an entry as no longer sent, so live rows need
	 * status set explicitly.
	 */
	@Column("status")
	private int status;

	/**
	 * The ORM needs a no-argument constructor to build rows when reading.
	 */
	public SplashBo() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setPictureUrl(String pictureUrl) {
		this.pictureUrl = pictureUrl;
	}

	public void setHttpPictureUrl(String httpPictureUrl) {
		this.httpPictureUrl = httpPictureUrl;
	}

	public void setStartedAt(long startedAt) {
		this.startedAt = startedAt;
	}

	public void setEndedAt(long endedAt) {
		this.endedAt = endedAt;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
