/*
 * Base placement preview that PlacementActor builds, updates and runs, holding a target cell,
 * selected cells, an action and an optional condition. Run, clear, update and draw do nothing here
 * and Run returns null, so each concrete placement supplies its own behavior.
 */
package com.ixrino.deadtd.Core.UserInterface.Placement;

import com.ixrino.deadtd.Core.Game.Tiles.CellSet;
import com.ixrino.deadtd.Core.Helpers.VectorCell;
import com.ixrino.deadtd.Core.UserInterface.Editor.Actions.IAction;

public class PlacementObject {

    public VectorCell Location;
    public CellSet SelectedCells;
    public Runnable Action;
    public PlacementCondition Condition;

    // Empty Constructor
    public PlacementObject() {
    }

    public PlacementObject(VectorCell position, Runnable action,
                           PlacementCondition condition) {

        Location = position;
        Action = action;
        Condition = condition;

    }

    /**
     * With no condition, every location counts as valid.
     */
    public boolean isValid() {

        if (Condition != null)
            return Condition.compute(Location);
        else
            return true;

    }

    public CellSet getCells() {
        return SelectedCells;
    }

    public IAction Run(Object runner) {
        return null;
    }

    public void clear() {

    }

    public void update(float x, float y, TouchType touchType) {

    }

    public void draw() {

    }

}
