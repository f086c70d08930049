/*
 * Wraps fastjson parsing so that bad input gives null and a log line instead of an exception. Null
 * or empty text logs a warning, and a JSONException logs an error. Callers must handle the null
 * result.
 */
package com.renretra.tv.lib.ali_tvsharelib.all.utils;

import android.support.annotation.Nullable;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

public class JsonUtil {
    @Nullable
    public static <T> T safeParseObject(String text, Class<T> cls) {
        AssertEx.logic(cls != null);
        T ret = null;
        if (!StrUtil.isValidStr(text)) {
            LogEx.w("", "empty text when parse " + cls.getName());
        } else {
            try {
                // Only JSONException is caught; for example, the text "{" logs an error and
                // returns null.
                ret = JSONObject.parseObject(text, cls);
            } catch (JSONException e) {
                LogEx.e("", "JSONException when parse " + cls.getName() + ": " + e.toString());
            }
        }
        return ret;
    }


    @Nullable
    public static <T> List<T> safeParseArr(String text, Class<T> cls) {
        List<T> ret = null;
        if (!StrUtil.isValidStr(text)) {
            LogEx.w("", "empty text when parse " + cls.getName());
        } else {
            try {
                // The text must be a JSON array whose elements map onto cls.
                ret = JSONObject.parseArray(text, cls);
            } catch (JSONException e) {
                LogEx.e("", "JSONException when parse " + cls.getName() + ": " + e.toString());
            }
        }
        return ret;
    }
}
