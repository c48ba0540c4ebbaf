/*
 * Implements an effect that acts at once and is never drawn or tested for intersections. When
 * added it spawns any start effect from its parent's bounds, damages its target if it has one, and
 * immediately asks to be removed. On removal it spawns any end effect its removal type allows, at
 * the target or at the stored target location.
 */
package com.ixrino.deadtd.Core.Game.Objects.Effects;

import com.badlogic.gdx.math.Vector2;
import com.ixrino.deadtd.Core.Game.Objects.AbstractGameObject;
import com.ixrino.deadtd.Core.Game.Objects.Units.Unit;
import com.ixrino.deadtd.MyGdxGame;

public class EffectInstant extends Effect {
    public EffectInstant(EffectProperties effectProperties) {
        super(effectProperties);

    }

    public EffectInstant(EffectProperties effectProperties, Unit parent, AbstractGameObject target) {
        super(effectProperties, target.getBounds(), parent, target);

    }

    public EffectInstant(EffectProperties effectProperties, Vector2 location, AbstractGameObject target) {
        super(effectProperties, target.getBounds(), location, target);

    }

    @Override
    public boolean Update(float deltaTime) {
        // Clears intersectionTestCheck and reports true without running the base Update.
        intersectionTestCheck = null;
        return true;
    }

    @Override
    public void OnAdd() {
        if (Properties.StartEffect != null) {
            if (Target != null)
                MyGdxGame.Screen.Assets.getObjects().Effects.obtain(Properties.getStartEffect(), this.Parent.getBounds(), this, Target);
            else
                MyGdxGame.Screen.Assets.getObjects().Effects.obtain(Properties.getStartEffect(), this.Parent.getBounds(), this, TargetLocation);
        }

        // Damage is applied here because this effect never takes part in intersection tests.
        if (Target != null) ApplyDamage(Target);

        requestRemoval();
    }

    @Override
    public boolean getShouldDraw() {
        return false;
    }

    @Override
    public boolean shouldTestIntersection() {
        return false;
    }

    @Override
    public void OnRemoval() {
        // The end effect needs its removal type to be Any or to match how this effect was removed.
        if (Properties.EndEffect != null && (Properties.EndEffectRemovalType == EffectRemovalTypes.Any || Properties.EndEffectRemovalType == getRemovalType())) {
            if (Target != null)
                MyGdxGame.Screen.Assets.getObjects().Effects.obtain(Properties.getEndEffect(), Target.getBounds(), this, Target);
            else
                MyGdxGame.Screen.Assets.getObjects().Effects.obtain(Properties.getEndEffect(), TargetLocation,this, TargetLocation);
        }
    }
}
