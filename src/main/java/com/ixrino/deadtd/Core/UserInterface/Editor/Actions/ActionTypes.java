/*
 * Kinds of editor undo entries. Objects groups the three object kinds, Tiles holds tile changes,
 * and None belongs to neither.
 */
package com.ixrino.deadtd.Core.UserInterface.Editor.Actions;

import java.util.EnumSet;

public enum ActionTypes {
    None,
    ObjectPlaced,
    ObjectRemoved,
    ObjectChanged,
    TilesChanged;
    public static final EnumSet<ActionTypes> Objects = EnumSet.of(ObjectPlaced, ObjectRemoved, ObjectChanged);
    public static final EnumSet<ActionTypes> Tiles = EnumSet.of(TilesChanged);
}
