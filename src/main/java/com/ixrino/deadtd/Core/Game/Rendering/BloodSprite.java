/*
 * Draws one randomly chosen splat frame, centred on a cell location, and stops drawing once enough
 * time has built up. The frame is named by its type plus a number from 1 to 4, for example Toxic3.
 */
package com.ixrino.deadtd.Core.Game.Rendering;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.MathUtils;
import com.ixrino.deadtd.Core.Helpers.VectorCell;
import com.ixrino.deadtd.MyGdxGame;

public class BloodSprite extends Sprite {

	public VectorCell location;
	
	public boolean finished = false;
	
	public float fadeTime = 25;
	private float _totalDelta = 0;

	public enum BloodTypes
	{
		Blood,
		Toxic,
		Ice,
		Ash
	}
	
	public BloodTypes type;
	
	public BloodSprite(VectorCell pos)
	{
		this(pos, BloodTypes.Blood);
	}
	
	public BloodSprite(VectorCell pos, BloodTypes types)
	{
		super(MyGdxGame.Screen.Assets.Environment.getAtlasRegion(types.toString() + MathUtils.random(1,4)));
		this.location = pos;
		
		super.setCenter(pos.x, pos.y);
	}

	@Override
	public void draw(Batch batch, float parentAlpha)
	{
		// The second argument is summed as elapsed time; once the total reaches fadeTime (25),
		// finished is set and nothing more is drawn.
		_totalDelta += parentAlpha;
		finished = _totalDelta >= fadeTime; 
		
		if( finished)
			return;
		
		
		super.draw(batch);
	}
	
}
