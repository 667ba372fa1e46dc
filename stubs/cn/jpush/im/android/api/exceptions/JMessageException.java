/*
 * Part of the messaging SDK that its bundled files under src/main call but that was not bundled; written from
 * their callers, with only the members they call.
 */
package cn.jpush.im.android.api.exceptions;

public class JMessageException extends RuntimeException {

    public JMessageException(String message) {
        super(message);
    }
}
