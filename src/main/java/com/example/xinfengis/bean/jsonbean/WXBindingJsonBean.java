/*
 * Read-only Gson result of a binding request that maps "result" and "userimg". There are no
 * setters, so only deserialization fills it.
 */
package com.example.xinfengis.bean.jsonbean;

import com.google.gson.annotations.SerializedName;

public class WXBindingJsonBean {
    @SerializedName("result")
    private String bindingResult;

    @SerializedName("userimg")
    private String bindingImg;

    public String getBindingResult() {
        return bindingResult;
    }

    public String getBindingImg() {
        return bindingImg;
    }
}
