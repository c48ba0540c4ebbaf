/*
 * Runs a timed spell for an enemy unit: every TickRate seconds it looks for another unit in range,
 * stops, plays a start effect for CastTime seconds, then spawns an end effect on the target and
 * walks on. Target picking is split in two: Update queues the unit for collision testing, and
 * isValidUnit records a candidate that passes the casting filters. Both effects are obtained
 * lazily and cached in fields until the cast ends or the unit is removed.
 */
package com.ixrino.deadtd.Core.Game.Objects.Units;

import com.ixrino.deadtd.Core.Game.Objects.Effects.Effect;
import com.ixrino.deadtd.Core.Game.Objects.GameObjectInfo;
import com.ixrino.deadtd.Core.Helpers.VectorCell;
import com.ixrino.deadtd.MyGdxGame;

import java.util.Objects;

public class UnitCaster extends com.ixrino.deadtd.Core.Game.Objects.Units.Unit {
    private float _totalDeltaTime = 0F;
    private float _castTimer = 0F;
    private com.ixrino.deadtd.Core.Game.Objects.Units.Unit _currentTarget;
    Effect _effectPrecast;
    Effect _effectPostCast;

    public UnitCaster(GameObjectInfo gameObjectInfo) {
        super(gameObjectInfo);
        init();
    }

    public UnitCaster(UnitProperties unitType) {
        super(unitType);
        init();
    }

    public UnitCaster(UnitProperties properties, VectorCell position, int collectionIndex){
        super(properties, position, collectionIndex);
        init();
    }

    @Override
    public void init(UnitProperties properties, VectorCell position, int collectionIndex) {
        super.init(properties, position, collectionIndex);
    }

    /**
     * Empty hook run by each constructor after the base constructor.
     */
    protected void init(){}

    @Override
    public void reset() {
        reset(false);
    }

    @Override
    public void reset(boolean removeFromList) {
        super.reset(removeFromList);
        _totalDeltaTime = 0F;
        _castTimer = 0F;
        _currentTarget = null;
    }
    Effect getPrecastEffect(){
        // Obtained from the effects pool once per cast at the unit's centre; the cached field
        // keeps repeat calls from spawning more.
        if(_effectPrecast == null)
            _effectPrecast = MyGdxGame.Screen.Assets.getObjects().Effects.obtain(
                    Properties.castingProperties.getStartEffectProperties(), getBounds().Center, this);
        return _effectPrecast;
    }
    Effect getPostcastEffect(VectorCell targetPos){
        if(_effectPostCast == null)
            _effectPostCast = MyGdxGame.Screen.Assets.getObjects().Effects.obtain(Properties.castingProperties.getEndEffectProperties(),
                    targetPos, this);
        return _effectPostCast;
    }

    @Override
    public boolean Update(float deltaTime) {
        super.Update(deltaTime);
        if(isStunned()) return true;

        _totalDeltaTime += deltaTime;
        // The tick timer is only reset when a cast completes, so after the first tick this block
        // runs every frame until then.
        if(_totalDeltaTime > Properties.castingProperties.TickRate && !IsDead()) {
            if (_currentTarget == null) {
                // With no target yet, the unit asks for a collision pass and keeps moving.
                MyGdxGame.Screen.Assets.getObjects().unitCollisionTestingObjects.add(this);
                ignoreMovement = false;
                return true;
            }
            ignoreMovement = true;
            // First frame of a cast: start the attack animation and the start effect, and restart
            // the cast timer.
            if (currentAction != UnitActions.Attack) {
                setCurrentAction(UnitActions.Attack);
                getPrecastEffect();
                _castTimer = 0F;
            }
            _castTimer += deltaTime;
            if (_castTimer < Properties.castingProperties.CastTime) {
                // A target that dies mid-cast is dropped and movement resumes.
                if (_currentTarget.IsDead()) {
                    _currentTarget = null;
                    _castTimer = 0F;
                    ignoreMovement = false;
                }
                return true;
            }
            if (_effectPrecast != null) {
                _effectPrecast.setShouldRequestRemoval(true);
                _effectPrecast = null;
            }

            VectorCell target = null;
            // Falls back to the location of the next path cell when there is no target.
            if (_currentTarget != null)
                target = _currentTarget.getBounds().Center;
            else if (!pathCells.isEmpty())
                target = pathCells.peek().WorldLocation;
            if (target != null) getPostcastEffect(target);


            setCurrentAction(UnitActions.Move);
            ignoreMovement = false;
            _totalDeltaTime = 0F;
            _currentTarget = null;
            // Forgetting the end effect makes the next cast obtain a new one.
            _effectPostCast = null;
        }
        ignoreMovement = false;
        return true;
    }

    @Override
    public boolean shouldCheckUnits() {
        return _currentTarget == null || !_currentTarget.isValidForTargeting();
    }

    @Override
    public void isValidUnit(com.ixrino.deadtd.Core.Game.Objects.Units.Unit unit) {
        if (!Properties.castingProperties.AllowFlyingTargets && unit.getIsFlying()) return;
        if (!Properties.castingProperties.AllowGroundTargets && !unit.getIsFlying()) return;
        if (!Properties.castingProperties.AllowSpecialTargets && unit.Properties.IsSpecial) return;
        if (!Properties.castingProperties.AllowStealthTargets && unit.Stealthed) return;
        if (getBounds().Center.dst(unit.getBounds().Center) > Properties.castingProperties.TargetingRange) return;
        // Every check must pass; a unit with this unit's own CollectionIndex is skipped, and a
        // later passing candidate replaces an earlier one.
        if (!Objects.equals(unit.CollectionIndex, CollectionIndex)) _currentTarget = unit;
    }



    @Override
    public void OnRemoval() {
        // Flags any live effects for removal before the base removal runs.
        if(_effectPrecast != null){
            _effectPrecast.setShouldRequestRemoval(true);
            _effectPrecast = null;
        }
        if(_effectPostCast != null){
            _effectPostCast.setShouldRequestRemoval(true);
            _effectPostCast = null;
        }
        super.OnRemoval();
    }
}
