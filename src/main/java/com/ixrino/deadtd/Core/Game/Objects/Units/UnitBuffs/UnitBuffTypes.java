package com.ixrino.deadtd.Core.Game.Objects.Units.UnitBuffs;

/**
 * Buff kinds getBuffObject switches on; None is the constructor default.
 */
public enum UnitBuffTypes {

    None,
    Damage,
    Speed,
    Aura,
    Heal,
    Armor,
    Grounded,
    Special;

    public static final long serialVersionUID = 1L;

}
