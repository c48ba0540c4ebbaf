/*
 * Applies or removes one float modification on a single tower stat, chosen by the buff's
 * PropertyType. Apply and Remove first call the base TowerBuff versions, then switch on
 * Properties.PropertyType to pick one of six TowerProperties stats. They pass getFloatMod() to
 * AddValueModification or RemoveValueModification. Remove mirrors Apply case for case, sending the
 * same value to the same stat. A property type outside these six cases changes no stat.
 */
package com.ixrino.deadtd.Core.Game.Objects.Towers.TowerBuffs;

import com.ixrino.deadtd.Core.Game.Objects.Towers.TowerProperties;

public class TowerBuffProperty extends TowerBuff {
	
	public TowerBuffProperty(TowerBuffProperties properties) {
		super(properties);
	}
	
	@Override
	public void Apply(TowerProperties towerProps)
	{
		super.Apply(towerProps);
		
		// Each case here must match its counterpart in Remove, or removing the buff would change a
		// different stat from the one it added to.
		switch (Properties.PropertyType)
		{
			case Cost:
				towerProps.Cost.AddValueModification(getFloatMod());
				break;
			case FireRate:
				towerProps.RateOfFire.AddValueModification(getFloatMod());
				break;
			case Damage:
				towerProps.DamageModifier.AddValueModification(getFloatMod());
				break;
			case Targets:
				towerProps.TotalTargets.AddValueModification(getFloatMod());
				break;
			case Range:
				towerProps.Range.AddValueModification(getFloatMod());
				break;
			case BuffTimer:
				towerProps.BuffLifeSpan.AddValueModification(getFloatMod());
				break;
		}
	}
	
	@Override
	public void Remove(TowerProperties towerProps)
	{
		super.Remove(towerProps);
		
		switch (Properties.PropertyType)
		{
			case Cost:
				towerProps.Cost.RemoveValueModification(getFloatMod());
				break;
			case FireRate:
				towerProps.RateOfFire.RemoveValueModification(getFloatMod());
				break;
			case Damage:
				towerProps.DamageModifier.RemoveValueModification(getFloatMod());
				break;
			case Targets:
				towerProps.TotalTargets.RemoveValueModification(getFloatMod());
				break;
			case Range:
				towerProps.Range.RemoveValueModification(getFloatMod());
				break;
			case BuffTimer:
				towerProps.BuffLifeSpan.RemoveValueModification(getFloatMod());
				break;
		}
	}
}
