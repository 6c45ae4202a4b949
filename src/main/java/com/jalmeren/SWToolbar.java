/*
 * A Toolbar that can carry an extra staging drawable state, so state-list resources can style it
 * differently. setStaging sets the flag and refreshes the drawable state.
 */
package com.jalmeren;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;

public class SWToolbar extends Toolbar {
	static final int[] STATE_STAGING = {R.attr.state_staging};

	boolean staging = false;

	public SWToolbar(Context context) {
		super(context);
	}

	public SWToolbar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SWToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setStaging(boolean staging) {
		this.staging = staging;
		refreshDrawableState();
	}

	@Override
	protected int[] onCreateDrawableState(int extraSpace) {
		// Reserves one extra slot so mergeDrawableStates has room for state_staging.
		final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
		if (staging) {
			mergeDrawableStates(drawableState, STATE_STAGING);
		}
		return drawableState;
	}
}
