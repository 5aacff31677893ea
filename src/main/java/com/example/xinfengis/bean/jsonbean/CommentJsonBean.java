/*
 * Gson target for a reply with a boolean flag and a comment ID. The SerializedName values fix the
 * JSON keys, so renaming a field does not change parsing.
 */
package com.example.xinfengis.bean.jsonbean;

import com.google.gson.annotations.SerializedName;

/**
 * 发表评论的回复: {"flag","commentID"}
 */
public class CommentJsonBean {
    /**
     * If the key is missing, flag stays false, the Java default.
     */
    @SerializedName("flag")
    private boolean flag;

    @SerializedName("commentID")
    private String commentID;

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public String getCommentID() {
        return commentID;
    }

    public void setCommentID(String commentID) {
        this.commentID = commentID;
    }
}
