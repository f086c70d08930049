// Stand-in for UT analytics' GzipUtils: gzip, then the tree's RC4 (com.alibaba.motu.crashreporter.utils.RC4).
package com.alibaba.analytics.utils;

import com.alibaba.motu.crashreporter.utils.RC4;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

public class GzipUtils {

    public static final String RC4_KEY = "videochat-analytics-standin-key";

    public static byte[] gzipAndRc4Bytes(String content) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(bos);
            gzip.write(content.getBytes("UTF-8"));
            gzip.close();
            return RC4.rc4(bos.toByteArray(), RC4_KEY);
        } catch (IOException e) {
            Logger.e("GzipUtils", e);
            return null;
        }
    }
}
