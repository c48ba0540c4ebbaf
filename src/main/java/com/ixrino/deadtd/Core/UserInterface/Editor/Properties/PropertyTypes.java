/*
 * Enumerates the property kinds: Effect, Unit, Tower, their buff variants, Spawn and None.
 */
package com.ixrino.deadtd.Core.UserInterface.Editor.Properties;

public enum PropertyTypes {
    Effect,
    Unit,
    Tower,
    UnitBuff,
    TowerBuff,
    Spawn,
    None;
}
