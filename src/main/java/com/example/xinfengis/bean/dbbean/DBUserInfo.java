/*
 * Plain holder for a user's ID, name and image value. All three are set by the constructor and can
 * be changed afterwards through the setters.
 */
package com.example.xinfengis.bean.dbbean;

/**
 * 本地保存的聊天用户信息(表ISUSERINFO，见UserInfoDao)：用户ID、昵称、头像
 */
public class DBUserInfo {

    /**
     * No field is checked, so null values given to the constructor or the setters are kept as they
     * are.
     */
    private String userid;
    private String username;
    private String userimage;

    public DBUserInfo(String userid, String username, String userimage) {
        this.userid = userid;
        this.username = username;
        this.userimage = userimage;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUserimage() {
        return userimage;
    }

    public void setUserimage(String userimage) {
        this.userimage = userimage;
    }
}
