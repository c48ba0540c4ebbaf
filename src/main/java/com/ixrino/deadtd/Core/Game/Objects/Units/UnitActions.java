/*
 * Names the six actions a unit can take, from Move to Death.
 */
package com.ixrino.deadtd.Core.Game.Objects.Units;

public enum UnitActions {
	Move,
	Glide,
	Idle,
	Attack,
	SecondaryAttack,
	Death
}
