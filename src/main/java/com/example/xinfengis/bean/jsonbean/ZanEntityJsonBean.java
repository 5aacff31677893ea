/*
 * Gson target for one entry in a post's zans list. It has seven string fields bound to JSON keys
 * by SerializedName, with getters and setters and no conversion.
 */
package com.example.xinfengis.bean.jsonbean;

import com.google.gson.annotations.SerializedName;

/**
 * 说说的一次点赞
 */
public class ZanEntityJsonBean {
    @SerializedName("id")
    private String id;

    /**
     * The key here is msgid without an underscore, unlike msg_id in QuanCommentJsonBean.
     */
    @SerializedName("msgid")
    private String msgid;

    @SerializedName("sl_id")
    private String sl_id;

    /**
     * Gson keys are case-sensitive, so this lowercase userid does not match the userId key used by
     * the comment and post beans.
     */
    @SerializedName("userid")
    private String userid;

    @SerializedName("username")
    private String username;

    @SerializedName("usericon")
    private String usericon;

    /**
     * Kept as raw text; nothing here parses it as a time.
     */
    @SerializedName("ctm")
    private String ctm;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMsgid() {
        return msgid;
    }

    public void setMsgid(String msgid) {
        this.msgid = msgid;
    }

    public String getSl_id() {
        return sl_id;
    }

    public void setSl_id(String sl_id) {
        this.sl_id = sl_id;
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

    public String getUsericon() {
        return usericon;
    }

    public void setUsericon(String usericon) {
        this.usericon = usericon;
    }

    public String getCtm() {
        return ctm;
    }

    public void setCtm(String ctm) {
        this.ctm = ctm;
    }
}
