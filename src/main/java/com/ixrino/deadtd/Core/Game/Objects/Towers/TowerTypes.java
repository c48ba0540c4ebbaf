/*
 * Kinds of tower, from combat and buff towers to traps, obstacles and coils.
 */
package com.ixrino.deadtd.Core.Game.Objects.Towers;

public enum TowerTypes {
    Combat,
    Buff,
    Debuff,
    Trap,
    Obstacle,
    Coil
}
