/*
 * Serializable snapshot of a placed game object: its type, names, image, tile type, angle,
 * position, size, group and light. It moves data between live objects, XML level data and the
 * factory that rebuilds live objects. A snapshot is taken from an AbstractGameObject or read from
 * an Object element, written back by WriteXML, and turned into a concrete object by
 * getAbstractGameObject according to Type. The texture region is looked up on first use and cached
 * in a transient field, so it is not serialized and is fetched again after deserialization.
 */
package com.ixrino.deadtd.Core.Game.Objects;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.XmlReader;
import com.badlogic.gdx.utils.XmlWriter;
import com.ixrino.deadtd.Assets.AssetTextureRegion;
import com.ixrino.deadtd.Core.Game.Objects.Towers.TowerObject;
import com.ixrino.deadtd.Core.Game.Objects.Units.Unit;
import com.ixrino.deadtd.Core.Game.Tiles.TileType;
import com.ixrino.deadtd.Core.Screens.AbstractScreen;
import com.ixrino.deadtd.MyGdxGame;

import java.io.IOException;
import java.io.Serializable;
import java.util.Objects;

public class GameObjectInfo implements Serializable {
    public static final long serialVersionUID = 1L;

    public String Name = "";
    public String ObjectName = "";
    public String Image = "";
    public TileType tileType = TileType.None;
    public float Angle = 0;
    public Vector2 Position = new Vector2(0, 0);
    public ObjectTypes Type = ObjectTypes.None;

    public float Width = 0;
    public float Height = 0;

    public String Group = "";
    public String LightColor = "";
    public Float LightRange = 64f;

    /**
     * Cache filled by getAssetTextureRegion; transient so Java serialization skips it.
     */
    private transient AssetTextureRegion assetTextureRegion;

    public GameObjectInfo() {
    }

    /**
     * Position keeps the object's own Vector2 reference rather than a copy, so moving the object
     * later also moves this snapshot. In the editor the tile type comes from getTileType();
     * elsewhere it comes from the tileType field. A null light color is stored as an empty string.
     */
    public GameObjectInfo(AbstractGameObject tile) {
        Name = tile.Name;
        Position = tile.position;
        Type = tile.getObjectType();
        ObjectName = tile.getObjectName();
        Image = tile.getObjectImageName();
        Angle = tile.angle;
        Width = tile.Width;
        Height = tile.Height;
        Group = tile.Group;
        LightColor = tile.getLightColor() != null ? tile.getLightColor().toString() : "";
        LightRange = tile.getRange();
        tileType = MyGdxGame.Screen.type() == AbstractScreen.ScreenType.Editor ? tile.getTileType() : tile.tileType;
    }


    /**
     * type must exactly match an ObjectTypes constant name, or valueOf throws
     * IllegalArgumentException; the group and light fields get the same defaults as the field
     * initializers.
     */
    public GameObjectInfo(String type, String name, String objectName, String image, TileType tileType, float angle, float x, float y, float width, float height) {
        Name = name;
        ObjectName = objectName;
        Image = image;
        this.tileType = tileType;
        Angle = angle;
        Position = new Vector2(x, y);
        Type = ObjectTypes.valueOf(type);
        Width = width;
        Height = height;
        Group = "";
        LightColor = "";
        LightRange = 64f;
    }

    /**
     * Missing attributes fall back to defaults, except Angle, which has none, so an element
     * without Angle throws instead of defaulting. Type and TileType must name existing enum
     * constants, or valueOf throws.
     */
    public GameObjectInfo(XmlReader.Element elObject) {
        Type = ObjectTypes.valueOf(elObject.getAttribute("Type", "None"));
        Name = elObject.getAttribute("Name", "");
        ObjectName = elObject.getAttribute("ObjectName", "");
        Image = elObject.getAttribute("Image", "");
        Angle = Float.parseFloat(elObject.getAttribute("Angle"));
        final float x = Float.parseFloat(elObject.getAttribute("X", "0"));
        final float y = Float.parseFloat(elObject.getAttribute("Y", "0"));

        Position = new Vector2(x, y);
        Width = Float.parseFloat(elObject.getAttribute("Width", "0"));
        Height = Float.parseFloat(elObject.getAttribute("Height", "0"));
        // Graphic width and height.

        tileType = TileType.valueOf(elObject.getAttribute("TileType", "None"));
        Group = elObject.getAttribute("Group", "");
        LightColor = elObject.getAttribute("LightColor", "");
        LightRange = Float.parseFloat(elObject.getAttribute("LightRange", "64"));
    }

    /**
     * The ten core attributes are always written. Group is written only when non-empty, and
     * LightColor and LightRange only when a color is set. This matches the read defaults of an
     * empty group, an empty color and a range of 64.
     */
    public void WriteXML(XmlWriter xml) {
        try {
            xml.element("Object")
                    .attribute("Type", Type)
                    .attribute("Name", Name)
                    .attribute("ObjectName", ObjectName)
                    .attribute("Image", Image)
                    .attribute("TileType", tileType)
                    .attribute("Angle", Angle)
                    .attribute("X", Position.x)
                    .attribute("Y", Position.y)
                    .attribute("Width", Width)
                    .attribute("Height", Height);
            if (!Group.isEmpty())
                xml.attribute("Group", Group);
            if (!LightColor.isEmpty()) {
                xml.attribute("LightColor", LightColor);
                xml.attribute("LightRange", LightRange);
            }
            xml.pop();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Equality covers position, size, angle, type, object name, image, tile type and group; Name,
     * LightColor and LightRange are ignored, so two infos that differ only in those are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        GameObjectInfo that = (GameObjectInfo) o;

        if (Float.compare(that.Angle, Angle) != 0) return false;
        if (Float.compare(that.Width, Width) != 0) return false;
        if (Float.compare(that.Height, Height) != 0) return false;
        return (Position.equals(that.Position)
                && Type == that.Type
                && ObjectName.equals(that.ObjectName)
                && Image.equals(that.Image)
                && tileType == that.tileType
                && Group.equals(that.Group)
        );
    }

    /**
     * Hashes a subset of the fields that equals compares (Group is left out), so equal objects
     * still get equal hashes.
     */
    @Override
    public int hashCode() {
        return Objects.hash(Position.x, Position.y, Width, Height, Angle, Type.name().hashCode(), ObjectName.hashCode(),
                Image.hashCode(), tileType.name().hashCode());
    }

    /**
     * Picks the concrete class from Type. A Building whose tile type is End becomes a
     * CommandCenterObject, and a Map info whose ObjectName contains "Spawn" becomes a SpawnObject.
     * None, Effect, Drone and Hero return null, so callers must handle a null result.
     */
    public AbstractGameObject getAbstractGameObject() {
        if (Type == ObjectTypes.Scenery) {
            return new SceneryObject(this);
        }
        if (Type == ObjectTypes.CommandCenter) {
            return new CommandCenterObject(this);
        } else if (Type == ObjectTypes.Building) {
            if (tileType == TileType.End) {
                return new CommandCenterObject(this);
            }
            return new BuildingObject(this);
        } else if (Type == ObjectTypes.Unit) {
            return new Unit(this);
        } else if (Type == ObjectTypes.Tower) {
            return new TowerObject(this);
        } else if (Type == ObjectTypes.Map) {
            if (ObjectName.contains("Spawn")) {
                return new SpawnObject(this);
            }
            return new MapObject(this);
        }
        return null;
    }

    /**
     * On the first call, fetches the region from the atlas that matches Type and caches it; units
     * are looked up in the walking monster atlas first, then the flying one. If no atlas applies,
     * or a unit image is in neither, the cache stays null and the lookup is repeated on every
     * call.
     */
    public AssetTextureRegion getAssetTextureRegion() {
        if (assetTextureRegion == null) {
            switch (Type) {
                case Tower:
                    assetTextureRegion = MyGdxGame.Screen.Assets.Towers.getAtlasRegion(Image);
                    break;
                case Unit:
                    if (MyGdxGame.Screen.Assets.Monsters.containsKey(Image)) {
                        assetTextureRegion = MyGdxGame.Screen.Assets.Monsters.getAtlasRegion(Image);
                    } else if (MyGdxGame.Screen.Assets.MonstersFlying.containsKey(Image)) {
                        assetTextureRegion = MyGdxGame.Screen.Assets.MonstersFlying.getAtlasRegion(Image);
                    }
                    break;
                case Effect:
                    assetTextureRegion = MyGdxGame.Screen.Assets.Effects.getAtlasRegion(Image);
                    break;
                case Building:
                case CommandCenter:
                case Map:
                case Scenery:
                    assetTextureRegion = MyGdxGame.Screen.Assets.Environment.getAtlasRegion(Image);
                    break;
            }
        }
        return assetTextureRegion;
    }
}
