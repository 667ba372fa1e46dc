/*
 * A process-wide wrapper around the platform TextToSpeech. It assigns each utterance an id, keeps
 * an optional listener per id, and relays start and completion to the main thread. Text requested
 * before the engine finishes initialising is held and spoken once init succeeds; only the most
 * recent such text waits. Utterances are queued, so they play in request order.
 */
package com.qf.ldriver.ifytek.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 语音播报(系统TextToSpeech)
 */
public class LIfytekUtil {

    private static LIfytekUtil instance;

    /**
     * The engine is created once with the application context and never shut down.
     */
    private final TextToSpeech tts;
    /**
     * Progress callbacks are reposted here, so listener methods run on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Maps an utterance id to its listener. Entries are removed on done or error.
     */
    private final Map<String, IfytekSynthesizerListener> listeners = new HashMap<>();
    private boolean ready;
    /**
     * Only one pending text is kept: a second request before init overwrites the first, whose
     * listener is then never called.
     */
    private String pendingText;
    private String pendingId;
    /**
     * Incremented per request to make ids unique within the process.
     */
    private int utteranceId;

    public interface IfytekSynthesizerListener {
        void onIfytekSpeakBegin();

        void onIfytekCompleted();
    }

    /**
     * The first call fixes the engine's context. Later calls ignore their context argument.
     */
    public static LIfytekUtil getInstance(Context context) {
        if (instance == null) {
            instance = new LIfytekUtil(context.getApplicationContext());
        }
        return instance;
    }

    private LIfytekUtil(Context context) {
        tts = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                // If init fails, ready stays false and every later request is only stored as
                // pending.
                if (status == TextToSpeech.SUCCESS) {
                    tts.setLanguage(Locale.CHINA);
                    ready = true;
                    if (pendingText != null) {
                        // Runs after ready is true, so speak() sends the text to the engine
                        // instead of storing it again.
                        speak(pendingText, pendingId);
                        pendingText = null;
                    }
                }
            }
        });
        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(final String id) {
                // Uses get, not remove, so onDone can still find the listener.
                final IfytekSynthesizerListener listener = listeners.get(id);
                if (listener != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onIfytekSpeakBegin();
                        }
                    });
                }
            }

            @Override
            public void onDone(String id) {
                // Removing here means each listener's completion fires at most once.
                final IfytekSynthesizerListener listener = listeners.remove(id);
                if (listener != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onIfytekCompleted();
                        }
                    });
                }
            }

            @Override
            public void onError(String id) {
                // An error ends the utterance like completion, so listeners still get
                // onIfytekCompleted.
                onDone(id);
            }
        });
    }

    /** 播报并回调开始与结束 */
    public void readIfyText(Activity activity, String text, IfytekSynthesizerListener listener) {
        // Ids run "ify1", "ify2" and so on.
        String id = "ify" + (++utteranceId);
        if (listener != null) {
            // Registered before speaking so onStart cannot fire before the listener is known.
            listeners.put(id, listener);
        }
        speak(text, id);
    }

    /** 只播报 */
    public void readIfyOnlyText(Activity activity, String text) {
        readIfyText(activity, text, null);
    }

    private void speak(String text, String id) {
        if (!ready) {
            pendingText = text;
            pendingId = id;
            return;
        }
        // QUEUE_ADD appends to the engine's queue instead of cutting off speech already playing.
        tts.speak(text, TextToSpeech.QUEUE_ADD, null, id);
    }
}
