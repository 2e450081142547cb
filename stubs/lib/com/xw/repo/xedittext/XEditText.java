/*
 * Stand-in for com.xw.repo.xedittext.XEditText (XEditText library, not served): an EditText that
 * groups its text by a pattern with a separator, e.g. a card number as "6222 0212 3456 7890".
 */
package com.xw.repo.xedittext;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Only the grouping of the text is imitated, and the separator is fixed to a single space. The
 * XEditText library lets the separator be changed with setSeparator, which this stub does not
 * offer.
 */
public class XEditText extends EditText {

    private String separator = " ";
    private int[] pattern;
    private boolean formatting;

    public XEditText(Context context) {
        super(context);
        init();
    }

    public XEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public XEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (formatting || pattern == null) {
                    return;
                }
                String formatted = format(s.toString());
                if (!formatted.equals(s.toString())) {
                    formatting = true;
                    s.replace(0, s.length(), formatted);
                    formatting = false;
                    setSelection(s.length());
                }
            }
        });
    }

    /**
     * Sets the group sizes, e.g. {4, 4, 4, 4, 4, 4}; the text is limited to their sum plus the
     * separators between them.
     */
    public void setPattern(int[] pattern) {
        this.pattern = pattern;
        int max = 0;
        for (int size : pattern) {
            max += size;
        }
        max += (pattern.length - 1) * separator.length();
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(max)});
        setText(getText());
    }

    /** Sets the text, inserting the separators. */
    public void setTextToSeparate(CharSequence text) {
        setText(pattern == null ? text : format(text.toString()));
        setSelection(getText().length());
    }

    /** The text without separators. */
    public String getNonSeparatorText() {
        return getText().toString().replace(separator, "");
    }

    private String format(String text) {
        String raw = text.replace(separator, "");
        StringBuilder sb = new StringBuilder();
        int index = 0;
        for (int i = 0; i < pattern.length && index < raw.length(); i++) {
            if (i > 0) {
                sb.append(separator);
            }
            int end = Math.min(index + pattern[i], raw.length());
            sb.append(raw, index, end);
            index = end;
        }
        return sb.toString();
    }
}
