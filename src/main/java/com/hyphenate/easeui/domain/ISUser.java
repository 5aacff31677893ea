/*
 * Holds one contact's chat ID, name, avatar, school and phone, and gives ISContactAdapter the
 * initial letter it groups the list by.
 */
package com.hyphenate.easeui.domain;

import com.example.xinfengis.utils.tool.ISStringUtil;

/**
 * 通讯录中的好友：环信ID、姓名、头像、学校和电话
 */
public class ISUser {
	private String huanxinID;
	private String userName;
	private String userImg;
	private String schoolName;
	private String userPhone;

	public String getHuanxinID() {
		return huanxinID;
	}

	public void setHuanxinID(String huanxinID) {
		this.huanxinID = huanxinID;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserImg() {
		return userImg;
	}

	public void setUserImg(String userImg) {
		this.userImg = userImg;
	}

	public String getSchoolName() {
		return schoolName;
	}

	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}

	public String getUserPhone() {
		return userPhone;
	}

	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}

	/**
	 * 姓名的首字母(A-Z)，其他为"#"
	 */
	public String getInitialLetter() {
		// The value comes from userName on every call, so after setUserName the adapter gets the
		// new letter once notifyDataSetChanged rebuilds its sections. ISContactAdapter compares
		// these letters with equals across neighbouring users.
		return ISStringUtil.getLetter(userName);
	}
}
