package com.ixrino.deadtd.GoogleServices;

import java.util.HashMap;

/**
 * Google Play Games sign-in, achievements and in-app review, implemented by the Android launcher.
 * Desktop passes null, so every caller checks for null first.
 */
public interface PlayServices
{
	// Overwrites the flag of each achievement name already in the map.
	void populateAchievements(HashMap<String, Boolean> achievements);

	void setAchievement(String achievement);

	String GetAccountID();

	void setLoginVisibility(boolean visible);

	boolean IsSignedIn();

	void startAchievementIntent();

	// Requests the review flow; LaunchReviewInfo shows it once the request is done.
	void RequestReviewInfo();

	void LaunchReviewInfo();
}
