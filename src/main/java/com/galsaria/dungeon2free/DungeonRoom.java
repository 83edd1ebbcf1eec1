package com.galsaria.dungeon2free;

/**
 * Plain data for one room on the world map. A value of -1 in arrayIndex or in a direction field
 * means it has not been set yet.
 */
public class DungeonRoom {
	
	/**
	 * x location on worldmap
	 */
	public int x;
	
	/**
	 * y location on worldmap
	 */
	public int y;

	/**
	 * where the entry corridor meets its wall: x when directionEntry is 0 or 2, y when it is 1 or 3
	 */
	public int corridorEntry;

	/**
	 * where the alternate corridor meets its wall, read like corridorEntry with directionAlternate
	 */
	public int corridorAlternate;
	
	
	/**
	 * where the exit corridor meets its wall, read like corridorEntry with directionExit
	 */
	public int corridorExit;
	
	
	/**
	 * Entry direction for this room
	 */
	public int directionEntry = -1;

	/**
	 * Exit direction for this room
	 */
	public int directionExit = -1;

	/**
	 * An alternative exit direction for this room
	 */
	public int directionAlternate = -1;
	
	
	/**
	 * which array position our room is in
	 */
	public int arrayIndex = -1;
	
	/**
	 * the depth of the room in relation to where we entered this dungeon
	 */
	public int depth;
	
	
	/**
	 * width of the room
	 */
	public int w;
	
	/**
	 * height of the room
	 */
	public int h;
	
	/**
	 * does room have a teleporter
	 */
	public boolean hasTeleporter;
	
	/**
	 * has room already been visited
	 */
	public boolean isVisitedByPlayer = false;
	/**
	 * set when a room is given a special use: the start room of an arena or coin level, a shop, a quest or an avatar
	 */
	public boolean isSpecial;
	
	/**
	 * if true this room is a secret area
	 */
	public boolean isSecretArea;

	/**
	 * the original room we came from
	 */
	public int previousRoom;
}
