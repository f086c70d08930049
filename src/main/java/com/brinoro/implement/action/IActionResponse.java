/*
 * Declares a response with a kind from the constants below, a code, a message, and string fields
 * that can be read as a whole map or one key at a time.
 */
package com.brinoro.implement.action;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Map;

public interface IActionResponse {
    int DECLARE = 1;//声明请求的响应
    int PROGRESS = 2;
    int OFFSET = 3;
    int RESULT = 4;
    int ERROR = 5;//出现了异常
    int STATUS = 6;

    @IntDef({DECLARE, PROGRESS, OFFSET, RESULT, ERROR, STATUS})
    @Retention(RetentionPolicy.SOURCE)
    @interface Definition {
    }

    int getType();

    String getCode();

    String getMsg();

    Map<String, String> getContentMap();

    String get(String key);
}
