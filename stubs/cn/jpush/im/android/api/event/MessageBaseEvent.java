/*
 * Part of the messaging SDK that its bundled files under src/main call but that was not bundled; written from
 * their callers, with only the members they call.
 */
package cn.jpush.im.android.api.event;

/** A message event on the event bus. */
public abstract class MessageBaseEvent {
}
