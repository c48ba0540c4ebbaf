/*
 * Tower stats a buff can modify; None is the unwritten default.
 */
package com.ixrino.deadtd.Core.Game.Objects.Towers;

public enum TowerPropertyTypes {
    None,
    Cost,
    FireRate,
    Damage,
    Targets,
    Range,
    BuffTimer
}
