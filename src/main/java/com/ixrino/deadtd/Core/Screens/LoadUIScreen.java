/*
 * Creates the asset container if needed, loads the menu-side asset groups, then picks the next
 * screen either from a screen class with arguments or from a ScreenType. render creates the
 * AssetContainer on first use when none exists. It loads fonts, UI, towers and UI sounds in one
 * blocking frame, then environment and effects across frames. Finally it polls the SharedUI and UI
 * containers inside an offscreen framebuffer. Once both are ready, a class passed to the
 * constructor takes priority; otherwise setNextScreen turns the ScreenType into an action on
 * MyGdxGame.Game.NextScreenAction.
 */
package com.ixrino.deadtd.Core.Screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL30;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.ixrino.deadtd.Assets.AssetContainer;
import com.ixrino.deadtd.Core.Map.SerializableMap;
import com.ixrino.deadtd.Core.Map.XmlMap;
import com.ixrino.deadtd.Core.UserInterface.UIManagers.UiLoading;
import com.ixrino.deadtd.ExternalData;
import com.ixrino.deadtd.MyGdxGame;

public class LoadUIScreen extends AbstractScreen {
    /**
     * Base path of the default level; ".xml" is appended where it is used, giving
     * "Levels/Test.xml".
     */
    private String loadLevelString = "Levels/Test";
    private String loadEditorLevelString = "Levels/Test";
    private FrameBuffer m_fbo = null;
    private boolean loadedAtlases = false;
    private ScreenType nextScreenType;
    /**
     * When set, this class wins over nextScreenType and is passed to getScreen together with
     * Assets and parameters.
     */
    private Class nextscreen;
    private Object[] parameters;

    public LoadUIScreen() {
        super();
        m_fbo = new FrameBuffer(Pixmap.Format.RGBA8888, Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), false);
        nextScreenType = ScreenType.LevelSelection;
    }

    public LoadUIScreen(AssetContainer Parent)
    {
        super(Parent);
        m_fbo = new FrameBuffer(Pixmap.Format.RGBA8888, Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), false);
        nextScreenType = ScreenType.LevelSelection;
    }

    /**
     * nextScreenType stays null here; render reads it only when nextscreen is null.
     */
    public LoadUIScreen(Class nextlevel,Object... parameters)
    {
        super();
        nextscreen = nextlevel;
        this.parameters = parameters;
        m_fbo = new FrameBuffer(Pixmap.Format.RGBA8888, Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), false);
    }

    public LoadUIScreen(ScreenType ntype) {
        this();
        nextScreenType = ntype;
    }

    public LoadUIScreen(AssetContainer Parent,ScreenType ntype) {
        this(Parent);
        m_fbo = new FrameBuffer(Pixmap.Format.RGBA8888, Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), false);
        nextScreenType = ntype;
    }

    public LoadUIScreen(AssetContainer Parent,Class nextlevel,Object... parameters)
    {
        this(Parent);
        nextscreen = nextlevel;
        this.parameters = parameters;
        m_fbo = new FrameBuffer(Pixmap.Format.RGBA8888, Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), false);
    }

    private void setupUI() {
        UiManager = new UiLoading(ExternalData.getRandomTip());
    }

    @Override
    public void render(float delta) {

        if (ScreenPaused) return;

        // Clear OpenGL
        Gdx.gl.glClear(GL30.GL_COLOR_BUFFER_BIT);

        // A missing container is created on the first rendered frame, with blending enabled on its
        // batch, before any asset work.
        if(Assets== null)
        {
            Assets = new AssetContainer();
            Assets.getBatch().enableBlending();
        }


        if (!Assets.assetManager.update()) {
            if (UiManager != null) UiManager.DrawUI(delta);
            return;
        }

        // Same blocking pattern as LoadLevelScreen: the manager is pumped until idle, and the
        // chain re-runs until all five Load calls pass in one pass.
        if (!loadedAtlases) {
            // retry the whole chain, pumping the asset manager until each pass succeeds
            while (!Assets.Fonts.Load(Assets.assetManager)
                    || !Assets.SharedUI.Load(Assets.assetManager)
                    || !Assets.UI.Load(Assets.assetManager)
                    || !Assets.Towers.Load(Assets.assetManager)
                    || !Assets.SoundsUI.Load(Assets.assetManager)) {
                while (!Assets.assetManager.update()) { }
            }

            // setupUI runs only when UiManager is not already a UiLoading, which includes when it
            // is null.
            if (!(UiManager instanceof UiLoading)) setupUI();
            UiManager.DrawUI(delta);

            // Environment and Effects load across frames; a false draws the UI and returns, and
            // the next frame re-enters this block.
            if (!Assets.Environment.Load(Assets.assetManager)
                    || !Assets.Effects.Load(Assets.assetManager)) {
                UiManager.DrawUI(delta);
                return;
            }

            loadedAtlases = true;
        }

        m_fbo.begin();
        // UI.update(true) is called only once SharedUI.update(true) returns true, and both run
        // with m_fbo bound, so any drawing lands offscreen.
        boolean ready = Assets.SharedUI.update(true) && Assets.UI.update(true);
        m_fbo.end();

        if (ready) {
            if(nextscreen != null)
            {
               // The class, the assets and the stored parameters are handed to getScreen inside
               // the deferred action.
               MyGdxGame.Game.NextScreenAction = () -> MyGdxGame.Game.setScreen(MyGdxGame.Game.getScreen(nextscreen, Assets,parameters));
            }
            else {
                setNextScreen(nextScreenType);
            }
        }

        UiManager.DrawUI(delta);
    }

    private void setNextScreen(ScreenType ntype)
    {
        switch (ntype) {
            case None:
                break;
            case LevelSelection:
                MyGdxGame.Game.NextScreenAction = () -> MyGdxGame.Game.setScreen(MyGdxGame.Game.getScreen(ScreenType.LevelSelection, Assets));
                break;
            case Game:
                MyGdxGame.Game.NextScreenAction = () -> {
                    XmlMap map = new XmlMap(loadLevelString + ".xml");
                    MyGdxGame.Game.setScreen(MyGdxGame.Game.getScreen(LoadLevelScreen.class, Assets, map.getSerializableMap()));
                };
                break;
            case Resume:
                // The file is checked when the action is set, not when it runs. With no save file,
                // Resume falls back to the default level.
                FileHandle f = Gdx.files.local("SavedGame.map");
                if (f.exists()) {
                    MyGdxGame.Game.NextScreenAction = () -> {
                        // The saved map is read from the local files SavedGame.map and
                        // SavedGame.properties together.
                        MyGdxGame.Game.setScreen(MyGdxGame.Game.getScreen( LoadLevelScreen.class, Assets, SerializableMap.Read(f, Gdx.files.local("SavedGame.properties"))));
                    };
                } else {
                    MyGdxGame.Game.NextScreenAction = () -> {
                        XmlMap map = new XmlMap(loadLevelString + ".xml");
                        MyGdxGame.Game.setScreen(MyGdxGame.Game.getScreen(LoadLevelScreen.class, Assets, map.getSerializableMap()));
                    };
                }
                break;
            case Tutorial:
                MyGdxGame.Game.NextScreenAction = () -> {
                    XmlMap map = new XmlMap("Tutorial.xml");
                    // Unlike the Game and Resume cases, this passes true ahead of the map and
                    // loads "Tutorial.xml".
                    MyGdxGame.Game.setScreen(MyGdxGame.Game.getScreen( LoadLevelScreen.class, Assets,true, map.getSerializableMap()));
                };
                break;
            case Credits:
                // Credits builds its screen directly instead of going through getScreen.
                MyGdxGame.Game.NextScreenAction = () -> MyGdxGame.Game.setScreen(new CreditsScreen(Assets));
                return;
            default:
                // Any other type, such as LoadUI itself, falls back to level selection. None sets
                // no action at all.
                MyGdxGame.Game.NextScreenAction = () -> MyGdxGame.Game.setScreen(MyGdxGame.Game.getScreen(ScreenType.LevelSelection, Assets));
                break;
        }
    }
    @Override
    public void dispose() {
        m_fbo.dispose();
        UiManager.Dispose();
        Assets.ResetRendering();
    }

    @Override
    public ScreenType type() {
        return ScreenType.LoadUI;
    }

}
