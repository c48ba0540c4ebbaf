/*
 * Lets the user pick a point for the current hero, showing a location marker and a circle of the
 * hero's target range. The range defaults to 32 and is read once from the hero fetched when this
 * object is created. The constructor adds the marker sprite, draws the circle and turns off object
 * selection. update clamps each point to the map and moves the circle and marker, and Run only
 * calls the supplied action. clear restores selection, hides the circle and removes every
 * placement sprite.
 */
package com.ixrino.deadtd.Core.UserInterface.Placement;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector2;
import com.ixrino.deadtd.Core.Game.Objects.Heroes.Hero;
import com.ixrino.deadtd.Core.Game.Tiles.CellSet;
import com.ixrino.deadtd.Core.Helpers.VectorCell;
import com.ixrino.deadtd.Core.UserInterface.Editor.Actions.IAction;
import com.ixrino.deadtd.MyGdxGame;

public class HeroPlacement extends PlacementObject
{
    int targetRange;
    /**
     * Fetched when the object is created, so a hero chosen later is not seen.
     */
    Hero currentHero = MyGdxGame.Screen.Assets.getObjects().CurrentHero;
    Sprite HeroLocationTexture;
	public HeroPlacement(Vector2 CenterPoint, Runnable action, PlacementCondition condition)
	{
		super(new VectorCell(CenterPoint.x, CenterPoint.y), action, condition);
		targetRange = 32; //Default Target range
		// Without a current hero the range stays at the default 32.
		if (currentHero != null)
		{
		    targetRange = currentHero.properties.TargetRange.intValue();
		}

		HeroLocationTexture = new Sprite(MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("Hero_Location"));
		// Location was built from CenterPoint by the parent constructor.
		HeroLocationTexture.setCenter(Location.x, Location.y);
		MyGdxGame.Screen.Assets.getRendering().gridPlacement_Sprites.add(HeroLocationTexture);
		
		MyGdxGame.Screen.Assets.getRendering().setCircleTexture(Location, targetRange);
		MyGdxGame.Screen.UiManager.CanSelectObjects = false;
		
		//Initialize the location to what the caller gives
		update(Location.x, Location.y, TouchType.Down);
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

        Location = new VectorCell(x, y);

        //Update Area display
        MyGdxGame.Screen.Assets.getRendering().setCircleTexture(Location, targetRange);
        // The marker is centred on the clamped point, so it never leaves the map either.
        HeroLocationTexture.setCenter(Location.x, Location.y);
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
		MyGdxGame.Screen.UiManager.CanSelectObjects = true;
        MyGdxGame.Screen.Assets.getRendering().drawCircleTexture = false;
        // This removes every placement sprite, not only the location marker.
        MyGdxGame.Screen.Assets.getRendering().gridPlacement_Sprites.clear();
	}

}
