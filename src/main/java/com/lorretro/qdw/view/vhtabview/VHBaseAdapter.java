/*
 * Supplies a table view with its column and row counts, title views per column, cell views per row
 * and column (reusing convertView), and row click handling.
 */
package com.lorretro.qdw.view.vhtabview;

import android.view.View;
import android.view.ViewGroup;

/**
 * @className: VHBaseAdapter
 * @classDescription: ListView适配器
 */
public interface VHBaseAdapter {

    int getContentColumn();
    int getContentRows();
    Object getItem(int rows);
    void OnClickContentRowItem(int rowPosition,View v );
    View getTableCellView(int row, int column, View convertView, ViewGroup parent);
    View getTitleView(int column, ViewGroup parent);
}
