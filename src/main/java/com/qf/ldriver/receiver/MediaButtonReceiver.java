/*
 * Listens for wired-headset button presses and posts EventMain "2" with no entity, so a hook or
 * play/pause press becomes a grab request.
 */
package com.qf.ldriver.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.qf.ldriver.ui.model.EventMain;

import de.greenrobot.event.EventBus;

/**
 * 耳机按键:按下即抢第一单(EventMain "2")
 */
public class MediaButtonReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
            return;
        }
        KeyEvent key = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        // Only ACTION_UP counts, so the down and up events of one press post once.
        if (key != null && key.getAction() == KeyEvent.ACTION_UP
                && (key.getKeyCode() == KeyEvent.KEYCODE_HEADSETHOOK || key.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)) {
            EventMain<String> event = new EventMain<>();
            event.setType("2");
            EventBus.getDefault().post(event);
        }
    }
}
