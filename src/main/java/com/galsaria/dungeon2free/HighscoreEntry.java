package com.galsaria.dungeon2free;

public class HighscoreEntry {
	int score;
	int levelReached;
	int loadCount;
	int playerXP;
	int playerXPPoints;
	String playerName;
	
	
	/**
	 * Packs three values into one decimal int. For example, score 12, load count 3 and level 5
	 * give 12*10000 + 96*100 + 4 = 129604. Load counts of 99 or more clamp the middle part to 1.
	 */
	public final int encodeScore(int scoreValue, int level, int loadCountValue) {

		score = scoreValue;
		levelReached = level;
		loadCountValue = 99-loadCountValue;
		
		if (loadCountValue<1) {
			loadCountValue = 1;
		}
		
		// decimal packing: score * 10000 + loadCount * 100 + (level - 1)
		return (level-1) + loadCountValue*100 + score*10000;
	}
	
	/**
	 * Reverses encodeScore. 129604 gives score 12, middle 96 so load count 3, and level 5. A
	 * middle part of 0 stays 0.
	 */
	public final void decodeScore(int wholeScore, String PlayerName) {
		playerName = PlayerName;

		score = wholeScore/10000;
		loadCount = (wholeScore%10000)/100;
		levelReached = (wholeScore%10000)%100 + 1;
		
		if (loadCount>0) {
			loadCount = 99-loadCount;
		}
	}

	
	/**
	 * xpPoints must stay below 1000 to fit its three digits. For example, XP level 3, 250 XP points
	 * and level 7 give 325006.
	 */
	public final int encodeRanking(int xpLevel, int xpPoints, int averageLevel) {

		playerXP = xpLevel;
		playerXPPoints = xpPoints;
		levelReached = averageLevel;

		if (levelReached<1) {
			levelReached = 1;
		}
		
		// decimal packing: playerXP * 100000 + playerXPPoints * 100 + (level - 1)
		return (levelReached-1) + playerXPPoints*100 + playerXP*100000;
	}
	
	public final void decodeRanking(int wholeRanking, String PlayerName) {
		playerName = PlayerName;

		playerXP = wholeRanking/100000;
		playerXPPoints = (wholeRanking%100000)/100;
		levelReached = (wholeRanking%100000)%100 + 1;
	}

	
	
	
	
}
