/*
 * Wraps View.postOnAnimation, marked for API 16, which runs the Runnable on the next animation
 * frame.
 */
package com.lorretro.qdw.view.photo;

import android.annotation.TargetApi;
import android.view.View;

@TargetApi(16)
public class SDK16 {
    public static void postOnAnimation(View view, Runnable run) {
        view.postOnAnimation(run);
    }
}
