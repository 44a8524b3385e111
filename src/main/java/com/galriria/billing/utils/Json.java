/*
 * Wraps any value that org.json produces, with casts to read it as an object, an array or a
 * string. parse and createObject turn JSON errors into IllegalArgumentException.
 */
package com.galriria.billing.utils;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * org.json 值的包装
 */
public class Json {

    public final Object obj;

    public Json(Object obj) {
        this.obj = obj;
    }

    public static Json parse(String text) {
        try {
            return new Json(new JSONTokener(text).nextValue());
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    // 参数依次为键, 值, 键, 值...
    public static Json createObject(Object... keyValues) {
        JSONObject o = new JSONObject();
        try {
            for (int i = 0; i < keyValues.length; i += 2) {
                // An odd number of arguments leaves the last key without a value and throws
                // ArrayIndexOutOfBoundsException; a null key throws NullPointerException.
                o.put(keyValues[i].toString(), keyValues[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return new Json(o);
    }

    public String getStr(String key) {
        // A missing key gives null rather than ""; a value that is not an object throws
        // ClassCastException from asObject.
        return asObject().optString(key, null);
    }

    public JSONObject asObject() {
        return (JSONObject) obj;
    }

    public String asStr() {
        return obj == null ? null : obj.toString();
    }

    // 数组的各项
    public Iterator<Json> iterator() {
        final JSONArray a = (JSONArray) obj;
        return new Iterator<Json>() {
            int i = 0;

            @Override
            public boolean hasNext() {
                return i < a.length();
            }

            @Override
            public Json next() {
                // i++ moves past the item just read, so each item from index 0 to length - 1 is
                // wrapped once, in order.
                return new Json(a.opt(i++));
            }
        };
    }

    // 对象的各键
    public Iterable<String> keys() {
        return new JsonKeys(this);
    }
}
