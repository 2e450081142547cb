/*
 * Stand-in for com.github.jjobes.slidedatetimepicker.SlideDateTimeListener (SlideDateTimePicker
 * library, not served).
 */
package com.github.jjobes.slidedatetimepicker;

import java.util.Date;

public abstract class SlideDateTimeListener {

    /** The picked date, on the main thread. */
    public abstract void onDateTimeSet(Date date);

    public void onDateTimeCancel() {
    }
}
