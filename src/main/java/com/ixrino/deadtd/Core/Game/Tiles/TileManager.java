/*
 * Holds a tile map as a grid. It slices atlas regions into tile images, fills a ground layer and a
 * path layer of a TiledMap from an [x][y] array of tile ids, and mirrors the grid as Cell objects
 * plus a twice-as-fine SubCell grid for lookups. The constructor loads textures and sizes the
 * arrays, but Cells stay empty until InitializeTileLayer runs, so that call must come before any
 * cell query. Resize remaps the ids to new dimensions and calls InitializeTileLayer again to
 * rebuild everything. Queries turn pixel positions into grid indices by dividing by the tile size.
 */
package com.ixrino.deadtd.Core.Game.Tiles;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.maps.tiled.tiles.StaticTiledMapTile;
import com.badlogic.gdx.math.MathUtils;
import com.ixrino.deadtd.MyGdxGame;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

public class TileManager {
	
	/* Tiled maps */
	public TiledMap tiledmap;
	/**
	 * Added to the map before PathTileLayer, and initTileLayers keeps that order; both start as
	 * 1x1 placeholders until the grid size is known.
	 */
	public TiledMapTileLayer GroundTileLayer;
	public TiledMapTileLayer PathTileLayer;
	
	/* Tiles */
	public int TileWidth;
	public int TileHeight;
	/**
	 * Slot 0 holds the base ground region, not a path slice; slots from 1 on are 64x64 path slices
	 * in row-major order, matching PathTiles by index.
	 */
	public TextureRegion[] TileTextures; /* These are the image pieces of the PathTiles */
	public StaticTiledMapTile []PathTiles;
	public StaticTiledMapTile BaseTile; // base tile will be separate from all other tiles for now
	/**
	 * Indexed [x][y]; each id is an index into PathTiles, so every value must be below
	 * PathTiles.length when InitializeTileLayer runs.
	 */
	public int[][] MapTileIds;
	
	/* Cells */
	public int TotalTilesX;
	public int TotalTilesY;
	public int TotalWidth;
	public int TotalHeight;
	public int MapBoundaryWidth;
	public int MapBoundaryHeight;
	public Cell[][] Cells;	
	/**
	 * Sub cells are half a tile on each axis, so this grid has twice as many columns and rows as
	 * Cells.
	 */
	public SubCell[][] SubCells;
	
	/* Strings */
	//TODO make these local only
	public String BaseTileString = "Ground_Grass";
	public String PathTileString = "PathBrickRoad";

	
	public TileManager(int totalTilesX, int totalTilesY, String baseTileString, String pathTileString) {
		this.tiledmap = new TiledMap();
		this.GroundTileLayer = new TiledMapTileLayer(1,1,16,16);
		this.tiledmap.getLayers().add(GroundTileLayer);
		this.PathTileLayer = new TiledMapTileLayer(1,1,16,16); 
		this.tiledmap.getLayers().add(PathTileLayer);
		this.BaseTileString = baseTileString;
		this.PathTileString = pathTileString;
		// Must run before the size fields, because TileWidth and TileHeight come from the base
		// tile region stored in slot 0.
		this.initTileTextures();
		this.TileWidth = this.TileTextures[0].getRegionWidth();
		this.TileHeight = this.TileTextures[0].getRegionHeight();
		this.TotalTilesX = totalTilesX;
		this.TotalTilesY = totalTilesY;
		this.TotalWidth = this.TotalTilesX * this.TileWidth;
		this.TotalHeight = this.TotalTilesY * this.TileHeight;
		this.MapBoundaryWidth = this.TotalWidth;
		this.MapBoundaryHeight = this.TotalHeight;
		this.Cells = new Cell[TotalTilesX][TotalTilesY];
		this.SubCells = new SubCell[TotalTilesX*2][TotalTilesY*2];
	}
	
	/**
	 * Replaces the ground and path layers of the tiled map with new layers
	 * sized to the current map dimensions.
	 */
	private void initTileLayers() {
		// Removing and re-adding ground first, then path, keeps the ground layer ahead of the path
		// layer in the layer list after every rebuild.
		this.tiledmap.getLayers().remove(this.GroundTileLayer);
		this.GroundTileLayer = new TiledMapTileLayer(TotalTilesX,TotalTilesY,TileWidth,TileHeight);
		this.tiledmap.getLayers().add(this.GroundTileLayer);
		this.tiledmap.getLayers().remove(this.PathTileLayer);
		this.PathTileLayer = new TiledMapTileLayer(TotalTilesX,TotalTilesY,TileWidth,TileHeight);
		this.tiledmap.getLayers().add(this.PathTileLayer);
	}

	public void InitializeTileLayer() {
		int [][] landIds = new int[TotalTilesX][TotalTilesY];
		for(int j = 0; j < TotalTilesY; j++) {
			for(int i = 0; i < TotalTilesX; i++) {
				landIds[i][j] = 0;
			}
		}
		this.InitializeTileLayer(landIds);
	}
	
	/** This only if for initializing a new tile layer!!
	 * Currently is not meant to update an existing tile layer. */
	public void InitializeTileLayer(int[][] ids) {	
		// The caller's array is stored by reference, not copied, so later edits to it change
		// MapTileIds too.
		this.MapTileIds = ids;
		this.initTileLayers();
		for(int j = 0; j < TotalTilesY; j++) {
			for(int i = 0; i < TotalTilesX; i++) {
				// Each new Cell registers its sub cells in the shared SubCells grid at their own x
				// and y.
				this.Cells[i][j] = new Cell(i,j,this.MapTileIds[i][j]);
				
				for (SubCell sc : this.Cells[i][j].SubCells) {
					this.SubCells[sc.x][sc.y] = sc;
				}
				
				TiledMapTileLayer.Cell ctLayerCell = new TiledMapTileLayer.Cell();
				ctLayerCell.setTile(this.PathTiles[0]); // default ground tileset
				this.GroundTileLayer.setCell(i,j,ctLayerCell);
				
				//TODO once we use the sub tiles, this won't be necessary
				TiledMapTileLayer.Cell ctLayerPathCell = new TiledMapTileLayer.Cell();
				// Id 0 puts the base tile on the path layer as well.
				ctLayerPathCell.setTile(this.PathTiles[this.MapTileIds[i][j]]);
				this.PathTileLayer.setCell(i,j,ctLayerPathCell);
				
			}
		}
	}
	
	/**
	 * Slices the region named by PathTileString into 64x64 pieces and flattens them row by row; a
	 * region 128 wide and 192 high yields 3 rows of 2, six slots. Slot 0 is then replaced by the
	 * BaseTileString region, so the top-left slice goes unused.
	 */
	void updatePathTileTextures() {
		/* Split the path image into 64 X 64 pieces and place each piece
		 * into the array starting at the upper left and moving right,
		 * then starting at left again on the next row.
		 */
		TextureRegion[][] brickRoadRegionBig = 
				MyGdxGame.Screen.Assets.Environment.getAtlasRegion(PathTileString).split(64,64);
		this.TileTextures = new TextureRegion[brickRoadRegionBig.length * brickRoadRegionBig[0].length];
		int p = 0;
		for (int i = 0; i < brickRoadRegionBig.length; i++) {
			for (int j = 0; j < brickRoadRegionBig[i].length; j++) {
				this.TileTextures[p++] = brickRoadRegionBig[i][j];
			}
		}
		// first image is the base tile
		TileTextures[0] = 
				MyGdxGame.Screen.Assets.Environment.getAtlasRegion(BaseTileString);
	}
	
	/**
	 * Gives each texture slot its own StaticTiledMapTile, so PathTiles and TileTextures have equal
	 * length; slot 0 is BaseTile, built from the base atlas region directly.
	 */
	public void initTileTextures(){
		
		this.updatePathTileTextures();
		PathTiles = new StaticTiledMapTile[this.TileTextures.length];
		
		BaseTile = new StaticTiledMapTile(MyGdxGame.Screen.Assets.Environment.
			getAtlasRegion(this.BaseTileString));
		PathTiles[0] = BaseTile;
		// set these apart from their original atlas images
		for (int p = 1; p < TileTextures.length; p++) {
			PathTiles[p] = new StaticTiledMapTile(TileTextures[p]);
		}
	}
	
	public int GetTileTextureId(int px, int py)
	{
		// A null MapTileIds or an off-grid index throws, is caught, and yields 0, the base tile
		// id.
		try {
		return MapTileIds[px][py];
		} catch (Exception e) {}
		return 0;
	}
	
	/**
	 * Bit mask to corner types:
	 * 1   2    0 1
	 * 4   8    2 3
	 * 
	 * @param mask corner bit mask
	 * @return corner types in order top left, top right, bottom left, bottom right
	 */
	public static TileType[] getTileSubTypes(int mask) {
		TileType topLeft = TileType.None;
		TileType topRight = TileType.None;
		TileType bottomLeft = TileType.None; 
		TileType bottomRight = TileType.None;
		
		// Each set bit turns on one corner; e.g. mask 9 (1 + 8) gives TopLeft, None, None,
		// BottomRight. A mask outside 0 to 15 matches no case and leaves all four None.
		switch(mask) {
		case 0:
			//topLeft, topRight, bottomLeft, bottomRight
			topLeft = TileType.None;
			topRight = TileType.None;
			bottomLeft = TileType.None; 
			bottomRight = TileType.None;
			break;
		case 1:
			topLeft = TileType.TopLeft;
			topRight = TileType.None;
			bottomLeft = TileType.None; 
			bottomRight = TileType.None;
			break;
		case 2:
			topLeft = TileType.None;
			topRight = TileType.TopRight;
			bottomLeft = TileType.None; 
			bottomRight = TileType.None;
			break;
		case 3:
			topLeft = TileType.TopLeft;
			topRight = TileType.TopRight;
			bottomLeft = TileType.None; 
			bottomRight = TileType.None;
			break;
		case 4:
			topLeft = TileType.None;
			topRight = TileType.None;
			bottomLeft = TileType.BottomLeft; 
			bottomRight = TileType.None;
			break;
		case 5:
			topLeft = TileType.TopLeft;
			topRight = TileType.None;
			bottomLeft = TileType.BottomLeft; 
			bottomRight = TileType.None;
			break;
		case 6:
			topLeft = TileType.None;
			topRight = TileType.TopRight;
			bottomLeft = TileType.BottomLeft; 
			bottomRight = TileType.None;
			break;
		case 7:
			topLeft = TileType.TopLeft;
			topRight = TileType.TopRight;
			bottomLeft = TileType.BottomLeft; 
			bottomRight = TileType.None;
			break;
		case 8:
			topLeft = TileType.None;
			topRight = TileType.None;
			bottomLeft = TileType.None; 
			bottomRight = TileType.BottomRight;
			break;
		case 9:
			topLeft = TileType.TopLeft;
			topRight = TileType.None;
			bottomLeft = TileType.None; 
			bottomRight = TileType.BottomRight;
			break;
		case 10:
			topLeft = TileType.None;
			topRight = TileType.TopRight;
			bottomLeft = TileType.None; 
			bottomRight = TileType.BottomRight;
			break;
		case 11:
			topLeft = TileType.TopLeft;
			topRight = TileType.TopRight;
			bottomLeft = TileType.None; 
			bottomRight = TileType.BottomRight;
			break;
		case 12:
			topLeft = TileType.None;
			topRight = TileType.None;
			bottomLeft = TileType.BottomLeft; 
			bottomRight = TileType.BottomRight;
			break;
		case 13:
			topLeft = TileType.TopLeft;
			topRight = TileType.None;
			bottomLeft = TileType.BottomLeft; 
			bottomRight = TileType.BottomRight;
			break;
		case 14:
			topLeft = TileType.None;
			topRight = TileType.TopRight;
			bottomLeft = TileType.BottomLeft; 
			bottomRight = TileType.BottomRight;
			break;
		case 15:
			topLeft = TileType.TopLeft;
			topRight = TileType.TopRight;
			bottomLeft = TileType.BottomLeft; 
			bottomRight = TileType.BottomRight;
			break;
		}
		
		TileType[] tt = new TileType[] {
				topLeft, topRight, bottomLeft, bottomRight
		};
		
		
		return tt;
	}
	
	/**
	 * Positive rr or rt adds tiles at the right or top, positive rl or rb removes them at the left
	 * or bottom, so the new width is old - rl + rr; e.g. 10 columns with rl = 2 and rr = 3 become
	 * 11.
	 */
	public void Resize(int rl, int rr, int rt, int rb){

		int oldX = TotalTilesX;
		int oldY = TotalTilesY;
		
		// make certain the current IDs is up to date
		for (int i = 0; i < oldY; i++) {
			for (int j = 0; j < oldX; j++) {
				MapTileIds[j][i] = this.Cells[j][i].getTileId();
			}
		}

		TotalTilesX = (oldX + (rl * -1) + rr);
		TotalTilesY = (oldY + (rb * -1) + rt);
		
		TotalWidth = this.TotalTilesX * this.TileWidth;
		TotalHeight = this.TotalTilesY * this.TileHeight;
		this.MapBoundaryWidth = this.TotalWidth;
		this.MapBoundaryHeight = this.TotalHeight;
	
		// Snapshot of the old ids, needed because MapTileIds is replaced by an array sized to the
		// new grid.
		int [][] copy = new int[MapTileIds.length][MapTileIds[0].length];
		for (int i=0; i<MapTileIds.length; i++)
		    System.arraycopy(MapTileIds[i], 0, copy[i], 0, MapTileIds[i].length);
		
		MapTileIds = new int[this.TotalTilesX][this.TotalTilesY];
		
		int sourceX = 0;
		int destX = 0;
		if (rl > 0) { sourceX = rl; }
		if (rl < 0) { destX = rl * -1; }
		if (sourceX > 0) { destX = sourceX * -1; }
		int lengthX = oldX - sourceX;
		if (rr < 0) { lengthX += rr; }

		// Rows cut from the bottom (rb > 0) are skipped in the source; rows added at the bottom
		// (rb < 0) shift the old rows up, so rb = -2 copies old row 0 to new row 2.
		int sourceY = 0;
		int destY = 0;
		if (rb > 0) { sourceY = rb; }
		if (rb < 0) { destY = rb * -1; }
		int lengthY = oldY - sourceY;
		if (rt < 0) { lengthY += rt; }

		for (int j = sourceX; j <  sourceX + lengthX; j++) {
			// have to run the old array on the outside
			System.arraycopy(copy[j], sourceY, MapTileIds[j + destX], destY, lengthY);
		}

		this.Cells = new Cell[this.TotalTilesX][this.TotalTilesY];
		this.SubCells = new SubCell[TotalTilesX*2][TotalTilesY*2];
		
		// Any id not copied from the old grid is 0, so added rows and columns show the base tile.
		this.InitializeTileLayer(MapTileIds);
		
	}
	
	/**
	 * Retextures the existing PathTiles objects in place, so layer cells holding them show the new
	 * image without a rebuild; slot 0, the base tile, is untouched. The new region's split list
	 * needs at least PathTiles.length entries.
	 */
	public void UpdatePathTileTextures(String pathOptTexture)
	{		
		this.PathTileString = pathOptTexture;		
		TextureRegion[] tr = MyGdxGame.Screen.Assets.
				Environment.getAtlasRegion(pathOptTexture).getSplitTextureRegions();

			for (int p = 1; p < PathTiles.length; p++) {
				PathTiles[p].setTextureRegion(tr[p]);
			}
			this.updatePathTileTextures();
	}

	/**
	 * Divides by the tile size and truncates, capping at the last column and row; any x up to one
	 * tile width, negatives included, maps to column 0. E.g. with 64-pixel tiles, x = 200 gives
	 * 3.125, column 3.
	 */
	public AbstractCell GetNearestCellFromLocation(float x, float y) {
		int cx = 0;
		int cy = 0;
		if (x > TileWidth) { 
			cx = (int)(Math.min(x / TileWidth, TotalTilesX - 1)); }
		if (y > TileHeight) { 
			cy = (int)(Math.min(y / TileHeight, TotalTilesY - 1)); }
		if (cy < TotalTilesY && cx < TotalTilesX) {
			return Cells[cx][cy];
		}
		return null;
	}
	
	public List<AbstractCell> GetSurroundingCells(float x, float y, int cellRad) {
		// truncate
		return GetSurroundingCells((int)(x/TileWidth), (int)(y/TileHeight), cellRad);
	}

	/**
	 * Returns columns cx - left to cx + right - 1 and rows cy - up to cy + down - 1, row by row,
	 * each radius clipped at the grid edges; cellRad 2 at interior (5, 5) gives columns and rows 3
	 * to 6, 16 cells.
	 */
	public List<AbstractCell> GetSurroundingCells(int cx, int cy, int cellRad) {
		int right = cellRad; 
		int left = cellRad; 
		int up = cellRad; 
		int down =  cellRad;
		
		//instead of caps, these will be guards
		cx = MathUtils.clamp(cx, 0, TotalTilesX);
		cy = MathUtils.clamp(cy, 0, TotalTilesY);
		
		//left guard
		if (cx > 0 && cx - cellRad < 0) {
			left = cellRad + (cx - cellRad);
		}
	
		//right guard
		if(cx < TotalTilesX && cx + cellRad > TotalTilesX) {
			right = TotalTilesX - (cx + cellRad);
			right = cellRad - (right * -1);
		}
		
		//edge guards
		if (cx == TotalTilesX) { right = 0; } 
		else if (cx == 0) { left = 0; }
		
		//up guard
		if (cy > 0 && cy - cellRad < 0) { 
			up = cellRad + (cy - cellRad); 
		}

		//down guard
		if(cy < TotalTilesY && cy + cellRad > TotalTilesY) {
			down = TotalTilesY - (cy + cellRad);
			down = cellRad - (down * -1);
		}
		
		//edge guards
		if (cy == TotalTilesY) { down = 0; }
		else if (cy == 0) { up = 0; }
		
		List<AbstractCell> results = new ArrayList<AbstractCell>();
		for(int i = -up; i < down; i++) {
			for(int j = -left; j < right; j++) {
				results.add(Cells[cx + j][cy + i]);
			}
		}
		return results;
	}
	
	/**
	 * Horizontal neighbours come first, then vertical, and any that would leave the grid are
	 * skipped: two for a map corner, three on an edge, four inside.
	 */
	public List<AbstractCell> GetCardinalCells(int x, int y) {

		List<AbstractCell> cells = new ArrayList<AbstractCell>();

		if(x == 0) {
			cells.add(Cells[x + 1][y]);
		}
		else if(x == TotalTilesX - 1) {
			cells.add(Cells[x - 1][y]);
		}
		else if (x < TotalTilesX - 1) {
			cells.add(Cells[x + 1][y]);
			cells.add(Cells[x - 1][y]);
		}
		
		if(y == 0) {
			cells.add(Cells[x][y + 1]);
		}
		else if(y == TotalTilesY - 1) {
			cells.add(Cells[x][y - 1]);
		}
		else if (y < TotalTilesY - 1) {
			cells.add(Cells[x][y + 1]);
			cells.add(Cells[x][y - 1]);
		}

		return cells;
	}
	
	/**
	 * Diagonal neighbours on the grid only: one at a map corner, two on an edge, four inside.
	 */
	public List<AbstractCell> GetCornerCells(int x, int y) {

		List<AbstractCell> cells = new ArrayList<AbstractCell>();

		if(x == 0) {
			if (y == 0) {
				cells.add(Cells[x + 1][y + 1]);
			}
			else if (y == TotalTilesY-1) {
				cells.add(Cells[x + 1][y - 1]);
			}
			else {
				cells.add(Cells[x + 1][y + 1]);
				cells.add(Cells[x + 1][y - 1]);
			}
		}
		else if(x == TotalTilesX - 1) {
			if (y == 0) {
				cells.add(Cells[x - 1][y + 1]);
			}
			else if (y == TotalTilesY-1) {
				cells.add(Cells[x - 1][y - 1]);
			}
			else {
				cells.add(Cells[x - 1][y + 1]);
				cells.add(Cells[x - 1][y - 1]);
			}
		}
		else {
			if(y == 0) {
				cells.add(Cells[x - 1][y + 1]);
				cells.add(Cells[x + 1][y + 1]);
			}
			else if (y ==  TotalTilesY - 1) {
				cells.add(Cells[x - 1][y - 1]);
				cells.add(Cells[x + 1][y - 1]);
			}
			else {
				cells.add(Cells[x - 1][y + 1]);
				cells.add(Cells[x + 1][y + 1]);
				cells.add(Cells[x - 1][y - 1]);
				cells.add(Cells[x + 1][y - 1]);
			}
		}
			
		return cells;
	}
	
	public List<AbstractCell> GetCornerAndCardinalCells(int x, int y) {
		List<AbstractCell> cells = new ArrayList<AbstractCell>();
		cells.addAll(GetCardinalCells(x,y));
		cells.addAll(GetCornerCells(x,y));
		return cells;
	}
	
	/**
	 * Same conversion as GetNearestCellFromLocation at half-tile resolution; with 64-pixel tiles,
	 * x = 100 gives 100 / 32 = 3.125, sub cell column 3.
	 */
	public SubCell GetNearestSubCellFromLocation(float x, float y) {
		int cx = 0;
		int cy = 0;
		
		int subTileWidth = this.TileWidth/2;
		int subTileHeight = this.TileHeight/2;
				
		if (x > subTileWidth) { 
			cx = (int)(Math.min(x / subTileWidth, (TotalTilesX * 2) - 1)); }
		if (y > subTileHeight) { 
			cy = (int)(Math.min(y / subTileHeight, (TotalTilesY * 2) - 1)); }
		if (cy < TotalTilesY * 2 && cx < TotalTilesX * 2) {
			return SubCells[cx][cy];
		}
		return null;
	}
	
	/**
	 * @param x world x position
	 * @param y world y position
	 * @param xcells Total cell dimension width
	 * @param ycells Total cell dimension height
	 * @param optionTile TileTypes to match
	 * @return matching sub cells around the position
	 */
	public List<SubCell> GetSurroundingSubCells(float x, float y, 
			int xcells, int ycells, EnumSet<TileType> optionTile) {
		// truncate
		return GetSurroundingSubCells((int)(x/32.0F), (int)(y/32.0F), 
				xcells, ycells, optionTile);
		
	}

	/**
	 * Keeps the sub cells in an allxcells by allycells window around (sx, sy) whose type is in
	 * optionTile. Inside the grid, xradius columns lie before sx and xcells from sx on; 5 gives
	 * columns sx - 2 to sx + 2, an even 4 gives sx - 2 to sx + 1.
	 */
	public List<SubCell> GetSurroundingSubCells(int sx, int sy, 
			int allxcells, int allycells, EnumSet<TileType> optionTile) {
		int xradius = allxcells / 2;
		int yradius = allycells / 2;
		int xcells = xradius;
		int ycells = yradius;
		int rightRad = allxcells;
		int bottomRad = allycells;
		int overflow;
		
		/* odds */
		if (allxcells % 2 > 0) { xcells++; }
		if (allycells % 2 > 0) { ycells++; }

		// At one past the last column the whole window lies to the left; at column 0 it lies
		// wholly to the right.
		if (sx == TotalTilesX*2) {
			xradius = allxcells;
			rightRad = 0;
		} else if (sx == 0) {
			xradius = 0;
		} 
		else if (sx > 0  && sx - xradius < 0) {
			overflow = sx - xradius;
			xradius += overflow;
			rightRad = xcells - overflow;
		} else if(sx < TotalTilesX*2 && sx + xcells > TotalTilesX*2) {
			overflow = TotalTilesX*2 - (sx + xcells);
			xradius -= overflow;
			rightRad = overflow + xcells;
		} else {
			rightRad = xcells;
		}

		// Rows follow the same rules as columns.
		if (sy == TotalTilesY*2) {
			yradius = allycells;
			bottomRad = 0;
		} else if (sy == 0) {
			yradius = 0;
		} 
		else if (sy > 0  && sy - yradius < 0) {
			overflow = sy - yradius;
			yradius += overflow;
			bottomRad = ycells - overflow;
		} else if(sy < TotalTilesY*2 && sy + ycells > TotalTilesY*2) {
			overflow = TotalTilesY*2 - (sy + ycells);
			yradius -= overflow;
			bottomRad = overflow + ycells;
		} else {
			bottomRad = ycells;
		}

		List<SubCell> results = new ArrayList<SubCell>();
		SubCell sc;
		
		for(int j = -xradius; j < rightRad; j++) {
			for(int i = -yradius; i < bottomRad; i++) {
				sc = SubCells[sx + j][sy + i];
				if (optionTile.contains(sc.getTileType())) {
					results.add(sc);
				}
			}
		}
		return results;
	}
	
	/**
	 * Scans every sub cell, column by column; PATHCORNERS, for example, returns every sub cell
	 * typed with a corner flag.
	 */
	public List<SubCell> GetSubCellsOfTileType(EnumSet<TileType> optionTile) {

		List<SubCell> results = new ArrayList<SubCell>();
		SubCell sc;
		
		for(SubCell[] f: SubCells) {
			for(SubCell c: f) {
				sc = c;
				if (optionTile.contains(sc.getTileType())) {
					results.add(sc);
				}
			}
		}
		return results;
	}
	
	
	/**
	 * Each of the four direction tests returns true when ac2 lies in the named direction from ac1,
	 * with x growing rightward and y upward; e.g. IsAboveFrom(a, b) is true when b.y is greater
	 * than a.y.
	 */
	public static boolean IsLeftFrom(AbstractCell ac1, AbstractCell ac2) {
		return ac1.x > ac2.x;
	}

	public static boolean IsRightFrom(AbstractCell ac1, AbstractCell ac2) {
		return ac1.x < ac2.x;
	}
	
	public static boolean IsAboveFrom(AbstractCell ac1, AbstractCell ac2) {
		return ac1.y < ac2.y;
	}
	
	public static boolean IsBelowFrom(AbstractCell ac1, AbstractCell ac2) {
		return ac1.y > ac2.y;
	}
	
	/**
	 * Both upper bounds are exclusive.
	 */
	public boolean IsValidCellLocation(int gx, int gy)
	{
		// Lower bounds are inclusive, so (0, 0) is valid and (TotalTilesX, 0) is not.
		return (gx >= 0 && gx < TotalTilesX 
				&& gy >= 0 && gy < TotalTilesY);
	}
}
