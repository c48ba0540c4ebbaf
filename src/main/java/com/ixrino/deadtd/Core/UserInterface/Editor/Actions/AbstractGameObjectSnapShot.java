/*
 * Records an editor game object's size, tile type, position, angle, group and light settings so
 * they can be put back later. The constructor reads the live object, unchanged compares the saved
 * values with it, and resetAbstractGameObject writes them back onto that same object.
 */
package com.ixrino.deadtd.Core.UserInterface.Editor.Actions;

import com.badlogic.gdx.graphics.Color;
import com.ixrino.deadtd.Core.Game.Objects.AbstractGameObject;
import com.ixrino.deadtd.Core.Game.Tiles.TileType;
import com.ixrino.deadtd.Core.Helpers.VectorCell;

public class AbstractGameObjectSnapShot{
    public AbstractGameObjectSnapShot(AbstractGameObject gameObject){
        Width = gameObject.Width;
        Height = gameObject.Height;
        tileType = gameObject.getTileType();
        // Copied into a new VectorCell so the snapshot keeps its own position instance.
        position = new VectorCell(gameObject.position.x, gameObject.position.y);
        angle = gameObject.angle;
        GameObject = gameObject;
        Group = gameObject.Group;
        LightColor = gameObject.getLightColor();
        LightRange = gameObject.getRange();

    }
    public final TileType tileType;
    public final VectorCell position;
    public final Float angle;
    public final Float Width;
    public final Float Height;
    public final AbstractGameObject GameObject;
    public final String Group;
    public final Color LightColor;
    public final Float LightRange;

    public boolean unchanged(){
        // Tile type is compared by identity and the rest with equals; a null saved field throws
        // here.
        return Width.equals(GameObject.Width) && Height.equals(GameObject.Height) && tileType == GameObject.getTileType()
                && position.equals(GameObject.position) && angle.equals(GameObject.angle)
                && Group.equals(GameObject.Group) && LightColor.equals(GameObject.getLightColor()) && LightRange.equals(GameObject.getRange());
    }
    public void resetAbstractGameObject() {
        // The restoring setters sit between resetCellTypes and updateCellTypes; keep any new ones
        // inside that pair.
        GameObject.resetCellTypes();
        GameObject.SetRotation(angle);
        GameObject.SetSize(Width, Height);
        GameObject.setTileType(tileType);
        GameObject.SetPosition(position);
        GameObject.Group = Group;
        GameObject.setLightColor(LightColor);
        GameObject.setRange(LightRange);
        GameObject.updateCellTypes();
    }
}
