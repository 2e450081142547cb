/*
 * Draws the account's asset split as a donut chart from the AccountBean passed in the intent:
 * balance, principal due and interest due, with the total shown in the center. initDate reads the
 * bean and, only when it is present, builds the data in getPieData and hands it to showChart; a
 * missing bean leaves the chart showing its no-data text. Tapping a slice opens an explanation
 * dialog picked by the slice's index.
 */
package com.lorretro.qdw.myaccount;

import android.graphics.Color;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Highlight;
import com.lorretro.qdw.BaseActivity;
import com.lorretro.qdw.R;
import com.lorretro.qdw.myaccount.bean.AccountBean;
import com.lorretro.qdw.utils.StringUtil;

import java.util.ArrayList;

public class MyAccountActivity extends BaseActivity {

    /**
     * Intent key for the serialized AccountBean.
     */
    public static String INTENT_DATA = "intentData";

    private PieChart pieChart;
    private AccountBean accountBean;

    @Override
    protected int setContentView() {
        return R.layout.activity_myaccount;
    }

    @Override
    protected void initView() {
        pieChart = (PieChart) findViewById(R.id.myaccount_pieChart);
        pieChart.setNoDataText("总资产统计图");
    }

    @Override
    protected void initDate() {
        accountBean = (AccountBean) getIntent().getSerializableExtra(INTENT_DATA);
        baseActionbar.setTitle1("我的账户");
        // showChart and getPieData both read accountBean, so they must stay behind this null
        // check.
        if (accountBean != null) {
            showChart(getPieData());
        }
    }

    @Override
    protected void resumeInitDate() {

    }

    @Override
    protected void registerListener() {

    }

    private void showChart(PieData pieData) {
        pieChart.setHoleColorTransparent(true);
        pieChart.setHoleRadius(60f);
        pieChart.setTransparentCircleRadius(0f);
        pieChart.setDescription("账户总资产图表");
        pieChart.setDrawCenterText(true);//饼状图中央显示的文字
        pieChart.setDrawHoleEnabled(true);
        pieChart.setHoleColor(Color.WHITE);
        pieChart.setRotationAngle(90);
        // 触摸旋转
        pieChart.setRotationEnabled(true);
        pieChart.setUsePercentValues(true);
        //设置pieChart图表点击事件
        pieChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry entry, int i, Highlight highlight) {
                // The x index is the entry index set in getPieData, so cases 0, 1 and 2 rely on
                // that order: balance, principal due, interest due.
                switch (entry.getXIndex()) {
                    case 0:
                        showAlertView("账户余额", "账户余额＝可用余额＋冻结余额");
                        break;
                    case 1:
                        showAlertView("待收本金", "您出借成功的所有项目中未回款到您账户中的本金总额");
                        break;
                    case 2:
                        showAlertView("待收收益", "您出借成功的所有项目中未回款到您账户中的收益总额");
                        break;
                }
            }

            @Override
            public void onNothingSelected() {
            }
        });
        // 设置pieChart图表的文字
        pieChart.setCenterText("总资产（元）\n" + accountBean.getTotal());
        pieChart.setCenterTextColor(Color.parseColor("#F5821F"));
        //设置数据
        pieChart.setData(pieData);
        // 设置比例图
        Legend mLegend = pieChart.getLegend();
        // 最右边显示
        mLegend.setPosition(Legend.LegendPosition.RIGHT_OF_CHART);
        // 设置距离饼图的距离，防止与图重合
        mLegend.setXEntrySpace(10f);
        mLegend.setYEntrySpace(10f);
        // 设置比例块字体大小
        mLegend.setTextSize(15f);

        pieChart.animateXY(1000, 1000);
    }

    private PieData getPieData() {
        ArrayList<Entry> yValues = new ArrayList<>();

        // The three amounts are converted to float for the slice sizes, while the legend below
        // formats the same getter values instead.
        float balance = Float.valueOf(accountBean.getBalance());
        float principalDue = Float.valueOf(accountBean.getWait());
        float interestDue = Float.valueOf(accountBean.getInterest_wait());

        yValues.add(new Entry(balance, 0));
        yValues.add(new Entry(principalDue, 1));
        yValues.add(new Entry(interestDue, 2));

        PieDataSet pieDataSet = new PieDataSet(yValues, "");
        pieDataSet.setSliceSpace(5f);
        pieDataSet.setDrawValues(false);//设置饼状图不显示数字

        // 添加一些颜色
        ArrayList<Integer> colors = new ArrayList<Integer>();


        // Colors are applied by position: the first to the balance slice, the second to principal
        // due, the third to interest due.
        colors.add(Color.rgb(121, 28, 202));
        colors.add(Color.rgb(254, 186, 44));
        colors.add(Color.rgb(253, 109, 33));

        pieDataSet.setColors(colors);

        //判断点击的某个点
        final float scale = getResources().getDisplayMetrics().densityDpi / 160f;
        float px = 5 * scale;
        pieDataSet.setSelectionShift(px); // 选中态多出的长度

        // Labels are matched to entries by index, so they keep the same three-slot order as the
        // entries and colors.
        String[] LegendLabels = {"账户余额：" + StringUtil.toFormattedDigital(accountBean.getBalance()) + "（元）",
                "待收本金：" + StringUtil.toFormattedDigital(accountBean.getWait()) + "（元）",
                "待收收益：" + StringUtil.toFormattedDigital(accountBean.getInterest_wait()) + "（元）"};

        return new PieData(LegendLabels, pieDataSet);
    }

}
