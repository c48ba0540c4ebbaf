/*
 * Enumerates the special status kinds: none, grounded, stunned, dazed and instant death.
 */
package com.ixrino.deadtd.Core.Game.Objects.Units.UnitBuffs;

public enum SpecialTypes {

    None, Grounded, Stunned, Dazed, InstantDeath;
    public static final long serialVersionUID = 1L;
}
