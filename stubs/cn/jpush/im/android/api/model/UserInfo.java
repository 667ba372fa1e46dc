/*
 * Part of the messaging SDK's public API that the app calls but that was not bundled; written here
 * from its callers, working against the in-process messaging stand-in (standin.ImServer).
 */
package cn.jpush.im.android.api.model;

public class UserInfo {

    protected long userID;
    protected String userName;
    protected String nickname;
    protected String notename;
    protected int noDisturb;
    protected int mTime;
    protected String avatar;

    public enum Gender {
        unknown, male, female;

        public static Gender get(Integer index) {
            return index == null || index < 0 || index >= values().length ? unknown : values()[index];
        }
    }

    public enum Field {
        nickname, birthday, signature, gender, region, address, extras
    }

    public UserInfo() {
    }

    public UserInfo(String userName, String nickname) {
        this.userName = userName;
        this.nickname = nickname;
    }

    public String getUserName() {
        return userName;
    }

    public String getNickname() {
        return nickname;
    }

    public long getUserID() {
        return userID;
    }

    public String getNotename() {
        return notename;
    }

    public int getNoDisturb() {
        return noDisturb;
    }

    public int getmTime() {
        return mTime;
    }

    public java.io.File getAvatarFile() {
        return avatar == null ? null : new java.io.File(avatar);
    }
}
