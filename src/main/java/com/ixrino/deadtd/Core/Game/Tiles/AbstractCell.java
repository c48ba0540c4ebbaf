/*
 * Models one grid cell used as a pathing node. It holds a permanent tile type plus an optional
 * temporary override, caches whether the effective type is a pathing type, and records which
 * ground and flying paths use it as a point. Its world position comes from its grid index times
 * the cell size. Its neighbours are read once from the shared tile grid and kept. Equality and
 * hashing use only the grid coordinates.
 */
package com.ixrino.deadtd.Core.Game.Tiles;

import com.ixrino.deadtd.Core.Game.Pathing.Path;
import com.ixrino.deadtd.Core.Game.Rendering.RenderedSquare;
import com.ixrino.deadtd.Core.Helpers.VectorCell;
import com.ixrino.deadtd.MyGdxGame;

import java.util.ArrayList;
import java.util.List;

public class AbstractCell extends Node
{
	public AbstractCell parent;
	public TileType OrginalType;
	public TileType tempType;
	protected ArrayList<Path> paths;
	protected ArrayList<Path> paths_flying;

	public int Width;
	public int Height;
	public VectorCell WorldLocation;
	public VectorCell WorldLocationCenter;
	public boolean _pathingTile;

	public TileType tileType;

	public AbstractCell(int x, int y, int w, int h) {
		super(x, y);
		OrginalType = TileType.None;
		tempType = TileType.None;
		paths = new ArrayList<Path>();
		paths_flying = new ArrayList<Path>();
		Width = w;
		Height = h;
		WorldLocation = new VectorCell();
		WorldLocationCenter = new VectorCell();
		// For example, x=2, y=1 with a 32×32 cell gives (64, 32) and a centre of (80, 48); with
		// odd sizes the integer half rounds down.
		WorldLocation.set(x * Width, y * Height);
		WorldLocationCenter.set(x * Width + Width / 2, y * Height + Height / 2);

		_pathingTile = false;
		tileType = TileType.None;

	}

	// Returns true if this point is an actual path point, not just along a path
	public boolean isPathPoint() {
		return isPathPoint(true);
	}

	public boolean isPathPoint(boolean includeFlying) {
		return !paths.isEmpty() || (includeFlying && !paths_flying.isEmpty());
	}

	public TileType getOriginalCellTileType() {
		return TileType.None;
	}

	public int getTileId() {
		return 0;
	}

	// _pathingTile is updated on tile type changes
	public boolean getIsPathingTile() {
		return _pathingTile;
	}

	public TileType getTileType() {
		// A temporary type other than None overrides the permanent one.
		return tempType != TileType.None ? tempType : tileType;
	}

	public void setTileType(TileType type) {
		tileType = type;
		// Keeps the cached pathing flag in step with the new permanent type.
		_pathingTile = TileType.PATHING.contains(type);
	}

	public void setTempTileType(TileType type) {
		// Passing None clears the override, and the flag then follows the permanent type again.
		tempType = type;
		if (tempType == TileType.None)
			_pathingTile = TileType.PATHING.contains(tileType);
		else
			_pathingTile = TileType.PATHING.contains(tempType);
	}

	/**
	 * Sets depth to one more than c's depth and returns it.
	 */
	public int setParent(Cell c) {
		depth = c.depth + 1;
		parent = c;
		return depth;
	}

	public NodeTypes getNodeType() {
		return NodeTypes.AbstractCell;
	}

	public ArrayList<Path> getPaths(boolean flying) {
		return flying ? paths_flying : paths;
	}

	/**
	 * contains relies on Path.equals, so a path equal to one already stored is ignored; p.Flying
	 * decides which list it goes into.
	 */
	public void addPath(Path p) {
		if (p.Flying) {
			if (paths_flying.contains(p))
				return;
			paths_flying.add(p);
		} else {
			if (paths.contains(p))
				return;
			paths.add(p);
		}
	}

	public boolean removePath(Path p) {
		return p.Flying ? paths_flying.remove(p) : paths.remove(p);
	}

	private AbstractCell[] neighbors;

	// memoized after the first call
	public AbstractCell[] getNeighbors() {
		// The array is built only once, so the grid must be filled before the first call. Offsets
		// that fall off the grid are skipped, giving 3 neighbours for a corner cell, 5 for an edge
		// cell and 8 for an inner cell.
		if (neighbors == null) {
			List<AbstractCell> list = new ArrayList<AbstractCell>();
			int xPos;
			int yPos;
			for (int x = -1; x < 2; x++) {
				for (int y = -1; y < 2; y++) {
					if (x == 0 && y == 0)
						continue;
					xPos = WorldLocation.CellX + x;
					yPos = WorldLocation.CellY + y;
					if (xPos < 0 || yPos < 0
							|| xPos >= MyGdxGame.Screen.Assets.Tile.TotalTilesX
							|| yPos >= MyGdxGame.Screen.Assets.Tile.TotalTilesY)
						continue;
					list.add(MyGdxGame.Screen.Assets.Tile.Cells[xPos][yPos]);
				}
			}
			neighbors = new AbstractCell[list.size()];
			for (int l = 0; l < list.size(); l++) {
				AbstractCell c = list.get(l);
				neighbors[l] = MyGdxGame.Screen.Assets.Tile.Cells[c.x][c.y];
			}
		}
		return neighbors;
	}

	public RenderedSquare getRenderedSquare() {
		return null;
	}

	@Override
	public int hashCode() {
		// Uses only x and y to stay consistent with equals; distinct cells can still collide, for
		// example (1,2) and (0,33) both hash to 33.
		return x * 31 + y;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof AbstractCell))
			return false;
		AbstractCell c = (AbstractCell) obj;
		return x == c.x && y == c.y;
	}

}
