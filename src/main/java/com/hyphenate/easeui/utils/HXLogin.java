/*
 * Declares one method, loginHx, taking nothing and returning nothing, for implementers.
 */
package com.hyphenate.easeui.utils;

//环信登录接口
public interface HXLogin {
    void loginHx();
}
