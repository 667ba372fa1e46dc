/*
 * A TextView for chat text; setSpanText puts the given string into the view through setText.
 */
package com.qf.ldriver.jmessage;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 聊天文字
 */
public class GifTextView extends TextView {

    public GifTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the text unchanged; the handler and isGif arguments do not change the output.
     */
    public void setSpanText(Handler handler, String text, boolean isGif) {
        setText(text);
    }
}
