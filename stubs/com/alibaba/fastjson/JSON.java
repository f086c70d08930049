// Stand-in for Alibaba's fastjson JSON, written from its callers; the work is handed on to gson.
package com.alibaba.fastjson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.reflect.TypeToken;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.List;
import java.util.Map;

public abstract class JSON {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** Parses text into a JSONObject, a JSONArray, a String, a Boolean, a number or null. */
    public static Object parse(String text) {
        if (text == null) {
            return null;
        }
        try {
            return fromTree(JsonParser.parseString(text));
        } catch (JsonParseException | IllegalStateException e) {
            throw new JSONException(e.getMessage(), e);
        }
    }

    public static JSONObject parseObject(String text) {
        Object value = parse(text);
        if (value == null || value instanceof JSONObject) {
            return (JSONObject) value;
        }
        throw new JSONException("can not cast to JSONObject: " + value.getClass().getName());
    }

    public static <T> T parseObject(String text, Class<T> clazz) {
        try {
            return GSON.fromJson(text, clazz);
        } catch (JsonParseException | IllegalStateException e) {
            throw new JSONException(e.getMessage(), e);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> List<T> parseArray(String text, Class<T> clazz) {
        try {
            return (List<T>) GSON.fromJson(text, TypeToken.getParameterized(List.class, clazz).getType());
        } catch (JsonParseException | IllegalStateException e) {
            throw new JSONException(e.getMessage(), e);
        }
    }

    public static String toJSONString(Object object) {
        return GSON.toJson(object);
    }

    @Override
    public String toString() {
        return toJSONString(this);
    }

    // ---- helpers shared by JSONObject and JSONArray ----

    private static Object fromTree(JsonElement e) {
        if (e == null || e.isJsonNull()) {
            return null;
        }
        if (e.isJsonObject()) {
            JSONObject obj = new JSONObject();
            for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
                obj.put(entry.getKey(), fromTree(entry.getValue()));
            }
            return obj;
        }
        if (e.isJsonArray()) {
            JSONArray arr = new JSONArray();
            for (JsonElement item : e.getAsJsonArray()) {
                arr.add(fromTree(item));
            }
            return arr;
        }
        JsonPrimitive p = e.getAsJsonPrimitive();
        if (p.isBoolean()) {
            return p.getAsBoolean();
        }
        if (p.isString()) {
            return p.getAsString();
        }
        // numbers: Integer if it fits, else Long, else BigInteger; decimals as BigDecimal
        String s = p.getAsString();
        if (s.indexOf('.') >= 0 || s.indexOf('e') >= 0 || s.indexOf('E') >= 0) {
            return new BigDecimal(s);
        }
        BigInteger big = new BigInteger(s);
        if (big.bitLength() < 32) {
            return big.intValue();
        }
        if (big.bitLength() < 64) {
            return big.longValue();
        }
        return big;
    }

    @SuppressWarnings("unchecked")
    static JSONObject toJSONObject(Object value) {
        if (value == null || value instanceof JSONObject) {
            return (JSONObject) value;
        }
        if (value instanceof Map) {
            return new JSONObject((Map<String, Object>) value);
        }
        if (value instanceof String) {
            return parseObject((String) value);
        }
        throw new JSONException("can not cast to JSONObject: " + value.getClass().getName());
    }

    @SuppressWarnings("unchecked")
    static JSONArray toJSONArray(Object value) {
        if (value == null || value instanceof JSONArray) {
            return (JSONArray) value;
        }
        if (value instanceof List) {
            return new JSONArray((List<Object>) value);
        }
        if (value instanceof String) {
            Object parsed = parse((String) value);
            if (parsed == null || parsed instanceof JSONArray) {
                return (JSONArray) parsed;
            }
        }
        throw new JSONException("can not cast to JSONArray: " + value.getClass().getName());
    }

    static String toStr(Object value) {
        return value == null ? null : value.toString();
    }

    private static boolean isBlank(String s) {
        return s.length() == 0 || "null".equals(s) || "NULL".equals(s);
    }

    static Integer toInteger(Object value) {
        if (value == null || value instanceof Integer) {
            return (Integer) value;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? 1 : 0;
        }
        if (value instanceof String) {
            String s = ((String) value).trim();
            if (isBlank(s)) {
                return null;
            }
            try {
                return Integer.parseInt(s);
            } catch (NumberFormatException e) {
                throw new JSONException("can not cast to int, value : " + value, e);
            }
        }
        throw new JSONException("can not cast to int, value : " + value);
    }

    static Long toLong(Object value) {
        if (value == null || value instanceof Long) {
            return (Long) value;
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? 1L : 0L;
        }
        if (value instanceof String) {
            String s = ((String) value).trim();
            if (isBlank(s)) {
                return null;
            }
            try {
                return Long.parseLong(s);
            } catch (NumberFormatException e) {
                throw new JSONException("can not cast to long, value : " + value, e);
            }
        }
        throw new JSONException("can not cast to long, value : " + value);
    }

    static Boolean toBoolean(Object value) {
        if (value == null || value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue() == 1;
        }
        if (value instanceof String) {
            String s = ((String) value).trim();
            if (isBlank(s)) {
                return null;
            }
            if ("true".equalsIgnoreCase(s) || "1".equals(s)) {
                return Boolean.TRUE;
            }
            if ("false".equalsIgnoreCase(s) || "0".equals(s)) {
                return Boolean.FALSE;
            }
        }
        throw new JSONException("can not cast to boolean, value : " + value);
    }
}
