/*
 * Both senders open a connection with 5-second connect and read timeouts, then read the whole body
 * line by line. Any exception is printed and turned into null, including an HTTP error status that
 * makes getInputStream throw.
 */
package com.example.xinfengis.utils.net;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Describe: 发送GET和POST请求，返回服务器的应答（每行以"\n"结尾），失败时返回null
 */
public class GetPostUtil {

    /**
     * @param url 地址
     * @param params 形如name1=value1&name2=value2的参数，可为空
     */
    public static String sendGet(String url, String params) {
        // Null or empty params send the bare URL; otherwise "?" and params are appended as given.
        String fullUrl = (params == null || params.equals("")) ? url : url + "?" + params;
        try {
            HttpURLConnection conn = open(fullUrl);
            return read(conn);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String sendPost(String url, String params) {
        try {
            HttpURLConnection conn = open(url);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = conn.getOutputStream();
            // Null params send an empty body; the string is encoded as UTF-8.
            out.write((params == null ? "" : params).getBytes("UTF-8"));
            out.close();
            return read(conn);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static HttpURLConnection open(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(5000);
        return conn;
    }

    private static String read(HttpURLConnection conn) throws Exception {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
            StringBuilder result = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // Line breaks are normalised: "a\r\nb" comes back as "a\nb\n", and an empty body
                // gives "".
                result.append(line).append("\n");
            }
            return result.toString();
        } finally {
            if (reader != null) {
                reader.close();
            }
            // Disconnect runs even when reading fails.
            conn.disconnect();
        }
    }
}
