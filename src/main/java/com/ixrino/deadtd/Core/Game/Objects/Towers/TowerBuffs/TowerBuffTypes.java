/*
 * Enumerates the four tower buff kinds, with None among them.
 */
package com.ixrino.deadtd.Core.Game.Objects.Towers.TowerBuffs;

public enum TowerBuffTypes {
	None,
	Property,
	Passive,
	ProjectileBuff,
}
