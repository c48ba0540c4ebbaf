// Stand-in for the Steam API (steamworks4j), which needs a running Steam client.
// Achievements are held in memory for the life of the process. As in steamworks4j, callbacks
// would only be delivered by SteamAPI.runCallbacks(), which the game never calls, so none fire.
package com.codedisaster.steamworks;

import java.util.HashMap;
import java.util.Map;

public class SteamUserStats
{
	private static final Map<String, Boolean> achievements = new HashMap<String, Boolean>();

	public SteamUserStats(SteamUserStatsCallback callback)
	{
	}

	public boolean requestCurrentStats()
	{
		return true;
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

	/**
	 * Saves nothing; steamworks4j sends the stats to Steam.
	 */
	public boolean storeStats()
	{
		return true;
	}

	public void dispose()
	{
	}
}
