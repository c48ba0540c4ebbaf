/*
 * Heals the carrying unit by Value times its maximum health on each Tick, so 0.05 on a maximum of
 * 200 adds 10.
 */
package com.ixrino.deadtd.Core.Game.Objects.Units.UnitBuffs;

import java.io.Serializable;

public class UnitBuffHeal extends UnitBuff implements Serializable {

    public static final long serialVersionUID = 1L;

    public UnitBuffHeal(UnitBuffProperties properties, UnitBuffPoolCollection.UnitBuffPool pool) {
        super(properties, pool);
    }

    @Override
    public void Tick() {
        AppliedUnit.AddToCurrentHealth(AppliedUnit.MaximumHealth * Properties.Value);
    }
}
