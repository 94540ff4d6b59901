/*
 * An ImageView that keeps a checked flag and publishes it as the platform's checked drawable
 * state, so state-list drawables switch when setChecked is called.
 */
package com.belvazo.common.widget.radiobutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.ImageView;

public class SQRadioView extends ImageView implements Checkable {
	private static final int[] CHECKED_STATE_SET = {
        android.R.attr.state_checked
    };
	
	private boolean mChecked;
	
	public SQRadioView(Context context) {
		super(context);
	}
	
	public SQRadioView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public SQRadioView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean isChecked() {
		return mChecked;
	}

	@Override
	public void toggle() {
	}

	@Override
	public int[] onCreateDrawableState(int extraSpace) {
	    // Requests one extra slot so that the checked attribute fits when it is merged in.
	    final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
	    if(mChecked) {
	        mergeDrawableStates(drawableState, CHECKED_STATE_SET);
	    }
	    return drawableState;
	}

	@Override
	public void setChecked(boolean checked) {
		this.mChecked = checked;
		// Makes onCreateDrawableState run again, so the drawable shows the new flag.
		refreshDrawableState();
	}

}
