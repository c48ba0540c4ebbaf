/*
 * Kinds of placement PlacementActor can run; None means no placement is active.
 */
package com.ixrino.deadtd.Core.UserInterface.Placement;

public enum PlacementTypes {

	None, ContinuousTilePlacement, BrushPlacement, EditorObjectPlacement, EditorEventPlacement , SelectionPlacement, GameObjectPlacement, MoveObject, Location, Area, HeroPlacement

}
