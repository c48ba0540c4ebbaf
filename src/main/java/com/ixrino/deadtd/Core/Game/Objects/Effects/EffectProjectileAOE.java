/*
 * A moving area effect that flies either until it passes its range from the parent or until it
 * reaches or overshoots its target location. It hits units whose bounds contain its center, up to
 * a hit limit. The init overloads decide which end condition applies, and one of them sizes and
 * centers the bounds from the radius. Update moves it and removes it. shouldTestIntersection and
 * onIntersection limit and count hits, and getDamageEffectType reports its damage as AOE. reset
 * clears hit state before reuse.
 */
package com.ixrino.deadtd.Core.Game.Objects.Effects;

import com.badlogic.gdx.math.Vector2;
import com.ixrino.deadtd.Core.Game.Objects.AbstractGameObject;
import com.ixrino.deadtd.Core.Game.Objects.Units.Unit;
import com.ixrino.deadtd.Core.Helpers.DamageEffectType;
import com.ixrino.deadtd.Core.Helpers.XBounds;
import com.ixrino.deadtd.MyGdxGame;

import java.util.ArrayList;
import java.util.List;

public class EffectProjectileAOE extends Effect {

    /**
     * IDs of units already hit. Checked only when UniqueIntersections is set.
     */
    private List<Long> intersectionIDs = new ArrayList<>();
    /**
     * Hits applied so far, compared against AllowedIntersections.
     */
    private int intersectionCount = 0;
    /**
     * Becomes false once the hit limit is reached, which makes Intersects reject all units.
     */
    private boolean continueTesting = true;
    /**
     * When true, removal depends on distance from the parent. When false, removal depends on
     * arriving at TargetLocation.
     */
    private boolean checkDistance = false;

    public EffectProjectileAOE(EffectProperties properties) {
        super(properties);
    }

    public EffectProjectileAOE(EffectProperties properties, XBounds startBounds, Unit target, AbstractGameObject parent) {
        super(properties, startBounds, target, parent);
    }

    public EffectProjectileAOE(EffectProperties properties, XBounds startBonuds, Vector2 targetLocation, AbstractGameObject parent) {
        super(properties, startBonuds, targetLocation, parent);
    }

    public void init(EffectProperties properties, Vector2 targetLocation, AbstractGameObject parent) {
        super.init(properties, targetLocation, parent);

        // The range check needs both InheritRadius and a positive radius. Otherwise Update falls
        // back to the arrival test.
        checkDistance = Properties.InheritRadius && getRadius() > 0;

        //Set Position to a centered location inside unit and size the bounds from the radius
        if(Properties.particleProperties != null && Properties.Radius > 0 ) {
            float radius = Properties.Radius;
            float halfRadius = radius/2f;
            SetSize(halfRadius, halfRadius);
            Properties.particleProperties.getStartPosition(parent.getBounds(), position);
            SetPosition(position.x - radius/4, position.y - radius/4);
        }
    }

    public void init(EffectProperties properties, XBounds startBounds, AbstractGameObject parent, AbstractGameObject target, float angle) {
        super.init(properties, startBounds, parent, target, angle);
        // Same rule as the other init for choosing between the range test and the arrival test.
        checkDistance = Properties.InheritRadius && getRadius() > 0;
    }

    //Move along the velocity and remove once out of range, at the target or off the map
    @Override
    public boolean Update(float deltatime) {
        if (!super.Update(deltatime)) {
            return false;
        } else {
            // Removal on hit count applies only when intersections are enabled and the limit is
            // positive.
            if(Properties.intersectionProperties.Intersects && Properties.intersectionProperties.AllowedIntersections > 0 && intersectionCount >= Properties.intersectionProperties.AllowedIntersections) {
                setRemovalType(EffectRemovalTypes.Intersection);
                requestRemoval();
                return false;
            }

            //Check range from the parent, otherwise check arrival at the target location
            if(checkDistance) {
                // Range is measured from the parent's current center, so the allowed area moves
                // with the parent.
                if (Parent.getBounds().Center.dst(getBounds().Center) > getRadius()) {
                    setRemovalType(EffectRemovalTypes.Movement);
                    requestRemoval();
                    return false;
                }
            } else {
                // These distances use the position from before this update's move. A distance of
                // 16 or less counts as arrival. A distance that grew since LastPosition, for
                // example from 20 to 25, means the effect overshot and it is removed.
                float distance = position.dst(TargetLocation);
                float lastDistance = LastPosition.dst(TargetLocation);
                if (distance <= 16f || lastDistance < distance) {
                    setRemovalType(EffectRemovalTypes.Movement);
                    requestRemoval();
                    return false;
                }
            }

            // Advances by velocity times deltatime and then removes the effect once it has fully
            // left the map.
            SetPosition(position.x + getVelocity().x * deltatime, position.y + getVelocity().y * deltatime);
            if (position.x > MyGdxGame.Screen.Assets.Tile.MapBoundaryWidth || position.x + super.getBounds().getWidth() < 0 ||
                    position.y > MyGdxGame.Screen.Assets.Tile.MapBoundaryHeight || position.y + super.getBounds().getHeight() < 0) {
                setRemovalType(EffectRemovalTypes.Movement);
                requestRemoval();
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean shouldTestIntersection() {
        // Unlike the plain projectile, _tickDelta resets whenever the tick rate is reached. It
        // resets even when the result is false because intersections are off or the limit is
        // reached.
        if(_tickDelta < Properties.intersectionProperties.TickRate) {
            return false;
        }
        _tickDelta = 0;
        // A negative AllowedIntersections means unlimited hits.
        return Properties.intersectionProperties.Intersects && (Properties.intersectionProperties.AllowedIntersections < 0 || intersectionCount < Properties.intersectionProperties.AllowedIntersections);
    }

    @Override
    public boolean Intersects(AbstractGameObject other) {
        // The distance cull here is 256, twice the plain projectile's 128. A hit still needs the
        // unit's bounds to contain this effect's center.
        if(continueTesting && !(other.getBounds().Center.dst(getBounds().Center) > 256)) {
            return other.getBounds().Overlapping(getBounds().Center);
        }
        return false;
    }

    public boolean onIntersection(Unit other) {
        if(Properties.intersectionProperties.UniqueIntersections) {
            if(intersectionIDs.contains(other.getID())) {
                return false;
            }
            // The ID is recorded before damage is applied, so a repeat overlap on a later tick is
            // ignored.
            intersectionIDs.add(other.getID());
        }

        ApplyDamage(other);
        ApplyBuffs(other);
        ApplyEffects(other);

        intersectionCount++;
        // Testing stops at the limit unless the limit is negative.
        continueTesting = Properties.intersectionProperties.AllowedIntersections < 0 || intersectionCount < Properties.intersectionProperties.AllowedIntersections;
        return false;
    }

    /**
     * Reports this effect's damage as the AOE damage effect type.
     */
    protected DamageEffectType getDamageEffectType() {
        return DamageEffectType.AOE;
    }

    public void reset() {
        reset(false);
    }

    /**
     * Clears hit tracking and the range flag. Both init overloads set the range flag again.
     */
    public void reset(boolean forceEverything) {
        super.reset(forceEverything);
        intersectionCount = 0;
        intersectionIDs.clear();
        continueTesting = true;
        checkDistance = false;
    }
}
