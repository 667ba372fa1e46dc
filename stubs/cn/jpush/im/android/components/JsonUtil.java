/*
 * Part of the messaging SDK that its bundled files under src/main call but that was not bundled; written from
 * their callers, with only the members they call.
 */
package cn.jpush.im.android.components;

import cn.jpush.im.android.tasks.JsonModels;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

public class JsonUtil {

    private static final Gson GSON = new Gson();

    public static String toJson(Object o) {
        return GSON.toJson(o);
    }

    public static <T> T fromJson(String json, Class<T> cls) {
        return GSON.fromJson(json, cls);
    }

    private static JsonObject json(String description) {
        try {
            return fromJson(description, JsonObject.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static String parseNickname(String description) {
        JsonObject o = json(description);
        return o != null && o.has("nickname") ? o.get("nickname").getAsString() : null;
    }

    public static long parseOwnerUid(String description) {
        JsonObject o = json(description);
        return o != null && o.has("owner") ? o.get("owner").getAsLong() : 0;
    }

    public static JsonModels.UpdateEntity parseUpdateEntity(String description) {
        try {
            return fromJson(description, JsonModels.UpdateEntity.class);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
