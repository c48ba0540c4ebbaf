/*
 * Brush tool for painting map tiles. Each update replaces the selection with the cell under the
 * pointer, or its neighborhood for larger brushes. On desktop it also builds preview tile sprites,
 * and draw overlays translucent green squares. Run snapshots every selected cell and its neighbors
 * before writing the tiles, then sets fill or clear with optional auto-pathing and invalidates the
 * tilemap cache. Finally it registers an undo action and raises EditorMapModified. Preview state
 * sits in the shared rendering lists, which both Run and clear empty.
 */
package com.ixrino.deadtd.Core.UserInterface.Editor.Placement;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector2;
import com.ixrino.deadtd.Core.Events.EventTypes;
import com.ixrino.deadtd.Core.Game.Rendering.RenderedSquare;
import com.ixrino.deadtd.Core.Game.Tiles.AbstractCell;
import com.ixrino.deadtd.Core.Game.Tiles.Cell;
import com.ixrino.deadtd.Core.Game.Tiles.SurroundingCells;
import com.ixrino.deadtd.Core.UserInterface.Editor.Actions.ActionTilesChange;
import com.ixrino.deadtd.Core.UserInterface.Editor.Actions.IAction;
import com.ixrino.deadtd.Core.UserInterface.Placement.GridPlacement;
import com.ixrino.deadtd.Core.UserInterface.Placement.TouchType;
import com.ixrino.deadtd.Core.UserInterface.UIManagers.UiEditor;
import com.ixrino.deadtd.MyGdxGame;

import java.util.ArrayList;
import java.util.List;

public class BrushPlacement extends GridPlacement {


    private boolean AutoPath = false;
    boolean IsGround;
    Sprite tileSprite;

    public BrushPlacement(Vector2 location, boolean isGround, int size, boolean autoPath) {
        super(location, size);
        AutoPath = autoPath;
        IsGround = isGround;
        // Running an initial Down update fills the selection and preview as soon as the brush is
        // created.
        update(location.x, location.y, TouchType.Down);
    }

    @Override
    public void draw() {
        // The square list is emptied first so only the current selection is shown.
        MyGdxGame.Screen.Assets.getRendering().gridPlacement_Squares.clear();
        for (int i = 0; i < SelectedCells.size(); i++) {

            AbstractCell cell = SelectedCells.get(i);
            MyGdxGame.Screen.Assets.getRendering().gridPlacement_Squares.add(new RenderedSquare(cell.WorldLocation, cell.Width, cell.Height, (float) 0, 1, 0, 0.65f));
        }
    }

    public void update(float x, float y, TouchType type) {
        // The selection is rebuilt from scratch on every move, so the brush never accumulates
        // cells across updates.
        SelectedCells.clear();

        if (Size == 1) {
            SelectedCells.add(MyGdxGame.Screen.Assets.Tile.GetNearestCellFromLocation(x, y));
        } else {
            // Size - 1 is passed as the reach, so a Size of 3 asks for the surrounding cells at
            // reach 2.
            SelectedCells.addAll(MyGdxGame.Screen.Assets.Tile.GetSurroundingCells(x, y, Size - 1));
        }


        // Tile sprite previews are only built on desktop; other platforms see just the squares
        // from draw.
        if (Gdx.app.getType() == Application.ApplicationType.Desktop) {

            MyGdxGame.Screen.Assets.getRendering().gridPlacement_Tiles.clear();
            if (AutoPath) {
                if (IsGround) {
                    // Ground auto-path brushes larger than one cell return with the tile list
                    // already cleared, so they preview as squares only.
                    if (Size > 1) {
                        draw();
                        return;
                    }
                    MyGdxGame.Screen.Assets.getRendering().gridPlacement_Tiles.addAll(SelectedCells.GetTileGroundSprites());
                }
                // For ground brushes these path sprites are layered after the ground sprites added
                // above.
                List<Sprite> sprites = SelectedCells.GetTileSprites(!IsGround);
                MyGdxGame.Screen.Assets.getRendering().gridPlacement_Tiles.addAll(sprites);

            } else {

                for (AbstractCell cell : SelectedCells) {
                    // Without auto-path every cell previews one texture, chosen by IsGround. It is
                    // placed at the cell index times 64, so cell (3,2) lands at (192,128).
                    Sprite tex = new Sprite(MyGdxGame.Screen.Assets.Tile.TileTextures[IsGround ? 0 : 15]);
                    tex.setPosition(cell.x * 64, cell.y * 64);
                    MyGdxGame.Screen.Assets.getRendering().gridPlacement_Tiles.add(tex);
                }
            }
        }
        draw();
    }

    public IAction Run(Object val) {
        // Previews are removed before the map changes, so no stale overlay remains after the
        // commit.
        MyGdxGame.Screen.Assets.getRendering().gridPlacement_Squares.clear();
        MyGdxGame.Screen.Assets.getRendering().gridPlacement_Tiles.clear();

        // val must be an Integer: nonzero fills and zero clears. Any other type throws
        // ClassCastException, and null fails on unboxing.
        boolean fill = ((Integer) val) != 0;

        ArrayList<CellSnapShot> cellsnapshots = new ArrayList();

        // Neighbors are captured as well, so the undo action holds their prior state if SetTiles
        // touches them. Overlapping neighborhoods add the same cell more than once.
        for (Cell cell : SelectedCells.getCells()) {
            cellsnapshots.add(new CellSnapShot(cell));
            for (Cell s : new SurroundingCells(cell).getCells())
                cellsnapshots.add(new CellSnapShot(s));
        }

        // Snapshots must be taken before this call; otherwise they would record the new tiles
        // instead of the old ones.
        SelectedCells.SetTiles(fill, AutoPath);

        // The cached tilemap has to be rebuilt for the changed tiles to appear.
        MyGdxGame.Screen.Assets.TilemapRenderer.invalidateCache();

        // The cast assumes the active UiManager is a UiEditor; any other manager throws
        // ClassCastException.
        ActionTilesChange tilesChange = new ActionTilesChange(cellsnapshots, fill);
        ((UiEditor) MyGdxGame.Screen.UiManager).AddUndoAction(tilesChange);
        MyGdxGame.Events.Editor.RaiseEvent(EventTypes.EditorMapModified);

        return tilesChange;

    }

    @Override
    public void clear() {
        // Besides the base clear, the tile preview sprites built by update are also emptied.
        super.clear();
        MyGdxGame.Screen.Assets.getRendering().gridPlacement_Tiles.clear();
    }
}
