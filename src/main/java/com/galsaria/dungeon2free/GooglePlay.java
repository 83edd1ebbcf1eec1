/*
 * Connects the game's Social interface to Google Play Games: the constructor builds a GameHelper,
 * sign-in is started through Runnables posted to the activity's UI thread, and scores and
 * achievements are sent by index into the ID tables below. Nearly every call first checks that
 * Play Services is available and that the user is signed in, and does nothing otherwise. getScores
 * requests the top scores asynchronously, clears the shared arrays and resets downloadedScores,
 * then its callback fills the arrays and sets the flag. Callers poll doneDownloadingScores before
 * reading getMaxHighscoreCount, getHighScores and getHighScoreName. The file, cloud-save, daily
 * and user-name methods of Social are empty or return null or false.
 */
package com.galsaria.dungeon2free;

import android.app.Activity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.galsaria.plugins.Social;

import java.util.Iterator;

public class GooglePlay implements Social, GameHelper.GameHelperListener {

	private Activity myParentActivity;
	public GameHelper mHelper;
	
	/**
	 * Indexed by scoreID in uploadScore and by leaderBoard in getScores, so valid indexes are 0 to
	 * 2; any other index throws ArrayIndexOutOfBoundsException.
	 */
	String[] LeaderBoardIDS = {	"<LEADERBOARD_ID_1>",		// global leaderschip score
			"<LEADERBOARD_ID_2>",		// hero leaderboard
			"<LEADERBOARD_ID_3>"		// daily challenge
			
	};
	
	/**
	 * Indexed by achievementID in uploadAchievement, so valid indexes are 0 to 30.
	 */
	public static final String[] Achievements = {
		"<ACHIEVEMENT_ID_1>",
		"<ACHIEVEMENT_ID_2>",
		"<ACHIEVEMENT_ID_3>",
		"<ACHIEVEMENT_ID_4>",
		"<ACHIEVEMENT_ID_5>",
		"<ACHIEVEMENT_ID_6>",
		"<ACHIEVEMENT_ID_7>",
		"<ACHIEVEMENT_ID_8>",
		"<ACHIEVEMENT_ID_9>",
		"<ACHIEVEMENT_ID_10>",
		"<ACHIEVEMENT_ID_11>",
		"<ACHIEVEMENT_ID_12>",
		"<ACHIEVEMENT_ID_13>",
		"<ACHIEVEMENT_ID_14>",
		"<ACHIEVEMENT_ID_15>",
		"<ACHIEVEMENT_ID_16>",
		"<ACHIEVEMENT_ID_17>",
		"<ACHIEVEMENT_ID_18>",
		"<ACHIEVEMENT_ID_19>",
		"<ACHIEVEMENT_ID_20>",
		"<ACHIEVEMENT_ID_21>",
		"<ACHIEVEMENT_ID_22>",
		"<ACHIEVEMENT_ID_23>",
		"<ACHIEVEMENT_ID_24>",
		"<ACHIEVEMENT_ID_25>",
		"<ACHIEVEMENT_ID_26>",
		"<ACHIEVEMENT_ID_27>",
		"<ACHIEVEMENT_ID_28>",
		"<ACHIEVEMENT_ID_29>",
		"<ACHIEVEMENT_ID_30>",
		"<ACHIEVEMENT_ID_31>"
	};
	
	
	
	/**
	 * Passed to the GameHelper constructor through mRequestedClients.
	 */
	public static final int CLIENT_GAMES = 1;

	protected boolean mRelogin = false;
	protected int mRequestedClients = CLIENT_GAMES;

	public boolean isLoggedIn() {
		return mHelper.isSignedIn();
	}

	/**
	 * Returns false instead of dereferencing mHelper while it is null.
	 */
	public boolean isConnected() {
		if (mHelper!=null) {
			return mHelper.isSignedIn();
		} else {
			return false;
		}
	}

	@Override
	public boolean noLeaderboardFound() {
		return false;
	}
 
	@Override
	public void publishFile(String theID, String theTitle,
			String theDescription, String theMimeType, String theFilePathlocal) {
	}
 

	@Override
	public void uploadFile(String theFileName, byte[] theDataBlock) {
	}
 

	@Override
	public String getPublishFileID() {
		return null;
	}

	@Override
	public boolean completedPublish() {
		return false;
	}

	/**
	 * Starting the helper happens on the UI thread; the Runnable checks Play Services there and
	 * skips mHelper.onStart when it is unavailable.
	 */
	public void initSocial() {
		myParentActivity.runOnUiThread(googlePlusStart);
	}

	final Runnable googlePlusStart = new Runnable() {
		public void run() {
			if (servicesOk()) {
				mHelper.onStart(myParentActivity);
			}
		}
	};


	final Runnable googlePlusLogin = new Runnable() {
		public void run() {
			if (servicesOk()) {
				mHelper.beginUserInitiatedSignIn();
			}
		}
	};


	/**
	 * Checked here so nothing is posted when the user is already signed in; googlePlusLogin checks
	 * Play Services again on the UI thread.
	 */
	public void loginSocial() {
		if (servicesOk()) {
			if (!mHelper.isSignedIn()) {
				myParentActivity.runOnUiThread(googlePlusLogin);
			}
		}
	}

	/**
	 * mHelper must exist before initSocial, loginSocial or any upload is called, because those
	 * methods dereference it.
	 */
	public GooglePlay(Activity gameActivity) {

		myParentActivity = gameActivity;
		mHelper = new GameHelper(myParentActivity, mRequestedClients);
		mHelper.enableDebugLog(false);
		mHelper.setup(this);
	}

	public void disposeSocial() {
		mHelper.onStop();
	}

	@Override
	public void onSignInFailed() {
	}

	@Override
	public void onSignInSucceeded() {
	}


	@Override
	public void processInfo() {
	}

	/**
	 * uploadedScore becomes true as soon as the submit request is issued, not when the server
	 * answers, and nothing here resets it.
	 */
	public void uploadScore(int scoreID, int theScore, boolean disabled) {

		if (servicesOk()) {
			if (mHelper.isSignedIn()) {
				Games.Leaderboards.submitScore( mHelper.getApiClient(),
					LeaderBoardIDS[scoreID],
					theScore);
				uploadedScore = true;
			}
		}
	}

	/**
	 * Does nothing when the user is not signed in; there is no queue for a later retry.
	 */
	public void uploadAchievement(int achievementID) {
		if (servicesOk()) {
			if (mHelper.isSignedIn()) {
				Games.Achievements.unlock(mHelper.getApiClient(),
						Achievements[achievementID]);
			}
		}
	}
	
	public void uploadPartialAchievement(int achievementID, int stepsRegular, int stepsBignumber) {
		//not used in google+
	}
	
	/**
	 * Evaluated on every call rather than cached, so a change in Play Services availability takes
	 * effect on the next call.
	 */
	private boolean servicesOk() {
		return GooglePlayServicesUtil.isGooglePlayServicesAvailable(myParentActivity.getApplicationContext()) == ConnectionResult.SUCCESS;
	}


	/**
	 * maxHighScores counts the filled slots; the arrays hold 50 slots, and getScores asks for 15.
	 */
	public int maxHighScores = 0;
	public String[] newHighScoreNames = new String[50];
	public int[] newHighScores = new int[50];
	private boolean downloadedScores = false;
	private boolean uploadedScore = false;
	
	@Override
	public void getScores(int leaderBoard) {

		if (servicesOk()) {
			if (!mHelper.isSignedIn()) {
				return;
			}
		} else {
			return;
		}
		
		// Reset before the request, so a poller sees false until the callback has filled the
		// arrays.
		downloadedScores = false;

		// Asks for the all-time public top 15 of the chosen leaderboard.
		PendingResult<Leaderboards.LoadScoresResult> theResults = Games.Leaderboards.loadTopScores( mHelper.getApiClient(),
																						LeaderBoardIDS[leaderBoard],
																						LeaderboardVariant.TIME_SPAN_ALL_TIME,
																						LeaderboardVariant.COLLECTION_PUBLIC,
																						15 ); // number of top scores to fetch

		// Runs right after the request is issued; the callback arrives later and refills the
		// arrays from index 0.
		clearHighscores();
		
		theResults.setResultCallback(new ResultCallback<Leaderboards.LoadScoresResult>(){
			@Override
			public void onResult(Leaderboards.LoadScoresResult result) {
				Globals.debug("onResultScores");
				
				if(result!=null){
					Globals.debug("onResultScores statuscode:" + result.getStatus().getStatusCode());
					
					// For any status other than OK the arrays stay cleared and downloadedScores
					// stays false for this request.
					if (result.getStatus().getStatusCode()==GamesStatusCodes.STATUS_OK){
						
						maxHighScores = 0;
						Iterator<LeaderboardScore> it=result.getScores().iterator();
	 
	                    maxHighScores=0;
	                    while (it.hasNext())
	                    {
	                    	
	                        LeaderboardScore lbs=it.next();
	                        
	                        newHighScoreNames[maxHighScores] = lbs.getScoreHolderDisplayName();
	                        // getRawScore returns a long, and the cast keeps only its low 32 bits.
	                        newHighScores[maxHighScores] = (int)lbs.getRawScore();

	                        // Names longer than 20 characters keep only their first 20; a
	                        // 25-character name loses its last 5.
	                        if (newHighScoreNames[maxHighScores].length()>20) {
	                        	newHighScoreNames[maxHighScores] = newHighScoreNames[maxHighScores].substring(0, 20);
	                        }
	                        
	                        maxHighScores++;
	                    }
			
	                    downloadedScores = true;
					}
				}
			}
		
		});
	}

	@Override
	public int getMaxHighscoreCount() {
		return maxHighScores;
	}

	@Override
	public int getHighScores(int entry) {
		return newHighScores[entry];
	}

	@Override
	public String getHighScoreName(int entry) {
		return newHighScoreNames[entry];
	}
	
	@Override
	public boolean doneDownloadingScores() {
		return downloadedScores;
	}
	
	/**
	 * maxHighScores is not reset here, so it keeps the previous count until the callback sets it
	 * to 0.
	 */
	public final void clearHighscores() {
		for (int i=0; i<50; i++) {
			newHighScoreNames[i] = "";
			newHighScores[i] = 0;
		}
	}

	@Override
	public boolean doneUploadingScore() {
		return uploadedScore;
	}

	@Override
	public void fetchFiles() {
	}

	@Override
	public void uploadDaily(int days, int score) {
	}

	@Override
	public String getUserName() {
		return null;
	}

	@Override
	public void cloudSave(PlayerProfile cloudSaveSlot) {
	}

	@Override
	public void cloudLoad(PlayerProfile saveSlot) {
	}

	/**
	 * The result returns to the parent activity with request code 5001, the same code the
	 * leaderboard screen uses.
	 */
	final Runnable googlePlusAchievements = new Runnable() {
		public void run() {
			if (servicesOk()) {
				myParentActivity.startActivityForResult(Games.Achievements.getAchievementsIntent(mHelper.getApiClient()), 5001);
			}
		}
	};

	/**
	 * Shows nothing and gives no sign-in prompt when the user is not signed in.
	 */
	@Override
	public void showAchievements() {
		if (servicesOk()) {
			if (mHelper.isSignedIn()) {
				myParentActivity.runOnUiThread(googlePlusAchievements);
			}
		}
	}

	final Runnable googlePlusLeaderboard = new Runnable() {
		public void run() {
			if (servicesOk()) {
				myParentActivity.startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(mHelper.getApiClient()), 5001);
			}
		}
	};

	@Override
	public void showLeaderboards() {
		if (servicesOk()) {
			if (mHelper.isSignedIn()) {
				myParentActivity.runOnUiThread(googlePlusLeaderboard);
			}
		}
	}

	@Override
	public void downloadFile(String theFileToDown) {
	}

	@Override
	public String[] fetchFileList(String theSearch) {
		return null;
	}

	@Override
	public void deleteFile(String theFileID) {
	}


	
}
