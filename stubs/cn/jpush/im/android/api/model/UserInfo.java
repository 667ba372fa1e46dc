/*
 * Part of the messaging SDK's public API that the first commit calls but does not hold; written here
 * from its callers, working against the in-process messaging stand-in (standin.ImServer).
 */
package cn.jpush.im.android.api.model;

public class UserInfo {

    private String userName;
    private String nickname;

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
}
