/*
 * Shared login status codes, from -1 for failure to 3 for several matching people, plus a generic
 * progress, success and fail callback for models.
 */
package com.example.xinfengis.model;

public interface IBaseModel {

    // 状态为普通未登录
    public final int STATUS_NORMAL = 0;
    // 状态为正在验证登录
    public final int STATUS_VERIFY_ING = 1;
    // 状态为登录成功
    public final int STATUS_SUCCESS = 2;
    // 状态为因获取到多人信息而失败(需要展示列表让其选择之后再去登录)
    public final int STATUS_SUCCESS_MANY_PERSON = 3;
    // 状态为登录失败
    public final int STATUS_FAIL = -1;

    public interface IBaseCallBack {
        void onProgress();

        void onSuccess();

        void onFail();
    }

}
