/*
 * Applies the effect named by SpecialType when the buff lands on a unit and reverses it on expiry.
 * Grounded and Stunned raise and lower counters on the unit, and Dazed calls setDazed with 1 and
 * then -1. InstantDeath deals the unit's current health as Normal damage and credits a kill and
 * that damage to the parent pool. Stunned and Dazed buffs are shortened by the unit's matching
 * reduction.
 */
package com.ixrino.deadtd.Core.Game.Objects.Units.UnitBuffs;

import com.ixrino.deadtd.Core.Game.Objects.Units.Unit;
import com.ixrino.deadtd.Core.Helpers.DamageType;

import java.io.Serializable;

public class UnitBuffSpecial extends UnitBuff implements Serializable {
    public static final long serialVersionUID = 1L;

    public UnitBuffSpecial(UnitBuffProperties properties, UnitBuffPoolCollection.UnitBuffPool parent) {
        super(properties, parent);
    }

    @Override
    public void Applied(Unit unit) {
        super.Applied(unit);
        switch (Properties.SpecialType) {
            case Grounded -> {
                // A counter, so overlapping Grounded buffs each undo only their own increment; a
                // truly flying unit is told to recompute its path.
                unit.FlyingGrounded++;
                if (unit.getIsTrueFlying()) {
                    unit.shouldUpdatePath = true;
                }
            }
            case Stunned -> unit.Stunned++;
            case Dazed -> unit.setDazed(1);
            case InstantDeath -> {
                long damageToApply = unit.getCurrentHealth();
                unit.ApplyDamage(DamageType.Normal, damageToApply);
                Parent.ConfirmedKills++;
                Parent.DamageDealt += damageToApply;
            }
        }
    }

    @Override
    public void Expired(Unit unit) {
        switch (Properties.SpecialType) {
            case Grounded -> {
                unit.FlyingGrounded--;
                if (unit.getIsTrueFlying()) {
                    unit.shouldUpdatePath = true;
                }
            }
            case Stunned -> unit.Stunned--;
            case Dazed -> unit.setDazed(-1);
        }
        super.Expired(unit);
    }

    @Override
    public boolean IsExpired() {
        if ((Properties.SpecialType != SpecialTypes.Stunned && Properties.SpecialType != SpecialTypes.Dazed)
                || AppliedUnit == null) {
            return super.IsExpired();
        }
        if (Properties.SpecialType == SpecialTypes.Stunned) {
            // Example: lifespan 4 with stun reduction 0.25 expires once _deltaTotal reaches 3.
            return expires && (_deltaTotal >= (getLifeSpan() * (1 - AppliedUnit.getStunReduction())));
        }
        return expires && (_deltaTotal >= (getLifeSpan() * (1 - AppliedUnit.getDazedReduction())));
    }
}
