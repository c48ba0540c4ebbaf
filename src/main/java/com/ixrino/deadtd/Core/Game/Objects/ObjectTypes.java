/*
 * Object kinds; GameObjectInfo parses these by name from XML with valueOf.
 */
package com.ixrino.deadtd.Core.Game.Objects;

public enum ObjectTypes {
    None,
    Scenery,
    Tower,
    Unit,
    Building,
    CommandCenter,
    Effect,
    Map,
	Drone,
	Hero;

    public static final long serialVersionUID = 1L;

}
