// Stand-in for the uploader SDK's ProtocolUtils: URL-encodes a header value (null stays null).
package com.brinoro.implement.action.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ProtocolUtils {

    public static String urlEncode(String value) throws UnsupportedEncodingException {
        return value == null ? null : URLEncoder.encode(value, "UTF-8");
    }
}
