/*
 * Callbacks a refresh header gets from MaterialRefreshLayout: pull and release progress as a
 * fraction, then refresh start, ongoing refresh and completion.
 */
package com.lorretro.qdw.view.refresh;

/**
 * MaterialRefreshView头部监听
 */
public interface MaterialHeadListener {
    void onPull(MaterialRefreshLayout view, float fraction);

    void onRelease(MaterialRefreshLayout view, float fraction);

    void onRefreshing(MaterialRefreshLayout view);

    void onComlete(MaterialRefreshLayout view);
    void onBegin(MaterialRefreshLayout view);
}
