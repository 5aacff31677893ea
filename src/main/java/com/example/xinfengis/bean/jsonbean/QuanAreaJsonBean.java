/*
 * Gson target for one circle area, mapping the JSON keys clName and clId onto two string fields
 * with getters and setters.
 */
package com.example.xinfengis.bean.jsonbean;

import com.google.gson.annotations.SerializedName;

/**
 * 圈子区域: {"clName","clId"}, clId 为 "-1" 表示全部
 */
public class QuanAreaJsonBean {
    @SerializedName("clName")
    private String clName;

    /**
     * Held as a String, so the "-1" value is text rather than a number.
     */
    @SerializedName("clId")
    private String clId;

    public String getClName() {
        return clName;
    }

    public void setClName(String clName) {
        this.clName = clName;
    }

    public String getClId() {
        return clId;
    }

    public void setClId(String clId) {
        this.clId = clId;
    }
}
