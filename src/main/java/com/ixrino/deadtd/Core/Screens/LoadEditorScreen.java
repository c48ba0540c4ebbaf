/*
 * Loads the asset groups the world editor needs over several frames while showing a loading UI
 * with a random tip, then hands over to a WorldEditor. Each render first lets the asset manager
 * finish its queue, then walks the Load chain of every container, then calls update on the texture
 * containers inside an offscreen framebuffer until all report done. On completion it sets
 * MyGdxGame.Game.NextScreenAction to open the editor with the given map and name, or an empty
 * editor when no map was given.
 */
package com.ixrino.deadtd.Core.Screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL30;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.ixrino.deadtd.Assets.AssetContainer;
import com.ixrino.deadtd.Core.Map.XmlMap;
import com.ixrino.deadtd.Core.UserInterface.UIManagers.UiLoading;
import com.ixrino.deadtd.ExternalData;
import com.ixrino.deadtd.MyGdxGame;

public class LoadEditorScreen extends AbstractScreen {
    /**
     * Null means the editor is opened without a map, as decided in the action built in render.
     */
    private XmlMap MAP = null;
    private String MAPNAME = "";
    private boolean finished = false;
    private FrameBuffer m_fbo = null;
    private boolean loadedAtlases = false;

    public LoadEditorScreen(AssetContainer Parent) {
        super(Parent);
        m_fbo = new FrameBuffer(Pixmap.Format.RGBA8888, Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), false);
        UiManager = new UiLoading(ExternalData.getRandomTip());
    }

    public LoadEditorScreen(AssetContainer Parent,XmlMap map,String mapName) {
        super(Parent);
        m_fbo = new FrameBuffer(Pixmap.Format.RGBA8888, Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), false);
        UiManager = new UiLoading(ExternalData.getRandomTip());
        MAP = map;
        MAPNAME = mapName;
    }

    public LoadEditorScreen(AssetContainer Parent,String mapFile,String mapName) {
        super(Parent);
        m_fbo = new FrameBuffer(Pixmap.Format.RGBA8888, Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), false);
        UiManager = new UiLoading(ExternalData.getRandomTip());
        MAP = new XmlMap(mapFile + ".xml");
        MAPNAME = mapName;
    }

    /**
     * The one name serves as both file and map name, so "Levels/A" loads "Levels/A.xml" under the
     * name "Levels/A".
     */
    public LoadEditorScreen(AssetContainer Parent,String Map)
    {
        this(Parent,Map,Map);
    }

    @Override
    public void render(float delta) {
        // Clear OpenGL
        Gdx.gl.glClear(GL30.GL_COLOR_BUFFER_BIT);

        // While the manager still has queued assets, only the loading UI is drawn.
        if (!Assets.assetManager.update()) {
            UiManager.DrawUI(delta);
            return;
        }

        // A false from any Load draws the UI and ends the frame, and the next frame starts again
        // from Fonts. So loadedAtlases is set only once all twelve calls return true in a single
        // pass.
        if (!loadedAtlases) {
            if (!Assets.Fonts.Load(Assets.assetManager)) { UiManager.DrawUI(delta); return; }
            if (!Assets.Monsters.Load(Assets.assetManager)) { UiManager.DrawUI(delta); return; }
            if (!Assets.MonstersFlying.Load(Assets.assetManager)) { UiManager.DrawUI(delta); return; }
            if (!Assets.Towers.Load(Assets.assetManager)) { UiManager.DrawUI(delta); return; }
            if (!Assets.Effects.Load(Assets.assetManager)) { UiManager.DrawUI(delta); return; }
            if (!Assets.SharedUI.Load(Assets.assetManager)) { UiManager.DrawUI(delta); return; }
            if (!Assets.UI.Load(Assets.assetManager)) { UiManager.DrawUI(delta); return; }
            if (!Assets.Environment.Load(Assets.assetManager)) { UiManager.DrawUI(delta); return; }
            if (!Assets.SoundsUI.Load(Assets.assetManager)) { UiManager.DrawUI(delta); return; }
            if (!Assets.SoundsUnits.Load(Assets.assetManager)) { UiManager.DrawUI(delta); return; }
            if (!Assets.SoundsTowers.Load(Assets.assetManager)) { UiManager.DrawUI(delta); return; }
            if (!Assets.SoundsGame.Load(Assets.assetManager)) { UiManager.DrawUI(delta); return; }

            loadedAtlases = true;
        }

        // The updates run with m_fbo bound, so any drawing they do goes to the offscreen buffer
        // rather than the screen.
        m_fbo.begin();

        // The && chain stops at the first container that returns false, so later containers are
        // updated only once the earlier ones report done. Towers and Environment get update(true).
        if (Assets.Towers.update(true) && Assets.Effects.update() && Assets.SharedUI.update() && Assets.Monsters.update() && Assets.MonstersFlying.update() && Assets.Environment.update(true)) {
            finished = true;
        }
        m_fbo.end();

        if (finished) {

            // Once finished is true, every later frame assigns this action again. The screen
            // change goes through this field rather than a direct setScreen.
            MyGdxGame.Game.NextScreenAction = () ->
            {
                if(MAP !=null)
                    MyGdxGame.Game.setScreen(new WorldEditor(Assets, MAP,MAPNAME));
                else
                    MyGdxGame.Game.setScreen(new WorldEditor(Assets));
            };
        }

        UiManager.DrawUI(delta);
    }

    @Override
    public void resize(int width, int height) {
    }

    @Override
    public void dispose() {
        m_fbo.dispose();
        UiManager.Dispose();
        Assets.ResetRendering();
    }

    @Override
    public ScreenType type() {
        return ScreenType.LoadEditor;
    }

    /**
     * Accepts exactly one argument (assets) or three (assets, XmlMap, name). Null, no arguments or
     * any other count returns null, and wrong argument types throw ClassCastException.
     */
    public static LoadEditorScreen newInstance(Object... args){

        if(args!= null && args.length > 0)
        {
            if(args.length == 1)
            {
                return new LoadEditorScreen((AssetContainer) args[0]);
            }
            else if(args.length == 3)
            {
                return new LoadEditorScreen((AssetContainer) args[0],(XmlMap)args[1],(String)args[2]);
            }
        }

        return null;

    }
}
