/*
 * Stand-in for com.bigkoo.alertview.OnDismissListener (AlertView library, not served).
 */
package com.bigkoo.alertview;

public interface OnDismissListener {

    /** Called after every close, with the AlertView. */
    void onDismiss(Object o);
}
