/*
 * Map marker whose texture comes from the environment atlas by image name. It is selectable only
 * in the editor and is drawn there, or in other screens when the EditorShowMapObjects setting is
 * on. Adding it updates the cell types it covers through the base class, and removing it resets
 * them.
 */
package com.ixrino.deadtd.Core.Game.Objects;

import com.ixrino.deadtd.Core.Game.Rendering.GameObjectTexture;
import com.ixrino.deadtd.Core.Game.Tiles.TileType;
import com.ixrino.deadtd.Core.Screens.AbstractScreen;
import com.ixrino.deadtd.MyGdxGame;

public class MapObject extends AbstractGameObject {
    private GameObjectTexture Texture;

    /**
     * An image name containing "Blocking" sets tileType to Blocking, which takes effect when OnAdd
     * updates the covered cells.
     */
    public MapObject(String spriteName, float X, float Y) {
        super(spriteName, spriteName, MyGdxGame.Screen.type() == AbstractScreen.ScreenType.Editor, X, Y);
        if (getObjectImageName().contains("Blocking")) {
            tileType = TileType.Blocking;
        }
    }

    public MapObject(GameObjectInfo block) {
        // Uses the width and height saved in the info rather than sizes taken from the image.
        super(block, MyGdxGame.Screen.type() == AbstractScreen.ScreenType.Editor, block.Width, block.Height);
    }

    @Override
    public boolean getAllowSelection() {
        return MyGdxGame.Screen.type() == AbstractScreen.ScreenType.Editor;
    }

    @Override
    public GameObjectTexture getTexture() {
        // Built from the atlas once, on first request, and reused afterward.
        if (Texture == null) {
            Texture = new GameObjectTexture(
                    MyGdxGame.Screen.Assets.Environment.getAtlasRegion(getObjectImageName()));
        }
        return Texture;
    }

    @Override
    public ObjectTypes getObjectType() {
        return ObjectTypes.Map;
    }

    @Override
    public boolean getShouldDraw() {
        return MyGdxGame.Screen.type() == AbstractScreen.ScreenType.Editor || MyGdxGame.getSettings().EditorShowMapObjects;
    }

    /**
     * Runs the base removal first, then resets the cells this object covered.
     */
    @Override
    public void OnRemoval() {
        super.OnRemoval();
        resetCellTypes();
    }

    @Override
    public void OnAdd() {
        updateCellTypes();
    }

}
