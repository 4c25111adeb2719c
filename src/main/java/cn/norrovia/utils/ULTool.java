/*
 * Null-tolerant JSON helpers. Each getter returns the default when the object is null, the key is
 * missing or the value has another type. The class also offers an in-place merge, an order-number
 * maker and a varargs-to-array helper.
 */
package cn.norrovia.utils;

import android.content.Context;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

import java.util.UUID;

public class ULTool {

    private static JsonValue get(JsonObject obj, String key) {
        return obj == null ? null : obj.get(key);
    }

    public static String GetJsonVal(JsonObject obj, String key, String def) {
        JsonValue value = get(obj, key);
        return value != null && value.isString() ? value.asString() : def;
    }

    public static int GetJsonValInt(JsonObject obj, String key, int def) {
        JsonValue value = get(obj, key);
        return value != null && value.isNumber() ? value.asInt() : def;
    }

    public static boolean GetJsonValBoolean(JsonObject obj, String key, boolean def) {
        JsonValue value = get(obj, key);
        return value != null && value.isBoolean() ? value.asBoolean() : def;
    }

    public static JsonObject GetJsonValObject(JsonObject obj, String key, JsonObject def) {
        JsonValue value = get(obj, key);
        return value != null && value.isObject() ? value.asObject() : def;
    }

    /**
     * Copies b's members into a, changing a in place and returning it; with cover false, only keys
     * absent from a are added. Example: a {x:1}, b {x:2,y:3} and cover false give {x:1,y:3}.
     */
    public static JsonObject mergeJson(JsonObject a, JsonObject b, boolean cover) {
        if (b != null) {
            for (JsonObject.Member member : b) {
                if (cover || a.get(member.getName()) == null) {
                    a.set(member.getName(), member.getValue());
                }
            }
        }
        return a;
    }

    public static String createOrderNo(Context context) {
        // The order number is a random UUID with its dashes removed, giving 32 hex characters.
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static String[] getStrArray(String... strs) {
        return strs;
    }
}
