/*
 * An effect pinned to one target: on each update it follows the target's centre and removes itself
 * once that target is no longer valid, and it never counts its own target as an intersection.
 */
package com.ixrino.deadtd.Core.Game.Objects.Effects;

import com.ixrino.deadtd.Core.Game.Objects.AbstractGameObject;

public class EffectTarget extends Effect {
	public EffectTarget(EffectProperties items) { super(items); }
	public EffectTarget(EffectProperties items, AbstractGameObject target, AbstractGameObject sender) { super(items, target, sender); }
	
	@Override 
	public boolean Update(float delta) {
		if(!super.Update(delta)) return false;
		if(!Target.isValidForTargeting() || Target.Removed || !Target.IsValid) {
			setRemovalType(EffectRemovalTypes.TargetInvalid);
			requestRemoval(); return false;
		} 
		
		SetPosition(Target.getBounds().Center);
		
		return true;
	}
	
	@Override
	public boolean Intersects(AbstractGameObject target) {
		if(target.equalsOther(Target)) return false;
		return super.Intersects(target);
	}
}
