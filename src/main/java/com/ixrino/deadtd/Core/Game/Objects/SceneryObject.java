/*
 * Scenery piece textured from the environment atlas by its object name, selectable only in the
 * editor, with the object type always Scenery. Removal resets the cell types it covered after the
 * base cleanup. GetTexture builds a standalone texture for an image name, animated when the atlas
 * region has frame info and can be split.
 */
package com.ixrino.deadtd.Core.Game.Objects;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.ixrino.deadtd.Assets.AssetTextureRegion;
import com.ixrino.deadtd.Core.Game.Rendering.GameObjectTexture;
import com.ixrino.deadtd.Core.Game.Tiles.TileType;
import com.ixrino.deadtd.Core.Screens.AbstractScreen;
import com.ixrino.deadtd.MyGdxGame;

public class SceneryObject extends AbstractGameObject {
    private GameObjectTexture Texture;

    /**
     * Passes the one background name for both name arguments and marks the object as a blocking
     * tile.
     */
    public SceneryObject(String background) {
        super(background, background, MyGdxGame.Screen.type() == AbstractScreen.ScreenType.Editor);
        tileType = TileType.Blocking;
    }

    public SceneryObject(GameObjectInfo block) {
        super(block, MyGdxGame.Screen.type() == AbstractScreen.ScreenType.Editor);
    }

    @Override
    public boolean getAllowSelection() {
        return MyGdxGame.Screen.type() == AbstractScreen.ScreenType.Editor;
    }

    /**
     * Built once, on first use, from getObjectName, whereas MapObject looks up its texture by
     * image name.
     */
    @Override
    public GameObjectTexture getTexture() {
        if (Texture == null) {
            Texture = new GameObjectTexture(MyGdxGame.Screen.Assets.Environment.getAtlasRegion(getObjectName()));
        }
        return Texture;
    }

    @Override
    public void OnRemoval() {
        super.OnRemoval();
        resetCellTypes();
    }

    @Override
    public ObjectTypes getObjectType() {
        return ObjectTypes.Scenery;
    }

    /**
     * When the region has texture info and can be split, its frame rate and split frames build an
     * Animation, as for a multi-frame sheet; otherwise the static region is wrapped.
     */
    public static GameObjectTexture GetTexture(String imageName) {
        AssetTextureRegion atr = MyGdxGame.Screen.Assets.Environment.getAtlasRegion(imageName);
        if (atr.TextureInfo != null && atr.CanSplit) {
            Animation animation = new Animation(atr.TextureInfo.FrameRate, atr.getSplitTextureRegions());
            return new GameObjectTexture(animation, true);
        } else {
            return new GameObjectTexture(atr);
        }
    }

}
