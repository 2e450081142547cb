/*
 * Adapter for the debt-transfer list that binds each CreditTransferResponse.Transfers to a
 * recycled row through a ViewHolder. Each bind sets the status text and colour, the current and
 * original rates, the price, the remaining days and the capital. It also attaches a click on the
 * project name that opens ProjectDetailActivity for the underlying project. Status colour and the
 * new badge depend on the theme flag from BaseApplication.
 */
package com.lorretro.qdw.projectlist.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorretro.qdw.BaseApplication;
import com.lorretro.qdw.R;
import com.lorretro.qdw.projectlist.ProjectDetailActivity;
import com.lorretro.qdw.projectlist.bean.CreditTransferResponse;
import com.lorretro.qdw.utils.CalculateUtil;
import com.lorretro.qdw.utils.Constant;
import com.lorretro.qdw.utils.StringUtil;
import com.lorretro.qdw.utils.UIutils;
import com.lorretro.qdw.view.BigAndSmallTextView;

import java.util.List;

/**
 *债权标
 */
public class CreditTransferFrgAdapater extends BaseAdapter{
    private List<CreditTransferResponse.Transfers> transfers;
    Context context;
    public CreditTransferFrgAdapater(Context context,List<CreditTransferResponse.Transfers>transfers) {
        super();
        this.transfers=transfers;
        this.context=context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows.
        return transfers==null?0:transfers.size();
    }

    @Override
    public Object getItem(int position) {
        return transfers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Declared final so the click listener below can capture this position's item.
        final CreditTransferResponse.Transfers transfer=(CreditTransferResponse.Transfers)getItem(position);
        ViewHolder viewHolder;
        if(convertView==null){
            // Inflated without a parent, so the list does not apply the item root's layout params.
            convertView= LayoutInflater.from(context).inflate(R.layout.adapter_item_credittransfer_list,null);
            viewHolder = new ViewHolder();
            viewHolder.creditTransfer_proName = (TextView) convertView.findViewById(R.id.creditTransfer_proName);
            viewHolder.creditTransfer_proType = (TextView) convertView.findViewById(R.id.creditTransfer_proType);
            viewHolder.creditTransfer_incomRate = (BigAndSmallTextView) convertView.findViewById(R.id.creditTransfer_incomRate);
            viewHolder.creditTransfer_account=(BigAndSmallTextView)convertView.findViewById(R.id.creditTransfer_account);
            viewHolder.creditTransfer_days=(BigAndSmallTextView)convertView.findViewById(R.id.creditTransfer_days);
            viewHolder.creditTransfer_oldincomRate=(TextView)convertView.findViewById(R.id.creditTransfer_oldincomRate);
            viewHolder.creditTransfer_oldaccount=(TextView)convertView.findViewById(R.id.creditTransfer_oldaccount);
            viewHolder.creditTransfer_status=(TextView) convertView.findViewById(R.id.creditTransfer_status);
            viewHolder.creditTransfer_image_new = (ImageView) convertView.findViewById(R.id.creditTransfer_image_new);
            // Storing the holder on the view lets a recycled row skip the findViewById lookups.
            convertView.setTag(viewHolder);
        }else{
            viewHolder= (ViewHolder) convertView.getTag();
        }
        // A new listener is set on every bind and replaces the previous item's listener, so a
        // recycled row opens the project of its current item.
        viewHolder.creditTransfer_proName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context, ProjectDetailActivity.class);
                String inkKey="id=";
                // Takes the text after the first "id=" in the detail URL and builds a detail API
                // path from it; a detail_url ending in "?id=42" yields
                // "/api/v2/project/detail.json?id=42".
                String [] linkStr=transfer.getDetail_url().split(inkKey);
                intent.putExtra(Constant.PROJECTLIST_ITEM_URL, "/api/v2/project/detail.json?id="+linkStr[1]);
                context.startActivity(intent);
            }
        });
        // Status "0" means the transfer is in progress; any other value, including null, shows as
        // completed.
        if(transfer.getStatus()!=null&&transfer.getStatus().equals("0")){
            viewHolder.creditTransfer_status.setText("正在转让");
            // In-progress status is red when the theme flag is set and blue otherwise; completed
            // status is always gray.
            viewHolder.creditTransfer_status.setTextColor(BaseApplication.getInstance().getMyTheme().isAndroid_theme()?context.getResources().getColor(R.color.c_red):context.getResources().getColor(R.color.c_2389FB));
        }else{
            viewHolder.creditTransfer_status.setText("完成转让");
            viewHolder.creditTransfer_status.setTextColor(context.getResources().getColor(R.color.c_textcolorGray));
        }
        viewHolder.creditTransfer_incomRate.setTextNoSuffixAddColor(StringUtil.formatTo(transfer.getAnnualized_rate()),"%");
        // The flag only chooses the second argument of CalculateUtil.getApr: an empty string when
        // it is null, "1" otherwise.
        if(transfer.getFlag()==null){
            viewHolder.creditTransfer_oldincomRate.setText("原标约定借款年利率 "+CalculateUtil.getApr(transfer.getBorrow_apr(),""));
        }else{
            viewHolder.creditTransfer_oldincomRate.setText("原标约定借款年利率 "+CalculateUtil.getApr(transfer.getBorrow_apr(),"1"));
        }
        UIutils.setProjectType(viewHolder.creditTransfer_proType, transfer.getBorrow_flag());
        viewHolder.creditTransfer_proName.setText(transfer.getBorrow_name());
        // Amounts go through StringUtil.formatTo before display, but the remaining time is shown
        // as given, with a day suffix.
        viewHolder.creditTransfer_days.setTextNoSuffix(transfer.getResidual_time(), "天");
        viewHolder.creditTransfer_account.setTextNoSuffix(StringUtil.formatTo(transfer.getTransfer_price()), "元");
        viewHolder.creditTransfer_oldaccount.setText("债权价值 "+StringUtil.formatTo(transfer.getCapital())+"元");
        // The badge is made visible when the theme flag is set; this bind never hides it.
        if(BaseApplication.getInstance().getMyTheme().isAndroid_theme()){
            viewHolder.creditTransfer_image_new.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Holds the row's subviews, which are found once per inflated view.
     */
    public class ViewHolder{
        private TextView creditTransfer_proName;
        private TextView creditTransfer_proType;
        private BigAndSmallTextView creditTransfer_incomRate;
        private BigAndSmallTextView creditTransfer_account;
        private BigAndSmallTextView creditTransfer_days;
        private TextView creditTransfer_oldincomRate;
        private TextView creditTransfer_oldaccount;
        private TextView creditTransfer_status;
        private ImageView creditTransfer_image_new;
    }
}
