/*
 * Stand-in for okgo's com.lzy.okgo.model.Progress (not served): download progress handed to
 * Callback.downloadProgress.
 */
package com.lzy.okgo.model;

public class Progress {

    /** Part done, 0 to 1. */
    public float fraction;

    public Progress(float fraction) {
        this.fraction = fraction;
    }
}
