/*
 * Models a static map building whose texture comes from the environment atlas. It blocks tiles
 * when built from a name. If its object name starts with "firepost" or "light", it becomes a light
 * source with a fixed color and a 256 range, and it registers a particle effect under its ID when
 * added and removes it when removed. A building whose tile type is End becomes the pathing end
 * object, and it is unset on removal only if it still holds that role.
 */
package com.ixrino.deadtd.Core.Game.Objects;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.ixrino.deadtd.Assets.AssetTextureRegion;
import com.ixrino.deadtd.Core.Game.Objects.Particles.ParticleProperties;
import com.ixrino.deadtd.Core.Game.Rendering.GameObjectTexture;
import com.ixrino.deadtd.Core.Game.Tiles.TileType;
import com.ixrino.deadtd.Core.Helpers.RectLocationTypes;
import com.ixrino.deadtd.Core.Screens.AbstractScreen;
import com.ixrino.deadtd.MyGdxGame;

public class BuildingObject extends AbstractGameObject
{
    /**
     * Built lazily on the first getTexture call and reused afterwards.
     */
    private GameObjectTexture Texture;
    private boolean isLight = false;
    private ParticleProperties lightProperties;
    /**
     * Replaced in init by the biggest dimension or 256, so this starting value never survives
     * construction.
     */
    private float range = 64;
    private Color lightColor;

    public boolean IsLight() {
        return isLight;
    }

    public BuildingObject(String objectString)
    {
        // The editor flag passed to the base comes from the current screen type when the building
        // is constructed.
        super(objectString,objectString, MyGdxGame.Screen.type() == AbstractScreen.ScreenType.Editor);
        tileType = TileType.Blocking;

        init();
    }

    public BuildingObject(GameObjectInfo info)
    {
        super(info, MyGdxGame.Screen.type() == AbstractScreen.ScreenType.Editor);
        // init runs first so that any light color and range saved in the info can overwrite the
        // defaults it sets.
        init();
        // An empty LightColor keeps init's color and range, for example WHITE and the biggest
        // dimension for a plain building.
        if(!info.LightColor.isEmpty())
        {
            lightColor = Color.valueOf(info.LightColor);
            range = info.LightRange;
        }
    }

    private void init()
    {
        // By default the light reaches as far as the building's larger side.
        range = getBiggestDimension();
        lightColor = Color.WHITE;
        // The prefix match is case-sensitive, and "firepost" is tested before "light", so each
        // name gets at most one light setup.
        if(getObjectName().startsWith("firepost")) {
            isLight = true;
            range = 256;
            lightProperties = new ParticleProperties("FireLight", RectLocationTypes.Center, true, true);
            lightColor = Color.GOLDENROD;
        }
        else if (getObjectName().startsWith("light")) {
            isLight = true;
            range = 256;
            lightProperties = new ParticleProperties("Light", RectLocationTypes.Center, true, true);
            lightColor = Color.YELLOW;
        }
    }

    @Override
    public GameObjectTexture getTexture() {
        if(Texture == null)
            Texture = new GameObjectTexture(MyGdxGame.Screen.Assets.Environment.getAtlasRegion(getObjectImageName()));

        return Texture;
    }

    @Override
    public boolean getAllowSelection() {
        // Buildings can be selected only while the editor screen is active.
        return MyGdxGame.Screen.type() == AbstractScreen.ScreenType.Editor;
    }

    @Override
    public ObjectTypes getObjectType() {
        return ObjectTypes.Building;
    }

    @Override
    public boolean getDrawLight() { return true; }

    public Integer getCost() { return 0; }

    public Integer getSellingCost() { return 0; }

    public float getRange()
    {
        return range;
    }

    public void setRange(float value)
    {
        range = value;
    }

    @Override
    public boolean isLightObject() {
        return isLight;
    }

    @Override
    public Color getLightColor() {
        return lightColor;
    }

    @Override
    public void setLightColor(Color color) {
        lightColor = color;
    }

    @Override
    public void drawLightTexture(Batch batch) {
        // Tints the batch before the base class draws, so the light texture appears in this
        // building's color.
        batch.setColor(getLightColor());
        super.drawLightTexture(batch);
    }

    /**
     * Unlike getTexture, this makes a new texture on every call and caches nothing.
     */
    public static GameObjectTexture GetTexture(String objectImageName)
    {
        AssetTextureRegion texture = MyGdxGame.Screen.Assets.Environment.getAtlasRegion(objectImageName);
        return new GameObjectTexture(texture);
    }

    @Override
    public boolean Intersects(AbstractGameObject object) {

        // Counts as intersecting when the other object's bounds center falls within this
        // building's bounds.
        return getBounds().Overlapping(object.getBounds().Center);
    }

    @Override
    public void onTileTypeChanged() {
        super.onTileTypeChanged();
        if(getTileType() == TileType.End)
            MyGdxGame.Screen.Assets.Pathing.EndObject = this;
    }

    @Override
    public void OnAdd() {
        super.OnAdd();
        if(getTileType() == TileType.End)
            MyGdxGame.Screen.Assets.Pathing.EndObject = this;
        if(isLight)
            MyGdxGame.Screen.Assets.getObjects().Particles.Add(getID(),this,lightProperties);
    }

    @Override
    public void OnRemoval() {
        super.OnRemoval();
        resetCellTypes();
        // The identity check means that removing some other building leaves the current end object
        // in place.
        if(MyGdxGame.Screen.Assets.Pathing.EndObject == this)
            MyGdxGame.Screen.Assets.Pathing.EndObject = null;
        if(isLight)
            MyGdxGame.Screen.Assets.getObjects().Particles.Remove(getID(),lightProperties);
    }

    @Override
    public String getDescription() {
        return "";
    }
}
