/*
 * Drives the my-messages screen and the three notice lists through the UI against the shared
 * server state, then checks row texts, title colors, started intents and the stored readed flags.
 * The message helper adds a message for a user straight into server.state(), and each test then
 * opens the screen from the account tab and waits for the rows to appear. Scrolling to the list's
 * end asks for the next page, and a drag on the refresh layout reloads page one. Every test makes
 * its own user with newUser, so the final check can skip other users' messages by user_id.
 */
package com.lorretro.qdw.myaccount;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.widget.ListView;

import com.lorretro.qdw.R;
import com.lorretro.qdw.move.AboutActivity;
import com.lorretro.qdw.server.Fmt;
import com.lorretro.qdw.server.Message;
import com.lorretro.qdw.server.User;
import com.lorretro.qdw.tab.TabMainActivity;

import org.junit.Test;

import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** D22, D23: my messages (filter, all read, open, more pages) and the three notice lists. */
public class MessageTest extends AccountMoneyBase {

    /**
     * Stores a message dated hoursAgo hours before Fmt.now(), so a larger hoursAgo means an older
     * message. The tests use readed 0 for unread and 1 for read. The description is the title plus
     * a fixed suffix, and the row assertions match on that.
     */
    private static Message message(User u, int type, String title, int readed, long hoursAgo) {
        Message m = new Message();
        // The id is taken from nextId and the message is appended in one block locked on the state
        // object, so the two happen as a single step.
        synchronized (server.state()) {
            m.id = server.state().nextId();
            m.user_id = u.id;
            m.type_id = type;
            m.title = title;
            m.description = title + "说明";
            m.addtime = Fmt.ts(Fmt.now().minusHours(hoursAgo));
            m.readed = readed;
            server.state().messages.add(m);
        }
        return m;
    }

    /** The server time as the device shows it (TimeUtil.GMTToTime, yyyy-MM-dd HH:mm in the device's zone). */
    private static String local(String ts) {
        // Parses the server timestamp, moves it to the JVM default zone and formats it to the
        // minute. For example, a message 50 hours old shows that instant's local date and
        // hour:minute, which is the second line of its row.
        return Fmt.ts(ts).withZoneSameInstant(ZoneId.systemDefault()).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
    }

    /**
     * Reads the color of the view whose text equals the title, so titles must be unique on screen.
     */
    private static int titleColor(String title) {
        return findText(title).getCurrentTextColor();
    }

    @Test
    public void myMessagesFilterOpenAndAllRead() throws Exception {
        User u = newUser(true, "0.00");
        Message repaid = message(u, 2, "回款到账通知", 0, 50);
        message(u, 3, "债权认购成功", 0, 20);
        message(u, 2, "出借成功通知", 1, 3);
        Activity list = open(accountTab(u), R.id.myaccount_myMessage);
        waitFor("the messages", () -> findText("回款到账通知") != null);
        assertTrue(shownOn(list).contains("我的消息\n"));
        // The row text checked is the description, a newline, then local(addtime).
        assertTrue(rows((ListView) list.findViewById(R.id.message_list)).contains("回款到账通知说明\n" + local(repaid.addtime)));
        // The third message was created with readed 1, so it starts in the grey color while the
        // unread ones use the title color.
        int unread = ContextCompat.getColor(list, R.color.c_texttitlecolor);
        int read = ContextCompat.getColor(list, R.color.c_textcolorGray);
        assertEquals(unread, titleColor("回款到账通知"));
        assertEquals(read, titleColor("出借成功通知"));
        // a message come meanwhile shows after a pull from the top
        message(u, 3, "新到的消息", 0, 0);
        // A downward drag of 400 on the refresh layout reloads from page one, which brings in the
        // message added after the first load.
        drag(list.findViewById(R.id.message_refreshLayout), 10, 400);
        waitFor("the new message", () -> findText("新到的消息") != null);
        // a tap opens the message (with the button to the transactions) and greys it
        clickItem("回款到账通知");
        // taken(list) is the intent the list started. Both type extras are 2, and the URL carries
        // the tapped message's id.
        Intent open = taken(list);
        assertEquals(AboutActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(2, open.getIntExtra(AboutActivity.INTENT_TYPE, 0));
        assertEquals(2, open.getIntExtra(AboutActivity.INTENT_TYPE2, 0));
        assertEquals("/api/v1/account/message/show.json?id=" + repaid.id, open.getStringExtra(AboutActivity.URL));
        // The tapped row turns grey without a reload.
        assertEquals(read, titleColor("回款到账通知"));
        // 交易消息 is type 3
        press(list, R.id.message_type_layout);
        clickItem("交易消息");
        waitFor("the type 3 messages", () -> findText("回款到账通知") == null);
        assertTrue(shownOn(list).contains("交易消息\n") && shownOn(list).contains("债权认购成功"));
        assertEquals(unread, titleColor("债权认购成功"));
        click("全部已读");
        waitFor("all read", () -> titleColor("债权认购成功") == read);
        // Every message of this user in the server state must now have readed 1, not only the type
        // 3 ones shown.
        for (Message m : server.state().messages) {
            assertTrue(!m.user_id.equals(u.id) || m.readed == 1);
        }
    }

    @Test
    public void moreMessagesPageByPage() throws Exception {
        User u = newUser(true, "0.00");
        // Twelve messages: 通知1 is the newest (one hour old) and 通知12 the oldest. A ten-row first
        // page therefore holds 通知1 to 通知10 and leaves two rows for page two.
        for (int i = 1; i <= 12; i++) {
            message(u, 2, "通知" + i, 0, i);
        }
        Activity list = open(accountTab(u), R.id.myaccount_myMessage);
        ListView rows = list.findViewById(R.id.message_list);
        waitFor("page 1", () -> rows.getCount() == 10);
        assertNull(findText("通知11"));
        // scrolled to its end, the list loads the next page, then says there is no more
        rows.setSelection(rows.getCount() - 1);
        waitFor("page 2", () -> rows.getCount() == 12);
        // The list goes back to the top and the clock advances 100 ms before reaching the end
        // again, so the second end-of-list is a separate scroll. That request reports no more
        // data, and the count stays 12.
        rows.setSelection(0);
        advance(100);
        rows.setSelection(rows.getCount() - 1);
        shows("没有更多数据了");
        assertEquals(12, rows.getCount());
    }

    @Test
    public void moreMessagesAfterAReloginOrAFailure() throws Exception {
        User u = newUser(true, "0.00");
        for (int i = 1; i <= 12; i++) {
            message(u, 2, "通知" + i, 0, i);
        }
        Activity list = open(accountTab(u), R.id.myaccount_myMessage);
        ListView rows = list.findViewById(R.id.message_list);
        waitFor("page 1", () -> rows.getCount() == 10);
        // the login expired: after the new login, page 2 still comes below page 1
        expire(u, PASSWORD);
        rows.setSelection(rows.getCount() - 1);
        waitFor("page 2", () -> rows.getCount() == 12);
        assertTrue(rows(rows).contains("通知1\n"));
        // page 2 fails to come: the next load-more asks for it again
        rows.setSelection(0);
        advance(100);
        // Pulling from the top resets the list to page 1 (10 rows), so page 2 can be asked for
        // again.
        drag(list.findViewById(R.id.message_refreshLayout), 10, 400);
        waitFor("page 1 again", () -> rows.getCount() == 10);
        // Only the request containing page=2 fails. The later end-of-list asks for page 2 again
        // and gets 12 rows, so the failure did not move past that page.
        failing("page=2", () -> rows.setSelection(rows.getCount() - 1));
        shows("请求失败");
        rows.setSelection(0);
        advance(100);
        rows.setSelection(rows.getCount() - 1);
        waitFor("page 2 again", () -> rows.getCount() == 12);
        // a failed new login asks no more
        expire(u, "Other5678");
        int asked = sent("GET /api/v1/account/message/index.json");
        rows.setSelection(0);
        advance(100);
        drag(list.findViewById(R.id.message_refreshLayout), 10, 400);
        shows("链接错误，请尝试重新登录");
        advance(2000);
        assertEquals(asked + 1, sent("GET /api/v1/account/message/index.json"));
    }

    @Test
    public void noticeListsFromHomeAndDiscover() throws Exception {
        // Needs no user. Platform notices open with INTENT_TYPE 2 and INTENT_TYPE2 0, and project
        // notices with INTENT_TYPE2 1; messages use 2 for both.
        TabMainActivity tabs = start(TabMainActivity.class);
        tap("平台公告");
        Activity platform = follow(tabs);
        waitFor("the platform notices", () -> findText("关于调整提现到账时间的公告") != null);
        assertTrue(shownOn(platform).contains("平台公告\n"));
        clickItem("关于调整提现到账时间的公告");
        Intent open = taken(platform);
        assertEquals(2, open.getIntExtra(AboutActivity.INTENT_TYPE, 0));
        assertEquals(0, open.getIntExtra(AboutActivity.INTENT_TYPE2, 0));
        platform.finish();
        tap("发现");
        tap("项目公告");
        Activity projects = follow(tabs);
        waitFor("the project notices", () -> findText("农资采购借款项目募集完成") != null);
        clickItem("农资采购借款项目募集完成");
        assertEquals(1, taken(projects).getIntExtra(AboutActivity.INTENT_TYPE2, 0));
        projects.finish();
        tap("还款公告");
        Activity repays = follow(tabs);
        waitFor("the repayment notices", () -> findText("商贸流动资金周转借款第1期回款公告") != null);
        assertTrue(shownOn(repays).contains("回款公告\n"));
    }
}
