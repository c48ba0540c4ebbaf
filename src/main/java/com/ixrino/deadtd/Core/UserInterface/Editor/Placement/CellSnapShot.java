/*
 * Holds a cell reference together with its tile type and path-cell tile ID, as read at
 * construction, so they survive later edits to the cell.
 */
package com.ixrino.deadtd.Core.UserInterface.Editor.Placement;

import com.ixrino.deadtd.Core.Game.Tiles.Cell;
import com.ixrino.deadtd.Core.Game.Tiles.TileType;

public class CellSnapShot {
    public Cell _CELL;
    public int pathTileID;
    public TileType TileType;

    public CellSnapShot(Cell cell){
        _CELL = cell;
        TileType = cell.tileType;
        pathTileID = cell.getPathCell().getTileID();
    }

}
