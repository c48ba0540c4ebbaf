/*
 * Adds an identity and an outline colour to GameObjectTexture. Two units are equal exactly when
 * they share a class and an ID, whatever their textures, and they hash by that ID.
 */
package com.ixrino.deadtd.Core.Game.Rendering;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.ixrino.deadtd.Assets.AssetTextureRegion;
import com.ixrino.deadtd.Core.Helpers.Helper;
import com.ixrino.deadtd.Core.Helpers.RectLocationTypes;

public class GameObjectTextureUnit extends GameObjectTexture
{
	private final Long ID;

	public Color Outline;
	
	/**
	 * The ID comes from the caller, so units built with the same uniqueID compare equal.
	 */
	public GameObjectTextureUnit(Animation animation, boolean looping, Color color, RectLocationTypes loc, float s, Long uniqueID) 
	{
		super(animation, looping, color, s);
		this.LocPosition = loc;
		
		this.setColor(color);
		
		this.ID = uniqueID;
	}
	
	public GameObjectTextureUnit(AssetTextureRegion img, Color color, RectLocationTypes loc, Long uniqueID)
	{
		super(img);
		this.LocPosition = loc;
		this.setColor(color);

		this.ID = uniqueID;
	}
	
	/**
	 * Draws a new random ID, keeps the default Center anchor and stores the outline colour.
	 */
	public GameObjectTextureUnit(AssetTextureRegion img, boolean looping, Color outline)
	{
		super(img, looping);

		ID = Helper.getRandomID();

        this.Outline = outline;
	}
	
	@Override
	public boolean equals (Object o) {
		if (this == o) return true;
		if (o == null || this.getClass() != o.getClass()) return false;

		GameObjectTextureUnit o2 = (o instanceof GameObjectTextureUnit) ? (GameObjectTextureUnit)o : null;

		return ID.equals(o2.ID);
	}
	
	@Override
	public int hashCode() {
		return ID.hashCode();
	}

}
