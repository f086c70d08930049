/*
 * Builds java.util.Properties from alternating key and value strings, and merges one Properties
 * object into another.
 */
package com.renretra.tv.lib.ali_tvsharelib.all.utils;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.Properties;

public class PropUtil {
    @NonNull
    public static Properties mergeProp(@NonNull Properties target, @Nullable Properties src) {
        // src entries overwrite target entries with the same key, and target itself is changed and
        // returned; a null src leaves it unchanged.
        if (src != null) {
            for (String iter : src.stringPropertyNames()) {
                target.setProperty(iter, src.getProperty(iter));
            }
        }
        return target;
    }


    /**
     * Arguments alternate key and value, so get("a","1","b","2") gives {a=1, b=2}; a repeated key
     * keeps its last value, and an odd count fails the assertion.
     */
    public static Properties get(String... items) {
        AssertEx.logic(items != null);
        AssertEx.logic(items.length >= 0);
        AssertEx.logic("length should be even", (items.length % 2) == 0);
        Properties prop = new Properties();

        int idx = 0;
        for (int i = 0; i < items.length / 2; i++) {
            AssertEx.logic(StrUtil.isValidStr(items[idx]));
            AssertEx.logic(items[idx + 1] != null);
            prop.setProperty(items[idx], items[idx + 1]);
            idx += 2;
        }
        return prop;
    }
}
