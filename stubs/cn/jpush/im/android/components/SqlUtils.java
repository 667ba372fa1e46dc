/*
 * Part of the messaging SDK that its bundled files under src/main call but that was not bundled; written from
 * their callers, with only the members they call.
 */
package cn.jpush.im.android.components;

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
}
