/*
 * Part of the messaging SDK that its bundled files under src/main call but that was not bundled; written from
 * their callers, with only the members they call.
 */
package cn.jpush.im.android.models;

public class InternalGroupMemberInfo {

    private final long uid;
    private final long joinTime;
    private Integer type;
    private String nickname;
    private Boolean keepSilence;

    public InternalGroupMemberInfo(long uid, long joinTime) {
        this.uid = uid;
        this.joinTime = joinTime;
    }

    public long getUid() {
        return uid;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setKeepSilence(Boolean keepSilence) {
        this.keepSilence = keepSilence;
    }
}
