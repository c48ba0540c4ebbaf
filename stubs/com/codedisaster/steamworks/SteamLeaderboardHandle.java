// Stand-in for the Steam API (steamworks4j), which needs a running Steam client.
package com.codedisaster.steamworks;

public class SteamLeaderboardHandle
{
}
