package com.renretra.tv.lib.ali_tvsharelib.all.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Pattern;

public class StrUtil {
    private static final Pattern IPV4 = Pattern.compile("^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$");

    public static boolean isValidStr(String str) {
        // Null and "" are invalid; whitespace counts as valid.
        return str != null && str.length() > 0;
    }

    /* null if the asset can't be read */
    public static String readStringFromAssets(Context ctx, String assetName) {
        try {
            // readString closes the stream, even when reading fails.
            return readString(ctx.getAssets().open(assetName));
        } catch (IOException e) {
            LogEx.w("", "read asset " + assetName + " failed: " + e.toString());
            return null;
        }
    }

    /* null if the file can't be read */
    public static String readStringFromFile(Context ctx, String absPath) {
        try {
            return readString(new FileInputStream(absPath));
        } catch (IOException e) {
            LogEx.w("", "read file " + absPath + " failed: " + e.toString());
            return null;
        }
    }

    public static String hex2String(byte[] data) {
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            // Two lower-case digits per byte, high nibble first: 0x0f and -1 give "0fff". Null
            // data throws.
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }

    public static boolean isIPv4Address(String addr) {
        return addr != null && IPV4.matcher(addr).matches();
    }

    private static String readString(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int len;
            // read returns 0 only for an empty buffer, which buf never is, so this stops only at
            // end of stream.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            // Decoded as UTF-8 whatever the platform default.
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
