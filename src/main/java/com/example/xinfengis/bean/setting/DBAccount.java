/*
 * Holds one saved account as eleven strings, all set together by the only constructor and
 * changeable later through the setters. Nothing here validates, trims or encodes any value, so the
 * getters return exactly what was passed, including null. There is no no-argument constructor, so
 * every instance must be built with all eleven values known up front.
 */
package com.example.xinfengis.bean.setting;

/**
 * 本地保存的已登录账号(表ACCOUNT，见AccountDao)，账号管理页用来切换账号
 */
public class DBAccount {

    private String localHuanxinID;
    private String userID;
    private String schoolID;
    /**
     * Stored as given; this class neither encodes nor checks the password.
     */
    private String userPassword;
    private String schoolName;
    private String userName;
    private String userHead;
    private String phoneNo;
    private String userType;
    private String loginStyle;
    /**
     * Free-form extra value; this class gives it no meaning.
     */
    private String ext;

    /**
     * All parameters are Strings in a fixed order, so swapping two neighbours (for example userID
     * and schoolID) still compiles and silently stores the wrong value. Match this order at every
     * call site.
     */
    public DBAccount(String localHuanxinID, String userID, String schoolID, String userPassword,
                     String schoolName, String userName, String userHead, String phoneNo,
                     String userType, String loginStyle, String ext) {
        this.localHuanxinID = localHuanxinID;
        this.userID = userID;
        this.schoolID = schoolID;
        this.userPassword = userPassword;
        this.schoolName = schoolName;
        this.userName = userName;
        this.userHead = userHead;
        this.phoneNo = phoneNo;
        this.userType = userType;
        this.loginStyle = loginStyle;
        this.ext = ext;
    }

    public String getLocalHuanxinID() {
        return localHuanxinID;
    }

    public void setLocalHuanxinID(String localHuanxinID) {
        this.localHuanxinID = localHuanxinID;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getSchoolID() {
        return schoolID;
    }

    public void setSchoolID(String schoolID) {
        this.schoolID = schoolID;
    }

    public String getUserPassword() {
        return userPassword;
    }

    public void setUserPassword(String userPassword) {
        this.userPassword = userPassword;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserHead() {
        return userHead;
    }

    public void setUserHead(String userHead) {
        this.userHead = userHead;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getLoginStyle() {
        return loginStyle;
    }

    public void setLoginStyle(String loginStyle) {
        this.loginStyle = loginStyle;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }
}
