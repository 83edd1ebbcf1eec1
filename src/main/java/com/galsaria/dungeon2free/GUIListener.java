/*
 * Gives do-nothing callbacks for navigation, three buttons, select and cancel for callers to
 * override; each constructor fills only the context it takes, leaving other fields null or zero.
 */
package com.galsaria.dungeon2free;

import com.galsaria.dungeon2free.ai.Monster;

public class GUIListener {

	public int index;
	public GUIListener subListener;
	public Player myPlayer = null;
	public Monster myItem = null;
	public World myWorld = null;
	
	public GUIListener() {
		// NO PLAYER SET!
	}

	public GUIListener(World world) {
		myWorld = world;
	}

	public GUIListener(Player aPlayer, World aWorld) {
		myPlayer = aPlayer;
		myWorld = aWorld;
	}

	public GUIListener(Player aPlayer, Monster ai, World aWorld) {
		myPlayer = aPlayer;
		myItem = ai;
		myWorld = aWorld;
	}

	/**
	 * Player, monster and world stay null here.
	 */
	public GUIListener(GUIListener aSubListener) {
		subListener = aSubListener;
	}
	
	public GUIListener(int aIndex) {
		index = aIndex;
	}

	
	/**
	 * Empty by default, so unhandled events are ignored.
	 */
	public void onNext() {
		
	}
	
	public void onPrevious() {
		
	}
	
	public void onButtonLeft() {
		
	}
	
	public void onButtonMid() {
		
	}

	public void onButtonRight() {
		
	}
	

	public void onSelected() {
		
	}
	
	
	public void onCancel() {
		
	}
}
