/*
 * A projectile effect that flies in a straight line and hits units whose bounds contain its center
 * point. It is removed after a set number of hits, after travelling past its range, or once it
 * leaves the map. Update moves it and enforces removal. shouldTestIntersection limits hit checks
 * by tick rate and hit count. Intersects and onIntersection choose and apply hits, counting them
 * and remembering unit IDs. Pooled instances must call reset to clear hit state, and init turns
 * the range check on only when the radius is positive.
 */
package com.ixrino.deadtd.Core.Game.Objects.Effects;

import com.badlogic.gdx.math.Vector2;
import com.ixrino.deadtd.Core.Game.Objects.AbstractGameObject;
import com.ixrino.deadtd.Core.Game.Objects.Units.Unit;
import com.ixrino.deadtd.Core.Helpers.XBounds;
import com.ixrino.deadtd.MyGdxGame;

import java.util.ArrayList;
import java.util.List;

public class EffectProjectile extends Effect {

    /**
     * IDs of units already hit. Used only when UniqueIntersections is set, so each unit is hit at
     * most once per flight.
     */
    private List<Long> intersectionIDs = new ArrayList<>();
    /**
     * Number of hits applied so far. Update, shouldTestIntersection and onIntersection all compare
     * it against AllowedIntersections.
     */
    private int intersectionCount = 0;

    /**
     * onIntersection clears this when the hit limit is reached, so Intersects rejects every later
     * candidate in the same pass.
     */
    private boolean continueTesting = true;
    /**
     * init sets this only when the radius is positive; the radius then acts as the maximum travel
     * distance from StartLocation.
     */
    private boolean checkDistance = false;

    public EffectProjectile(EffectProperties properties) {
        super(properties);
    }

    public EffectProjectile(EffectProperties properties, XBounds startBounds, Unit target, AbstractGameObject parent) {
        super(properties, startBounds, target, parent);
    }

    public EffectProjectile(EffectProperties properties, XBounds startBonuds, Vector2 targetLocation, AbstractGameObject parent) {
        super(properties, startBonuds, targetLocation, parent);
    }

    public EffectProjectile(EffectProperties properties, XBounds startBounds, float angle, AbstractGameObject parent) {
        super(properties, startBounds, angle, parent);
    }

    //Move along the velocity and remove once out of range or off the map
    @Override
    public boolean Update(float deltatime) {
        if (!super.Update(deltatime)) {
            return false;
        } else {
            // Only a positive limit triggers removal here. With a limit of 3, the first update
            // after the third hit removes the projectile with type Intersection.
            if(Properties.intersectionProperties.AllowedIntersections > 0 && intersectionCount >= Properties.intersectionProperties.AllowedIntersections) {
                setRemovalType(EffectRemovalTypes.Intersection);
                requestRemoval();
                return false;
            }

            //Check range as its a pure projectile
            if(checkDistance) {
                // Range is measured from StartLocation, not from the parent. With radius 200, the
                // projectile is removed once its center is more than 200 from where it started.
                if (StartLocation.dst(getBounds().Center) > getRadius()) {
                    setRemovalType(EffectRemovalTypes.Movement);
                    requestRemoval();
                    return false;
                }
            }

            // Movement is velocity times deltatime, so speed does not depend on frame rate.
            SetPosition(position.x + getVelocity().x * deltatime, position.y + getVelocity().y * deltatime);
            // The left and bottom tests add width and height, so the projectile is removed only
            // after it has left the map completely.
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
        // If the hit limit is already reached, this returns false without resetting _tickDelta.
        if(_tickDelta < Properties.intersectionProperties.TickRate) {
            return false;
        }
        // A limit of zero also blocks testing here, and a negative limit means unlimited hits.
        if(Properties.intersectionProperties.AllowedIntersections >= 0 && intersectionCount >= Properties.intersectionProperties.AllowedIntersections) {
            return false;
        }
        _tickDelta = 0;
        return true;
    }

    @Override
    public boolean Intersects(AbstractGameObject other) {
        // Units whose centers are more than 128 away are skipped cheaply. Otherwise the unit's
        // bounds must contain this projectile's center point.
        if(continueTesting && !(other.getBounds().Center.dst(getBounds().Center) > 128)) {
            return other.getBounds().Overlapping(getBounds().Center);
        }
        return false;
    }

    public boolean onIntersection(Unit other) {
        if(Properties.intersectionProperties.UniqueIntersections) {
            if(intersectionIDs.contains(other.getID())) {
                return false;
            }
            intersectionIDs.add(other.getID());
        }

        // Damage, then buffs, then child effects are applied to the unit that was hit.
        ApplyDamage(other);
        ApplyBuffs(other);
        ApplyEffects(other);

        intersectionCount++;
        // A negative limit never stops testing. A limit of 1 sets this to false right after the
        // first hit.
        continueTesting = Properties.intersectionProperties.AllowedIntersections < 0 || intersectionCount < Properties.intersectionProperties.AllowedIntersections;
        return false;
    }

    public void reset() {
        reset(false);
    }

    /**
     * Clears all hit tracking and the range flag after the base reset. init must run again to turn
     * range checking back on.
     */
    public void reset(boolean forceEverything) {
        super.reset(forceEverything);
        intersectionCount = 0;
        intersectionIDs.clear();
        continueTesting = true;
        checkDistance = false;
    }

    public void init(EffectProperties properties, Vector2 targetLocation, AbstractGameObject parent) {
        super.init(properties, targetLocation, parent);
        checkDistance = getRadius() > 0;
    }
}
