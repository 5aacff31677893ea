/*
 * Mutable holder for eleven string fields of one login result. It has only the implicit
 * no-argument constructor, so every field is null until its setter runs. Getters and setters pass
 * references straight through with no checks, so a value that is never set stays null and callers
 * must handle that. Field casing is mixed (userID but schoolid, schoolName but schoolip), and each
 * getter and setter name mirrors its field exactly.
 */
package com.example.xinfengis.bean.webservice;

/**
 * 登录接口(xflogin / login)返回的一行用户信息，由LoginInfoParse按<row>的子节点填充
 */
public class LoginInfo {

    private String userID;
    private String userName;
    private String userType;
    private String userRight;
    private String isbinding;
    private String settingview;
    private String navicolor;
    private String dataname;
    private String schoolid;
    private String schoolName;
    /**
     * Kept as a plain string; nothing here parses it or checks it as an address.
     */
    private String schoolip;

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

    public String getSchoolid() {
        return schoolid;
    }

    public void setSchoolid(String schoolid) {
        this.schoolid = schoolid;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getSchoolip() {
        return schoolip;
    }

    public void setSchoolip(String schoolip) {
        this.schoolip = schoolip;
    }
}
