// Stand-in for the Steam API (steamworks4j), which needs a running Steam client.
// The client counts as running when the system properties steam.standin.accountId and
// steam.standin.name are both set.
package com.codedisaster.steamworks;

public class SteamAPI
{
	static long accountId;
	static String personaName;
	private static boolean running = false;

	/**
	 * Loads nothing; steamworks4j loads its native libraries here.
	 */
	public static void loadLibraries() throws SteamException
	{
	}

	public static boolean init() throws SteamException
	{
		String id = System.getProperty("steam.standin.accountId");
		String name = System.getProperty("steam.standin.name");
		if (id == null || name == null)
			return false;

		try
		{
			accountId = Long.parseLong(id);
		}
		catch (NumberFormatException e)
		{
			throw new SteamException("steam.standin.accountId is not a number: " + id);
		}
		personaName = name;
		running = true;
		return true;
	}

	public static boolean isSteamRunning()
	{
		return running;
	}
}
