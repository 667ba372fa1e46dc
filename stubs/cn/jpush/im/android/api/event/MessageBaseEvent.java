/*
 * Part of the bundled messaging SDK that the first commit's files call but do not hold; written from
 * their callers, with only the members they call.
 */
package cn.jpush.im.android.api.event;

/** A message event on the event bus. */
public abstract class MessageBaseEvent {
}
