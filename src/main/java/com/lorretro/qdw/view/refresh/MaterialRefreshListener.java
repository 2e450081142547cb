/*
 * Callback for MaterialRefreshLayout: subclasses must implement onRefresh, while the load-more and
 * finish hooks do nothing unless they are overridden.
 */
package com.lorretro.qdw.view.refresh;

public abstract class MaterialRefreshListener {

    // -- method --------------------------------------------------------------------------------
    public abstract void onRefresh(MaterialRefreshLayout materialRefreshLayout);

    public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
    }

    public void onfinish(){

    }
}
