/*
 * Builds a raw device fingerprint by joining the SDK level, Build properties, selected
 * /proc/cpuinfo fields and the Android ID with '~', then lower-casing the whole string. A failed
 * read of cpuinfo or of the Android ID is replaced by a fixed marker, so the string keeps the same
 * number of parts.
 */
package com.yunos.tvhelper.support.biz.taid;

import android.annotation.SuppressLint;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.StrUtil;
import com.yunos.lego.LegoApp;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

class TaidGenerator {
    private static final String CPUINFO_PATH = "/proc/cpuinfo";

    @SuppressLint("HardwareIds")
    static String generate() {
        List<String> elem = new LinkedList<>();

        // The element order sets the fingerprint layout. TaidMgr hashes this string, so reordering
        // or adding parts changes the id generated for any device that has no stored one.
        elem.add(String.valueOf(Build.VERSION.SDK_INT));

        // device properties from Build
        elem.add(Build.BOARD);
        elem.add(Build.BRAND);
        elem.add(Build.MANUFACTURER);
        elem.add(Build.MODEL);
        elem.add(Build.PRODUCT);

        elem.add(Build.SERIAL);

        elem.add(getCpuInfo());

        String androidId;
        try {
            androidId = Settings.Secure.getString(
                    LegoApp.ctx().getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        catch (Exception e) {
            LogEx.e("", "get android id failed: " + e);
            // The placeholder keeps the element count stable, and after the final toLowerCase it
            // appears as no_android_id.
            androidId = "NO_ANDROID_ID";
        }
        elem.add(androidId);

        return TextUtils.join("~", elem.toArray()).toLowerCase();
    }

    private static String getCpuInfo() {
        String result;
        try {
            result = "";
            BufferedReader br = new BufferedReader(new FileReader(CPUINFO_PATH));
            String line;
            while ((line = br.readLine()) != null) {
                line = line.toLowerCase();
                // Lines are lower-cased first, so 'Hardware : Foo' matches and yields 'foo'. A
                // second hit such as 'Serial : 01' makes the result 'foo, 01'.
                if (line.startsWith("hardware") || line.startsWith("serial")) {
                    if (StrUtil.isValidStr(result)) {
                        result += ", ";
                    }
                    // If a matching line has no ':', indexOf returns -1, so the whole trimmed line
                    // is kept.
                    result += line.substring(line.indexOf(":") + 1).trim();
                }
            }
        } catch (FileNotFoundException e) {
            LogEx.e("", e.toString());
            result = "";
        } catch (IOException e) {
            LogEx.e("", e.toString());
            result = "";
        }

        if (!StrUtil.isValidStr(result)) {
            result = "NO_CPU_INFO";
        }

        return result;
    }
}
