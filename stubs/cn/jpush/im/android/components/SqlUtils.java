/*
 * Part of the messaging SDK that its bundled files under src/main call but that was not bundled; written from
 * their callers, with only the members they call.
 */
package cn.jpush.im.android.components;

import cn.jpush.im.android.tasks.JsonModels;

import com.google.gson.JsonObject;

import java.util.Collection;

public class SqlUtils {

    /** "a=? AND b=?" */
    public static String buildWhereClause(String[] columns) {
        StringBuilder sb = new StringBuilder();
        for (String c : columns) {
            sb.append(sb.length() > 0 ? " AND " : "").append(c).append("=?");
        }
        return sb.toString();
    }

    /** "column IN (1,2,3)" */
    public static String buildInClause(String column, Collection<Long> ids) {
        StringBuilder sb = new StringBuilder(column).append(" IN (");
        int n = 0;
        for (Long id : ids) {
            sb.append(n++ > 0 ? "," : "").append(id);
        }
        return sb.append(')').toString();
    }

    public static String join(String[] parts) {
        StringBuilder sb = new StringBuilder();
        for (String p : parts) {
            sb.append(sb.length() > 0 ? "," : "").append(p);
        }
        return sb.toString();
    }

    private static JsonObject json(String description) {
        try {
            return JsonUtil.fromJson(description, JsonObject.class);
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
            return JsonUtil.parseJson(description, JsonModels.UpdateEntity.class);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
