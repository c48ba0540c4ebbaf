/*
 * Runs a map as a playable screen. The constructor loads the given SerializableMap into the shared
 * AssetContainer, and the first render call finishes setup through init before any frame is drawn.
 * init validates the map, builds the framebuffer and shader uniforms, loads objects, spawn paths
 * and waves, wires up input and centres the camera; initialized is set only when all of that
 * succeeds. Each later render advances waves and objects by elapsed time times game speed, then
 * draws into the area left of the right UI strip and below the top one.
 */
package com.ixrino.deadtd.Core.Net;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL30;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.ixrino.deadtd.Assets.AssetContainer;
import com.ixrino.deadtd.Core.Events.EventTypes;
import com.ixrino.deadtd.Core.Events.GameEventListener;
import com.ixrino.deadtd.Core.Game.PropertiesCollection;
import com.ixrino.deadtd.Core.Helpers.DebuggingTypes;
import com.ixrino.deadtd.Core.Helpers.LevelOutcome;
import com.ixrino.deadtd.Core.Map.SerializableMap;
import com.ixrino.deadtd.Core.Screens.AbstractScreen;
import com.ixrino.deadtd.Core.Screens.WorldController;
import com.ixrino.deadtd.Core.UserInterface.Actors.Dialogs.xPausedDialog;
import com.ixrino.deadtd.Core.UserInterface.Input.InputManager;
import com.ixrino.deadtd.Core.UserInterface.UIManagers.UiWorldController;
import com.ixrino.deadtd.MyGdxGame;

public class WorldControllerMulti extends AbstractScreen implements
		GameEventListener {
	/**
	 * Set in init only when the map's ambient colour is not pure white; render builds the light
	 * texture only when this and the Lighting setting are both true.
	 */
	boolean usingShader = false;
	/**
	 * Used once: after the first light texture is built, lightTextureSetup is cleared so it gets
	 * set up again on the next frame.
	 */
	boolean initFirstShading = false;
	/**
	 * Only loads map data here; framebuffer, shader, objects, paths and waves wait for init, which
	 * runs on the first render.
	 */
	public WorldControllerMulti(AssetContainer assets, SerializableMap map) {
		
		if (MyGdxGame.getSettings().DebugLogging) { MyGdxGame.Log("Loading map " + map.LevelPath); }
		this.Assets = assets;
		super.setViewportTopPercent(0.1f);
		super.setViewportRightPercent(0.15f);

		PausedMenu = new xPausedDialog();
		
		this.Assets.ResetRendering();
		this.Assets.setCurrentMap(map);

		// A map without properties gets an empty collection, so later code always finds a
		// PropertiesCollection object.
		if (map.Properties != null) {
			Assets.Properties = map.Properties;
		} else {
			Assets.Properties = new PropertiesCollection();
		}

		// Grid size comes from the row count and the length of row 0, so a map with no rows throws
		// ArrayIndexOutOfBoundsException here.
		Assets.SetTileManager(map.MapTiles.length, map.MapTiles[0].length, map.BaseTile, map.PathTile, map.MapTiles);
		
		if (this.UiManager != null) {
			this.UiManager.Dispose();
		}

        // Zoom is tile TotalWidth divided by camera viewport width; for example, 3200 / 1280 gives
        // 2.5.
        Assets.getRendering().setZoom(MyGdxGame.Screen.Assets.Tile.TotalWidth / MyGdxGame.Screen.Assets.getCam().viewportWidth);
	}

	 /**
	  * Any failure is logged and the player is sent back out, as from a single-player level;
	  * initialized stays false until the queued screen change happens.
	  */
	 void init() {
		// The UI is built here rather than in the constructor and is sized to the current window
		// before any input is wired to its stages.
		this.UiManager = new UiWorldController();
		this.UiManager.Resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());

		try {
			if (!Assets.CurrentMap.IsValid()) {
				throw new Exception("Map did not pass basic checks!");
			}
			Assets.ambientColor = Assets.CurrentMap.ShaderColor;
			Assets.ambientIntensity = Assets.CurrentMap.ShaderAlpha;
			// dst is 0 only for exact white (1,1,1), which leaves the shader off. A colour of
			// (0.5,0.5,1) is about 0.71 away, so the shader is turned on.
			if (Assets.ambientColor.dst(1, 1, 1) != 0) {
				usingShader = true;
			}
			// The framebuffer leaves out the right and top UI strips, matching the glViewport that
			// render sets each frame.
			Assets.FBO = new FrameBuffer(Pixmap.Format.RGBA8888,
					Gdx.graphics.getWidth() - this.getViewportRightSize(),
					Gdx.graphics.getHeight() - this.getViewportTopSize(), false);

			Assets.getAmbientShader().begin();
			// The light map sampler reads from texture unit 1.
			Assets.getAmbientShader().setUniformi("u_lightmap", 1);
			Assets.getAmbientShader().setUniformf(
					"ambientColor",
					Assets.ambientColor.x,
					Assets.ambientColor.y,
					Assets.ambientColor.z,
					Assets.ambientIntensity);
			Assets.getAmbientShader().setUniformf(
					"resolution",
					Gdx.graphics.getWidth()
							- this.getViewportRightSize(),
					Gdx.graphics.getHeight()
							- this.getViewportTopSize());
			Assets.getAmbientShader().end();
			// Cleared so the renderer rebuilds its light texture for the new framebuffer and
			// uniforms.
			Assets.getRendering().lightTextureSetup = false;
            Assets.Objects.Reset();
			// Objects are reset and loaded before spawn paths are built, and the paths are checked
			// before waves load; a failure at any step jumps to the catch.
			Assets.Objects.Initalize(Assets.CurrentMap.Objects_2);
			Assets.Pathing.initializeSpawnPaths();
			if (!Assets.Pathing.PathsAreValid()) {
				throw new Exception("Pathing is invalid!");
			}
			Assets.Waves.Reset(Assets.CurrentMap.waveInfo);
			Assets.Waves.Initialize(true);

			// Flying spawn paths are dropped when no wave has flying or attacker units.
			if (!Assets.Waves.ContainsFlyingUnits && !Assets.Waves.ContainsAttackerUnits ) {
				Assets.Pathing.spawnFlyingPaths.clear();
			}

			Input = new InputManager();
			Input.AddInputProcessor(UiManager.stageScreen, 0);
			Input.AddInputProcessor(UiManager.getStageMap(), 1);

            MyGdxGame.Events.Towers.RaiseEvent(EventTypes.Generic);

            MyGdxGame.Screen.Assets.LastLevelOutcome = LevelOutcome.None;
            // Centres the camera on the command center. A map without one throws here and ends up
            // in the catch, like the explicit checks above.
            MyGdxGame.Screen.Assets.getRendering().SetCameraPosition(Assets.Objects.CommandCenter.getBounds().Center.x, Assets.Objects.CommandCenter.getBounds().Center.y, 2);
            // Set last, so any exception leaves initialized false and the catch handles the exit.
            initialized = true;
		} catch (Exception ex) {
			MyGdxGame.Log(DebuggingTypes.UI, ex.getMessage());
			WorldController.quitWorldController();
		}
	}

	@Override
	public void resize(int width, int height) {
		super.resize(width, height);
		// A 0x0 size is treated as the window being hidden: the screen pauses instead of building
		// a zero-sized framebuffer.
		if (width == 0 && height == 0) {
			this.pause();
			return;
		}
		// A resize while paused only resumes; the framebuffer and shader resolution are kept from
		// the last full resize.
		if (ScreenPaused) {
			this.resume();
			return;
		}
		// The old framebuffer is disposed before it is replaced, so its GPU memory is released.
		if (Assets.FBO != null)
			Assets.FBO.dispose();
		Assets.FBO = new FrameBuffer(Pixmap.Format.RGBA8888,
				Gdx.graphics.getWidth() - this.getViewportRightSize(),
				Gdx.graphics.getHeight() - this.getViewportTopSize(), false);
		Assets.getAmbientShader().begin();
		Assets.getAmbientShader().setUniformf("resolution",
				width - this.getViewportRightSize(),
				height - this.getViewportTopSize());
		Assets.getAmbientShader().end();
		Assets.getRendering().lightTextureSetup = false;
		Assets.getCam().setToOrtho(false);
		Assets.getCam().update(true);
		Assets.TilemapRenderer.setView(Assets.getCam());
		if (UiManager != null) {
			UiManager.Resize(width, height);
		}
	}

	@Override
	public void render(float delta) {
		if (ScreenPaused)
			return;
		// The first render runs init and draws nothing that frame. If init fails, later frames
		// keep calling it until the queued screen change takes effect.
		if (!initialized) {
			init();
			return;
		}
		
		super.render(delta);
		Assets.updateTimeElapsed();
		if (!Paused) { 
			// Simulation time is elapsed time times speed and is skipped while Paused.
			// ScreenPaused, checked above, stops the whole frame instead.
			Assets.Waves.Update(Assets.CurrentTimeElapsed * this.getSpeed());
			Assets.getObjects().Update(Assets.CurrentTimeElapsed * this.getSpeed()); 
		}
		
		if (MyGdxGame.getSettings().Lighting && usingShader) {
			Assets.getRendering().setupLightTexture();
			if (!initFirstShading) { initFirstShading = true; Assets.getRendering().lightTextureSetup = false; }
		}		
		Gdx.gl.glClear(GL30.GL_COLOR_BUFFER_BIT);
		Gdx.gl.glViewport(0, 0, Gdx.graphics.getWidth()
				- this.getViewportRightSize(), Gdx.graphics.getHeight()
				- this.getViewportTopSize());
		// Paused freezes rendered animation by passing 0; otherwise, for example, delta 0.016 at
		// speed 2 renders 0.032.
		float scaledDelta = Paused ? 0 : delta;
		Assets.getRendering().Render(scaledDelta * this.getSpeed());
		// The UI gets the unscaled delta, so menus keep animating while the game is paused or sped
		// up.
		UiManager.DrawUI(delta);
	}

	@Override
	public void pause() {
		super.pause();
	}

	@Override
	public void resume() {
		super.resume();
	}

	@Override
	public void dispose() {
        // Tower event listeners are cleared before assets are released, so no tower events reach
        // this map's state afterwards.
        MyGdxGame.Events.Towers.clear();
        Assets.EditorTestingMap = false;
		if (Assets.FBO != null) {
			Assets.FBO.dispose();
			Assets.FBO = null;
		}
		// Unit, flying unit and tower assets are unloaded through the shared asset manager. The
		// hero is nulled after clearing, because it may be absent.
		Assets.Monsters.Clear(Assets.assetManager);
		Assets.MonstersFlying.Clear(Assets.assetManager);
		Assets.Towers.Clear(Assets.assetManager);
		if (Assets.Hero != null) {
			Assets.Hero.Clear(Assets.assetManager);
			Assets.Hero = null;
		}
		super.dispose();
	}

	@Override
	public ScreenType type() {
		return ScreenType.Game;
	}

    /**
     * Events delivered to this listener are ignored.
     */
    @Override
    public void Notify(EventTypes eventType, Object data) {

    }
}
