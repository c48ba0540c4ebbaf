/*
 * Base grid placement that keeps a set of selected cells and paints each one as a translucent
 * green, tile-sized square in the renderer's placement list. The constructors set the footprint
 * size and an empty cell set. update does nothing and isValid always returns true here, so
 * subclasses fill SelectedCells and decide validity. clear empties the preview sprites, squares
 * and debug paths and hides the circle, and Run does nothing.
 */
package com.ixrino.deadtd.Core.UserInterface.Placement;

import com.badlogic.gdx.math.Vector2;
import com.ixrino.deadtd.Core.Game.Rendering.RenderedSquare;
import com.ixrino.deadtd.Core.Game.Tiles.AbstractCell;
import com.ixrino.deadtd.Core.Game.Tiles.CellSet;
import com.ixrino.deadtd.Core.Helpers.VectorCell;
import com.ixrino.deadtd.Core.UserInterface.Editor.Actions.IAction;
import com.ixrino.deadtd.MyGdxGame;

    public class GridPlacement extends PlacementObject
    {
        protected int Size = 1;
        public int Width;
        public int Height;

        public GridPlacement()
        {

        }

        /**
         * Creates a new instance of GridPlacement
         */
        public GridPlacement(Vector2 screenClick)
        {
            // This constructor uses a fixed 64 by 64 size, ignores the click point and does not
            // set Location.
            Width = 64;
            Height = 64;

            SelectedCells = new CellSet();
        }

        public GridPlacement(Vector2 screenClick, int size)
        {
            // Width and Height equal Size, counted in cells; size 2 gives a 2 by 2 footprint.
            Size = size;
            Width = Size;
            Height = Size;

            SelectedCells = new CellSet();

            Location = new VectorCell(screenClick.x, screenClick.y);
        }

        public void update(float x, float y, TouchType touchType) {};

        public void draw()
        {
            // The squares are rebuilt from scratch on each call, so cells left behind by a move
            // are not drawn.
            MyGdxGame.Screen.Assets.getRendering().gridPlacement_Squares.clear();

            for (int i = 0; i < this.SelectedCells.size(); i++)
            {
                AbstractCell currentCell = this.SelectedCells.get(i);

                MyGdxGame.Screen.Assets.getRendering().gridPlacement_Squares.add(new RenderedSquare(
                        new Vector2(currentCell.WorldLocation.x, currentCell.WorldLocation.y),
                        MyGdxGame.Screen.Assets.Tile.TileWidth, MyGdxGame.Screen.Assets.Tile.TileHeight,
                        0, .9f, 0, .5f));
            }
        }

        public void clear()
        {
            MyGdxGame.Screen.Assets.getRendering().gridPlacement_Sprites.clear();
            MyGdxGame.Screen.Assets.getRendering().gridPlacement_Squares.clear();
            MyGdxGame.Screen.Assets.getRendering().debug_RenderPATHS.clear();
            MyGdxGame.Screen.Assets.getRendering().drawCircleTexture = false;
            MyGdxGame.Screen.Assets.getRendering().lightTextureSetup = false;
        }

        public CellSet getCells()
        {
            // Returns the live set, so callers see later updates to it.
            return SelectedCells;
        }

        public IAction Run(final Object data){return null;}
        public boolean isValid(){return true;}
}
