/*
 * Shows a contact page where four phone numbers inside the tips text become tappable coloured
 * spans, and six separate TextViews each lead to a call prompt, a clipboard copy or a web page.
 * initView fills the view fields, and initDate and registerListener both use those fields, so
 * initView must run before either of them. Phone actions from the spans and from the views go
 * through the same confirmation dialog, and the call starts only when its single confirm item is
 * chosen.
 */
package com.lorretro.qdw.move;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.alertview.OnItemClickListener;
import com.lorretro.qdw.BaseActivity;
import com.lorretro.qdw.R;

public class ContactUsActivity extends BaseActivity
        implements View.OnClickListener{
    /**
     * Bound in initView and null until then.
     */
    private TextView contactus_tips, contactus_phone, contactus_fax, contactus_email,
            contactus_qq, contactus_weixin, contactus_weibo;
    @Override
    protected int setContentView() {
        return R.layout.activity_contactus;
    }

    @Override
    protected void initView() {
        baseActionbar.setTitle1("联系我们");
        contactus_tips = (TextView) findViewById(R.id.contactus_tips);
        contactus_fax = (TextView) findViewById(R.id.contactus_fax);
        contactus_email = (TextView) findViewById(R.id.contactus_email);
        contactus_weibo = (TextView) findViewById(R.id.contactus_weibo);
        contactus_phone = (TextView) findViewById(R.id.contactus_phone);
        contactus_weixin = (TextView) findViewById(R.id.contactus_weixin);
        contactus_qq = (TextView) findViewById(R.id.contactus_qq);
    }

    @Override
    protected void initDate() {
        // The span offsets below are hard-coded character positions in this resource string, so
        // any edit to its text shifts or breaks the tappable ranges.
        SpannableString msp = new SpannableString(
                getResources().getString(R.string.lorretro_contacus));
        //  找到想要设置样式的关键字

        int sStar = 19;
        // Each range is chained from the end of the previous one, so with sStar 19 the ranges are
        // [19,31), [36,43), [99,111) and [116,123), end exclusive; if the text is shorter than 123
        // characters, setSpan throws IndexOutOfBoundsException.
        int sEnd = sStar + 12;
        int mStar = sEnd + 5;
        int mEnd = mStar + 7;
        int mStar1 = mEnd + 56;
        int mEnd1 = mStar1 + 12;
        int mStar2 = mEnd1 + 5;
        int mEnd2 = mStar2 + 7;

        //  给这个关键字设置点击响应事件和样式
        msp.setSpan(new Clickable(1, "0400-0000001"), sStar, sEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Each span carries its own number, so the tapped range decides which number is dialed;
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at a range edge outside the span.
        msp.setSpan(new Clickable(1, "0400-0000002"), mStar, mEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        msp.setSpan(new Clickable(1, "0400-0000003"), mStar1, mEnd1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        msp.setSpan(new Clickable(1, "0400-0000004"), mStar2, mEnd2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Set after all spans are attached, so the TextView receives the finished spannable text.
        contactus_tips.setText(msp);
        //  很重要，给TextView设置movementMethod事件，不然点击没有反应
        contactus_tips.setMovementMethod(LinkMovementMethod.getInstance());

    }


    /**
     * Span that draws its range in a custom colour with no underline and, when tapped, acts on
     * clicType; only type 1 does anything, confirming and then dialing content. It is an inner
     * class so it can use getResources, showAlertView and startActivity of the enclosing activity.
     */
    class Clickable extends ClickableSpan {
        private int clicType;
        private String content;

        public Clickable(int clicType, String content) {
            this.clicType = clicType;
            this.content = content;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Runs after super so this colour and the underline setting replace the link defaults
            // that ClickableSpan applies.
            ds.setColor(getResources().getColor(R.color.c_6699FF));
            ds.setUnderlineText(false);//去掉下划线
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            switch (clicType) {
                case 1:
                    showAlertView("呼叫示例网客服", "工作时间：8:30-18:00",
                            "取消", new String[]{"确定"}, new OnItemClickListener() {
                        @Override
                        public void onItemClick(Object entity, int position) {
                            // Only item 0, the sole entry in the array passed above, starts the
                            // call.
                            if (position == 0) {
                                // ACTION_CALL places the call directly, using the number that was
                                // given to this span when it was created.
                                startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + content)));
                            }
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void resumeInitDate() {

    }

    /**
     * One listener serves all six views, and onClick tells them apart by view id.
     */
    @Override
    protected void registerListener() {
        contactus_fax.setOnClickListener(this);
        contactus_email.setOnClickListener(this);
        contactus_weibo.setOnClickListener(this);
        contactus_phone.setOnClickListener(this);
        contactus_weixin.setOnClickListener(this);
        contactus_qq.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each case does one of three things: confirm and dial a fixed number, copy text to the
        // clipboard and show a notice, or open a web URL.
        switch (v.getId()) {
            case R.id.contactus_fax:
              // Same confirmation dialog as the phone case, but it dials a different fixed number.
              showAlertView("呼叫示例网客服","工作时间：8:30-18:00","取消",
                      new String[]{"确定"},new OnItemClickListener() {
                          @Override
                          public void onItemClick(Object entity, int position) {
                              if(position==0){
                                  startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:0400-0000005")));
                              }
                          }
                      });
            break;
            case R.id.contactus_email:
                // setText replaces whatever the clipboard held before.
                android.content.ClipboardManager c2 = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                c2.setText("service@company.example");
                showAlertView("提示", "邮箱已复制");
                break;
            case R.id.contactus_weibo:
                Intent intent = new Intent();
                // ACTION_VIEW with an http URI lets the system choose an app that can show web
                // pages.
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse("http://weibo.com/u/1000000000?is_all=1");
                intent.setData(content_url);
                startActivity(intent);
                break;
            case R.id.contactus_phone:
                showAlertView("呼叫示例网客服","工作时间：8:30-18:00","取消",
                        new String[]{"确定"},new OnItemClickListener() {
                            @Override
                            public void onItemClick(Object entity, int position) {
                                if(position==0){
                                    startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:400-0000-000")));
                                }
                            }
                        });
                break;
            case R.id.contactus_weixin:
                android.content.ClipboardManager c3 = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                c3.setText("example_service");
                showAlertView("提示", "订阅号已经复制，请打开微信，去关注吧！");
                break;
            case R.id.contactus_qq:
                android.content.ClipboardManager c4 = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                c4.setText("100000000");
                showAlertView("提示", "群号已经复制，请打开QQ申请加入吧！");
                break;
            default:
                break;
        }
    }




}
