package com.dalrator.sdk.ui.view.pickview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of strings: the selected one in the middle, two neighbours above and below. Dragging
 * moves the selection one row per row height; on release the listener gets the selected string.
 */
public class PickerView extends View {

	public interface onSelectListener {
		void onSelect(String text);
	}

	private static final int SHOWN_ROWS = 5;
	private List<String> data = new ArrayList<String>();
	private int selected;
	private float offset;
	private float lastY;
	private onSelectListener selectListener;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public PickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setData(List<String> data) {
		this.data = data;
		if (selected >= data.size()) {
			selected = Math.max(0, data.size() - 1);
		}
		invalidate();
	}

	public void setSelected(int index) {
		selected = index;
		invalidate();
	}

	public String getSelectResult() {
		return data.isEmpty() ? null : data.get(selected);
	}

	public void setOnSelectListener(onSelectListener listener) {
		selectListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float rowHeight = getHeight() / (float) SHOWN_ROWS;
		for (int i = -SHOWN_ROWS / 2; i <= SHOWN_ROWS / 2; i++) {
			int index = selected + i;
			if (index < 0 || index >= data.size()) {
				continue;
			}
			float distance = Math.abs(i + offset / rowHeight);
			float scale = Math.max(0f, 1f - distance / (SHOWN_ROWS / 2 + 1));
			paint.setTextSize(rowHeight * (0.35f + 0.25f * scale));
			paint.setColor(Color.argb((int) (80 + 175 * scale), 51, 51, 51));
			float y = getHeight() / 2f + i * rowHeight + offset - (paint.ascent() + paint.descent()) / 2;
			canvas.drawText(data.get(index), getWidth() / 2f, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float rowHeight = getHeight() / (float) SHOWN_ROWS;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			offset += event.getY() - lastY;
			lastY = event.getY();
			// dragging down brings the rows above into the middle
			while (offset > rowHeight / 2 && selected > 0) {
				selected--;
				offset -= rowHeight;
			}
			while (offset < -rowHeight / 2 && selected < data.size() - 1) {
				selected++;
				offset += rowHeight;
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			offset = 0;
			invalidate();
			if (selectListener != null && !data.isEmpty()) {
				selectListener.onSelect(data.get(selected));
			}
			break;
		}
		return true;
	}
}
