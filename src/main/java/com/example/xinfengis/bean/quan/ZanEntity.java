/*
 * Plain holder for one like: its own ID, the post ID it belongs to, when it happened and who gave
 * it. All fields start null until set.
 */
package com.example.xinfengis.bean.quan;

import java.util.Date;

/**
 * 一次点赞: 赞的id, 说说id(msgid), 时间与点赞的用户
 */
public class ZanEntity {
	private String id;
	private String msgid;
	private Date zanTime;
	/**
	 * Holds the liker as a QuanUser reference rather than copying its fields.
	 */
	private QuanUser zanUser;

	public ZanEntity() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMsgid() {
		return msgid;
	}

	public void setMsgid(String msgid) {
		this.msgid = msgid;
	}

	public Date getZanTime() {
		return zanTime;
	}

	public void setZanTime(Date zanTime) {
		this.zanTime = zanTime;
	}

	public QuanUser getZanUser() {
		return zanUser;
	}

	public void setZanUser(QuanUser zanUser) {
		this.zanUser = zanUser;
	}
}
