/*
 * Feeds a list with a single row that holds seven label and input pairs. Callers set the labels by
 * passing a titles array to notifyDataSetChanged(String[]), and getView copies it into the seven
 * TextViews on each redraw. Input is read back through getValues with an EditText id. getView
 * stores the row it returns in the view field and getValues looks up inputs in that stored row, so
 * it only has data once the row has been built.
 */
package com.lorretro.qdw.qdw.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.lorretro.qdw.R;
import com.lorretro.qdw.utils.StringUtil;

public class CreateLoanAdapter extends BaseAdapter implements TextWatcher {

    private LayoutInflater inflater;
    /**
     * Seven slots, one per label in the row; getView reads indices 0 to 6, so any replacement
     * array needs at least seven entries.
     */
    private String[] titles = new String[7];
    private String[] values = new String[7];
    private Context context;
    /**
     * Last row returned by getView; getValues searches it for the input fields.
     */
    private View view;

    public CreateLoanAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A single row carries all seven fields, so the list always shows exactly one item.
        return 1;
    }

    @Override
    public Object getItem(int position) {
        return titles.length;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // Holder pattern: the fourteen child views are looked up once after inflating and stored
        // as the tag, so a recycled row skips findViewById.
        if (view == null) {
            view = inflater.inflate(R.layout.adapter_createloan_item, null);
            holder = new ViewHolder();

            holder.title01 = (TextView) view.findViewById(R.id.createloan_item_name01);
            holder.title02 = (TextView) view.findViewById(R.id.createloan_item_name02);
            holder.title03 = (TextView) view.findViewById(R.id.createloan_item_name03);
            holder.title04 = (TextView) view.findViewById(R.id.createloan_item_name04);
            holder.title05 = (TextView) view.findViewById(R.id.createloan_item_name05);
            holder.title06 = (TextView) view.findViewById(R.id.createloan_item_name06);
            holder.title07 = (TextView) view.findViewById(R.id.createloan_item_name07);
            holder.value01= (EditText)view.findViewById(R.id.createloan_item_value01);
            holder.value02= (EditText)view.findViewById(R.id.createloan_item_value02);
            holder.value03= (EditText)view.findViewById(R.id.createloan_item_value03);
            holder.value04= (EditText)view.findViewById(R.id.createloan_item_value04);
            holder.value05= (EditText)view.findViewById(R.id.createloan_item_value05);
            holder.value06= (EditText)view.findViewById(R.id.createloan_item_value06);
            holder.value07= (EditText)view.findViewById(R.id.createloan_item_value07);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Titles are set on every call, so a new array passed to notifyDataSetChanged(String[])
        // appears on the next redraw; an array shorter than seven throws
        // ArrayIndexOutOfBoundsException here.
        holder.title01.setText(titles[0]);
        holder.title02.setText(titles[1]);
        holder.title03.setText(titles[2]);
        holder.title04.setText(titles[3]);
        holder.title05.setText(titles[4]);
        holder.title06.setText(titles[5]);
        holder.title07.setText(titles[6]);

        holder.value01.addTextChangedListener(this);
        holder.value02.addTextChangedListener(this);
        holder.value03.addTextChangedListener(this);
        holder.value04.addTextChangedListener(this);
        holder.value05.addTextChangedListener(this);
        holder.value06.addTextChangedListener(this);
        holder.value07.addTextChangedListener(this);
        // keep the shown row so getValues can read its inputs
        this.view = view;
        return view;
    }

    /**
     * Maps one of the seven input ids to its trimmed text; any other id falls through the switch
     * and returns the empty string. For example, with "  5000 " typed,
     * getValues(R.id.createloan_item_value03) returns "5000".
     */
    public String getValues(int id) {
        String value="";
        switch (id){
            case R.id.createloan_item_value01:
                value=((EditText)view.findViewById(R.id.createloan_item_value01)).getText().toString().trim();
                break;
            case R.id.createloan_item_value02:
                value=((EditText)view.findViewById(R.id.createloan_item_value02)).getText().toString().trim();
                break;
            case R.id.createloan_item_value03:
                value=((EditText)view.findViewById(R.id.createloan_item_value03)).getText().toString().trim();
                break;
            case R.id.createloan_item_value04:
                value=((EditText)view.findViewById(R.id.createloan_item_value04)).getText().toString().trim();
                break;
            case R.id.createloan_item_value05:
                value=((EditText)view.findViewById(R.id.createloan_item_value05)).getText().toString().trim();
                break;
            case R.id.createloan_item_value06:
                value=((EditText)view.findViewById(R.id.createloan_item_value06)).getText().toString().trim();
                break;
            case R.id.createloan_item_value07:
                value=((EditText)view.findViewById(R.id.createloan_item_value07)).getText().toString().trim();
                break;
        }
        return value;
    }

    public void clearValues() {

    }

    /**
     * Keeps the caller's array itself rather than a copy, then asks the list to redraw so getView
     * applies the new labels.
     */
    public void notifyDataSetChanged(String[] titles) {
        this.titles = titles;
        notifyDataSetChanged();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        if(!StringUtil.isNull(s.toString().trim()))
        {

        }
    }

    /**
     * Caches the seven label TextViews and seven input EditTexts of one inflated row, numbered to
     * match the item layout ids.
     */
    class ViewHolder {
        TextView title01;
        TextView title02;
        TextView title03;
        TextView title04;
        TextView title05;
        TextView title06;
        TextView title07;
        EditText value01;
        EditText value02;
        EditText value03;
        EditText value04;
        EditText value05;
        EditText value06;
        EditText value07;
    }
}
