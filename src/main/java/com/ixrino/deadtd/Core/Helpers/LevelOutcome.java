/*
 * Outcome of a level, with None as the neutral value.
 */
package com.ixrino.deadtd.Core.Helpers;

public enum LevelOutcome {
    None,
    Victory,
    Defeat
}
