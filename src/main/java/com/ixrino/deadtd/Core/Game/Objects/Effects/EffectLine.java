/*
 * Draws a straight or jagged ("bolt") line effect and damages units whose bounds the line crosses.
 * Each init overload sets TargetLocation and the angle/velocity, then calls checkLines. checkLines
 * builds the Line used for hit tests and the LineCollection that animates and draws it, and resets
 * an existing collection in place when the pooled object is reused. Update advances the collection
 * and, once the lifespan runs out or the collection finishes, flags the effect so that the
 * following Update requests removal. Fork lines are queued as update actions from OnAdd, from
 * Update after a hit, or from OnRemoval, and forkEffectAdded guards against queuing them twice.
 */
package com.ixrino.deadtd.Core.Game.Objects.Effects;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.ixrino.deadtd.Core.Game.Objects.AbstractGameObject;
import com.ixrino.deadtd.Core.Game.Objects.Towers.TowerObject;
import com.ixrino.deadtd.Core.Game.Objects.Units.Unit;
import com.ixrino.deadtd.Core.Helpers.Helper;
import com.ixrino.deadtd.Core.Helpers.Line;
import com.ixrino.deadtd.Core.Helpers.LineCollection;
import com.ixrino.deadtd.Core.Helpers.RectLocationTypes;
import com.ixrino.deadtd.Core.Helpers.VectorCell;
import com.ixrino.deadtd.Core.Helpers.XBounds;
import com.ixrino.deadtd.MyGdxGame;

public class EffectLine extends Effect {
    /**
     * Set when the lifespan or the line animation ends; the removal request waits for the next
     * Update, and while this is set, shouldTestIntersection returns true on every call.
     */
    private boolean needsRemoved = false;
    /**
     * Segment used by Intersects and as the origin and direction for forks; on a reused non-bolt
     * effect it is the collection's first line.
     */
    public Line line;
    /**
     * Checked by Update and OnRemoval before queuing forks, so the forks for one use are queued
     * once; reset clears it.
     */
    private boolean forkEffectAdded = false;
    /**
     * Update calls this without a null check, so it must exist by then, which requires
     * Properties.lineProperties to be set when checkLines runs.
     */
    public LineCollection lineCollection;

    public EffectLine(EffectProperties properties) {
        super(properties);
    }

    /**
     * Builds the lines right after the base constructor has set up start, target and parent.
     */
    public EffectLine(EffectProperties properties,
                      XBounds start,
                      Vector2 target,
                      AbstractGameObject parent) {
        super(properties, start, target, parent);
        checkLines();
    }

    @Override
    public void init(EffectProperties properties,
                     XBounds start,
                     AbstractGameObject parent,
                     Vector2 target) {
        // Starts at the bounds' center and aims at a fixed point at Properties.Speed.
        super.init(properties, start.Center, parent);
        TargetLocation.set(target.x, target.y);
        setAngleVelocity(TargetLocation, Properties.Speed);
        checkLines();
    }

    @Override
    public void init(EffectProperties properties,
                     Vector2 start,
                     AbstractGameObject parent,
                     Vector2 target) {
        super.init(properties, start, parent);
        TargetLocation.set(target.x, target.y);
        setAngleVelocity(TargetLocation, Properties.Speed);
        checkLines();
    }


    @Override
    public void init(EffectProperties properties,
                     XBounds start,
                     AbstractGameObject parent,
                     AbstractGameObject target) {
        // setTarget runs before Target is read, so the aim is the target's center; if Target is
        // still null, the parent's center is used instead.
        super.init(properties, start.Center, parent);

        setTarget(target);
        XBounds targetBounds = Target != null ? Target.getBounds() : parent.getBounds();

        TargetLocation.set(targetBounds.Center.x, targetBounds.Center.y);
        setAngleVelocity(TargetLocation, Properties.Speed);
        checkLines();
    }


    @Override
    public void init(EffectProperties properties,
                     XBounds start,
                     AbstractGameObject parent,
                     AbstractGameObject target,
                     float angle) {
        super.init(properties, start.Center, parent);
        // Line length is read before the velocity is set. The end point is then projected from
        // start.x/start.y, not from the center passed to super.init, by velocity times length. A
        // non-positive Speed is replaced by 1 so the projection is not scaled by zero. For
        // example, velocity (2, 0) with length 50 puts the target at start.x + 100.
        float length = getLineLength();
        setAngleVelocity(angle, properties.Speed > 0 ? properties.Speed : 1);
        float x = start.x + getVelocity().x * length;
        float y = start.y + getVelocity().y * length;

        TargetLocation.set(x, y);
        checkLines();
    }

    @Override
    public void init(EffectProperties properties,
                     Vector2 start,
                     AbstractGameObject parent,
                     AbstractGameObject target,
                     float angle) {
        super.init(properties, start, parent);
        // Same projection as the XBounds overload, measured from the given point.
        float length = getLineLength();
        setAngleVelocity(angle, properties.Speed > 0 ? properties.Speed : 1);

        float x = start.x + getVelocity().x * length;
        float y = start.y + getVelocity().y * length;

        TargetLocation.set(x, y);
        checkLines();
    }

    /**
     * Builds or refreshes line and lineCollection from Properties.lineProperties; when
     * lineProperties is null it does nothing and leaves shouldDraw unchanged.
     */
    public void checkLines() {
        if (Properties.lineProperties != null) {
            setShouldDraw(true);
            // Anchor bounds default to this effect's own bounds. Edge and corner locations anchor
            // to the parent instead, and an EffectChain owned by a tower anchors to that tower.
            XBounds parentBounds = getBounds();
            if (Properties.lineProperties.Location != RectLocationTypes.Center
                    && Properties.lineProperties.Location != RectLocationTypes.Default
                    && Parent != null) {
                if (Parent instanceof EffectChain && ((EffectChain) Parent).Parent instanceof TowerObject)
                    parentBounds = Parent.getParent().getBounds();
                else
                    parentBounds = Parent.getBounds();
            }

            Vector2 startLocation = Properties.lineProperties.getStartPosition(parentBounds);
            // Map-corner anchors start away from the effect, so the angle is recomputed from that
            // start toward TargetLocation rather than kept from init.
            if (Properties.lineProperties.Location == RectLocationTypes.MapBottomLeft
                    || Properties.lineProperties.Location == RectLocationTypes.MapBottomRight
                    || Properties.lineProperties.Location == RectLocationTypes.MapTopLeft
                    || Properties.lineProperties.Location == RectLocationTypes.MapTopRight)
                angle = Helper.GetAngle(startLocation, TargetLocation);
            // Bolt lines join two points. The start is this effect's position when it is chained
            // off another EffectLine, and the end is the live target's center when there is one,
            // otherwise TargetLocation.
            if (Properties.lineProperties.Bolt) {
                if (Parent != null && Parent instanceof EffectLine)
                    startLocation = position;
                Vector2 endLocation = Target != null ? Target.getBounds().Center : TargetLocation;
                if (lineCollection != null) {
                    lineCollection.reset(startLocation, endLocation);
                } else {
                    lineCollection = new LineCollection(startLocation,
                            endLocation,
                            Properties.lineProperties.Thickness,
                            Properties.lineProperties.getColor(),
                            Properties.LifeSpan,
                            Properties.lineProperties.Fade,
                            Properties.lineProperties.Retract);
                }
                // line is a straight start-to-end segment kept for hit tests, separate from the
                // collection.
                line = new Line(startLocation, endLocation);
            } else {
                float length;
                // Grow stretches the line to reach TargetLocation exactly, but only when both of
                // its coordinates are nonzero. For example, start (0,0) with target (30,40) gives
                // length 50, while target (0,40) falls back to getLineLength().
                if (Properties.lineProperties.Grow && TargetLocation.x != 0 && TargetLocation.y != 0) {
                    length = startLocation.dst(TargetLocation);
                } else {
                    length = getLineLength();
                }
                if (lineCollection != null) {
                    // Reuse path: the velocity is re-aimed first and the corner angle is computed
                    // after setAngleVelocity, so the corner angle is the value handed to reset.
                    setAngleVelocity(TargetLocation, Properties.Speed);
                    if (Properties.lineProperties.Location == RectLocationTypes.MapBottomLeft
                            || Properties.lineProperties.Location == RectLocationTypes.MapBottomRight
                            || Properties.lineProperties.Location == RectLocationTypes.MapTopLeft
                            || Properties.lineProperties.Location == RectLocationTypes.MapTopRight)
                        angle = Helper.GetAngle(startLocation, TargetLocation);
                    lineCollection.reset(startLocation, angle, length);
                    line = lineCollection.Lines[0];
                } else {
                    // First use builds a fresh Line from start, angle and length and wraps it in a
                    // new collection.
                    line = new Line(startLocation, angle, length, Properties.lineProperties);
                    lineCollection = new LineCollection(line,
                            Properties.lineProperties.getColor(),
                            Properties.LifeSpan,
                            Properties.lineProperties.Fade,
                            Properties.lineProperties.Retract);
                }
            }
        }
    }

    @Override
    public boolean Update(float deltaTime) {
        // Returns false when the base update stops or when a removal flagged on an earlier tick is
        // requested now, so the effect lives one extra tick after its end condition.
        if (!super.Update(deltaTime)) {
            return false;
        }
        if (needsRemoved) {
            requestRemoval();
            return false;
        }
        // The animation advances before the finished check so that this tick's progress counts.
        lineCollection.update(deltaTime);
        // Effects that ignore lifespan are never flagged here, and Draw restarts their lines
        // instead. The field this.deltaTime, not the parameter, is compared with the lifespan; a
        // lifespan of 0 or less leaves only the finished-collection test.
        if (!ignoresLifeSpan) {
            if (getLifeSpan() > 0 && this.deltaTime > getLifeSpan()) {
                needsRemoved = true;
                setRemovalType(EffectRemovalTypes.Lifespan);
            } else if (lineCollection.isFinished()) {
                needsRemoved = true;
                setRemovalType(EffectRemovalTypes.Lifespan);
            }
        }

        // A hit sets setupForkEffect, and the forks are queued here on the next Update.
        if (setupForkEffect && Properties.lineProperties.Fork != null && !forkEffectAdded) {
            setupForkEffects();
        }
        return true;
    }


    @Override
    public void Draw(Batch spriteBatch, float deltaTime) {
        // Only the collection is drawn. An effect that ignores lifespan loops by reinitialising
        // its lines whenever they finish.
        if (lineCollection != null) {
            lineCollection.draw(spriteBatch, deltaTime);
            if (lineCollection.isFinished() && ignoresLifeSpan) {
                lineCollection.initLines();
            }
        }
    }

    @Override
    public void OnAdd() {

        super.OnAdd();
        // A line that does not move is already at its final place, so its forks are queued at
        // once; moving lines wait for a hit or for removal.
        if (Properties.lineProperties.Fork != null && !Properties.lineProperties.Move)
            setupForkEffects();
    }

    @Override
    public void OnRemoval() {
        // This must run before reset, because it reads forkEffectAdded, Target and the
        // collection's destination. Particles registered under this effect's ID are removed first.
        if (Properties.particleProperties != null) {
            MyGdxGame.Screen.Assets.getObjects().Particles.Remove(getID(), Properties.particleProperties);
        }
        // The end effect spawns only when its configured removal type is Any or matches how this
        // effect ended, for example Lifespan as set by Update.
        if (Properties.EndEffect != null
                && (Properties.EndEffectRemovalType == EffectRemovalTypes.Any
                || Properties.EndEffectRemovalType == getRemovalType())) {
            VectorCell vectorCell = new VectorCell(lineCollection._destination.x, lineCollection._destination.y);
            // With a target, the end effect is placed at TargetLocation and given Target. Without
            // one, it is placed at the collection's destination and aimed at the parent's
            // position, so Parent must be non-null in that case.
            if (Target != null) {
                MyGdxGame.Screen.Assets.getObjects().Effects.obtain(Properties.getEndEffect(),
                        new VectorCell(TargetLocation.x, TargetLocation.y),
                        this,
                        Target);
            } else {
                MyGdxGame.Screen.Assets.getObjects().Effects.obtain(Properties.getEndEffect(),
                        vectorCell,
                        this,
                        Parent.position);
            }
        }
        // Forks not queued during the effect's life are queued now from the line's current end.
        if (Properties.lineProperties.Fork != null && !forkEffectAdded)
            setupForkEffects();

    }

    /**
     * Queues two fork effects mirrored about the line's direction: the atan2 angle of the A-to-B
     * vector plus and minus one random offset between 0.261799 and 0.785398 radians. For example,
     * a line along +x (angle 0) with offset 0.5 forks at 0.5 and -0.5. The end point and angles
     * are captured now, so later changes to line do not move the forks.
     */
    private void setupForkEffects() {
        if (Properties.lineProperties.Fork != null) {
            float forkAngle = MathUtils.random(0.261799F, 0.785398F);
            float angle1 = (float) Math.atan2(line.By - line.Ay, line.Bx - line.Ax);
            final float endX = line.Bx;
            final float endY = line.By;
            Runnable runnable = () -> {

                MyGdxGame.Screen.Assets.getObjects().Effects.obtain(Properties.lineProperties.getForkEffect(),
                        new VectorCell(endX, endY),
                        Parent,
                        Target,
                        angle1 + forkAngle);
                MyGdxGame.Screen.Assets.getObjects().Effects.obtain(Properties.lineProperties.getForkEffect(),
                        new VectorCell(endX, endY),
                        Parent,
                        Target,
                        angle1 - forkAngle);
            };
            // The forks are queued rather than obtained directly. This method can run inside
            // Update, which EffectPoolCollection.Update calls while iterating its effects list
            // with for-each, and adding to that list then would throw
            // ConcurrentModificationException.
            MyGdxGame.Screen.Assets.getObjects().UpdateActions.add(runnable);
            // Both flags are updated so that neither Update nor OnRemoval queues a second pair.
            forkEffectAdded = true;
            setupForkEffect = false;
        }
    }

    @Override
    public boolean shouldTestIntersection() {
        // Throttles hit tests to one per intersectionProperties.TickRate of accumulated _tickDelta
        // and restarts the count on each test; a line flagged for removal is tested regardless of
        // the count.
        if (needsRemoved || _tickDelta >= Properties.intersectionProperties.TickRate) {
            _tickDelta = 0;
            return true;
        }
        return false;
    }

    @Override
    public boolean Intersects(AbstractGameObject gameObject) {

        // Hits use the segment in line, not the nominal 1x1 size, so line must be built before
        // tests run.
        return gameObject.getBounds().Overlapping(line);
    }

    /**
     * Set by onIntersection and consumed by Update, which keeps fork spawning out of the
     * intersection callback.
     */
    private boolean setupForkEffect = false;

    @Override
    public boolean onIntersection(Unit target) {
        // With UniqueIntersections on, a unit that was already hit is skipped entirely: it is
        // neither damaged nor counted. This method returns false on every path.
        if (Properties.intersectionProperties.UniqueIntersections) {
            if (intersectionIDs.contains(target.getID()))
                return false;
            intersectionIDs.add(target.getID());
        }
        ApplyDamage(target);
        ApplyBuffs(target);
        ApplyEffects(target);
        this.intersectionCount++;
        // Reaching a positive AllowedIntersections marks the collection finished, so Update flags
        // removal on its next pass unless lifespan is ignored. For example, with 3 allowed, the
        // third counted hit ends the line.
        if (Properties.intersectionProperties.AllowedIntersections > 0
                && intersectionCount >= Properties.intersectionProperties.AllowedIntersections) {
            if(lineCollection != null)
                lineCollection.Finished = true;
        }
        if (Properties.lineProperties.Fork != null && !forkEffectAdded)
            setupForkEffect = true;
        return false;
    }

    @Override
    public float getHeight() {
        // Nominal size; the geometry lives in line.
        return 1;
    }

    @Override
    public float getWidth() {
        return 1;
    }

    @Override
    public void PositionChanged() {
        super.PositionChanged();
    }

    @Override
    public void reset() {
        reset(false);
    }

    @Override
    public void reset(boolean hardReset) {
        // Only the removal and fork flags are cleared here, not line or lineCollection, so a
        // reused effect's checkLines resets the existing collection instead of building a new one.
        super.reset(hardReset);
        needsRemoved = false;
        forkEffectAdded = false;
        setupForkEffect = false;
    }
}
