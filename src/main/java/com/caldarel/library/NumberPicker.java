package com.caldarel.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Picks a whole number between a start and an end value with an increment button, a decrement
 * button and a text field between them. Until setRange is called the range is 1 to 255 (the PTZ
 * preset numbers) and the value starts at 1. Stepping past either end wraps to the other end.
 */
public class NumberPicker extends LinearLayout {

	public interface OnChangedListener {
		void onChanged(NumberPicker picker, int oldVal, int newVal);
	}

	private static final int DEFAULT_START = 1;
	private static final int DEFAULT_END = 255;

	protected Button mIncrementButton;
	protected Button mDecrementButton;
	protected EditText mText;
	protected int mStart = DEFAULT_START;
	protected int mEnd = DEFAULT_END;
	protected int mCurrent = DEFAULT_START;
	protected OnChangedListener mListener = null;

	public NumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.number_picker, this, true);

		mIncrementButton = (Button) v.findViewById(R.id.increment);
		mDecrementButton = (Button) v.findViewById(R.id.decrement);
		mText = (EditText) v.findViewById(R.id.timepicker_input);

		mIncrementButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Committing first makes the step start from a number typed but not yet committed;
				// otherwise updateView would put the old value back and the typed one would be
				// lost.
				commitText();
				changeCurrent(mCurrent + 1);
			}
		});
		mDecrementButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				commitText();
				changeCurrent(mCurrent - 1);
			}
		});
		// A typed number takes effect when the field loses focus; getCurrent also reads it.
		mText.setOnFocusChangeListener(new OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					commitText();
				}
			}
		});

		updateView();
	}

	/**
	 * Sets the range and moves the value to its start. The listener is not called.
	 */
	public void setRange(int start, int end) {
		mStart = start;
		mEnd = end;
		// The value jumps to start even if the old value still lies in the new range, and no
		// listener hears of it.
		mCurrent = start;
		updateView();
	}

	public int getCurrent() {
		// Reading the field here makes a typed number count while the field still has focus.
		commitText();
		return mCurrent;
	}

	public void setOnChangeListener(OnChangedListener listener) {
		mListener = listener;
	}

	/**
	 * Moves to the given value, wrapping past either end, shows it and tells the listener when it
	 * changed.
	 */
	private void changeCurrent(int current) {
		// Wrapping means one step past the end gives the start and one below the start gives the
		// end: with 1 to 255, 256 becomes 1 and 0 becomes 255.
		if (current > mEnd) {
			current = mStart;
		} else if (current < mStart) {
			current = mEnd;
		}
		int old = mCurrent;
		mCurrent = current;
		updateView();
		// Stepping in a range of one value wraps back onto the same value, so the listener is only
		// told of real changes; oldVal and newVal always differ.
		if (old != current && mListener != null) {
			mListener.onChanged(this, old, current);
		}
	}

	/**
	 * Takes a number typed into the field when it lies in the range; anything else puts the
	 * current value back in the field.
	 */
	private void commitText() {
		String text = mText.getText().toString().trim();
		try {
			int value = Integer.parseInt(text);
			if (value >= mStart && value <= mEnd) {
				if (value != mCurrent) {
					changeCurrent(value);
				}
				return;
			}
		} catch (NumberFormatException e) {
		}
		// Empty, non-numeric or out-of-range text lands here and shows the current value again.
		updateView();
	}

	private void updateView() {
		String text = String.valueOf(mCurrent);
		// The text is only set when it differs, so the cursor is not moved on every commit; a new
		// text puts the cursor at its end.
		if (!text.equals(mText.getText().toString())) {
			mText.setText(text);
			mText.setSelection(text.length());
		}
	}
}
