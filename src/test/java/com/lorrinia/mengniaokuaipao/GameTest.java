/*
 * Robolectric tests that start the game, drive it by ticks or by calling updates directly, and
 * check what the static game state and the screen hold afterwards. Pools, flags, score and hp are
 * static fields shared by all code, so each test first starts a fresh activity and then sets the
 * fields it needs. The spawn and drop helpers reuse the first free pool slot, and several tests
 * free a slot so that the next spawn lands in it again.
 */
package com.lorrinia.mengniaokuaipao;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Vibrator;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics mode makes drawing produce real pixels, so getPixel can tell a drawn enemy from
 * an empty spot.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameTest {
	MyActivity activity;
	Actor actor;

	@Before
	public void start() {
		// A static flag outlives a test, and hitsShieldAndPowerUps turns it off, so it is set back
		// on before every start.
		MyCanvas.vibrateFlag = true;
		activity = App.start();
		actor = MyCanvas.actor;
	}

	/**
	 * Places the first dead enemy dx pixels ahead of the actor on the ground. When every slot is
	 * alive it returns null, and the caller's update then fails with a NullPointerException.
	 */
	Enemy spawn(int dx, int type) {
		for (Enemy e : Enemy.enemy) {
			if (!e.isAlive) {
				e.init(actor.x + dx, MyCanvas.GROUND_Y, type);
				return e;
			}
		}
		return null;
	}

	/**
	 * Counts live objects in any pool; after one kill, for example, Prop.prop is expected to hold
	 * 3.
	 */
	int alive(MyObject[] pool) {
		int n = 0;
		for (MyObject o : pool) {
			n += o.isAlive ? 1 : 0;
		}
		return n;
	}

	/**
	 * Length of the last vibration the Robolectric shadow recorded, 0 when nothing has vibrated.
	 */
	long vibrated() {
		return shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds();
	}

	@Test
	public void runsSpawnsAndRestartsAtZeroHp() {
		assertTrue(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0) instanceof MyCanvas);
		App.idle(25 * MyCanvas.TICK_MS);
		assertEquals(300, actor.x);
		assertEquals(30, MyCanvas.metres);
		// The view follows the actor, keeping it ACTOR_SCREEN_X pixels from the left edge of the
		// screen.
		assertEquals(actor.x - MyCanvas.ACTOR_SCREEN_X, Map.screenX);
		Enemy first = Enemy.enemy[0];
		// The first enemy appears 100 pixels past the right edge of the screen.
		assertEquals(Map.screenX + MyCanvas.SCREEN_WIDTH + 100, first.x);
		// At 30 m only type 0 passes the distance check, so any other type is already dead.
		assertEquals(first.type == 0, first.isAlive);
		assertEquals(1, alive(Effect.effect));
		// With hp at zero, one tick restarts the run: the distance is reset and hp is refilled.
		MyCanvas.hp = 0;
		App.idle(MyCanvas.TICK_MS);
		assertEquals(0, MyCanvas.metres);
		assertEquals(MyCanvas.MAX_HP, MyCanvas.hp);
	}

	@Test
	public void distanceBandsKeepOneType() {
		// Each pair is {metres, the only type that survives its first update}. Both sides of a
		// band edge are checked; for example, type 3 survives at 399 m but type 2 at 400 m.
		int[][] kept = { { 0, 0 }, { 200, 3 }, { 399, 3 }, { 400, 2 }, { 600, 1 }, { 799, 1 } };
		for (int[] band : kept) {
			for (int type = 0; type < 4; type++) {
				MyCanvas.metres = band[0];
				// Spawned 400 pixels ahead so that it does not touch the actor; the collision
				// tests spawn at 0.
				Enemy e = spawn(400, type);
				e.update();
				assertEquals(band[0] + "m type " + type, type == band[1], e.isAlive);
				// Freeing the slot makes the next spawn reuse it, so the pool never fills.
				e.isAlive = false;
			}
		}
		MyCanvas.metres = 800;
		for (int type = 0; type < 4; type++) {
			Enemy e = spawn(400, type);
			e.update();
			assertTrue(e.isAlive);
		}
	}

	@Test
	public void dashKillsWithOneComboPerTouch() {
		// A touch at any point of the content view starts a dash.
		activity.findViewById(android.R.id.content).dispatchTouchEvent(
				android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertEquals(Actor.STATUS_DASH, actor.status);
		// hp 40 becomes 90, so a dash kill is expected to restore 50 hp.
		MyCanvas.hp = 40;
		Enemy e = spawn(0, 0);
		e.update();
		assertEquals(Enemy.ACTION_DEAD, e.status);
		assertEquals(100, MyCanvas.score);
		assertEquals(1, MyCanvas.killEnemyNum);
		assertEquals(1, MyCanvas.combo);
		assertEquals(90, MyCanvas.hp);
		assertEquals(3, alive(Prop.prop));
		assertTrue(shadowOf(Sound.soundPool).wasResourcePlayed(R.raw.sound12));
		// Killed enemies blink, fly up and forward, and end on their sixteenth update.
		Bitmap screen = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);
		// A dead enemy blinks: on count 2 nothing is drawn 40 pixels above its feet, while on
		// count 0 that pixel is red.
		MyCanvas.count = 2;
		Enemy.drawEnemy(new Graphics(new Canvas(screen)));
		assertEquals(0, screen.getPixel(e.x - Map.screenX, e.y - 40));
		MyCanvas.count = 0;
		Enemy.drawEnemy(new Graphics(new Canvas(screen)));
		assertEquals(0xFFC62828, screen.getPixel(e.x - Map.screenX, e.y - 40));
		// At 800 m every type survives spawning, so the type 3 enemy reaches the actor during the
		// same dash. The kill count rises to 2, but combo stays 1.
		MyCanvas.metres = 800;
		spawn(0, 3).update();
		assertEquals(1, MyCanvas.combo);
		assertEquals(2, MyCanvas.killEnemyNum);
		assertTrue(shadowOf(Sound.soundPool).wasResourcePlayed(R.raw.sound15));
		// Over its 16 death updates the enemy moves 604 pixels forward and 480 pixels up in total.
		int x = e.x, y = e.y, updates = 0;
		while (e.isAlive) {
			e.update();
			updates++;
		}
		assertEquals(16, updates);
		assertEquals(x + 604, e.x);
		assertEquals(y - 480, e.y);
	}

	@Test
	public void hitsShieldAndPowerUps() {
		// With vibration off, a hit must leave the shadow's vibration length at 0.
		MyCanvas.vibrateFlag = false;
		Enemy e = spawn(0, 0);
		e.update();
		assertEquals(Actor.STATUS_HIT, actor.status);
		assertEquals(MyCanvas.MAX_HP - Actor.HIT_DAMAGE, MyCanvas.hp);
		assertEquals(Enemy.ACTION_STAND, e.status);
		assertTrue(shadowOf(Sound.soundPool).wasResourcePlayed(R.raw.sound3));
		assertEquals(0, vibrated());
		// No second hit while the actor is in STATUS_HIT.
		e.update();
		assertEquals(MyCanvas.MAX_HP - Actor.HIT_DAMAGE, MyCanvas.hp);
		// Leaving STATUS_HIT allows contact again, and this time the shield absorbs it. The shield
		// kills the enemy, is used up, and causes a 100 ms vibration.
		actor.changeStatus(Actor.STATUS_RUN);
		MyCanvas.vibrateFlag = true;
		Prop.hudunFlag = true;
		e.update();
		assertEquals(Enemy.ACTION_DEAD, e.status);
		assertFalse(Prop.hudunFlag);
		assertEquals(100, vibrated());
		// While flying, touching a type 1 enemy kills it without any hp loss.
		Prop.flyFlag = true;
		MyCanvas.metres = 800;
		spawn(0, 1).update();
		assertEquals(2, MyCanvas.killEnemyNum);
		assertEquals(MyCanvas.MAX_HP - Actor.HIT_DAMAGE, MyCanvas.hp);
	}

	/**
	 * Spawns a prop 60 pixels above the ground at actor.x + dx, finds it again by that x, and
	 * overrides its type; it returns null when no live prop has that x.
	 */
	Prop drop(int dx, int type) {
		Prop.getAliveProp_init_speed(actor.x + dx, MyCanvas.GROUND_Y - 60, 175, 70, 0);
		for (Prop p : Prop.prop) {
			if (p.isAlive && p.x == actor.x + dx) {
				p.type = (byte) type;
				return p;
			}
		}
		return null;
	}

	@Test
	public void propsPopFallAndArePickedUp() {
		Enemy e = spawn(400, 0);
		// A kill fills prop slots 0 to 2 with a left, a middle and a right drop.
		e.enemyDead();
		Prop middle = Prop.prop[1];
		// The middle drop may be a power-up at random; a magnet there would renew the pull checked below.
		middle.type = Prop.COIN;
		Prop.updateProp();
		// After one update the middle drop is above the enemy's half height, so it pops up before
		// falling.
		assertTrue(middle.y < e.y - e.height / 2);
		// 30 updates are enough for it to land; it falls straight down while the outer drops
		// spread to either side.
		for (int i = 0; i < 30; i++) {
			Prop.updateProp();
		}
		assertEquals(MyCanvas.GROUND_Y, middle.y);
		assertEquals(e.x, middle.x);
		assertTrue(Prop.prop[0].x < e.x && Prop.prop[2].x > e.x);
		Prop coin = drop(0, Prop.COIN);
		int score = MyCanvas.score;
		Prop.updateProp();
		assertFalse(coin.isAlive);
		assertEquals(score + Prop.COIN_SCORE, MyCanvas.score);
		// While the magnet lasts, the props on the ground move toward the actor.
		drop(0, Prop.CITIE);
		Prop.updateProp();
		assertTrue(Prop.ciTieFlag);
		Prop.updateProp();
		assertEquals(e.x - Prop.MAGNET_SPEED, middle.x);
		// The magnet ends after POWER_TICKS further updates.
		for (int i = 0; i < Prop.POWER_TICKS; i++) {
			Prop.updateProp();
		}
		assertFalse(Prop.ciTieFlag);
	}

	@Test
	public void effectsFollowLoopEndAndFillTheirPool() {
		drop(0, Prop.FLY).update();
		assertTrue(Prop.flyFlag);
		Effect fly = null;
		// Keeps the last live type-3 effect it finds, which is the one started by the fly pickup.
		for (Effect f : Effect.effect) {
			fly = f.isAlive && f.type == 3 ? f : fly;
		}
		// Drawing moves the fly effect to the actor's new position, 68 pixels ahead of it and 90
		// pixels below its half height.
		actor.x += 50;
		actor.status = Actor.STATUS_DASH;
		Effect.drawEffect(new Graphics(new Canvas(Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888))));
		assertEquals(actor.x + 68, fly.x);
		assertEquals(actor.y - actor.height / 2 + 90, fly.y);
		// While flyFlag is set the effect keeps looping; once the flag is cleared it ends within
		// four updates.
		for (int i = 0; i < 9; i++) {
			fly.update();
		}
		assertTrue(fly.isAlive);
		Prop.flyFlag = false;
		for (int i = 0; i < 4; i++) {
			fly.update();
		}
		assertFalse(fly.isAlive);
		Effect run = Effect.effect[0];
		assertEquals(6, run.type);
		// The new type-0 effect takes slot 2; after 20 updates it has ended, while the running
		// effect in slot 0 keeps looping.
		Effect.createEffect(0, 0, 0);
		Effect hit = Effect.effect[2];
		for (int i = 0; i < 20; i++) {
			Effect.updateEffect();
		}
		assertTrue(run.isAlive);
		assertFalse(hit.isAlive);
		// Twelve requests on top of the effects already alive still leave exactly ten alive.
		for (int i = 0; i < 12; i++) {
			Effect.createEffect(0, 0, 1);
		}
		assertEquals(10, alive(Effect.effect));
	}
}
