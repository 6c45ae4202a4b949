/*
 * Edits a time with a TimePicker dialog and stores it as minutes since midnight. The static
 * getters split such a value: 510 gives 8 hours and 30 minutes.
 */
package com.jalmeren.features.settings;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TimePicker;

/**
 * Dialog preference holding a time of day as one int, hours * 60 + minutes.
 */
public class TimePreference extends DialogPreference {

    private int time;
    /**
     * Holds the picker of the open dialog. onDialogClosed reads the chosen time from it.
     */
    private TimePicker picker;

    public TimePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static int getHours(int time) {
        return time / 60;
    }

    public static int getMinutes(int time) {
        return time % 60;
    }

    @Override
    protected View onCreateDialogView() {
        picker = new TimePicker(getContext());
        // Follows the device's 12-hour or 24-hour setting.
        picker.setIs24HourView(DateFormat.is24HourFormat(getContext()));
        picker.setCurrentHour(getHours(time));
        picker.setCurrentMinute(getMinutes(time));
        return picker;
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        // The value is computed even on cancel, but it is saved only on a positive result that the
        // listener accepts. Example: 18:45 becomes 18 * 60 + 45 = 1125.
        int value = picker.getCurrentHour() * 60 + picker.getCurrentMinute();
        if (positiveResult && callChangeListener(value)) {
            time = value;
            persistInt(time);
        }
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return a.getInt(index, 0);
    }

    @Override
    protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
        // When restoring, a stored int wins, and the current time value is the fallback.
        time = restorePersistedValue ? getPersistedInt(time) : (Integer) defaultValue;
    }
}
