/*
 * Drives the loan application and invite-friend screens through Robolectric against the test
 * backend in server, and reads that backend's recorded state to check what the app sent. The loan
 * tests walk from the tabs through the sector list to CreateLoanActivity and fill numbered fields
 * looked up by resource name. They then check either the stored loan or the error dialog each
 * missing value raises. The invite test decodes the on-screen QR bitmap with ZXing and compares it
 * with the sign-up link that is also offered for sharing and copying. Reads of the state's lists
 * happen inside blocks synchronized on that state.
 */
package com.lorretro.qdw.qdw;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lorretro.qdw.AppTest;
import com.lorretro.qdw.R;
import com.lorretro.qdw.http.HttpConstant;
import com.lorretro.qdw.tab.TabMainActivity;
import com.lorretro.qdw.utils.Constant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** B19 the loan application, B20 invite friends. */
public class LoanTest extends AppTest {

    /**
     * Builds the id name createloan_valueNN at run time and zero-pads numbers below 10, so 8
     * becomes createloan_value08 and 20 becomes createloan_value20.
     */
    private static void type(Activity a, int field, String text) {
        ((EditText) a.findViewById(a.getResources().getIdentifier("createloan_value" + (field < 10 ? "0" : "") + field, "id", a.getPackageName()))).setText(text);
    }

    private static boolean shown(Activity a, int id) {
        // isShown is true only when the view and every ancestor are visible and attached, so a row
        // hidden by its parent counts as not shown.
        return a.findViewById(id).isShown();
    }

    private static int tokens(String request) {
        // Counts exact matches of the request line in the recorded requests while holding the
        // state's monitor, so the read does not overlap a change to the list made under that lock.
        synchronized (server.state()) {
            return java.util.Collections.frequency(server.state().requests, request);
        }
    }

    @Test
    public void loanApplicationOfASectorIsSent() throws Exception { // B19
        TabMainActivity tabs = launchToTabs(activity -> { });
        tap("我要借款");
        // Takes the screen the tap started, so each later tap acts on the new screen.
        Activity loan = follow(tabs);
        tap("企业经营");
        Activity sectors = follow(loan);
        tap("旅游运输业");
        Activity form = follow(sectors);
        // The transport sector's form shows row layout08, whose field 08 is filled below.
        assertTrue(shown(form, R.id.createloan_layout08));
        // Pairs of field number and text. The next test's error order shows what they are: 20
        // purpose, 19 phone, 18 contact name, 16 amount, 17 term.
        String[][] fields = {{"01", "jb旅游运输公司"}, {"08", "客运"}, {"20", "购车"}, {"19", "13912345678"}, {"18", "王五"},
                {"16", "200000"}, {"17", "12个月"}};
        for (String[] f : fields) {
            type(form, Integer.parseInt(f[0]), f[1]);
        }
        // Index the new loan will take, so the stored body is read at that position even if loans
        // already exist.
        int before = server.state().loans.size();
        String token = "GET /api/v1/common/index.json";
        // The submit handler requests common/index.json, so a rise in this count marks the moment
        // submission has started.
        int asked = tokens(token);
        // Remembering the current dialog lets the wait below tell the new loading dialog apart
        // from it.
        Dialog shown = ShadowDialog.getLatestDialog();
        click("提交申请");
        // Polls in real time in 5 ms steps because the request is served on another thread.
        while (tokens(token) == asked) {
            Thread.sleep(5);
        }
        // These checks run while the test holds the state's lock and before the reply is awaited.
        synchronized (server.state()) {
            // the form is on its way (its loading dialog shows), the backend holds it: no second tap
            waitFor("the form sent", () -> ShadowDialog.getLatestDialog() != shown && ShadowDialog.getLatestDialog().isShowing());
            assertFalse(form.findViewById(R.id.createloan_submitBtn).isEnabled());
        }
        waitFor("the answer", () -> findText("您的借款申请已提交，我们的工作人员会尽快与您联系") != null);
        JsonObject sent = server.state().loans.get(before);
        // type_id goes through JsonElement.toString, so the number prints as 4, while the string
        // fields use getAsString, which drops the quotes. The travel transport sector maps to type
        // 4.
        assertEquals("企业经营-旅游运输业 4 jb旅游运输公司 客运", sent.get("loan_type").getAsString() + " " + sent.get("type_id")
                + " " + sent.get("company_name").getAsString() + " " + sent.get("transport_type").getAsString());
        click("确定");
        // Confirming the success dialog closes the form.
        assertTrue(form.isFinishing());
    }

    @Test
    public void loanFormShowsTheRowsOfItsTypeAndChecksThemInOrder() throws Exception { // B19
        Activity sectors = start(LoanSelectTypeActivity.class);
        String[] names = {"批发零售业", "餐饮住宿业", "生产制造业", "农牧业"};
        int[] types = {3, 7, 8, 6};
        // Expected row for each sector. Wholesale and manufacturing share layout09.
        int[] rows = {R.id.createloan_layout09, R.id.createloan_layout14, R.id.createloan_layout09, R.id.createloan_layout12};
        for (int i = 0; i < names.length; i++) {
            tap(names[i]);
            // Reads the requested intent instead of following it, so the sector list stays on top
            // for the next tap.
            Intent next = shadowOf(sectors).getNextStartedActivity();
            assertEquals(types[i], next.getIntExtra("intentType", 0));
            // The form is built from that intent so its intentType picks the rows, and it is
            // destroyed before the next round.
            ActivityController<CreateLoanActivity> form = Robolectric.buildActivity(CreateLoanActivity.class, next).setup();
            assertTrue(names[i], shown(form.get(), rows[i]));
            form.pause().stop().destroy();
        }
        Activity loan = start(LoanActivity.class);
        tap("个体经营");
        Activity form = follow(loan);
        // For the individual-business type, rows 10 and 22 show and row 05 does not.
        assertTrue(shown(form, R.id.createloan_layout10) && shown(form, R.id.createloan_layout22) && !shown(form, R.id.createloan_layout05));
        // Each step fills one field and names the next error, so the checks must run in this
        // order. The phone error appears while the phone is still empty. Amount 0 passes the local
        // check and leads on to the term error.
        String[][] steps = {{"01", "", "借款人名称不能为空"}, {"01", "jb个体户", "借款用途不能为空"}, {"20", "进货", "手机号码格式有误，请输入正确的手机号"},
                {"19", "13912345678", "联系人姓名不能为空"}, {"18", "王五", "意向借款金额不能为空"}, {"16", "0", "预期借款期限不能为空"}};
        for (String[] step : steps) {
            type(form, Integer.parseInt(step[0]), step[1]);
            click("提交申请");
            assertNotNull(step[2], findText(step[2]));
            click("确定");
        }
        type(form, 17, "6个月");
        click("提交申请"); // the backend refuses the amount
        waitFor("the refusal", () -> findText("请填写正确的借款金额") != null);
        click("确定");
        // With amount 50000 every local check passes, so only the network failures set up next can
        // stop the submission.
        type(form, 16, "50000");
        offline("loan_application");
        click("提交申请");
        waitFor("the network error", () -> findText("提交信息失败，请检查网络") != null);
        offline("common/index.json");
        click("提交申请");
        waitFor("the network error", () -> findText("请求错误，请重试") != null);
        // After both failures the form stays open for another try.
        assertFalse(form.isFinishing());
    }

    @Test
    public void inviteFriendsShowsTheQrCodeOfTheInviteLinkAndSharesIt() throws Exception { // B20
        TabMainActivity tabs = launchToTabs(activity -> { });
        tap("邀请好友");
        // Without a session the invite tile asks for LoginActivity instead.
        assertEquals("com.lorretro.qdw.login.LoginActivity", shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());
        signIn("lender88", "Test1234");
        tap("邀请好友");
        Activity invite = follow(tabs);
        // The expected link carries invite code qdw4, the same code the screen prints.
        String link = HttpConstant.DOMAIN + "/users/sign_up?cell_no=qdw4";
        assertNotNull(findText("您的邀请码  qdw4"));
        Bitmap qr = ((BitmapDrawable) ((ImageView) invite.findViewById(R.id.invitefriend_QRCodeImage)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        // Copies the ARGB pixels row by row (stride = width) for ZXing. HybridBinarizer thresholds
        // their luminance before QRCodeReader decodes them.
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        assertEquals(link, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText());
        // The screen also saves the QR image to SHARE_QRCODE_IMAGE_NAME, a path resolved against
        // the working directory. A non-empty file shows it was written.
        assertTrue(new File(Constant.SHARE_QRCODE_IMAGE_NAME).length() > 0);
        click("立即邀请");
        assertNotNull(findText(link));
        click("取消");
        // Tapping the QR image offers the saved image file for sharing.
        invite.findViewById(R.id.invitefriend_QRCodeImage).performClick();
        assertNotNull(findText(Constant.SHARE_QRCODE_IMAGE_NAME));
        click("取消");
        click("复制邀请链接");
        assertNotNull(findText("已复制到剪贴板"));
        // Copying puts exactly the sign-up link on the clipboard.
        assertEquals(link, ((ClipboardManager) invite.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
    }
}
