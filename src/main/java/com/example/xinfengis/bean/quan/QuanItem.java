/*
 * Holds one post in app form: a Date time, a QuanUser sender, and lists of ImageBean, ZanEntity
 * and QuanComment objects instead of the raw string fields of QuanItemJsonBean. After the empty
 * constructor, every field is null, 0 or false until its setter runs. The list getters return the
 * stored lists themselves.
 */
package com.example.xinfengis.bean.quan;

import java.util.ArrayList;
import java.util.Date;

/**
 * 一条说说: 内容(HTML), 时间, 发送人, 图片, 赞与评论
 */
public class QuanItem {
	private String id;
	private String content;
	private Date time;
	private int hits;
	private String cl_id;
	/**
	 * Defaults to false until setiIsZan is called.
	 */
	private boolean iIsZan;
	private QuanUser sendUser;
	/**
	 * Uses the ImageBean list type that GridAdapter takes, which shows at most nine entries and a
	 * blank cell when there are exactly four.
	 */
	private ArrayList<ImageBean> imagePaths;
	private ArrayList<ZanEntity> prasses;
	private ArrayList<QuanComment> comments;

	public QuanItem() {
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

	public Date getTime() {
		return time;
	}

	public void setTime(Date time) {
		this.time = time;
	}

	public int getHits() {
		return hits;
	}

	public void setHits(int hits) {
		this.hits = hits;
	}

	public String getCl_id() {
		return cl_id;
	}

	public void setCl_id(String cl_id) {
		this.cl_id = cl_id;
	}

	public boolean isiIsZan() {
		return iIsZan;
	}

	public void setiIsZan(boolean iIsZan) {
		this.iIsZan = iIsZan;
	}

	public QuanUser getSendUser() {
		return sendUser;
	}

	public void setSendUser(QuanUser sendUser) {
		this.sendUser = sendUser;
	}

	public ArrayList<ImageBean> getImagePaths() {
		return imagePaths;
	}

	public void setImagePaths(ArrayList<ImageBean> imagePaths) {
		this.imagePaths = imagePaths;
	}

	public ArrayList<ZanEntity> getPrasses() {
		return prasses;
	}

	public void setPrasses(ArrayList<ZanEntity> prasses) {
		this.prasses = prasses;
	}

	public ArrayList<QuanComment> getComments() {
		return comments;
	}

	public void setComments(ArrayList<QuanComment> comments) {
		this.comments = comments;
	}
}
