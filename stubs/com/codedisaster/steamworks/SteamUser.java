// Stand-in for the Steam API (steamworks4j), which needs a running Steam client.
package com.codedisaster.steamworks;

public class SteamUser
{
	public SteamUser(SteamUserCallback callback)
	{
	}

	public SteamID getSteamID()
	{
		return new SteamID(SteamAPI.accountId);
	}

	public void dispose()
	{
	}
}
