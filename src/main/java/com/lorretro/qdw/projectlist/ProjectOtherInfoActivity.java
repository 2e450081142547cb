/*
 * Shows the disclosure texts for one reporting period of a matched but unmatured project and lets
 * the user switch periods from a dropdown in the action bar. The BorrowOtherInformation list
 * arrives as a serializable intent extra. initDate turns each entry's date into a year-month
 * label, builds the dropdown from those labels in the same order and shows entry 0. Picking a
 * label calls upView with its index, so labels and entries must stay index-aligned. initView must
 * run before initDate, because upView writes into the views it looks up, and the button handler
 * uses messageTypePop, which only initDate creates.
 */
package com.lorretro.qdw.projectlist;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.lorretro.qdw.BaseActivity;
import com.lorretro.qdw.R;
import com.lorretro.qdw.projectlist.bean.BorrowOtherInformation;
import com.lorretro.qdw.utils.TimeUtil;
import com.lorretro.qdw.view.Actionbar;
import com.lorretro.qdw.view.spinner.AbstractSpinerAdapter;
import com.lorretro.qdw.view.spinner.CustemObject;
import com.lorretro.qdw.view.spinner.CustemSpinerAdapter;
import com.lorretro.qdw.view.spinner.SpinerPopWindow;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 已撮合未到期项目有关信息
 */
public class ProjectOtherInfoActivity extends BaseActivity{
    /**
     * Extra key under which callers pass the List of BorrowOtherInformation.
     */
    public static String INTENT_DATA ="intentData";
    private TextView projectother_content1;//资金运用情况
    private TextView projectother_content2;// 经营状况及财务状况
    private TextView projectother_content3;//偿债能力是否发生重大变化
    private TextView projectother_content4;//逾期情况
    private TextView projectother_content5;//是否涉及重大诉讼或仲裁情况
    private TextView projectother_content6;//最近一年有无重大处罚情况
    private TextView projectother_content7;// 其他需要说明的事项


    /**
     * Dropdown labels, one per data entry and in the same order, so a picked position indexes data
     * directly.
     */
    private List<CustemObject> ndSpinerData=new ArrayList<CustemObject>();
    private SpinerPopWindow messageTypePop;
    private AbstractSpinerAdapter mAdapter;
    /**
     * Entries read from the intent; a null or empty list leaves the dropdown unbuilt and the text
     * views unset.
     */
    private List<BorrowOtherInformation> data;

    @Override
    protected int setContentView() {
        return R.layout.activity_projectother;
    }

    @Override
    protected void initView() {
        projectother_content1=(TextView)findViewById(R.id.projectother_content1);
        projectother_content2=(TextView)findViewById(R.id.projectother_content2);
        projectother_content3=(TextView)findViewById(R.id.projectother_content3);
        projectother_content4=(TextView)findViewById(R.id.projectother_content4);
        projectother_content5=(TextView)findViewById(R.id.projectother_content5);
        projectother_content6=(TextView)findViewById(R.id.projectother_content6);
        projectother_content7=(TextView)findViewById(R.id.projectother_content7);
        baseActionbar.setRightButtonTextColor(ContextCompat.getColor(ProjectOtherInfoActivity.this, R.color.c_2389FB));
        baseActionbar.setRightButtonTextSize(13);
        // Each tap sizes the popup 200 pixels wider than the right button and anchors it below
        // that button.
        baseActionbar.setRightButtonOnClickListener(new Actionbar.RightButtonOnClickListener() {
            @Override
            public void onClick(View v) {
                messageTypePop.setWidth(baseActionbar.getRightButton().getWidth()+200);
                messageTypePop.showAsDropDown(baseActionbar.getRightButton());
            }
        });
    }

    @Override
    protected void initDate() {
        baseActionbar.setTitle1("已撮合未到期项目有关信息");
        data= (List<BorrowOtherInformation>) getIntent().getSerializableExtra(INTENT_DATA);
        if(data!=null&&data.size()>0){
            // One Calendar serves the whole loop; setTime resets it for each entry before the
            // fields are read.
            Calendar calendar=Calendar.getInstance();
            for(int i=0;i<data.size();i++){
                calendar.setTime(TimeUtil.str2Date(data.get(i).getDate(), TimeUtil.DATE_FORMAT_YMD));
                CustemObject custemObject=new CustemObject();
                // Calendar.MONTH is zero-based, hence the +1: a March date gives MONTH 2 and a
                // label ending in 3月.
                custemObject.data=calendar.get(Calendar.YEAR)+"年"+(calendar.get(Calendar.MONTH)+1)+"月";
                ndSpinerData.add(custemObject);
            }
            messageTypePop=new SpinerPopWindow(ProjectOtherInfoActivity.this);
            mAdapter=new CustemSpinerAdapter(ProjectOtherInfoActivity.this);
            // The second argument selects item 0, which matches the entry upView shows first
            // below.
            mAdapter.refreshData(ndSpinerData, 0);
            messageTypePop.setAdatper(mAdapter);
            // The button text is the current period's label followed by a marker character; it is
            // rewritten on every selection so it tracks the chosen period.
            baseActionbar.setRightFunction(ContextCompat.getDrawable(ProjectOtherInfoActivity.this,R.drawable.base_bg_n),ndSpinerData.get(0).toString()+"\ufe40");
            messageTypePop.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
                @Override
                public void onItemClick(int pos) {
                    // Text views are refreshed before the button label, both from the same
                    // position, so content and label describe the same entry.
                    upView(pos);
                    baseActionbar.setRightFunction(ContextCompat.getDrawable(ProjectOtherInfoActivity.this,R.drawable.base_bg_n),ndSpinerData.get(pos).toString()+"\ufe40");
                }
            });
            // Shows the first period by default, in line with the initial button label.
            upView(0);
        }
    }
    /**
     * Copies the seven text fields of entry pos into their views; pos comes from the dropdown and
     * is an index into data.
     */
    private void upView(int pos){
        projectother_content1.setText(data.get(pos).getUse_funds());
        projectother_content2.setText(data.get(pos).getOperate_financial_status());
        projectother_content3.setText(data.get(pos).getRepayment_ability_change());
        projectother_content4.setText(data.get(pos).getOverdue_situation());
        projectother_content5.setText(data.get(pos).getInvolving_situation());
        projectother_content6.setText(data.get(pos).getAdministrative_penalty());
        projectother_content7.setText(data.get(pos).getOther());
    }

    @Override
    protected void registerListener() {

    }

    @Override
    protected void resumeInitDate() {

    }
}
