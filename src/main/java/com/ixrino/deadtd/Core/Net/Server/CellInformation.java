/*
 * Holds two-dimensional Cell and SubCell grids, with a constructor that takes an XmlMap.
 */
package com.ixrino.deadtd.Core.Net.Server;

import com.ixrino.deadtd.Core.Game.Tiles.Cell;
import com.ixrino.deadtd.Core.Game.Tiles.SubCell;
import com.ixrino.deadtd.Core.Map.XmlMap;

public class CellInformation {
    public Cell[][] Cells;
    public SubCell[][] SubCells;

    public CellInformation(XmlMap map){
    }
}
