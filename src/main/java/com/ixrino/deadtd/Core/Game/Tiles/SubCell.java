/*
 * Represents a 32-by-32 subdivision of a parent cell that tracks whether it can carry pathing,
 * takes its path-point status from the parent, and caches its in-bounds neighbours and render
 * square on first use. Pathing starts from the original type and is worked out again on every
 * tile-type change, so it is true only when both the base class's check and the original type
 * allow pathing.
 */
package com.ixrino.deadtd.Core.Game.Tiles;

import com.ixrino.deadtd.Core.Game.Rendering.RenderedSquare;
import com.ixrino.deadtd.MyGdxGame;

import java.util.ArrayList;
import java.util.List;

public class SubCell extends AbstractCell {

	public final Cell Parent;
	public boolean SpawnGroundOpen;
	public boolean SpawnFlyingOpen;
	public boolean SpawnStealthOpen;
	public boolean OrginalTypeIsPathing;
	boolean _pathingTile = false;
	private SubCell[] neighbors;
	private RenderedSquare renderedSquare;
	
	public SubCell(int worldCellX, int worldCellY, TileType type, Cell parentCell) {
		super(worldCellX, worldCellY, 32, 32);
		OrginalType = type;
		OrginalTypeIsPathing = TileType.PATHING.contains(OrginalType);
		_pathingTile = OrginalTypeIsPathing;
		this.Parent = parentCell;
		setTileType(type);
		SpawnGroundOpen = true;
		SpawnFlyingOpen = true;
		SpawnStealthOpen = true;
	}
	
	/**
	 * OrginalTypeIsPathing is refreshed before setTileType, so pathing is derived from the new
	 * original; the current type is left alone when it is NonBuildable.
	 */
	public void setOriginalTileType(TileType type){
		TileType prev = this.tileType;
		OrginalType = type;
		OrginalTypeIsPathing = TileType.PATHING.contains(OrginalType);
		if (!TileType.NonBuildable.contains(prev)){
			setTileType(type);
		}
	}
	
	@Override
	public boolean getIsPathingTile(){
		return this._pathingTile;
	}
	
	@Override
	public boolean isPathPoint(){
		return Parent.isPathPoint();
	}
	
	@Override
	public SubCell[] getNeighbors(){
		// Built once from up to 8 adjacent subcells inside the doubled tile bounds, so a corner
		// subcell gets 3 and a subcell on an edge gets 5.
		if (neighbors == null){
			List<SubCell> noBounds = new ArrayList<SubCell>();
			for (int i = -1; i < 2; i++){
				for (int j = -1; j < 2; j++){
					if (i != 0 || j != 0){
						int newx = WorldLocation.SubCellX + i;
						int newy = WorldLocation.SubCellY + j;
						if (newx >= 0 && newy >= 0 && newx < MyGdxGame.Screen.Assets.Tile.TotalTilesX*2 && newy < MyGdxGame.Screen.Assets.Tile.TotalTilesY*2){
							noBounds.add(MyGdxGame.Screen.Assets.Tile.SubCells[newx][newy]);
						}
					}
				}
			}
			neighbors = new SubCell[noBounds.size()];
			for (int n = 0;n < noBounds.size();n++){
				neighbors[n] = MyGdxGame.Screen.Assets.Tile.SubCells[noBounds.get(n).x][noBounds.get(n).y];
			}
		}
		return neighbors;
	}
	
	@Override
	public void setTileType(TileType type){
		super.setTileType(type);

			if (!super.getIsPathingTile()){
				this._pathingTile = false;
			}
			else{	
				this._pathingTile = OrginalTypeIsPathing;
			}
	}
	
	@Override
	public RenderedSquare getRenderedSquare(){
		// Created on first request and reused after that.
		if (renderedSquare == null)renderedSquare = new RenderedSquare(WorldLocation, Width, Height, 0, 1, 0.50f, 0.25f);
		return renderedSquare;
	}

	@Override
	public NodeTypes getNodeType() {
		return NodeTypes.Subcell;
	}
}
