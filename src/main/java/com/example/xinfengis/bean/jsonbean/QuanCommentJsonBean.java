/*
 * Gson target for one comment on a post. Each of its eleven string fields is bound to a JSON key
 * by SerializedName. The class only stores values through getters and setters and does no
 * conversion, so dates and IDs stay as the text the server sent.
 */
package com.example.xinfengis.bean.jsonbean;

import com.google.gson.annotations.SerializedName;

/**
 * 说说的一条评论; replyId/replaySlid 为 "" 时没有回复对象
 */
public class QuanCommentJsonBean {
    @SerializedName("id")
    private String id;

    @SerializedName("content")
    private String content;

    /**
     * Kept as raw text; this class does no date parsing.
     */
    @SerializedName("createTime")
    private String createTime;

    @SerializedName("userId")
    private String userId;

    @SerializedName("userName")
    private String userName;

    @SerializedName("sl_id")
    private String sl_id;

    @SerializedName("photo")
    private String photo;

    /**
     * If a key is missing from the JSON, Gson leaves the field null rather than the empty string.
     */
    @SerializedName("replyId")
    private String replyId;

    @SerializedName("replaySlid")
    private String replaySlid;

    @SerializedName("replayName")
    private String replayName;

    /**
     * The key keeps its underscore, so the JSON must send msg_id exactly.
     */
    @SerializedName("msg_id")
    private String msg_id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getSl_id() {
        return sl_id;
    }

    public void setSl_id(String sl_id) {
        this.sl_id = sl_id;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getReplyId() {
        return replyId;
    }

    public void setReplyId(String replyId) {
        this.replyId = replyId;
    }

    public String getReplaySlid() {
        return replaySlid;
    }

    public void setReplaySlid(String replaySlid) {
        this.replaySlid = replaySlid;
    }

    public String getReplayName() {
        return replayName;
    }

    public void setReplayName(String replayName) {
        this.replayName = replayName;
    }

    public String getMsg_id() {
        return msg_id;
    }

    public void setMsg_id(String msg_id) {
        this.msg_id = msg_id;
    }
}
