/*
 * Passive buff that adjusts the tower's stealth visibility: Apply increments StealthViewCount for
 * a Stealth buff and Remove decrements it, so each removal balances one application. Other passive
 * types only get the base particle handling.
 */
package com.ixrino.deadtd.Core.Game.Objects.Towers.TowerBuffs;

import com.ixrino.deadtd.Core.Game.Objects.Towers.TowerProperties;

public class TowerBuffPassive extends TowerBuff {
    public TowerBuffPassive(TowerBuffProperties properties) {
        super(properties);
    }

    @Override
    public void Apply(TowerProperties parent) {
        super.Apply(parent);
        switch (Properties.PassiveType){
            case Stealth:
                parent.StealthViewCount++;
                break;
        }
    }
    @Override
    public void Remove(TowerProperties parent) {
        super.Remove(parent);
        switch (Properties.PassiveType){
            case Stealth:
                parent.StealthViewCount--;
                break;
        }
    }
}
