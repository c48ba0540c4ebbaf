/*
 * A projectile effect that can hit only its assigned target unit. It moves by its velocity on each
 * update. Once its bounds overlap that target, it applies damage, buffs and effects, then marks
 * itself finished. The following update removes it with type Movement, and leaving the map removes
 * it sooner. reset clears the finished flag so a pooled instance can fly again.
 */
package com.ixrino.deadtd.Core.Game.Objects.Effects;

import com.badlogic.gdx.math.Vector2;
import com.ixrino.deadtd.Core.Game.Objects.AbstractGameObject;
import com.ixrino.deadtd.Core.Game.Objects.Units.Unit;
import com.ixrino.deadtd.Core.Helpers.XBounds;
import com.ixrino.deadtd.MyGdxGame;

import java.util.Objects;

public class EffectProjectileTargeted extends Effect {

    /**
     * Set by onIntersection. It stops further intersection tests and causes removal on the next
     * Update.
     */
    private boolean finished = false;

    public EffectProjectileTargeted(EffectProperties properties) {
        super(properties);
    }

    public EffectProjectileTargeted(EffectProperties properties, XBounds startBounds, Unit target, AbstractGameObject parent) {
        super(properties, startBounds, target, parent);
    }

    public EffectProjectileTargeted(EffectProperties properties, XBounds startBonuds, Vector2 targetLocation, AbstractGameObject parent) {
        super(properties, startBonuds, targetLocation, parent);
    }

    //Move along the velocity until the target is hit or the map is left
    @Override
    public boolean Update(float deltatime) {
        if (!super.Update(deltatime)) {
            return false;
        } else {
            // Removal happens on the update after the hit, not in onIntersection itself.
            if(finished) {
                setRemovalType(EffectRemovalTypes.Movement);
                requestRemoval();
                return false;
            } else {
                SetPosition(position.x + getVelocity().x * deltatime, position.y + getVelocity().y * deltatime);
                // The effect is removed once it is fully off the map. This branch still returns
                // true after requesting removal, unlike the finished branch.
                if (position.x > MyGdxGame.Screen.Assets.Tile.MapBoundaryWidth || position.x + super.getBounds().getWidth() < 0 ||
                        position.y > MyGdxGame.Screen.Assets.Tile.MapBoundaryHeight || position.y + super.getBounds().getHeight() < 0) {
                    setRemovalType(EffectRemovalTypes.Movement);
                    requestRemoval();
                }
            }
        }
        return true;
    }

    @Override
    public boolean shouldTestIntersection() {
        // Testing continues every tick until the single hit lands, with no tick-rate throttle.
        return !finished;
    }

    @Override
    public boolean Intersects(AbstractGameObject other) {
        // Only the unit whose ID equals Target's ID can match. It then needs a full overlap of the
        // two bounds, not the center-point test the other projectiles use.
        return Objects.equals(Target.getID(), other.getID()) && getBounds().Overlapping(other.getBounds());
    }

    @Override
    public boolean onIntersection(Unit other) {
        ApplyDamage(other);
        ApplyBuffs(other);
        ApplyEffects(other);
        // A single hit ends the projectile.
        finished = true;
        return false;
    }

    public void reset() {
        reset(false);
    }

    public void reset(boolean forceEverything) {
        super.reset(forceEverything);
        finished = false;
    }
}
