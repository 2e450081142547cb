/*
 * Collects a feedback text and a contact entry, checks that both are filled, and emails them on a
 * background thread. A submit click runs checkElement first, and only when it returns true is the
 * loading dialog shown and sendMail started on a new Thread. sendMail builds a fixed subject and a
 * two-line body from the two inputs. If the send throws, it logs a feedback event with status 0
 * and shows an alert. Otherwise it posts message 0 to myHandler, which logs status 1 and shows a
 * success dialog whose dismissal finishes the activity.
 */
package com.lorretro.qdw.move;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.bigkoo.alertview.OnDismissListener;
import com.lorretro.qdw.BaseActivity;
import com.lorretro.qdw.BaseApplication;
import com.lorretro.qdw.R;
import com.lorretro.qdw.utils.EmailUtil;
import com.lorretro.qdw.view.LoadingDialog;

/**
 * Describe: 意见反馈
 */
public class OpinionBackActivity extends BaseActivity {

    private LoadingDialog loadingDialog;
    private EditText opinionback_content;
    private EditText opinionback_interosculate;
    private Button opinionback_submit;

    @Override
    protected int setContentView() {
        return R.layout.activity_opinionback;
    }

    @Override
    protected void initView() {
        loadingDialog = new LoadingDialog(this);
        opinionback_content = (EditText) findViewById(R.id.opinionback_content);
        opinionback_interosculate = (EditText) findViewById(R.id.opinionback_interosculate);
        opinionback_submit = (Button) findViewById(R.id.opinionback_submit);
    }

    @Override
    protected void initDate() {
        baseActionbar.setTitle1("意见反馈");
    }

    @Override
    protected void resumeInitDate() {

    }

    @Override
    protected void registerListener() {
        opinionback_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A failed check has already shown its own prompt, so nothing else happens here.
                if (checkElement()) {
                    loadingDialog.show();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            sendMail();
                            // Runs after sendMail returns on either path, because sendMail catches
                            // its own exceptions instead of throwing.
                            loadingDialog.cancel();
                        }
                    }).start();
                }
            }
        });
    }

    /**
     * 检测输入框
     *
     * @return 返回输入有效的结果
     */
    private boolean checkElement() {
        boolean isVerify = false;
        // Content is checked before contact, so when both are empty only the content prompt
        // appears.
        if (isNull(opinionback_content)) {
            showAlertView("提示", "亲，内容不能为空哦");
            return isVerify;
        } else if (isNull(opinionback_interosculate)) {
            showAlertView("提示", "亲，为了及时反馈您的意见，请留下您的联系方式哦！");
            return isVerify;
        } else {
            isVerify = true;
        }
        return isVerify;
    }

    private void sendMail() {
        try {
            // The body has the form "反馈内容：" plus the content, a newline, then "联系方式：" plus the
            // contact.
            EmailUtil.sendEmail(null, "【android】客户端意见反馈", "反馈内容：" + getText(opinionback_content) + "\n联系方式："
                    + getText(opinionback_interosculate));
        } catch (Exception e) {
            BaseApplication.getInstance().youMenEvent(this, "feedback", "Status", "0");
            appMsgUtils.showAlert("邮件发送失败，服务器异常！请稍候重试");
            e.printStackTrace();
            return;
        }
        // Reached only when sendEmail threw nothing; the success feedback is handed to myHandler
        // as message 0.
        myHandler.sendEmptyMessage(0);
    }

    /**
     * Handles only what == 0; any other message code falls through with no effect.
     */
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    BaseApplication.getInstance().youMenEvent(OpinionBackActivity.this, "feedback", "Status", "1");
                    showAlertView("提示", "意见反馈发送成功！", new OnDismissListener() {
                        @Override
                        public void onDismiss(Object o) {
                            finish();
                        }
                    });
                    break;

            }
        }
    };

}
