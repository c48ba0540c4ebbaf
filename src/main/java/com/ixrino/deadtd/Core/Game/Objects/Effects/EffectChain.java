/*
 * Implements an effect that jumps from unit to unit. When a link gets a removal request it uses up
 * one chain and, if any remain, joins unit testing; the first unit it is offered that is in range
 * and not yet visited gets a new link with the same properties. Links of one chain share a single
 * list of visited unit IDs and pass their remaining count forward through init, and isValidUnit
 * skips every unit already in that list.
 */
package com.ixrino.deadtd.Core.Game.Objects.Effects;

import com.ixrino.deadtd.Core.Game.Objects.AbstractGameObject;
import com.ixrino.deadtd.Core.Game.Objects.ObjectTypes;
import com.ixrino.deadtd.Core.Game.Objects.Units.Unit;
import com.ixrino.deadtd.Core.Helpers.VectorCell;
import com.ixrino.deadtd.Core.Helpers.XBounds;
import com.ixrino.deadtd.MyGdxGame;

import java.util.ArrayList;
import java.util.List;

public class EffectChain extends Effect {
    /**
     * Shared by reference among the links of one chain, so an ID added by one link is seen by all
     * the others.
     */
    public List<Long> ignoredTargetUUIDs = new ArrayList<>();
    public Integer TotalChainsRemaining = 1;

    /**
     * Copy of the target's bounds taken in init; range is measured from its centre and the next
     * link starts from it, so it does not follow the target if it moves.
     */
    private XBounds _targetBounds;
    private boolean _shouldCheckForNewTarget = false;

    public EffectChain(EffectProperties effectProperties) {
        super(effectProperties);
    }

    public EffectChain(EffectProperties effectProperties, XBounds xBounds, Unit parent, AbstractGameObject target) {
        super(effectProperties, xBounds, parent, target);
        if (target instanceof EffectChain) {
            EffectChain chain = (EffectChain)target;
            TotalChainsRemaining = chain.TotalChainsRemaining;
            ignoredTargetUUIDs = chain.ignoredTargetUUIDs;
        }
        TotalChainsRemaining = effectProperties.ChainProperties.TotalChains;
        ignoredTargetUUIDs.add(Target.getID());
    }

    public EffectChain(EffectProperties effectProperties, XBounds xBounds, Unit parent, EffectChain target) {
        super(effectProperties, xBounds, parent, target);

        ignoredTargetUUIDs = target.ignoredTargetUUIDs;
        TotalChainsRemaining = target.TotalChainsRemaining;
    }

    @Override
    public void OnRemoval() {
        if (Properties.particleProperties != null)
            MyGdxGame.Screen.Assets.getObjects().Particles.Remove(getID(), Properties.particleProperties);
        // The end effect is spawned only when its configured removal type is Any or matches how
        // this link was removed; it goes to the target's location or, with no target, from the
        // parent's bounds toward the parent's position.
        if (Properties.EndEffect != null && (Properties.EndEffectRemovalType == EffectRemovalTypes.Any || Properties.EndEffectRemovalType == getRemovalType())) {
            if (Target != null)
                MyGdxGame.Screen.Assets.getObjects().Effects.obtain(Properties.getEndEffect(), new VectorCell(TargetLocation.x, TargetLocation.y),this, Target);
            else
                MyGdxGame.Screen.Assets.getObjects().Effects.obtain(Properties.getEndEffect(), Parent.getBounds(),this, Parent.position);
        }
    }

    @Override
    public boolean Update(float deltaTime) {
        return super.Update(deltaTime);
    }

    @Override
    public void OnAdd() {
        if(Properties.StartEffect != null ) {
            MyGdxGame.Screen.Assets.getObjects().Effects.obtain(Properties.getStartEffect(), getBounds(), this, Target);
        }
    }

    @Override
    public boolean shouldCheckUnits() {
        return _shouldCheckForNewTarget;
    }

    @Override
    public void isValidUnit(Unit unit) {
        // Skips units this chain has already visited, then any whose centre is farther than the
        // chaining range from the target's centre; with Range 50 a unit 60 away is passed over.
        if (ignoredTargetUUIDs.contains(unit.getID())) return;
        if (_targetBounds.Center.dst(unit.getBounds().Center) > Properties.ChainProperties.Range) return;

        // Marked before the next link is spawned, because a child link shares this list and its
        // init adds nothing, so this is what keeps the unit from being chosen again.
        ignoredTargetUUIDs.add(unit.getID());

        MyGdxGame.Screen.Assets.getObjects().Effects.obtain(this.Properties, this._targetBounds, this, unit);

        // Clearing the flag ends the search, so only the first valid unit gets a link from this
        // one.
        _shouldCheckForNewTarget = false;
    }

    @Override
    public void onRemovalRequest() {
        super.onRemovalRequest();

        // Each removal request uses one chain. With TotalChains 3 the first link starts at 3, its
        // removal leaves 2 and starts a search, the child copies 2 and leaves 1, the next copies 1
        // and leaves 0, so no further search is made.
        TotalChainsRemaining--;
        _shouldCheckForNewTarget = (TotalChainsRemaining > 0);

        if (_shouldCheckForNewTarget) {
            MyGdxGame.Screen.Assets.getObjects().unitCollisionTestingObjects.add(this);
        }
    }

    @Override
    public void init(EffectProperties properties, XBounds bounds, AbstractGameObject parent, AbstractGameObject target) {
        super.init(properties, bounds, parent, target);
        _targetBounds = new XBounds(target.getBounds());

        // A child link carries on its parent's count and shared ignore list; a fresh chain
        // gets its own new list and starts over.
        if (parent != null && parent.getObjectType() == ObjectTypes.Effect && parent instanceof EffectChain) {
            EffectChain chain = (EffectChain)parent;
            TotalChainsRemaining = chain.TotalChainsRemaining;
            ignoredTargetUUIDs = chain.ignoredTargetUUIDs;
        }
        else {
            ignoredTargetUUIDs = new ArrayList<>();

            TotalChainsRemaining = properties.ChainProperties.TotalChains;
            ignoredTargetUUIDs.add(Target.getID());
        }
    }

    @Override
    public void reset() {
        reset(false);
    }

    @Override
    public void reset(boolean force) {
        super.reset(force);

        // Returns to a new instance's count and bounds so a reused object starts clean; the ignore
        // list is left alone because other links may still share it, and init replaces or shares
        // it anyway.
        TotalChainsRemaining = 1;
        _targetBounds = null;
    }
}
