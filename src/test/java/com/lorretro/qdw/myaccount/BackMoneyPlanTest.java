package com.lorretro.qdw.myaccount;

import android.widget.ListView;

import com.lorretro.qdw.R;
import com.lorretro.qdw.server.Fmt;
import com.lorretro.qdw.server.Views;
import com.lorretro.qdw.utils.Constant;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** E6: the pending-income plan, opened from the record's box. */
public class BackMoneyPlanTest extends InvestSteps {

    /** The plan of the holder (3000.00 on the tests' project only), its rows loaded. */
    private static BackMoneyPlanMonthActivity plan() throws Exception {
        InvestmentRecordActivity record = record(accountTab(holder));
        press(record, R.id.investmentrecord_layout01);
        BackMoneyPlanMonthActivity plan = (BackMoneyPlanMonthActivity) follow(record);
        waitFor("the plan", () -> texts(plan.findViewById(R.id.backmoneyplanmonth_listview)).contains(project.name));
        return plan;
    }

    @Test
    public void planListsTheComingInstalments() throws Exception { // E6
        BackMoneyPlanMonthActivity plan = plan();
        int month;
        synchronized (server.state()) {
            month = Views.account(server.state(), holder).get("month_status").getAsInt();
        }
        assertNotNull(findText(month == 1 ? "本月待收收益列表" : "下月待收收益列表"));
        ListView list = plan.findViewById(R.id.backmoneyplanmonth_listview);
        assertTrue(texts(list).containsAll(Arrays.asList("3000.00元", "27.12元", Fmt.date(Fmt.today().plusDays(30)))));
        tapRow(list, project.name);
        assertEquals("/api/v2/project/detail.json?id=" + project.id,
                shadowOf(plan).getNextStartedActivity().getStringExtra(Constant.PROJECTLIST_ITEM_URL));
    }

    @Test
    public void instalmentADayAfterTheEndShowsTheEndDate() throws Exception { // E6 回款时间, TimeUtil
        String end = project.end_time;
        project.end_time = Fmt.date(Fmt.today().plusDays(29));
        try {
            BackMoneyPlanMonthActivity plan = plan();
            assertTrue(texts(plan.findViewById(R.id.backmoneyplanmonth_listview)).contains(project.end_time));
        } finally {
            project.end_time = end;
        }
    }
}
