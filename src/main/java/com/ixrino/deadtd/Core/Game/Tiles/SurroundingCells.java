/*
 * Sorts the cells around a centre into named compass slots. Then, using one Fill flag, it either
 * computes an edge-tile texture for each occupied slot or writes those edges into each slot's path
 * cell. Each neighbour is given the edge that faces the centre: the top slot gets its bottom edge,
 * the top-left slot its bottom-right corner, and so on. One instance can be re-centred again and
 * again, as CellSet does for each member.
 */
package com.ixrino.deadtd.Core.Game.Tiles;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.ixrino.deadtd.MyGdxGame;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the 8 cells around a centre cell. Slots are cleared and refilled on each setCenter, so
 * near the map edge a slot with no neighbour is null.
 */
public class SurroundingCells {
	public Cell TopLeft;
	public Cell Top;
	public Cell TopRight;
	public Cell Left;
	public Cell Center;
	public Cell Right;
	public Cell BottomLeft;
	public Cell Bottom;
	public Cell BottomRight;
	/**
	 * Passed as every argument to the path-cell edge calculators and setters; callers set it after
	 * construction.
	 */
	public boolean Fill = false;

	
	
	public Cell getCenter(){
		return Center;
	}
	
	public void setCenter(Cell center){
		this.Center = center;
		// Clearing the slots first keeps neighbours of a previous centre from staying in slots the
		// new lookup does not fill.
		TopLeft = Top = TopRight = Left = Right = BottomLeft = Bottom = BottomRight = null;
		updateSurroundingCells();
	}
	
	/**
	 * Returns the non-null slots in a fixed order, leaving out Center, so the list is shorter near
	 * the map edge.
	 */
	public ArrayList<Cell> getCells(){
		ArrayList<Cell> r = new ArrayList<Cell>();
		if (TopLeft != null)r.add(TopLeft);
		if (Top != null)r.add(Top);
		if (TopRight != null)r.add(TopRight);
		if (Left != null)r.add(Left);
		if (Right != null)r.add(Right);
		if (BottomLeft != null)r.add(BottomLeft);
		if (Bottom != null)r.add(Bottom);
		if (BottomRight != null)r.add(BottomRight);
		return r;
	}
	
	public SurroundingCells(Cell center){
		setCenter(center);
	}
	
	private void updateSurroundingCells()
	{
		// Each cell from GetCornerAndCardinalCells is placed by its position relative to the
		// centre and cast to Cell; a cell that is neither above nor below goes to Left if it is
		// left of the centre, and to Right otherwise.
		for(AbstractCell otherCell : MyGdxGame.Screen.Assets.Tile.GetCornerAndCardinalCells(Center.x, Center.y)){
			if (TileManager.IsAboveFrom(Center, otherCell)){
				if (TileManager.IsLeftFrom(Center,otherCell)) TopLeft = (Cell)otherCell;
				else if (TileManager.IsRightFrom(Center, otherCell)) TopRight = (Cell)otherCell;
				else Top = (Cell)otherCell;
			}
			else if (TileManager.IsBelowFrom(Center, otherCell)){
				if (TileManager.IsLeftFrom(Center, otherCell)) BottomLeft = (Cell)otherCell;
				else if (TileManager.IsRightFrom(Center, otherCell)) BottomRight = (Cell)otherCell;
				else Bottom = (Cell)otherCell;
			}
			else{
				if (TileManager.IsLeftFrom(Center, otherCell)) Left = (Cell)otherCell;
				else Right = (Cell)otherCell;
			}
		}
	}
	
	/**
	 * Makes one sprite per occupied slot at 64 units per cell, with its texture index taken from
	 * that slot's path-cell edge facing the centre; Bottom comes last here, unlike in getCells.
	 */
	public List<Sprite> AutoPathSprites(){
		List<Sprite> sprites = new ArrayList<Sprite>();
		Sprite sprite;
		//TopLeft
		if (TopLeft != null){
			sprite = new Sprite(MyGdxGame.Screen.Assets.Tile.TileTextures[TopLeft.getPathCell().CalculateBottomRight(Fill)]);
			sprite.setPosition(TopLeft.x * 64, TopLeft.y * 64);
			sprites.add(sprite);
		}
		//Top
		if (Top != null){
			sprite = new Sprite(MyGdxGame.Screen.Assets.Tile.TileTextures[Top.getPathCell().CalculateBottom(Fill, Fill)]);
			sprite.setPosition(Top.x * 64, Top.y * 64);
			sprites.add(sprite);
		}
		//TopRight
		if (TopRight != null){
			sprite = new Sprite(MyGdxGame.Screen.Assets.Tile.TileTextures[TopRight.getPathCell().CalculateBottomLeft(Fill)]);
			sprite.setPosition(TopRight.x * 64, TopRight.y * 64);
			sprites.add(sprite);
		}
		//Left
		if (Left != null){
			sprite = new Sprite(MyGdxGame.Screen.Assets.Tile.TileTextures[Left.getPathCell().CalculateRight(Fill, Fill)]);
			sprite.setPosition(Left.x * 64, Left.y * 64);
			sprites.add(sprite);
		}
		//Right
		if (Right != null){
			sprite = new Sprite(MyGdxGame.Screen.Assets.Tile.TileTextures[Right.getPathCell().CalculateLeft(Fill, Fill)]);
			sprite.setPosition(Right.x * 64, Right.y * 64);
			sprites.add(sprite);
		}
		//BottomLeft
		if (BottomLeft != null){
			sprite = new Sprite(MyGdxGame.Screen.Assets.Tile.TileTextures[BottomLeft.getPathCell().CalculateTopRight(Fill)]);
			sprite.setPosition(BottomLeft.x * 64, BottomLeft.y * 64);
			sprites.add(sprite);
		}
		//BottomRight
		if (BottomRight != null){
			sprite = new Sprite(MyGdxGame.Screen.Assets.Tile.TileTextures[BottomRight.getPathCell().CalculateTopLeft(Fill)]);
			sprite.setPosition(BottomRight.x * 64, BottomRight.y * 64);
			sprites.add(sprite);
		}
		//Bottom
		if (Bottom != null){
			sprite = new Sprite(MyGdxGame.Screen.Assets.Tile.TileTextures[Bottom.getPathCell().CalculateTop(Fill, Fill)]);
			sprite.setPosition(Bottom.x * 64, Bottom.y * 64);
			sprites.add(sprite);
		}
		return sprites;
	}
	
	/**
	 * Writes into each present neighbour's path cell the same centre-facing edges that
	 * AutoPathSprites reads; the centre's own path cell is not changed.
	 */
	public void AutoPath(){

				//Controlled by center
				//TopLeft
				if (TopLeft != null){
					TopLeft.getPathCell().SetBottomRight(Fill);
				}
				//Top
				if (Top != null){
					Top.getPathCell().SetBottom(Fill,Fill);
				}
				//TopRight
				if (TopRight != null){
					TopRight.getPathCell().SetBottomLeft(Fill);
				}
				//Left
				if (Left != null){
					Left.getPathCell().SetRight(Fill,Fill);
				}
				//Right
				if (Right != null){
					Right.getPathCell().SetLeft(Fill,Fill);
				}
				//BottomLeft
				if (BottomLeft != null){
					BottomLeft.getPathCell().SetTopRight(Fill);
				}
				//BottomRight
				if (BottomRight != null){
					BottomRight.getPathCell().SetTopLeft(Fill);
				}
				//Bottom
				if (Bottom != null){
					Bottom.getPathCell().SetTop(Fill,Fill);
				}

	}
}
