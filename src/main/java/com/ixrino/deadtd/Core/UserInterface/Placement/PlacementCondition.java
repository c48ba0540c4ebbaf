/*
 * Callback that decides whether a placement at a given cell is allowed.
 */
package com.ixrino.deadtd.Core.UserInterface.Placement;

import com.ixrino.deadtd.Core.Helpers.VectorCell;

public interface PlacementCondition {
	public boolean compute(VectorCell location);

}
