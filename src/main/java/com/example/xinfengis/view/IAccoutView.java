/*
 * Account screen callbacks to start login, report success, failure or success that still needs an
 * SMS login, and signal that logout is done.
 */
package com.example.xinfengis.view;

import com.example.xinfengis.bean.login.LoginResultInfoBean;

public interface IAccoutView extends IBaseView {

    void login();

    void loginSuccess(LoginResultInfoBean loginResultInfoBean);

    void loginFail();

    void loginSuccessAndNeedSmsLogin(LoginResultInfoBean loginResultInfoBean);

    void logoutFinish();
}
