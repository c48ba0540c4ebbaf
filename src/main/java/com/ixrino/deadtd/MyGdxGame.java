/*
 * Boots the game and keeps its process-wide state in static fields: player info, stats, settings,
 * events, layout properties and the current screen. create() sizes the layout from the display
 * height, runs Init, blocks until the core asset groups are loaded, resolves the account, then
 * opens a LoadUIScreen aimed at LevelSelection. Screens are built by reflection from a ScreenType
 * through getScreenClass and getScreen, and setScreen remembers the previous screen's type.
 * Achievements live in a name-to-flag map that is seeded locally, refreshed from Steam or Play
 * services, and written back through setAchievement. Once an account ID is known, it is posted to
 * the map server on a background thread that sets UserIDInitialized.
 */
package com.ixrino.deadtd;

import com.badlogic.gdx.Application.ApplicationType;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.reflect.ClassReflection;
import com.badlogic.gdx.utils.reflect.ReflectionException;
import com.codedisaster.steamworks.SteamAPI;
import com.codedisaster.steamworks.SteamAuth.AuthSessionResponse;
import com.codedisaster.steamworks.SteamException;
import com.codedisaster.steamworks.SteamFriends;
import com.codedisaster.steamworks.SteamFriends.PersonaChange;
import com.codedisaster.steamworks.SteamFriendsCallback;
import com.codedisaster.steamworks.SteamID;
import com.codedisaster.steamworks.SteamLeaderboardEntriesHandle;
import com.codedisaster.steamworks.SteamLeaderboardHandle;
import com.codedisaster.steamworks.SteamResult;
import com.codedisaster.steamworks.SteamUser;
import com.codedisaster.steamworks.SteamUserCallback;
import com.codedisaster.steamworks.SteamUserStats;
import com.codedisaster.steamworks.SteamUserStatsCallback;
import com.ixrino.deadtd.Assets.AssetContainer;
import com.ixrino.deadtd.Core.Events.EventManager;
import com.ixrino.deadtd.Core.Helpers.DebuggingTypes;
import com.ixrino.deadtd.Core.Helpers.RectLocationTypes;
import com.ixrino.deadtd.Core.Map.XmlMap;
import com.ixrino.deadtd.Core.Player.GameStats;
import com.ixrino.deadtd.Core.Player.PlayerInfo;
import com.ixrino.deadtd.Core.Player.Settings;
import com.ixrino.deadtd.Core.Screens.AbstractScreen;
import com.ixrino.deadtd.Core.Screens.AbstractScreen.ScreenType;
import com.ixrino.deadtd.Core.Screens.LevelSelection;
import com.ixrino.deadtd.Core.Screens.LoadEditorScreen;
import com.ixrino.deadtd.Core.Screens.LoadUIScreen;
import com.ixrino.deadtd.Core.Screens.WorldController;
import com.ixrino.deadtd.Core.Screens.WorldEditor;
import com.ixrino.deadtd.Core.UserInterface.Actors.Dialogs.SettingsDialog;
import com.ixrino.deadtd.Core.UserInterface.Actors.Dialogs.xWindow;
import com.ixrino.deadtd.Core.UserInterface.UILayoutProperties;
import com.ixrino.deadtd.GoogleServices.PlayServices;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MyGdxGame extends Game {
	/**
	 * Assigned by Init to the running instance so static code can reach instance methods such as
	 * setScreen.
	 */
	public static MyGdxGame Game;

	public static UILayoutProperties LayoutProperties = new UILayoutProperties(); // this is set to the defaults in code, and updated when the display mode changes
	public static PlayerInfo Player;
	public static GameStats Stats;
	public static EventManager Events;
	/**
	 * Only setScreen(AbstractScreen) updates this; the inherited screen field is changed by either
	 * setScreen overload.
	 */
	public static AbstractScreen Screen;
	/**
	 * Starts as None and takes the outgoing screen's type on each AbstractScreen switch.
	 */
	public static ScreenType LastScreenType = ScreenType.None;
	private static Settings _settings; 
	
	public final boolean TRIAL_VERSION = true;
	
	public static final int WaveManagerPerformanceMilliseconds = 100;
	public static final float Version = 1.056f;
	public static boolean OptimizePerformance = false;
	public static boolean IsFullScreen = false;
	
	/**
	 * Holds the constructor's deployToGooglePlay argument unchanged.
	 */
	public final boolean DEVELOPER;
	/**
	 * render() disposes the current screen, runs this action and clears it at the start of the
	 * next frame, so a screen change asked for mid-frame happens between frames.
	 */
	public Runnable NextScreenAction = null;
	
	public static PlayServices PLAYSERVICES;
	public static boolean PlayService_ReviewedApp = false;
	/**
	 * Keys are seeded by populateAchievements; a value of true marks the achievement as earned.
	 */
	public static HashMap<String, Boolean> Achievements = new HashMap<String, Boolean>();
	
	/**
	 * An empty value means the account is not resolved yet, so GetAccountID tries again on its
	 * next call.
	 */
	String accountID = "";
	private boolean UserIDInitialized = false;
	

	public MyGdxGame(boolean deployToGooglePlay, PlayServices apiClient) {
		super();
		PLAYSERVICES = apiClient;
		DEVELOPER = deployToGooglePlay;
		screen = null;
		
		
	}

    ///////////////////////
    ///// COOL HELPERS ////
    ///////////////////////
	public static void Log(DebuggingTypes type, String message) {
		// Messages of type None always print; any other type prints only when settings exist,
		// DebugLogging is on and DebugTypes contains the type, so before settings are assigned
		// only None messages appear.
		if (type == DebuggingTypes.None || (MyGdxGame.getSettings() != null && MyGdxGame.getSettings().DebugLogging && MyGdxGame.getSettings().DebugTypes.contains(type)))
			System.out.println(message);
	}
	public static void Log(String message) {
		System.out.println(message);
	}
	/**
	 * Map server URLs: with the system property deadtd.mapserver set (e.g. http://localhost:8123),
	 * its value replaces the URL's "https://host"; without it the URL is returned unchanged.
	 */
	public static String serverURL(String url) {
		String server = System.getProperty("deadtd.mapserver");
		return server == null ? url : server + url.substring(url.indexOf('/', "https://".length()));
	}
	
	public static Settings getSettings() {
		return _settings;
	}
	public static void setSettings(Settings value) {
		_settings = value;
	}
	
	public xWindow getSettingsDialog() {
		return new SettingsDialog();
	}
	
	public static void setFullScreen(boolean fullScreen) {
		// A request for the current mode does nothing; off desktop IsFullScreen stays unchanged,
		// so a later call tries again.
		if (IsFullScreen != fullScreen) {
			
			if (Gdx.app.getType() == ApplicationType.Desktop) {
				IsFullScreen = fullScreen;
				if (fullScreen) {
					Gdx.graphics.setFullscreenMode(Gdx.graphics.getDisplayMode());
					Gdx.graphics.setVSync(true);
					
				} else {
					// The window is sized to the full display resolution rather than a smaller
					// default.
					Gdx.graphics.setWindowedMode(Gdx.graphics.getDisplayMode().width, Gdx.graphics.getDisplayMode().height);
				}
				
				// The layout is rebuilt from the display height and the active screen is resized
				// so it picks up the new layout.
				LayoutProperties = new UILayoutProperties(Gdx.graphics.getDisplayMode().height);
				
				if (Screen != null) {
					Screen.resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
				}
			}
		}
	}
	
	public static void Init(MyGdxGame reference) {
		Game = reference;
		Player = new PlayerInfo();

		// A null result is treated as no saved stats; a default set is written at once so the next
		// start can read it.
		Stats = GameStats.Read();
		
		if (Stats == null) {
			Stats = new GameStats();
			Stats.Write();
		}
		
		// External XML data, map names and level groups load before the EventManager and Settings
		// are created.
		com.ixrino.deadtd.ExternalData.LoadXMLData();
		com.ixrino.deadtd.ExternalData.ReadMapNames();
		com.ixrino.deadtd.ExternalData.LoadLevelGroups();
		Events = new EventManager();
		_settings = new Settings();
		
		// Outside Android the review flag counts as already done.
		if (Gdx.app.getType() != ApplicationType.Android) 
				PlayService_ReviewedApp = true;
		
		// getSettings here returns the Settings created just above.
		if (getSettings().FullScreen)
			MyGdxGame.setFullScreen(true);
	}
	
	/**
	 * Rewrites only levels whose file name, with the folder and ".xml" removed, is all digits:
	 * "Levels/12.xml" gives "12" and is rewritten, "Levels/test.xml" is skipped. An empty
	 * remainder never clears isNumber, so it also counts as a number.
	 */
	public static void RecreateSerializedMaps() {
		List<String>levelPaths = new ArrayList<String>();
		for(final FileHandle entry: Gdx.files.internal("Levels/").list()) 
		{
			if (entry.name().contains(".xml")) {
				levelPaths.add(entry.path());
			}
		}
		
		for (String levelPath : levelPaths) {
			char[] chars = levelPath.replace("Levels/", "").replace(".xml", "").toCharArray();
			boolean isNumber = true;
			for(char c : chars)
			{
			    if(!Character.isDigit(Character.valueOf(c)))
			    {
			         isNumber = false;
			         break;
			    }
			}
			
			if (isNumber) {
				XmlMap map = new XmlMap(levelPath);
				map.WriteMap();
			}
		}
	}
	
	@Override
	public void create () {
		Gdx.graphics.setVSync(true);
        int height = Gdx.graphics.getDisplayMode().height;
		LayoutProperties = new UILayoutProperties(height);
		Init(this);
		setSettings(new Settings());
		
		// Achievement keys must exist before GetAccountID, because the Steam path only reads the
		// achieved state of keys already in the map.
		populateAchievements();
		
		// Set up loading manager and block until all essential asset groups (fonts, UI, towers, monsters...) are loaded
    	AssetContainer assets = new AssetContainer();
    	// The loop ends only when all nine Load calls return true in one pass; the && chain stops
    	// at the first false, and the inner loop then pumps assetManager.update until it reports
    	// that everything queued is finished.
    	while (true) {
    		if (assets.Fonts.Load(assets.assetManager) && assets.SharedUI.Load(assets.assetManager) && assets.UI.Load(assets.assetManager) && 
    				assets.Towers.Load(assets.assetManager) && assets.Environment.Load(assets.assetManager) && assets.Effects.Load(assets.assetManager) && 
    				assets.Monsters.Load(assets.assetManager) && assets.MonstersFlying.Load(assets.assetManager) && assets.SoundsUI.Load(assets.assetManager) )
    			break;
    		
    		while (!assets.assetManager.update()) {
    		}
    	}
        
        // Desktop resolves the account at startup; Android only copies achieved flags from Play
        // services, and only when a client was passed in.
        if (Gdx.app.getType() == ApplicationType.Desktop) {
        	GetAccountID();
        } else if (Gdx.app.getType() == ApplicationType.Android) {
        	if (PLAYSERVICES != null) {
        		PLAYSERVICES.populateAchievements(Achievements);
        	}
        }

        setScreen(new LoadUIScreen(assets, LevelSelection.class, null));
	}
	
	/**
	 * Listener objects handed to the Steam wrapper constructors below; the empty bodies ignore
	 * those events.
	 */
	static SteamUserCallback userCallback = new SteamUserCallback() {
		@Override
		public void onEncryptedAppTicket(final SteamResult result) {
		}

		@Override
		public void onMicroTxnAuthorization(final int appID, final long orderID, final boolean authorized) {
		}

		@Override
		public void onValidateAuthTicket(final SteamID steamID, final AuthSessionResponse authSessionResponse, final SteamID ownerSteamID) {
		}
	};
	
	static SteamUserStatsCallback statsCallback = new SteamUserStatsCallback() {
		@Override
		public void onUserStatsReceived(long gameId, SteamID steamIDUser, SteamResult result) {
			// Of the stats events, only this one is acted on, and only by logging.
			MyGdxGame.Log(DebuggingTypes.None, "Steam User Stats Received");
		}

		@Override
		public void onUserStatsStored(long gameId, SteamResult result) {
		}

		@Override
		public void onUserAchievementStored(long gameId, boolean isGroupAchievement, String achievementName, int curProgress, int maxProgress) {
		}

		@Override
		public void onLeaderboardFindResult(SteamLeaderboardHandle leaderboard, boolean found) {
		}

		@Override
		public void onLeaderboardScoresDownloaded(SteamLeaderboardHandle leaderboard, SteamLeaderboardEntriesHandle entries, int numEntries) {
		}

		@Override
		public void onLeaderboardScoreUploaded(boolean success, SteamLeaderboardHandle leaderboard, int score, boolean scoreChanged, int globalRankNew, int globalRankPrevious) {
		}

		@Override
		public void onGlobalStatsReceived(long gameId, SteamResult result) {
		}

		@Override
		public void onUserStatsUnloaded(SteamID steamIDUser) {
		}
	};
	
	static SteamFriendsCallback friendsCallBack = new SteamFriendsCallback() {
		@Override
		public void onPersonaStateChange(SteamID steamID, PersonaChange personaChange) {
		}

		@Override
		public void onGameOverlayActivated(boolean active) {
		}

		@Override
		public void onGameLobbyJoinRequested(SteamID steamIDLobby, SteamID steamIDFriend) {
		}

		@Override
		public void onAvatarImageLoaded(SteamID steamID, int image, int width, int height) {
		}

		@Override
		public void onFriendRichPresenceUpdate(SteamID steamID, int appID) {
		}

		@Override
		public void onGameRichPresenceJoinRequested(SteamID steamID, String connect) {
		}

		@Override
		public void onGameServerChangeRequested(String server, String password) {
		}

		@Override
		public void onSetPersonaNameResponse(boolean success, boolean localSuccess, SteamResult result) {
		}
	};
	
	/**
	 * Seeds 17 keys, the same names as the 17 Achievement constants, all marked as not achieved.
	 */
	static void populateAchievements() {
		// Populate our hash map with all achievement ids, initially not achieved.
		Achievements.put("ACH_FIRST_LEVEL", false);
		Achievements.put("ACH_HERO_SOLDIER", false);
		Achievements.put("ACH_HERO_ENGINEER", false);
		Achievements.put("ACH_HERO_SCIENTIST", false);
		Achievements.put("ACH_LEVEL_FIVE", false);
		Achievements.put("ACH_LEVEL_SIX", false);
		Achievements.put("ACH_LEVEL_SEVEN", false);
		Achievements.put("ACH_LEVEL_TWELVE", false);
		Achievements.put("ACH_FIRST_HARDMODE", false);
		Achievements.put("ACH_LAST_HARDMODE", false);
		Achievements.put("ACH_ENDLESS", false);
		Achievements.put("ACH_FULL_LIFE", false);
		Achievements.put("ACH_GOING_FAST", false);
		Achievements.put("ACH_CRITICAL_CONDITION", false);
		Achievements.put("ACH_SAVE_FUTURE", false);
		Achievements.put("ACH_TRIPLE_POWER", false);
		Achievements.put("ACH_TEN_TOWERS", false);
	 }
	
	public enum Achievement {
		ACH_FIRST_LEVEL,
		ACH_HERO_SOLDIER,
		ACH_HERO_ENGINEER,
		ACH_HERO_SCIENTIST,
		ACH_LEVEL_FIVE,
		ACH_LEVEL_SIX,
		ACH_LEVEL_SEVEN,
		ACH_LEVEL_TWELVE,
		ACH_FIRST_HARDMODE,
		ACH_LAST_HARDMODE,
		ACH_ENDLESS,
		ACH_FULL_LIFE,
		ACH_GOING_FAST,
		ACH_CRITICAL_CONDITION,
		ACH_SAVE_FUTURE,
		ACH_TRIPLE_POWER,
		ACH_TEN_TOWERS
	}
	
	/**
	 * On desktop this returns silently when Steam is not running, stores stats only when setting
	 * the achievement succeeds and disposes the wrapper either way; on Android it forwards to Play
	 * services when a client exists; other platforms do nothing.
	 */
	public static void setAchievement(String achievement) {
		if (Gdx.app.getType() == ApplicationType.Desktop){
			if (!SteamAPI.isSteamRunning()) {
				return;
			}
			SteamUserStats userStats = new SteamUserStats(statsCallback);
		
			// request the current stats before changing an achievement
			userStats.requestCurrentStats();

			if (!userStats.setAchievement(achievement)) {
				MyGdxGame.Log(DebuggingTypes.None, "Failed to set achievement for steam!");
			} else {
				userStats.storeStats();
			}
		
			userStats.dispose();
		} else if (Gdx.app.getType() == ApplicationType.Android) {
			if (PLAYSERVICES == null)
				return;

			PLAYSERVICES.setAchievement(achievement);
		}
	}

    ///////////////////////
    ///// END HELPERS /////
    ///////////////////////


	public String GetAccountID() {
		// Lookups run only while the ID is empty, so a failed attempt is retried on the next call
		// and a found ID is reused.
		if (accountID.isEmpty()) {
			if (PLAYSERVICES != null) {
				// A Play services client takes priority over Steam whenever one was passed to the
				// constructor.
				accountID = PLAYSERVICES.GetAccountID();
			} else {
				try {
					// loadLibraries and init can throw SteamException; it is logged and accountID
					// stays empty.
					SteamAPI.loadLibraries();
					if (SteamAPI.init() == true) {
						SteamUser steamUser = new SteamUser(userCallback);
						// The account ID is the decimal string of the Steam ID's native handle.
						Long nativeHandle = SteamID.getNativeHandle(steamUser.getSteamID());
						accountID = String.valueOf(nativeHandle);


						steamUser.dispose();
						
						// The Steam persona name fills the nickname only when the player has none
						// yet, and the player is saved right away.
						if (Player.UserNickname.isEmpty()) {
							SteamFriends friends = new SteamFriends(friendsCallBack);
							Player.UserNickname = friends.getPersonaName();
							Player.Write();
						}
						
						SteamUserStats userStats = new SteamUserStats(statsCallback);	
		
						userStats.requestCurrentStats();
		
						// load the achieved state of every achievement in our map
						for (String key : Achievements.keySet()) {
							// The second argument is the default used when the state can't be
							// read, so such achievements stay false.
							boolean achieved = userStats.isAchieved(key, false);
							Achievements.put(key, achieved);
						}
						
						userStats.dispose();
					}
				} catch (SteamException e) {
					Log(DebuggingTypes.None, e.getMessage());
				}
			}
			
			// The server call runs off the calling thread so startup does not wait on the network;
			// only a call that finishes without an IOException sets UserIDInitialized.
			if (!accountID.isEmpty()) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							MyGdxGame.this.initOnlineData(accountID);
							UserIDInitialized = true;
						} catch (IOException e) {
							e.printStackTrace();
							UserIDInitialized = false;
						}
					}
				}).start();
			}
		}
		
		return accountID;
	}
	
	public boolean isUserValid() {
		// When the account is known but not yet registered, another background attempt starts; its
		// result is not awaited, so this call still returns false and a later call may return
		// true.
		if (!GetAccountID().isEmpty() && !UserIDInitialized){
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						MyGdxGame.this.initOnlineData(accountID);
						UserIDInitialized = true;
					} catch (IOException e) {
						e.printStackTrace();
						UserIDInitialized = false;
					}
				}
			}).start();
		}
		
		if (UserIDInitialized && !GetAccountID().isEmpty()) {
			return true;
		} else {
			// The popup needs MyGdxGame.Screen to be set, and its message names the platform's
			// account service.
			if (Gdx.app.getType() == ApplicationType.Desktop) 
				MyGdxGame.Screen.UiManager.getPopup().show("You need to be logged into Steam to access custom map content!", null, RectLocationTypes.Center);
			else if (Gdx.app.getType() == ApplicationType.Android) 
				MyGdxGame.Screen.UiManager.getPopup().show("You need to be logged into Google Play to access custom map content!", null, RectLocationTypes.Center);
			else 
				MyGdxGame.Screen.UiManager.getPopup().show("You need a valid account to access custom map content!", null, RectLocationTypes.Center);
			
			return false;
		}
	}
	
	/**
	 * Builds the form body "user=<id>" with URL encoding, so ID "123" sends "user=123" with a
	 * Content-Length of 8, POSTs it, and echoes the response to standard output character by
	 * character; connection or HTTP failures reach the caller as IOException.
	 */
	void initOnlineData(String userID) throws IOException{
		URL url = new URL(serverURL("https://towergame.example/Init.php"));
		Map<String,Object> params = new LinkedHashMap<String,Object>();
		params.put("user", userID);
		StringBuilder postData = new StringBuilder();
		for (Map.Entry<String,Object> param : params.entrySet()) {
		if (postData.length() != 0) postData.append('&');
		postData.append(URLEncoder.encode(param.getKey(), "UTF-8"));
		postData.append('=');
		postData.append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
		}
		byte[] postDataBytes = postData.toString().getBytes("UTF-8");

		HttpURLConnection conn = (HttpURLConnection)url.openConnection();
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		conn.setRequestProperty("Content-Length", String.valueOf(postDataBytes.length));
		conn.setDoOutput(true);
		conn.getOutputStream().write(postDataBytes);

		Reader in = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));

		for (int c; (c = in.read()) >= 0;)
		System.out.print((char)c);	
	}
	
	@Override
	public void setScreen(Screen screen) {
		super.setScreen(screen);
	}
	
	// helper method for screens, remembers the type of the previous screen
	public void setScreen(AbstractScreen screen) {
		 // The outgoing screen's type is saved before the static Screen is replaced.
		 if (Screen != null) {
			 LastScreenType = Screen.type();
		 }
		 
		 Screen = screen;
		 super.setScreen(screen);
	}
		
	public AbstractScreen getScreen(ScreenType type) {
		return getScreen(getScreenClass(type));
	}
	
	public AbstractScreen getScreen(ScreenType type, AssetContainer assets)
	{
		return getScreen(getScreenClass(type), assets, null);
	}
	
	public AbstractScreen getScreen(ScreenType type, AssetContainer assets, Object... args)
	{
		return getScreen(getScreenClass(type), assets, args);
	}
	
	/**
	 * Uses the screen's no-argument constructor and returns null if reflection fails.
	 */
	public AbstractScreen getScreen(Class screen){
		try {
			return (AbstractScreen) ClassReflection.getConstructor(screen).newInstance();
		} catch (ReflectionException e) {
			e.printStackTrace();
		}

		return null;
	}
	
	public AbstractScreen getScreen(Class screen, AssetContainer assets, Object... args)
	{
		// With neither assets nor args, the screen is built with its no-argument constructor.
		if (assets == null && args == null)
			return getScreen(screen);
		else {
			// One slot for assets when given plus one for each arg: assets with args {map, 3}
			// gives three slots, AssetContainer first, then each arg's runtime class. The
			// constructor is looked up by exactly these classes, so a boxed arg such as Integer
			// must match a constructor parameter of that same class.
			Class[] argClasses = new Class[(assets != null ? 1 : 0) + (args == null ? 0 : args.length)];
			Object[] argValues = new Object[(assets != null ? 1 : 0) + (args == null ? 0 : args.length)];
			
			int i = 0;
			if (assets != null) {
				argClasses[0] = AssetContainer.class;
				argValues[0] = assets;
				++i;
			}
			
			if (args != null) {
				for (int a = 0; a < args.length; ++a) {
					argClasses[a + i] = args[a].getClass();
					argValues[a + i] = args[a];
				}
			}

			try {
				return (AbstractScreen)ClassReflection.getConstructor(screen, argClasses).newInstance(argValues);
			} catch (ReflectionException e) {
				e.printStackTrace();
				// On failure a LevelSelection built with its no-argument constructor is returned
				// instead.
				return getScreen(ScreenType.LevelSelection);
			}
		}
	}
	
	/**
	 * Game and Resume both map to WorldController; MainMenu, LevelSelection and any unlisted type
	 * map to LevelSelection.
	 */
	public Class getScreenClass(ScreenType type){
		switch(type){
			case LoadUI: 
				return LoadUIScreen.class;
			case Game:
			case Resume:
				return WorldController.class;
			case MainMenu:
			case LevelSelection:
				return LevelSelection.class;
			case Editor:
				return WorldEditor.class;
			case LoadEditor:
				return LoadEditorScreen.class;
			default:
				return LevelSelection.class;
		}
	}
	
	@Override
	public void render () {
		// The current screen is disposed before the action runs, and the action is cleared so it
		// runs only once.
		if (NextScreenAction != null) {
			this.screen.dispose();
			NextScreenAction.run();
			NextScreenAction = null;
		}
		
		super.render();
	}
	
	@Override
	public void pause () {
		super.pause();
		if (screen != null) screen.pause();
	}
	
	@Override
	public void resume () {
		super.resume();
		if (screen != null) screen.resume();
	}
	
	@Override
	public void dispose () {
		// When the current screen has assets with a server connection, it is disconnected before
		// the base class disposes.
		if (Screen != null && Screen.Assets !=null && Screen.Assets.Server != null) {
			Screen.Assets.Server.disconnect();
		}
		
		super.dispose();
	}
}
