// Stand-in for BaseOkHttp's JSON object: a map of the parsed values.
package com.kongzue.baseokhttp.util;

import java.util.LinkedHashMap;

public class JsonMap extends LinkedHashMap<String, Object> {

    /**
     * A missing key reads as "".
     */
    public String getString(String key) {
        Object value = get(key);
        return value == null ? "" : String.valueOf(value);
    }

    /**
     * Null when the key is missing or holds no list.
     */
    public JsonList getList(String key) {
        Object value = get(key);
        return value instanceof JsonList ? (JsonList) value : null;
    }
}
