/*
 * Abstract base for the game's drawn objects: subclasses supply the animation lookup chain and the
 * images, and the base class does the shared work. It turns x, y, width and height into a
 * rectangle for overlap tests, moves the object by its speed each tick, and draws it by following
 * status to cartoon to frame data. Set status and direction before paint, because their sum picks
 * the cartoon.
 */
package com.lorrinia.mengniaokuaipao;

import android.graphics.Bitmap;

/**
 * Base of every drawn game object. x is the horizontal centre and y the bottom edge, in world
 * pixels.
 */
public abstract class MyObject {
	boolean isAlive;
	byte type;
	int frame;
	int x, y;
	int width, height;
	int speedX, speedY;
	byte status;
	int direction;

	abstract int actionList(int status);

	abstract short getCartoonData(int statusIndex);

	abstract short[] getFrameData(int cartoonIndex);

	abstract short[] getImageData(int frameIndex, int imgType);

	abstract Bitmap getImage(int imageIndex);

	abstract void frameUpdate();

	public abstract int getFinishFrame();

	// 获得四边形: x is the horizontal centre and y the bottom edge.
	int[] getRect() {
		return new int[] { x - (width >> 1), y - height, width, height };
	}

	// Inclusive bounds, as in Enemy.collideActor.
	boolean collide(MyObject other) {
		int[] a = getRect();
		int[] b = other.getRect();
		// Touching edges count as a hit: a spanning x 0..40 and b starting at x 40 collide.
		return a[0] <= b[0] + b[2] && a[0] + a[2] >= b[0] && a[1] <= b[1] + b[3] && a[1] + a[3] >= b[1];
	}

	// A positive speedY goes up.
	void autoMove() {
		x += speedX;
		y -= speedY;
	}

	/**
	 * Each group of four in the frame data is {image index, frame index (1-based, negative is
	 * mirrored), offset x, offset y}.
	 */
	void paint(Graphics g) {
		short[] data = getFrameData(getCartoonData(actionList(status) + direction));
		// Entries left over after the last full group of four are skipped.
		for (int i = 0; i + 3 < data.length; i += 4) {
			short[] img = getImageData(data[i + 1], data[i]);
			// The sign of the frame index chooses mirroring. The drawn x is shifted by the map
			// scroll but y is not.
			g.drawRegion(getImage(data[i]), img[0], img[1], img[2], img[3], data[i + 1] < 0,
					x + data[i + 2] - Map.screenX, y + data[i + 3]);
		}
	}

}
