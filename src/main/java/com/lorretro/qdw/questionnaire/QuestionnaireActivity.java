/*
 * Runs a ten-question investment risk questionnaire. initData builds the questions into list, and
 * the adapter shows them in a NoScrollListView and writes each chosen option's score back into the
 * same beans. The submit button calls checkScore, which refuses if any question still holds -1 and
 * otherwise sums the scores into totleScore. That total picks one of five bands and its text from
 * the questionnaireContent string array, which a dialog then shows. Confirming the dialog posts
 * the total to the server, and a successful reply marks the session active and closes the screen.
 */
package com.lorretro.qdw.questionnaire;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lorretro.qdw.BaseActivity;
import com.lorretro.qdw.BaseApplication;
import com.lorretro.qdw.BaseResponse;
import com.lorretro.qdw.R;
import com.lorretro.qdw.http.HttpConstant;
import com.lorretro.qdw.http.JsonCallBack;
import com.lorretro.qdw.login.bean.Session;
import com.lorretro.qdw.utils.AppMsgUtils;
import com.lorretro.qdw.view.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class QuestionnaireActivity extends BaseActivity {
    /**
     * Created anew by showQuestionDailog. The success callback and the cancel button both dismiss
     * whatever dialog it holds, so submitData relies on a dialog having been shown first, which
     * the OK button ensures.
     */
    private Dialog dialog;
    //	问卷
    private NoScrollListView questionnaire_listview;
    //    问卷解答数据集合
    private List<QuestionnaireBean> list = new ArrayList<>();
    private QuestionnaireAdapter questionnaireAdapter;
    /**
     * Set only by checkScore. The band choice and submitData read it afterwards, so both need a
     * checkScore call that returned true just before.
     */
    private int totleScore;

    @Override
    protected int setContentView() {
        return R.layout.activity_questionnaire;

    }

    @Override
    protected void initView() {
        questionnaire_listview = (NoScrollListView) findViewById(R.id.questionnaire_listview);

        findViewById(R.id.questionnaire_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkScore both validates the answers and recomputes totleScore, so it must run
                // before the band chain reads the total.
                if (checkScore()) {

                    String title = "";

                    int type = 0;
                    // Each answer scores 0, 3, 5, 8 or 10 over ten questions, so totals run from 0
                    // to 100 and each falls in exactly one band. For example, answering B
                    // everywhere gives 80, which lands in 67–88 (type 3); all C gives 50 (type 2).
                    if (totleScore <= 22) {
                        title = "保守型";
                        type = 0;
                    } else if (totleScore >= 23 && totleScore <= 44) {
                        title = "稳健型";
                        type = 1;
                    } else if (totleScore >= 45 && totleScore <= 66) {
                        title = "平衡型";
                        type = 2;

                    } else if (totleScore >= 67 && totleScore <= 88) {
                        title = "积极型";
                        type = 3;

                    } else if (totleScore >= 89 && totleScore <= 100) {
                        title = "激进型";
                        type = 4;

                    }
                    // type indexes the string array directly, so the resource needs at least five
                    // entries in band order. The dialog title is the band name with the total in
                    // full-width parentheses, e.g. 积极型（80）.
                    String[] contenttext = getResources().getStringArray(R.array.questionnaireContent);
                    showQuestionDailog(title + "（" + totleScore + "）", contenttext[type]);
                }

            }
        });
    }

    @Override
    protected void initDate() {
        // The questions must be added before the adapter is built, because the adapter keeps this
        // same list and reports its size as the row count.
        initData();
        questionnaireAdapter = new QuestionnaireAdapter(this, list);
        questionnaire_listview.setAdapter(questionnaireAdapter);
    }

    @Override
    protected void resumeInitDate() {

    }

    @Override
    protected void registerListener() {

    }

    /**
     * Walks the questions in order, adding each score to a freshly zeroed total. At the first
     * unanswered question it shows an alert and stops, leaving totleScore as a partial sum and
     * returning false, so callers may use the total only after a true result.
     */
    private boolean checkScore() {
        boolean allAnswered = true;
        // Reset so that a second press of submit does not add onto the previous total.
        totleScore = 0;
        for (QuestionnaireBean questionnaireBean : list) {
            // A score of -1 counts as unanswered. The adapter's listener never writes -1, so once
            // an option is picked the question counts as answered.
            if (questionnaireBean.getScore() == -1) {
                showAlertView("提示", "请完成全部测试题");
                allAnswered = false;
                break;
            } else {
                totleScore += questionnaireBean.getScore();
            }

        }

        return allAnswered;
    }

    /**
     * Sends the last computed totleScore as {"num": total} to the risk-rating endpoint. It is
     * reached only from the result dialog's OK button, after checkScore has succeeded.
     */
    private void submitData() {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("num", totleScore);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        OkGo.<BaseResponse>post(HttpConstant.RISK_RATING)//請求方式和請求url
                .upJson(jsonObject.toString())//上傳json
                .execute(new JsonCallBack<BaseResponse>() {


                    @Override
                    public void onError(Response<BaseResponse> response) {

                        // A failed request only shows a retry message and leaves the dialog open,
                        // so OK can resend the same total.
                        new AppMsgUtils(QuestionnaireActivity.this).show("请求错误，请重试");

                    }

                    @Override
                    public void onSuccess(Response<BaseResponse> response) {

                        // The server can answer normally yet still reject the rating. Only
                        // isSuccess decides between closing the screen and showing the server's
                        // info text.
                        if (response.body().isSuccess()) {
                            // The session object is fetched, marked active and stored back through
                            // setSession, so the application holds the updated state.
                            Session session = BaseApplication.getInstance().getSession();
                            session.setActive(true);
                            BaseApplication.getInstance().setSession(session);
                            // The dialog is dismissed before finish so that it is not left
                            // attached to a finishing activity.
                            dialog.dismiss();
                            finish();

                        } else {
                            new AppMsgUtils(QuestionnaireActivity.this).show(response.body().getInfo());

                        }
                    }
                });

    }


    /**
     * 测试题数据
     */
    private void initData() {
        // Builds the ten fixed questions in display order. Each has five options, and the adapter
        // scores a choice by its letter alone (A highest, E lowest), so reordering options changes
        // what each choice scores.
        QuestionnaireBean questionnaireBean = new QuestionnaireBean();
        // Answer is an inner class, so it needs an enclosing QuestionnaireBean instance. A
        // separate throwaway bean serves as that outer instance, and only the Answer is kept.
        QuestionnaireBean.Answer answer1 = new QuestionnaireBean().new Answer();
        questionnaireBean.setQuestion("1.您的年龄范围？");
        answer1.setA("A. 29岁以下");
        answer1.setB("B. 30-39岁");
        answer1.setC("C. 40-49岁");
        answer1.setD("D. 50-59岁");
        answer1.setE("E. 60岁以上");
        questionnaireBean.setAnswer(answer1);
        list.add(questionnaireBean);

        QuestionnaireBean questionnaireBean2 = new QuestionnaireBean();
        QuestionnaireBean.Answer answer2 = new QuestionnaireBean().new Answer();
        questionnaireBean2.setQuestion("2.您有几年投资经验？");
        answer2.setA("A. 10年以上");
        answer2.setB("B. 6-10年");
        answer2.setC("C. 3-5年");
        answer2.setD("D. 1-2年");
        answer2.setE("E. 1年以下");
        questionnaireBean2.setAnswer(answer2);
        list.add(questionnaireBean2);

        QuestionnaireBean questionnaireBean3 = new QuestionnaireBean();
        QuestionnaireBean.Answer answer3 = new QuestionnaireBean().new Answer();
        questionnaireBean3.setQuestion("3.您有过哪类投资经验？");
        answer3.setA("A. 有投资贵金属、外汇、期货、期权等高风险衍生品经验");
        answer3.setB("B. 有投资股票、股票型基金的经验");
        answer3.setC("C. 有购买过银行理财产品、债券基金、分红型、投连险");
        answer3.setD("D. 有购买过P2P、保本基金、货币基金、信托等金融产品");
        answer3.setE("E. 从未有过投资经历，只存银行的定期或活期");
        questionnaireBean3.setAnswer(answer3);
        list.add(questionnaireBean3);

        QuestionnaireBean questionnaireBean4 = new QuestionnaireBean();
        QuestionnaireBean.Answer answer4 = new QuestionnaireBean().new Answer();
        questionnaireBean4.setQuestion("4.您目前全年收入？");
        answer4.setA("A. 50万元以上");
        answer4.setB("B. 30-50万元");
        answer4.setC("C. 15-30万元");
        answer4.setD("D. 5-15万元");
        answer4.setE("E. 5万元以下");
        questionnaireBean4.setAnswer(answer4);
        list.add(questionnaireBean4);

        QuestionnaireBean questionnaireBean5 = new QuestionnaireBean();
        QuestionnaireBean.Answer answer5 = new QuestionnaireBean().new Answer();
        questionnaireBean5.setQuestion("5.您投资的主要目的是什么？");
        answer5.setA("A. 关心长期的高回报，能够接受短期的资产价值波动。");
        answer5.setB("B. 倾向长期的成长，较少关心短期的回报以及波动。");
        answer5.setC("C. 希望投资能获得一定的增值，同时获得波动适度的年回报。");
        answer5.setD("D. 只想确保资产的安全性，同时希望能够得到固定的收益。");
        answer5.setE("E. 希望利用投资以及投资所获得的收益在短期内用于大额的购买计划。");
        questionnaireBean5.setAnswer(answer5);
        list.add(questionnaireBean5);

        QuestionnaireBean questionnaireBean6 = new QuestionnaireBean();
        QuestionnaireBean.Answer answer6 = new QuestionnaireBean().new Answer();
        questionnaireBean6.setQuestion("6.当您进行投资时，您能接受一年内损失多少？");
        answer6.setA("A. 我能承受25％以上亏损");
        answer6.setB("B. 我能承受10-20％的亏损");
        answer6.setC("C. 我最多只能承受5-10%的亏损");
        answer6.setD("D. 我最多只能承受5%以下的亏损");
        answer6.setE("E. 我几乎不能承受任何亏损");
        questionnaireBean6.setAnswer(answer6);
        list.add(questionnaireBean6);

        QuestionnaireBean questionnaireBean7 = new QuestionnaireBean();
        QuestionnaireBean.Answer answer7 = new QuestionnaireBean().new Answer();
        questionnaireBean7.setQuestion("7.目前您的投资类型主要为？");
        answer7.setA("A. 外汇、期货、现货贵金属 等超高风险资产");
        answer7.setB("B. 股票、股票基金、私募股权基金 等高风险资产");
        answer7.setC("C. 混合基金、指数基金、结构类产品 等较高风险资产");
        answer7.setD("D. 银行理财产品、P2P、保本基金、货币基金、信托");
        answer7.setE("E. 活期、定期存款、国债、保险");
        questionnaireBean7.setAnswer(answer7);
        list.add(questionnaireBean7);

        QuestionnaireBean questionnaireBean8 = new QuestionnaireBean();
        QuestionnaireBean.Answer answer8 = new QuestionnaireBean().new Answer();
        questionnaireBean8.setQuestion("8.如果您拥有50万用来建立资产组合，低风险投资、一般风险投资、高风险投资的比重分别为？");
        answer8.setA("A.  5  ：15 ：80");
        answer8.setB("B. 10 ：30 ：60");
        answer8.setC("C. 30 ：40 ：30");
        answer8.setD("D. 60 ：30 ：10");
        answer8.setE("E. 80 ：15 ：5");
        questionnaireBean8.setAnswer(answer8);
        list.add(questionnaireBean8);

        QuestionnaireBean questionnaireBean9 = new QuestionnaireBean();
        QuestionnaireBean.Answer answer9 = new QuestionnaireBean().new Answer();
        questionnaireBean9.setQuestion("9.您可接受的价值波动程度为？");
        answer9.setA("A. 希望赚取最高回报潜力，能接受3年以上的负面波动，包括损失本金");
        answer9.setB("B. 希望赚取较高回报潜力，能接受3年以上的负面波动");
        answer9.setC("C. 寻求资金较高收益，可接受3年内负面波动，使回报显著高于定期存款");
        answer9.setD("D. 保守投资，但愿意在2年内接受少许负面波动，使回报高于定期存款");
        answer9.setE("E. 不希望投资本金承担风险。我愿意接受的回报大约与定期存款一样");
        questionnaireBean9.setAnswer(answer9);
        list.add(questionnaireBean9);

        QuestionnaireBean questionnaireBean10 = new QuestionnaireBean();
        QuestionnaireBean.Answer answer10 = new QuestionnaireBean().new Answer();
        questionnaireBean10.setQuestion("10.以下投资品种，那您会选择哪一个？");
        answer10.setA("A. 收益率在30%以上，同时本金也有可能亏损20%以上");
        answer10.setB("B. 本金不保证，收益率在20%以内，同时本金也有可能亏损10%以内");
        answer10.setC("C. 本息保证，收益率在10%左右");
        answer10.setD("D. 本息保证，收益率在4-6%之间");
        answer10.setE("E. 银行定期存款，收益率在3%");
        questionnaireBean10.setAnswer(answer10);
        list.add(questionnaireBean10);
    }

    private void showQuestionDailog(String titleText, String contenttext) {
        // A new dialog is built on each submit that passes checkScore, and it replaces the field's
        // previous reference.
        dialog = new Dialog(this, R.style.Dialog_trans);
        View view = View.inflate(this, R.layout.dailog_questionnaire, null);
        dialog.setContentView(view);
        TextView title = (TextView) view.findViewById(R.id.questionnaire_title);
        TextView content = (TextView) view.findViewById(R.id.questionnaire_content);
        title.setText(titleText);
        content.setText(contenttext);
        // The tips link opens QuestionnaireTipsActivity with intentType 0 on top, leaving this
        // dialog in place for when the user returns.
        view.findViewById(R.id.questionnaire_tips).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(QuestionnaireActivity.this, QuestionnaireTipsActivity.class);
                intent.putExtra("intentType", 0);
                startActivity(intent);
            }
        });
        Button btnOK = (Button) view.findViewById(R.id.questionnaire_yes);
        Button btnCancel = (Button) view.findViewById(R.id.questionnaire_no);
        // OK only starts the upload; the success callback closes the dialog later.
        btnOK.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                submitData();
            }
        });
        // Cancel just closes the dialog. The answers and totleScore stay, so the user can change
        // options and submit again.
        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();

    }


    @Override
    protected Dialog onCreateDialog(int id) {
        return super.onCreateDialog(id);
    }
}
