/*
 * Shows one account transaction as four title/value rows, taken from a TransactionBean passed
 * serialized under INTENT_DATE. The type code decides both the sign in front of the amount and
 * which source field fills the info row, and the adapter also receives the type and show URL.
 * Without the extra, the list stays empty.
 */
package com.lorretro.qdw.myaccount;

import android.widget.ListView;

import com.lorretro.qdw.BaseActivity;
import com.lorretro.qdw.R;
import com.lorretro.qdw.myaccount.adapter.TransactionDetailAdapater;
import com.lorretro.qdw.myaccount.bean.TransactionBean;
import com.lorretro.qdw.utils.StringUtil;
import com.lorretro.qdw.utils.TimeUtil;

public class TransactionDetailActivity extends BaseActivity {


    public static String INTENT_DATE="intentDate";
    private ListView investementpro_detail_listview;

    private TransactionDetailAdapater detailAdapater;
    /**
     * Row titles; the value array built in initDate must keep the same order and length.
     */
    private String[] titles={"交易金额","交易类型","交易时间","交易信息"};


    @Override
    protected int setContentView() {
        return R.layout.activity_myaccount_prodetail;
    }

    @Override
    protected void initView() {
        investementpro_detail_listview=(ListView)findViewById(R.id.myaccount_detail_listview);

    }

    @Override
    protected void initDate() {
        TransactionBean transactionBean=(TransactionBean)getIntent().getSerializableExtra(INTENT_DATE);

        if(transactionBean!=null){
            baseActionbar.setTitle1(transactionBean.getRemark());
            String flag;
            // Types 1, 4, 5, 8, 10 and 99 get a plus sign; every other type gets a minus.
            if(transactionBean.getType()==1||transactionBean.getType()==5||transactionBean.getType()==4||transactionBean.getType()==8||transactionBean.getType()==10||transactionBean.getType()==99){
                flag="+ ";
            }else
                flag="- ";
            // Types 4 and 5 show project_from and type 99 shows brokerage_from; all other types
            // leave the info row empty.
            String message="";
            if(transactionBean.getType()==4||transactionBean.getType()==5){
                message=transactionBean.getProject_from();
            }else if(transactionBean.getType()==99){
                message=transactionBean.getBrokerage_from();
            }

            // The amount is formatted by StringUtil.formatTo with a 元 suffix, and the GMT add time
            // is converted to year-month-day hour-minute form.
            String[] value={flag+ StringUtil.formatTo(transactionBean.getMoney())+"元",transactionBean.getRemark(), TimeUtil.GMTToTime(transactionBean.getAddtime(),TimeUtil.DATE_FORMAT_YMDHM),message};
            detailAdapater=new TransactionDetailAdapater(this,titles,value,transactionBean.getType(),transactionBean.getShow_url() );
            investementpro_detail_listview.setAdapter(detailAdapater);
        }
    }

    @Override
    protected void resumeInitDate() {

    }

    @Override
    protected void registerListener() {

    }
}
