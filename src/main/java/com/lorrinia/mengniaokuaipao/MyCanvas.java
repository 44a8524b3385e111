/*
 * Runs the game loop and holds the run's state in static fields that Actor and the other objects
 * read and change. run updates the world, requests a redraw and schedules itself every 50 ms while
 * the view is attached. update moves the actor, keeps the view on it, spawns enemies by distance
 * and restarts the run when hp reaches 0.
 */
package com.lorrinia.mengniaokuaipao;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import java.util.Random;

/**
 * The game view and the state of the run. A handler ticks the game, and each frame is drawn on an
 * 800 x 480 world scaled to the view.
 */
public class MyCanvas extends View implements Runnable {
	static final int SCREEN_WIDTH = 800;
	static final int SCREEN_HEIGHT = 480;
	static final int GROUND_Y = 420;
	static final int TICK_MS = 50;
	// The actor stays this far from the left edge of the view.
	static final int ACTOR_SCREEN_X = 160;
	// An enemy is created each time the actor has run this far.
	static final int ENEMY_SPACING = 300;
	static final int PIXELS_PER_METRE = 10;
	static final int MAX_HP = 100;
	static final int SKY_COLOR = 0xFFBFE6FF;
	static final int GROUND_COLOR = 0xFF6B8E23;
	static final int TEXT_COLOR = 0xFF000000;

	static Actor actor;
	static int metres, score, killEnemyNum, combo, hp;
	static boolean pressChongciFlag;
	static boolean vibrateFlag = true;
	static int count;
	static int nextEnemyX;
	private static final Random random = new Random();
	private Handler handler = new Handler();
	private Graphics g = new Graphics(null);

	public MyCanvas(Context context) {
		super(context);
		Enemy.loadEnemy();
		Effect.loadEffect();
		Prop.loadProp();
		actor = new Actor();
		newRun();
	}

	static Bitmap createImage(int resId) {
		return BitmapFactory.decodeResource(MyActivity.myActivity.getResources(), resId);
	}

	static int flash_count(int n) {
		// Cycles from 0 to n - 1 with the tick count; n of 2 alternates every tick.
		return count % n;
	}

	static void addHp(int n) {
		// Capped at MAX_HP: 90 plus 25 gives 100.
		hp = Math.min(hp + n, MAX_HP);
	}

	/**
	 * Delivers billing point index (0 to 17): counts the purchase in the game's preferences.
	 */
	static void jiFeiChengGong(int index) {
		SharedPreferences sp = MyActivity.myActivity.getSharedPreferences("game",
				Context.MODE_PRIVATE);
		// Counts per index: buying point 3 twice leaves bought3 at 2. commit writes before it
		// returns.
		sp.edit().putInt("bought" + index, sp.getInt("bought" + index, 0) + 1).commit();
	}

	// Starts the run again from 0 m.
	static void newRun() {
		actor.init();
		metres = 0;
		score = 0;
		killEnemyNum = 0;
		combo = 0;
		hp = MAX_HP;
		pressChongciFlag = false;
		nextEnemyX = ENEMY_SPACING;
		// With the actor at x 0 the view starts at -160, so the actor shows 160 px from the left
		// edge.
		Map.screenX = actor.x - ACTOR_SCREEN_X;
		for (int i = 0; i < Enemy.enemy.length; i++) {
			Enemy.enemy[i].isAlive = false;
		}
		for (int i = 0; i < Effect.effect.length; i++) {
			Effect.effect[i].isAlive = false;
		}
		Prop.clearProp();
		// Made after the effects are cleared, or the loop above would remove it.
		Effect.createEffect(actor.x, actor.y, 6);
	}

	static void update() {
		count++;
		actor.update();
		metres = actor.x / PIXELS_PER_METRE;
		Map.screenX = actor.x - ACTOR_SCREEN_X;
		if (actor.x >= nextEnemyX) {
			// Enemy.update keeps it only if its type belongs to this distance band.
			Enemy.createEnemy(Map.screenX + SCREEN_WIDTH + 100, GROUND_Y, random.nextInt(4));
			// The actor moves 12 or 24 px a tick and never crosses two 300 px marks at once, so
			// one spawn per tick is enough.
			nextEnemyX += ENEMY_SPACING;
		}
		Enemy.updateEnemy();
		Prop.updateProp();
		Effect.updateEffect();
		if (hp <= 0) {
			newRun();
		}
	}

	static String hudLine() {
		return "分数 " + score + "   " + metres + " 米   生命 " + hp + "   连击 " + combo + "   击杀 "
				+ killEnemyNum;
	}

	@Override
	public void run() {
		update();
		invalidate();
		handler.postDelayed(this, TICK_MS);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Posting on attach and removing on detach keep exactly one loop, and only while the view
		// is attached.
		handler.postDelayed(this, TICK_MS);
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacks(this);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();
		// x and y scale separately, so the 800 x 480 world fills the view even when its shape
		// differs.
		canvas.scale(getWidth() / (float) SCREEN_WIDTH, getHeight() / (float) SCREEN_HEIGHT);
		g.canvas = canvas;
		g.fillRect(SKY_COLOR, 0, 0, SCREEN_WIDTH, GROUND_Y);
		g.fillRect(GROUND_COLOR, 0, GROUND_Y, SCREEN_WIDTH, SCREEN_HEIGHT);
		// Drawn back to front: enemies, props, the actor, effects, then the HUD on top.
		Enemy.drawEnemy(g);
		Prop.drawProp(g);
		actor.paint(g);
		Effect.drawEffect(g);
		g.drawString(hudLine(), TEXT_COLOR, 28, 16, 40);
		canvas.restore();
	}

	// A touch starts a dash.
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Each press restarts the dash timer, and a press during a hit ends the hit state
			// early.
			actor.changeStatus(Actor.STATUS_DASH);
			pressChongciFlag = true;
		}
		return true;
	}

}
