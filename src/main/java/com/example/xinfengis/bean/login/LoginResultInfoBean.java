/*
 * Mutable holder for seventeen string values about the logged-in user, the school and the chat
 * account. PayVIPActivity reads getUserID and getSchoolID from it when it stores a completed
 * purchase in the config preferences.
 */
package com.example.xinfengis.bean.login;

/**
 * 登录结果：当前用户、学校与聊天账号的信息（见 ISApplication.getLoginInfo）。
 */
public class LoginResultInfoBean {

    /**
     * Every field is a String, null until its setter runs, and no setter checks or converts its
     * value.
     */
    private String schoolID;
    private String schoolName;
    private String userID;
    private String userName;
    private String phone;
    private String password;
    private String userType;
    private String userRight;
    private String schoolip;
    /**
     * Flags such as isbinding are kept as strings, so callers compare text rather than booleans.
     */
    private String isbinding;
    private String settingview;
    private String navicolor;
    private String dataname;
    private String huanxinID;
    private String huanxinPwd;
    private String userImage;
    private String huanxinName;

    /**
     * Stored under yesvip_schoolid by PayVIPActivity after a successful payment.
     */
    public String getSchoolID() {
        return schoolID;
    }

    public void setSchoolID(String schoolID) {
        this.schoolID = schoolID;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    /**
     * Stored under yesvip_userid by PayVIPActivity after a successful payment.
     */
    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getUserRight() {
        return userRight;
    }

    public void setUserRight(String userRight) {
        this.userRight = userRight;
    }

    public String getSchoolip() {
        return schoolip;
    }

    public void setSchoolip(String schoolip) {
        this.schoolip = schoolip;
    }

    public String getIsbinding() {
        return isbinding;
    }

    public void setIsbinding(String isbinding) {
        this.isbinding = isbinding;
    }

    public String getSettingview() {
        return settingview;
    }

    public void setSettingview(String settingview) {
        this.settingview = settingview;
    }

    public String getNavicolor() {
        return navicolor;
    }

    public void setNavicolor(String navicolor) {
        this.navicolor = navicolor;
    }

    public String getDataname() {
        return dataname;
    }

    public void setDataname(String dataname) {
        this.dataname = dataname;
    }

    public String getHuanxinID() {
        return huanxinID;
    }

    public void setHuanxinID(String huanxinID) {
        this.huanxinID = huanxinID;
    }

    public void setHuanxinPwd(String huanxinPwd) {
        this.huanxinPwd = huanxinPwd;
    }

    public String getUserImage() {
        return userImage;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }

    public String getHuanxinName() {
        return huanxinName;
    }

    public void setHuanxinName(String huanxinName) {
        this.huanxinName = huanxinName;
    }
}
