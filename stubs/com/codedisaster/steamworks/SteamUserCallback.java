// Stand-in for the Steam API (steamworks4j), which needs a running Steam client.
package com.codedisaster.steamworks;

public interface SteamUserCallback
{
	void onEncryptedAppTicket(SteamResult result);

	void onMicroTxnAuthorization(int appID, long orderID, boolean authorized);

	void onValidateAuthTicket(SteamID steamID, SteamAuth.AuthSessionResponse authSessionResponse, SteamID ownerSteamID);
}
