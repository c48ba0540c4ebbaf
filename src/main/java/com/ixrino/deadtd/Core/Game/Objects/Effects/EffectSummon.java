/*
 * An effect that, once removed, spawns a configured number of units through the wave manager
 * around its own position, giving them the parent unit's path when there is one. Update only
 * decides when removal is requested. The spawning happens in OnRemoval, before the base removal
 * logic runs. Drawing is turned on at init only when there is something visual to draw.
 */
package com.ixrino.deadtd.Core.Game.Objects.Effects;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.ixrino.deadtd.Core.Game.Map.WaveManager;
import com.ixrino.deadtd.Core.Game.Objects.AbstractGameObject;
import com.ixrino.deadtd.Core.Game.Objects.ObjectTypes;
import com.ixrino.deadtd.Core.Game.Objects.Units.Unit;
import com.ixrino.deadtd.Core.Helpers.VectorCell;
import com.ixrino.deadtd.MyGdxGame;

public class EffectSummon extends Effect {
	
	public EffectSummon(EffectProperties items) { super(items); }
	public EffectSummon(EffectProperties items, Unit parent, AbstractGameObject target) { super(items, target.getBounds(), parent, target); }
	public EffectSummon(EffectProperties items, Vector2 source, AbstractGameObject target) { super(items, target.getBounds(), source, target);	}
	
	/**
	 * Summons never hit objects, so intersection testing is switched off.
	 */
	@Override public boolean shouldTestIntersection() { return false; }
	
	@Override 
	public boolean Update(float delta) {
		intersectionTestCheck = null; deltaTime += delta;
		// With animation checking on, removal waits for the animation to end. Otherwise a positive
		// lifespan that has run out ends the effect as Lifespan, and in every other case removal
		// is requested at once while this call still returns true.
		if(Properties.CheckAnimation) {
			if(checkAnimationCompleted()) { setRemovalType(EffectRemovalTypes.Animation); requestRemoval(); return false; }
		} else if(getLifeSpan() > 0 && deltaTime > getLifeSpan()) { setRemovalType(EffectRemovalTypes.Lifespan); requestRemoval(); return false; }
		else requestRemoval(); return true;
	}
	
	@Override 
	public void OnRemoval() {		
		if(Properties.summonProperties != null) {
			for(int i = 0; i < Properties.summonProperties.UnitCount; i++) {
				WaveManager.WaveUnit wu = MyGdxGame.Screen.Assets.Waves.generateWaveUnit(Properties.summonProperties.UnitType);
				// Each unit lands 8 to 24 units right and up from the effect position, then is
				// shifted back by half the parent's size; for a parent 32 wide, x ends up between
				// 8 left and 8 right of position.x.
				wu.SpawnLocation = new VectorCell(
						position.x + MathUtils.random(8f, 24f) - getParent().Width/2f, 
						position.y + MathUtils.random(8f, 24f) - getParent().Height/2f);
				
				if(getParent().getObjectType() == ObjectTypes.Unit) {
					Unit unit = (Unit)getParent();
					if(unit.pathCells != null && !unit.pathCells.isEmpty()) {
						// The list itself is assigned, not copied, so the summons share the
						// parent's route.
						wu.pathCells = ((Unit)getParent()).pathCells;
					}
				}
				
				MyGdxGame.Screen.Assets.Waves.EnqueueNewUnit(wu);
			}
		}
		super.OnRemoval();
	}
	@Override public void init(EffectProperties items, Vector2 source, AbstractGameObject target) {
		super.init(items, source, target);
		setShouldDraw(Properties.textureProperties != null || Properties.particleProperties != null);
	}
}
