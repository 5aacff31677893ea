/*
 * Gson target for a circle list response. The "result" array becomes a list of QuanItemJsonBean,
 * and the "message" object is decoded into the same item type.
 */
package com.example.xinfengis.bean.jsonbean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Describe:圈子列表
 */

public class QuanListJaonBean {
    //{"result":[{}],"message":{"messageid":"收到的信息ID","message":"未读信息条数","userimg":"被通知用户的微信号"}}

    @SerializedName("result")
    private ArrayList<QuanItemJsonBean> result;

    /**
     * Decoded as a single object, not an array, even though it shares the item type used by
     * result.
     */
    @SerializedName("message")
    private QuanItemJsonBean message;

    public ArrayList<QuanItemJsonBean> getResult() {
        return result;
    }

    public void setResult(ArrayList<QuanItemJsonBean> result) {
        this.result = result;
    }

    public QuanItemJsonBean getMessage() {
        return message;
    }

    public void setMessage(QuanItemJsonBean message) {
        this.message = message;
    }
}
