/*
 * Undo and redo for painting map tiles. The caller passes cell snapshots from before the paint,
 * and the constructor snapshots the same cells again as the after state, so it must be built once
 * the paint is done. Both directions write each saved tile id and tile type back and then
 * invalidate the tilemap renderer's cache.
 */
package com.ixrino.deadtd.Core.UserInterface.Editor.Actions;

import com.ixrino.deadtd.Core.UserInterface.Editor.Placement.CellSnapShot;
import com.ixrino.deadtd.MyGdxGame;

import java.util.ArrayList;
import java.util.List;

public class ActionTilesChange implements IAction {

    boolean _fill = false;

    public ActionTilesChange(ArrayList<CellSnapShot> snapShots, boolean fill) {
        _fill = fill;
        reverseSnapShots = snapShots;
        redoSnapShots = new ArrayList<>();
        for (CellSnapShot snapShot : reverseSnapShots) {
            redoSnapShots.add(new CellSnapShot(snapShot._CELL));
        }
        reverseAction = () -> {
            for (CellSnapShot snapShot : reverseSnapShots) {
                // Each cell is written in three places: the map's tile id grid at x,y, the path
                // cell's tile id, and the cell's tile type.
                MyGdxGame.Screen.Assets.Tile.MapTileIds[snapShot._CELL.x][snapShot._CELL.y] = snapShot.pathTileID;
                snapShot._CELL.getPathCell().setTileId(snapShot.pathTileID);
                snapShot._CELL.setTileType(snapShot.TileType);
            }
            // Invalidated once after the loop rather than per cell.
            MyGdxGame.Screen.Assets.TilemapRenderer.invalidateCache();
        };
        redoAction = () -> {
            for (CellSnapShot snapShot : redoSnapShots) {
                MyGdxGame.Screen.Assets.Tile.MapTileIds[snapShot._CELL.x][snapShot._CELL.y] = snapShot.pathTileID;
                snapShot._CELL.getPathCell().setTileId(snapShot.pathTileID);
                snapShot._CELL.setTileType(snapShot.TileType);
            }
            MyGdxGame.Screen.Assets.TilemapRenderer.invalidateCache();
        };
    }

    private List<CellSnapShot> reverseSnapShots;
    private List<CellSnapShot> redoSnapShots;
    private Runnable reverseAction;
    private Runnable redoAction;

    @Override
    public Runnable UndoAction() {
        return reverseAction;
    }

    @Override
    public Runnable RedoAction() {
        return redoAction;
    }


}
