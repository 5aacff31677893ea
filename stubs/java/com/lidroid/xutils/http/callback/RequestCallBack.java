// Stand-in for xUtils 2's com.lidroid.xutils.http.callback.RequestCallBack (not on Maven Central):
// the callbacks HttpUtils.send calls on the main looper.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {

    /** progress; HttpUtils calls it once, when the reply has been read */
    public void onLoading(long total, long current, boolean isUploading) {
    }

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);
}
