/*
 * Turns JSON text into objects through one shared Gson instance, treating blank input as no data.
 */
package com.privavo.shop.util;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class GSONUtils {

    private static final Gson gson = new Gson();

    /** The object that json describes, or null for "", "null" or null. */
    public static <T> T parseJson(Type type, String json) {
        if (isBlank(json)) {
            return null;
        }
        // type may be a plain class or a generic Type such as a list type, which Gson needs to
        // build element objects.
        return gson.fromJson(json, type);
    }

    /** One object per element; a null array gives an empty list. */
    public static <T> List<T> parseArrayJson(Class<T> cls, JSONArray array) throws JSONException {
        List<T> list = new ArrayList<T>();
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            // Each element is turned back into text and parsed on its own, so every element must
            // hold JSON that fits cls.
            list.add(gson.fromJson(array.get(i).toString(), cls));
        }
        return list;
    }

    private static boolean isBlank(String json) {
        return json == null || json.length() == 0 || "null".equals(json);
    }
}
