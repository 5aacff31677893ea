// Stand-in for xUtils 2's com.lidroid.xutils.http.RequestParams (not on Maven Central):
// query-string parameters (added to the URL) and form body parameters (sent url-encoded), in order.
package com.lidroid.xutils.http;

import java.util.ArrayList;
import java.util.List;

public class RequestParams {

    public final List<String[]> queryStringParams = new ArrayList<String[]>();
    public final List<String[]> bodyParams = new ArrayList<String[]>();

    public void addQueryStringParameter(String name, String value) {
        queryStringParams.add(new String[]{name, value});
    }

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new String[]{name, value});
    }
}
