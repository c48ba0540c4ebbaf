/*
 * Runs the map editor on the shared asset container. With no map, or a map without tiles, the
 * constructors build a blank 20×20 map, its UiEditor and its input at once and mark the screen
 * initialized. With a map that has tiles, the constructor only sets tiles and map, and render's
 * first frame calls init to load the XML map, set up the ambient shader and frame buffer, and
 * build the UI and input. Each later frame runs one queued render action and stops, or else
 * advances waves and objects, applies any colour passed to setNewShaderColor, renders the map and
 * draws the UI.
 */
package com.ixrino.deadtd.Core.Screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.math.Vector3;
import com.ixrino.deadtd.Assets.AssetContainer;
import com.ixrino.deadtd.Core.Events.EventTypes;
import com.ixrino.deadtd.Core.Helpers.DebuggingTypes;
import com.ixrino.deadtd.Core.Map.XmlMap;
import com.ixrino.deadtd.Core.UserInterface.Input.InputManager;
import com.ixrino.deadtd.Core.UserInterface.UIManagers.UiEditor;
import com.ixrino.deadtd.MyGdxGame;

public class WorldEditor extends AbstractScreen {

    /**
     * newShaderColor and newShaderAlpha hold a pending colour; null means nothing waits, and
     * render clears it after applying.
     */
    private boolean usingShader = false;
    private Vector3 newShaderColor;
    private Float newShaderAlpha;
    
	public WorldEditor(AssetContainer container){
		MyGdxGame.Log(DebuggingTypes.None,"New Instance of World Editor");
		
		Assets = container;
		setViewportRightPercent(.15f);
		// The top strip is 4.8% here, against 10% for a playable level; the right strip is the
		// same 15%.
		setViewportTopPercent(.048f);
		
		Assets.ResetRendering();

		Assets.SetTileManager(20, 20, "Ground_Grass2", "PathRedBrick");
		Assets.Tile.InitializeTileLayer();
		if (UiManager != null)
			UiManager.Dispose();
		UiManager = new UiEditor();
		Assets.setCurrentXmlMap(new XmlMap());
		
		Input = new InputManager();
		Input.AddInputProcessor(UiManager.stageScreen, 0);
		Input.AddInputProcessor(UiManager.getStageInterface(), 1);
		Input.AddInputProcessor(UiManager.stageMap, 2); // map stage last; its scroll zooms the map

		// A fixed position, unlike resize and init, which centre on the map size.
		Assets.getRendering().SetCameraPosition(640, 640, 10);
		
		initialized = true;
	}
	
	public WorldEditor(AssetContainer container, XmlMap map, String name)
	{
		Assets = container;
		MyGdxGame.Log(DebuggingTypes.None,"New Instance of World Editor " + name);
		// A null map or one without tiles falls back to the same blank 20×20 setup as the
		// single-argument constructor.
		if(map == null  || map.MapTiles == null)
		{
			setViewportRightPercent(.15f);
			setViewportTopPercent(.048f);
			Assets.ResetRendering();
			
			Assets.SetTileManager(20, 20, "Ground_Grass2", "PathRedBrick");
			Assets.Tile.InitializeTileLayer();
			if (UiManager != null)
				UiManager.Dispose();
			UiManager = new UiEditor();
			Assets.setCurrentXmlMap(new XmlMap());
			
			Input = new InputManager();
			Input.AddInputProcessor(UiManager.stageScreen, 0);
			Input.AddInputProcessor(UiManager.getStageInterface(), 1);
			Input.AddInputProcessor(UiManager.stageMap, 2);
			Assets.getRendering().SetCameraPosition(640, 640, 10);

			initialized = true;
		}
		else
		{
			setViewportRightPercent(.15f);
			setViewportTopPercent(.048f);
			Assets.ResetRendering();
			
			// This branch leaves initialized false and creates no UI or input, so init builds them
			// on the first render.
			Assets.SetTileManager(map.MapTiles.length, map.MapTiles[0].length, map.BaseTile, map.PathTile, map.MapTiles);
			
			Assets.setCurrentXmlMap(map);
			
			if (UiManager != null)
				UiManager.Dispose();
		}
	}
	
	public void setNewShaderColor(Vector3 color, float alpha)
	{
		// The colour is copied, and clearing lightTextureSetup marks the light texture for
		// rebuilding; render applies the colour on its next frame.
		newShaderColor = new Vector3(color.x, color.y, color.z);
		newShaderAlpha = alpha;
		Assets.getRendering().lightTextureSetup = false;
	}
	
	public void setNewShaderColor(Color color)
	{
		// RGB becomes the vector and the colour's alpha becomes the intensity.
		setNewShaderColor(new Vector3(color.r, color.g, color.b), color.a);
	}
	
	@Override
	public void resize(int width, int height)
	{
		super.resize(width, height);
		
		if(width == 0 && height == 0)
		{
			// Calls the base pause directly, since this class's own pause is empty.
			super.pause();
			return; //minimized
		}
		
        if(ScreenPaused)
        {
        	super.resume();
        	return;
        }
		
        if (Assets.FBO != null)
        	Assets.FBO.dispose();
        Assets.FBO = new FrameBuffer(Pixmap.Format.RGBA8888, Gdx.graphics.getWidth() - getViewportRightSize(), Gdx.graphics.getHeight() - getViewportTopSize(), false);
			Assets.getAmbientShader().begin();
			Assets.getAmbientShader().setUniformf("resolution", width - getViewportRightSize(), height - getViewportTopSize());
			Assets.getAmbientShader().end();
			Assets.getRendering().lightTextureSetup = false;
		
	        Assets.getCam().setToOrtho(false);
	        Assets.getCam().update(true);
	        if(Assets.TilemapRenderer != null)
	        	Assets.TilemapRenderer.setView(Assets.getCam());
        
		if(UiManager != null)
			UiManager.Resize(width, height);
		
		// The camera is re-centred on the map after every resize.
		Assets.getRendering().SetCameraPosition(Assets.MapWidth /(float)2, Assets.MapHeight / (float)2, 10);
	}

	private void init()
	{
		// The UI title falls back to the level path when the map has no title.
		UiManager = new UiEditor((Assets.CurrentXmlMap.Title != null ? Assets.CurrentXmlMap.Title : Assets.CurrentXmlMap.LevelPath));
		UiManager.Resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		
		// The map is loaded before its shader colour and intensity are read.
		Assets.CurrentXmlMap.LoadMap();
		Assets.ambientColor = Assets.CurrentXmlMap.ShaderColor;
		Assets.ambientIntensity = Assets.CurrentXmlMap.ShaderIntensity;
		
		// As in the level screen, only a non-white colour enables shading here; intensity is not
		// considered.
		usingShader = !(Assets.ambientColor.dst(1f, 1f, 1f) == 0);

		Assets.FBO = new FrameBuffer(Pixmap.Format.RGBA8888, Gdx.graphics.getWidth() - getViewportRightSize(), Gdx.graphics.getHeight() - getViewportTopSize(), false);
		Assets.getAmbientShader().begin();
		Assets.getAmbientShader().setUniformi("u_lightmap", 1);
		Assets.getAmbientShader().setUniformf("ambientColor", Assets.ambientColor.x, Assets.ambientColor.y, Assets.ambientColor.z, Assets.ambientIntensity);
		Assets.getAmbientShader().setUniformf("resolution", Gdx.graphics.getWidth() - getViewportRightSize(), Gdx.graphics.getHeight() - getViewportTopSize());
		Assets.getAmbientShader().end();
		Assets.getRendering().lightTextureSetup = false;
		
		
		Input = new InputManager();
		Input.AddInputProcessor(UiManager.stageScreen, 0);
		Input.AddInputProcessor(UiManager.getStageInterface(), 1);
		Input.AddInputProcessor(UiManager.stageMap, 2);

		MyGdxGame.Events.Towers.RaiseEvent(EventTypes.Generic);

		// Re-Center Camera and prevents it from going past edges of the map
		Assets.getRendering().VerifyCameraPosition();
		Assets.getRendering().SetCameraPosition(Assets.MapWidth / (float)2, Assets.MapHeight / (float)2, 10);

		Gdx.gl.glClearColor(0.05f, 0.05f, 0.05f, 0.05f);
		initialized = true;
	}

	@Override
	public void render(float delta)
	{
        if(ScreenPaused)
        	return;

		if (!initialized)
		{
			init();
			return;
		}
		
		// screenInitialized is called on every frame until the UI reports itself initialised.
		if(!UiManager.screenInitCheck())
			UiManager.screenInitialized();
		
		// Run one queued render action per frame
		if(!getRenderActions().isEmpty())
		{
			// Returning here skips asset updates, map rendering and UI drawing for this frame, so
			// a queue of N actions takes N frames.
			getRenderActions().remove(0).run();
			return;
		}
		
		// Process Assets
		if(!Paused) // pauses the map (no moving monsters/towers) without pausing the UI
		{
			// Elapsed time is refreshed only while unpaused.
			Assets.updateTimeElapsed();
			Assets.Waves.Update(Assets.CurrentTimeElapsed * getSpeed());
			Assets.Objects.Update(Assets.CurrentTimeElapsed * getSpeed());
		}
		
		if(newShaderColor != null)
		{
			// Here the alpha counts as well: white with alpha 0.5 keeps shading on, while white
			// with alpha 1 turns it off and removes the shader from the batch and the sprite
			// cache.
			usingShader = newShaderColor.dst(1f, 1f, 1f) != 0 || newShaderAlpha != 1f;

			if (Assets.FBO != null)
				Assets.FBO.dispose();
			Assets.FBO = new FrameBuffer(Pixmap.Format.RGBA8888, Gdx.graphics.getWidth() - getViewportRightSize(), Gdx.graphics.getHeight() - getViewportTopSize(), false);
			Assets.getAmbientShader().begin();
			Assets.getAmbientShader().setUniformi("u_lightmap", 1);
			Assets.getAmbientShader().setUniformf("ambientColor", newShaderColor.x, newShaderColor.y, newShaderColor.z, newShaderAlpha);
			Assets.getAmbientShader().setUniformf("resolution", Gdx.graphics.getWidth() - getViewportRightSize(), Gdx.graphics.getHeight() - getViewportTopSize());
			Assets.getAmbientShader().end();
			newShaderColor = null;
			
			if(!usingShader)
			{
				Assets.getBatch().setShader(null);
				Assets.TilemapRenderer.getSpriteCache().setShader(null);
			}
		}
		
		// Custom map filter color
		if (MyGdxGame.getSettings().Lighting && usingShader)
			Assets.getRendering().setupLightTexture();
		
		// Process render
		if(!IgnoreRendering){
			// IgnoreRendering skips the map only; the UI is still drawn below.
			Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		    Gdx.gl.glViewport(0, 0, Gdx.graphics.getWidth() - getViewportRightSize(), Gdx.graphics.getHeight() - getViewportTopSize());
			// Unlike the level screen, the render delta is not scaled by game speed.
			Assets.getRendering().Render(delta);
		}
		
		UiManager.DrawUI(delta);

	}

	@Override
	public void dispose()
	{
		// The base class is disposed before the frame buffer is released and nulled.
		super.dispose();
		
		if (Assets.FBO != null)
		{
			Assets.FBO.dispose();
			Assets.FBO = null;
		}
	}

	@Override
	public AbstractScreen.ScreenType type() {
		return ScreenType.Editor;
	}
	
	@Override
	public void show() {
	}
	
	@Override
	public void hide() {
		
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}
}
