/*
 * Holds one game object's position, size, energy and AI timers, plus a per-instance random state;
 * a static counter shared by every instance hands out ids.
 */
package com.galsaria.dungeon2free;

public class Entity {
	private static int mUID = 0;	
	public int UID = -1;

	public int x;
	public int y;
	public int w;
	public int h;

	public int xOffset;
	public int yOffset;

	public int pivotX;
	public int pivotY;
	public int floatX;
	public int floatY;	
	public int energy;
	public boolean died;
	public boolean activated;
	public int activatedDelay;
	
	public int aiState;
	public int aiCountdown;

	public int fireDelay;
	public int movementDelay;
	public int rotate;
	public boolean deleted;
	public boolean visible;
	public int alpha;
	public int myRandom;

	/**
	 * Returns the counter before incrementing it, so the first call gives 0.
	 */
	public static final int getUID() {
		return mUID++;
	}

	public static final int showCurrentUID() {
		return mUID;
	}
	
	/**
	 * The result comes from the old state before it advances; rnd of zero throws
	 * ArithmeticException, and a negative state gives a negative result.
	 */
	public int myRandom(int rnd) {
			int r = myRandom % rnd;                  // define output result
			int t = (myRandom << 11 ^ myRandom) + 1; // define magic state change number

			myRandom ^= myRandom >> 19 ^ (t ^ t >> 8); // advance the state

			return r;      // return a random calculated output.
	}	
	
}
