/*
 * Enumerates the hero actions: Idle, Move, Attack, Cast and Reload.
 */
package com.ixrino.deadtd.Core.Game.Objects.Heroes;

public enum HeroAction {
    Idle,Move,Attack,Cast,Reload
}
