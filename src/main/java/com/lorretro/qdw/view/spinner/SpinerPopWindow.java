/*
 * Shows a ListView in a popup sized to its content. The adapter given to setAdatper fills the
 * list. A tap on a row closes the popup, moves that adapter's highlight to the row, and reports
 * the position to the listener from setItemListener.
 */
package com.lorretro.qdw.view.spinner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.PopupWindow;

/**
 * @className: SpinerPopWindow
 * @classDescription: 下拉选择弹窗，点击一项后关闭并回调其位置
 */
public class SpinerPopWindow extends PopupWindow implements OnItemClickListener {

    private ListView mListView;
    private AbstractSpinerAdapter mAdapter;
    private AbstractSpinerAdapter.IOnItemSelectListener mItemSelectListener;

    public SpinerPopWindow(Context context) {
        super(context);
        mListView = new ListView(context);
        mListView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // The popup itself receives row clicks through onItemClick.
        mListView.setOnItemClickListener(this);
        setContentView(mListView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable with a background, so a touch outside or the back key closes the popup.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    public void setItemListener(AbstractSpinerAdapter.IOnItemSelectListener listener) {
        mItemSelectListener = listener;
    }

    /**
     * This must be called before any row is tapped, because onItemClick uses mAdapter directly.
     */
    public void setAdatper(AbstractSpinerAdapter adapter) {
        mAdapter = adapter;
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        dismiss();
        // The highlight is updated before the listener runs, so the listener already sees the new
        // selection.
        mAdapter.setSelectItem(pos);
        // The listener is optional; without it a tap only closes the popup and moves the
        // highlight.
        if (mItemSelectListener != null) {
            mItemSelectListener.onItemClick(pos);
        }
    }
}
