/*
 * Covers the more tab and the screens behind it: feedback sent as e-mail, the statements list,
 * articles rendered in a WebView, the typed web pages of AboutActivity, banner pages that carry
 * the session cookie, and ContactUsActivity's dial, copy and link actions. AboutActivity is opened
 * by tapping through the app or directly through about, which sets its type, second type and URL
 * extras; web and html read what its WebView was given. page fetches a URL straight from the
 * backend with a chosen cookie to check what is served there. Mail goes to a GreenMail server, or
 * to a closed port, chosen through a system property that each test clears afterwards.
 */
package com.lorretro.qdw.move;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.lorretro.qdw.AppTest;
import com.lorretro.qdw.R;
import com.lorretro.qdw.server.Article;
import com.lorretro.qdw.server.Fmt;
import com.lorretro.qdw.tab.TabMainActivity;
import com.lorretro.qdw.utils.EmailUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.util.Scanner;

import javax.mail.internet.MimeMessage;

import static com.lorretro.qdw.http.HttpConstant.*;
import static com.lorretro.qdw.tab.HomeTest.json;
import static com.lorretro.qdw.tab.MoreTest.moreTab;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** B10-B14: feedback by e-mail, statements, articles, the web pages; ContactUsActivity. */
public class MoveTest extends AppTest {

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static WebView web(Activity about) {
        return about.findViewById(R.id.webview);
    }

    private static String html(Activity about) {
        // Article content is loaded with loadDataWithBaseURL after an asynchronous request, so
        // this waits for that call and returns its HTML.
        waitFor("the content", () -> shadowOf(web(about)).getLastLoadDataWithBaseURL() != null);
        return shadowOf(web(about)).getLastLoadDataWithBaseURL().data;
    }

    private static Activity about(int type, int type2, String url) {
        // type and type2 choose the kind of page, and url is its address or article id, as the
        // tests below pass them.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AboutActivity.class);
        return start(AboutActivity.class, intent.putExtra(AboutActivity.INTENT_TYPE, type)
                .putExtra(AboutActivity.INTENT_TYPE2, type2).putExtra(AboutActivity.URL, url));
    }

    /** A page of the stand-in as the WebView gets it, with the given cookie. */
    private static String page(String url, String cookie) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestProperty("Cookie", cookie);
        assertEquals(url, 200, c.getResponseCode());
        // The \A delimiter makes the whole body a single token, so next returns all of it.
        return new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
    }

    @Test
    public void feedbackIsMailedThenTheScreenCloses() throws Exception { // B10
        // The mail server takes a free port, and its number reaches EmailUtil through the system
        // property.
        GreenMail mail = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
        mail.start();
        System.setProperty(EmailUtil.KEY_PORT, String.valueOf(mail.getSmtp().getPort()));
        try {
            TabMainActivity tabs = moreTab();
            tap("意见反馈");
            Activity opinion = follow(tabs);
            type(opinion, R.id.opinionback_content, "希望增加夜间模式");
            type(opinion, R.id.opinionback_interosculate, "13900000000");
            click("提交");
            waitFor("the sent notice", () -> findText("意见反馈发送成功！") != null);
            MimeMessage sent = mail.getReceivedMessages()[0];
            assertEquals("【android】客户端意见反馈", sent.getSubject());
            // The body is trimmed and mail's CRLF line ends are turned into LF before comparing.
            assertEquals("反馈内容：希望增加夜间模式\n联系方式：13900000000", ((String) sent.getContent()).trim().replace("\r\n", "\n"));
            click("确定");
            assertTrue(opinion.isFinishing());
        } finally {
            // Stopped and cleared even when the test fails, so no later test sends mail to this
            // port.
            mail.stop();
            System.clearProperty(EmailUtil.KEY_PORT);
        }
    }

    @Test
    public void feedbackAsksForBothFieldsAndReportsAMailFailure() throws Exception { // B10
        // The socket takes a free port and releases it when the block ends, leaving a port with
        // nothing listening, so sending fails.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty(EmailUtil.KEY_PORT, String.valueOf(closed.getLocalPort()));
        }
        try {
            Activity opinion = start(OpinionBackActivity.class);
            // Empty content is checked first and the contact field second, each with its own
            // dialog; mail is attempted only when both are filled.
            click("提交");
            assertNotNull(findText("亲，内容不能为空哦"));
            click("确定");
            type(opinion, R.id.opinionback_content, "希望增加夜间模式");
            click("提交");
            assertNotNull(findText("亲，为了及时反馈您的意见，请留下您的联系方式哦！"));
            click("确定");
            type(opinion, R.id.opinionback_interosculate, "13900000000");
            click("提交");
            waitFor("the failure", () -> findText("邮件发送失败，服务器异常！请稍候重试") != null);
            // After the failure the screen stays open for another try.
            assertFalse(opinion.isFinishing());
        } finally {
            System.clearProperty(EmailUtil.KEY_PORT);
        }
    }

    @Test
    public void statementsListOpensTheArticleAndRefreshes() throws Exception { // B11, B12 (type 3)
        // The expected title, date and id come from the same JSON the list loads.
        JsonObject first = json("/api/v2/common/statement.json").getAsJsonArray("statement_articles").get(0).getAsJsonObject();
        String title = first.get("title").getAsString();
        TabMainActivity tabs = moreTab();
        tabs.findViewById(R.id.move_fancyCoverFlow).performClick();
        Activity bill = follow(tabs);
        waitFor("the statements", () -> findText(title) != null);
        // Only the first ten characters of updated_at, the date part, appear on screen.
        assertNotNull(findText(first.get("updated_at").getAsString().substring(0, 10)));
        ListView list = bill.findViewById(R.id.bill_listview);
        list.performItemClick(list.getChildAt(0), 0, 0);
        Activity about = follow(bill);
        // The list passes the article id, not an address, in the URL extra.
        assertEquals(first.get("article_id").getAsString(), about.getIntent().getStringExtra(AboutActivity.URL));
        assertTrue(html(about).contains("出借需谨慎"));
        assertNotNull(findText(title));

        // Added under the state's lock and removed in finally, so later tests see the original
        // list.
        Article added = new Article();
        synchronized (server.state()) {
            added.id = server.state().nextId();
            added.kind = Article.STATEMENT;
            added.title = "jb新声明";
            added.add_time = Fmt.ts(Fmt.now());
            server.state().articles.add(added);
        }
        try {
            com.lorretro.qdw.tab.HomeTest.pullDown(bill.findViewById(R.id.bill_swipeRefreshLayout));
            waitFor("the new statement", () -> findText("jb新声明") != null);
        } finally {
            synchronized (server.state()) {
                server.state().articles.remove(added);
            }
        }
    }

    @Test
    public void newsLineOpensTheArticleWhoseLinksOpenProjects() throws Exception { // B12 (type 2)
        TabMainActivity tabs = launchToTabs(activity -> { });
        TextView news = tabs.findViewById(R.id.lorretro_news);
        // The news line starts with a placeholder and changes once the notices load; the click
        // waits for that.
        waitFor("the news line", () -> !"平台公告".equals(news.getText().toString()));
        news.performClick();
        Activity about = follow(tabs);
        JsonObject article = json(about.getIntent().getStringExtra(AboutActivity.URL));
        // Before loading, the article's relative /project/ links are rewritten to the project
        // detail API on DOMAIN, so the loaded HTML ends with the rewritten content.
        assertTrue(html(about).endsWith(article.get("content").getAsString().replace("/project/", DOMAIN + "/api/v2/project/detail.json?id=")));
        assertNotNull(findText(news.getText().toString()));
        // Following such a link opens ProjectDetailActivity, passing the path without DOMAIN.
        shadowOf(web(about)).getWebViewClient().shouldOverrideUrlLoading(web(about), DOMAIN + "/api/v2/project/detail.json?id=7");
        Intent project = shadowOf(about).getNextStartedActivity();
        assertEquals("com.lorretro.qdw.projectlist.ProjectDetailActivity", project.getComponent().getClassName());
        assertEquals("/api/v2/project/detail.json?id=7", project.getStringExtra("projectlist_item_url"));
    }

    @Test
    public void articleOfAMessageShowsItsButtonAndAMissingOneCloses() throws Exception { // B12
        // A message article opened with types 2 and 2 shows a button that leads to the transaction
        // list.
        Activity about = about(2, 2, "/api/v1/message/article.json?id=2");
        waitFor("the article", () -> findText("关于调整提现到账时间的公告") != null);
        about.findViewById(R.id.webview_button).performClick();
        assertEquals("com.lorretro.qdw.myaccount.TransactionListActivity", shadowOf(about).getNextStartedActivity().getComponent().getClassName());
        // An article id the backend lacks makes the screen show the request failure and finish.
        Activity gone = about(3, 0, "999999");
        waitFor("the failure", () -> gone.isFinishing());
        assertTrue(texts(gone.getWindow().getDecorView()).contains("请求失败"));
    }

    @Test
    public void webPagesLoadByTypeAndBackGoesThroughTheirHistory() throws Exception { // B13
        // Rows are type and URL. Type 8 appears with two different pages, so the URL decides the
        // content.
        String[][] pages = {{"1", ABOUT_US}, {"6", COMMON_PROBLEM}, {"9", COMMON_BUSINESS}, {"11", CONTACT_US},
                {"8", ABOUT_SERVICE_PROTOCOL}, {"8", COMMON_APP_DATA}};
        for (String[] p : pages) {
            Activity about = about(Integer.parseInt(p[0]), 0, p[1]);
            assertEquals(p[1], shadowOf(web(about)).getLastLoadedUrl());
            assertEquals("示例网", ((TextView) about.findViewById(R.id.actionBar_titleText1)).getText().toString());
            // With no cookie, the backend still serves each URL as an HTML page.
            assertTrue(page(p[1], "").contains("<title>"));
        }
        // Type 5 needs no url and loads a fixed bank-list page.
        assertTrue(shadowOf(web(about(5, 0, null))).getLastLoadedUrl().startsWith("https://wap.lianlianpay.com/bank_list.html"));
        assertNotNull(findText("支持银行及限额说明"));
        // Type 7 shows a tips layout and hides the WebView.
        Activity tips = about(7, 0, null);
        assertTrue(tips.findViewById(R.id.webview_tips_layout).isShown() && !web(tips).isShown());
        // a link loads in the same page; back goes back in it
        Activity protocol = about(8, 0, ABOUT_SERVICE_PROTOCOL);
        shadowOf(web(protocol)).getWebViewClient().shouldOverrideUrlLoading(web(protocol), COMMON_PROBLEM);
        assertEquals(COMMON_PROBLEM, shadowOf(web(protocol)).getLastLoadedUrl());
        // canGoBack is set on the shadow so the back key sees history; back then calls goBack once
        // instead of finishing.
        shadowOf(web(protocol)).setCanGoBack(true);
        protocol.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(web(protocol)).getGoBackInvocations());
        assertFalse(protocol.isFinishing());
    }

    @Test
    public void bannerPageLoadsSignedOutAndCarriesTheSessionSignedInAndShares() throws Exception { // B14
        TabMainActivity tabs = launchToTabs(activity -> { });
        String url = DOMAIN + "/activity/newcomer";
        com.lorretro.qdw.tab.HomeTest.tapBanner(tabs, 1); // click_type 2, no session yet: no cookie
        assertEquals(url, shadowOf(web(follow(tabs))).getLastLoadedUrl());
        signIn("lender88", "Test1234");
        com.lorretro.qdw.tab.HomeTest.tapBanner(tabs, 1);
        Activity about = follow(tabs);
        assertEquals(url, shadowOf(web(about)).getLastLoadedUrl());
        // The cookie the app set for the URL, sent with page, carries the session to the backend,
        // which then greets lender88.
        assertTrue(page(url, CookieManager.getInstance().getCookie(url)).contains("您好，lender88"));
        // The share button shows the page URL.
        about.findViewById(R.id.actionbar_right_imageView).performClick();
        assertNotNull(findText(url));
    }

    @Test
    public void contactScreenDialsCopiesAndLinks() throws Exception { // move/ContactUsActivity, launched directly
        Activity contact = start(ContactUsActivity.class);
        TextView tips = contact.findViewById(R.id.contactus_tips);
        Spanned text = (Spanned) tips.getText();
        String[] numbers = {"0400-0000001", "0000002", "0400-0000003", "0000004"};
        // The tip text carries one ClickableSpan per phone number, in text order.
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(4, spans.length);
        for (int i = 0; i < spans.length; i++) { // the links on the numbers of the text
            assertEquals(numbers[i], text.subSequence(text.getSpanStart(spans[i]), text.getSpanEnd(spans[i])).toString());
            spans[i].onClick(tips);
            click("确定");
            Intent call = shadowOf(contact).getNextStartedActivity();
            // Every span dials the number with the area prefix, ending in i + 1, even the spans
            // whose text has no prefix.
            assertEquals(Intent.ACTION_CALL + " tel:0400-000000" + (i + 1), call.getAction() + " " + call.getData());
        }
        for (String dial : new String[]{"传真：0400-0000005", "客服热线：400-0000-000"}) {
            click(dial);
            click("确定");
            // The number dialled is the text after the full-width colon, so each label-and-number
            // line dials just its number.
            assertEquals("tel:" + dial.substring(dial.indexOf('：') + 1), shadowOf(contact).getNextStartedActivity().getData().toString());
        }
        ClipboardManager clip = (ClipboardManager) contact.getSystemService(Context.CLIPBOARD_SERVICE);
        String[][] copies = {{"客服邮箱：", "service@company.example", "邮箱已复制"},
                {"微信订阅号：", "example_service", "订阅号已经复制，请打开微信，去关注吧！"}, {"QQ群：", "100000000", "群号已经复制，请打开QQ申请加入吧！"}};
        for (String[] copy : copies) {
            // The clicked text is label plus value; only the value goes to the clipboard, followed
            // by a confirmation dialog.
            click(copy[0] + copy[1]);
            assertEquals(copy[1], clip.getText().toString());
            assertNotNull(findText(copy[2]));
            click("确定");
        }
        click("官方微博：点击访问");
        // The microblog line starts an activity with the profile URL as its data.
        assertEquals("http://weibo.com/u/1000000000?is_all=1", shadowOf(contact).getNextStartedActivity().getData().toString());
    }
}
