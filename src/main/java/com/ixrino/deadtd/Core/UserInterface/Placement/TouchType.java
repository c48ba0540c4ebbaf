/*
 * Pointer phase recorded by PlacementActor and passed to placement updates.
 */
package com.ixrino.deadtd.Core.UserInterface.Placement;

public enum TouchType{
	Down, Up, Drag
}
