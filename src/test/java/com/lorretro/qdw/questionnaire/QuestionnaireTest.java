/*
 * Exercises the risk questionnaire and its explanation screen. A fresh user is added to the
 * backend state, signed in and led through account settings to the questionnaire, whose ListView
 * rows are answered by clicking option radio buttons. Results are checked in three ways: the band
 * and score in the result dialog, the score stored on the user, and the screens each dialog button
 * opens. One test drives the adapter directly to check that a reused row view shows and records
 * the answer of the question it is currently bound to.
 */
package com.lorretro.qdw.questionnaire;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.ListView;
import android.widget.TextView;

import com.lorretro.qdw.AppTest;
import com.lorretro.qdw.R;
import com.lorretro.qdw.myaccount.ModifyActivity;
import com.lorretro.qdw.server.Fmt;
import com.lorretro.qdw.server.State;
import com.lorretro.qdw.server.User;
import com.lorretro.qdw.tab.TabMainActivity;
import com.lorretro.qdw.utils.Constant;

import org.junit.Test;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** B21 the risk questionnaire, B22 its explanation screen. */
public class QuestionnaireTest extends AppTest {

    /**
     * Option views A to E in order, indexed 0 to 4 by answer().
     */
    private static final int[] OPTIONS = {R.id.questionnaire_a, R.id.questionnaire_b, R.id.questionnaire_c,
            R.id.questionnaire_d, R.id.questionnaire_e};

    /**
     * Adds a user whose phone is built from the next id (an id of 12 gives 13500000012), used
     * again as username and SMS phone. Building it under the lock adds it with the id just taken.
     * Only with realName are name, card and id5_status set; without them the risk row shows a
     * prompt instead of the questionnaire.
     */
    private static User newUser(boolean realName) {
        State s = server.state();
        synchronized (s) {
            User u = new User();
            u.id = s.nextId();
            u.phone = String.valueOf(13500000000L + Long.parseLong(u.id));
            u.username = u.phone;
            u.password = "Test1234";
            u.sms_phone = u.phone;
            u.sms_status = 1;
            u.created_at = Fmt.ts(Fmt.now());
            if (realName) {
                u.realname = "赵六";
                u.card_id = "110101199001011234";
                u.id5_status = "1";
            }
            s.users.add(u);
            return u;
        }
    }

    /** 我的 → 账户设置 → 风险测评, signed in as the user: what that row opened. */
    private static Activity riskRow(User u) throws Exception {
        TabMainActivity tabs = launchToTabs(activity -> { });
        signIn(u.phone, "Test1234");
        tap("我的");
        // Waits until the account tab shows this user's name, so the settings opened next belong
        // to the signed-in session.
        waitFor("the account data", () -> tabs.findViewById(R.id.myaccount_userName) != null
                && u.username.equals(((TextView) tabs.findViewById(R.id.myaccount_userName)).getText().toString()));
        tabs.findViewById(R.id.myaccount_zhzx).performClick();
        Activity settings = follow(tabs);
        // The risk row is clicked only once the settings data has filled questionnaire_states.
        waitFor("the settings data", () -> ((TextView) settings.findViewById(R.id.questionnaire_states)).length() > 0);
        settings.findViewById(R.id.accountcenter_layout15).performClick();
        // Returns the settings screen, not what it opened: callers either follow it or answer its
        // prompt.
        return settings;
    }

    /** Picks option A-E (0-4) of each question, in order. */
    private static void answer(Activity q, int... options) {
        ListView list = q.findViewById(R.id.questionnaire_listview);
        for (int i = 0; i < options.length; i++) {
            // getChildAt indexes the laid-out rows, so this expects the row of every answered
            // question to exist. options[i] is the choice for question i + 1.
            list.getChildAt(i).findViewById(OPTIONS[options[i]]).performClick();
        }
    }

    @Test
    public void questionnaireScoresTheAnswersAndSendsTheResult() throws Exception { // B21
        User u = newUser(true);
        Activity settings = riskRow(u);
        Activity q = follow(settings);
        // All ten answered B totals 80, which shows as 积极型 and as entry 3 of questionnaireContent.
        answer(q, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1);
        click("提交");
        assertNotNull(findText("积极型（80）"));
        assertNotNull(findText(q.getResources().getStringArray(R.array.questionnaireContent)[3]));
        click("确定");
        waitFor("the result sent", () -> q.isFinishing());
        // Confirming sends the result, and the score lands on the same User object held in the
        // backend state.
        assertEquals(Integer.valueOf(80), u.risk_score);
    }

    @Test
    public void questionnaireNeedsARealNameAndEveryAnswerAndBandsTheScore() throws Exception { // B21
        Activity settings = riskRow(newUser(false));
        // Confirming the real-name prompt asks ModifyActivity for type 5.
        click("好的");
        assertEquals(5, shadowOf(settings).getNextStartedActivity().getIntExtra(ModifyActivity.INTENT_TYPE, 0));

        Activity q = start(QuestionnaireActivity.class);
        // Nine answers leave question 10 unset, so submitting is refused.
        answer(q, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        click("提交");
        assertNotNull(findText("请完成全部测试题"));
        click("确定");
        // Every set answers all ten questions, so nothing from the previous set carries over. 22
        // and 23 sit on either side of one band boundary, and all A gives the top score of 100.
        int[][] answers = {{0, 3, 3, 3, 3, 4, 4, 4, 4, 4}, {0, 1, 2, 4, 4, 4, 4, 4, 4, 4}, {0, 0, 0, 0, 0, 0, 0, 0, 0, 0}};
        String[] bands = {"保守型（22）", "稳健型（23）", "激进型（100）"};
        for (int i = 0; i < answers.length; i++) {
            answer(q, answers[i]);
            click("提交");
            assertNotNull(bands[i], findText(bands[i]));
            click("重新测评");
        }
        // The last answers (all A) are submitted again, but sending the result fails, so the error
        // shows and the questionnaire stays open.
        offline("risk_rating");
        click("提交");
        click("确定");
        waitFor("the network error", () -> findText("请求错误，请重试") != null);
        assertFalse(q.isFinishing());
    }

    @Test
    public void aRecycledRowShowsAndAnswersTheQuestionItNowShows() throws Exception { // B21
        Activity q = start(QuestionnaireActivity.class);
        ListView list = q.findViewById(R.id.questionnaire_listview);
        android.widget.ListAdapter adapter = list.getAdapter();
        // the row of question 1 is answered A, then the list reuses it for question 10
        View row = adapter.getView(0, null, list);
        row.findViewById(OPTIONS[0]).performClick();
        // Rebinds the same view to question 10, so the A chosen for question 1 must not show on
        // it.
        adapter.getView(9, row, list);
        assertFalse(((RadioButton) row.findViewById(OPTIONS[0])).isChecked());
        row.findViewById(OPTIONS[1]).performClick();
        // Question 1 keeps A = 10 and question 10 gets B = 8: each click went to the bean of the
        // question the row showed at that moment.
        assertEquals("10 8", score(adapter, 0) + " " + score(adapter, 9));
        adapter.getView(0, row, list);
        // Binding back to question 1 restores its A from the bean.
        assertTrue(((RadioButton) row.findViewById(OPTIONS[0])).isChecked());
    }

    private static int score(android.widget.ListAdapter adapter, int question) {
        return ((QuestionnaireBean) adapter.getItem(question)).getScore();
    }

    @Test
    public void resultDialogOpensTheExplanation() throws Exception { // B22
        Activity q = start(QuestionnaireActivity.class);
        // All C totals 50, which falls in 平衡型.
        answer(q, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2);
        click("提交");
        assertNotNull(findText("平衡型（50）"));
        click("查看风险提示");
        Activity tips = follow(q);
        // Opened from the result dialog, the explanation gets intentType 0 and only closes on
        // 我知道了.
        assertEquals(0, tips.getIntent().getIntExtra("intentType", -1));
        assertNotNull(findText("风险测评说明"));
        assertNotNull(findText(tips.getString(R.string.questionnaire_tips)));
        click("我知道了");
        assertTrue(tips.isFinishing());
    }

    @Test
    public void explanationAfterLoginStartsTheQuestionnaire() throws Exception { // B22 (intentType 1)
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), QuestionnaireTipsActivity.class);
        // With intentType 1, the start button opens the questionnaire, sets
        // RESULT_QUESTIONNAIRE_ACTIVITY and finishes.
        Activity tips = start(QuestionnaireTipsActivity.class, intent.putExtra("intentType", 1));
        click("开始测评");
        assertEquals(QuestionnaireActivity.class.getName(), shadowOf(tips).getNextStartedActivity().getComponent().getClassName());
        assertEquals(Constant.RESULT_QUESTIONNAIRE_ACTIVITY, shadowOf(tips).getResultCode());
        assertTrue(tips.isFinishing());
    }
}
