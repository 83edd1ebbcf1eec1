/*
 * Every request method returns void, so any result has to be read back later through the boolean
 * and getter methods. The boolean queries such as doneDownloadingScores, doneUploadingScore and
 * completedPublish are the only calls shown that report whether an earlier request has finished.
 */
package com.galsaria.plugins;

import com.galsaria.dungeon2free.PlayerProfile;

/**
 * Online services (sign-in, leaderboards, achievements, files) as the game calls them. A platform
 * hands its implementation to ArcadeCanvas.mySocial; without one the game runs offline.
 */
public interface Social {
    /**
     * The launchers shown call neither initSocial nor loginSocial; the game does.
     */
    void initSocial();

    void loginSocial();

    boolean isLoggedIn();

    boolean isConnected();

    void processInfo();

    void uploadScore(int scoreID, int theScore, boolean disabled);

    void uploadAchievement(int achievementID);

    void uploadDaily(int days, int score);

    void getScores(int leaderBoard);

    int getMaxHighscoreCount();

    int getHighScores(int entry);

    String getHighScoreName(int entry);

    boolean doneDownloadingScores();

    boolean doneUploadingScore();

    boolean noLeaderboardFound();

    void showAchievements();

    void showLeaderboards();

    String getUserName();

    void cloudSave(PlayerProfile cloudSaveSlot);

    void cloudLoad(PlayerProfile saveSlot);

    void publishFile(String theID, String theTitle, String theDescription, String theMimeType, String theFilePathlocal);

    void uploadFile(String theFileName, byte[] theDataBlock);

    String getPublishFileID();

    boolean completedPublish();

    void fetchFiles();

    void downloadFile(String theFileToDown);

    String[] fetchFileList(String theSearch);

    void deleteFile(String theFileID);
}
