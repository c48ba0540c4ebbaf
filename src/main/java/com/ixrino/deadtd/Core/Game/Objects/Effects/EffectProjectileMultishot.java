/*
 * A spawner effect that is never drawn and never tests intersections. When added, it obtains the
 * configured child effect from the shared effect pool once per projectile. The children are spread
 * around a full circle from a random start, or fanned across a limited arc around this effect's
 * own angle. The init overloads set the parent, owner, position and target, and take the center
 * angle from start to target or from the parent's rotation. Update requests removal on the first
 * call, and OnRemoval can spawn an end effect that matches the removal type.
 */
package com.ixrino.deadtd.Core.Game.Objects.Effects;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.ixrino.deadtd.Core.Game.Objects.AbstractGameObject;
import com.ixrino.deadtd.Core.Game.Objects.Units.Unit;
import com.ixrino.deadtd.Core.Helpers.Helper;
import com.ixrino.deadtd.Core.Helpers.VectorCell;
import com.ixrino.deadtd.Core.Helpers.XBounds;
import com.ixrino.deadtd.MyGdxGame;

public class EffectProjectileMultishot extends Effect {
    public EffectProjectileMultishot(EffectProperties properties) {
        super(properties);
    }

    public EffectProjectileMultishot(EffectProperties properties, XBounds startBounds, Unit target, AbstractGameObject parent) {
        super(properties, startBounds, target, parent);
    }

    public EffectProjectileMultishot(EffectProperties properties, XBounds startBonuds, Vector2 targetLocation, AbstractGameObject parent) {
        super(properties, startBonuds, targetLocation, parent);
    }

    @Override
    public void init(EffectProperties properties, XBounds startingBounds, AbstractGameObject parent, Vector2 targetLocation) {
        // Parent keeps the direct parent. The owner given to setParentObject is the parent's own
        // parent when it has one, otherwise the parent itself.
        Parent = parent;
        if (parent.getParent() != null) {
            setParentObject(parent.getParent());
        } else {
            setParentObject(parent);
        }

        TargetLocation = targetLocation;
        SetPosition(startingBounds.Center);

        //Set Angle
        if (Properties.multishotProperties != null) {
            // A center angle is needed only for a partial fan. With an arc of 0 or less, or 360 or
            // more, addEffects uses random offsets instead.
            if (Properties.multishotProperties.Angle > 0 && Properties.multishotProperties.Angle < 360) {
                // atan2 gives the angle from start to target in radians, measured counterclockwise
                // from the +x axis.
                setupAngle(startingBounds.Center, targetLocation);
            }

            // When set, the parent's rotation replaces the angle computed toward the target.
            if (Properties.multishotProperties.UseParentRotation) {
                // Adds a quarter turn to the converted rotation. A rotation of 0 degrees gives
                // PI/2, which points along +y.
                float r = (getParent().getRotation() * MathUtils.degRad) + MathUtils.PI / 2;
                angle = Helper.NormalizeRadian(r);
            }
        }
    }

    /**
     * Same as the bounds overload, but starts at a plain location and never applies the parent's
     * rotation.
     */
    public void init(EffectProperties properties, Vector2 startingLocation, AbstractGameObject parent, Vector2 targetLocation) {
        Parent = parent;
        if (parent.getParent() != null) {
            setParentObject(parent.getParent());
        } else {
            setParentObject(parent);
        }

        SetPosition(startingLocation);
        TargetLocation = targetLocation;
        if (Properties.multishotProperties != null) {
            if (Properties.multishotProperties.Angle > 0 && Properties.multishotProperties.Angle < 360) {
                setupAngle(startingLocation, targetLocation);
            }
        }
    }

    /**
     * Target overload: the fan is centered on the line from the parent's center to the target's
     * center, not from the starting bounds.
     */
    public void init(EffectProperties properties, XBounds startingBounds, AbstractGameObject parent, AbstractGameObject target) {
        Parent = parent;
        if (parent.getParent() != null) {
            setParentObject(parent.getParent());
        } else {
            setParentObject(parent);
        }
        SetPosition(startingBounds.Center);
        setTarget(target);

        if (Properties.multishotProperties != null) {

            if (Properties.multishotProperties.Angle > 0 && Properties.multishotProperties.Angle < 360) {
                setupAngle(getParent().getBounds().Center, target.getBounds().Center);
            }

            //If were inheriting our parents rotations
            if (Properties.multishotProperties.UseParentRotation) {
                // As in the other overload, this rotation is converted from degrees to radians
                // before the quarter turn is added.
                float r = (getParent().getRotation() * MathUtils.degRad) + MathUtils.PI / 2;
                angle = Helper.NormalizeRadian(r);
            }
        }
    }

    /**
     * Runs the base init first, then sets Parent, owner and position again.
     */
    public void init(EffectProperties properties, XBounds startingBounds, AbstractGameObject parent,
            AbstractGameObject target, float angle) {
        super.init(properties, startingBounds, parent, target, angle);
        Parent = parent;
        if (parent.getParent() != null) {
            setParentObject(parent.getParent());
        } else {
            setParentObject(parent);
        }
        SetPosition(startingBounds.Center);

        if (Properties.multishotProperties != null) {
            if (Properties.multishotProperties.Angle > 0 && Properties.multishotProperties.Angle < 360) {
                // The angle that was passed in is kept only for a partial fan.
                this.angle = angle;
            }
        }
    }

    private void setupAngle(Vector2 from, Vector2 to) {
        // The result stays in atan2's range of -PI to PI and is not normalized here, unlike the
        // parent-rotation branch.
        angle = (float) Math.atan2(to.y - from.y, to.x - from.x);
    }

    @Override
    public boolean Update(float deltatime) {
        // The effect lasts one update: removal is requested once, and later calls only clear
        // intersectionTestCheck.
        intersectionTestCheck = null;
        if (!hasRequestedRemoval()) {
            requestRemoval();
        }
        return true;
    }

    @Override
    public boolean getShouldDraw() {
        return false;
    }

    @Override
    public void OnAdd() {
        // The start effect is anchored on the parent's bounds. It is aimed at Target when one is
        // set, otherwise at the parent's position.
        if (Properties.StartEffect != null) {
            if (Target != null) {
                MyGdxGame.Screen.Assets.getObjects().Effects.obtain(Properties.getStartEffect(), Parent.getBounds(), this, Target);
            } else {
                MyGdxGame.Screen.Assets.getObjects().Effects.obtain(Properties.getStartEffect(), Parent.getBounds(), this, Parent.position);
            }
        }

        // Children are spawned only when multishot properties are set.
        if (Properties.multishotProperties != null) {
            addEffects();
        }
    }

    @Override
    public void OnRemoval() {
        // The end effect is spawned only if the configured removal type is Any or equals the
        // actual removal type. With a target, it is placed at the cell at TargetLocation.
        if (Properties.EndEffect != null && (Properties.EndEffectRemovalType == EffectRemovalTypes.Any || Properties.EndEffectRemovalType == getRemovalType())) {
            if (Target != null) {
                MyGdxGame.Screen.Assets.getObjects().Effects.obtain(Properties.getEndEffect(), new VectorCell(TargetLocation.x, TargetLocation.y), this, Target);
            } else {
                MyGdxGame.Screen.Assets.getObjects().Effects.obtain(Properties.getEndEffect(), Parent.getBounds(), this, Parent.position);
            }
        }
    }

    //Add our child effects
    private void addEffects() {
        // Full circle: the start offset is random, and each child is FULL_RADIAN divided by
        // ProjectileCount further on. With 4 projectiles, child i is at offset plus i quarters of
        // FULL_RADIAN.
        if (Properties.multishotProperties.Angle >= 360 || Properties.multishotProperties.Angle <= 0) {
            float offset = MathUtils.random(0f, Helper.FULL_RADIAN);
            float increase = Helper.FULL_RADIAN / Properties.multishotProperties.ProjectileCount;
            if (Target == null) {
                for (int i = 0; i < Properties.multishotProperties.ProjectileCount; i++) {
                    MyGdxGame.Screen.Assets.getObjects().Effects.obtain(MyGdxGame.Screen.Assets.Properties.Effects.get(Properties.multishotProperties.Effect), getBounds(), Parent, TargetLocation, offset + (i * increase));
                }
            } else {
                for (int i = 0; i < Properties.multishotProperties.ProjectileCount; i++) {
                    MyGdxGame.Screen.Assets.getObjects().Effects.obtain(MyGdxGame.Screen.Assets.Properties.Effects.get(Properties.multishotProperties.Effect), getBounds(), Parent, Target, offset + (i * increase));
                }
            }
        } else {
            // Partial fan: the arc in degrees is split into ProjectileCount minus 1 gaps. With a
            // 90 degree arc and 5 projectiles, the step is 22.5 degrees and children go to angle,
            // +22.5, -22.5, +45 and -45.
            float angleDomain = (Properties.multishotProperties.Angle * MathUtils.degRad);
            float step = angleDomain / (Properties.multishotProperties.ProjectileCount - 1);
            //If were targeting our target
            if (Target != null) {
                //offset
                int currentIndex = 1;
                // currentIndex starts at 1 because the center child is spawned before the loop.
                // The offset grows by one step after each left and right pair.
                float offset = step;

                //Add our center
                MyGdxGame.Screen.Assets.getObjects().Effects.obtain(MyGdxGame.Screen.Assets.Properties.Effects.get(Properties.multishotProperties.Effect), getBounds(), Parent, Target, this.angle);
                while (currentIndex < Properties.multishotProperties.ProjectileCount) {
                    MyGdxGame.Screen.Assets.getObjects().Effects.obtain(MyGdxGame.Screen.Assets.Properties.Effects.get(Properties.multishotProperties.Effect), getBounds(), Parent, Target, Helper.NormalizeRadian(this.angle + offset));
                    currentIndex++;

                    // Break out early its the only child
                    if (currentIndex >= Properties.multishotProperties.ProjectileCount) {
                        break;
                    }

                    //Add pair to the left and right of the center
                    MyGdxGame.Screen.Assets.getObjects().Effects.obtain(MyGdxGame.Screen.Assets.Properties.Effects.get(Properties.multishotProperties.Effect), getBounds(), Parent, Target, Helper.NormalizeRadian(this.angle - offset));
                    currentIndex++;
                    offset += step;
                }
            } else {
                // Same fan as above, but the children are aimed at TargetLocation instead of a
                // target unit.
                int currentIndex = 1;
                float offset = step;
                //Add our center
                MyGdxGame.Screen.Assets.getObjects().Effects.obtain(MyGdxGame.Screen.Assets.Properties.Effects.get(Properties.multishotProperties.Effect), getBounds(), Parent, TargetLocation, this.angle);
                while (currentIndex < Properties.multishotProperties.ProjectileCount) {
                    MyGdxGame.Screen.Assets.getObjects().Effects.obtain(MyGdxGame.Screen.Assets.Properties.Effects.get(Properties.multishotProperties.Effect), getBounds(), Parent, TargetLocation, Helper.NormalizeRadian(this.angle + offset));
                    currentIndex++;

                    // Break out early its the only child
                    if (currentIndex >= Properties.multishotProperties.ProjectileCount) {
                        break;
                    }

                    //Add pair to the left and right of the center
                    MyGdxGame.Screen.Assets.getObjects().Effects.obtain(MyGdxGame.Screen.Assets.Properties.Effects.get(Properties.multishotProperties.Effect), getBounds(), Parent, TargetLocation, Helper.NormalizeRadian(this.angle - offset));
                    currentIndex++;
                    offset += step;
                }
            }
        }
    }

    /**
     * The spawner itself never hits anything; only its children do.
     */
    public boolean shouldTestIntersection() {
        return false;
    }

    public void reset() {
        reset(false);
    }

    /**
     * Has no state of its own beyond the base effect.
     */
    public void reset(boolean forceEverything) {
        super.reset(forceEverything);
    }
}
