// Stand-in for the uploader SDK's DefaultActionResponse: a response of a type, code, message and content map.
package com.brinoro.implement.action.response;

import com.brinoro.implement.action.IActionResponse;

import java.util.Collections;
import java.util.Map;

public class DefaultActionResponse implements IActionResponse {
    private final int type;
    private final String code;
    private final String msg;
    private final Map<String, String> content;

    public DefaultActionResponse(int type, String code, String msg) {
        this(type, code, msg, Collections.<String, String>emptyMap());
    }

    public DefaultActionResponse(int type, String code, String msg, Map<String, String> content) {
        this.type = type;
        this.code = code;
        this.msg = msg;
        this.content = content;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public String getCode() {
        return code;
    }

    @Override
    public String getMsg() {
        return msg;
    }

    @Override
    public Map<String, String> getContentMap() {
        return content;
    }

    @Override
    public String get(String key) {
        return content.get(key);
    }
}
