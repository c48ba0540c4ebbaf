// Stand-in for the Steam API (steamworks4j), which needs a running Steam client.
package com.codedisaster.steamworks;

public class SteamID
{
	private final long handle;

	SteamID(long handle)
	{
		this.handle = handle;
	}

	public static long getNativeHandle(SteamID steamID)
	{
		return steamID.handle;
	}
}
