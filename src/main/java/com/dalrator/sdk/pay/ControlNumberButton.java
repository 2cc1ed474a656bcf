/*
 * Builds a minus button, a number field and a plus button side by side, and keeps the count in the
 * field's text rather than in a field of its own. The buttons and setMaxNumber all go through
 * setCount, which clamps the value, while getCount parses and caps what is shown. A CountListener
 * hangs on the field's text, so it hears typed edits and every setCount alike.
 */
package com.dalrator.sdk.pay;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * How many of a goods to buy: the number between a minus and a plus button, kept between 1 and
 * the most that may be bought, or 0 when none may.
 */
public class ControlNumberButton extends LinearLayout {
	private EditText number;
	/**
	 * Upper bound of the count; it has no real limit until setMaxNumber is called.
	 */
	private int maxNumber = Integer.MAX_VALUE;

	/** Told the number each time it changes. */
	public interface CountListener {
		void onCount(int count);
	}

	public ControlNumberButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		Button minus = new Button(context);
		minus.setText("-");
		number = new EditText(context);
		number.setInputType(InputType.TYPE_CLASS_NUMBER);
		number.setGravity(Gravity.CENTER);
		// The count starts at 1.
		number.setText("1");
		Button plus = new Button(context);
		plus.setText("+");
		addView(minus);
		addView(number);
		addView(plus);
		minus.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// At 1 this asks for 0, which setCount raises back to 1.
				setCount(getCount() - 1);
			}
		});
		plus.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setCount(getCount() + 1);
			}
		});
	}

	/** Whether the number may also be typed. */
	public void setEditNumEnable(boolean enable) {
		number.setEnabled(enable);
	}

	/** The number shown, at most the most that may be bought; 0 when it is no number. */
	public int getCount() {
		try {
			// Typing 9 with a max of 5 reads as 5, though the field still shows 9; an empty field
			// or a number too large for an int reads as 0.
			return Math.min(Integer.parseInt(number.getText().toString().trim()), maxNumber);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * Raises the count to at least 1, then lowers it to maxNumber: with a max of 5, 7 shows 5 and
	 * 0 shows 1; with a max of 0 the floor is 0 too, so any count shows 0.
	 */
	public void setCount(int count) {
		count = Math.max(count, Math.min(1, maxNumber));
		number.setText(String.valueOf(Math.min(count, maxNumber)));
	}

	public void setCountListener(final CountListener listener) {
		// Each call adds one more watcher and keeps the earlier ones.
		number.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				// Also runs for the setText in setCount, so button taps and clamping reach the
				// listener as well as typing.
				listener.onCount(getCount());
			}
		});
	}

	public void setMaxNumber(int maxNumber) {
		this.maxNumber = maxNumber;
		// Re-clamps the shown count against the new max, so lowering the max from 5 to 3 turns a
		// shown 4 into 3.
		setCount(getCount());
	}
}
