/*
 * Root of the home page JSON: Gson fills upList from the "up" array and downList from the "down"
 * array. A key absent from the JSON leaves its list null.
 */
package com.example.xinfengis.bean.jsonbean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Describe: 首页Json封装的数据Bean
 */
public class HomePageJsonBean {

    @SerializedName("up")
    private ArrayList<UpListItemJsonBean> upList;

    @SerializedName("down")
    private ArrayList<DownListItemJsonBean> downList;

    public ArrayList<DownListItemJsonBean> getDownList() {
        return downList;
    }

    public void setDownList(ArrayList<DownListItemJsonBean> downList) {
        this.downList = downList;
    }

    public ArrayList<UpListItemJsonBean> getUpList() {
        return upList;
    }

    public void setUpList(ArrayList<UpListItemJsonBean> upList) {
        this.upList = upList;
    }
}
