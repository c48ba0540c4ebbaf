/*
 * Contract for objects that report whether units should be checked and accept a Unit to test.
 */
package com.ixrino.deadtd.Core.Game.Objects;

import com.ixrino.deadtd.Core.Game.Objects.Units.Unit;

public interface ICollisionTesting {
    public boolean shouldCheckUnits();

    public void isValidUnit(Unit u);
}
