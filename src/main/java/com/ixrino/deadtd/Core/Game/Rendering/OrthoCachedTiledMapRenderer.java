package com.ixrino.deadtd.Core.Game.Rendering;

import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.math.Rectangle;

/**
 * libGDX's cached orthogonal tile map renderer with its view bounds readable from outside; the
 * Rectangle is the renderer's own, updated in place by setView.
 */
public class OrthoCachedTiledMapRenderer extends com.badlogic.gdx.maps.tiled.renderers.OrthoCachedTiledMapRenderer
{
	/**
	 * Initialised after the superclass constructor has run, so it holds the same Rectangle object
	 * that setView later updates.
	 */
	public final Rectangle viewBounds = super.viewBounds;

	public OrthoCachedTiledMapRenderer(TiledMap map, float unitScale, int cacheSize)
	{
		super(map, unitScale, cacheSize);
	}
}
