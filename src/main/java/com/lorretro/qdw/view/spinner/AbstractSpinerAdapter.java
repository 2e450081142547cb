/*
 * Backs a list of options with a BaseAdapter, drawing each row as a centred TextView that shows
 * the item's toString() and colouring the selected position. refreshData swaps in a new list and
 * clamps the selection, and SpinerPopWindow calls setSelectItem when a row is tapped. Both calls
 * notify the list to redraw.
 */
package com.lorretro.qdw.view.spinner;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * @className: AbstractSpinerAdapter
 * @classDescription: 下拉选择框适配器，每行显示对象的toString()
 */
public abstract class AbstractSpinerAdapter<T> extends BaseAdapter {

    public static interface IOnItemSelectListener {
        public void onItemClick(int pos);
    }

    private Context mContext;
    private List<T> mObjects = new ArrayList<T>();
    private int mSelectItem = 0;

    public AbstractSpinerAdapter(Context context) {
        this.mContext = context;
    }

    public void refreshData(List<T> objects, int selIndex) {
        mObjects = objects;
        // The index is clamped into range: 5 on three items becomes 2. On an empty list the second
        // clamp turns 0 into -1, which matches no row, so nothing is highlighted.
        if (selIndex < 0) {
            selIndex = 0;
        }
        if (selIndex >= mObjects.size()) {
            selIndex = mObjects.size() - 1;
        }
        mSelectItem = selIndex;
        notifyDataSetChanged();
    }

    /**
     * There is no range check here; an index past the end simply highlights nothing.
     */
    void setSelectItem(int selIndex) {
        mSelectItem = selIndex;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mObjects.size();
    }

    @Override
    public Object getItem(int pos) {
        // This returns the item's string form, not the item itself.
        return mObjects.get(pos).toString();
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        TextView textView;
        // Recycled rows keep the styling they got when created; only the text and colour are set
        // on every call.
        if (convertView == null) {
            textView = new TextView(mContext);
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                    mContext.getResources().getDisplayMetrics());
            textView.setPadding(padding, padding, padding, padding);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        } else {
            textView = (TextView) convertView;
        }
        textView.setText(getItem(pos).toString());
        // The selected entry is shown in the accent blue, the others in dark grey.
        textView.setTextColor(pos == mSelectItem ? Color.parseColor("#2389FB") : Color.parseColor("#333333"));
        return textView;
    }
}
