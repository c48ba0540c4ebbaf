/*
 * A stationary area effect fixed at the center of the bounds it was created with. Each time the
 * accumulated update time reaches TickRate, it hits every unit within its radius plus a 32 unit
 * margin, with no hit limit. Buff definitions named in the intersection properties are looked up
 * once in the constructor. The effect stays until getShouldRequestRemoval reports true during
 * Update.
 */
package com.ixrino.deadtd.Core.Game.Objects.Effects;

import com.badlogic.gdx.math.Vector2;
import com.ixrino.deadtd.Core.Game.Objects.AbstractGameObject;
import com.ixrino.deadtd.Core.Game.Objects.Units.Unit;
import com.ixrino.deadtd.Core.Helpers.XBounds;
import com.ixrino.deadtd.MyGdxGame;

import java.util.ArrayList;

public class EffectStatic extends Effect {

    public EffectStatic(EffectProperties properties) {
        super(properties);
    }

    public EffectStatic(EffectProperties properties, XBounds bounds, Vector2 targetLocation, AbstractGameObject parent) {
        // A new vector is built from the center, so this effect's location is separate from the
        // caller's bounds.
        super(properties, new Vector2(bounds.Center.x , bounds.Center.y) , parent);
        TargetLocation.set(targetLocation.x,targetLocation.y);

        // Buff names are resolved to UnitBuffs entries once, at construction. The list is created
        // only if absent and is appended to.
        if(Properties.intersectionProperties.Buffs.size() > 0) {
            if(buffs == null) {
                buffs = new ArrayList<>();
            }

            for(int i = 0; i < Properties.intersectionProperties.Buffs.size(); i++) {
                String buffName = Properties.intersectionProperties.Buffs.get(i);
                buffs.add(MyGdxGame.Screen.Assets.Properties.UnitBuffs.get(buffName));
            }
        }
    }

    @Override
    public boolean Update(float deltaTime) {
        if(getShouldRequestRemoval()) {
            requestRemoval();
            return false;
        }
        intersectionTestCheck = null;
        // Accumulates the time that shouldTestIntersection compares with TickRate.
        _tickDelta += deltaTime;
        return true;
    }

    @Override
    public void requestRemoval() {
        super.requestRemoval();
    }

    @Override
    public void OnRemoval() {
        super.OnRemoval();
    }

    @Override
    public boolean shouldTestIntersection() {
        // The counter resets to zero instead of subtracting TickRate, so extra time is dropped.
        // With TickRate 0.5 and 0.6 accumulated, the next test still needs another full 0.5.
        if(_tickDelta >= Properties.intersectionProperties.TickRate) {
            _tickDelta = 0;
            return true;
        }
        return false;
    }

    @Override
    public boolean onIntersection(Unit other) {
        ApplyDamage(other);
        ApplyBuffs(other);
        ApplyEffects(other);
        // Hits are not counted or deduplicated, so the same unit is hit again on each tick it
        // stays in range.
        return false;
    }

    @Override
    public boolean Intersects(AbstractGameObject other) {
        //Simple Radius from center test
        return (getBounds().Center.dst(other.getBounds().Center) - 32f) <= getRadius();
    }
}
