/*
 * Converts between dp and pixels with the display density and turns project codes into display
 * text and a styled badge on a TextView. The methods are static and keep no state; setProjectType
 * also reads the app theme from BaseApplication to pick the badge colour.
 */
package com.lorretro.qdw.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.lorretro.qdw.BaseApplication;
import com.lorretro.qdw.R;

public class UIutils {

    public static float px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (pxValue / scale + 0.5f);
    }


    /**
     * Multiplies by the density and adds 0.5 before the int cast truncates, which rounds to the
     * nearest pixel; e.g. 3dp at density 1.5 gives 4.5 + 0.5 = 5.0, so 5px.
     */
    public static  int dip2px(Context context, float dipValue){
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int)(dipValue*scale+0.5f);
    }

    public static String getProjectDetailSubjective_nature(String subjective_nature) {
        // A switch on a null String throws NullPointerException, so null is handled first; any
        // value other than the three cases also falls through to 暂无.
        if (subjective_nature != null) {
            switch (subjective_nature) {
                case "organization":
                    return "法人";
                case "personal":
                    return "自然人";
                case "other":
                    return "其他组织";
            }
            return "暂无";
        } else {
            return "暂无";
        }
    }

    /**
     * Codes 1 to 4 show the view with a one-character label and a matching rounded background; any
     * other code hides it with GONE, but the gravity, colour and theme steps below still run.
     */
    public static void setProjectType(TextView projectTypeTv, int projectType) {
        switch (projectType) {
            case 1:
                projectTypeTv.setVisibility(View.VISIBLE);
                projectTypeTv.setText("信");
                projectTypeTv.setBackgroundResource(R.drawable.round_xy);
                break;
            case 2:
                projectTypeTv.setVisibility(View.VISIBLE);
                projectTypeTv.setText("抵");
                projectTypeTv.setBackgroundResource(R.drawable.round_dy);
                break;
            case 3:
                projectTypeTv.setVisibility(View.VISIBLE);
                projectTypeTv.setText("担");
                projectTypeTv.setBackgroundResource(R.drawable.round_db);
                break;
            case 4:
                projectTypeTv.setVisibility(View.VISIBLE);
                projectTypeTv.setText("质");
                projectTypeTv.setBackgroundResource(R.drawable.round_zy);
                break;
            default:
                projectTypeTv.setVisibility(View.GONE);
                break;
        }
        //设置蒙层中的text的位置居中
        projectTypeTv.setGravity(Gravity.CENTER);
        //设置text的颜色
        projectTypeTv.setTextColor(Color.parseColor("#FFFFFF"));
        //根据主题设置背景色
        if (BaseApplication.getInstance().getMyTheme().isAndroid_theme()) {
            // When the theme flag is set, the background's fill is replaced with one fixed red, so
            // the four badge types show the same colour and differ only by label.
            GradientDrawable myGrad = (GradientDrawable) projectTypeTv.getBackground();
            myGrad.setColor(Color.parseColor("#E21B21"));
        }

    }

}
