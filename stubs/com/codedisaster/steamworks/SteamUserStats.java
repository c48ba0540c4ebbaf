// Stand-in for the Steam API (steamworks4j), which needs a running Steam client.
// Achievements are held in memory for the life of the process.
package com.codedisaster.steamworks;

import java.util.HashMap;
import java.util.Map;

public class SteamUserStats
{
	private static final Map<String, Boolean> achievements = new HashMap<String, Boolean>();
	private final SteamUserStatsCallback callback;

	public SteamUserStats(SteamUserStatsCallback callback)
	{
		this.callback = callback;
	}

	public void requestCurrentStats()
	{
		callback.onUserStatsReceived(0, new SteamID(SteamAPI.accountId), SteamResult.OK);
	}

	public boolean setAchievement(String name)
	{
		achievements.put(name, true);
		return true;
	}

	public boolean isAchieved(String name, boolean defaultValue)
	{
		return achievements.getOrDefault(name, defaultValue);
	}

	public void storeStats()
	{
		callback.onUserStatsStored(0, SteamResult.OK);
	}

	public void dispose()
	{
	}
}
