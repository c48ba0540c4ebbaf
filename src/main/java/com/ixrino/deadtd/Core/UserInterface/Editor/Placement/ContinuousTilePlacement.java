/*
 * Paint-stroke tile placement. Each update adds the cell under the pointer, or its neighborhood
 * for larger sizes, to SelectedCells without removing any. A drag therefore accumulates a whole
 * stroke. Run sets every collected cell's path tile ID to 15 for fill or 0 for clear, optionally
 * runs auto-pathing around each cell, then invalidates the tilemap cache and raises
 * EditorMapModified.
 */
package com.ixrino.deadtd.Core.UserInterface.Editor.Placement;

import com.badlogic.gdx.math.Vector2;
import com.ixrino.deadtd.Core.Events.EventTypes;
import com.ixrino.deadtd.Core.Game.Rendering.RenderedSquare;
import com.ixrino.deadtd.Core.Game.Tiles.AbstractCell;
import com.ixrino.deadtd.Core.Game.Tiles.Cell;
import com.ixrino.deadtd.Core.Game.Tiles.CellSet;
import com.ixrino.deadtd.Core.Game.Tiles.SurroundingCells;
import com.ixrino.deadtd.Core.UserInterface.Editor.Actions.IAction;
import com.ixrino.deadtd.Core.UserInterface.Placement.PlacementObject;
import com.ixrino.deadtd.Core.UserInterface.Placement.TouchType;
import com.ixrino.deadtd.MyGdxGame;

public class ContinuousTilePlacement extends PlacementObject {

    public ContinuousTilePlacement(Vector2 location, int Size, boolean autoPath) {
        this.autoPath = autoPath;
        this.Size = Size;
        // The initial Down update makes sure SelectedCells holds at least one cell, which Run
        // relies on.
        update(location.x, location.y, TouchType.Down);
    }


    private boolean autoPath = false;


    private int Size = 1;
    public CellSet SelectedCells = new CellSet();

    @Override
    public void draw() {
        MyGdxGame.Screen.Assets.getRendering().gridPlacement_Squares.clear();
        for (int i = 0; i < SelectedCells.size(); i++) {
            AbstractCell cell = SelectedCells.get(i);
            MyGdxGame.Screen.Assets.getRendering().gridPlacement_Squares.add(new RenderedSquare(cell.WorldLocation, cell.Width, cell.Height, 0, 1, 0, 0.65f));
        }
    }

    @Override
    public void clear() {
        MyGdxGame.Screen.Assets.getRendering().gridPlacement_Squares.clear();
    }

    public void update(float x, float y, TouchType type) {
        Cell temp;
        if (Size > 1) {
            // Neighborhoods from successive moves overlap, so the contains check keeps each cell
            // in the stroke only once.
            for (AbstractCell TILE : MyGdxGame.Screen.Assets.Tile.GetSurroundingCells(x, y, Size - 1)) {
                // The cast assumes GetSurroundingCells yields Cell instances; any other
                // AbstractCell throws ClassCastException.
                temp = (Cell) TILE;
                if (!SelectedCells.contains(temp))
                    SelectedCells.add(temp);
            }
        } else {
            temp = (Cell) MyGdxGame.Screen.Assets.Tile.GetNearestCellFromLocation(x, y);
            if (!SelectedCells.contains(temp))
                SelectedCells.add(temp);
        }
        draw();
    }

    public IAction Run(Object val) {

        // val must be an Integer: nonzero fills and zero clears.
        boolean fill = ((Integer) val) != 0;

        // One SurroundingCells helper is reused and recentered on each cell; get(0) requires a
        // non-empty selection.
        SurroundingCells central = new SurroundingCells((Cell) SelectedCells.get(0));
        central.Fill = fill;

        for (AbstractCell cell : SelectedCells) {
            ((Cell) cell).getPathCell().setTileId(fill ? 15 : 0);
            // Each cell's auto-path runs right after its own ID is set, before later cells in the
            // stroke are changed.
            if (autoPath) {
                central.setCenter((Cell) cell);
                central.AutoPath();
            }
        }

        MyGdxGame.Screen.Assets.TilemapRenderer.invalidateCache();
        MyGdxGame.Events.Editor.RaiseEvent(EventTypes.EditorMapModified);
        // No IAction is returned, so tile strokes are not added to undo.
        return null;
    }

    @Override
    public CellSet getCells() {
        return null;
    }

    @Override
    public boolean isValid() {
        return true;
    }
}
