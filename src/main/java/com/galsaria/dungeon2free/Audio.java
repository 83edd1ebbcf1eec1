package com.galsaria.dungeon2free;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;

/**
 * Static holder for the two music tracks and all sound effects. The FX_ constants index the
 * parallel arrays below.
 */
public class Audio {

	public static String soundFormat = ".mp3";
	public static String soundRoot = "audio/";

	/**
	 * Must be set before preLoadassets and keep the same value through loadSoundPool. Otherwise
	 * loadSoundPool asks the AssetManager for a file that was never queued.
	 */
	public static boolean useSamsungSafety = false;
	
	public static boolean useMusic = false;
	public static boolean useSFX = false;
	
	public static int MusicVolume;
	public static int SoundVolume;
	public static int AmbientVolume;	
	
	public static float calmMusicVolume, fightMusicVolume, calmMusicTargetVolume, fightMusicTargetVolume;
	
	/**
	 * Parallel to soundEffectFile, with the same length and order. When useSamsungSafety is on, a
	 * true entry is never loaded, and its soundEffectLoaded stays false, so playing it does
	 * nothing.
	 */
	public static boolean[] soundEffectBlockedOnSamsung = new boolean[]{
		false,		// splash
		true,		// jingle secret
		true,		// wood debri
		true,		// wood hit
		true,		// footsteps
		false,		// bird skull bite
		false,		// arrow hit
		false,		// arrow shoot
		false,		// small splat
		false,		// gate is locked
		false,		// gate opens
		true,		// wall hit
		true,		// sharp hit
		true,		// hit
		false,		// death debri
		true,		// pickup item
		false,		// pickup coin
		false,		// fireball throw
		true,		// open menu
		true,		// close menu
		false,		// dust impact
		false,		// explosion 1
		false,		// explosion 2
		true,		// break bushes / cave in
		true,		// throw
		false,		// spikes
		false,		// cyclops shoot
		false,		// new magic spell
		true,		// puff of smoke
		true,		// large thud
		true,		// vase smash
		false,		// flamer
		false,		// minotaur attack
		true,		// minotaur walk
		false,		// big pain
		false,		// hurt female
		false,		// hurt male
		true,		// elf secret
		true,		// warrior secret		
		true,		// wizard secret
		true,		// valkyrie secret
		true,		// theif secret
		true,		// mage secret
		true,		// barbarian secret
		true,		// paladin secret
		true,		// game over
		true,		// huge pickup
		false,		// teleport
		false,		// exit
		true,		// fart
		false,		// send skull king to battle 
		false,		// razer moving in
		false,		// gore splat
		true,		// mimic eats item
		false,		// ghoul eats item
		true,		// mini boss has arrived!
		false,		// increase health
		false,		// open chest
		true,		// chat text 1
		true,		// chat text 2
		true,		// quest completed
		true,		// you died message
		true,		// warning that death is imminent
		true,		// elf level up		
		true,		// warrior level up
		true,		// wizard level up		
		true,		// valkyrie level up
		true,		// theif level up
		true,		// mage level up
		true,		// barbarian level up		
		true,		// paladin level up
		true,		// male effort 
		true,		// female effort
		true,		// thunder storm
		true,		// shield
		};
	
	/**
	 * Index i matches FX_ constant i. The full path is soundRoot + name + soundFormat, for example
	 * "audio/fx_pickup.mp3".
	 */
	public static String[] soundEffectFile = new String[]{
		"fxsplash", 				// 0 splash
        "fx_jinglesecret", 			// 1 jingle secret
        "fx_wooddebri", 			// 2 wood debri
        "fx_woodhit", 				// 3 wood hit
        "fx_footsteps", 			// 4 footsteps
        "fx_skullbite", 			// 5 bird skull bite
        "fx_arrowhit", 				// 6 arrow hit
        "fx_arrowshoot", 			// 7 arrow shoot
        "fx_smallsplat", 			// 8 small splat
        "fx_gatelocked", 			// 9 gate is locked
        "fx_gateopen", 				// 10 gate opens
        "fx_hammerhit", 			// 11 wall hit
        "fx_hammerhit2", 			// 12 sharp hit
        "fx_swordhit", 				// 13 hit
        "fx_debristones", 			// 14 death debri
        "fx_pickup", 				// 15 pickup item
        "fx_pickupcoin",			// 16 pickup coin
        "fx_fireball", 				// 17 fireball throw
        "fx_uiappear", 				// 18 open menu
        "fx_uidisappear", 			// 19 close menu
        "fx_dirtdebri", 			// 20 dust impact
        "fx_explode01", 			// 21 explosion 1
        "fx_explode02", 			// 22 explosion 2
        "fx_pushstone", 			// 23 break bushes / cave in
        "fxthrow", 					// 24 throw
        "fx_spike", 				// 25 spikes
        "fx_cyclop", 				// 26 cyclops shoot
        "fx_bigdeath", 				// 27 new magic spell
        "fx_whoosh01", 				// 28 puff of smoke
        "fx_whoosh02", 				// 29 large thud
        "fx_vasesmash",             // 30 vase smash
        "fx_flamer",                // 31 flamer
        "fx_minotaur",              // 32 minotaur attack
        "fx_minotaurwalk",          // 33 minotaur walk
        "fx_bigpain",				// 34 big pain
        "fx_femalehurt", 			// 35 hurt female
        "fx_malehurt", 				// 36 hurt male
        "fx_elfsecret",             // 37 elf secret
        "fx_warsecret",             // 38 warrior secret		
        "fx_wizsecret",             // 39 wizard secret
        "fx_valsecret",             // 40 valkyrie secret
        "fx_thiefsecret",           // 41 theif secret
        "fx_magesecret",            // 42 mage secret
        "fx_barbsecret",            // 43 barbarian secret
        "fx_palasecret",            // 44 paladin secret
        "fx_gameover", 				// 45 game over
        "fx_chimepickup",			// 46 huge pickup
        "fx_teleport", 				// 47 teleport
        "fx_exit", 					// 48 exit
        "fx_fart", 					// 49 fart
        "fx_skullking", 			// 50 send skull king to battle
        "fx_razermove", 			// 51 razer moving in
        "fx_goresplat02",			// 52 gore splat
        "fx_mimiclaugh", 			// 53 mimic eats item
        "fx_ghoulshoot", 			// 54 ghoul eats item
        "fx_miniboss", 				// 55 mini boss has arrived!
        "fx_uiunlock", 				// 56 increase health
        "fx_openchest", 			// 57 open chest
        "fxchat1", 					// 58 chat text 1
        "fxchat2", 					// 59 chat text 2
        "fx_questcompleted", 		// 60 quest completed
        "fx_youdied", 				// 61 you died message
        "fx_deathimminent", 		// 62 warning that death is imminent
        "fx_elflevel",              // 63 elf level up		
        "fx_warlevel",              // 64 warrior level up
        "fx_wizlevel",              // 65 wizard level up		
        "fx_vallevel",              // 66 valkyrie level up
        "fx_thieflevel",            // 67 theif level up
        "fx_magelevel",             // 68 mage level up
        "fx_barblevel",             // 69 barbarian level up		
        "fx_palalevel",             // 70 paladin level up
        "fx_male_effort", 			// 71 male effort 
        "fx_female_effort", 		// 72 female effort
        "fx_thunder", 				// 73 thunder storm
        "shield", 					// 74 shield
	};
	
	/**
	 * Sizes soundEffects and soundEffectLoaded. It must not be less than soundEffectFile.length
	 * (75), or the load loops go past the array end.
	 */
	public static int FX_MAX = 75;
	
	public static int FX_SPLASH = 0;	
	public static int FX_JINGLESECRET = 1;	
	public static int FX_WOODDEBRI = 2;	
	public static int FX_WOODHIT = 3;	
	public static int FX_FOOTSTEPS = 4;	
	public static int FX_SKULLBITE = 5;	
	public static int FX_ARROWHIT = 6;	
	public static int FX_ARROWSHOOT = 7;	
	public static int FX_SMALLSPLAT = 8;	
	public static int FX_GATELOCKED = 9;	
	public static int FX_GATEOPEN = 10;	
	public static int FX_HAMMERHIT = 11;	
	public static int FX_HAMMERHIT2 = 12;	
	public static int FX_SWORDHIT = 13;	
	public static int FX_DEBRISTONES = 14;	
	public static int FX_PICKUP = 15;	
	public static int FX_PICKUPCOIN = 16;	
	public static int FX_FIREBALL = 17;	
	public static int FX_UIAPPEAR = 18;	
	public static int FX_UIDISAPPEAR = 19;	
	public static int FX_DIRTDEBRI = 20;	
	public static int FX_EXPLODE1 = 21;	
	public static int FX_EXPLODE2 = 22;	
	public static int FX_PUSHSTONE = 23;
	public static int FX_THROW = 24;	
	public static int FX_SPIKE = 25;	
	public static int FX_CYCLOP = 26;	
	public static int FX_BIGDEATH = 27;	
	public static int FX_WHOOSH1 = 28;	
	public static int FX_WHOOSH2 = 29;	
	public static int FX_VASESMASH = 30;
	public static int FX_FLAMER = 31;
	public static int FX_MINOTAUR = 32;	
	public static int FX_MINOTAURWALK = 33;	
	public static int FX_BIGPAIN = 34;
	public static int FX_FEMALEHURT = 35;
	public static int FX_MALEHURT = 36;
	public static int FX_ELFSECRET = 37;
	public static int FX_WARSECRET = 38;
	public static int FX_WIZSECRET = 39;
	public static int FX_VALSECRET = 40;
	public static int FX_THIEFSECRET = 41;
	public static int FX_MAGESECRET = 42;	
	public static int FX_BARBARIANSECRET = 43;
	public static int FX_PALADINSECRET = 44;
	public static int FX_GAMEOVER = 45;
	public static int FX_CHIMEPICKUP = 46;
	public static int FX_TELEPORT = 47;
	public static int FX_EXIT = 48;
	public static int FX_FART = 49;	
	public static int FX_SKULLKING = 50;	
	public static int FX_RAZERMOVE = 51;	
	public static int FX_GORESPLAT= 52;	
	public static int FX_MIMICLAUGH= 53;	
	public static int FX_GHOULSHOOT= 54;	
	public static int FX_MINIBOSS= 55;	
	public static int FX_UIUNLOCK= 56;	
	public static int FX_OPENCHEST= 57;	
	public static int FX_CHAT1= 58;	
	public static int FX_CHAT2= 59;	
	public static int FX_QUESTCOMPLETED= 60;	
	public static int FX_YOUDIED= 61;	
	public static int FX_DEATHIMMINENT= 62;
	public static int FX_ELFLEVELUP = 63;
	public static int FX_WARLEVELUP = 64;
	public static int FX_WIZLEVELUP = 65;
	public static int FX_VALLEVELUP = 66;
	public static int FX_THIEFLEVELUP = 67;
	public static int FX_MAGELEVELUP = 68;
	public static int FX_BARBARIANLEVELUP = 69;
	public static int FX_PALADINLEVELUP = 70;
	public static int FX_MALEEFFORT = 71;
	public static int FX_FEMALEEFFORT = 72;
	public static int FX_THUNDER = 73;
	public static int FX_SHIELD = 74;
	
	
	public static Sound[] soundEffects = new Sound[FX_MAX];
	public static boolean[] soundEffectLoaded = new boolean[FX_MAX];
	
	public static Music calmGameMusic;
	public static Music fightGameMusic;

    /**
     * Only queues files; the AssetManager loads them later. On Android the music is always .ogg,
     * whatever soundFormat says. loadSoundPool with haveAssets true must use these same names.
     */
    public static final void preLoadassets(AssetManager assets) {
		if (Globals.isAndroid) {
			assets.load(soundRoot + "tune1.ogg", Music.class);
			assets.load(soundRoot + "battletune.ogg", Music.class);
		}
		else {
			assets.load(soundRoot + "tune1" + soundFormat, Music.class);
			assets.load(soundRoot + "battletune" + soundFormat, Music.class);
		}
		int queuedCount = 0;
		
		for (int i = 0; i < soundEffectFile.length; i++) {
			if (!useSamsungSafety || !soundEffectBlockedOnSamsung[i]) {
				assets.load(soundRoot + soundEffectFile[i] + soundFormat, Sound.class);
				queuedCount++;
			}
		}
		Globals.debug("soundeffects loaded:" + queuedCount);
    }
	
	public static void initSounds(AssetManager assets, boolean haveAssets) {
		Globals.debug("Audio initialised");
		loadSoundPool(assets, haveAssets);
	}

	private static long myFlamerID = -1;
	private static long myFootSteps = -1;
	/**
	 * With haveAssets true, every queued file must already be loaded in the manager. With false,
	 * each file is created directly from internal storage.
	 */
	public static final void loadSoundPool(AssetManager assets, boolean haveAssets) {

		if (haveAssets) {
			if (Globals.isAndroid) {
				fightGameMusic = (Music) assets.get(soundRoot + "battletune.ogg");
				calmGameMusic = (Music) assets.get(soundRoot + "tune1.ogg");	
			}
			else {
				fightGameMusic = (Music) assets.get(soundRoot + "battletune" + soundFormat);
				calmGameMusic = (Music) assets.get(soundRoot + "tune1" + soundFormat);	
			}
			
			for (int i = 0; i < soundEffectFile.length; i++) {
				if (useSamsungSafety && soundEffectBlockedOnSamsung[i]) {
					soundEffectLoaded[i] = false;
				}
				else {
					soundEffects[i] = assets.get(soundRoot + soundEffectFile[i] + soundFormat, Sound.class);
					soundEffectLoaded[i] = true;
				}
			}			
		}
		else {
			if (Globals.isAndroid) {
				fightGameMusic = Gdx.audio.newMusic(Gdx.files.internal(soundRoot + "battletune.ogg"));
				calmGameMusic = Gdx.audio.newMusic(Gdx.files.internal(soundRoot + "tune1.mp3"));				
			}
			else {
				fightGameMusic = Gdx.audio.newMusic(Gdx.files.internal(soundRoot + "battletune" + soundFormat));
				calmGameMusic = Gdx.audio.newMusic(Gdx.files.internal(soundRoot + "tune1" + soundFormat));				
			}
			
			for (int i = 0; i < soundEffectFile.length; i++) {
				if (useSamsungSafety && soundEffectBlockedOnSamsung[i]) {
					soundEffectLoaded[i] = false;
				}
				else {
					soundEffects[i] = Gdx.audio.newSound(Gdx.files.internal(soundRoot + soundEffectFile[i] + soundFormat));
					soundEffectLoaded[i] = true;
				}
			}
						
		}
		// Runs after either branch, so both music tracks are non-null from here on.
		calmGameMusic.setLooping(true);
		fightGameMusic.setLooping(true);
	}

	
	/**
	 * Disposes and nulls only the sound effects. The music objects and the soundEffectLoaded flags
	 * are left as they are.
	 */
	public static final void dumpSoundPool() {
		for (int i = 0; i < soundEffectFile.length; i++) {
			if (soundEffects[i] != null) {
				soundEffects[i].dispose();
				soundEffects[i] = null;
			}
		}
	}
	
	/**
	 * Only results 0 and 1 play a sound. Any other result plays nothing.
	 */
	public static final void playRandomHitsound() {
		switch (Globals.getRandomForcedUnseeded(8)) {
			case 0: {
				playSoundPitched(Audio.FX_HAMMERHIT); 
				break;
			}
			case 1: {
				playSoundPitched(Audio.FX_HAMMERHIT2); 
				break;
			}		 
		}		
	}
	
	/**
	 * aIndex must be in 0..FX_MAX-1. Volume is SoundVolume/10, so 7 gives 0.7. Returns -1 when
	 * effects are off or the sound is not loaded.
	 */
	public static final long playSound(int aIndex) {
		if (!useSFX) {
			return -1;
		}

		if (soundEffectLoaded[aIndex]) {
			return soundEffects[aIndex].play(SoundVolume/10.0f);
		}
		
		return -1;
	}

	public static final long playSoundPitched(int aIndex) {
		if (!useSFX) {
			return -1;
		}
		long soundID = -1;
		if (soundEffectLoaded[aIndex]) {
			soundID = soundEffects[aIndex].play(SoundVolume/10.0f);
			// Random pitch of (70+r)/100. For example, r = 30 gives normal pitch 1.0 and r = 0
			// gives 0.7.
			soundEffects[aIndex].setPitch(soundID, (70+Globals.getRandomForcedUnseeded(32))/100f);
		}
		return soundID;
	}
	
	/**
	 * myFlamerID of -1 means no loop is running. The check stops a second loop from stacking on
	 * the first. Unlike playSound, this does not check useSFX.
	 */
	public static final void playFlaming() {
		if (myFlamerID == -1) {
			if (soundEffectLoaded[FX_FLAMER]) {
				myFlamerID = soundEffects[FX_FLAMER].loop(SoundVolume/10.0f);
				soundEffects[FX_FLAMER].setPitch(myFlamerID, (88+Globals.getRandomForcedUnseeded(16))/100f );
			}
		}
	}
	/**
	 * The ID is only reset while the sound is loaded. It is also only set while loaded, so the two
	 * stay in step.
	 */
	public static final void stopFlaming() {
		if (myFlamerID != -1) {
			if (soundEffectLoaded[FX_FLAMER]) {
				soundEffects[FX_FLAMER].stop(myFlamerID);
				myFlamerID = -1;
			}
		}
	}


	/**
	 * Same single-loop guard as playFlaming, using myFootSteps.
	 */
	public static final void doFootSteps() {
		if (myFootSteps == -1) {
			if (soundEffectLoaded[FX_FOOTSTEPS]) {
				myFootSteps = soundEffects[FX_FOOTSTEPS].loop(SoundVolume/10.0f);
				soundEffects[FX_FOOTSTEPS].setPitch(myFootSteps, (88+Globals.getRandomForcedUnseeded(16))/100f );
			}
		}
	}
	public static final void stopFootSteps() {
		if (myFootSteps != -1) {
			if (soundEffectLoaded[FX_FOOTSTEPS]) {
				soundEffects[FX_FOOTSTEPS].stop(myFootSteps);
				myFootSteps = -1;
			}
		}
	}
	
	
	
	/**
	 * Uses stop rather than pause and ignores useMusic, so both tracks start from the beginning
	 * when played again.
	 */
	public static final void stopAllSounds() {
		if (calmGameMusic != null) {
			calmGameMusic.stop();
		}
		if (fightGameMusic != null) {
			fightGameMusic.stop();
		}
	}
	

	/**
	 * Both tracks play at once, and only their volumes differ. The volume is level ×
	 * MusicVolume/1000, so level 100 with MusicVolume 10 gives 1.0.
	 */
	public static final void playBackgroundMusic(int calmVolume, int fightVolume) {
		if (!useMusic) {
			return;
		}
		
		if (calmGameMusic != null) {
			calmGameMusic.play();
			calmGameMusic.setVolume(calmVolume*(MusicVolume / 1000f));
			calmGameMusic.setLooping(true);
		}
		if (fightGameMusic != null) {
			fightGameMusic.play();
			fightGameMusic.setVolume(fightVolume*(MusicVolume / 1000f));
			fightGameMusic.setLooping(true);
		}		
	}
	
	/**
	 * Sets only the targets unless force is true. Otherwise handleCrossFade moves the current
	 * volumes toward them a step at a time.
	 */
	public static final void setMusicVolumes(int calm,int fight, boolean force) {
		if (!useMusic) {
			return;
		}

		calmMusicTargetVolume = calm*(MusicVolume / 1000f);
		fightMusicTargetVolume = fight*(MusicVolume / 1000f);
		
		if (force) {
			calmMusicVolume = calmMusicTargetVolume;
			fightMusicVolume = fightMusicTargetVolume;
			updateVolumes();
		}
	}

	/**
	 * Call once per update. Calm falls by 0.082 and rises by 0.062 each step, while fight rises by
	 * 0.082 and falls by 0.062, so fight comes in faster than calm. Each step is clamped to the
	 * target so it never overshoots. For example, fight takes 13 calls to go from 0 to 1.0.
	 */
	public static final void handleCrossFade() {
		if (calmMusicVolume > calmMusicTargetVolume) {
			calmMusicVolume-=0.082f;
			if (calmMusicVolume <= calmMusicTargetVolume) {
				calmMusicVolume = calmMusicTargetVolume;
			}
		}
		else if (calmMusicVolume < calmMusicTargetVolume) {
			calmMusicVolume+=0.062f;
			if (calmMusicVolume >= calmMusicTargetVolume) {
				calmMusicVolume = calmMusicTargetVolume;
			}			
		}
		
		if (fightMusicVolume > fightMusicTargetVolume) {
			fightMusicVolume-=0.062f;
			if (fightMusicVolume <= fightMusicTargetVolume) {
				fightMusicVolume = fightMusicTargetVolume;
			}
		}
		else if (fightMusicVolume < fightMusicTargetVolume) {
			fightMusicVolume+=0.082f;
			if (fightMusicVolume >= fightMusicTargetVolume) {
				fightMusicVolume = fightMusicTargetVolume;
			}			
		}

		updateVolumes();
	}
	
	/**
	 * Restarts any track that is not playing, so after stopBackgroundMusic the next volume update
	 * resumes both tracks.
	 */
	public static final void updateVolumes() {
		if (!useMusic) {
			return;
		}
		
		if (calmGameMusic != null) {
			if (!calmGameMusic.isPlaying()) {
				calmGameMusic.play();
			}
			calmGameMusic.setVolume(calmMusicVolume);
		}
		
		if (fightGameMusic != null) {
			if (!fightGameMusic.isPlaying()) {
				fightGameMusic.play();
			}
			fightGameMusic.setVolume(fightMusicVolume);
		}
	}

	/**
	 * Pauses instead of stopping, so the tracks resume where they left off.
	 */
	public static final void stopBackgroundMusic() {
		if (!useMusic) {
			return;
		}
		if (calmGameMusic != null) {
			if (calmGameMusic.isPlaying()) {
				calmGameMusic.pause();
			}
		}		
		if (fightGameMusic != null) {
			if (fightGameMusic.isPlaying()) {
				fightGameMusic.pause();
			}
		}
	}

	
}
