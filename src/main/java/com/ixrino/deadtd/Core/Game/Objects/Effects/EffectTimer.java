/*
 * A timed effect that lives for a fixed total time. When a tick rate and a child effect are
 * configured, it spawns that child effect at its own bounds on every tick. Tick settings are
 * derived from the time properties both in the constructor and on reset, so reused instances pick
 * up the current values.
 */
package com.ixrino.deadtd.Core.Game.Objects.Effects;

import com.ixrino.deadtd.MyGdxGame;

public class EffectTimer extends Effect {
	
	float _tickRate = 0f;
	boolean checkTickRate = false;
	
	public EffectTimer(EffectProperties items) {
		super(items);
		_tickRate = Properties.timeProperties.TickRate != null ? Properties.timeProperties.TickRate : 0f;
		checkTickRate = Properties.timeProperties.TickRate != null && !Properties.timeProperties.Effect.isEmpty();
		
		_tickDelta = 0f;
	}
	
	@Override 
	public boolean Update(float delta) {
		
		if(hasRequestedRemoval()) return false;
		// A pending removal flag is acted on at the next update and cleared, so it fires only
		// once.
		if(getShouldRequestRemoval()) { requestRemoval(); setShouldRequestRemoval(false); return false; }
		
		deltaTime += delta;
		if(deltaTime >= Properties.timeProperties.TotalTime) {
			setRemovalType(EffectRemovalTypes.Lifespan);
			requestRemoval(); return false;
		}
		
		if(checkTickRate) {
			_tickDelta += delta;
			// Leftover time is dropped: with a 0.5 tick and 0.2 steps, the spawn happens at 0.6
			// and counting restarts from zero.
			if(_tickDelta >= _tickRate) {
				// Spawning is queued as an update action rather than done here; TargetLocation is
				// copied so the child keeps the location of this tick.
				MyGdxGame.Screen.Assets.getObjects().UpdateActions.add(()->addEffect());
				_tickDelta = 0f;
			}			
		}
		
		return true;
	}
	
	void addEffect() {
		MyGdxGame.Screen.Assets.getObjects().Effects.obtain(Properties.timeProperties.getEffectProperties(), getBounds(), this, TargetLocation.cpy());
	}
	

	@Override public void reset() { reset(false); }
	@Override public void reset(boolean removeTexture) {
		super.reset(removeTexture);
		_tickDelta = 0f;
		
		if(Properties.timeProperties.TickRate != null) {
			_tickRate = Properties.timeProperties.TickRate;
			checkTickRate = !Properties.timeProperties.Effect.isEmpty();
		} else {
			_tickRate = 0;
			checkTickRate = false;
		}
	}
}
