/*
 * Drives the login screen: it asks one shared LoginModel for a district's school list or for a
 * login, and relays each model callback to the attached ILoginView. Loading indicators are shown
 * before a request and hidden when a callback reports a result. Every public method and callback
 * first checks isViewAttached, so no request starts and any result is dropped while no view is
 * attached. Both login overloads also pass mHXLoginCallBack, which reports success and failure and
 * asks the view to store push settings and the login result. Failure paths show whatever
 * mLoginModel.msg holds when the callback runs.
 */
package com.example.xinfengis.presenter;

import com.example.xinfengis.R;
import com.example.xinfengis.bean.chat.GroupUserPush;
import com.example.xinfengis.bean.login.LoginResultInfoBean;
import com.example.xinfengis.bean.webservice.LoginInfo;
import com.example.xinfengis.bean.webservice.School;
import com.example.xinfengis.model.ILoginModel;
import com.example.xinfengis.model.LoginModel;
import com.example.xinfengis.view.ILoginView;

import java.util.List;

public class LoginPresenter extends BasePresenter<ILoginView> {
	/**
	 * One model instance serves every request from this presenter, and the callbacks below read
	 * its msg field for their failure text.
	 */
	LoginModel mLoginModel = new LoginModel();

	/**
	 * Shows the school spinner before the request; mSchoolListCallBack hides it on both success
	 * and failure.
	 */
	public void initSchoolList(String districtID) {
		if (isViewAttached()) {
			getView().showSchoolLoading();
			mLoginModel.initSchoolList(districtID, mSchoolListCallBack);
		}
	}

	/**
	 * Login without a school. It uses mLoginWithoutSchoolCallBack, so a result matching several accounts ends
	 * as a plain message with no account choice.
	 */
	public void login(String userID, String password) {
		if (isViewAttached()) {
			getView().showLoading();
			mLoginModel
					.login(userID, password, mLoginWithoutSchoolCallBack, mHXLoginCallBack);
		}
	}

	/**
	 * Login with a chosen school. It uses mLoginWithSchoolCallBack, which lets the user pick among several
	 * matching accounts.
	 */
	public void login(String schoolID, String schoolName, String userID,
			String password) {
		if (isViewAttached()) {
			getView().showLoading();
			mLoginModel.login(schoolID, schoolName, userID, password,
					mLoginWithSchoolCallBack, mHXLoginCallBack);
		}
	}

	/**
	 * Result handler for the login without a school.
	 */
	ILoginModel.ILoginCallBack mLoginWithoutSchoolCallBack = new ILoginModel.ILoginCallBack() {

		@Override
		public void onProgress() {
			if (isViewAttached()) {
				getView().showLoading();
			}
		}

		@Override
		public void onLoginSuccess(LoginResultInfoBean loginResultInfo) {
			if (isViewAttached()) {
				getView().hideLoading();
				getView().loginSuccess(loginResultInfo);
			}
		}

		// Several accounts matched, but with no school there is no picker, so only the model's
		// message is shown; unlike onLoginFail, the view's loginFail() is not called.
		@Override
		public void onLoginFailBecauseManyPeople(List<LoginInfo> loginInfo,
				LoginResultInfoBean resultInfo) {
			if (isViewAttached()) {
				getView().hideLoading();
				getView().showMsg(mLoginModel.msg);
			}
		}

		@Override
		public void onLoginFail() {
			if (isViewAttached()) {
				getView().hideLoading();
				getView().showMsg(mLoginModel.msg);
				getView().loginFail();
			}
		}
	};
	ILoginModel.ILoginCallBack mLoginWithSchoolCallBack = new ILoginModel.ILoginCallBack() {

		@Override
		public void onProgress() {
			if (isViewAttached()) {
				getView().showLoading();
			}
		}

		@Override
		public void onLoginSuccess(LoginResultInfoBean loginResultInfo) {
			if (isViewAttached()) {
				getView().hideLoading();
				getView().loginSuccess(loginResultInfo);
			}
		}

		// Hands the matching accounts and the partial result to the view so the user can choose
		// one of them.
		@Override
		public void onLoginFailBecauseManyPeople(List<LoginInfo> loginInfo,
				LoginResultInfoBean resultInfo) {
			if (isViewAttached()) {
				getView().hideLoading();
				getView().showUserSelectView(loginInfo, resultInfo);
			}
		}

		@Override
		public void onLoginFail() {
			if (isViewAttached()) {
				getView().hideLoading();
				getView().showMsg(mLoginModel.msg);
				getView().loginFail();
			}
		}
	};
	/**
	 * Second callback passed with both login overloads. Its two save callbacks only forward data
	 * to the view and leave the loading indicator as it is.
	 */
	ILoginModel.IHXLoginCallBack mHXLoginCallBack = new ILoginModel.IHXLoginCallBack() {
		@Override
		public void onProgress() {
			if (isViewAttached()) {
				getView().showLoading();
			}
		}

		@Override
		public void onLoginSuccess(LoginResultInfoBean loginResultInfo) {
			if (isViewAttached()) {
				getView().hideLoading();
				getView().loginSuccess(loginResultInfo);
			}
		}

		@Override
		public void onLoginFail() {
			if (isViewAttached()) {
				getView().hideLoading();
				getView().showMsg(mLoginModel.msg);
				getView().loginFail();
			}
		}

		@Override
		public void onSavePushInfo(List<GroupUserPush> pushList) {
			if (isViewAttached()) {
				getView().savePushInfo(pushList);
			}
		}

		@Override
		public void onSaveData(LoginResultInfoBean loginInfo) {
			if (isViewAttached()) {
				getView().saveLoginInfo(loginInfo);
			}
		}
	};
	ILoginModel.ISchoolListCallBack mSchoolListCallBack = new ILoginModel.ISchoolListCallBack() {

		@Override
		public void onShowSchoolList(List<School> schoolList) {
			if (isViewAttached()) {
				getView().hideSchoolLoading();
				getView().showSchoolList(schoolList);
			}
		}

		// Failure shows a fixed string resource rather than mLoginModel.msg.
		@Override
		public void onGetSchoolListFail() {
			if (isViewAttached()) {
				getView().hideSchoolLoading();
				getView().showMsg(R.string.toast_noschool);
			}
		}
	};
}
