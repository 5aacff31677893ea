/*
 * Gson target for a registration reply. Only message has a getter; success is parsed but not
 * exposed.
 */
package com.example.xinfengis.bean.jsonbean;

import com.google.gson.annotations.SerializedName;

/**
 * 环信账号注册接口(init.json)的返回：{"success":true,"message":"环信ID@ispt@环信密码"}
 */
public class HXRegisterJsonBean {
    @SerializedName("success")
    private boolean success;

    @SerializedName("message")
    private String message;

    public String getMessage() {
        return message;
    }
}
