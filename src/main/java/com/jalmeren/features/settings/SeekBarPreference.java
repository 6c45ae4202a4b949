/*
 * Keeps one int in SharedPreferences through the Preference API. The starting value comes from the
 * stored int or from the XML default. The bar shows the value each time the view is bound. A new
 * value is saved only when the user lets go of the thumb and the change listener accepts it.
 */
package com.jalmeren.features.settings;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

import com.jalmeren.R;

/**
 * Preference holding one int, set with the seek bar (R.id.seekbar) of its layout.
 */
public class SeekBarPreference extends Preference implements SeekBar.OnSeekBarChangeListener {

    private int value;

    public SeekBarPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        SeekBar seekBar = (SeekBar) view.findViewById(R.id.seekbar);
        seekBar.setProgress(value);
        // The preference is its own listener. Progress while dragging is ignored, and only the
        // release counts.
        seekBar.setOnSeekBarChangeListener(this);
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        // The XML default is read as an int, with 0 if it is missing.
        return a.getInt(index, 0);
    }

    @Override
    protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
        // When restoring, the current value, 0 at first, is the fallback if nothing is stored.
        value = restorePersistedValue ? getPersistedInt(value) : (Integer) defaultValue;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // If the listener returns false, value and storage stay unchanged, although the bar keeps
        // the new position until it is bound again.
        if (callChangeListener(seekBar.getProgress())) {
            value = seekBar.getProgress();
            persistInt(value);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }
}
