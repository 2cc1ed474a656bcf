package com.dalrator.sdk.ui.view.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a bitmap fitted to the view with a crop window over it, first the whole image. Dragging
 * near an edge or corner moves that edge, dragging inside moves the window.
 * getCroppedImage() cuts the window out of the (rotated) bitmap.
 */
public class CropImageView extends View {
	private Bitmap bitmap;
	/** the crop window in bitmap pixels */
	private Rect crop = new Rect();
	private boolean dragLeft, dragTop, dragRight, dragBottom;
	private float lastX, lastY;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		crop.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
		invalidate();
	}

	public void rotateImage(int degrees) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		setImageBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true));
	}

	public Bitmap getCroppedImage() {
		return Bitmap.createBitmap(bitmap, crop.left, crop.top, crop.width(), crop.height());
	}

	private float scale() {
		return Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
	}

	/** where the bitmap is drawn in the view */
	private RectF imageBounds() {
		float scale = scale();
		float left = (getWidth() - bitmap.getWidth() * scale) / 2;
		float top = (getHeight() - bitmap.getHeight() * scale) / 2;
		return new RectF(left, top, left + bitmap.getWidth() * scale, top + bitmap.getHeight() * scale);
	}

	private RectF cropBounds() {
		float scale = scale();
		RectF image = imageBounds();
		return new RectF(image.left + crop.left * scale, image.top + crop.top * scale,
				image.left + crop.right * scale, image.top + crop.bottom * scale);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (bitmap == null) {
			return;
		}
		RectF image = imageBounds();
		RectF window = cropBounds();
		canvas.drawBitmap(bitmap, null, image, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.argb(150, 0, 0, 0));
		canvas.drawRect(image.left, image.top, image.right, window.top, paint);
		canvas.drawRect(image.left, window.bottom, image.right, image.bottom, paint);
		canvas.drawRect(image.left, window.top, window.left, window.bottom, paint);
		canvas.drawRect(window.right, window.top, image.right, window.bottom, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(3);
		paint.setColor(Color.WHITE);
		canvas.drawRect(window, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (bitmap == null) {
			return false;
		}
		float x = event.getX();
		float y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			RectF window = cropBounds();
			float reach = 24 * getResources().getDisplayMetrics().density;
			dragLeft = Math.abs(x - window.left) < reach;
			dragRight = !dragLeft && Math.abs(x - window.right) < reach;
			dragTop = Math.abs(y - window.top) < reach;
			dragBottom = !dragTop && Math.abs(y - window.bottom) < reach;
			if (!dragLeft && !dragRight && !dragTop && !dragBottom && window.contains(x, y)) {
				dragLeft = dragRight = dragTop = dragBottom = true;
			}
			lastX = x;
			lastY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			// what is left of a bitmap pixel counts with the next move
			int dx = (int) ((x - lastX) / scale());
			int dy = (int) ((y - lastY) / scale());
			lastX += dx * scale();
			lastY += dy * scale();
			moveCrop(dx, dy);
			invalidate();
			break;
		}
		return true;
	}

	/** Moves the dragged edges by dx, dy bitmap pixels, within the bitmap and no smaller than 16. */
	private void moveCrop(int dx, int dy) {
		if (dragLeft && dragRight) {
			dx = Math.max(-crop.left, Math.min(dx, bitmap.getWidth() - crop.right));
			dy = Math.max(-crop.top, Math.min(dy, bitmap.getHeight() - crop.bottom));
			crop.offset(dx, dy);
			return;
		}
		int min = 16;
		if (dragLeft) {
			crop.left = Math.max(0, Math.min(crop.left + dx, crop.right - min));
		}
		if (dragRight) {
			crop.right = Math.min(bitmap.getWidth(), Math.max(crop.right + dx, crop.left + min));
		}
		if (dragTop) {
			crop.top = Math.max(0, Math.min(crop.top + dy, crop.bottom - min));
		}
		if (dragBottom) {
			crop.bottom = Math.min(bitmap.getHeight(), Math.max(crop.bottom + dy, crop.top + min));
		}
	}
}
