/*
 * Gson target for one list entry whose JSON keys differ from its Java field names. Only getters
 * exist, so values come only from parsing.
 */
package com.example.xinfengis.bean.jsonbean;

import com.google.gson.annotations.SerializedName;

/**
 * Describe: 首页Main界面List的UpList子item的Json数据（图标、名称和跳转的页面）
 */
public class UpListItemJsonBean {

    /**
     * iconName fills title, iconPath fills imagePath, linkStr fills viewName and param fills
     * params. Renaming a field keeps parsing working, but changing a key breaks it.
     */
    @SerializedName("iconName")
    private String title;

    @SerializedName("iconPath")
    private String imagePath;

    @SerializedName("linkStr")
    private String viewName;

    @SerializedName("param")
    private String params;

    public String getTitle() {
        return title;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getViewName() {
        return viewName;
    }

    public String getParams() {
        return params;
    }
}
