/*
 * Covers the project detail screen and the screens it opens. detail and press reach each screen,
 * and next starts the activity it launched so its content can be read. The investment button is
 * walked through its gate in order: no session, then no real name, then no trade password, each
 * leading to a different screen or type. Tests that add a project copy it from project 7 under the
 * state's lock and remove it in finally. Picture checks poll for loaded bitmaps, and the month
 * chooser's list is found by searching every window.
 */
package com.lorretro.qdw.projectlist;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.lorretro.qdw.R;
import com.lorretro.qdw.login.LoginActivity;
import com.lorretro.qdw.myaccount.ModifyActivity;
import com.lorretro.qdw.server.Fmt;
import com.lorretro.qdw.server.Project;
import com.lorretro.qdw.utils.Constant;

import org.junit.Test;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.List;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** C4 (project detail and the invest gate), C5 (share) and the info screens C8-C14. */
public class ProjectDetailTest extends LendingSteps {

    /**
     * True only for a BitmapDrawable whose bitmap is 4:3. For example, 320x240 passes because
     * 320*3 = 960 = 240*4, while a square bitmap fails.
     */
    private static boolean loaded(View image) {
        if (!(((ImageView) image).getDrawable() instanceof BitmapDrawable)) {
            return false;
        }
        Bitmap b = ((BitmapDrawable) ((ImageView) image).getDrawable()).getBitmap();
        return b.getWidth() * 3 == b.getHeight() * 4; // the stand-in's 320x240 pictures, not the square placeholder
    }

    /**
     * A depth-first search that returns the first ListView in the tree, or null if there is none.
     */
    private static ListView listIn(View v) {
        if (v instanceof ListView) {
            return (ListView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView found = listIn(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void detailShowsTheProjectAndGatesTheInvestButton() throws Exception {
        ProjectDetailActivity d = detail("7");
        assertEquals("批发零售扩店借款", title(d));
        String screen = screenText();
        // The (?s) flag lets the pattern span the lines that screenText joins; it fixes the order
        // of number, rate, amount, period and remainder.
        assertTrue(screen, screen.matches("(?s).*（债权编号：ZQ\\d{11}）\n约定年化借款利率\n12\n%\n100000.00\n项目金额（元）\n360\n项目期限（天）\n\\d+\\.\\d\\d\n.*"));
        assertTrue(screen, screen.contains("信用等级A") && screen.matches("(?s).*共\\d+期.*已出借\\d+笔.*"));
        assertTrue(((android.widget.CheckBox) d.findViewById(R.id.projectassess_credit01)).isChecked());
        assertFalse(((android.widget.CheckBox) d.findViewById(R.id.projectassess_credit09)).isChecked());
        // the gate: no session, no real name, no trade password
        press(d, R.id.projectdetail_investmentBtn);
        started(d, LoginActivity.class);
        // This existing user has no real name, so the button shows the real-name prompt, and
        // confirming opens ModifyActivity with type 5.
        signIn("13800000002", "Test1234");
        press(d, R.id.projectdetail_investmentBtn);
        shows("您未完成实名认证，请先实名认证！");
        click("好的");
        assertEquals(5, started(d, ModifyActivity.class).getIntExtra(ModifyActivity.INTENT_TYPE, 0));
        // A null paypass gives a user with a real name but no trade password, which leads to type
        // 6.
        signIn(newUser("1", null, "0.00"));
        press(d, R.id.projectdetail_investmentBtn);
        shows("您未设置交易密码，请先设置！");
        click("好的");
        assertEquals(6, started(d, ModifyActivity.class).getIntExtra(ModifyActivity.INTENT_TYPE, 0));
        // finished raising, repaying
        assertEquals("项目已完成募集", text(detail("5"), R.id.projectdetail_investmentBtn));
        // Project 1 is repaying, so its button shows that state and is disabled.
        ProjectDetailActivity repaying = detail("1");
        assertEquals("项目正在回款", text(repaying, R.id.projectdetail_investmentBtn));
        assertFalse(repaying.findViewById(R.id.projectdetail_investmentBtn).isEnabled());
    }

    @Test
    public void unknownProjectShowsTheErrorAndItsRowsCloseTheScreen() {
        // Id 999 is unknown, so loading fails, and the rows below then show an error whose confirm
        // closes the screen.
        ProjectDetailActivity d = start(ProjectDetailActivity.class, new Intent(org.robolectric.RuntimeEnvironment.getApplication(),
                ProjectDetailActivity.class).putExtra(Constant.PROJECTLIST_ITEM_URL, "/api/v2/project/detail.json?id=999"));
        shows("请求失败，请检查网络连接后重试！");
        press(d, R.id.projectdetail_projectInfo);
        shows("项目信息错误,请重试！");
        click("确定");
        assertTrue(d.isFinishing());
    }

    @Test
    public void shareSavesAScreenshotOfTheDetail() {
        // Deleting the file first makes a length above zero prove that a new screenshot was
        // written; length() is 0 for a missing file.
        File shot = new File(Constant.SHARE_IMAGE_NAME);
        shot.delete();
        ProjectDetailActivity d = detail("7");
        // The share button sits in the action bar, so it is looked up from the decor view rather
        // than the content.
        d.getWindow().getDecorView().findViewById(R.id.actionbar_right_imageView).performClick();
        waitFor("the screenshot", () -> shot.length() > 0);
    }

    @Test
    public void projectInfoShowsTheDetailAndItsPicturesOpenTheViewer() throws Exception {
        ProjectDetailActivity d = detail("7");
        press(d, R.id.projectdetail_projectInfo);
        ProjectInfoActivity info = next(d, ProjectInfoActivity.class);
        assertEquals("项目信息", title(info));
        // The value date is expected to be the day before the server's today.
        assertEquals("[项目名称, 批发零售扩店借款, 借款金额, 10.00万元, 借款期限, 360天, 约定年化借款利率, 12%, 起息日, "
                + Fmt.today().minusDays(1) + ", 借款用途, 新开门店, 还款来源, 经营收入, 担保主体, 某融资担保有限公司, 担保方式, 连带责任保证, 风控描述, 经营状况良好, 相关图片, 业务图片]",
                texts(info.findViewById(android.R.id.content)).toString());
        GridView grid = info.findViewById(R.id.projectInfo_grid1);
        // Waits until both thumbnails exist and the first has its 4:3 bitmap.
        waitFor("the thumbnails", () -> grid.getChildCount() == 2 && loaded(grid.getChildAt(0).findViewById(R.id.horizontalscroll_item)));
        // Tapping the second thumbnail must open the viewer holding both pictures, with index 1 as
        // the current page.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        PicDialogActivity viewer = next(info, PicDialogActivity.class);
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) ((ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // The newest pager child is checked, because the pager may hold more than one page view.
        waitFor("the full picture", () -> pager.getChildCount() > 0 && loaded(pager.getChildAt(pager.getChildCount() - 1)));
        // with no pictures
        start(PicDialogActivity.class);
        shows("图片加载失败，请重新加载！");
    }

    @Test
    public void aProjectWithoutCompanyShowsItsInfoAndBorrowerScreens() throws Exception {
        Project p;
        synchronized (server.state()) {
            p = Fmt.GSON.fromJson(Fmt.GSON.toJson(server.state().project("7")), Project.class);
            p.id = server.state().nextId();
            // With companey cleared, the info screen must still open, with an empty text7, and the
            // borrower screen must still start.
            p.companey = null;
            server.state().projects.add(p);
        }
        try {
            ProjectDetailActivity d = detail(p.id);
            press(d, R.id.projectdetail_projectInfo);
            ProjectInfoActivity info = next(d, ProjectInfoActivity.class);
            assertEquals("|经营状况良好", text(info, R.id.projectInfo_text7) + "|" + text(info, R.id.projectInfo_text10));
            press(d, R.id.projectdetail_borrowerInfo);
            assertEquals("借款方信息", title(next(d, BorrowerInfoActivity.class)));
        } finally {
            synchronized (server.state()) {
                server.state().projects.remove(p);
            }
        }
    }

    @Test
    public void borrowerInfoShowsTheCompanyAndItsFinances() throws Exception {
        ProjectDetailActivity d = detail("7");
        press(d, R.id.projectdetail_borrowerInfo);
        BorrowerInfoActivity b = next(d, BorrowerInfoActivity.class);
        String screen = String.join("|", texts(b.findViewById(android.R.id.content)));
        // Joining with "|" keeps each label and value separate, so the prefix and suffix can be
        // matched exactly.
        assertTrue(screen, screen.startsWith("借款方名称|某市商贸有限公司|主体性质|法人|所属行业|3|上年度经营现金流入（万元）：560.20|"
                + "年度|总资产（万元）|资产负债率|净利润（万元）|2023|320.50|35.20|42.10|2022|290.30|38.60|36.40|"));
        assertTrue(screen, screen.endsWith("|无|信用卡逾期次数|0|信用卡逾期金额|0.00|贷款逾期次数|0|贷款逾期金额|0.00|90天以上逾期|无"));
    }

    @Test
    public void repaymentPlanListsTheInstalments() throws Exception {
        ProjectDetailActivity d = detail("1");
        press(d, R.id.projectdetail_RepaymentPlan);
        ProjectRecordActivity plan = next(d, ProjectRecordActivity.class);
        assertEquals("回款计划", title(plan));
        List<String> rows = rows(plan.findViewById(R.id.projectrecord_listview));
        assertEquals("回款时间 应还本息 回款批次 状态", rows.get(0));
        // The first row is the header, so the instalment count is the row count minus one, and it
        // must match the detail's label.
        assertEquals(text(d, R.id.projectdetail_RepaymentPlan_text), "共" + (rows.size() - 1) + "期");
        assertTrue(rows.get(1), rows.get(1).matches("\\d{4}-\\d\\d-\\d\\d ￥\\d+\\.\\d\\d 1/6 已回款"));
        assertTrue(rows.get(6), rows.get(6).matches("\\d{4}-\\d\\d-\\d\\d ￥\\d+\\.\\d\\d 6/6 回款中"));
    }

    @Test
    public void lendingRecordsMaskOtherLendersButNotTheUser() throws Exception {
        // Signing in as this lender makes their own record appear with the full phone number.
        signIn("13800000001", "Test1234");
        ProjectDetailActivity d = detail("1");
        press(d, R.id.projectdetail_InvestmentRecord);
        ProjectRecordActivity records = next(d, ProjectRecordActivity.class);
        assertEquals("出借记录", title(records));
        String rows = String.join("\n", rows(records.findViewById(R.id.projectrecord_listview)));
        assertTrue(rows, rows.startsWith("出借人 出借金额 出借时间 序号\n"));
        assertTrue(rows, rows.matches("(?s).*\n13800000001 ￥10000.00 \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d \\d.*"));
        // Other lenders show their first two characters, four asterisks and their last two
        // characters.
        assertTrue(rows, rows.matches("(?s).*\n13\\*\\*\\*\\*03 ￥50000.00 .*"));
        assertTrue(rows, rows.matches("(?s).*\nle\\*\\*\\*\\*88 ￥140000.00 .*"));
    }

    @Test
    public void riskAssessmentLoadsThePageAndHandsItTheScores() throws Exception {
        ProjectDetailActivity d = detail("7");
        press(d, R.id.projectdetail_Assess);
        ProjectAssessActivity assess = next(d, ProjectAssessActivity.class);
        assertEquals("风险评估", title(assess));
        WebView web = assess.findViewById(R.id.projectassess_webview);
        String page = "file:///android_asset/echart/risk_assessment.html";
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        String html;
        try (InputStream in = assess.getAssets().open("echart/risk_assessment.html")) {
            // The \A delimiter makes the scanner's single token the whole file.
            html = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
        }
        // The page must define the functions that the activity calls through javascript: URLs.
        for (String f : new String[]{"setProgress(", "setOverallValue(", "setData(", "setRiskValue("}) {
            assertTrue(f, html.contains("function " + f));
        }
        // The test calls the client's onPageFinished itself, so the activity's reaction to a
        // finished page runs.
        shadowOf(web).getWebViewClient().onPageFinished(web, page);
        // Only the last call is checked, which passes the risk description to setRiskValue.
        assertEquals("javascript:setRiskValue(\"借款人经营稳定，还款来源有保障，风险可控。\");", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void disclosuresShowTheChosenMonth() throws Exception {
        ProjectDetailActivity d = detail("7");
        press(d, R.id.projectdetail_OtherInfo);
        ProjectOtherInfoActivity other = next(d, ProjectOtherInfoActivity.class);
        assertEquals("已撮合未到期项目有关信息", title(other));
        assertEquals("[资金运用情况, 按约定用途使用, 经营状况及财务状况, 正常, 还款能力变化情况, 无重大变化, 逾期情况, 无逾期, 涉诉情况, 无涉诉, 受行政处罚情况, 无, 其他重大信息, 无]",
                texts(other.findViewById(android.R.id.content)).toString());
        // The disclosures are expected on dates 20 and 5 days ago, and the button starts on the
        // first one's month.
        LocalDate first = Fmt.today().minusDays(20);
        LocalDate second = Fmt.today().minusDays(5);
        android.widget.Button month = other.getWindow().getDecorView().findViewById(R.id.actionbar_right_button);
        assertEquals(first.getYear() + "年" + first.getMonthValue() + "月\ufe40", month.getText().toString());
        month.performClick();
        advance(10);
        ListView months = null;
        // The month list opens in a separate window, so every window is searched and the first
        // list found is kept.
        for (View w : windows()) {
            months = months != null ? months : listIn(w);
        }
        assertEquals(2, months.getCount());
        // Choosing the second entry must change the button to the second date's month.
        months.performItemClick(months.getChildAt(1), 1, 1);
        assertEquals(second.getYear() + "年" + second.getMonthValue() + "月\ufe40", month.getText().toString());
    }
}
