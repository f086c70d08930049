/*
 * Declares a request that exposes its connection target and content, and maps received headers and
 * a slice of bytes to a response paired with an integer.
 */
package com.brinoro.implement.action;

import android.support.annotation.NonNull;
import android.support.annotation.StringDef;
import android.util.Pair;

import com.brinoro.implement.connection.ConnectionTarget;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Map;

public interface IActionRequest {
    String PUT = "put";
    String PATCH = "patch";
    String POST = "post";

    /**
     * Limits annotated strings to the three method constants; with SOURCE retention the check
     * happens only at build time.
     */
    @StringDef({PUT, PATCH, POST})
    @Retention(RetentionPolicy.SOURCE)
    @interface Definition {
    }

    ConnectionTarget getTarget();

    RequestContent getRequestContent();

    /**
     * Must not return null; offset and length mark the part of data to read.
     */
    @NonNull
    Pair<IActionResponse, Integer> divide(Map<String, String> headers, byte[] data, int offset, int length);
}
