/*
 * Wraps exactly one org.json object or array so callers can chain lookups without null checks or
 * exceptions. create parses text into whichever container its first non-blank character indicates,
 * and wrap turns any nested value into a JsonData. The opt methods fall back to "", 0 or an empty
 * object when a member is missing, has the wrong kind, or is asked of the wrong container.
 */
package cn.melledor.dimeng.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 对 org.json 的包装：一个 JSON 对象或数组。
 * 取不到的成员返回空值（空字符串、空 JsonData），不抛异常，调用方可以连续取值。
 */
public class JsonData {
    /**
     * Every construction path sets exactly one of these two fields, which length relies on when it
     * reads mObject whenever mArray is null.
     */
    private final JSONObject mObject;
    private final JSONArray mArray;

    private JsonData(JSONObject object, JSONArray array) {
        mObject = object;
        mArray = array;
    }

    /**
     * 解析文本；解析失败得到一个空对象
     */
    public static JsonData create(String text) {
        if (text != null) {
            String trimmed = text.trim();
            try {
                // A leading "[" selects array parsing; anything else, blank text included, goes to
                // JSONObject and falls into the catch if it does not parse.
                if (trimmed.startsWith("[")) {
                    return new JsonData(null, new JSONArray(trimmed));
                }
                return new JsonData(new JSONObject(trimmed), null);
            } catch (JSONException e) {
                // falls through to an empty object
            }
        }
        return wrap(null);
    }

    private static JsonData wrap(Object value) {
        if (value instanceof JSONObject) {
            return new JsonData((JSONObject) value, null);
        }
        if (value instanceof JSONArray) {
            return new JsonData(null, (JSONArray) value);
        }
        // Values that are not containers, including missing ones, become an empty object, so on
        // {"a":5} the call optJson("a").optString("b") yields "".
        return new JsonData(new JSONObject(), null);
    }

    public JsonData optJson(String name) {
        return wrap(mObject == null ? null : mObject.opt(name));
    }

    public JsonData optJson(int index) {
        return wrap(mArray == null ? null : mArray.opt(index));
    }

    public String optString(String name) {
        return mObject == null ? "" : mObject.optString(name);
    }

    public String optString(int index) {
        return mArray == null ? "" : mArray.optString(index);
    }

    public int optInt(String name) {
        return mObject == null ? 0 : mObject.optInt(name);
    }

    /**
     * 取不到或不是数字时为 0
     */
    public double optDouble(String name) {
        return mObject == null ? 0 : mObject.optDouble(name, 0);
    }

    /**
     * 数组的元素个数，或对象的成员个数
     */
    public int length() {
        return mArray != null ? mArray.length() : mObject.length();
    }
}
