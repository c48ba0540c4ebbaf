// Stand-in for the Steam API (steamworks4j), which needs a running Steam client.
package com.codedisaster.steamworks;

public interface SteamFriendsCallback
{
	void onPersonaStateChange(SteamID steamID, SteamFriends.PersonaChange personaChange);

	void onGameOverlayActivated(boolean active);

	void onGameLobbyJoinRequested(SteamID steamIDLobby, SteamID steamIDFriend);

	void onAvatarImageLoaded(SteamID steamID, int image, int width, int height);

	void onFriendRichPresenceUpdate(SteamID steamID, int appID);

	void onGameRichPresenceJoinRequested(SteamID steamID, String connect);

	void onGameServerChangeRequested(String server, String password);

	void onSetPersonaNameResponse(boolean success, boolean localSuccess, SteamResult result);
}
