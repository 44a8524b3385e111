/*
 * Holds the Canvas and one anti-aliased Paint that each draw call recolours; MyCanvas swaps in
 * each frame's canvas before drawing.
 */
package com.lorrinia.mengniaokuaipao;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * The drawing surface handed to paint, over an android.graphics.Canvas.
 */
public class Graphics {
	Canvas canvas;
	Paint paint = new Paint();
	private Rect src = new Rect(), dst = new Rect();

	Graphics(Canvas canvas) {
		this.canvas = canvas;
		paint.setAntiAlias(true);
	}

	void save() {
		canvas.save();
	}

	void restore() {
		canvas.restore();
	}

	// Draws the w x h region at (sx, sy) of img with its top left corner at (dx, dy).
	void drawRegion(Bitmap img, int sx, int sy, int w, int h, boolean mirror, int dx, int dy) {
		canvas.save();
		if (mirror) {
			// The flip is around the vertical line through the middle of the target, so the image
			// stays in place: dx 100 and w 80 put the pivot at 140.
			canvas.scale(-1, 1, dx + w / 2f, 0);
		}
		src.set(sx, sy, sx + w, sy + h);
		dst.set(dx, dy, dx + w, dy + h);
		canvas.drawBitmap(img, src, dst, null);
		// save and restore keep the flip from reaching later draws.
		canvas.restore();
	}

	void fillRect(int color, int left, int top, int right, int bottom) {
		paint.setColor(color);
		canvas.drawRect(left, top, right, bottom, paint);
	}

	void drawString(String text, int color, int size, int x, int y) {
		paint.setColor(color);
		paint.setTextSize(size);
		canvas.drawText(text, x, y, paint);
	}

}
