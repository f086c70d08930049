// Stand-in for Alibaba's fastjson JSONObject, written from its callers; the work is handed on to gson.
package com.alibaba.fastjson;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class JSONObject extends JSON implements Map<String, Object> {

    private final Map<String, Object> map;

    public JSONObject() {
        // Keys keep their insertion order here; fastjson's no-argument constructor uses an
        // unordered HashMap.
        this(new LinkedHashMap<String, Object>());
    }

    JSONObject(Map<String, Object> map) {
        this.map = map;
    }

    public String getString(String key) {
        return toStr(map.get(key));
    }

    public Integer getInteger(String key) {
        return toInteger(map.get(key));
    }

    public int getIntValue(String key) {
        Integer value = toInteger(map.get(key));
        return value == null ? 0 : value;
    }

    public Long getLong(String key) {
        return toLong(map.get(key));
    }

    public Boolean getBoolean(String key) {
        return toBoolean(map.get(key));
    }

    public JSONObject getJSONObject(String key) {
        return toJSONObject(map.get(key));
    }

    public JSONArray getJSONArray(String key) {
        return toJSONArray(map.get(key));
    }

    // ---- Map<String, Object>, on the wrapped map ----

    @Override public int size() { return map.size(); }
    @Override public boolean isEmpty() { return map.isEmpty(); }
    @Override public boolean containsKey(Object key) { return map.containsKey(key); }
    @Override public boolean containsValue(Object value) { return map.containsValue(value); }
    @Override public Object get(Object key) { return map.get(key); }
    @Override public Object put(String key, Object value) { return map.put(key, value); }
    @Override public Object remove(Object key) { return map.remove(key); }
    @Override public void putAll(Map<? extends String, ?> m) { map.putAll(m); }
    @Override public void clear() { map.clear(); }
    @Override public Set<String> keySet() { return map.keySet(); }
    @Override public Collection<Object> values() { return map.values(); }
    @Override public Set<Map.Entry<String, Object>> entrySet() { return map.entrySet(); }
    @Override public boolean equals(Object o) { return map.equals(o); }
    @Override public int hashCode() { return map.hashCode(); }
}
