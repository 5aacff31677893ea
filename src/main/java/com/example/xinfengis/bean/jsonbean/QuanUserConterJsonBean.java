/*
 * Gson target for one user's circle page: a name, a photo path, two counts and a list of that
 * user's circle entries. Each key maps through @SerializedName to a field of the same name.
 */
package com.example.xinfengis.bean.jsonbean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class QuanUserConterJsonBean {
    //"username": 用户名,
    //                "talkcount": 发言数,
    //                "photo": 头像路径,
    //                "zancount": 点赞数,
    //                "messagelist": [{圈子列表内容}
    //                ]

    @SerializedName("username")
    private String username;

    /**
     * Decoded as an int, so Gson rejects a non-numeric value for this key with a
     * JsonSyntaxException.
     */
    @SerializedName("talkcount")
    private int talkcount;

    @SerializedName("photo")
    private String photo;

    /**
     * Like talkcount this is an int, and if the key is absent from the JSON it stays 0.
     */
    @SerializedName("zancount")
    private int zancount;

    /**
     * Holds the same item type as QuanListJaonBean's result list, and stays null if the key is
     * missing.
     */
    @SerializedName("messagelist")
    private ArrayList<QuanItemJsonBean> messagelist;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getTalkcount() {
        return talkcount;
    }

    public void setTalkcount(int talkcount) {
        this.talkcount = talkcount;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public int getZancount() {
        return zancount;
    }

    public void setZancount(int zancount) {
        this.zancount = zancount;
    }

    public ArrayList<QuanItemJsonBean> getMessagelist() {
        return messagelist;
    }

    public void setMessagelist(ArrayList<QuanItemJsonBean> messagelist) {
        this.messagelist = messagelist;
    }
}
