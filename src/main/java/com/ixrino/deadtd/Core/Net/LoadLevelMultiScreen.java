/*
 * Loading screen for a multiplayer level. The constructor reads the named map into serializable
 * form and queues the selected hero's textures and sounds. render then loads assets in two stages.
 * Fonts, UI and sounds are loaded while blocking inside a single frame. Monsters, towers, effects,
 * hero and environment textures are loaded across frames while the loading UI is drawn. Once every
 * atlas reports ready, the switch to WorldControllerMulti is handed to the game's
 * NextScreenAction.
 */
package com.ixrino.deadtd.Core.Net;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.ixrino.deadtd.Assets.AssetContainer;
import com.ixrino.deadtd.Assets.AssetType;
import com.ixrino.deadtd.Assets.AudioContainer;
import com.ixrino.deadtd.Assets.TextureContainer;
import com.ixrino.deadtd.Core.Game.PropertiesCollection;
import com.ixrino.deadtd.Core.Map.SerializableMap;
import com.ixrino.deadtd.Core.Map.XmlMap;
import com.ixrino.deadtd.Core.Player.Heroes.HeroType;
import com.ixrino.deadtd.Core.Screens.AbstractScreen;
import com.ixrino.deadtd.Core.UserInterface.UIManagers.UiLoading;
import com.ixrino.deadtd.ExternalData;
import com.ixrino.deadtd.MyGdxGame;

public class LoadLevelMultiScreen extends AbstractScreen {
	boolean finished = false;
	boolean loadedAtlases = false;
	/**
	 * Handed to WorldControllerMulti; its Properties is never null, since a map without properties
	 * gets a fresh PropertiesCollection.
	 */
	SerializableMap nextMap;

	public LoadLevelMultiScreen(AssetContainer assets, String mapName) {
		super(assets);

		XmlMap xmlMap = new XmlMap(mapName);
		nextMap = xmlMap.getSerializableMap();
		if (nextMap.Properties == null)
			nextMap.Properties = new PropertiesCollection();

		// With HeroType.None, or a hero already loaded, Hero stays as it is; a null Hero or
		// SoundsHero is skipped by the load and update checks in render.
		if (assets.Hero == null && MyGdxGame.Stats.CurrentSelectedHero != HeroType.None) {
			//These are getting loaded here so that we can check if they are already in memory and not load it again.
			switch (MyGdxGame.Stats.CurrentSelectedHero) {
				case Soldier:
					assets.Hero = new TextureContainer(AssetType.Hero_Soldier);
					assets.SoundsHero = new AudioContainer("Soldier");
					break;
				case Engineer:
					assets.Hero = new TextureContainer(AssetType.Hero_Engineer);
					assets.SoundsHero = new AudioContainer("Engineer");
					break;
				case Scientist:
					assets.Hero = new TextureContainer(AssetType.Hero_Scientist);
					assets.SoundsHero = new AudioContainer("Scientist");
					break;
			}
		}
	}

	@Override
	public void show() {
		super.show();
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
	}

	@Override
	public void resize(int width, int height) {
		super.resize(width, height);
		// The camera is reset to the new window size, and the batch then takes its combined
		// projection.
		Assets.getCam().setToOrtho(false, width, height);
		Assets.getBatch().setProjectionMatrix(MyGdxGame.Screen.Assets.getCam().combined);

		if (UiManager != null)
			UiManager.Resize(width, height);
	}

	@Override
	public void render(float delta) {
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		// Nothing more than redrawing the loading UI happens until queued assets finish, so each
		// stage below starts from an idle asset manager.
		if (!Assets.assetManager.update()) {
			if (UiManager != null)
				UiManager.DrawUI(delta);
			return;
		}

		// The inner loop drains the asset manager and retries every Load until none returns false.
		// This stalls the frame until fonts, UI and all sound sets are in.
		if (!loadedAtlases) {
			while (!Assets.Fonts.Load(Assets.assetManager) || !Assets.SharedUI.Load(Assets.assetManager)
					|| !Assets.UI.Load(Assets.assetManager) || !Assets.SoundsUI.Load(Assets.assetManager)
					|| !Assets.SoundsTowers.Load(Assets.assetManager) || !Assets.SoundsUnits.Load(Assets.assetManager)
					|| (Assets.SoundsHero != null && !Assets.SoundsHero.Load(Assets.assetManager))
					|| !Assets.SoundsGame.Load(Assets.assetManager)) {
				while (!Assets.assetManager.update()) ;
			}

			// The loading UI is created only once and keeps the same tip on later frames.
			if (!(UiManager instanceof UiLoading))
				UiManager = new UiLoading(ExternalData.getRandomTip());
			UiManager.DrawUI(delta);

			// Unlike the first stage, this one does not spin; the update check at the top of the
			// next frame drains the queue.
			if (!Assets.Monsters.Load(Assets.assetManager) || !Assets.MonstersFlying.Load(Assets.assetManager)
					|| !Assets.Towers.Load(Assets.assetManager) || !Assets.Effects.Load(Assets.assetManager)
					|| (Assets.Hero != null && !Assets.Hero.Load(Assets.assetManager))
					|| !Assets.Environment.Load(Assets.assetManager)) {
				// This stage is the longer one, so the loading UI is redrawn each frame while it waits.
				UiManager.DrawUI(delta);
				return;
			}

			loadedAtlases = true;
		}

		// Each container's update must succeed; the chain stops at the first one that returns
		// false, and a null Hero counts as ready.
		if(Assets.Towers.update() && Assets.Effects.update() && Assets.SharedUI.update() && Assets.Monsters.update() &&
			Assets.MonstersFlying.update() && Assets.Environment.update() && (Assets.Hero == null || Assets.Hero.update())){
			finished = true;
		}

		// The screen change is deferred to NextScreenAction rather than made here, and it is
		// reassigned on every frame after finished is set.
		if (finished)
			MyGdxGame.Game.NextScreenAction= () -> {
				MyGdxGame.Game.setScreen(new WorldControllerMulti(Assets,nextMap));
			};

		UiManager.DrawUI(delta);
	}

	@Override
	public void dispose() {
		if (UiManager != null)
			UiManager.Dispose();
		Assets.ResetRendering();
		// Only the UI container is cleared; the level textures and sounds stay loaded for the next
		// screen.
		Assets.UI.Clear(Assets.assetManager);
	}

	@Override
	public ScreenType type() {
		return ScreenType.LoadLevel;
	}
}
