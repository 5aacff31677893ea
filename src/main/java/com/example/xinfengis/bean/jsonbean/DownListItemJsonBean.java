/*
 * Holds one grid item of the home page's lower list as decoded by Gson. Each field is bound
 * through @SerializedName to a JSON key that differs from its Java name. HomePageJsonBean collects
 * these items under its "down" key.
 */
package com.example.xinfengis.bean.jsonbean;

import com.google.gson.annotations.SerializedName;

/**
 * Describe: 首页Main界面List的DownList(gridView)子item的Json数据
 */
public class DownListItemJsonBean {

    /**
     * Filled from the JSON key "iconName", not "title".
     */
    @SerializedName("iconName")
    private String title;

    @SerializedName("newContent")
    private String content;

    @SerializedName("newDateStr")
    private String lastTime;

    @SerializedName("iconPath")
    private String imagePath;

    /**
     * Read from "linkStr" and kept as an unparsed string.
     */
    @SerializedName("linkStr")
    private String viewName;

    @SerializedName("param")
    private String params;

    /**
     * Gson maps the "isnew" boolean here, and a missing key leaves it false.
     */
    @SerializedName("isnew")
    private boolean isNew;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLastTime() {
        return lastTime;
    }

    public void setLastTime(String lastTime) {
        this.lastTime = lastTime;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getViewName() {
        return viewName;
    }

    public void setViewName(String viewName) {
        this.viewName = viewName;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean aNew) {
        isNew = aNew;
    }

}
