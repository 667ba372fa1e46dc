/*
 * Helpers for chat text: find a phone number in a message, make it tap-to-dial in a TextView, and
 * format voice lengths.
 */
package com.qf.ldriver.jmessage;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 聊天工具:文字中的手机号可点击拨打,语音时长格式
 */
public class Utils {

    /**
     * Matches 11 digits, a 1 then 3-9; the lookarounds reject a run inside longer digits, so
     * "113912345678" yields no match.
     */
    private static final Pattern CELLPHONE = Pattern.compile("(?<!\\d)1[3-9]\\d{9}(?!\\d)");

    /** 文字中的第一个手机号,没有时为空串 */
    public static String checkCellphone(String content) {
        // Null is treated as empty text, so the result is "" instead of an exception.
        Matcher m = CELLPHONE.matcher(content == null ? "" : content);
        return m.find() ? m.group() : "";
    }

    /** 把文字中的手机号设为可点击,点击后拨号 */
    public static void callService(String content, final String phone, TextView textView, final Context context) {
        SpannableString text = new SpannableString(content);
        // Only the first occurrence of phone in the content is made clickable.
        int start = content.indexOf(phone);
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // ACTION_DIAL opens the dialer with the number filled in; the user still places
                // the call.
                context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
            }
        }, start, start + phone.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(text);
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /** 语音时长(秒)显示为 m'ss" 或 s" */
    public static String formatTime(Long seconds) {
        // Example: 75 gives 1'15" and 60 gives 1'00"; values under 60, like 9, give 9".
        return seconds >= 60 ? seconds / 60 + "'" + String.format("%02d", seconds % 60) + "\"" : seconds + "\"";
    }
}
