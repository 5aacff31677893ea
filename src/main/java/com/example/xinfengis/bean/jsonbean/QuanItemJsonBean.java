/*
 * Gson target for one post as the server sends it. It holds scalar fields, a list of encoded image
 * strings, and nested lists of ZanEntityJsonBean and QuanCommentJsonBean objects, each bound by
 * SerializedName. Gson builds the nested lists from JSON arrays, and a missing array leaves its
 * list null rather than empty.
 */
package com.example.xinfengis.bean.jsonbean;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

/**
 * 圈子列表、用户圈子和详情中的一条说说; imgPaths 每项为 "路径@ispt@宽@ispt@高"
 */
public class QuanItemJsonBean {
    @SerializedName("id")
    private String id;

    @SerializedName("content")
    private String content;

    @SerializedName("createTime")
    private String createTime;

    /**
     * An int field, so a missing key gives 0.
     */
    @SerializedName("hits")
    private int hits;

    @SerializedName("cl_id")
    private String cl_id;

    /**
     * A missing key leaves false; the accessor names isiIsZan and setiIsZan are derived from this
     * field name.
     */
    @SerializedName("iIsZan")
    private boolean iIsZan;

    @SerializedName("userId")
    private String userId;

    @SerializedName("userName")
    private String userName;

    @SerializedName("sl_id")
    private String sl_id;

    @SerializedName("userPhoto")
    private String userPhoto;

    /**
     * Each entry still packs path, width and height into one string; this class does not split
     * them.
     */
    @SerializedName("imgPaths")
    private ArrayList<String> imgPaths;

    @SerializedName("zans")
    private ArrayList<ZanEntityJsonBean> zans;

    /**
     * The key must match "repliess" exactly, or the comment list stays null.
     */
    @SerializedName("repliess")
    private ArrayList<QuanCommentJsonBean> repliess;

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

    public int getHits() {
        return hits;
    }

    public void setHits(int hits) {
        this.hits = hits;
    }

    public String getCl_id() {
        return cl_id;
    }

    public void setCl_id(String cl_id) {
        this.cl_id = cl_id;
    }

    public boolean isiIsZan() {
        return iIsZan;
    }

    public void setiIsZan(boolean iIsZan) {
        this.iIsZan = iIsZan;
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

    public String getUserPhoto() {
        return userPhoto;
    }

    public void setUserPhoto(String userPhoto) {
        this.userPhoto = userPhoto;
    }

    /**
     * Returns the stored list itself, so a caller's changes show up in this bean.
     */
    public ArrayList<String> getImgPaths() {
        return imgPaths;
    }

    public void setImgPaths(ArrayList<String> imgPaths) {
        this.imgPaths = imgPaths;
    }

    public ArrayList<ZanEntityJsonBean> getZans() {
        return zans;
    }

    public void setZans(ArrayList<ZanEntityJsonBean> zans) {
        this.zans = zans;
    }

    public ArrayList<QuanCommentJsonBean> getRepliess() {
        return repliess;
    }

    public void setRepliess(ArrayList<QuanCommentJsonBean> repliess) {
        this.repliess = repliess;
    }
}
