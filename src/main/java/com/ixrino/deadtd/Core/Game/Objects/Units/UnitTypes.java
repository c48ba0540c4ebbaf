package com.ixrino.deadtd.Core.Game.Objects.Units;

/**
 * Normal = Unit does nothing
 * Caster = Unit buffs nearby units
 * Debuffer = Unit de buffs Towers
 * Summoner = Unit spawns regular monster
 * Attacker, Dragon = Units that ignore the end of a wave
 */
public enum UnitTypes {
    /**
     * Normal does nothing special.
     */
    Normal,
    Caster,
    Debuffer,
    Summoner,
    /**
     * IgnoresEndOfWave returns true only for Attacker and Dragon.
     */
    Attacker,
    Dragon
}
