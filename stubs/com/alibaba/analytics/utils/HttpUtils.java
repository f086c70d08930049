// Stand-in for UT analytics' HttpUtils: a GET, or a multipart POST with one part a data key, over HttpURLConnection.
package com.alibaba.analytics.utils;

import android.os.SystemClock;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

public class HttpUtils {

    public static final int METHOD_GET = 1;
    public static final int METHOD_POST = 2;

    public static class HttpResponse {
        public int httpResponseCode = -1;
        public long rt = 0;
        public byte[] data;
    }

    public static HttpResponse sendRequest(int method, String url, Map<String, Object> postData, boolean keepAlive) {
        HttpResponse response = new HttpResponse();
        long start = SystemClock.elapsedRealtime();
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(60000);
            if (!keepAlive) {
                conn.setRequestProperty("Connection", "close");
            }
            if (method == METHOD_POST) {
                String boundary = "----ut" + UUID.randomUUID().toString().replace("-", "");
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                if (postData != null) {
                    for (Map.Entry<String, Object> part : postData.entrySet()) {
                        Object value = part.getValue();
                        byte[] bytes = value instanceof byte[] ? (byte[]) value : String.valueOf(value).getBytes("UTF-8");
                        body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + part.getKey()
                                + "\"; filename=\"" + part.getKey()
                                + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
                        body.write(bytes);
                        body.write("\r\n".getBytes("UTF-8"));
                    }
                }
                body.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
                conn.setFixedLengthStreamingMode(body.size());
                OutputStream os = conn.getOutputStream();
                body.writeTo(os);
                os.close();
            }
            response.httpResponseCode = conn.getResponseCode();
            InputStream is = conn.getInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = is.read(buf)) > 0; ) {
                bos.write(buf, 0, n);
            }
            is.close();
            response.data = bos.toByteArray();
        } catch (Exception e) {
            Logger.w("HttpUtils", "url", url, "error", e.toString());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            response.rt = SystemClock.elapsedRealtime() - start;
        }
        return response;
    }
}
