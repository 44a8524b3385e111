/*
 * Runs a pool of ten short sprite animations. Static tables hold, for each type, the sprite-sheet
 * cells, the per-frame records and the play order. loadEffect must run before createEffect,
 * updateEffect or drawEffect, because those read every pool slot. createEffect reuses the first
 * dead slot and updateEffect advances frames. drawEffect moves types 2–6 onto the actor before
 * painting. Types 2–5 repeat while their Prop flag stays set, type 6 repeats endlessly, and all
 * other types die after one pass.
 */
package com.lorrinia.mengniaokuaipao;

import android.graphics.Bitmap;

public class Effect extends MyObject {
	static final int DEFAULT_TYPE = 1;
	/**
	 * Indexed by effect type, since getImage returns effectImg[type].
	 */
	static Bitmap[] effectImg = new Bitmap[8];
	/**
	 * Fixed pool of ten; a createEffect call while all ten are alive is dropped.
	 */
	static Effect effect[] = new Effect[10];
	/**
	 * Cell n (1-based) of a row starts at index (n - 1) * 4; for example, type 2 cell 3 reads
	 * indexes 8..11, which gives 400, 0, 200, 200.
	 */
	static short[][] baseData;
	static short[][][] frameData;
	/**
	 * Each row lists 1-based frameData row numbers in play order, and its length sets
	 * getFinishFrame for that type.
	 */
	static byte[][] cartoonData;

	static {
		// effectBase数据
		// x,y,w,h
		baseData = new short[][] {
				{ 0, 0, 190, 160, 190, 0, 190, 160, 380, 0, 190, 160,
						570, 0, 190, 160, 760, 0, 190, 160 },

				{ 0, 0, 190, 160, 190, 0, 190, 160, 380, 0, 190, 160,
						570, 0, 190, 160, 760, 0, 190, 160 },

				{ 0, 0, 200, 200, 200, 0, 200, 200, 400, 0, 200, 200,
						600, 0, 200, 200, },
				
				{ 0, 0, 247, 180, 247, 0, 247, 180, 494, 0, 247, 180, 741,
					 0, 247, 180, },
					 
				{ 0, 0, 261, 157, 261, 0, 261, 157, 522, 0, 261, 157,
						783, 0, 261, 157, },
						
				{ 0, 0, 180, 168, 180, 0, 180, 168, 360, 0, 180, 168, 540,
					 0, 180, 168, },
					 
				{ 0, 0, 224, 112, 224, 0, 224, 112, 448, 0, 224, 112, 672,
					 0, 224, 112, },

		};
		// The values in cartoonData are 1-based indices into these rows, so value k reads
		// frameData[type][k - 1].
		frameData = new short[][][] {
				{
						{ 1, 1, -95, -160 }, { 1, 2, -95, -160 },
						{ 1, 3, -95, -160 }, { 1, 4, -95, -160 },
						{ 1, 5, -95, -160 },
				},
				{ { 1, 1, -95, -160 }, { 1, 2, -95, -160 }, { 1, 3, -95, -160 },
						{ 1, 4, -95, -160 }, { 1, 5, -95, -160 } },
				{ { 1, 1, -100, -200 }, { 1, 2, -100, -200 },
						{ 1, 3, -100, -200 }, { 1, 4, -100, -200 }, },
				{ { 1, 1, -130, -180 }, { 1, 2, -130, -180 },
						{ 1, 3, -130, -180 }, { 1, 4, -130, -180 }, },
				{ { 1, 1, -190, -157 }, { 1, 2, -190, -157 },
						{ 1, 3, -190, -157 }, { 1, 4, -190, -157 }, },
				{ { 1, 1, -90, -168 }, { 1, 2, -90, -168 }, { 1, 3, -90, -168 },
						{ 1, 4, -90, -168 }, },
				{ { 1, 1, -112, -112 }, { 1, 2, -112, -112 },
						{ 1, 3, -112, -112 }, { 1, 4, -112, -112 }, },
		};

		// 卡通数据
		cartoonData = new byte[][] {
				{ 1, 2, 3, 4, 5 },
				{ 1, 2, 3, 4, 5 }, { 1, 2, 3, 4 }, { 1, 2, 3, 4 },
				{ 1, 2, 3, 4 }, { 1, 2, 3, 4 }, { 1, 2, 3, 4 },

		};
	}

	public Effect() {
	}

	/**
	 * The image loop sits inside the pool loop, but the null check means each bitmap is created
	 * only once.
	 */
	static void loadEffect() {
		for (int i = 0; i < effect.length; i++) {
			if (effect[i] == null) {
				effect[i] = new Effect();
			}

			// Position j must match effect type j, because getImage looks up effectImg[type].
			int[] imageIds = { R.drawable.effect0, R.drawable.effect1,
					R.drawable.effect2, R.drawable.effect3, R.drawable.effect4,
					R.drawable.effect5, R.drawable.effect6 };
			for (int j = 0; j < imageIds.length; j++) {
				if (effectImg[j] == null) {
					effectImg[j] = MyCanvas.createImage(imageIds[j]);
				}
			}

		}

	}

	/**
	 * Resetting frame to 0 restarts the animation at cartoonData[type][0]; tp is not checked, so a
	 * type outside 0..6 fails on the first table lookup.
	 */
	void init(int dx, int dy, int tp) {
		isAlive = true;
		type = (byte) tp;
		frame = 0;
		x = dx;
		y = dy;

	}

	/**
	 * Takes the first slot that is not alive; if all ten are alive, nothing is created.
	 */
	static void createEffect(int dx, int dy, int tp) {
		for (int i = 0; i < effect.length; i++) {
			if (!effect[i].isAlive) {
				effect[i].init(dx, dy, tp);
				break;
			}
		}

	}

	void update() {
		frameUpdate();
	}

	static void updateEffect() {
		for (int i = 0; i < effect.length; i++) {
			if (effect[i].isAlive) {
				effect[i].update();

			}

		}

	}

	static void drawEffect(Graphics g) {
		g.save();
		for (int i = 0; i < effect.length; i++) {
			if (effect[i].isAlive) {

				if (effect[i].type == 2) {

					// Worked example: with actor y 500 and height 100, the effect y is 500 - 50 +
					// 100 = 550.
					effect[i].x = MyCanvas.actor.x;
					effect[i].y = MyCanvas.actor.y - MyCanvas.actor.height / 2
							+ 100;
					// While the actor dashes, these effects shift 68 pixels right.
					if (MyCanvas.actor.status == Actor.STATUS_DASH) {
						effect[i].x +=68;
					}

				}
				if (effect[i].type == 3) {

					effect[i].x = MyCanvas.actor.x;
					effect[i].y = MyCanvas.actor.y - MyCanvas.actor.height / 2
							+ 90;
					if (MyCanvas.actor.status == Actor.STATUS_DASH) {
						effect[i].x +=68;
					}
				}

				if (effect[i].type == 5) {

					effect[i].x = MyCanvas.actor.x;
					effect[i].y = MyCanvas.actor.y - MyCanvas.actor.height / 2
							+ 84 - 10;
					if (MyCanvas.actor.status == Actor.STATUS_DASH) {
						effect[i].x +=68;
					}

				}

				if (effect[i].type == 4) {

					effect[i].x = MyCanvas.actor.x + 60;
					effect[i].y = MyCanvas.actor.y - MyCanvas.actor.height / 2
							+ 68;
					if (MyCanvas.actor.status == Actor.STATUS_DASH) {
						effect[i].x +=68;
					}

				}

				// Type 6 does not get the dash shift, unlike types 2–5.
				if (effect[i].type == 6) {

					effect[i].x = MyCanvas.actor.x - 104;
					effect[i].y = MyCanvas.actor.y - MyCanvas.actor.height / 2
							+ 63;

				}

				// Types 0 and 1 keep the position given at creation.
				effect[i].paint(g);
			}
		}
		g.restore();
	}

	@Override
	int actionList(int status) {
		// Effects have a single action row.
		return 0;
	}

	// 卡通数据
	@Override
	short getCartoonData(int status) {
		// Frame indexes this type's cartoonData row. getFinishFrame keeps it within that row.
		return cartoonData[type][frame];

	}

	@Override
	short[] getFrameData(int cartoonIndex) {
		// Cartoon values are 1-based, so value 1 reads row 0.
		return frameData[type][cartoonIndex - 1];
	}

	@Override
	Bitmap getImage(int imageIndex) {
		return effectImg[type];
	}

	@Override
	short[] getImageData(int frameIndex, int imgType) {
		// Math.abs makes a negative frame index pick the same cell as its positive one.
		int index = Math.abs(frameIndex) - 1;

		// Worked example: type 3 with frameIndex 2 gives index 1 and copies baseData[3][4..7] =
		// 247, 0, 247, 180 into a new array on each call.
		short[] data = new short[4];
		for (int i = 0; i < data.length; i++) {
			data[i] = baseData[type][(index * 4) + i];
		}
		return data;
	}

	@Override
	void frameUpdate() {
		// Type 0 has five entries, so frames 0..4 are shown, and the effect dies when the frame is
		// already 4.
		if (frame < getFinishFrame()) {
			frame++;
		} else {

			// Types 2–5 restart each cycle and end only at a cycle boundary after their Prop flag
			// is cleared, not at the moment it is cleared.
			if (type == 2) {
				frame = 0;
				if(!Prop.ciTieFlag){
					isAlive=false;
				}

			}else
				
				if (type == 3 ){
					frame = 0;
					if(!Prop.flyFlag){
						isAlive =false;
					}
				}
			else if (type == 5) {
				frame = 0;
				if(!Prop.hudunFlag){
					isAlive=false;
				}



			}else if (type == 4) {
				frame = 0;
				if(!Prop.wudiFlag){
					isAlive=false;
				}



			} 
			
			else if (type == 6) {
				// Nothing in this file ends a type 6 effect.
				frame = 0;
				


			}else{
				// Types 0 and 1 play once and then free their slot.
				isAlive = false;
			}

		}
	}

	// 终止帧
	@Override
	public int getFinishFrame() {
		// Last valid frame index of this type's cartoon row.
		return cartoonData[type].length - 1;
	}
}
