/*
 * Opens HttpURLConnections with 30 s connect and read timeouts and reads the whole reply into a
 * UTF-8 string. httpGet and httpPost run open, send, readReply and disconnect in that order. open
 * and readReply are also public so HttpClient2 can write its own multipart body between them.
 */
package com.ralvedex.doctor.widget;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 接口请求：GET 地址按调用方拼好的原样发送；POST 的请求体为已拼好的表单串。返回应答文本（UTF-8）
 */
public class HttpsClient {

    static final int TIMEOUT = 30000;

    public static String httpGet(String url) throws IOException {
        HttpURLConnection conn = open(url);
        try {
            // No method is set, so HttpURLConnection sends a GET.
            return readReply(conn);
        } finally {
            // disconnect runs even when readReply throws.
            conn.disconnect();
        }
    }

    public static String httpPost(String url, String body) throws IOException {
        HttpURLConnection conn = open(url);
        try {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            // Closing the output ends the body before readReply asks for the response.
            out.close();
            return readReply(conn);
        } finally {
            conn.disconnect();
        }
    }

    public static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        return conn;
    }

    /**
     * 读出应答正文；HTTP 错误码时 getInputStream 抛 IOException
     */
    public static String readReply(HttpURLConnection conn) throws IOException {
        InputStream in = conn.getInputStream();
        try {
            // The whole reply is buffered before decoding, so a multibyte character split across
            // two reads still decodes intact.
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            return bos.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
