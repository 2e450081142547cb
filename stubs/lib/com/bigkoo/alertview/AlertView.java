/*
 * Stand-in for com.bigkoo.alertview.AlertView (AlertView library, not served): a Dialog built in
 * code with a title, a message, optional extra views and one button per given text.
 */
package com.bigkoo.alertview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class AlertView {

    public enum Style {
        /**
         * Only Alert here; the library also has ActionSheet.
         */
        Alert
    }

    private final Context context;
    private final Dialog dialog;
    private final FrameLayout root;
    private final LinearLayout extLayout;
    private final OnItemClickListener onItemClickListener;
    private OnDismissListener onDismissListener;

    public AlertView(String title, String msg, String cancel, String[] destructive, String[] others,
                     Context context, Style style, OnItemClickListener onItemClickListener) {
        this.context = context;
        this.onItemClickListener = onItemClickListener;

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(8));
        content.setBackground(background);
        if (title != null) {
            TextView titleView = text(title, 18, Color.BLACK);
            titleView.setTypeface(Typeface.DEFAULT_BOLD);
            titleView.setPadding(dp(16), dp(16), dp(16), msg == null ? dp(8) : 0);
            content.addView(titleView);
        }
        if (msg != null) {
            TextView msgView = text(msg, 15, Color.DKGRAY);
            msgView.setPadding(dp(16), dp(8), dp(16), dp(8));
            content.addView(msgView);
        }
        extLayout = new LinearLayout(context);
        extLayout.setOrientation(LinearLayout.VERTICAL);
        content.addView(extLayout);

        // Buttons: destructive ones (positions 0..), then the others, then cancel (-1).
        List<TextView> buttons = new ArrayList<>();
        int position = 0;
        if (destructive != null) {
            for (String text : destructive) {
                buttons.add(button(text, Color.rgb(0xFF, 0x3B, 0x30), position++));
            }
        }
        if (others != null) {
            for (String text : others) {
                buttons.add(button(text, Color.rgb(0x00, 0x7A, 0xFF), position++));
            }
        }
        if (cancel != null) {
            TextView cancelButton = button(cancel, Color.rgb(0x00, 0x7A, 0xFF), -1);
            cancelButton.setTypeface(Typeface.DEFAULT_BOLD);
            // Two buttons side by side put cancel on the left; a column puts it last.
            if (buttons.size() == 1) {
                buttons.add(0, cancelButton);
            } else {
                buttons.add(cancelButton);
            }
        }
        LinearLayout buttonLayout = new LinearLayout(context);
        buttonLayout.setOrientation(buttons.size() == 2 ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        for (TextView button : buttons) {
            if (buttons.size() == 2) {
                buttonLayout.addView(button, new LinearLayout.LayoutParams(0, dp(44), 1));
            } else {
                buttonLayout.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(44)));
            }
        }
        content.addView(buttonLayout);

        root = new FrameLayout(context);
        root.addView(content, new FrameLayout.LayoutParams(dp(270), ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        // A Dialog window here, whereas the library adds its view to the activity's decor view.
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (onDismissListener != null) {
                    onDismissListener.onDismiss(AlertView.this);
                }
            }
        });
    }

    private TextView text(String text, int sp, int color) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    private TextView button(String text, int color, final int position) {
        TextView button = text(text, 16, color);
        button.setClickable(true);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(AlertView.this, position);
                }
                dismiss();
            }
        });
        return button;
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }

    /** Adds a view (e.g. an input form) between the message and the buttons. */
    public AlertView addExtView(View extView) {
        extLayout.addView(extView);
        return this;
    }

    /** Lifts the dialog by this many pixels (e.g. above the soft keyboard). */
    public void setMarginBottom(int marginBottom) {
        root.setPadding(0, 0, 0, marginBottom);
    }

    public AlertView setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
        return this;
    }

    public void show() {
        // No entry animation, unlike the library's show.
        dialog.show();
    }

    public void dismiss() {
        // Closes at once; the library first plays an exit animation before removing the view and
        // calling the dismiss listener.
        dialog.dismiss();
    }
}
