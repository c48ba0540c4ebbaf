/*
 * Tower effects a hero skill can apply; None turns tower handling off.
 */
package com.ixrino.deadtd.Core.Game.Objects.Heroes;

public enum TowerInteraction {
    None,
    Buff,
    Repair,
    Upgrade,
    QuickDiscovery,
    Sacrifice,
    Resources,
    Dazed
}
