/*
 * Part of the messaging SDK that its bundled files under src/main call but that was not bundled; written from
 * their callers, with only the members they call.
 */
package cn.jpush.im.android.tasks;

public class JsonModels {

    /** a contact's note, as a contact event describes it */
    public static class ContactInfoEntity {
        public String memo_name;
        public String memo_others;
    }

    /** a group's changed setting, as a group event describes it */
    public static class UpdateEntity {
        public int type;
        public String result;

        public enum Type {
            group_type_changed(1), group_max_member_count_changed(2);

            private final int value;

            Type(int value) {
                this.value = value;
            }

            public int getValue() {
                return value;
            }

            public static Type getTypeFromValue(int value) {
                for (Type t : values()) {
                    if (t.value == value) {
                        return t;
                    }
                }
                return null;
            }
        }
    }
}
