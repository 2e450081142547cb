/*
 * Adapter that fills a four-column table in project details, one row per FinanceBean. The first
 * cell shows getNd unchanged, and the other three pass getZcz, the asset-liability ratio and
 * getJlr through StringUtil.formatTo. Rows are recycled, with a ViewHolder stored as the view tag.
 */
package com.lorretro.qdw.projectlist.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorretro.qdw.R;
import com.lorretro.qdw.projectlist.bean.FinanceBean;
import com.lorretro.qdw.utils.StringUtil;

import java.util.List;

public class ProjectDetailIncomeAdapater extends BaseAdapter{
    private List<FinanceBean> financeBeen;
    Context context;
    public ProjectDetailIncomeAdapater(Context context,List<FinanceBean>financeBeen) {
        super();
        this.financeBeen=financeBeen;
        this.context=context;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return financeBeen==null?0:financeBeen.size();
    }

    @Override
    public Object getItem(int position) {
        return financeBeen.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Views are looked up only when a new row is inflated; recycled rows reuse the tagged
        // holder.
        if(convertView==null){
            convertView= LayoutInflater.from(context).inflate(R.layout.adapter_project_detail_lncome,null);
            viewHolder = new ViewHolder();
            viewHolder.adapter_project_detail_lncome_text01 = (TextView) convertView.findViewById(R.id.adapter_project_detail_lncome_text01);
            viewHolder.adapter_project_detail_lncome_text02 = (TextView) convertView.findViewById(R.id.adapter_project_detail_lncome_text02);
            viewHolder.adapter_project_detail_lncome_text03 = (TextView) convertView.findViewById(R.id.adapter_project_detail_lncome_text03);
            viewHolder.adapter_project_detail_lncome_text04 = (TextView) convertView.findViewById(R.id.adapter_project_detail_lncome_text04);
            convertView.setTag(viewHolder);
        }else{
            viewHolder= (ViewHolder) convertView.getTag();
        }
        // All four cells are overwritten on every bind, so a recycled row never keeps values from
        // its previous position.
        viewHolder.adapter_project_detail_lncome_text01.setText(financeBeen.get(position).getNd());
        viewHolder.adapter_project_detail_lncome_text02.setText(StringUtil.formatTo(financeBeen.get(position).getZcz()));
        viewHolder.adapter_project_detail_lncome_text03.setText(StringUtil.formatTo(financeBeen.get(position).getAsset_liability_ratio()));
        viewHolder.adapter_project_detail_lncome_text04.setText(StringUtil.formatTo(financeBeen.get(position).getJlr()));

        return convertView;
    }

    /**
     * Holds the four cell views of one row, found once per inflated view.
     */
    public class ViewHolder{
        private  TextView adapter_project_detail_lncome_text01;
        private TextView adapter_project_detail_lncome_text02;
        private TextView adapter_project_detail_lncome_text03;
        private TextView adapter_project_detail_lncome_text04;
    }
}
