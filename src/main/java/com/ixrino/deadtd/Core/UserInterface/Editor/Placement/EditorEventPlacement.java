/*
 * Single-object placement preview. It moves a game object with the pointer, snapped to sub-cells
 * covering the object's footprint when the placement manager's SnapToGrid is on, or centered on
 * the pointer when it is off. Towers preview separate base and turret sprites, while other objects
 * preview their placement texture; all of these go into the shared placement sprite list. draw
 * outlines the footprint, and isValid rejects towers over NonBuildable tiles. Run moves the object
 * to its final anchor.
 */
package com.ixrino.deadtd.Core.UserInterface.Editor.Placement;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector2;
import com.ixrino.deadtd.Core.Game.Objects.AbstractGameObject;
import com.ixrino.deadtd.Core.Game.Objects.ObjectTypes;
import com.ixrino.deadtd.Core.Game.Objects.Towers.TowerObject;
import com.ixrino.deadtd.Core.Game.Rendering.RenderedSquare;
import com.ixrino.deadtd.Core.Game.Tiles.AbstractCell;
import com.ixrino.deadtd.Core.Game.Tiles.CellSet;
import com.ixrino.deadtd.Core.Game.Tiles.TileType;
import com.ixrino.deadtd.Core.Helpers.VectorCell;
import com.ixrino.deadtd.Core.UserInterface.Editor.Actions.IAction;
import com.ixrino.deadtd.Core.UserInterface.Placement.GridPlacement;
import com.ixrino.deadtd.Core.UserInterface.Placement.TouchType;
import com.ixrino.deadtd.MyGdxGame;

public class EditorEventPlacement extends GridPlacement {

    /**
     * The flag is read on every call, so toggling snapping mid-placement takes effect on the next
     * update or draw.
     */
    private boolean snapToGrid() {
        return MyGdxGame.Screen.UiManager.Placement.SnapToGrid;
    }

    public EditorEventPlacement(Vector2 location, AbstractGameObject gameObject) {
        // Size is the texture width in 32-unit steps, rounded: a width of 96 gives 3, and any
        // result of 0 is raised to 1.
        super(location, Math.max(1, Math.round(gameObject.getTexture().getWidth() / 32)));

        // The footprint in 32-unit sub-cells is truncated, so a 64 by 64 object spans 2 by 2 and a
        // 40-wide one spans 1.
        xRange = (int) (gameObject.Width / 32);
        yRange = (int) (gameObject.Height / 32);
        GameObject = gameObject;
        isTowerObject = GameObject.getObjectType() == ObjectTypes.Tower;

        // A tower gets a base sprite only when base texture info is present, and a turret sprite
        // only when turret info is present.
        if (gameObject instanceof TowerObject) {
            towerObject = ((TowerObject)gameObject);

            if (towerObject.Properties.TextureBaseInfo != null) {
                sprite = new Sprite(towerObject.getBaseImage());
                MyGdxGame.Screen.Assets.getRendering().gridPlacement_Sprites.add(sprite);
            }
            if (towerObject.Properties.TextureTurretInfo != null) {
                spriteTop = new Sprite(towerObject.getTexture());
                MyGdxGame.Screen.Assets.getRendering().gridPlacement_Sprites.add(spriteTop);
            }
        } else {
            sprite = new Sprite(GameObject.getPlacementTexture());
            MyGdxGame.Screen.Assets.getRendering().gridPlacement_Sprites.add(sprite);
        }

        update(location.x, location.y, TouchType.Down);
    }

    private TowerObject towerObject;
    private boolean isTowerObject = false;
    public int xRange = 0;
    public int yRange = 0;

    public AbstractGameObject GameObject;
    protected Sprite sprite;
    protected Sprite spriteTop;

    public void update(float x, float y, TouchType type) {
        if (snapToGrid()) {


            // The pointer is clamped to the map bounds so the snapped selection can't fall outside
            // the map.
            if (x > MyGdxGame.Screen.Assets.Tile.TotalWidth)
                x = MyGdxGame.Screen.Assets.Tile.TotalWidth;
            if (x < 0)
                x = 0;
            if (y > MyGdxGame.Screen.Assets.Tile.TotalHeight)
                y = MyGdxGame.Screen.Assets.Tile.TotalHeight;
            if (y < 0)
                y = 0;
            // Objects at most one sub-cell in each direction select one sub-cell; larger ones get
            // a new CellSet spanning xRange by yRange.
            if (xRange <= 1 && yRange <= 1) {
                this.SelectedCells.clear();
                this.SelectedCells.add(MyGdxGame.Screen.Assets.Tile.GetNearestSubCellFromLocation(x, y));
            } else {

                SelectedCells = new CellSet(MyGdxGame.Screen.Assets.Tile.GetSurroundingSubCells(x, y, xRange, yRange, TileType.ALL_OPTS));
            }

            // The object is anchored at the bottom-left cell when one exists and Size is above 1,
            // otherwise at the first selected cell.
            if (Size > 1 && SelectedCells.BL != null) {
                GameObject.SetPosition(SelectedCells.BL.WorldLocation.x, SelectedCells.BL.WorldLocation.y);
            } else {
                GameObject.SetPosition(SelectedCells.get(0).WorldLocation.x, SelectedCells.get(0).WorldLocation.y);
            }
        } else {
            // The object is centered on the pointer: at (100,100) a 64-wide, 64-high object is
            // positioned at (68,68).
            this.Location = new VectorCell(x, y);
            GameObject.SetPosition(x - (GameObject.Width / 2), y - (GameObject.Height / 2));
        }

        // Sprites copy the positions that SetPosition gave the object's textures; a tower with a
        // turret puts its base sprite at the base image.
        if (sprite != null) {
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
        draw();
    }

    public boolean isValid(){
        // Only towers are barred from NonBuildable tiles; every other check is left to
        // GridPlacement.
        if (isTowerObject && SelectedCells.containsTileTypes(TileType.NonBuildable))
            return false;
        return super.isValid();
    }

    @Override
    public void draw() {
        MyGdxGame.Screen.Assets.getRendering().gridPlacement_Squares.clear();

        if (snapToGrid()) {
            int size = SelectedCells.size();
            for (int i = 0; i < size; i++) {
                AbstractCell cell = SelectedCells.get(i);

                // A tower marks each NonBuildable sub-cell red and the rest green, so the blocking
                // tiles stand out.
                if (isTowerObject && TileType.NonBuildable.contains(cell.tileType)) {
                    MyGdxGame.Screen.Assets.getRendering().gridPlacement_Squares.add(new RenderedSquare(cell.WorldLocation, cell.Width, cell.Height, 1, 0, 0, 0.65f));
                } else {
                    MyGdxGame.Screen.Assets.getRendering().gridPlacement_Squares.add(new RenderedSquare(cell.WorldLocation, cell.Width, cell.Height, 0, 1, 0, 0.65f));
                }

            }

        } else {
            // When not snapping, one half-transparent blue box covers the object's footprint
            // centered on the pointer.
            MyGdxGame.Screen.Assets.getRendering().gridPlacement_Squares.add(new RenderedSquare(new Vector2(Location.x - (GameObject.Width / 2), Location.y - (GameObject.Height / 2)),
             GameObject.Width, GameObject.Height, 0, 0, 0.5f, 0.5f));

        }
    }

    public IAction Run(Object val) {

        // The anchor here uses BL whenever it is present, regardless of Size, and falls back to
        // the first cell; free mode recenters on Location.
        Vector2 loc = snapToGrid() ? ((SelectedCells.BL != null ? SelectedCells.BL : SelectedCells.get(0)).WorldLocation) : new Vector2(Location.x - (GameObject.Width / 2), Location.y - (GameObject.Height / 2));

        GameObject.SetPosition(loc);
        // Only the position changes; no IAction is returned for undo.
        return null;
    }

}
