/*
 * Runs the JDK's built-in HTTP server on a free loopback port for each test and checks the exact
 * body that HttpClient2.post sends. Without files the fields go URL-encoded; with a file the
 * request goes multipart. The handler writes the last request's body and Content-Type into fields
 * that the test reads after post returns, and it always replies with the same small JSON.
 */
package com.ralvedex.doctor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

/** The POST bodies the app's requests travel in, as a server on this machine receives them. */
public class HttpClient2Test {
    private HttpServer server;
    private String received;
    private String contentType;

    @Before
    public void echoServer() throws Exception {
        // Port 0 lets the system pick a free port, which the test reads back through getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            InputStream in = exchange.getRequestBody();
            // Reads until -1 so the whole body is captured before it is decoded as UTF-8.
            for (int b; (b = in.read()) != -1; ) {
                body.write(b);
            }
            received = body.toString("UTF-8");
            byte[] reply = "{\"value\":\"success\"}".getBytes("UTF-8");
            // Sending the exact length gives the client a fixed-length reply instead of a chunked
            // one.
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
    }

    @After
    public void stop() {
        // stop(0) closes the server at once, without waiting for open exchanges.
        server.stop(0);
    }

    @Test
    public void formFieldsAreUrlEncodedAndFilesGoMultipart() throws Exception {
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/feedback/add.json?from=android";
        Map<String, String> params = new LinkedHashMap<>();
        params.put("doctorId", "doc1001");
        params.put("content", "孩子 发烧&咳嗽");
        assertEquals("{\"value\":\"success\"}", HttpClient2.post(url, params, null));
        // Each Chinese character becomes three UTF-8 %XX bytes, the space becomes +, and & becomes
        // %26, so it cannot split the field; fields keep the LinkedHashMap's insertion order.
        assertEquals("doctorId=doc1001&content=%E5%AD%A9%E5%AD%90+%E5%8F%91%E7%83%A7%26%E5%92%B3%E5%97%BD", received);

        File voice = File.createTempFile("answer", ".amr");
        Files.write(voice.toPath(), "AMR-bytes".getBytes("UTF-8"));
        Map<String, File> files = new LinkedHashMap<>();
        files.put("file", voice);
        HttpClient2.post(url, params, files);
        // "boundary=" is 9 characters long, so the substring starts right after it.
        String boundary = contentType.substring(contentType.indexOf("boundary=") + 9);
        assertTrue(contentType.startsWith("multipart/form-data"));
        // In the multipart form, each text field carries its own UTF-8 plain-text type and its
        // value is sent raw, not percent-encoded.
        assertTrue(received, received.contains("name=\"content\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n孩子 发烧&咳嗽\r\n"));
        assertTrue(received, received.contains("name=\"file\"; filename=\"" + voice.getName() + "\""));
        // The file's bytes form the last part, followed by the closing boundary with its two
        // trailing dashes.
        assertTrue(received, received.contains("\r\n\r\nAMR-bytes\r\n--" + boundary + "--\r\n"));
    }
}
