/*
 * Changes a unit's speed while the buff lasts: a ValueModFloat tagged with the buff's ID and
 * holding Properties.Value is added to unit.Speed in Applied and removed in Expired.
 */
package com.ixrino.deadtd.Core.Game.Objects.Units.UnitBuffs;

import com.ixrino.deadtd.Core.Game.Objects.Units.Unit;
import com.ixrino.deadtd.Core.Helpers.ValueModFloat;

import java.io.Serializable;

public class UnitBuffSpeed extends UnitBuff implements Serializable {
    public static final long serialVersionUID = 1L;
    /**
     * Transient, so a deserialized buff holds null here because its constructor does not run.
     */
    private final transient ValueModFloat ValueMod;

    public UnitBuffSpeed(UnitBuffProperties properties, UnitBuffPoolCollection.UnitBuffPool parent) {
        super(properties, parent);
        ValueMod = new ValueModFloat(super.getID(), Properties.Value);
    }

    @Override
    public void Applied(Unit unit) {
        super.Applied(unit);
        unit.Speed.AddValueModification(ValueMod);
    }

    @Override
    public void Expired(Unit unit) {
        unit.Speed.RemoveValueModification(ValueMod);
        super.Expired(unit);
    }

}
