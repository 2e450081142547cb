/*
 * Shows a value as a row of up to five single-line texts added in this order: a big text, a small
 * text, then three suffix texts that start hidden. The private setters apply color, size and
 * single-line mode, and the three suffix setters also make their view visible. The public methods
 * pick the colors and decide which views to fill. For example, setTextYesSuffixAddColor(new
 * String[]{"8", "2.5"}) yields "8" "%" "+" "2.5" "%", with both numbers at the big size and the
 * signs at the small size.
 */
package com.lorretro.qdw.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorretro.qdw.R;

/**
 * 大小字体显示的view
 */
public class BigAndSmallTextView extends LinearLayout {

    private TextView bigTextView;
    private TextView smallTextView;
    private TextView textview01;
    private TextView textview02;
    private TextView textview03;

    private int defaultBigTextColor = 0;//大字体默认颜色
    private int defaultSmallTextColor = 0;//小字体默认颜色
    private int textColorOrange = 0;//橘色
    /**
     * Sizes are in sp and are read each time a private setter writes text, so a new size reaches
     * most views only on their next text call.
     */
    private int bigSize = 18;//大字体size
    private int smallSize = 12;//小字体size

    private Context context;

    public BigAndSmallTextView(Context context) {
        super(context);
        init(context);
    }

    public BigAndSmallTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);

    }

    public BigAndSmallTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BigAndSmallTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        defaultBigTextColor = ContextCompat.getColor(context, R.color.c_texttitlecolor);
        defaultSmallTextColor = ContextCompat.getColor(context, R.color.c_texttitlecolor);
        textColorOrange = ContextCompat.getColor(context, R.color.c_texttitlecolor);//此处有个问题  字的颜色需要选色
        this.context = context;
        bigTextView = new TextView(context);
        smallTextView = new TextView(context);
        textview01 = new TextView(context);
        textview02 = new TextView(context);
        textview03 = new TextView(context);
        textview01.setVisibility(View.GONE);
        textview02.setVisibility(View.GONE);
        textview03.setVisibility(View.GONE);
        addView(bigTextView);
        addView(smallTextView);
        addView(textview01);
        addView(textview02);
        addView(textview03);
        // Turning off font padding drops the extra space above and below the glyphs, so each view
        // is only as tall as its text needs and the mixed sizes sit tightly together.
        bigTextView.setIncludeFontPadding(false);
        smallTextView.setIncludeFontPadding(false);
        textview01.setIncludeFontPadding(false);
        textview02.setIncludeFontPadding(false);
        textview03.setIncludeFontPadding(false);
    }

    private void setBigText(String text, final int color) {
        bigTextView.setTextColor(color);
        bigTextView.setTextSize(bigSize);
        // setLines(1) fixes the height at one line, so text that would wrap is cut off instead of
        // making the view taller.
        bigTextView.setLines(1);
        bigTextView.setText(text);
    }

    private void setSmallText(String text, final int color) {
        smallTextView.setTextColor(color);
        smallTextView.setTextSize(smallSize);
        smallTextView.setLines(1);
        smallTextView.setText(text);
    }

    private void setText1(String text, final int color) {
        // Unlike the big and small setters, each suffix setter forces its view visible, which is
        // how the suffix reappears after being hidden.
        textview01.setVisibility(View.VISIBLE);
        textview01.setTextColor(color);
        textview01.setTextSize(smallSize);
        textview01.setLines(1);
        textview01.setText(text);
    }

    private void setText2(String text, final int color) {
        textview02.setVisibility(View.VISIBLE);
        textview02.setTextColor(color);
        textview02.setTextSize(bigSize);
        textview02.setLines(1);
        textview02.setText(text);
    }

    private void setText3(String text, final int color) {
        textview03.setVisibility(View.VISIBLE);
        textview03.setTextColor(color);
        textview03.setTextSize(smallSize);
        textview03.setLines(1);
        textview03.setText(text);
    }

    /**
     * 设置大小字体的sp
     */
    public void setBigAndSmallSize(int bigSt, int smallSt) {
        setBigSize(bigSt);
        setSmallSize(smallSt);
    }

    /**
     * textview02 is resized at once, but bigTextView keeps its old size until setBigText runs
     * again; for example, setBigSize(24) after text is shown leaves the big text at 18 sp until
     * the next text call.
     */
    public void setBigSize(int bigSt) {
        bigSize = bigSt;
        textview02.setTextSize(bigSt);
    }

    /**
     * textview03 is resized at once, while smallTextView and textview01 pick up the new size only
     * when they are next written.
     */
    public void setSmallSize(int smallSt) {
        this.smallSize = smallSt;
        textview03.setTextSize(smallSt);
    }

    /**
     * Fills only the big and small texts; the suffix views keep whatever visibility an earlier
     * suffix call gave them.
     */
    public void setTextNoSuffix(String bigStr, String smallStr) {
        setBigText(bigStr, defaultBigTextColor);
        setSmallText(smallStr, defaultSmallTextColor);
    }

    /**
     * Concatenation turns the int into text, so 42 becomes "42". smallStr + "" turns a null into
     * the text "null", whereas the plain String overload passes null on and TextView shows it as
     * empty.
     */
    public void setTextNoSuffix(int bigStr, String smallStr) {
        setBigText(bigStr + "", defaultBigTextColor);
        setSmallText(smallStr + "", defaultSmallTextColor);
    }

    public void setTextNoSuffixAddColor(String bigStr, String smallStr) {
        setBigText(bigStr + "", textColorOrange);
        setSmallText(smallStr + "", defaultSmallTextColor);
    }

    public void setTextNoSuffixAddColor(String bigStr, String smallStr, int bigStrColor, int smallStrColor) {
        setBigText(bigStr + "", bigStrColor);
        setSmallText(smallStr + "", smallStrColor);
    }

    public void setTextNoSuffix(String bigStr, String smallStr, int bigStrColor, int smallStrColor) {
        setBigText(bigStr, bigStrColor);
        setSmallText(smallStr, smallStrColor);
    }


    public void setTextNoSuffix(int bigStr, String smallStr, int bigStrColor, int smallStrColor) {
        setBigText(bigStr + "", bigStrColor);
        setSmallText(smallStr, smallStrColor);
    }


    public void setTextYesSuffix(String bigStr, String smallStr, String text1, String text2, String text3) {
        setBigText(bigStr + "", defaultBigTextColor);
        setSmallText(smallStr + "", defaultSmallTextColor);
        setText1(text1, defaultSmallTextColor);
        setText2(text2, defaultBigTextColor);
        setText3(text3, defaultSmallTextColor);
    }

    public void setTextYesSuffixAddColor(String bigStr, String smallStr, String text1, String text2, String text3) {
        setBigText(bigStr + "", textColorOrange);
        setSmallText(smallStr + "", defaultSmallTextColor);
        setText1(text1, defaultSmallTextColor);
        setText2(text2, textColorOrange);
        setText3(text3, defaultSmallTextColor);
    }

    /**
     * 显示 str[0]% ，str[1] 不为空时再显示 +str[1]% ，为空则不显示
     */
    public void setTextYesSuffixAddColor(String[] str, int intNumColor, int digitalNumColor) {
        // Arrays shorter than two leave every view untouched, and a null array throws a
        // NullPointerException. With {"12", "5"} the row reads 12%+5%; with {"12", ""} or {"12",
        // null} the suffix views are hidden, leaving 12%.
        if (str.length >= 2) {
            setBigText(str[0], intNumColor);
            setSmallText("%", digitalNumColor);
            if (str[1] != null && !str[1].equals("")) {
                setText1("+", digitalNumColor);
                setText2(str[1], intNumColor);
                setText3("%", digitalNumColor);
            } else {
                textview01.setVisibility(GONE);
                textview02.setVisibility(GONE);
                textview03.setVisibility(GONE);
            }
        }
    }

    /**
     * Same layout as the overload above, with textColorOrange for the numbers and the default
     * small color for the signs.
     */
    public void setTextYesSuffixAddColor(String[] str) {
        if (str.length >= 2) {
            setBigText(str[0], textColorOrange);
            setSmallText("%", defaultSmallTextColor);
            if (str[1] != null && !str[1].equals("")) {
                setText1("+", defaultSmallTextColor);
                setText2(str[1], textColorOrange);
                setText3("%", defaultSmallTextColor);
            } else {
                textview01.setVisibility(GONE);
                textview02.setVisibility(GONE);
                textview03.setVisibility(GONE);
            }
        }
    }

}
