package com.lorrinia.mengniaokuaipao;

/**
 * The view's place in the world.
 */
public class Map {
	// World x at the left edge of the view. MyCanvas keeps it on the actor.
	static int screenX;
}
