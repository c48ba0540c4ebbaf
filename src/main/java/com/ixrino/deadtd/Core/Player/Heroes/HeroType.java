/*
 * Lists the hero kinds. None and Robot have no unlock level in HeroStats.isUnlocked.
 */
package com.ixrino.deadtd.Core.Player.Heroes;

public enum HeroType {
    None,
    Soldier,
    Engineer,
    Scientist,
    Robot;
}
