/*
 * Passive abilities a tower buff can grant, with None as default.
 */
package com.ixrino.deadtd.Core.Game.Objects.Towers.TowerBuffs;

public enum PassiveTypes {
    None,
    Stealth
}
