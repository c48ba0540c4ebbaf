/*
 * Previews and commits the placement of a new game object in the map editor. The constructor
 * builds placement sprites, registers them in the shared rendering list and runs a first update.
 * Towers get a base sprite and a turret sprite when their texture info exists; other objects get
 * one sprite from their placement texture. Each update clamps the pointer when snapping, picks the
 * covered sub-cells, moves the object and its sprites, then redraws the coloured squares. Run
 * fixes the final position, adds the object to the world, empties both placement render lists,
 * raises the map-modified event and returns an action holding the object.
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
import com.ixrino.deadtd.Core.UserInterface.Editor.Actions.ActionObjectPlaced;
import com.ixrino.deadtd.Core.UserInterface.Editor.Actions.IAction;
import com.ixrino.deadtd.Core.UserInterface.Placement.GridPlacement;
import com.ixrino.deadtd.Core.UserInterface.Placement.TouchType;
import com.ixrino.deadtd.MyGdxGame;

/**
 * Handles the placement of object on the grid for the editor
 */
public class EditorObjectPlacement extends GridPlacement {

    /**
     * Footprint in 32-unit cells, truncated from the object's size. When either value is above 1,
     * update selects a block of sub-cells instead of one nearest cell.
     */
    public int xRange = 0;
    public int yRange = 0;

    /**
     * Read fresh on every call, so toggling snap in the UI manager takes effect on the next
     * update, draw or Run.
     */
    private boolean getSnapToGrid() {
        return MyGdxGame.Screen.UiManager.Placement.SnapToGrid;
    }

    /**
     * The object being placed. update moves it directly, so its position follows the pointer
     * before Run adds it to the world.
     */
    public AbstractGameObject GameObject;
    private TowerObject towerObject;
    /**
     * Decided by object type rather than class. It gates the non-buildable check in isValid and
     * the red squares in draw.
     */
    private boolean isTowerObject = false;
    protected Sprite sprite;
    protected Sprite spriteTop;

    public EditorObjectPlacement() {
    }

    public EditorObjectPlacement(Vector2 location, boolean addToWorld, AbstractGameObject gameObject) {
        // Grid size for the base class is the texture width in 32-unit cells, at least 1: a width
        // of 64 gives 2, and a width under 32 still gives 1.
        super(location, Math.max(1, Math.round(gameObject.getTexture().getWidth() / 32)));

        // The casts truncate, so a 48-wide object gives 48 / 32 = 1.5, which becomes xRange 1, and
        // it is handled as a single-cell object.
        xRange = (int) (gameObject.Width / 32);
        yRange = (int) (gameObject.Height / 32);

        //Get the game object
        GameObject = gameObject;
        //Check whether the object is a tower
        isTowerObject = gameObject.getObjectType() == ObjectTypes.Tower;

        if (gameObject instanceof TowerObject) {
            towerObject = (TowerObject) gameObject;

            // Each tower part gets a sprite only if its texture info is present, so sprite or
            // spriteTop can stay null.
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
            // Added to the shared sprite list, which Run empties after placement.
            MyGdxGame.Screen.Assets.getRendering().gridPlacement_Sprites.add(sprite);
        }

        //Kick off the first update
        this.update(location.x, location.y, TouchType.Down);
    }

    @Override
    public void update(float locX, float locY, TouchType touchType) {

        // Clamping keeps the cell lookups inside the tile area. For example, a pointer at x = -10
        // is treated as 0.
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
                // For a multi-cell footprint, the surrounding sub-cells of all tile types form a
                // new set, and its BL corner anchors the object.
                SelectedCells = new CellSet(MyGdxGame.Screen.Assets.Tile.GetSurroundingSubCells(
                        locX,
                        locY,
                        xRange,
                        yRange,
                        TileType.ALL_OPTS
                ));
            } else {
                // Single-cell objects reuse the existing set, replacing its content with the one
                // nearest sub-cell.
                SelectedCells.clear();
                SelectedCells.add(MyGdxGame.Screen.Assets.Tile.GetNearestSubCellFromLocation(locX, locY));
            }

            // A larger object sits on the set's bottom-left cell when one was found; otherwise the
            // first selected cell is used.
            if (Size > 1 && SelectedCells.BL != null) {
                GameObject.SetPosition(SelectedCells.BL.WorldLocation.x, SelectedCells.BL.WorldLocation.y);
            } else {
                GameObject.SetPosition(SelectedCells.get(0).WorldLocation.x, SelectedCells.get(0).WorldLocation.y);
            }
        } else {
            // Free placement stores the raw pointer and centres the object on it by subtracting
            // half its width and height.
            Location = new VectorCell(locX, locY);
            GameObject.SetPosition(locX - GameObject.Width / 2, locY - GameObject.Height / 2);
        }

        //The sprite which shows placement needs to be updated.
        if (sprite != null) {
            // For a tower with both parts, the base sprite follows the base image and the top
            // sprite follows the main texture. In every other case the one sprite follows the main
            // texture.
            if (towerObject != null) {
                if (spriteTop != null) {
                    sprite.setPosition(towerObject.getBaseImage().getX(), towerObject.getBaseImage().getY());
                    spriteTop.setPosition(GameObject.getTexture().getX(), GameObject.getTexture().getY());
                } else {
                    sprite.setPosition(GameObject.getTexture().getX(), GameObject.getTexture().getY());
                }
            } else {
                sprite.setPosition(GameObject.getTexture().getX(), GameObject.getTexture().getY());
            }
        }

        //Draw the selection with updated information
        draw();
    }

    /**
     * A tower is refused if any selected cell has a non-buildable tile type; all other cases defer
     * to the base class check.
     */
    @Override
    public boolean isValid() {
        //Check for invalid tile types
        if (isTowerObject && SelectedCells.containsTileTypes(TileType.NonBuildable)) {
            return false;
        }

        return super.isValid();
    }

    @Override
    public void draw() {
        //Clear existing squares
        MyGdxGame.Screen.Assets.getRendering().gridPlacement_Squares.clear();

        // Snapped mode draws one square per selected cell at 0.65 alpha. The square is red for a
        // non-buildable cell under a tower and green otherwise.
        if (getSnapToGrid()) {
            //Create a visual of all the selected cells
            for (int i = 0, size = SelectedCells.size(); i < size; i++) {
                AbstractCell cell = SelectedCells.get(i);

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
            // Free mode draws one half-transparent blue square the size of the object, centred on
            // the pointer, at the same spot update gave the object.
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

    @Override
    public IAction Run(Object input) {
        //Update the location of the object
        Vector2 location;
        if (getSnapToGrid()) {
            // Uses the same anchor as update: the bottom-left cell when present, otherwise the
            // first selected cell.
            location = SelectedCells.BL != null ? SelectedCells.BL.WorldLocation : SelectedCells.get(0).WorldLocation;
        } else {
            location = new Vector2(Location.x - GameObject.Width / 2, Location.y - GameObject.Height / 2);
        }

        // The position is set again here because snap is read fresh, so the committed spot follows
        // the current mode.
        GameObject.SetPosition(location);

        //Add to world
        MyGdxGame.Screen.Assets.getObjects().AddNewObject(GameObject);

        //Clear out visual placement info
        MyGdxGame.Screen.Assets.getRendering().gridPlacement_Sprites.clear();
        // Both lists are emptied so the preview disappears once the object is in the world.
        MyGdxGame.Screen.Assets.getRendering().gridPlacement_Squares.clear();

        //Raise event which map has been modified
        MyGdxGame.Events.Editor.RaiseEvent(EventTypes.EditorMapModified);

        //Create new action
        return new ActionObjectPlaced(GameObject);
    }
}
