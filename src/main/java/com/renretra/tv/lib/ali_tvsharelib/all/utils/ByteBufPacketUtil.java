/*
 * Writes and reads length-prefixed fields in a ByteBuffer. Each string or byte array is stored as
 * a 4-byte int length, in the buffer's byte order, followed by that many bytes; 0 marks a null or
 * empty value. The get...EncodeSize methods give the bytes a field will take so a buffer can be
 * sized before encoding. Decoding moves the buffer past each field in turn.
 */
package com.renretra.tv.lib.ali_tvsharelib.all.utils;

import java.io.UnsupportedEncodingException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class ByteBufPacketUtil {
    private String tag() { return LogEx.tag(this); }

    public static int getStringEncodeSize(String str) {
        int result = 0;
        boolean bValidStr = StrUtil.isValidStr(str);
        if(bValidStr) {
            // str.getBytes() uses the platform default character set
            result = str.getBytes().length;
        }else {
            result = 0;
        }
        // Example: "abc" gives 3 + 4 = 7 bytes, and a string that StrUtil.isValidStr rejects gives
        // 4.
        result += 4;     // for length flag
        return result;
    }

    public static void encodeStringToByteBuffer(String str, ByteBuffer buf) {
        boolean bValidStr = StrUtil.isValidStr(str);
        if(bValidStr) {
            byte[] arr = null;
            try {
                arr = str.getBytes("UTF-8");
            } catch (UnsupportedEncodingException ex) {
                throw new RuntimeException(ex);
            }
            // put throws BufferOverflowException when space runs short, so the buffer needs at
            // least arr.length + 4 bytes free.
            buf.putInt(arr.length);
            buf.put(arr);
        }else {
            buf.putInt(0);
        }
    }

    public static String decodeStringFromByteBuffer(ByteBuffer buf) {
        String decodeStr = null;
        do {
            // getInt throws BufferUnderflowException if fewer than four bytes remain.
            final int len = buf.getInt();
            if (len < 0) {
                break;
            }
            if (len == 0) {
                decodeStr = new String();
                break;
            }
            // A length larger than what is left yields an empty string and leaves the position
            // just past the length field.
            if (buf.remaining() < len) {
                break;
            }
            try {
                // Reads straight from the backing array, so the buffer must be array-backed.
                decodeStr = new String(buf.array(), buf.position(), len, "UTF-8");
            } catch (UnsupportedEncodingException ex) {
                LogEx.e("", "Exception: " + ex.toString());
            }
            ((Buffer) buf).position(buf.position() + len);
        }while(false);
        // Null from any early exit, and any result that StrUtil.isValidStr rejects, becomes an
        // empty string, so callers never get null.
        decodeStr = StrUtil.isValidStr(decodeStr) ? decodeStr : "";
        return decodeStr;
    }

    public static int getByteArrEncodeSize(byte[] arr) {
        int result = (arr != null) ? arr.length : 0;
        result += 4;    // for length flag
        return result;
    }

    public static void encodeByteArrToByteBuffer(byte[] arr, ByteBuffer buf) {
        if(arr != null && arr.length > 0) {
            buf.putInt(arr.length);
            buf.put(arr);
        }else {
            buf.putInt(0);
        }
    }

    /**
     * Unlike the string form, this returns null for a negative length or when fewer than len bytes
     * remain, and returns an empty array for length 0.
     */
    public static byte[] decodeByteArrFromByteBuffer(ByteBuffer buf) {
        byte[] result = null;
        do {
            final int len = buf.getInt();
            if (len < 0) {
                break;
            }
            if (len == 0) {
                result = new byte[0];
                break;
            }
            if (buf.remaining() < len) {
                break;
            }
            result = new byte[len];
            buf.get(result);
        }while(false);
        return result;
    }
}
