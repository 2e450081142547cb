/*
 * Invitation screen that builds a personal sign-up link from the user ID passed in the intent.
 * initDate turns that link into a QR code, shows it, and saves the image for sharing. One click
 * handler serves three controls. One shares the saved QR image. One shares a titled link with text
 * and logo. One copies the link to the clipboard.
 */
package com.lorretro.qdw.qdw;

import android.content.ClipboardManager;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;

import com.lorretro.qdw.BaseActivity;
import com.lorretro.qdw.R;
import com.lorretro.qdw.http.HttpConstant;
import com.lorretro.qdw.utils.Constant;
import com.lorretro.qdw.utils.EncodingHandler;
import com.lorretro.qdw.utils.ImageUtils;

public class InviteFriendsActivity extends BaseActivity implements View.OnClickListener {
    private ImageView invitefriend_QRCodeImage;
    private TextView invitefriend_QRCode;
    private String userID;
    /**
     * Base sign-up link ending in cell_no=qdw; the user ID is appended, so ID 123 gives
     * cell_no=qdw123, matching the code shown on screen.
     */
    private String invitefriendUrl = HttpConstant.DOMAIN + "/users/sign_up?cell_no=qdw";
    /**
     * Intent extra key holding the user ID string.
     */
    public static String INTENT_DATA = "intentData";

    @Override
    protected int setContentView() {
        return R.layout.activity_invitefriends;
    }

    @Override
    protected void initView() {
        invitefriend_QRCodeImage = (ImageView) findViewById(R.id.invitefriend_QRCodeImage);
        invitefriend_QRCode = (TextView) findViewById(R.id.invitefriend_QRCode);
    }

    @Override
    protected void initDate() {
        baseActionbar.setTitle1("邀请好友");
        userID = getIntent().getStringExtra(INTENT_DATA);
        try {
            // 600 is passed as the QR code size; any failure in generating or saving shows an
            // alert instead of the image.
            Bitmap qrcodeBitmap = EncodingHandler.createQRCode(invitefriendUrl + userID, 600);
            invitefriend_QRCodeImage.setImageBitmap(qrcodeBitmap);
            // The saved file is what the QR-image share sets as its image path.
            ImageUtils.savePic(qrcodeBitmap, Constant.SHARE_QRCODE_IMAGE_NAME);
        } catch (Exception e) {
            e.printStackTrace();
            appMsgUtils.showAlert("生成二维码失败");
        }

        invitefriend_QRCode.setText("您的邀请码  qdw" + userID);
    }

    @Override
    protected void resumeInitDate() {

    }

    @Override
    protected void registerListener() {
        invitefriend_QRCodeImage.setOnClickListener(this);
        findViewById(R.id.invitefriend_invitefriendBtn).setOnClickListener(this);
        findViewById(R.id.invitefriend_QRCodeBtn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The clipboard manager and share object are created on every click, though each branch
        // uses only one of them.
        ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        OnekeyShare oks=new OnekeyShare();
        switch (v.getId()) {
            case R.id.invitefriend_QRCodeImage:
                // Shares only the saved QR image, with no title, text or link.
                oks.disableSSOWhenAuthorize();
                oks.setTheme(OnekeyShareTheme.CLASSIC);
                oks.setImagePath(Constant.SHARE_QRCODE_IMAGE_NAME);
                oks.show(this);
                break;
            case R.id.invitefriend_invitefriendBtn:
                oks.disableSSOWhenAuthorize();
                oks.setTitle("示例金融APP——随时随地赚钱，从未停止给您惊喜");
                oks.setTheme(OnekeyShareTheme.CLASSIC);
                oks.setText("示例金融为用户提供安全透明有良心的互联网金融信息服务，专注企业金融服务，致力于利用科技金融服务实体经济。资金由众邦银行全程存管，100元起可投，历史约定年化利率8%-15%。");
                oks.setImageUrl(HttpConstant.LOGO);
                // Builds the same link as invitefriendUrl plus the user ID.
                oks.setUrl(HttpConstant.DOMAIN + "/users/sign_up?cell_no=qdw" + userID);
                oks.setTitleUrl(HttpConstant.DOMAIN + "/users/sign_up?cell_no=qdw" + userID);

                oks.show(this);
                break;
            case R.id.invitefriend_QRCodeBtn:
                // Copies the exact link encoded in the QR code.
                cmb.setText(invitefriendUrl + userID);
                appMsgUtils.show("已复制到剪贴板");
                break;
        }
    }
}
