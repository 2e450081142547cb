/*
 * Stand-in for com.github.jjobes.slidedatetimepicker.SlideDateTimePicker (SlideDateTimePicker
 * library, not served; the app also calls setIsShowTime, which is not in the published versions):
 * a plain date picker dialog that reports to the listener.
 */
package com.github.jjobes.slidedatetimepicker;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;

public class SlideDateTimePicker {

    private static final String TAG = "slideDateTimePicker";

    private FragmentManager fragmentManager;
    private SlideDateTimeListener listener;
    private Date initialDate;

    private SlideDateTimePicker(Builder builder) {
        fragmentManager = builder.fragmentManager;
        listener = builder.listener;
        initialDate = builder.initialDate;
    }

    public void show() {
        // A null listener passes here; the library's show throws NullPointerException without one.
        DateDialogFragment fragment = new DateDialogFragment();
        fragment.listener = listener;
        fragment.initialDate = initialDate;
        fragment.show(fragmentManager, TAG);
    }

    public static class Builder {

        private FragmentManager fragmentManager;
        private SlideDateTimeListener listener;
        private Date initialDate;

        public Builder(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
        }

        public Builder setListener(SlideDateTimeListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setInitialDate(Date initialDate) {
            this.initialDate = initialDate;
            return this;
        }

        /** Accepted; the dialog keeps the activity's theme. */
        public Builder setTheme(int theme) {
            return this;
        }

        /** Accepted; only the date is picked (the app passes false). */
        public Builder setIsShowTime(boolean isShowTime) {
            return this;
        }

        public SlideDateTimePicker build() {
            return new SlideDateTimePicker(this);
        }
    }

    /**
     * The dialog. The picked day keeps the time of day of the initial date (or of now).
     */
    public static class DateDialogFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

        SlideDateTimeListener listener;
        Date initialDate;
        private final Calendar calendar = Calendar.getInstance();

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            if (initialDate != null) {
                calendar.setTime(initialDate);
            }
            // A stock DatePickerDialog with no time page, unlike the library's sliding
            // date-and-time dialog.
            return new DatePickerDialog(getActivity(), this, calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            calendar.set(year, month, dayOfMonth);
            if (listener != null) {
                listener.onDateTimeSet(calendar.getTime());
            }
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            super.onCancel(dialog);
            if (listener != null) {
                listener.onDateTimeCancel();
            }
        }
    }
}
