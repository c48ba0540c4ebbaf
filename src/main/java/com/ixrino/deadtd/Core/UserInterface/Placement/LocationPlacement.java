/*
 * Lets the user pick a map point, shown as a circle with a fixed radius of 32. The constructor
 * draws the circle at the start point and turns off object selection. update clamps each new point
 * to the map bounds, stores it as Location and moves the circle there. Run only calls the supplied
 * action, and clear turns object selection back on and hides the circle.
 */
package com.ixrino.deadtd.Core.UserInterface.Placement;

import com.badlogic.gdx.math.Vector2;
import com.ixrino.deadtd.Core.Game.Tiles.CellSet;
import com.ixrino.deadtd.Core.Helpers.VectorCell;
import com.ixrino.deadtd.Core.UserInterface.Editor.Actions.IAction;
import com.ixrino.deadtd.MyGdxGame;

public class LocationPlacement extends PlacementObject
{
	public LocationPlacement(Vector2 CenterPoint, Runnable action, PlacementCondition condition)
	{
		super(new VectorCell(CenterPoint.x, CenterPoint.y), action, condition);

		MyGdxGame.Screen.Assets.getRendering().setCircleTexture(CenterPoint, 32);
		MyGdxGame.Screen.UiManager.CanSelectObjects = false;
		
		//Initialize the location to what the caller gives
		update(CenterPoint.x, CenterPoint.y, TouchType.Down);
	}
	
        @Override
        public void draw(){}
        @Override
        public CellSet getCells(){return null;}

	@Override
	public void update(float x, float y, TouchType touchType)
	{
        //Keep location on map.
        if (x > MyGdxGame.Screen.Assets.Tile.TotalWidth) x = MyGdxGame.Screen.Assets.Tile.TotalWidth;
        if (x < 0) x = 0;
        if (y > MyGdxGame.Screen.Assets.Tile.TotalHeight) y = MyGdxGame.Screen.Assets.Tile.TotalHeight;
        if (y < 0) y = 0;

        // A point past the right edge, such as TotalWidth + 10, is stored at TotalWidth.
        Location = new VectorCell(x, y);

        //Update Area display
        MyGdxGame.Screen.Assets.getRendering().setCircleTexture(Location, 32);
	}

	@Override
	public boolean isValid()
	{
    	return super.isValid();
	}

	@Override
	public IAction Run(Object data)
    {
        // A null action makes Run do nothing, and it returns null either way.
        if (Action != null)
        {
            Action.run();
        }
        return null;
    }
	
	@Override
	public void clear()
	{
		// Object selection was switched off in the constructor and only comes back here.
		MyGdxGame.Screen.UiManager.CanSelectObjects = true;
        MyGdxGame.Screen.Assets.getRendering().drawCircleTexture = false;
	}

}
