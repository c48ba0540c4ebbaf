/*
 * Buff that makes a tower's projectiles carry unit buffs: Apply adds each unit buff definition
 * named by the properties to the tower's projectile buff list, and Remove takes the same
 * definitions out again. The list comes from the definition's lazily resolved cache.
 */
package com.ixrino.deadtd.Core.Game.Objects.Towers.TowerBuffs;

import com.ixrino.deadtd.Core.Game.Objects.Towers.TowerProperties;
import com.ixrino.deadtd.Core.Game.Objects.Units.UnitBuffs.UnitBuffProperties;

public class TowerBuffProjectile extends TowerBuff {
    public TowerBuffProjectile(TowerBuffProperties properties) {
        super(properties);
    }

    @Override
    public void Apply(TowerProperties parent) {
        super.Apply(parent);
        for(UnitBuffProperties ubp:Properties.getUnitBuffPropertiesList()){
            parent.getProjectileBuffs().add(ubp);
        }
    }

    @Override
    public void Remove(TowerProperties parent) {
        super.Remove(parent);
        for(UnitBuffProperties ubp:Properties.getUnitBuffPropertiesList()) {
            parent.getProjectileBuffs().remove(ubp);
        }
    }
}
