// Stand-in for the Steam API (steamworks4j), which needs a running Steam client.
package com.codedisaster.steamworks;

public class SteamFriends
{
	public enum PersonaChange
	{
	}

	public SteamFriends(SteamFriendsCallback callback)
	{
	}

	public String getPersonaName()
	{
		return SteamAPI.personaName;
	}
}
