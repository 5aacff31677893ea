/*
 * Holds one comment with a Date send time and QuanUser sender and recipient, unlike the
 * string-only QuanCommentJsonBean. Values are filled through the setters after the empty
 * constructor.
 */
package com.example.xinfengis.bean.quan;

import java.util.Date;

/**
 * 一条评论: toUser 为 null 时是直接评论说说, 否则是回复 toUser
 */
public class QuanComment {
	private String id;
	private String content;
	private Date sendTime;
	private String talkId;
	private QuanUser sendUser;
	/**
	 * The empty constructor leaves toUser null, so a comment stays direct until setToUser gives it
	 * a recipient.
	 */
	private QuanUser toUser;

	public QuanComment() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Date getSendTime() {
		return sendTime;
	}

	public void setSendTime(Date sendTime) {
		this.sendTime = sendTime;
	}

	public String getTalkId() {
		return talkId;
	}

	public void setTalkId(String talkId) {
		this.talkId = talkId;
	}

	public QuanUser getSendUser() {
		return sendUser;
	}

	public void setSendUser(QuanUser sendUser) {
		this.sendUser = sendUser;
	}

	public QuanUser getToUser() {
		return toUser;
	}

	public void setToUser(QuanUser toUser) {
		this.toUser = toUser;
	}
}
