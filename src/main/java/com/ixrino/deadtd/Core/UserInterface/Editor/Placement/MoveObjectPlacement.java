/*
 * Drags an existing game object to a new spot in the map editor. The constructor snapshots the
 * object and builds a second object from its game object info to act as a preview. Tower sprites
 * come from that preview, and other objects use the original's placement texture. Each update
 * clamps the pointer when snapping, selects the covered sub-cells, and moves only the preview and
 * the sprites before redrawing the squares, so the real object stays put. Run moves the real
 * object, resetting its cell types before the move and updating them after, then raises the
 * map-modified event. clear removes the preview sprites and squares.
 */
package com.ixrino.deadtd.Core.UserInterface.Editor.Placement;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector2;
import com.ixrino.deadtd.Core.Events.EventTypes;
import com.ixrino.deadtd.Core.Game.Objects.AbstractGameObject;
import com.ixrino.deadtd.Core.Game.Objects.ObjectTypes;
import com.ixrino.deadtd.Core.Game.Objects.Towers.TowerObject;
import com.ixrino.deadtd.Core.Game.Rendering.RenderedSquare;
import com.ixrino.deadtd.Core.Game.Tiles.AbstractCell;
import com.ixrino.deadtd.Core.Game.Tiles.CellSet;
import com.ixrino.deadtd.Core.Game.Tiles.TileType;
import com.ixrino.deadtd.Core.Helpers.VectorCell;
import com.ixrino.deadtd.Core.UserInterface.Editor.Actions.AbstractGameObjectSnapShot;
import com.ixrino.deadtd.Core.UserInterface.Editor.Actions.IAction;
import com.ixrino.deadtd.Core.UserInterface.Placement.GridPlacement;
import com.ixrino.deadtd.Core.UserInterface.Placement.TouchType;
import com.ixrino.deadtd.MyGdxGame;

public class MoveObjectPlacement extends GridPlacement {
    /**
     * Footprint in 32-unit cells, truncated from the object's size. Above 1 on either axis, a
     * block of sub-cells is selected instead of the nearest one.
     */
    public int xRange = 0;
    public int yRange = 0;

    /**
     * Read on every call, so a snap toggle changes how the next update, draw or Run computes the
     * location.
     */
    private boolean getSnapToGrid() {
        return MyGdxGame.Screen.UiManager.Placement.SnapToGrid;
    }

    public AbstractGameObjectSnapShot GameObjectSnapShot; //Snapshot of the object before it is moved.

    public AbstractGameObject GameObject;
    /**
     * The preview object that update moves; the real GameObject keeps its position until Run.
     */
    private AbstractGameObject TempGameObject;
    private TowerObject towerObject;
    private boolean isTowerObject = false;
    protected Sprite sprite;
    protected Sprite spriteTop;

    public MoveObjectPlacement(Vector2 location, boolean addToWorld, AbstractGameObject gameObject) {
        // Grid size is the texture width in 32-unit cells, at least 1: a width of 64 gives 2, and
        // a width under 32 gives 1.
        super(location, Math.max(1, Math.round(gameObject.getTexture().getWidth() / 32)));

        // Taken before any field is set or the preview is moved, so it captures the object's state
        // at the start of the drag.
        GameObjectSnapShot = new AbstractGameObjectSnapShot(gameObject);

        //Clear out the previous square
        MyGdxGame.Screen.Assets.getRendering().gridPlacement_Squares.clear();

        xRange = (int) (gameObject.Width / 32);
        yRange = (int) (gameObject.Height / 32);

        //Get the game object
        GameObject = gameObject;
        // Built before the tower check so that the tower cast below refers to this preview rather
        // than the original.
        TempGameObject = GameObject.getGameObjectInfo().getAbstractGameObject();

        //Check whether the object is a tower
        isTowerObject = GameObject.getObjectType() == ObjectTypes.Tower;

        if (gameObject instanceof TowerObject) {
            // The type test uses the original, but the cast uses the preview, so the tower sprites
            // track the preview's base image and texture.
            towerObject = (TowerObject) TempGameObject;

            if (towerObject.Properties.TextureBaseInfo != null) {
                sprite = new Sprite(towerObject.getBaseImage());
                MyGdxGame.Screen.Assets.getRendering().gridPlacement_Sprites.add(sprite);
            }

            if (towerObject.Properties.TextureTurretInfo != null) {
                spriteTop = new Sprite(towerObject.getTexture());
                MyGdxGame.Screen.Assets.getRendering().gridPlacement_Sprites.add(spriteTop);
            }
        } else {
            //Create a sprite placement renderer
            sprite = new Sprite(GameObject.getPlacementTexture());
            // This sprite uses the original's placement texture but is positioned from the
            // preview's texture in update.
            MyGdxGame.Screen.Assets.getRendering().gridPlacement_Sprites.add(sprite);
        }

        //Kick off the first update
        this.update(location.x, location.y, TouchType.Down);
    }

    @Override
    public void update(float locX, float locY, TouchType touchType) {

        //Clear out the previous square
        MyGdxGame.Screen.Assets.getRendering().gridPlacement_Squares.clear();

        // Clamping keeps the cell lookups inside the tile area. For example, a pointer at y = -5
        // becomes 0.
        if (getSnapToGrid()) {

            //Make sure input is not out of bounds
            if (locX > MyGdxGame.Screen.Assets.Tile.TotalWidth) {
                locX = MyGdxGame.Screen.Assets.Tile.TotalWidth;
            }

            if (locX < 0) {
                locX = 0;
            }

            if (locY > MyGdxGame.Screen.Assets.Tile.TotalHeight) {
                locY = MyGdxGame.Screen.Assets.Tile.TotalHeight;
            }

            if (locY < 0) {
                locY = 0;
            }


            //Find the selected cell
            if (xRange > 1 || yRange > 1) {
                // A multi-cell footprint replaces the set with the surrounding sub-cells of all
                // tile types.
                SelectedCells = new CellSet(MyGdxGame.Screen.Assets.Tile.GetSurroundingSubCells(
                        locX,
                        locY,
                        xRange,
                        yRange,
                        TileType.ALL_OPTS
                ));
            } else {
                // A single-cell footprint reuses the set, leaving only the nearest sub-cell in it.
                SelectedCells.clear();
                SelectedCells.add(MyGdxGame.Screen.Assets.Tile.GetNearestSubCellFromLocation(locX, locY));
            }
        } else {
            // Free mode keeps only the pointer; the centring offset is applied below.
            Location = new VectorCell(locX, locY);
        }

        Vector2 location;
        if (getSnapToGrid()) {
            // The anchor is the bottom-left cell if the set has one, otherwise its first cell. In
            // free mode the object is centred: pointer (100, 100) with a 64 by 64 object gives
            // (68, 68).
            location = SelectedCells.BL != null ? SelectedCells.BL.WorldLocation : SelectedCells.get(0).WorldLocation;
        } else {
            location = new Vector2(Location.x - GameObject.Width / 2, Location.y - GameObject.Height / 2);
        }

        // Only the preview moves here, so dragging does not change the real object's position or
        // cells.
        TempGameObject.SetPosition(location);

        //The sprite which shows placement needs to be updated.
        if (sprite != null) {
            // For a tower with both parts, the base sprite follows the preview's base image and
            // the top sprite follows its texture; otherwise the one sprite follows the preview's
            // texture.
            if (towerObject != null) {
                if (spriteTop != null) {
                    sprite.setPosition(towerObject.getBaseImage().getX(), towerObject.getBaseImage().getY());
                    spriteTop.setPosition(TempGameObject.getTexture().getX(), TempGameObject.getTexture().getY());
                } else {
                    sprite.setPosition(TempGameObject.getTexture().getX(), TempGameObject.getTexture().getY());
                }
            } else {
                sprite.setPosition(TempGameObject.getTexture().getX(), TempGameObject.getTexture().getY());
            }
        }
        //Draw the selection with updated information
        draw();
    }

    @Override
    public void draw() {
        //Clear existing squares
        MyGdxGame.Screen.Assets.getRendering().gridPlacement_Squares.clear();

        if (getSnapToGrid()) {
            //Create a visual of all the selected cells
            for (int i = 0, size = SelectedCells.size(); i < size; i++) {
                AbstractCell cell = SelectedCells.get(i);

                // Non-buildable cells under a tower are drawn red and all other cells green, each
                // at 0.65 alpha.
                if (isTowerObject && TileType.NonBuildable.contains(cell.tileType)) {
                    MyGdxGame.Screen.Assets.getRendering().gridPlacement_Squares.add(new RenderedSquare(
                            cell.WorldLocation,
                            cell.Width,
                            cell.Height,
                            1F,
                            0F,
                            0F,
                            0.65f
                    ));
                } else {
                    MyGdxGame.Screen.Assets.getRendering().gridPlacement_Squares.add(new RenderedSquare(
                            cell.WorldLocation,
                            cell.Width,
                            cell.Height,
                            0F,
                            1F,
                            0F,
                            0.65f
                    ));
                }
            }
        } else {
            // In free mode the square is blue, half transparent, sized to the object and centred
            // on the pointer.
            MyGdxGame.Screen.Assets.getRendering().gridPlacement_Squares.add(new RenderedSquare(
                    new Vector2(Location.x - GameObject.Width / 2, Location.y - GameObject.Height / 2),
                    GameObject.Width,
                    GameObject.Height,
                    0F,
                    0F,
                    0.5f,
                    0.5f
            ));
        }

    }

    /**
     * Empties both shared placement lists, which removes the preview sprites and squares.
     */
    @Override
    public void clear() {
        //Clear out the placement sprites and squares
        MyGdxGame.Screen.Assets.getRendering().gridPlacement_Sprites.clear();
        MyGdxGame.Screen.Assets.getRendering().gridPlacement_Squares.clear();
    }

    @Override
    public IAction Run(Object input) {
        //Update the location of the object
        Vector2 location;
        if (getSnapToGrid()) {
            // Recomputes the same anchor update used, so the object lands where the preview last
            // showed.
            location = SelectedCells.BL != null ? SelectedCells.BL.WorldLocation : SelectedCells.get(0).WorldLocation;
        } else {
            location = new Vector2(Location.x - GameObject.Width / 2, Location.y - GameObject.Height / 2);
        }

        //Move to location
        GameObject.resetCellTypes();
        // resetCellTypes runs while the object is still at its old position, and updateCellTypes
        // runs only after it reaches the new one.
        GameObject.SetPosition(location);
        GameObject.updateCellTypes();

        //Raise event which map has been modified
        MyGdxGame.Events.Editor.RaiseEvent(EventTypes.EditorMapModified);

        // Returns null, so a move gives the caller no action object.
        return null;
    }
}
