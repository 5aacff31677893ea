// Stand-in for xUtils 2's com.lidroid.xutils.HttpUtils (not on Maven Central): a plain HTTP request over
// HttpURLConnection on a background thread; the reply body (UTF-8 text) or the failure goes to the
// callback on the main looper. Replies are not cached: configCurrentHttpCacheExpiry only records the value.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

public class HttpUtils {

    private static final int TIMEOUT = 15 * 1000;

    private long currentHttpCacheExpiry;

    public HttpUtils configCurrentHttpCacheExpiry(long expiry) {
        currentHttpCacheExpiry = expiry;
        return this;
    }

    /**
     * Returns nothing, where xUtils returns a handler that can cancel the request; here a request
     * cannot be stopped once sent.
     */
    public void send(HttpRequest.HttpMethod method, String url, RequestCallBack<String> callBack) {
        send(method, url, null, callBack);
    }

    public void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
                     final RequestCallBack<String> callBack) {
        // Starts a new thread for every request, where xUtils runs its requests on a shared thread
        // pool.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = null;
                int status;
                HttpException error = null;
                try {
                    HttpURLConnection connection = open(method, url, params);
                    try {
                        status = connection.getResponseCode();
                        if (status >= 300) {
                            error = new HttpException("HTTP " + status + " " + connection.getResponseMessage());
                        } else {
                            result = read(connection.getInputStream());
                        }
                    } finally {
                        connection.disconnect();
                    }
                } catch (IOException e) {
                    error = new HttpException(e);
                }
                final String body = result;
                final HttpException failure = error;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (failure != null) {
                            callBack.onFailure(failure, failure.getMessage());
                        } else {
                            long length = body.length();
                            // Called once, with the reply text's character count as both total and
                            // current; xUtils calls it repeatedly with byte counts while the reply
                            // streams in.
                            callBack.onLoading(length, length, false);
                            callBack.onSuccess(new ResponseInfo<String>(body));
                        }
                    }
                });
            }
        }, "xutils-http").start();
    }

    private static HttpURLConnection open(HttpRequest.HttpMethod method, String url, RequestParams params)
            throws IOException {
        String query = params == null ? "" : encode(params.queryStringParams);
        if (query.length() > 0) {
            url += (url.contains("?") ? "&" : "?") + query;
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        connection.setRequestMethod(method.name());
        if (method == HttpRequest.HttpMethod.POST) {
            byte[] body = (params == null ? "" : encode(params.bodyParams)).getBytes("UTF-8");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            connection.setFixedLengthStreamingMode(body.length);
            OutputStream out = connection.getOutputStream();
            out.write(body);
            out.close();
        }
        return connection;
    }

    private static String encode(List<String[]> pairs) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (String[] pair : pairs) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(pair[0], "UTF-8")).append('=')
                    .append(pair[1] == null ? "" : URLEncoder.encode(pair[1], "UTF-8"));
        }
        return sb.toString();
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
