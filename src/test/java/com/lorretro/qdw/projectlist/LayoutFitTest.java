/*
 * Checks, on layouts drawn with real fonts, that some texts are not clipped and that some controls
 * stay inside the window or clear of each other. Each test reaches its screen through the shared
 * lending steps: it signs in, opens or starts an activity and presses through to the next one,
 * waiting wherever data loads. It then measures either a text's needed height with whole or a
 * view's window position with at. Native graphics mode gives views real font metrics, so the
 * measured sizes follow actual rendering.
 */
package com.lorretro.qdw.projectlist;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lorretro.qdw.R;
import com.lorretro.qdw.gesture.LockActivity;
import com.lorretro.qdw.questionnaire.QuestionnaireActivity;
import com.lorretro.qdw.utils.SPManage;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertTrue;

/** C7, C14, B21, A8: text the layouts show whole and controls they keep on screen, measured with real fonts. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LayoutFitTest extends LendingSteps {

    /** Every line of the text fits in its view. */
    private static void whole(TextView t) {
        // The laid-out text height plus the top and bottom compound padding (padding together with
        // any drawables) is the height every line needs. A view shorter than that cuts off its
        // last lines. getLayout is read directly, so the view must already have been laid out.
        int needed = t.getLayout().getHeight() + t.getCompoundPaddingTop() + t.getCompoundPaddingBottom();
        assertTrue(t.getText() + ": " + needed + " > " + t.getHeight(), needed <= t.getHeight());
    }

    /**
     * Window coordinates let views under different parents be compared directly; index 0 is x and
     * index 1 is y.
     */
    private static int[] at(View v) {
        int[] xy = new int[2];
        v.getLocationInWindow(xy);
        return xy;
    }

    @Test
    public void transferPriceShowsWhole() { // C7
        signIn(newUser("1", "123456", "0.00"));
        Activity a = open(CreditTransferDetailActivity.class, CreditTransferDetailActivity.INTENT_DATA, "/api/v2/project/credit_detail.json?id=1").get();
        // The container's first two children are cast to TextView, so a change in their order or
        // type makes these casts fail.
        ViewGroup price = a.findViewById(R.id.creditTransferdetail_amount); // ￥price, +interest
        whole((TextView) price.getChildAt(0));
        whole((TextView) price.getChildAt(1));
    }

    @Test
    public void disclosureTitleStaysClearOfTheMonthButton() { // C14
        ProjectDetailActivity d = detail("7");
        press(d, R.id.projectdetail_OtherInfo);
        View bar = next(d, ProjectOtherInfoActivity.class).getWindow().getDecorView();
        View title = bar.findViewById(R.id.actionBar_titleText1);
        View month = bar.findViewById(R.id.actionbar_right_button);
        // Until the month button is shown with a width, its position is not final and the
        // comparison below would prove nothing.
        waitFor("the month button", () -> month.isShown() && month.getWidth() > 0);
        // The title's right edge (x plus width) must not pass the button's left x. For example, a
        // title at x 100 with width 180 ends at 280, so a button at 276 fails.
        assertTrue(at(title)[0] + title.getWidth() <= at(month)[0]);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void questionnaireResultShowsItsWholeDescription() { // B21
        Activity q = start(QuestionnaireActivity.class);
        ListView list = q.findViewById(R.id.questionnaire_listview);
        // getChildAt only reaches rows the list has laid out, so all ten rows must be on screen at
        // this size; each row's option b is clicked.
        for (int i = 0; i < 10; i++) {
            list.getChildAt(i).findViewById(R.id.questionnaire_b).performClick();
        }
        click("提交");
        // findText must find the array's fourth entry (index 3) on screen after these answers;
        // otherwise whole receives null.
        whole(findText(q.getResources().getStringArray(R.array.questionnaireContent)[3]));
    }

    @Test
    public void lockLinksStayOnScreen() { // A8
        // The lock switch and a stored pattern are written before the activity starts, so they are
        // in place when the lock screen is created.
        SPManage.getInstance().setBoolean(SPManage.SP_KEY_IS_USE_GESTURELOCK, true);
        SPManage.getInstance().setString(SPManage.SP_KEY_APP_GESTURELOCK, "01258");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LockActivity.class).putExtra(LockActivity.INTENT_TYPE, 2);
        Activity lock = start(LockActivity.class, intent);
        for (int id : new int[]{R.id.lock_forget, R.id.lock_other}) {
            View link = lock.findViewById(id);
            // Each link must be visible and have a height, and its bottom edge (y plus height)
            // must lie within the decor view's height rather than below the screen.
            assertTrue(link.isShown() && link.getHeight() > 0 && at(link)[1] + link.getHeight() <= lock.getWindow().getDecorView().getHeight());
        }
    }
}
