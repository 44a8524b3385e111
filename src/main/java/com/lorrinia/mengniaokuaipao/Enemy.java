/*
 * Runs a pool of five enemies with per-type sprite tables. The cartoon table adds an action-row
 * level between type and frame. updateEnemy removes enemies of the wrong type for the distance at
 * which they spawned, moves them, fades dying ones, tests for a hit on the actor and removes those
 * that leave the screen to the left. collideActor settles a hit based on the actor's dash state
 * and the Prop flags. enemyDead gives score, launches three props and plays a sound chosen by
 * type.
 */
package com.lorrinia.mengniaokuaipao;

import android.graphics.Bitmap;

public class Enemy extends MyObject {
	public static final byte ACTION_DEAD = 1;
	public static final byte ACTION_STAND = 0;
	static final int DEFAULT_TYPE = 1;
	/**
	 * Static, so every enemy shares one value: any init resets it to 255, and each dying enemy
	 * subtracts 25 per update.
	 */
	static int alpha;
	static final byte enemyImgNum = 4;
	/**
	 * Fixed pool of five; a createEnemy call is dropped when all five are alive.
	 */
	static Enemy enemy[] = new Enemy[5];
	static Bitmap enemyImage[] = new Bitmap[enemyImgNum];
	static final int ALPHA_FADE_STEP = -25;
	static short enemyBaseData[][];
	static short enemyFrameData[][][];
	/**
	 * Indexed as [type][action row][frame], and each frame number appears twice, so every picture
	 * is held for two updates; for example, type 1 has 12 entries that show 6 pictures.
	 */
	static byte enemyCartoonData[][][];

	static {
		enemyBaseData = new short[][] {
				{ 0, 0, 220, 209, 220, 0, 220, 209, 440, 0, 220, 209,
						660, 0, 220, 209 },
				{ 0, 0, 111, 136, 111, 0, 111, 136, 222, 0, 111, 136,
						333, 0, 111, 136, 444, 0, 111, 136, 555,
						0, 111, 136 },
				{ 0, 0, 200, 74, 200, 0, 200, 74, 400, 0, 200, 74 },
				{ 0, 0, 200, 118, 200, 0, 200, 118, 400, 0, 200, 118,
						600, 0, 200, 118, 800, 0, 200, 118, 1000,
						0, 200, 118 }, };
		enemyFrameData = new short[][][] {
				{ { 1, 1, -120, -199 }, { 1, 2, -120, -204 },
						{ 1, 3, -120, -209 }, { 1, 4, -120, -214 },
						{ 1, 1, -120, -219 }, { 1, 2, -120, -214 },
						{ 1, 3, -120, -209 }, { 1, 4, -120, -204 }, },
				{ { 1, 1, -60, -136 }, { 1, 2, -60, -136 }, { 1, 3, -60, -136 },
						{ 1, 4, -60, -136 }, { 1, 5, -60, -136 },
						{ 1, 6, -60, -136 } },
				{ { 1, 1, -100, -65 }, { 1, 2, -100, -68 }, { 1, 3, -100, -71 },
						{ 1, 1, -100, -74 }, { 1, 2, -100, -77 },
						{ 1, 3, -100, -80 }, { 1, 1, -100, -83 },
						{ 1, 2, -100, -80 }, { 1, 3, -100, -77 },
						{ 1, 1, -100, -74 }, { 1, 2, -100, -71 },
						{ 1, 3, -100, -68 }, },
				{ { 1, 1, -100, -118 }, { 1, 2, -100, -118 },
						{ 1, 3, -100, -118 }, { 1, 4, -100, -118 },
						{ 1, 5, -100, -118 }, { 1, 6, -100, -118 }, }, };

		// 卡通数据
		enemyCartoonData = new byte[][][] {
				{ 
						{ 1, 1, 2, 2, 3, 3, 4, 4, 5, 5, 6, 6, 7, 7, 8, 8 } },
				{ { 1, 1, 2, 2, 3, 3, 4, 4, 5, 5, 6, 6 } },
				{ 
					{ 1, 1, 2, 2, 3, 3, 4, 4, 5, 5, 6, 6, 7, 7, 8, 8, 9, 9, 10, 10, 11,
					11, 12, 12} },
				{ { 1, 1, 2, 2, 3, 3, 4, 4, 5, 5, 6, 6 } }

		};
	}

	/**
	 * Per-update changes to speedX and speedY, used only while dying.
	 */
	int ax, ay;
	/**
	 * MyCanvas.metres at spawn; update uses it to remove enemies of the wrong type.
	 */
	int createMetres;

	public Enemy() {

	}

	void init(int dx, int dy, int tp) {
		createMetres = MyCanvas.metres;
		isAlive = true;
		frame = 0;
		speedY = 0;
		speedX = 0;
		alpha = 255;
		status = ACTION_STAND;
		type = (byte) tp;
		ax = 0;
		ay = 0;
		// x and y are set only for types 0–3; any other type keeps its old position and size.
		switch (type) {
		case 0:
			 width = 100; height = 120; x = dx; y = dy;
			break;
		case 1:
			 width = 54; height = 74; x = dx; y = dy;
			break;
		case 2:
			 width = 108; height = 60; x = dx; y = dy;
			break;

		case 3:
			 width = 180; height = 86; x = dx; y = dy;
			break;
		default:
			break;

		}
	}

	void changeStatus(byte status) {
		this.status = status;
		frame = 0;
		speedX = 0;
		speedY = 0;

		// Worked numbers: speedY falls 60, 56, … and goes below 0 on the 16th update, which ends
		// the enemy, while speedX reaches 0 on the 8th update and is held at 8.
		if (status == ACTION_DEAD) {
			speedX = 120;
			speedY = 60;
			ax = -15;
			ay = -4;

		}

	}

	static void drawEnemy(Graphics g) {
		g.save();
		for (int i = 0; i < enemy.length; i++) {
			if (enemy[i].isAlive) {

				if (enemy[i].status == ACTION_DEAD) {
					// Dying enemies are drawn only when MyCanvas.flash_count(4) is below 2, so
					// they blink.
					if (MyCanvas.flash_count(4) < 2) {
						enemy[i].paint(g);
					}
				} else if (enemy[i].status == ACTION_STAND) {
					enemy[i].paint(g);
				}
			}
		}
		g.restore();
	}

	static void updateEnemy() {
		for (int i = 0; i < enemy.length; i++) {
			// Calls update on every slot, dead or not, so loadEnemy must have filled the pool
			// first.
			enemy[i].update();
		}
	}

	// 更新
	void update() {
		// Distance bands: below 200 only type 0 may live, 200–399 only type 3, 400–599 only type
		// 2, 600–799 only type 1, and from 800 any type; for example, a type 0 enemy spawned at
		// 250 dies on its first update.
		if ((createMetres<200) &&( type!=0)) {
			isAlive=false;
		}
		if (( createMetres>=200 )&&(createMetres<400 ) &&( type!=3)) {
			isAlive=false;
		}
		if(( createMetres>=400 )&&(createMetres<600) &&( type!=2)) {
			isAlive=false;
		}
		if(( createMetres>=600)&&(createMetres<800 )&&( type!=1)) {
			isAlive=false;
		}
		
		if (isAlive) {

			autoMove();
			// 效果
			if (status == ACTION_DEAD) {
				alpha += ALPHA_FADE_STEP;
				// Starting from 255, alpha reaches 0 after 11 dying updates: the 11th step gives
				// -20, which is clamped to 0.
				if (alpha < 0) {
					alpha = 0;
				}
				speedX += ax;
				speedY += ay;
				if (speedX < 8) {
					speedX = 8;

				}
				if (speedY < 0) {
					isAlive = false;

				}

			}
			collideActor();
			// An enemy is removed once it is more than 32 pixels left of Map.screenX.
			if(x < (Map.screenX-32)){
				isAlive = false;
			}
			frameUpdate();

		}

	}

	// 碰撞检测
	void collideActor() {
		// STATUS_HIT is the state set by a hit below, so no second hit registers while the actor
		// is in it.
		if (!isAlive || MyCanvas.actor.status == Actor.STATUS_HIT
				|| this.status == ACTION_DEAD)
			return;
		int[] area1 = getRect();
		int[] area2 = MyCanvas.actor.getRect();
		boolean collideFlag = false;

		// Treats each array as x, y, width, height with inclusive bounds, so rectangles that only
		// touch edges still collide.
		if (area1[0] <= area2[0] + area2[2] && area1[0] + area1[2] >= area2[0]
				&& area1[1] <= area2[1] + area2[3]
				&& area1[1] + area1[3] >= area2[1]) {
			collideFlag = true;

		}
		if (collideFlag) {
			// A dashing actor always kills the enemy. A pending pressChongciFlag is consumed once,
			// adding a combo and 50 HP.
			if (MyCanvas.actor.status == Actor.STATUS_DASH) {
				// 冲刺
				if (MyCanvas.pressChongciFlag) {
					MyCanvas.combo++;
					MyCanvas.pressChongciFlag = false;
					MyCanvas.addHp(50);
				}

				Sound.playSoundEffect(7);
					enemyDead();
				return;
			} 

			else {
				// With wudiFlag or flyFlag set, the enemy dies and the actor is unharmed;
				// otherwise the shield, if set, absorbs one hit and is used up.
				if (!Prop.wudiFlag && !Prop.flyFlag) {
					if (!Prop.hudunFlag ) {

						// 撞击
						speedY = 0;
						MyCanvas.actor.changeStatus(Actor.STATUS_HIT);
						Sound.playSoundEffect(3);
					} else {
						Prop.hudunFlag =false;
						enemyDead();

					}

				} else {
					enemyDead();
				}
				// Vibrates in each non-dash collision outcome when vibration is enabled.
				if(MyCanvas.vibrateFlag){
				
					MyActivity.myActivity.vibrateAction(100);
				}
			}
		}

	}

	void enemyDead() {
		changeStatus(ACTION_DEAD);
		// Three props leave from the enemy's vertical middle with horizontal values -70, 0 and 70.
		Prop.getAliveProp_init_speed(x, y-height/2,175, -70, 0);
		Prop.getAliveProp_init_speed(x, y-height/2,175,0, 1);
		Prop.getAliveProp_init_speed(x, y-height/2,175, 70, 2);
		MyCanvas.score += 100;
		MyCanvas.killEnemyNum++;

		switch (type) {
		case 0:
			Sound.playSoundEffect(12);
			break;
		case 1:
			Sound.playSoundEffect(14);
			break;
		case 2:
			Sound.playSoundEffect(13);

			break;
		case 3:
			Sound.playSoundEffect(15);

			break;
		default:
			break;

		}
	}

	static void createEnemy(int dx, int dy, int type) {
		for (int i = 0; i < enemy.length; i++) {
			if (!enemy[i].isAlive) {
				enemy[i].init(dx, dy, type);
				break;
			}
		}

	}

	static void loadEnemy() {
		for (int i = 0; i < enemy.length; i++) {
			if (enemy[i] == null) {
				enemy[i] = new Enemy();
			}

		}
		int[] imageIds = { R.drawable.e0, R.drawable.e1, R.drawable.e2,
				R.drawable.e3

		};

		for (int i = 0; i < imageIds.length; i++) {
			if (enemyImage[i] == null) {
				enemyImage[i] = MyCanvas.createImage(imageIds[i]);

			}

		}

	}

	/**
	 * Only drops the reference; loadEnemy reloads it later because it checks for null.
	 */
	static void releaseEnemy(int index) {
		enemyImage[index] = null;
	}

	static void clearEnemyRes() {
		for (int i = 0; i < enemyImgNum; i++) {
			releaseEnemy(i);
		}

	}

	@Override
	void frameUpdate() {
		if (frame < getFinishFrame()) {
			frame++;
		} else {

			// Enemy animations loop while the enemy is alive.
			frame = 0;
		}

	}

	// 卡通数据
	@Override
	short getCartoonData(int statusIndex) {
		return enemyCartoonData[type][statusIndex][frame];
	}

	@Override
	short[] getFrameData(int cartoonIndex) {
		return enemyFrameData[type][cartoonIndex - 1];
	}

	@Override
	short[] getImageData(int frameIndex, int imgType) {
		int index = Math.abs(frameIndex) - 1;

		short[] data = new short[4];

		for (int i = 0; i < data.length; i++) {
			data[i] = enemyBaseData[type][(index * 4) + i];
		}
		return data;
	}

	@Override
	Bitmap getImage(int imageIndex) {
		return enemyImage[type];
	}

	@Override
	int actionList(int status) {
		// Both statuses use row 0, so dying enemies keep their walk animation; any other status
		// gives -1.
		int action = -1;
		switch (status) {
		case ACTION_STAND:
			action = 0;
			break;
		case ACTION_DEAD:
			action = 0;
			break;
		default:
			break;
		}

		return action;
	}

	@Override
	public int getFinishFrame() {
		// The row is actionList(status) plus the direction field inherited from MyObject.
		return enemyCartoonData[type][actionList(status) + direction].length - 1;
	}

}
