/*
 * Implements an area-of-effect ring centred on its bounds. Without CheckAnimation the ring grows
 * from zero to getRadius() over its life span, raising a flag for an intersection pass each time
 * it steps outward, and asks for removal once it reaches full size. With CheckAnimation it stays
 * at full size and is re-tested every TickRate. Units it touches take AOE damage, buffs and
 * further effects, once each when UniqueIntersections is set. Each init overload derives the life
 * span, from a continuous particle emitter when the configured LifeSpan is zero, and from it the
 * radius step per tick.
 */
package com.ixrino.deadtd.Core.Game.Objects.Effects;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.ixrino.deadtd.Core.Game.Objects.AbstractGameObject;
import com.ixrino.deadtd.Core.Game.Objects.Units.Unit;
import com.ixrino.deadtd.Core.Helpers.DamageEffectType;
import com.ixrino.deadtd.Core.Helpers.VectorCell;
import com.ixrino.deadtd.Core.Helpers.XBounds;
import com.ixrino.deadtd.MyGdxGame;

import java.util.ArrayList;
import java.util.List;

public class EffectCircle extends Effect {
    private float curLifePercent = 0f;
    private float curRadius = 0f;
    private float tempLifeSpan;
    private float radiusAdd = 0f;
    private boolean testIntersect = true;
    /**
     * Radius used for hits while growing; init sets it to full size when CheckAnimation is on.
     */
    private int radius = 0;
    private int lastradius = 0;
    /**
     * Extra damage applications owed for the latest growth step, counted in radiusRate units.
     */
    private int radiusdifference = 0;
    /**
     * Radius gained per intersection tick; never less than 1 when used as a divisor.
     */
    private int radiusRate = 1;
    /**
     * Running total of radius steps taken, compared with the time-based radius to decide when the
     * ring should step again.
     */
    private int radiusTotal = 0;

    /**
     * IDs of units already hit, consulted only when UniqueIntersections is set.
     */
    private List<Long> intersectionIDs = new ArrayList<>();

    public EffectCircle(EffectProperties effectProperties) {
        super(effectProperties);
    }

    public EffectCircle(EffectProperties effectProperties, XBounds xBounds, Unit parent, AbstractGameObject target) {
        super(effectProperties, new Vector2(xBounds.Center.x - 32, xBounds.Center.y - 32), target);
        setTarget(parent);

        // TickRate 0.1 over LifeSpan 2 gives 0.05, so a full radius of 100 grows by 5 per tick;
        // init recomputes this from the derived life span.
        float deltaPercent = effectProperties.intersectionProperties.TickRate / effectProperties.LifeSpan;
        radiusRate = Math.round(getRadius() * deltaPercent);
    }

    public EffectCircle(EffectProperties effectProperties, XBounds xBounds, Vector2 loc, AbstractGameObject target) {
        super(effectProperties, new Vector2(xBounds.Center.x - 32, xBounds.Center.y - 32), target);
        TargetLocation.set(loc.x, loc.y);

        float deltaPercent = effectProperties.intersectionProperties.TickRate / effectProperties.LifeSpan;
        radiusRate = Math.round(getRadius() * deltaPercent);
    }

    /**
     * Clamps the request between lastradius and the full radius, moves the old radius into
     * lastradius, then divides the growth by radiusRate; growing from 0 to 10 with a rate of 5
     * gives a difference of 2.
     */
    public void setRadius(int radius) {
        int newradius = MathUtils.clamp(radius, this.lastradius, (int) getRadius());
        this.lastradius = this.radius;
        this.radius = newradius;
        radiusdifference = (this.radius - this.lastradius) / Math.max(radiusRate, 1);
    }

    /**
     * With CheckAnimation hits and drawing always use the full radius; otherwise they use the
     * grown radius.
     */
    private float getCircleRadius() {
        if (Properties.CheckAnimation) return getRadius();
        return radius;
    }

    @Override
    public boolean Update(float deltaTime) {
        if (!super.Update(deltaTime)) return false;

        if (!Properties.CheckAnimation) {
            // The base class's deltaTime field divided by the life span scales the full radius; a
            // ratio of 0.5 with full radius 100 gives 50.
            curLifePercent = this.deltaTime / getLifeSpan();
            int newRadius = Math.round(getRadius() * curLifePercent);
            // The ring steps only when the time-based radius passes the running total, which
            // advances one radiusRate per step while setRadius jumps straight to the new radius.
            if (newRadius > radiusTotal) {
                radiusTotal += radiusRate;
                testIntersect = true;

                setRadius(newRadius);
            }

            // Reaching full size ends the effect with the Movement removal type and reports false
            // for this update.
            if (radius >= getRadius()) {
                setRemovalType(EffectRemovalTypes.Movement);
                requestRemoval();
                return false;
            }
        }
        else {
            // Resetting the base class's _tickDelta makes the full-size ring run one intersection
            // pass per TickRate.
            if (_tickDelta >= Properties.intersectionProperties.TickRate) {
                _tickDelta = 0f;
                testIntersect = true;
            }
        }

        return true;
    }

    @Override
    public boolean shouldTestIntersection() {
        // Consumes the flag, so each growth step or tick gives exactly one intersection pass.
        if (testIntersect) {
            testIntersect = false;
            return true;
        }
        return false;
    }

    @Override
    public boolean Intersects(AbstractGameObject obj) {
        // Treats the object as a circle of half its biggest dimension and hits when the ring
        // reaches its near edge; a centre 60 away with size 20 is hit by radius 50, since 60 - 10
        // <= 50.
        float dist = getBounds().Center.dst(obj.getBounds().Center);
        return dist - obj.getBiggestDimension() / 2f  <= getCircleRadius();
    }

    @Override
    public boolean onIntersection(Unit intersectedUnit) {
        if (Properties.intersectionProperties.UniqueIntersections) {
            if (intersectionIDs.contains(intersectedUnit.getID())) return false;
            else
                intersectionIDs.add(intersectedUnit.getID());
        }


        // Damage is applied radiusdifference + 1 times, so a step that grew the ring by several
        // rate units deals that many extra hits; with CheckAnimation the difference stays 0 and
        // each pass deals one.
        for (int i = 0; i <= radiusdifference; i++)
            ApplyDamage(intersectedUnit);

        ApplyBuffs(intersectedUnit);
        ApplyEffects(intersectedUnit);

        return false;
    }

    /**
     * The batch draw is empty; the ring is drawn only through the ShapeRenderer overload below.
     */
    @Override
    public void Draw(Batch batch, float deltaTime) {

    }

    public void draw(ShapeRenderer renderer) {
        final VectorCell pos = getBounds().Center;
        renderer.setColor(1, 1, 1, 1);

        renderer.circle(pos.x, pos.y, getCircleRadius());
    }

    @Override
    public void OnRemoval() {
        super.OnRemoval();
    }

    @Override
    protected DamageEffectType getDamageEffectType() {
        return DamageEffectType.AOE;
    }

    @Override
    public void init(EffectProperties properties, XBounds bounds, AbstractGameObject parent, AbstractGameObject target) {
        super.init(properties, bounds, parent, target);

        // Starts from the base lifespan; when LifeSpan is zero and the first emitter of the
        // particle effect is continuous, its duration in milliseconds is converted to seconds
        // instead.
        tempLifeSpan = this.lifespan;
        if (Properties.particleProperties != null && Properties.LifeSpan == 0f) {
            ParticleEmitter emitter = MyGdxGame.Screen.Assets.getObjects().Particles.getParticleObjectPool(Properties.particleProperties).particleEffect().getEmitters().first();
            if (emitter.isContinuous()) {
                tempLifeSpan = emitter.getDuration().getLowMax() / 1000;
            }
        }

        // Divides by the derived tempLifeSpan, so an emitter-supplied lifespan is used.
        float deltaPercent = properties.intersectionProperties.TickRate / tempLifeSpan;
        radiusRate = Math.round(getRadius() * deltaPercent);

        // With CheckAnimation the ring starts at full size and never grows.
        if (Properties.CheckAnimation) radius = (int) getRadius();
    }

    @Override
    public void init(EffectProperties properties, XBounds bounds, AbstractGameObject parent, Vector2 targetLocation) {
        super.init(properties, bounds, parent, targetLocation);

        // Same derivation as the bounds-and-target overload, here for a target location.
        tempLifeSpan = this.lifespan;
        if (Properties.particleProperties != null && Properties.LifeSpan == 0f) {
            ParticleEmitter emitter = MyGdxGame.Screen.Assets.getObjects().Particles.getParticleObjectPool(Properties.particleProperties).particleEffect().getEmitters().first();
            if (emitter.isContinuous()) {
                tempLifeSpan = emitter.getDuration().getLowMax() / 1000;
            }
        }

        float deltaPercent = properties.intersectionProperties.TickRate / tempLifeSpan;
        radiusRate = Math.round(getRadius() * deltaPercent);

        if (Properties.CheckAnimation) radius = (int) getRadius();
    }

    @Override
    public void init(EffectProperties properties, Vector2 location, AbstractGameObject parent, Vector2 targetLocation) {
        super.init(properties, location, parent, targetLocation);

        // Same derivation again for a start location and a target location.
        tempLifeSpan = this.lifespan;
        if (Properties.particleProperties != null && Properties.LifeSpan == 0f) {
            ParticleEmitter emitter = MyGdxGame.Screen.Assets.getObjects().Particles.getParticleObjectPool(Properties.particleProperties).particleEffect().getEmitters().first();
            if (emitter.isContinuous()) {
                tempLifeSpan = emitter.getDuration().getLowMax() / 1000;
            }
        }

        float deltaPercent = properties.intersectionProperties.TickRate / tempLifeSpan;
        radiusRate = Math.round(getRadius() * deltaPercent);

        if (Properties.CheckAnimation) radius = (int) getRadius();
    }

    /**
     * Reports the derived life span, so a continuous emitter's duration drives the growth fraction
     * in Update.
     */
    @Override
    public float getLifeSpan() {
        return tempLifeSpan;
    }

    @Override
    public void reset() {
        reset(false);
    }

    @Override
    public void reset(boolean force) {
        super.reset(force);

        // Every growth field and the unique-hit list go back to their start values so a reused
        // ring grows from zero again.
        tempLifeSpan = 0f;
        curLifePercent = 0f;
        curRadius = 0f;
        radiusAdd = 0f;
        testIntersect = true;
        radius = 0;
        lastradius = 0;
        radiusdifference = 0;
        radiusRate = 1;
        radiusTotal = 0;

        intersectionIDs.clear();
    }
}
