/*
 * Plain enum of damage effect kinds, with None as the empty choice.
 */
package com.ixrino.deadtd.Core.Helpers;

public enum DamageEffectType {
    None,
    Buff,
    AOE,
    Spell

}
