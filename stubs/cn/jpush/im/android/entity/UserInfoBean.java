/*
 * Part of the messaging SDK that its bundled files under src/main call but that was not bundled; written from
 * their callers, with only the members they call.
 */
package cn.jpush.im.android.entity;

import cn.jpush.im.android.api.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

/** A user as the SDK caches and stores it. */
public class UserInfoBean extends UserInfo {

    private boolean friend;
    private final Map<String, String> userExtras = new HashMap<>();

    private String signature;
    private String genderString;
    private String birthday;
    private String region;
    private String appKey;
    private int star;
    private String address;
    private String tags;
    private int blacklist;
    private String noteText;
    private String thumbnail;
    private String tag;
    private int intAttribute;

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getGenderString() {
        return genderString;
    }

    public void setGenderString(String genderString) {
        this.genderString = genderString;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public int getStar() {
        return star;
    }

    public void setStar(int star) {
        this.star = star;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public int getBlacklist() {
        return blacklist;
    }

    public void setBlacklist(int blacklist) {
        this.blacklist = blacklist;
    }

    public String getNoteText() {
        return noteText;
    }

    public void setNoteText(String noteText) {
        this.noteText = noteText;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getIntAttribute() {
        return intAttribute;
    }

    public void setIntAttribute(int intAttribute) {
        this.intAttribute = intAttribute;
    }

    public void setUserID(long userID) {
        this.userID = userID;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setNotename(String notename) {
        this.notename = notename;
    }

    public void setNoDisturb(int noDisturb) {
        this.noDisturb = noDisturb;
    }

    public void setmTime(int mTime) {
        this.mTime = mTime;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public boolean isFriend() {
        return friend;
    }

    public void setFriend(boolean friend) {
        this.friend = friend;
    }

    public void setGender(UserInfo.Gender gender) {
        this.genderString = gender == null ? null : gender.toString();
    }

    public void setUserExtras(Map<String, String> extras) {
        userExtras.clear();
        if (extras != null) {
            userExtras.putAll(extras);
        }
    }

    /** the note name when asked for and set, else the nickname, else the user name */
    public String getDisplayName(boolean withNote) {
        if (withNote && notename != null && !notename.isEmpty()) {
            return notename;
        }
        return nickname != null && !nickname.isEmpty() ? nickname : userName;
    }

    /** Takes the other's profile, and its note, no-disturb and friend flags where asked. */
    public void updateFrom(UserInfoBean other, boolean note, boolean noDisturbToo, boolean friendToo) {
        nickname = other.nickname;
        avatar = other.avatar;
        mTime = other.mTime;
        setSignature(other.getSignature());
        setGenderString(other.getGenderString());
        setBirthday(other.getBirthday());
        setRegion(other.getRegion());
        setAddress(other.getAddress());
        if (note) {
            notename = other.notename;
            setNoteText(other.getNoteText());
        }
        if (noDisturbToo) {
            noDisturb = other.noDisturb;
        }
        if (friendToo) {
            friend = other.friend;
        }
    }
}
