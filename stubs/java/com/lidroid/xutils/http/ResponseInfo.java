// Stand-in for xUtils 2's com.lidroid.xutils.http.ResponseInfo (not on Maven Central): the reply body.
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {

    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
