/*
 * Four drone action values: idle, move, repair and hibernating.
 */
package com.ixrino.deadtd.Core.Game.Objects;

public enum DroneActionTypes
{
    Idle,
    Move,
    Repair,
    Hibernating
}
