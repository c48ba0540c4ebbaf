/*
 * Multi-cell object placement, as used for walls and towers. Each pointer event toggles the cell
 * under the pointer in SelectedCells and then revalidates. Validity requires that no NonBuildable
 * tile is selected. For walls and towers whose selection touches a path point, it also requires an
 * A* pathing check to pass. Walls must further cost no more than Waves.Money at 25 per cell. draw
 * tints squares from isValid and updates the floating cost text. Run adds one object copy per
 * selected cell and refreshes unit paths when pathing could change.
 */
package com.ixrino.deadtd.Core.UserInterface.Editor.Placement;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.ixrino.deadtd.Core.Events.EventTypes;
import com.ixrino.deadtd.Core.Game.Objects.AbstractGameObject;
import com.ixrino.deadtd.Core.Game.Objects.GameObjectInfo;
import com.ixrino.deadtd.Core.Game.Objects.ObjectTypes;
import com.ixrino.deadtd.Core.Game.Pathing.AStarPathFinder;
import com.ixrino.deadtd.Core.Game.Rendering.RenderedSquare;
import com.ixrino.deadtd.Core.Game.Rendering.RenderedText;
import com.ixrino.deadtd.Core.Game.Tiles.AbstractCell;
import com.ixrino.deadtd.Core.Game.Tiles.CellSet;
import com.ixrino.deadtd.Core.Game.Tiles.TileType;
import com.ixrino.deadtd.Core.UserInterface.Editor.Actions.IAction;
import com.ixrino.deadtd.Core.UserInterface.Placement.PlacementObject;
import com.ixrino.deadtd.Core.UserInterface.Placement.TouchType;
import com.ixrino.deadtd.MyGdxGame;

import java.util.List;
import java.util.Objects;

public class ContinuousObjectPlacement extends PlacementObject {

    private AbstractGameObject GameObject;

    private boolean validplacement = true;

    private boolean validplacement_pathing = true;
    private boolean containsBuildableTile = true;

    private boolean FullCell = false;

    /**
     * Cost label that follows the pointer; it is registered for rendering only for walls, and draw
     * shows 4 cells as "$ 100".
     */
    private RenderedText FloatingCostText = new RenderedText("0", (float) Integer.MAX_VALUE, Vector2.Zero, Color.CHARTREUSE, 18);
    private boolean isWall = false;
    private boolean checkPathing = false;

    public ContinuousObjectPlacement(Vector2 location, AbstractGameObject obj) {
        super();
        GameObject = obj;

        // Walls are recognized purely by the object name being exactly "wall".
        isWall = Objects.equals(GameObject.getObjectName(), "wall");
        if (isWall) {
            MyGdxGame.Screen.Assets.getRendering().renderedTexts.add(FloatingCostText);
        }

        // Only walls and towers can block paths, so only they trigger A* checks.
        checkPathing = isWall || GameObject.getObjectType() == ObjectTypes.Tower;

        update(location.x, location.y, TouchType.Down);
    }


    /**
     * Last cell toggled; a drag that stays inside this cell does nothing, which stops one cell
     * from flipping on every move event.
     */
    private AbstractCell LastCell;

    public AbstractCell getLastCell() {
        return LastCell;
    }

    public void setLastCell(AbstractCell cell) {
        LastCell = cell;
    }

    public void update(float x, float y, TouchType type) {
        AbstractCell CellFromLocation;

        FloatingCostText.Position.set(x, y);

        // FullCell starts false and no code here changes it, so the selection resolves to
        // sub-cells.
        CellFromLocation = FullCell ? MyGdxGame.Screen.Assets.Tile.GetNearestCellFromLocation(x, y) : MyGdxGame.Screen.Assets.Tile.GetNearestSubCellFromLocation(x, y);


        if (type == TouchType.Drag) {

            // A drag toggles a cell only when the pointer enters a cell different from the last
            // one toggled.
            if (getLastCell() == null || !getLastCell().equals(CellFromLocation)) {

                // Dragging onto an already selected cell deselects it, and this branch returns
                // before the shared validation at the end.
                if (SelectedCells.contains(CellFromLocation)) {
                    SelectedCells.remove(CellFromLocation);
                    setLastCell(CellFromLocation);

                    // Removing a cell can reopen a path, so a failed pathing result is recomputed.
                    if (checkPathing && !validplacement_pathing) {
                        validplacement_pathing = AStarPathFinder.CheckCellIsValidForPathing(SelectedCells, TileType.Blocking);
                        validplacement = validplacement_pathing;
                    }

                    if (containsBuildableTile) {
                        // containsBuildableTile holds the result of
                        // containsTileTypes(NonBuildable), so true here means the selection is
                        // invalid.
                        containsBuildableTile = SelectedCells.containsTileTypes(TileType.NonBuildable);
                        if (containsBuildableTile)
                            validplacement = false;
                        else if (checkPathing && SelectedCells.containsPathPoint(true))
                            validplacement_pathing = AStarPathFinder.CheckCellIsValidForPathing(SelectedCells, TileType.Blocking);
                    }
                    // Both checks combine here; the wall money limit is still applied through
                    // isValid when draw colors the squares.
                    validplacement = !containsBuildableTile && validplacement_pathing;

                    draw();
                    return;
                }
                // A newly entered cell is added; pathing for it is checked in the shared tail
                // below.
                SelectedCells.add(CellFromLocation);
                setLastCell(CellFromLocation);

                containsBuildableTile = SelectedCells.containsTileTypes(TileType.NonBuildable);
                if (containsBuildableTile)
                    validplacement = false;
            }
        } else if (type == TouchType.Down) {

            // Tapping an already selected cell removes it, and the method returns early after
            // recomputing validity.
            if (SelectedCells.contains(CellFromLocation)) {
                SelectedCells.remove(CellFromLocation);
                setLastCell(CellFromLocation);

                if (SelectedCells.size() > 0) {

                    containsBuildableTile = SelectedCells.containsTileTypes(TileType.NonBuildable);
                    validplacement = !containsBuildableTile;
                    if (containsBuildableTile)
                        validplacement = false;
                    else
                    if (checkPathing && SelectedCells.containsPathPoint(true)) {
                        validplacement_pathing = AStarPathFinder.CheckCellIsValidForPathing(SelectedCells, TileType.Blocking);
                        validplacement = validplacement_pathing;
                    }

                } else {
                    // An empty selection has nothing to reject, so it counts as valid.
                    validplacement = true;
                }


                draw();
                return;
            }
            SelectedCells.add(CellFromLocation);
            setLastCell(CellFromLocation);

            containsBuildableTile = SelectedCells.containsTileTypes(TileType.NonBuildable);
            if (containsBuildableTile)
                validplacement = false;
        }


        // Validity is recomputed from scratch for both the add paths: buildable tiles first, then
        // A* only if that passed and a path point is involved.
        validplacement = !containsBuildableTile;

        if (validplacement && checkPathing && SelectedCells.containsPathPoint(true)) {
            validplacement_pathing = AStarPathFinder.CheckCellIsValidForPathing(SelectedCells, TileType.Blocking);
            validplacement = validplacement_pathing;
        }

        // Walls also need enough money: 4 cells cost 100, so with 90 money the placement is
        // invalid.
        if (!validplacement)
            validplacement = false;
        else
        if (isWall && MyGdxGame.Screen.Assets.Waves.Money < SelectedCells.size() * 25)
            validplacement = false;
        else
            validplacement = true;


        draw();
    }

    @Override
    public void draw() {
        MyGdxGame.Screen.Assets.getRendering().gridPlacement_Squares.clear();
        if (isWall) {
            FloatingCostText.Text = "$ " + SelectedCells.size() * 25;
        }
        for (int i = 0; i < SelectedCells.size(); i++) {

            AbstractCell cell = SelectedCells.get(i);
            // Each square is green (0,1,0) when valid and red (1,0,0) when not, at 0.65 alpha.
            MyGdxGame.Screen.Assets.getRendering().gridPlacement_Squares.add(new RenderedSquare(cell.WorldLocation, cell.Width, cell.Height, isValid() ? 0 : 1, isValid() ? 1 : 0, 0, 0.65f));
        }
    }

    @Override
    public boolean isValid() {
        // Money is read on every call, so a change in Waves.Money affects the next draw even
        // without a new update.
        if (isWall && MyGdxGame.Screen.Assets.Waves.Money < SelectedCells.size() * 25)
            return false;
        return validplacement;
    }

    @Override
    public IAction Run(Object obj) {
        for (AbstractCell cell : SelectedCells) {
            // Each cell gets its own GameObjectInfo built from the template, and its Position is a
            // new Vector2, so placed objects don't share the cell's vector.
            GameObjectInfo GameObject_ = new GameObjectInfo(GameObject);
            GameObject_.Position = new Vector2(cell.WorldLocation);
            MyGdxGame.Screen.Assets.getObjects().AddNewObject(GameObject_.getAbstractGameObject(),false);
        }

        // Unit paths are recomputed once after all objects are added, and only when the selection
        // touches a path point.
        if (checkPathing && SelectedCells.containsPathPoint(true))
            MyGdxGame.Screen.Assets.getObjects().UpdateUnitPaths(true);

        MyGdxGame.Events.Editor.RaiseEvent(EventTypes.EditorMapModified);
        // No IAction is returned, so this placement adds nothing to undo.
        return null;
    }

    public void clear() {
        setLastCell(null);

        MyGdxGame.Screen.Assets.getRendering().gridPlacement_Sprites.clear();
        MyGdxGame.Screen.Assets.getRendering().gridPlacement_Squares.clear();
        // The whole rendered-text list is emptied, which removes the cost label along with any
        // other texts in it.
        MyGdxGame.Screen.Assets.getRendering().renderedTexts.clear();
    }

    public CellSet SelectedCells = new CellSet();

    @Override
    public CellSet getCells() {
        return SelectedCells;
    }
}
