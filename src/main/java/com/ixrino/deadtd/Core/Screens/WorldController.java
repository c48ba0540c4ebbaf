/*
 * Runs a playable level on the shared asset container. The constructor binds the map's tiles,
 * properties and zoom, and leaves the rest to init. On the first unpaused frame, render calls init
 * and returns; init builds the UI, checks the map and pathing, and sets up the ambient shader,
 * frame buffer, objects, waves and input. Each later frame advances waves and objects by elapsed
 * time times game speed (unless Paused), refreshes lighting, renders the map into the area left of
 * the right strip and below the top strip, then draws the UI. The static quit and restart helpers
 * only queue a closure on NextScreenAction; they do not switch screens themselves.
 */
package com.ixrino.deadtd.Core.Screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.ixrino.deadtd.Assets.AssetContainer;
import com.ixrino.deadtd.Core.Events.EventTypes;
import com.ixrino.deadtd.Core.Events.GameEventListener;
import com.ixrino.deadtd.Core.Game.PropertiesCollection;
import com.ixrino.deadtd.Core.Helpers.DebuggingTypes;
import com.ixrino.deadtd.Core.Helpers.LevelOutcome;
import com.ixrino.deadtd.Core.Helpers.RectLocationTypes;
import com.ixrino.deadtd.Core.Map.SerializableMap;
import com.ixrino.deadtd.Core.Map.XmlMap;
import com.ixrino.deadtd.Core.UserInterface.Actors.Dialogs.xPausedDialog;
import com.ixrino.deadtd.Core.UserInterface.Input.InputManager;
import com.ixrino.deadtd.Core.UserInterface.UIManagers.UiWorldController;
import com.ixrino.deadtd.ExternalData;
import com.ixrino.deadtd.MyGdxGame;

public class WorldController extends AbstractScreen implements GameEventListener {

	/**
	 * Sets nothing, not even Assets, which render, resize and dispose all dereference, so a caller
	 * of this constructor must assign it before the screen is used.
	 */
	protected WorldController(AssetContainer container) {
		
	}
	
	public WorldController(SerializableMap map, boolean testing, AssetContainer container)
	{
		if(MyGdxGame.getSettings().DebugLogging)
			MyGdxGame.Log(DebuggingTypes.None,"Loading map " + map.LevelPath);
		
		Assets = container;
		// Reserves the top 10% and right 15% of the window for UI; getViewportTopSize and
		// getViewportRightSize later shrink the frame buffer and GL viewport by these strips.
		setViewportTopPercent(.1f);
		setViewportRightPercent(.15f);

		PausedMenu = new xPausedDialog();
        
        Assets.ResetRendering();
		
		Assets.setCurrentMap(map);
		
		if (map.Properties != null)
			Assets.Properties = map.Properties;
		else
			Assets.Properties = new PropertiesCollection(); //reset on new maps/restarting
		
		// Rows come from MapTiles.length and columns from the first row's length, so the map must
		// have at least one row here, before init's IsValid check runs.
		Assets.SetTileManager(map.MapTiles.length, map.MapTiles[0].length, map.BaseTile, map.PathTile, map.MapTiles);

		if (UiManager != null)
			UiManager.Dispose();
		
		// Zoom is total tile width over camera viewport width, e.g. 1280 over 640 gives 2.
		Assets.getRendering().setZoom(MyGdxGame.Screen.Assets.Tile.TotalWidth / MyGdxGame.Screen.Assets.getCam().viewportWidth);
	}
	
	public WorldController(SerializableMap map, AssetContainer container)
	{
		this(map, false, container);
	}

	/**
	 * initialized is set only as the last step, so an exception leaves it false and render would
	 * call init again on a later frame after the quit has been queued.
	 */
	void init()
	{
		// Initialize UI first so LevelLoading screen/progress bar is displayed
		UiManager = new UiWorldController();
		UiManager.Resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());

		try
		{
			if(!Assets.CurrentMap.IsValid())
				throw new Exception("Map did not pass basic checks!");
			
			Assets.ambientColor = Assets.CurrentMap.ShaderColor;
			Assets.ambientIntensity = Assets.CurrentMap.ShaderAlpha;
			
			// Only a non-white ambient colour turns shading on; intensity is ignored, so (1,1,1)
			// with intensity 0.5 leaves usingShader false.
			if(Assets.ambientColor.dst(1f, 1f, 1f) != 0)
				usingShader = true;
			
			Assets.FBO = new FrameBuffer(Pixmap.Format.RGBA8888, Gdx.graphics.getWidth() - getViewportRightSize(), Gdx.graphics.getHeight() - getViewportTopSize(), false);
			Assets.getAmbientShader().begin();
			// The lightmap sampler reads texture unit 1, and resolution matches the frame buffer
			// size just created.
			Assets.getAmbientShader().setUniformi("u_lightmap", 1);
			Assets.getAmbientShader().setUniformf("ambientColor", Assets.ambientColor.x, Assets.ambientColor.y, Assets.ambientColor.z, Assets.ambientIntensity);
			Assets.getAmbientShader().setUniformf("resolution", Gdx.graphics.getWidth() - getViewportRightSize(), Gdx.graphics.getHeight() - getViewportTopSize());
			Assets.getAmbientShader().end();
			// Clearing this flag makes the renderer rebuild its light texture with the new buffer
			// and uniforms.
			Assets.getRendering().lightTextureSetup = false;
	
			Assets.Objects.Reset();
			Assets.Objects.Initalize(Assets.CurrentMap.Objects_2);
			
			Assets.Pathing.initializeSpawnPaths();

			if(!Assets.Pathing.PathsAreValid())
				throw new Exception("Pathing is invalid!");
			
			Assets.Waves.Reset(Assets.CurrentMap.waveInfo);
			Assets.Waves.Initialize(true);
			// Flying spawn paths are kept only when the waves hold flying or attacker units.
			if(!Assets.Waves.ContainsFlyingUnits && !Assets.Waves.ContainsAttackerUnits)
				Assets.Pathing.spawnFlyingPaths.clear();

			// Warnings show only when the wave counter is 1 after initialisation.
			if(Assets.Waves.waveCounter == 1)
			{
				if(Assets.Waves.ContainsFlyingUnits)
				{
					String warning = ExternalData.LocaleEntries.get("LevelWarningFly").Description;
					// Stealth plus attackers picks FlyStealthAttack, stealth alone picks
					// FlyStealth, and anything else, including attackers without stealth, shows
					// the plain fly warning.
					String warningText = (Assets.Waves.ContainsStealthUnits) ? (Assets.Waves.ContainsAttackerUnits) ? ExternalData.LocaleEntries.get("LevelWarningFlyStealthAttack").Description : ExternalData.LocaleEntries.get("LevelWarningFlyStealth").Description : warning;
					UiManager.getPopup().show(warningText, null, RectLocationTypes.BottomCenter);
				}
				else if (Assets.Waves.ContainsStealthUnits) //no flying, but there are stealth units
				{
					String warning = ExternalData.LocaleEntries.get("LevelWarningStealth").Description;
					String warningText = (Assets.Waves.ContainsAttackerUnits) ? ExternalData.LocaleEntries.get("LevelWarningStealthAttack").Description : warning;
					UiManager.getPopup().show(warningText, null, RectLocationTypes.BottomCenter);
				}
				else if (Assets.Waves.ContainsAttackerUnits)
				{
					String warning = ExternalData.LocaleEntries.get("LevelWarningAttack").Description;
					UiManager.getPopup().show(warning, null, RectLocationTypes.BottomCenter);
				}
			}
			
			Input = new InputManager();
			// The screen stage gets slot 0 and the map stage slot 1.
			Input.AddInputProcessor(UiManager.stageScreen, 0);
			Input.AddInputProcessor(UiManager.getStageMap(), 1);
	
			MyGdxGame.Events.Towers.RaiseEvent(EventTypes.Generic);
	
			// Re-Center Camera
			MyGdxGame.Screen.Assets.LastLevelOutcome = LevelOutcome.None; // reset level outcome to support restart/test functions
			// Centres on half the map size, e.g. a 1280×960 map puts the camera at (640, 480).
			MyGdxGame.Screen.Assets.getRendering().SetCameraPosition(MyGdxGame.Screen.Assets.MapWidth /(float)2, MyGdxGame.Screen.Assets.MapHeight / (float)2, 10);
	
			Gdx.gl.glClearColor(0.05f, 0.05f, 0.05f, 0.05f);
			initialized = true;
		}
		catch(Exception e)
		{
			// Any failed check or setup error is logged and routed to the same quit path the
			// player uses.
			MyGdxGame.Log(DebuggingTypes.UI, e.getMessage());
			quitWorldController();
		}
	}

	@Override
	public ScreenType type(){
		return ScreenType.Game;
	}
	
	@Override
	public void show() {
	}
	
	@Override
	public void hide() {
		
		
	}
	
	@Override
	public void resize(int width, int height)
	{
		super.resize(width, height);
		
		// A 0×0 size means the window was minimised, so it pauses and skips rebuilding the frame
		// buffer.
		if(width == 0 && height == 0)
		{
			pause();
			return; //minimized
		}
		
        // While paused, the screen is resumed and the frame buffer is not rebuilt on this call.
        if(ScreenPaused)
        {
        	super.resume();
        	return;
        }
		
        if (Assets.FBO != null)
        	Assets.FBO.dispose();
        // The buffer is sized from Gdx.graphics, but the resolution uniform below uses the width
        // and height passed in.
        Assets.FBO = new FrameBuffer(Pixmap.Format.RGBA8888, Gdx.graphics.getWidth() - getViewportRightSize(), Gdx.graphics.getHeight() - getViewportTopSize(), false);
			Assets.getAmbientShader().begin();
			Assets.getAmbientShader().setUniformf("resolution", width - getViewportRightSize(), height - getViewportTopSize());
			Assets.getAmbientShader().end();
			Assets.getRendering().lightTextureSetup = false;
			
	        Assets.getCam().setToOrtho(false);
	        Assets.getCam().update(true);
	        Assets.TilemapRenderer.setView(Assets.getCam());
        
		if(UiManager != null) // can be null before init has run
			UiManager.Resize(width, height);
	}

	/**
	 * usingShader is set in init from the map colour; initFirstShading lets the first shaded frame
	 * force one more light-texture rebuild.
	 */
	boolean usingShader = false;
	boolean initFirstShading = false;
	@Override
	public void render(float delta)
	{
        // ScreenPaused skips everything, including the UI.
        if(ScreenPaused)
        	return;

		if (!initialized)
		{
			init();
			return;
		}
		
		super.render(delta);

		// Process Assets
		Assets.updateTimeElapsed();
		
		if(!Paused)
		{
			Assets.Waves.Update(Assets.CurrentTimeElapsed * getSpeed());
			Assets.getObjects().Update(Assets.CurrentTimeElapsed * getSpeed());
		}			
		
		// Custom map filter color
		if (MyGdxGame.getSettings().Lighting && usingShader)
		{
			Assets.getRendering().setupLightTexture();
			// Clearing lightTextureSetup after the first setup makes the next frame build it again
			// so the tilemap is shaded too.
			if (!initFirstShading)
			{
				initFirstShading = true;
				//redo so the shader is on for the tilemap as well.
				Assets.getRendering().lightTextureSetup = false;
			}
		}
		
		// Process render.
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
	    Gdx.gl.glViewport(0, 0, Gdx.graphics.getWidth() - getViewportRightSize(), Gdx.graphics.getHeight() - getViewportTopSize());
	    
	    // When Paused, the map renders with zero delta while the UI still gets the real delta.
	    float renderDelta = (Paused.booleanValue()) ? 0f : delta; //effectively pause all rendering except ui
        Assets.getRendering().Render(renderDelta * getSpeed());
        
		UiManager.DrawUI(delta);
		
	}
	
	@Override
	public void pause()
	{
		super.pause();
	    
	    // The pause menu opens only if it is not already visible, developer mode is off and the UI
	    // exists.
	    if(!PausedMenu.isVisible() && !MyGdxGame.Game.DEVELOPER && UiManager != null)
	        PausedMenu.show(UiManager.stageScreen);
	}
	
	@Override
	public void resume()
	{
		super.resume();
	}
	
	@Override
	public void dispose()
	{
		// Tower listeners and the editor-testing flag are reset before releasing GPU and unit
		// assets, and the base class is disposed last.
		MyGdxGame.Events.Towers.clear();
		Assets.EditorTestingMap = false;

		if (Assets.FBO != null) // may not have been created yet
		{
			Assets.FBO.dispose();
			Assets.FBO = null;
		}

		Assets.Monsters.Clear(Assets.assetManager);
		Assets.MonstersFlying.Clear(Assets.assetManager);
		Assets.Towers.Clear(Assets.assetManager);
		if(Assets.Hero != null)
		{
			Assets.Hero.Clear(Assets.assetManager);
			Assets.Hero = null;
		}
		
		super.dispose();
	}
	
	/**
	 * In editor testing, the queued action reloads <level name>.xml into the editor; otherwise it
	 * goes to level selection. The closures read the current map when they run, not when they are
	 * queued.
	 */
	public static void quitWorldController(){
		
		if(MyGdxGame.Screen.Assets.EditorTestingMap){
			MyGdxGame.Game.NextScreenAction = ()-> {
				String levelName = MyGdxGame.Screen.Assets.CurrentMap.getLevelName();
				XmlMap map = new XmlMap(levelName + ".xml");
				MyGdxGame.Game.setScreen(MyGdxGame.Game.getScreen(ScreenType.LoadEditor, MyGdxGame.Screen.Assets, map, levelName));
			};
		}
		else
		{
			MyGdxGame.Game.NextScreenAction = ()-> MyGdxGame.Game.setScreen(
	    			new LoadUIScreen(MyGdxGame.Screen.Assets, ScreenType.LevelSelection)
	    		);
		}
	}

	/**
	 * Does nothing when no map is loaded; otherwise it queues a reload from the current map's
	 * level path.
	 */
	public static void restartWorldController(){
		if(MyGdxGame.Screen.Assets.CurrentMap != null){
			MyGdxGame.Game.NextScreenAction = ()
					-> MyGdxGame.Game.setScreen(new LoadLevelScreen(MyGdxGame.Screen.Assets, MyGdxGame.Screen.Assets.CurrentMap.getLevelPath()));
		}
	}
	
	@Override
	public void Notify(EventTypes eventType, Object data) {}
}
