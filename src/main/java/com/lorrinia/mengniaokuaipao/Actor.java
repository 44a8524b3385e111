/*
 * Moves and animates the player's bird each tick. update picks the speed for the status, moves,
 * counts a dash or hit back down to running, and steps the frame. changeStatus is the only way
 * into a status and also applies hit damage.
 */
package com.lorrinia.mengniaokuaipao;

import android.graphics.Bitmap;

/**
 * The player's bird. Status 0 runs, 1 dashes and 4 is hit; both of the latter last a short time.
 */
public class Actor extends MyObject {
	static final byte STATUS_RUN = 0;
	static final byte STATUS_DASH = 1;
	static final byte STATUS_HIT = 4;
	static final int RUN_SPEED = 12;
	static final int DASH_SPEED = 24;
	static final int DASH_TICKS = 12;
	// Long enough to run past the widest enemy.
	static final int HIT_TICKS = 25;
	static final int HIT_DAMAGE = 25;
	static Bitmap actorImage;
	static final short[] baseData = { 0, 0, 80, 100, 80, 0, 80, 100, 160, 0, 80, 100 };
	static final short[][] frameData = { { 1, 1, -40, -100 }, { 1, 2, -40, -100 },
			{ 1, 3, -40, -100 } };
	// Rows: run, dash, hit.
	static final byte[][] cartoonData = { { 1, 1, 2, 2, 3, 3 }, { 3, 3 }, { 2, 2 } };

	int statusTime;

	Actor() {
		if (actorImage == null) {
			actorImage = MyCanvas.createImage(R.drawable.actor);
		}
	}

	void init() {
		isAlive = true;
		x = 0;
		y = MyCanvas.GROUND_Y;
		width = 60;
		height = 100;
		changeStatus(STATUS_RUN);
	}

	void changeStatus(byte status) {
		this.status = status;
		// frame must restart, since the dash and hit rows hold only two entries and a run frame
		// such as 4 would index past them.
		frame = 0;
		// Running never uses this, since update counts down only in the other statuses. At 50 ms a
		// tick, a dash lasts 600 ms.
		statusTime = status == STATUS_DASH ? DASH_TICKS : HIT_TICKS;
		if (status == STATUS_HIT) {
			// Four hits of 25 take the full 100 hp, which restarts the run.
			MyCanvas.hp -= HIT_DAMAGE;
			Effect.createEffect(x, y, 0);
		}
	}

	void update() {
		speedX = status == STATUS_DASH ? DASH_SPEED : RUN_SPEED;
		autoMove();
		if (status != STATUS_RUN && --statusTime <= 0) {
			changeStatus(STATUS_RUN);
		}
		frameUpdate();
	}

	@Override
	int actionList(int status) {
		return status == STATUS_DASH ? 1 : status == STATUS_HIT ? 2 : 0;
	}

	@Override
	short getCartoonData(int statusIndex) {
		return cartoonData[statusIndex][frame];
	}

	@Override
	short[] getFrameData(int cartoonIndex) {
		return frameData[cartoonIndex - 1];
	}

	@Override
	short[] getImageData(int frameIndex, int imgType) {
		// The sign is dropped and each frame owns four shorts: frame 3 gives index 8, the region
		// {160, 0, 80, 100}.
		int index = (Math.abs(frameIndex) - 1) * 4;
		return new short[] { baseData[index], baseData[index + 1], baseData[index + 2],
				baseData[index + 3] };
	}

	@Override
	Bitmap getImage(int imageIndex) {
		return actorImage;
	}

	@Override
	void frameUpdate() {
		frame = frame < getFinishFrame() ? frame + 1 : 0;
	}

	@Override
	public int getFinishFrame() {
		return cartoonData[actionList(status)].length - 1;
	}

}
