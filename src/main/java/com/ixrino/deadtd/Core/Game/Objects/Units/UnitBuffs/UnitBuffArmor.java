/*
 * Raises a unit's armor of one type by Value while applied and lowers it by the same amount on
 * expiry.
 */
package com.ixrino.deadtd.Core.Game.Objects.Units.UnitBuffs;

import com.ixrino.deadtd.Core.Game.Objects.Units.Unit;

import java.io.Serializable;

public class UnitBuffArmor extends UnitBuff implements Serializable {

    public static final long serialVersionUID = 1L;

    public UnitBuffArmor(UnitBuffProperties properties, UnitBuffPoolCollection.UnitBuffPool pool) {
        super(properties, pool);
    }

    /**
     * The modifier added here is removed with the negated Value in Expired.
     */
    @Override
    public void Applied(Unit unit) {
        super.Applied(unit);
        //apply armor
        unit.ARMOR.addModifier(Properties.Armor, Properties.Value);
    }

    /**
     * Undoes the armor before super frees this buff back to its pool.
     */
    @Override
    public void Expired(Unit unit) {
        //remove armor
        unit.ARMOR.addModifier(Properties.Armor, -Properties.Value);
        super.Expired(unit);
    }

    /**
     * Two armor buffs are equal when they have the same buff type and armor type, whatever their
     * values; hashCode combines the same two fields.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof UnitBuffArmor)) {
            return false;
        }
        UnitBuff b = (UnitBuff) obj;
        if (Properties.BuffType != b.Properties.BuffType) {
            return false;
        }
        return Properties.Armor.equals(b.Properties.Armor);
    }

    @Override
    public int hashCode() {
        return Properties.BuffType.hashCode() * 31 + Properties.Armor.hashCode();
    }
}
