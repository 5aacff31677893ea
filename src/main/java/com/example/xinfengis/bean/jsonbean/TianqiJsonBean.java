/*
 * Gson target with two string fields read by their names from the JSON, exposed only through
 * getters.
 */
package com.example.xinfengis.bean.jsonbean;

/**
 * Describe: 首页天气接口getWeather.json返回的Json数据（天气类型和温度）
 */
public class TianqiJsonBean {

    private String type;

    private String wendu;

    public String getType() {
        return type;
    }

    public String getWendu() {
        return wendu;
    }
}
