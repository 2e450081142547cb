/*
 * Stand-in for ShareSDK's cn.sharesdk.onekeyshare.OnekeyShare (share sheet, not served): takes the
 * share's fields; show() shows a plain sheet with the title, the link (or image) shared, the custom
 * buttons (e.g. "复制") and "取消". No share service is reached.
 */
package cn.sharesdk.onekeyshare;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class OnekeyShare {

    private String title;
    private String titleUrl;
    private String text;
    private String imageUrl;
    private String imagePath;
    private String url;
    private String siteUrl;
    private final List<String> labels = new ArrayList<>();
    private final List<View.OnClickListener> listeners = new ArrayList<>();

    public void disableSSOWhenAuthorize() {
    }

    /**
     * Ignored; ShareSDK's sheet takes its look from the theme.
     */
    public void setTheme(OnekeyShareTheme theme) {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSiteUrl(String siteUrl) {
        this.siteUrl = siteUrl;
    }

    /**
     * The logo is dropped and the label is shown as plain text; ShareSDK shows the logo on the
     * button.
     */
    public void setCustomerLogo(Bitmap logo, String label, View.OnClickListener listener) {
        labels.add(label);
        listeners.add(listener);
    }

    public void show(Context context) {
        final Dialog dialog = new Dialog(context);
        LinearLayout sheet = new LinearLayout(context);
        sheet.setOrientation(LinearLayout.VERTICAL);
        // text, titleUrl, imageUrl and siteUrl are stored but neither shown nor sent anywhere.
        for (String line : new String[]{title, url != null ? url : imagePath}) {
            if (line != null) {
                TextView view = new TextView(context);
                view.setText(line);
                sheet.addView(view);
            }
        }
        for (int i = 0; i < labels.size(); i++) {
            final View.OnClickListener listener = listeners.get(i);
            TextView button = new TextView(context);
            button.setText(labels.get(i));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    listener.onClick(v);
                }
            });
            sheet.addView(button);
        }
        TextView cancel = new TextView(context);
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        sheet.addView(cancel);
        dialog.setContentView(sheet);
        dialog.show();
    }
}
