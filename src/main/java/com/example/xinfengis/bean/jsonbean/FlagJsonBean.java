/*
 * Gson target for a reply carrying a boolean flag and a result string, bound by SerializedName
 * keys.
 */
package com.example.xinfengis.bean.jsonbean;

import com.google.gson.annotations.SerializedName;

/**
 * 只带结果标志的回复: {"flag","result"}
 */
public class FlagJsonBean {
    @SerializedName("flag")
    private boolean flag;

    /**
     * result stays null when the key is absent from the JSON.
     */
    @SerializedName("result")
    private String result;

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
