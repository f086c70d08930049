/*
 * Loads a debug flag from an optional JSON file on the sdcard. It reads the file line by line into
 * one string, parses it, and copies the rtmp_pre_test value into a static field. Any failure along
 * the way leaves the flag at its current value, which starts as false: a missing file, a read
 * error, bad JSON, or a missing or non-boolean key.
 */
package com.yunos.videochat.base.app;

import android.content.Context;
import android.util.Log;

import com.yunos.videochat.base.common.Util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONObject;

public final class TestConfig {
    private static final String TAG = "TestConfig";
    public static boolean rtmpPreTest = false;
    
    public static boolean isRtmpPreTest() {
        return rtmpPreTest;
    }

    public static void initConfig(final Context ctx) {
        long timeStart = System.currentTimeMillis();
        Log.i(TAG, "initConfig ... ");
        InputStream in = null;
        // 尝试去 读 sdcard/mmpc 下的配置（方便调试）
        if (null == in) {
            File file = new File("sdcard/mmpc/videochat_config.json");
            if (file.exists() && file.isFile()) {
                try {
                    in = new FileInputStream(file);
                } catch (FileNotFoundException e) {
                    Log.i(TAG, "Open sdcard/mmpc/videochat_config.json Error!");
                }
            }
        }

        // Lines are appended without their line breaks; in JSON these are only whitespace, so
        // parsing is unaffected.
        StringBuffer fileStringB = new StringBuffer();
        if (null != in) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            try {
                for (String tmp; (tmp = reader.readLine()) != null;) {
                    fileStringB.append(tmp);
                }
            } catch (IOException e) {
                Log.i(TAG, "Read Config.json Error", e);
            }
        }

        String content = fileStringB.toString();
        JSONObject json = null;
        if (Util.isNotBlank(content)) {
            try {
                json = new JSONObject(content);
            } catch (Exception e) {
                json = null;
            }
        }
        if (null != json) {
            try {
                // The cast throws if the value is not a boolean, for example the string "true",
                // and the empty catch then keeps the earlier value.
                rtmpPreTest = (Boolean) json.get("rtmp_pre_test");
                Log.i(TAG, "Config init: rtmpPreTest-" + rtmpPreTest);
            } catch (Exception e) {
            }

        }
        // The logged time is the wall-clock milliseconds spent in this method.
        Log.i(TAG, "Config init end , time = " + (System.currentTimeMillis()-timeStart));
    }
}
