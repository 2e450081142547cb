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
        TransactionBean tenderBean=(TransactionBean)getIntent().getSerializableExtra(INTENT_DATE);

        if(tenderBean!=null){
            baseActionbar.setTitle1(tenderBean.getRemark());
            String flag;
            if(tenderBean.getType()==1||tenderBean.getType()==5||tenderBean.getType()==4||tenderBean.getType()==8||tenderBean.getType()==10||tenderBean.getType()==99){
                flag="+ ";
            }else
                flag="- ";
            String message="";
            if(tenderBean.getType()==4||tenderBean.getType()==5){
                message=tenderBean.getProject_from();
            }else if(tenderBean.getType()==99){
                message=tenderBean.getBrokerage_from();
            }

            String[] value={flag+ StringUtil.formatTo(tenderBean.getMoney())+"元",tenderBean.getRemark(), TimeUtil.GMTToTime(tenderBean.getAddtime(),TimeUtil.DATE_FORMAT_YMDHM),message};
            detailAdapater=new TransactionDetailAdapater(this,titles,value,tenderBean.getType(),tenderBean.getShow_url() );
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
