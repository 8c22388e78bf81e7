/*
 * Dialog whose minute wheel counts steps instead of minutes. The constructor passes the step index
 * as the starting minute, onAttachedToWindow swaps the wheel's range and labels once the views
 * exist, and onClick turns the chosen step back into minutes. The superclass gets no listener, so
 * only onClick reports the time.
 */
package link.general.utils;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.widget.NumberPicker;
import android.widget.TimePicker;

/**
 * A time picker whose minutes go in steps of {@link #INTERVAL} (00, 15, 30, 45); the listener gets
 * the real minute.
 */
public class TimePickerInterval extends TimePickerDialog {

    public static final int INTERVAL = 15;

    private final OnTimeSetListener timeSetListener;
    private TimePicker timePicker;
    private NumberPicker minutePicker;

    public TimePickerInterval(Context context, OnTimeSetListener listener, int hourOfDay, int minute,
                              boolean is24HourView) {
        // The Holo theme gives the spinner layout with a minute NumberPicker; minute 40 becomes
        // index 2, later shown as "30".
        super(context, android.R.style.Theme_Holo_Light_Dialog_NoActionBar, null, hourOfDay,
                minute / INTERVAL, is24HourView);
        this.timeSetListener = listener;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Both pickers are found by the platform's own view ids; when either is absent the minutes
        // stay as usual.
        timePicker = findViewById(Resources.getSystem().getIdentifier("timePicker", "id", "android"));
        if (timePicker == null) return;
        minutePicker = timePicker.findViewById(Resources.getSystem().getIdentifier("minute", "id", "android"));
        if (minutePicker == null) return;
        String[] values = new String[60 / INTERVAL];
        for (int i = 0; i < values.length; i++) {
            values[i] = String.format(java.util.Locale.UK, "%02d", i * INTERVAL);
        }
        int current = Math.min(minutePicker.getValue(), values.length - 1);
        // The range is narrowed before the labels are set, because NumberPicker refuses a label
        // array shorter than its current range of 60.
        minutePicker.setMinValue(0);
        minutePicker.setMaxValue(values.length - 1);
        minutePicker.setDisplayedValues(values);
        minutePicker.setValue(current);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == BUTTON_POSITIVE && timeSetListener != null && timePicker != null) {
            int step = minutePicker != null ? minutePicker.getValue() : timePicker.getMinute() / INTERVAL;
            // Step 3 gives 45; the min keeps the minute at most 59.
            timeSetListener.onTimeSet(timePicker, timePicker.getHour(), Math.min(step * INTERVAL, 59));
        }
        super.onClick(dialog, which);
    }
}
