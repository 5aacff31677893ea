/*
 * Declares the login contract: two login overloads, one with a user id and password and one with
 * an explicitly chosen school, each reporting through two callbacks. ILoginCallBack covers the
 * web-service outcome, including several matching accounts, while IHXLoginCallBack covers the
 * chat-service step and asks the caller to persist login data and group push settings.
 */
package com.example.xinfengis.model;

import com.example.xinfengis.bean.chat.GroupUserPush;
import com.example.xinfengis.bean.login.LoginResultInfoBean;
import com.example.xinfengis.bean.webservice.LoginInfo;
import com.example.xinfengis.bean.webservice.School;

import java.util.List;

public interface ILoginModel extends IBaseModel {

	public interface ISchoolListCallBack {
		void onShowSchoolList(List<School> list);

		void onGetSchoolListFail();
	}

	public interface ILoginCallBack {
		void onLoginSuccess(LoginResultInfoBean mLoginResultInfoBean);

		/**
		 * Receives every matching account so the caller can let the user choose one, plus a bean
		 * with whatever login data was already known.
		 */
		void onLoginFailBecauseManyPeople(List<LoginInfo> loginInfos,
				LoginResultInfoBean mLoginResultInfoBean);

		void onLoginFail();

		void onProgress();
	}

	public interface IHXLoginCallBack {
		void onLoginSuccess(LoginResultInfoBean mLoginResultInfoBean);

		void onLoginFail();

		void onProgress();

		void onSaveData(LoginResultInfoBean mLoginResultInfoBean);

		void onSavePushInfo(List<GroupUserPush> pushList);
	}

	/**
	 * 从教育服务平台官网登录的登录接口 UseID:年级,班级代码+学号,教职工4位编号
	 */
	public void login(String UserID, String password,
			ILoginCallBack mLoginCallBack, IHXLoginCallBack mHXLoginCallBack);

	/**
	 * 手动选择地区登录的登录接口
	 * 
	 * @param schoolID
	 *            学校id
	 * @param schoolName
	 *            学校名称
	 * @param UserID
	 *            :年级,班级代码+学号,教职工4位编号
	 * @param password
	 *            学生默认密码 教职工默认密码
	 */
	public void login(String schoolID, String schoolName, String UserID,
			String password, ILoginCallBack mLoginCallBack,
			IHXLoginCallBack mHXLoginCallBack);
}
