/*
 * A single TextWatcher passes each onTextChanged to whichever listener is current and then records
 * the text length. callBackSearchByHandler later sends the whole text again through the same
 * listener, so a caller can run a search once typing pauses.
 */
package com.dalrator.sdk.ui.view;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * EditText that reports text changes to an AyEditTextChangeListener. getTempStringLength() is the
 * text length before the change being reported, so a listener can tell typing from pasting.
 */
public class EditText_Login extends EditText {
	private AyEditTextChangeListener ayEditTextChangeListener;
	/**
	 * Length after the previous reported change. While the listener runs it still holds the old
	 * value. Example: the field holds "ab" and "cdef" is pasted, so the listener sees s of length
	 * 6 while getTempStringLength() is 2.
	 */
	private int tempStringLength = 0;
	private Runnable searchRunnable;
	private Handler searchHandler;

	public EditText_Login(Context context) {
		super(context);
	}

	public EditText_Login(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAyEditTextChangeListener(AyEditTextChangeListener listener) {
		// The watcher is added only while no listener is set, so replacing one listener with
		// another keeps a single watcher that calls whichever is current.
		if (ayEditTextChangeListener == null) {
			addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					if (ayEditTextChangeListener != null) {
						ayEditTextChangeListener.onTextChanged(s, start, before, count);
					}
					// Updated after the call, so the listener sees the length from before this
					// change.
					tempStringLength = s.length();
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});
		}
		this.ayEditTextChangeListener = listener;
		// Starts from the current text, so the first change compares against what was already in
		// the field.
		tempStringLength = getText().length();
	}

	public int getTempStringLength() {
		return tempStringLength;
	}

	/**
	 * Reports the current text to the listener again after delayMillis on the given handler. A
	 * newer call replaces a report that is still waiting.
	 */
	public void callBackSearchByHandler(int delayMillis, Handler handler) {
		if (searchHandler != null && searchRunnable != null) {
			// Removes the report still waiting on the handler it was posted to, even if a
			// different handler is passed now.
			searchHandler.removeCallbacks(searchRunnable);
		}
		searchHandler = handler;
		searchRunnable = new Runnable() {
			@Override
			public void run() {
				if (ayEditTextChangeListener != null) {
					CharSequence text = getText();
					// Reported as if the whole text had just been inserted at 0; tempStringLength
					// is left as it is.
					ayEditTextChangeListener.onTextChanged(text, 0, 0, text.length());
				}
			}
		};
		handler.postDelayed(searchRunnable, delayMillis);
	}

	public static interface AyEditTextChangeListener {
		public void onTextChanged(CharSequence s, int start, int before, int count);
	}
}
