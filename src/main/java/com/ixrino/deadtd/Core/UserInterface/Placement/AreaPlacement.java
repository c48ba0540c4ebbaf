/*
 * Lets the user drag a circular area for a hero skill across the map. The constructor reads the
 * skill radius once, shows the selection-area and circle textures at the start point and turns off
 * object selection. update clamps each new point to the map bounds, stores it as Location and
 * moves both textures there. Run only calls the supplied action, and clear gives object selection
 * back and hides both overlays.
 */
package com.ixrino.deadtd.Core.UserInterface.Placement;

import com.badlogic.gdx.math.Vector2;
import com.ixrino.deadtd.Core.Game.Objects.Heroes.HeroSkill;
import com.ixrino.deadtd.Core.Game.Tiles.CellSet;
import com.ixrino.deadtd.Core.Helpers.VectorCell;
import com.ixrino.deadtd.Core.UserInterface.Editor.Actions.IAction;
import com.ixrino.deadtd.MyGdxGame;

public class AreaPlacement extends PlacementObject
{
    int radius;
    HeroSkill heroSkill;

    public AreaPlacement(Vector2 centerPoint, HeroSkill heroSkill, Runnable action, PlacementCondition condition)
    {
        super(new VectorCell(centerPoint.x, centerPoint.y), action, condition);
        this.heroSkill = heroSkill;
        // The radius is truncated to a whole number, so a skill radius of 95.7 becomes 95, and
        // that value is reused on every update.
        radius = (int) this.heroSkill.getRadius();

        MyGdxGame.Screen.Assets.getRendering().setSelectionAreaTexture(centerPoint, radius);
        MyGdxGame.Screen.Assets.getRendering().setCircleTexture(centerPoint, radius);
        MyGdxGame.Screen.UiManager.CanSelectObjects = false;

        //Initialize the location to what the caller gives
        update(centerPoint.x, centerPoint.y, TouchType.Down);
    }

    public void draw(){}
    /**
     * An area has no grid cells, so callers get null here.
     */
    public CellSet getCells(){return null;}

    @Override
    public void update(float x, float y, TouchType touchType)
    {
        //Keep location on map.
        if (x > MyGdxGame.Screen.Assets.Tile.TotalWidth) x = MyGdxGame.Screen.Assets.Tile.TotalWidth;
        if (x < 0) x = 0;
        if (y > MyGdxGame.Screen.Assets.Tile.TotalHeight) y = MyGdxGame.Screen.Assets.Tile.TotalHeight;
        if (y < 0) y = 0;

        // A point past the map edge is pulled back onto it; x = -20 is stored as x = 0.
        Location = new VectorCell(x, y);

        //Update Area display
        MyGdxGame.Screen.Assets.getRendering().setSelectionAreaTexture(Location, radius);
        MyGdxGame.Screen.Assets.getRendering().setCircleTexture(Location, radius);
    }

    @Override
    public boolean isValid()
    {
        return super.isValid();
    }

    public IAction Run(Object data)
    {
        // A null action makes Run do nothing, and it returns null either way.
        if (Action != null)
        {
            Action.run();
        }
        return null;
    }

    public void clear()
    {
        // Object selection was switched off in the constructor and only comes back here.
        MyGdxGame.Screen.UiManager.CanSelectObjects = true;
        MyGdxGame.Screen.Assets.getRendering().DrawSelectionArea = false;
        MyGdxGame.Screen.Assets.getRendering().drawCircleTexture = false;
    }
}
