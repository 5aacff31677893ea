/*
 * Plain serializable holder for one circle user's ID, display name and avatar path. Fields start
 * null and the setters store values without checks.
 */
package com.example.xinfengis.bean.quan;

import java.io.Serializable;

/**
 * 圈子用户: userId 形如 "学校ID_用户ID" (含 "F" 为家长)
 */
public class QuanUser implements Serializable {
	/**
	 * Kept fixed so instances serialized earlier still deserialize; changing it makes those stored
	 * forms unreadable.
	 */
	private static final long serialVersionUID = 1L;
	private String userId;
	private String userName;
	private String headPath;

	public QuanUser() {
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getHeadPath() {
		return headPath;
	}

	public void setHeadPath(String headPath) {
		this.headPath = headPath;
	}
}
