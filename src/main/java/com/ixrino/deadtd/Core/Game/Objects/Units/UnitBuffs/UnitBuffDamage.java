/*
 * Deals the buff's damage to the carrying unit on each Tick and credits the parent with kills and
 * damage dealt.
 */
package com.ixrino.deadtd.Core.Game.Objects.Units.UnitBuffs;

import com.ixrino.deadtd.Core.Game.Objects.Effects.Effect;
import com.ixrino.deadtd.Core.Game.Objects.Effects.EffectProperties;
import com.ixrino.deadtd.Core.Helpers.DamageEffectType;
import com.ixrino.deadtd.MyGdxGame;

import java.io.Serializable;

public class UnitBuffDamage extends UnitBuff implements Serializable {

    public static final long serialVersionUID = 1L;

    public UnitBuffDamage(UnitBuffProperties properties, UnitBuffPoolCollection.UnitBuffPool pool) {
        super(properties, pool);
    }

    /**
     * One value is taken from the range and used both for the hit and for the tally. A killing hit
     * adds a kill; otherwise any listed effects are spawned on the unit. DamageDealt gets the
     * rounded value either way, so 3.6 adds 4. Parent must be set, so this buff needs an obtain
     * that passes one.
     */
    @Override
    public void Tick() {
        float damage = getDamage().getValue();
        if (AppliedUnit.ApplyDamage(getDamage(), damage, DamageEffectType.Buff)) {
            Parent.ConfirmedKills++;
        } else if (!Properties.Effects.isEmpty()) {
            for (EffectProperties properties : Properties.getEffectProperties()) {
                Effect e = MyGdxGame.Screen.Assets.getObjects().Effects.getEffectPool(properties.Name).obtain(properties, AppliedUnit.getBounds(), null, AppliedUnit);
                AppliedUnit.IntersectionEffects.add(e);
            }
        }
        Parent.DamageDealt += Math.round(damage);
    }

    /**
     * Equal when the buff type and the computed damage range match; calling this builds the lazy
     * damage.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof UnitBuffDamage)) {
            return false;
        }
        UnitBuff b = (UnitBuff) obj;
        if (Properties.BuffType != b.Properties.BuffType) {
            return false;
        }
        return getDamage().equals(b.getDamage());
    }

    @Override
    public int hashCode() {
        return Properties.BuffType.hashCode() * 31 + getDamage().hashCode();
    }
}
