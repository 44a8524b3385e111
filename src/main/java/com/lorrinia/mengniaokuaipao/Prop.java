/*
 * Manages a fixed pool of twelve pick-ups and the timers of the power-ups they grant. loadProp
 * must run first to fill the pool and the images. A kill calls getAliveProp_init_speed, each tick
 * updateProp counts down the power timers and moves the live props, and drawProp paints them. A
 * prop falls under gravity until it rests on the ground, and is pulled straight at the actor while
 * the magnet flag is set. It is collected on overlap, or dropped once it scrolls off the left
 * edge.
 */
package com.lorrinia.mengniaokuaipao;

import android.graphics.Bitmap;

import java.util.Random;

/**
 * Pooled pick-ups dropped by killed enemies: coins, and the power-ups magnet (ciTie), fly, wudi
 * (invincible) and hudun (shield). A power-up's effect type is its prop type + 1.
 */
public class Prop extends MyObject {
	static final byte COIN = 0;
	static final byte CITIE = 1;
	static final byte FLY = 2;
	static final byte WUDI = 3;
	static final byte HUDUN = 4;
	static final int SIZE = 40;
	static final int GRAVITY = 2;
	static final int MAGNET_SPEED = 30;
	static final int COIN_SCORE = 10;
	// Magnet, fly and wudi last 5 seconds; hudun lasts until it absorbs a hit.
	static final int POWER_TICKS = 100;
	/**
	 * These flags are shared by all props. hudunFlag has no timer, and updateProp never clears it.
	 */
	static boolean ciTieFlag, flyFlag, wudiFlag, hudunFlag;
	static int ciTieTime, flyTime, wudiTime;
	static Prop prop[] = new Prop[12];
	static Bitmap propImg[] = new Bitmap[5];
	static final short[] baseData = { 0, 0, SIZE, SIZE };
	/**
	 * One image, drawn with frame index 1 so it is not mirrored, offset so the SIZE box sits
	 * centred on x with its bottom on y.
	 */
	static final short[] frameData = { 1, 1, -SIZE / 2, -SIZE };
	private static final Random random = new Random();

	static void loadProp() {
		int[] imageIds = { R.drawable.prop0, R.drawable.prop1, R.drawable.prop2, R.drawable.prop3,
				R.drawable.prop4 };
		for (int i = 0; i < prop.length; i++) {
			// The null checks let loadProp run again without replacing live objects or reloading
			// bitmaps.
			if (prop[i] == null) {
				prop[i] = new Prop();
			}
		}
		for (int i = 0; i < imageIds.length; i++) {
			if (propImg[i] == null) {
				propImg[i] = MyCanvas.createImage(imageIds[i]);
			}
		}
	}

	/**
	 * Starts a prop in the first free slot: it pops up at speed and drifts sideways by dx while in
	 * the air. Drops 0 and 2 of a kill are coins; drop 1 is a coin or, at random, a power-up.
	 */
	static void getAliveProp_init_speed(int x, int y, int speed, int dx, int n) {
		for (int i = 0; i < prop.length; i++) {
			// If all twelve slots are live, the drop is lost.
			if (!prop[i].isAlive) {
				// For drop 1, half the time a power-up 1..4 is chosen uniformly, so each power-up
				// has a one in eight chance.
				prop[i].init(x, y, speed, dx,
						n == 1 && random.nextBoolean() ? 1 + random.nextInt(4) : COIN);
				break;
			}
		}
	}

	static void clearProp() {
		for (int i = 0; i < prop.length; i++) {
			prop[i].isAlive = false;
		}
		ciTieFlag = flyFlag = wudiFlag = hudunFlag = false;
	}

	static void updateProp() {
		// The flag is cleared on the 100th call after pickup, because the timer is decremented
		// before the test.
		if (ciTieFlag && --ciTieTime <= 0) {
			ciTieFlag = false;
		}
		if (flyFlag && --flyTime <= 0) {
			flyFlag = false;
		}
		if (wudiFlag && --wudiTime <= 0) {
			wudiFlag = false;
		}
		for (int i = 0; i < prop.length; i++) {
			if (prop[i].isAlive) {
				prop[i].update();
			}
		}
	}

	static void drawProp(Graphics g) {
		for (int i = 0; i < prop.length; i++) {
			if (prop[i].isAlive) {
				prop[i].paint(g);
			}
		}
	}

	void init(int dx, int dy, int speed, int sx, int tp) {
		isAlive = true;
		type = (byte) tp;
		x = dx;
		y = dy;
		width = SIZE;
		height = SIZE;
		// Speeds are given in tenths and integer division truncates, so a speed of 45 becomes 4
		// per tick.
		speedX = sx / 10;
		speedY = speed / 10;
	}

	void update() {
		MyObject actor = MyCanvas.actor;
		if (ciTieFlag) {
			speedX = Integer.signum(actor.x - x) * MAGNET_SPEED;
			// Aims at the actor's vertical middle. World y grows downward and a positive speedY
			// moves up, so a prop below the middle gets +30.
			speedY = Integer.signum(y - actor.y + actor.height / 2) * MAGNET_SPEED;
		} else if (y < MyCanvas.GROUND_Y) {
			speedY -= GRAVITY;
		}
		autoMove();
		// The clamp runs after the move, so a prop never ends below the ground line. It then lies
		// still unless the magnet pulls it.
		if (y >= MyCanvas.GROUND_Y) {
			y = MyCanvas.GROUND_Y;
			speedX = 0;
			speedY = 0;
		}
		if (collide(actor)) {
			pickUp();
		} else if (x < Map.screenX - 32) {
			isAlive = false;
		}
	}

	void pickUp() {
		isAlive = false;
		// Effect type 1 marks the pickup spot for every prop.
		Effect.createEffect(x, y, 1);
		switch (type) {
		case COIN:
			MyCanvas.score += COIN_SCORE;
			// Coins return early, so no power-up effect plays at the actor.
			return;
		case CITIE:
			ciTieFlag = true; ciTieTime = POWER_TICKS;
			break;
		case FLY:
			flyFlag = true; flyTime = POWER_TICKS;
			break;
		case WUDI:
			wudiFlag = true; wudiTime = POWER_TICKS;
			break;
		// Any other type, HUDUN in practice, sets the shield with no countdown.
		default:
			hudunFlag = true;
			break;
		}
		// The effect type is the prop type + 1, so the magnet plays effect 2 and the shield plays
		// effect 5.
		Effect.createEffect(MyCanvas.actor.x, MyCanvas.actor.y, type + 1);
	}

	@Override
	int actionList(int status) {
		return 0;
	}

	@Override
	short getCartoonData(int statusIndex) {
		return 1;
	}

	@Override
	short[] getFrameData(int cartoonIndex) {
		return frameData;
	}

	@Override
	short[] getImageData(int frameIndex, int imgType) {
		return baseData;
	}

	@Override
	Bitmap getImage(int imageIndex) {
		return propImg[type];
	}

	@Override
	void frameUpdate() {
	}

	@Override
	public int getFinishFrame() {
		return 0;
	}

}
