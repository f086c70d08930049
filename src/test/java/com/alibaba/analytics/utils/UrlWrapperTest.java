package com.alibaba.analytics.utils;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.analytics.core.Variables;
import com.ut.mini.core.sign.UTSecuritySDKRequestAuthentication;

import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UrlWrapperTest {

    private static String md5(byte[] data) throws Exception {
        // Signum 1 reads the digest as unsigned, and %032x keeps leading zeros, so every hash is
        // 32 hex digits.
        return String.format("%032x", new java.math.BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
    }

    @Test
    public void transferUrlIsSignedOverItsFieldsAndEveryDataKeyInOrder() throws Exception {
        UTSecuritySDKRequestAuthentication auth = new UTSecuritySDKRequestAuthentication("videochat-key");
        Variables.getInstance().init(RuntimeEnvironment.getApplication());
        Variables.getInstance().setRequestAuthentication(auth);
        byte[] a = {1, 2, 3};
        byte[] b = "logs".getBytes(UTF_8);
        Map<String, Object> data = new HashMap<String, Object>();
        // b is put before a, yet the expected string lists stm_a first, so data keys are signed in
        // name order whatever the map's order.
        data.put("stm_b", b);
        data.put("stm_a", a);

        String url = UrlWrapper.getSignedTransferUrl("http://upload.test/upload", null, data);

        assertTrue(url, url.startsWith("http://upload.test/upload?"));
        Map<String, String> q = new HashMap<String, String>();
        for (String pair : url.substring(url.indexOf('?') + 1).split("&")) {
            // Limit 2 keeps any '=' inside a value.
            String[] kv = pair.split("=", 2);
            q.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
        }
        assertEquals("videochat-key", q.get("ak"));
        assertEquals("1.0", q.get("av"));
        assertEquals("1", q.get("is"));
        // The signed text is these query fields in this fixed order, then each data key followed
        // by the MD5 of its bytes. The "s" parameter is the authenticator's sign of that text's
        // MD5.
        String signed = q.get("ak") + q.get("c") + q.get("av") + q.get("p") + q.get("sv") + q.get("d") + q.get("t")
                + q.get("v") + q.get("is") + "stm_a" + md5(a) + "stm_b" + md5(b);
        assertEquals(auth.getSign(md5(signed.getBytes(UTF_8))), q.get("s"));
    }
}
