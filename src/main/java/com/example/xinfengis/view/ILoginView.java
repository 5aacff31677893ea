/*
 * Login screen callbacks to store login and push data, report success or failure, offer a user
 * choice from a LoginInfo list, show schools and go back. Login and school lookups each have their
 * own loading indicator.
 */
package com.example.xinfengis.view;

import com.example.xinfengis.bean.chat.GroupUserPush;
import com.example.xinfengis.bean.login.LoginResultInfoBean;
import com.example.xinfengis.bean.webservice.LoginInfo;
import com.example.xinfengis.bean.webservice.School;

import java.util.List;

public interface ILoginView extends IBaseView{

    void saveLoginInfo(LoginResultInfoBean bean);

    void savePushInfo(List<GroupUserPush> list);

    void loginSuccess(LoginResultInfoBean bean);

    void showUserSelectView(List<LoginInfo> list, LoginResultInfoBean otherBean);

    void loginFail();

    void showMsg(int resId);

    void showMsg(String msg);

    void showSchoolList(List<School> list);

    void back();

    void showLoading();

    /**
     * Same signature as the IBaseView method, so one body serves both.
     */
    void hideLoading();

    void showSchoolLoading();

    void hideSchoolLoading();
}
