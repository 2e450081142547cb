/*
 * A spinner dialog with no title, a bare ProgressBar as its content and a transparent window
 * background, so only the spinner shows. By default the back key can't close it, so the caller
 * must dismiss it when the work ends.
 */
package com.lorretro.qdw.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * 加载中的转圈对话框
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        this(context, false);
    }

    /**
     * @param cancelable 返回键能否关闭
     */
    public LoadingDialog(Context context, boolean cancelable) {
        super(context);
        // requestWindowFeature must run before setContentView, otherwise it throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(new ProgressBar(context));
        setCancelable(cancelable);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }
}
