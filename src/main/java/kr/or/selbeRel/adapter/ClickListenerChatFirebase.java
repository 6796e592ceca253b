/*
 * Callback contract for chat taps: image taps carry sender and message text, map taps carry
 * coordinates as strings.
 */
package kr.or.selbeRel.adapter;

import android.view.View;

/**
 * ClickListener Chat Firebase
 */
public interface ClickListenerChatFirebase {
    void clickImageChat(View view, int position, String nama, String devid, String message);
    void clickImageMapChat(View view, int position, String latitude, String longitude);
}
