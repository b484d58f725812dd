/*
 * Sends POST requests built from text parameters and optional files and returns the reply body as
 * text. post chooses the encoding: with no files the parameters become a url-encoded body sent by
 * HttpsClient.httpPost. Otherwise postMultipart writes a multipart body by hand on a connection
 * from HttpsClient.open and reads the answer with HttpsClient.readReply. Every string written to
 * the stream goes through write as UTF-8 bytes.
 */
package com.ralvedex.doctor.util;

import com.ralvedex.doctor.widget.HttpsClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Map;

/**
 * POST 请求：无文件时为 url-encoded 表单，有文件时为 multipart/form-data。返回应答文本
 */
public class HttpClient2 {

    /**
     * Multipart framing needs CRLF line ends, not the platform line separator.
     */
    private static final String LINE_END = "\r\n";

    public static String post(String url, Map<String, String> params, Map<String, File> files) throws IOException {
        if (files == null || files.isEmpty()) {
            return HttpsClient.httpPost(url, formBody(params));
        }
        return postMultipart(url, params, files);
    }

    /**
     * 参数为文本段，files 的每一项为一个文件段（段名为键，文件名为文件本身的名字）
     */
    public static String postMultipart(String url, Map<String, String> params, Map<String, File> files) throws IOException {
        // The boundary must not occur inside the body; the timestamp makes it differ for each
        // request.
        String boundary = "----DoctorFormBoundary" + System.currentTimeMillis();
        HttpURLConnection conn = HttpsClient.open(url);
        try {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            OutputStream out = conn.getOutputStream();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // Each text part is --boundary, its headers, a blank line, the value and CRLF;
                    // a null value is sent as the text "null".
                    write(out, "--" + boundary + LINE_END
                            + "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END
                            + "Content-Type: text/plain; charset=UTF-8" + LINE_END + LINE_END
                            + String.valueOf(entry.getValue()) + LINE_END);
                }
            }
            if (files != null) {
                for (Map.Entry<String, File> entry : files.entrySet()) {
                    File file = entry.getValue();
                    // The part type is guessed from the file extension, for example photo.jpg
                    // gives image/jpeg, with application/octet-stream when there is no guess.
                    String type = URLConnection.guessContentTypeFromName(file.getName());
                    write(out, "--" + boundary + LINE_END
                            + "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"; filename=\"" + file.getName() + "\"" + LINE_END
                            + "Content-Type: " + (type == null ? "application/octet-stream" : type) + LINE_END + LINE_END);
                    InputStream in = new FileInputStream(file);
                    try {
                        byte[] buffer = new byte[8192];
                        int len;
                        while ((len = in.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                        }
                    } finally {
                        in.close();
                    }
                    // This CRLF after the raw bytes ends the file part before the next boundary
                    // line.
                    write(out, LINE_END);
                }
            }
            // The closing boundary carries a trailing "--"; the stream is closed before readReply
            // asks for the response.
            write(out, "--" + boundary + "--" + LINE_END);
            out.close();
            return HttpsClient.readReply(conn);
        } finally {
            conn.disconnect();
        }
    }

    /**
     * key=value&…，键和值按 UTF-8 做 URL 编码
     */
    private static String formBody(Map<String, String> params) throws IOException {
        StringBuilder body = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                // Example: {"a": "1 2", "b": "x"} becomes a=1+2&b=x, since URLEncoder turns a
                // space into +. Null or empty params give an empty body, and the pairs follow the
                // map's iteration order.
                body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
        }
        return body.toString();
    }

    private static void write(OutputStream out, String text) throws IOException {
        out.write(text.getBytes("UTF-8"));
    }
}
