/*
 * Stand-in for com.bigkoo.alertview.OnItemClickListener (AlertView library, not served).
 */
package com.bigkoo.alertview;

public interface OnItemClickListener {

    /**
     * @param o        the AlertView
     * @param position -1 for the cancel button, then 0.. for the destructive buttons followed by
     *                 the others
     */
    void onItemClick(Object o, int position);
}
