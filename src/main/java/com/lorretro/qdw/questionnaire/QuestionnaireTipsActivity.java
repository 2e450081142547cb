/*
 * Shows the risk-assessment notes. When opened with intentType 1, the button launches
 * QuestionnaireActivity and reports a result; otherwise it only closes the screen.
 */
package com.lorretro.qdw.questionnaire;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.lorretro.qdw.BaseActivity;
import com.lorretro.qdw.R;
import com.lorretro.qdw.utils.Constant;

/**
 * 风险测评说明；intentType 1（登录、注册、绑定后）时由此开始测评，并回传 RESULT_QUESTIONNAIRE_ACTIVITY
 */
public class QuestionnaireTipsActivity extends BaseActivity {

    private int intentType;

    @Override
    protected int setContentView() {
        return R.layout.activity_questionnairetips;
    }

    @Override
    protected void initView() {
        baseActionbar.setTitle1("风险测评说明");
        // Any other value, including a missing extra that reads as 0, keeps the button text from
        // the layout and makes the button only close the screen.
        intentType = getIntent().getIntExtra("intentType", 0);
        if (intentType == 1) {
            ((Button) findViewById(R.id.questionnairetips_button)).setText("开始测评");
        }
    }

    @Override
    protected void initDate() {

    }

    @Override
    protected void resumeInitDate() {

    }

    @Override
    protected void registerListener() {
        findViewById(R.id.questionnairetips_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (intentType == 1) {
                    startActivity(new Intent(QuestionnaireTipsActivity.this, QuestionnaireActivity.class));
                    // Set before finish() so the caller receives this code; without intentType 1
                    // no result is set, and the caller sees RESULT_CANCELED.
                    setResult(Constant.RESULT_QUESTIONNAIRE_ACTIVITY);
                }
                finish();
            }
        });
    }
}
