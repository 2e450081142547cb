/*
 * Shows the borrower company's details for one project, read from a ProjectDetailResponse passed
 * in the launching intent. initView binds the text views and the list, and initDate then reads the
 * extra and fills them, so initView must run before initDate. The data is read only once, and
 * registerListener and resumeInitDate do nothing.
 */
package com.lorretro.qdw.projectlist;

import android.widget.TextView;

import com.lorretro.qdw.BaseActivity;
import com.lorretro.qdw.R;
import com.lorretro.qdw.projectlist.adapter.ProjectDetailIncomeAdapater;
import com.lorretro.qdw.projectlist.bean.ProjectDetailResponse;
import com.lorretro.qdw.utils.StringUtil;
import com.lorretro.qdw.utils.UIutils;
import com.lorretro.qdw.view.NoScrollListView;

/**
 * 项目详情页 借款方信息界面
 */
public class BorrowerInfoActivity extends BaseActivity {
    /**
     * Extra key under which the caller puts a serializable ProjectDetailResponse; another type
     * stored under this key makes the cast in initDate throw ClassCastException.
     */
    public static final String INTENT_DATA = "intentData";

    /**
     * text1 to text3 show the company's name, nature and type id, text5 its other borrowing, and
     * text6 to text10 its credit overdue record.
     */
    private TextView borrowerInfo_text1;
    private TextView borrowerInfo_text2;
    private TextView borrowerInfo_text3;
    private TextView borrowerinfo_content_text;
    private NoScrollListView borrowerInfo_listview;
    private TextView borrowerInfo_text5;
    private TextView borrowerInfo_text6;
    private TextView borrowerInfo_text7;
    private TextView borrowerInfo_text8;
    private TextView borrowerInfo_text9;
    private TextView borrowerInfo_text10;

    private ProjectDetailResponse projectDetailResponse;
    @Override
    protected int setContentView() {
        return R.layout.activity_borrowerinfo;
    }

    @Override
    protected void initView() {
        borrowerInfo_text1 = (TextView) findViewById(R.id.borrowerInfo_text1);
        borrowerInfo_text2 = (TextView) findViewById(R.id.borrowerInfo_text2);
        borrowerInfo_text3 = (TextView) findViewById(R.id.borrowerInfo_text3);
        borrowerInfo_text5 = (TextView) findViewById(R.id.borrowerInfo_text5);
        borrowerInfo_text6 = (TextView) findViewById(R.id.borrowerInfo_text6);
        borrowerInfo_text7 = (TextView) findViewById(R.id.borrowerInfo_text7);
        borrowerInfo_text8 = (TextView) findViewById(R.id.borrowerInfo_text8);
        borrowerInfo_text9 = (TextView) findViewById(R.id.borrowerInfo_text9);
        borrowerInfo_text10 = (TextView) findViewById(R.id.borrowerInfo_text10);
        borrowerinfo_content_text = (TextView) findViewById(R.id.borrowerInfo_content_text);
        borrowerInfo_listview = (NoScrollListView) findViewById(R.id.borrowerInfo_listview);
    }

    @Override
    protected void initDate() {
        baseActionbar.setTitle1("借款方信息");
        projectDetailResponse = (ProjectDetailResponse) getIntent().getSerializableExtra(INTENT_DATA);
        // Without the extra or its company, every view keeps its layout default.
        if (projectDetailResponse != null && projectDetailResponse.getCompaney() != null) {
            borrowerInfo_text1.setText(projectDetailResponse.getCompaney().getName());
            borrowerInfo_text2.setText(UIutils.getProjectDetailSubjective_nature(projectDetailResponse.getCompaney().getSubjective_nature()));
            borrowerInfo_text3.setText(projectDetailResponse.getCompaney().getType_id());
            // The label gives the unit, ten thousand yuan; the income value is formatted by
            // StringUtil.formatTo before it is appended.
            borrowerinfo_content_text.setText("上年度经营现金流入（万元）：" + StringUtil.formatTo(projectDetailResponse.getCompaney().getLast_year_income()));
            // The finance rows come from the response itself, not from the company object checked
            // above.
            borrowerInfo_listview.setAdapter(new ProjectDetailIncomeAdapater(this, projectDetailResponse.getFinances()));
            borrowerInfo_text5.setText(projectDetailResponse.getCompaney().getOther_borrow());
            // Overdue data is checked on its own: when it is absent, text6 to text10 keep their
            // layout defaults while the company fields above are still shown.
            if (projectDetailResponse.getCompaney().getCredit_overdue() != null) {
                borrowerInfo_text6.setText(projectDetailResponse.getCompaney().getCredit_overdue().getCreditcard_overdue_history_count());
                borrowerInfo_text7.setText(projectDetailResponse.getCompaney().getCredit_overdue().getCreditcard_overdue_history_amount());
                borrowerInfo_text8.setText(projectDetailResponse.getCompaney().getCredit_overdue().getLoan_overdue_history_count());
                borrowerInfo_text9.setText(projectDetailResponse.getCompaney().getCredit_overdue().getLoan_overdue_history_amount());
                // The 90-day overdue flag is shown as 有 when true and 无 when false.
                borrowerInfo_text10.setText(projectDetailResponse.getCompaney().getCredit_overdue().isOver_90_days_overdue() ? "有" : "无");
            }
        }
    }

    @Override
    protected void registerListener() {

    }

    /**
     * Empty: the views are filled only once, in initDate.
     */
    @Override
    protected void resumeInitDate() {

    }
}
