/*
 * An ImageView for pictures in chat bubbles, created from XML layouts through the
 * context-and-attributes constructor.
 */
package com.qf.ldriver.jmessage;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 聊天气泡中的图片
 */
public class BubbleImageView extends ImageView {

    public BubbleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
