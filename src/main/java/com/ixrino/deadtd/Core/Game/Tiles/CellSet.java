/*
 * Keeps a list of cells and subcells that also maintains side lists split by kind, a path-point
 * count, and lazily built caches of tile types and neighbouring cells. Every add goes through a
 * kind check, so a subcell also registers its parent cell and a cell also registers all of its
 * subcells; the type caches are patched in place once they exist. Queries such as
 * containsPathPoint and tileTypesContainedWithin read these counts and caches, falling back to a
 * newly built ring of neighbours of the members. The sprite and tile methods treat each member as
 * a Cell and re-centre one shared SurroundingCells on it to place or set edge tiles.
 */
package com.ixrino.deadtd.Core.Game.Tiles;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector2;
import com.ixrino.deadtd.MyGdxGame;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.List;

public class CellSet  extends ArrayList<AbstractCell>{
	/**
	 * Distinct Cell objects seen by the set: Cell members plus the parent of each SubCell member,
	 * in first-seen order.
	 */
	private List<Cell> cells = new ArrayList<Cell>();
	/**
	 * Distinct subcells: SubCell members plus every subcell of each Cell member.
	 */
	private List<SubCell> subcells = new ArrayList<SubCell>();
	/**
	 * Count of entries in cells that were path points when registered, so containsPathPoint can
	 * answer without scanning.
	 */
	private int pathPointCounter = 0;
	private CellSet SurroundingCells;
	/**
	 * Set by every add and remove; while true, getSurroundingCells builds a new neighbour set.
	 */
	private boolean surroundingCellsShouldUpdate = true;
	/**
	 * The type caches are flagged stale only on remove and clear; adds extend an already built
	 * list through the checkAdd methods instead.
	 */
	private boolean tileTypesContainedShouldUpdate = true;
	private boolean orignalTileTypesContainedShouldUpdate = true;
	private List<TileType> _originalTileTypes;
	private List<TileType> _tileTypes;
	
	/**
	 * Corner members chosen by analyze; only the list constructor assigns them, so a set created
	 * empty leaves them null.
	 */
	public AbstractCell TL;
	public AbstractCell TR;
	public AbstractCell BR;
	public AbstractCell BL;
	
	/**
	 * Running extremes for the corner search; analyze replaces them with bounds at subcell
	 * resolution, twice the tile counts.
	 */
	private Vector2 tl = new Vector2(MyGdxGame.Screen.Assets.Tile.TotalTilesX, 0);
	private Vector2 tr = new Vector2(0, 0);
	private Vector2 bl = new Vector2(MyGdxGame.Screen.Assets.Tile.TotalTilesX, MyGdxGame.Screen.Assets.Tile.TotalTilesY);
	private Vector2 br = new Vector2(0, MyGdxGame.Screen.Assets.Tile.TotalTilesY);
	
	public CellSet(){
		surroundingCellsShouldUpdate = true;
	}
	
	/**
	 * The list must be non-empty, because its first subcell seeds all four corners before analyze
	 * scans every member.
	 */
	public CellSet(List<SubCell> cells1){
		this.addAll(cells1);
		TL = cells1.get(0);
		TR = cells1.get(0);
		BR = cells1.get(0);
		BL = cells1.get(0);
		analyze();
	}
	
	public List<Cell> getCells(){
		return cells;
	}
	
	public List<SubCell> getSubCells(){
		return subcells;
	}
	
	@Override
	public boolean add(AbstractCell cell){
		boolean success = super.add(cell);
		if (success){
			if (cell.getNodeType() == NodeTypes.Cell){
				_addcell((Cell)cell);
			}
			else _addsubcell((SubCell)cell);
			dirtyAdded();
		}
		return success;
	}
	
	@Override
	public boolean addAll(Collection<? extends AbstractCell> cells){
		// An empty collection makes super.addAll return false, so no bookkeeping runs for it.
		boolean success =  super.addAll(cells);
		if (success){
			for (AbstractCell cell: cells){
				if (cell.getNodeType() == NodeTypes.Cell){
					_addcell((Cell)cell);
				}
				else _addsubcell((SubCell)cell);
				dirtyAdded();
			}
		}
		return success;
	}
	
	public boolean addAll (SubCell[] cells){
		// The result turns false at the first add that fails and stays false, but every later
		// element is still added.
		boolean result = true;
		SubCell cell;
		for (int i = 0; i < cells.length; i++){
			cell = cells[i];
			if (result == true){
				result = add(cell);
			} else add(cell);
		}
	return result;
	}
	
	/**
	 * Registers the cell and then all of its subcells, so subcells holds every child of each Cell
	 * member.
	 */
	private void _addcell(Cell cell){
		addcell(cell);
		addsubcells(cell.SubCells);
	}
	
	private void addcell(Cell cell){
		// The contains check stops a cell that arrives both directly and as a parent from being
		// counted twice.
		if (!cells.contains(cell)){
			cells.add(cell);
			if (cell.isPathPoint()) pathPointCounter ++;
			checkAddTileType(cell.getTileType());
			checkAddOriginalTileType(cell.OrginalType);
		}
	}
	
	private void _addsubcell(SubCell cell){
		addsubcell(cell);
		// The parent is registered too, so getCells and the path-point count include the cell that
		// a subcell belongs to.
		addcell(cell.Parent);
	}
	
	private void addsubcells(SubCell[] cells){
		for (SubCell cell:cells){
			addsubcell(cell);
		}
	}
	
	private void addsubcell(SubCell cell){
		if (!subcells.contains(cell)){
			subcells.add(cell);
			checkAddTileType(cell.getTileType());
			checkAddOriginalTileType(cell.OrginalType);
		}
	}
	
	/**
	 * After a successful removal only the path-point counter and the dirty flags change; the cells
	 * and subcells lists keep their entries.
	 */
	public boolean remove(AbstractCell cell){
		boolean success =  super.remove(cell);
		if (success == true){
			if (cell.getNodeType() == NodeTypes.Cell){
				removeCell((Cell)cell);
			}
			else removeSubcell((SubCell)cell);
			dirtyRemoved();
		}
		return success;
	}
	
	private void removeSubcell(SubCell cell){
		
	}
	
	private void removeCell(Cell cell){
		if (cell.isPathPoint()) pathPointCounter --;
	}
	
	private void dirtyAdded(){
		dirtySurrounding();
	}
	
	private void dirtyRemoved(){
		dirtySurrounding();
		tileTypesContainedShouldUpdate = true;
		orignalTileTypesContainedShouldUpdate = true;
	}
	
	private void dirtySurrounding(){
		surroundingCellsShouldUpdate = true;
	}
	
	/**
	 * Empties the backing list, both side lists and the counter, and flags both type caches so
	 * they are rebuilt on their next read.
	 */
	public void clear(){
		super.clear();
		cells.clear();
		subcells.clear();
		dirtyRemoved();
		pathPointCounter = 0;
	}
	
	public boolean containsPathPoint(boolean checkSurroundingCells){
		return containsPathPoint(checkSurroundingCells, false);
	}
	
	public boolean containsPathPoint(boolean checkSurroundingCells, boolean checkSecondRingSurroundingCells){
		// A non-zero counter answers at once; otherwise the neighbour ring, one or two deep, is
		// scanned through its cells list, which also holds the parents of neighbouring subcells.
		if (pathPointCounter > 0) return true;
		else{
			if (!checkSurroundingCells)return false;
			else{
				for (Cell cell :getSurroundingCells(checkSecondRingSurroundingCells).getCells()){	
					if (cell.isPathPoint()) return true;
				}
				return false;
			}
		}
	}
	
	public CellSet getSurroundingCells(){
		return getSurroundingCells(false);
	}
	
	/**
	 * Collects the neighbours of each member that are not members themselves, without duplicates,
	 * and with secondRing also the non-member neighbours of each newly added neighbour. The kind
	 * of neighbour follows the member, so a single interior subcell yields its 8 adjacent
	 * subcells.
	 */
	public CellSet getSurroundingCells(boolean secondRing){
		if (surroundingCellsShouldUpdate){
			SurroundingCells = new CellSet();
			int count = this.size();
			AbstractCell cell;
			for (int i = 0; i < count; i ++){
				cell = get(i);
				for (AbstractCell neighboring: cell.getNeighbors()){
					if (!this.contains(neighboring) && !SurroundingCells.contains(neighboring)){
						SurroundingCells.add(neighboring);
						if (secondRing){
							for (AbstractCell secondRingNeighbor: neighboring.getNeighbors()){
								if (!this.contains(secondRingNeighbor) && !SurroundingCells.contains(secondRingNeighbor)){
									SurroundingCells.add(secondRingNeighbor);
								}
							}
						}
					}
				}
			}
		}
		return SurroundingCells;
	}
	
	/**
	 * Rebuilt from the members' current types, without duplicates, whenever the flag is set; the
	 * same list object is reused and handed out each time.
	 */
	public List<TileType> getTileTypes(){
		if (tileTypesContainedShouldUpdate){ 
			if(_tileTypes== null)_tileTypes = new ArrayList<TileType>();
			else _tileTypes.clear();
			AbstractCell cell;
			for (int i = 0; i < size(); i++){
				cell = get(i);
				if (!_tileTypes.contains(cell.getTileType())){
					_tileTypes.add(cell.getTileType());
				}
			}
			tileTypesContainedShouldUpdate = false;
		}
		return _tileTypes;
	}
	
	private void checkAddTileType(TileType type){
		// Before the first getTileTypes call there is no list to patch, and the full build later
		// picks the type up.
		if (_tileTypes==null) return;
		else if (!_tileTypes.contains(type)) _tileTypes.add(type);
	}
	
	/**
	 * Works like getTileTypes, but reads each member's OrginalType.
	 */
	public List<TileType> getOrginalTileTypes(){
		if (orignalTileTypesContainedShouldUpdate){ 
			if(_originalTileTypes== null)_originalTileTypes = new ArrayList<TileType>();
			else _originalTileTypes.clear();
			AbstractCell cell;
			for (int i = 0; i < size(); i++){
				cell = get(i);
				if (!_originalTileTypes.contains(cell.OrginalType)){
					_originalTileTypes.add(cell.OrginalType);
				}
			}
			orignalTileTypesContainedShouldUpdate = false;
		}
		return _originalTileTypes;
	}
	
	private void checkAddOriginalTileType(TileType type){
		if (_originalTileTypes==null) return;
		else if (!_originalTileTypes.contains(type)) _originalTileTypes.add(type);
	}
	
	/**
	 * True if any distinct current type of the members is in types; an empty EnumSet gives false.
	 */
	public boolean containsTileTypes(EnumSet<TileType> types){
		for (TileType type: getTileTypes()){
			if (types.contains(type)) return true;
		}
		return false;
	}
	
	/**
	 * Checks the members' current types, or their OrginalType when original is true, and then, if
	 * asked, those of the first-ring surrounding set; it returns true on the first match.
	 */
	public boolean tileTypesContainedWithin(EnumSet<TileType> set, boolean original, boolean withinSurroundingCells){
		if (!original){
			for (int i = 0; i < getTileTypes().size(); i++){
				if (set.contains(getTileTypes().get(i))) return true;
			}
			if (withinSurroundingCells){
				for (int i = 0; i < getSurroundingCells().getTileTypes().size(); i++){
					if (set.contains(getSurroundingCells().getTileTypes().get(i))) return true;
				}
			}
		}
		else{
			for (int i = 0; i < getOrginalTileTypes().size(); i++){
				if (set.contains(getOrginalTileTypes().get(i))) return true;
			}
			if (withinSurroundingCells){
				for (int i = 0; i < getSurroundingCells().getOrginalTileTypes().size(); i++){
					if (set.contains(getSurroundingCells().getOrginalTileTypes().get(i))) return true;
				}
			}
		}
		return false;
	}
	
	public boolean containsCell(Cell cell){
		return cells.contains(cell);
	}
	
	public List<Cell> getPathPoints(boolean includeSurrounding, boolean OnlyAlternatePaths){
		List<Cell> pathPoints = new ArrayList<Cell>();
		// Seeded with the members, so a member that neighbours another member is never added
		// twice, and an outside neighbour bordering several members is tested only once.
		List<Cell> checkedCellNeighbors = new ArrayList<Cell>(getCells());
		for (Cell cell: getCells()){
			// A cell counts when its getPaths list for the chosen filter is non-empty.
			if (!cell.getPaths(OnlyAlternatePaths).isEmpty()) pathPoints.add(cell);
			if (includeSurrounding){
				for (AbstractCell neighbor: cell.getNeighborCells()){
					Cell neighborCell = (Cell)neighbor;
					if (!checkedCellNeighbors.contains(neighborCell)){
						checkedCellNeighbors.add(neighborCell);
						if (!neighborCell.getPaths(OnlyAlternatePaths).isEmpty()) pathPoints.add(neighborCell);
					}
				}
			}
		}
		return pathPoints;
	}
	
	/**
	 * Acts on the backing list only, not on the parents or subcells kept in the side lists.
	 */
	public void setTileTypeofAllCells(TileType type){
		int count = this.size();
		for (int i =0; i < count; i++){
			get(i).setTileType(type);
		}
	}
	
	public void resetTileTypeofAllCells(){
		int count = this.size();
		for (int i =0; i < count; i++){
			get(i).setTileType(get(i).OrginalType);
		}
	}
	
	private void analyze(){
		// Each corner starts at the opposite extreme of the doubled bounds, so the first member
		// scanned replaces all four.
		tl = new Vector2(MyGdxGame.Screen.Assets.Tile.TotalTilesX*2, 0);
		tr = new Vector2(0, 0);
		bl = new Vector2(MyGdxGame.Screen.Assets.Tile.TotalTilesX*2, MyGdxGame.Screen.Assets.Tile.TotalTilesY*2);
		br = new Vector2(0, MyGdxGame.Screen.Assets.Tile.TotalTilesY*2);
		for (AbstractCell cell: this){
			checkSetCorners(cell);
		}
	}
	
	private void checkSetCorners(AbstractCell cell){
		// A member replaces a corner only when it lies at least as far out on both axes, with ties
		// going to the later member. Example: after (3,5) has set TL, the member (2,4) leaves TL
		// unchanged because 4 is less than 5.
		if (cell.x <= tl.x){
			if (cell.y >= tl.y){
				TL = cell;
				tl.set(cell.x, cell.y);
			}
		}
		if (cell.x >= tr.x){
			if (cell.y >= tr.y){
				TR = cell;
				tr.set(cell.x, cell.y);
			}
		}
		if (cell.x <= bl.x){
			if (cell.y <= bl.y){
				BL = cell;
				bl.set(cell.x, cell.y);
			}
		}
		if (cell.x >= br.x){
			if (cell.y <= br.y){
				BR = cell;
				br.set(cell.x, cell.y);
			}
		}
	}
	
	public List<Sprite> GetTileGroundSprites(){
		// The set must be non-empty and hold only Cell members. A texture-0 sprite is placed at
		// every neighbour of each member, 64 units per cell, so a neighbour shared by two members
		// gets two sprites.
		SurroundingCells surroundingCells = new SurroundingCells((Cell)get(0));
		surroundingCells.Fill = false;
		Sprite sprite;
		List<Sprite> sprites = new ArrayList<Sprite>();
		for (AbstractCell cell: this){
			surroundingCells.setCenter((Cell)cell);
			for (Cell surroundingCell: surroundingCells.getCells() ){
				sprite = new Sprite(MyGdxGame.Screen.Assets.Tile.TileTextures[0]);
				sprite.setPosition(surroundingCell.x*64, surroundingCell.y*64);
				sprites.add(sprite);
			}
		}
		return sprites;
	}
	
	public List<Sprite> GetTileSprites(boolean Fill){
		SurroundingCells surroundingCells = new SurroundingCells((Cell)get(0));
		surroundingCells.Fill = Fill;
		Sprite sprite;
		List<Sprite> sprites = new ArrayList<Sprite>();
		for (AbstractCell abstCell: this){
			Cell cell = (Cell)abstCell;
			surroundingCells.setCenter(cell);
			// The member's own spot gets texture 15 when filled and 0 otherwise, followed by its
			// neighbours' edge sprites computed with the same Fill.
			sprite = new Sprite(MyGdxGame.Screen.Assets.Tile.TileTextures[Fill ? 15:0]);
			sprite.setPosition(cell.x*64, cell.y*64);
			sprites.add(sprite);
			sprites.addAll(surroundingCells.AutoPathSprites());
		}
		return sprites;
	}
	
	/**
	 * Sets each member's path tile id to 15 or 0; with AutoPath the neighbours' edges are written
	 * as well, in list order, so a neighbour shared by several members is written once per member.
	 */
	public void SetTiles(boolean Fill, boolean AutoPath){
		SurroundingCells surroundingCells = new SurroundingCells((Cell)get(0));
		surroundingCells.Fill = Fill;
		for (AbstractCell abstCell: this){
			Cell cell = (Cell)abstCell;
			cell.getPathCell().setTileId(Fill ? 15: 0);
			if (AutoPath){
				surroundingCells.setCenter(cell);
				surroundingCells.AutoPath();
			}
		}
	}
}
