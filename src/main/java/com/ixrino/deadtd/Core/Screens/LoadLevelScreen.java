/*
 * Loads every asset group a level needs, then starts a WorldController for the given map. Both
 * constructors give the map a Properties collection if it has none. When no hero textures exist
 * yet, they also create the hero texture and sound containers for the currently selected hero.
 * render waits for the asset manager, then loads the font, UI and sound groups in one blocking
 * frame. It loads the monster, tower, effect, hero and environment groups across frames, then
 * polls the texture containers until all are updated. dispose releases the loading UI and clears
 * the UI container from the asset manager.
 */
package com.ixrino.deadtd.Core.Screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL30;
import com.ixrino.deadtd.Assets.AssetContainer;
import com.ixrino.deadtd.Assets.AssetType;
import com.ixrino.deadtd.Assets.AudioContainer;
import com.ixrino.deadtd.Assets.TextureContainer;
import com.ixrino.deadtd.Core.Game.PropertiesCollection;
import com.ixrino.deadtd.Core.Map.SerializableMap;
import com.ixrino.deadtd.Core.Map.XmlMap;
import com.ixrino.deadtd.Core.Player.Heroes.HeroType;
import com.ixrino.deadtd.Core.UserInterface.UIManagers.UiLoading;
import com.ixrino.deadtd.ExternalData;
import com.ixrino.deadtd.MyGdxGame;

public class LoadLevelScreen extends AbstractScreen {
    private SerializableMap nextMap;
    private boolean Tutorial = false;
    private boolean finished = false;
    private boolean loadedAtlases = false;

    public LoadLevelScreen(AssetContainer Parent,SerializableMap map) {
        super(Parent);

        nextMap = map;
        // A missing Properties collection is replaced with an empty one, so the map handed to
        // WorldController always carries one.
        if(nextMap.Properties == null)
        {
            nextMap.Properties = new PropertiesCollection();
        }

        // Hero containers are created only when the AssetContainer has none yet. With
        // HeroType.None both stay null, and render skips the hero steps.
        if(Parent.Hero == null)
        {

            if(MyGdxGame.Stats.CurrentSelectedHero != HeroType.None) {

                switch (MyGdxGame.Stats.CurrentSelectedHero) {
                    case None:
                        break;
                    case Soldier:
                        Parent.Hero = new TextureContainer(AssetType.Hero_Soldier);
                        Parent.SoundsHero = new AudioContainer("Soldier");
                        break;
                    case Engineer:
                        Parent.Hero = new TextureContainer(AssetType.Hero_Engineer);
                        Parent.SoundsHero = new AudioContainer("Engineer");
                        break;
                    case Scientist:
                        Parent.Hero = new TextureContainer(AssetType.Hero_Scientist);
                        Parent.SoundsHero = new AudioContainer("Scientist");
                        break;
                }

            }

        }
    }

    public LoadLevelScreen(AssetContainer Parent,String mapfile) {
        super(Parent);

        // The file name is used as given, with no ".xml" appended, unlike LoadEditorScreen.
        nextMap = new XmlMap(mapfile).getSerializableMap();
        if(nextMap.Properties == null)
        {
            nextMap.Properties = new PropertiesCollection();
        }

        if(Parent.Hero == null) {

            if(MyGdxGame.Stats.CurrentSelectedHero != HeroType.None) {

                switch (MyGdxGame.Stats.CurrentSelectedHero) {
                    case None:
                        break;
                    case Soldier:
                        Parent.Hero = new TextureContainer(AssetType.Hero_Soldier);
                        Parent.SoundsHero = new AudioContainer("Soldier");
                        break;
                    case Engineer:
                        Parent.Hero = new TextureContainer(AssetType.Hero_Engineer);
                        Parent.SoundsHero = new AudioContainer("Engineer");
                        break;
                    case Scientist:
                        Parent.Hero = new TextureContainer(AssetType.Hero_Scientist);
                        Parent.SoundsHero = new AudioContainer("Scientist");
                        break;
                }

            }


        }
    }

    @Override
    public void show() {
        super.show();
        // Clear OpenGL
        Gdx.gl.glClear(GL30.GL_COLOR_BUFFER_BIT);
    }

    @Override
    public void resize(int width, int height) {
        super.resize(width, height);
        // The camera is reset to the new size, and the batch projection is then taken from the
        // camera on MyGdxGame.Screen.Assets.
        Assets.getCam().setToOrtho(false, width, height);
        Assets.getBatch().setProjectionMatrix(MyGdxGame.Screen.Assets.getCam().combined);
        // UiManager may be null here if render has not yet created the loading UI.
        if (UiManager != null) UiManager.Resize(width, height);
    }

    @Override
    public void render(float delta) {

        // Clear OpenGL
        Gdx.gl.glClear(GL30.GL_COLOR_BUFFER_BIT);

        // Each frame only redraws the loading UI until the manager's queue is empty.
        if (!Assets.assetManager.update()) {
            if (UiManager != null) UiManager.DrawUI(delta);
            return;
        }

        // Unlike the editor loader, the first group blocks inside one frame, spinning on update
        // until every Load passes.
        if (!loadedAtlases) {
            // retry the whole chain, pumping the asset manager until each pass succeeds
            while (!Assets.Fonts.Load(Assets.assetManager)
                    || !Assets.SharedUI.Load(Assets.assetManager)
                    || !Assets.UI.Load(Assets.assetManager)
                    || !Assets.SoundsUI.Load(Assets.assetManager)
                    || !Assets.SoundsTowers.Load(Assets.assetManager)
                    || !Assets.SoundsUnits.Load(Assets.assetManager)
                    || (Assets.SoundsHero!= null && !Assets.SoundsHero.Load(Assets.assetManager))
                    || !Assets.SoundsGame.Load(Assets.assetManager)) {
                // Busy-waits inside this frame until the asset manager is idle, then the outer
                // condition re-runs every Load from Fonts. SoundsHero is skipped when no hero was
                // chosen.
                while (!Assets.assetManager.update()) { }
            }

            // The loading UI with a random tip is created only once the first group has passed.
            if (!(UiManager instanceof UiLoading)) UiManager = new UiLoading(ExternalData.getRandomTip());
            UiManager.DrawUI(delta);

            // A false here returns and lets the next frame retry. Because loadedAtlases is still
            // false, that frame re-enters this block and runs the first chain again before
            // retrying this group.
            if (!Assets.Monsters.Load(Assets.assetManager)
                    || !Assets.MonstersFlying.Load(Assets.assetManager)
                    || !Assets.Towers.Load(Assets.assetManager)
                    || !Assets.Effects.Load(Assets.assetManager)
                    || (Assets.Hero!= null && !Assets.Hero.Load(Assets.assetManager))
                    || !Assets.Environment.Load(Assets.assetManager)) {
                // The loading UI is redrawn each frame while this group loads.
                UiManager.DrawUI(delta);
                return;
            }

            loadedAtlases = true;
        }

        // Short-circuit order means each container is updated only after all the ones before it
        // return true. A null Hero counts as done.
        if (Assets.Towers.update() && Assets.Effects.update() && Assets.SharedUI.update() && Assets.Monsters.update() && Assets.MonstersFlying.update() && Assets.Environment.update()
            && (Assets.Hero==null || Assets.Hero.update())) {
            finished = true;
        }

        if (finished) {
            // Tutorial keeps its initial false in this class, so WorldController always receives
            // false for it from here.
            MyGdxGame.Game.NextScreenAction = () -> {
                MyGdxGame.Game.setScreen(new WorldController(nextMap, Tutorial, Assets));
            };
        }

        // UiManager is non-null here because getting past the atlas block requires loadedAtlases,
        // which is set only after the loading UI was created.
        UiManager.DrawUI(delta);
    }

    @Override
    public void dispose() {
        if (UiManager != null) UiManager.Dispose();
        Assets.ResetRendering();

        // Only the UI container is cleared here; the game asset containers loaded by this screen
        // are left loaded.
        Assets.UI.Clear(Assets.assetManager);

    }

    @Override
    public ScreenType type() {
        return ScreenType.LoadLevel;
    }

}
