/*
 * Drives an enemy unit that walks its path until a tower is near, then stops and strikes it on a
 * timer, and strikes the command centre once it arrives there. Each frame Update runs a stun
 * check, then a post-hit recovery pause, then either fights the current target or searches for
 * one. The search runs once and is rearmed only when the target is removed or Notify reports a
 * finished tower, which is why the unit registers with the tower events while it is in play.
 */
package com.ixrino.deadtd.Core.Game.Objects.Units;

import com.badlogic.gdx.math.MathUtils;
import com.ixrino.deadtd.Core.Events.EventTypes;
import com.ixrino.deadtd.Core.Events.GameEventListener;
import com.ixrino.deadtd.Core.Game.Objects.AbstractGameObject;
import com.ixrino.deadtd.Core.Game.Objects.GameObjectInfo;
import com.ixrino.deadtd.Core.Game.Objects.Towers.TowerObject;
import com.ixrino.deadtd.Core.Game.Tiles.AbstractCell;
import com.ixrino.deadtd.Core.Helpers.VectorCell;
import com.ixrino.deadtd.MyGdxGame;

import java.util.List;

public class UnitAttacker extends com.ixrino.deadtd.Core.Game.Objects.Units.Unit implements GameEventListener {
    private AbstractGameObject target;
    private boolean shouldCheckTargets = true;
    private boolean reachedEndObject = false;
    /**
     * Seconds the unit must spend in range before it picks an attack animation; recoverySpeed is
     * the idle pause after each hit.
     */
    private final float attackSpeed = 2.5f;
    private final float recoverySpeed = 2f;
    private float deltaTime_Attack = 0f;
    /**
     * Starts at recoverySpeed so a fresh or reset unit is not held in the recovery pause; a landed
     * hit sets it back to zero.
     */
    private float deltaTime_Recovery = recoverySpeed;
    private float deltaTime_Animation = 0F;

    public UnitAttacker(GameObjectInfo gameObjectInfo) {
        super(gameObjectInfo);
    }
    public UnitAttacker(UnitProperties unitType) {
        super(unitType);
    }
    public UnitAttacker(UnitProperties properties, VectorCell position, int collectionIndex){
        super(properties, position, collectionIndex);
    }

    @Override
    public void init(UnitProperties properties, VectorCell position, int collectionIndex) {
        super.init(properties, position, collectionIndex);
    }
    @Override
    public void OnAdd() {
        super.OnAdd();
        // Joins the tower event listeners so Notify can rearm the target search; OnRemoval leaves
        // that list again.
        MyGdxGame.Events.Towers.add(this);
    }
    @Override
    public void OnRemoval() {
        super.OnRemoval();
        MyGdxGame.Events.Towers.remove(this);
    }

    @Override
    public void reset() {
        reset(false);
    }

    @Override
    public void reset(boolean removeFromList) {
        super.reset(removeFromList);
        target = null;
        shouldCheckTargets = true;
        reachedEndObject = false;
        deltaTime_Attack = 0f;
        deltaTime_Recovery = recoverySpeed;
    }

    @Override
    public boolean Update(float deltaTime) {
        super.Update(deltaTime);
        if(isStunned()) return true;

        // After a hit the counter restarts at zero, so for two seconds the unit idles in place
        // before anything else runs.
        deltaTime_Recovery += deltaTime;
        if(deltaTime_Recovery < recoverySpeed) {
            setCurrentAction(UnitActions.Idle);
            ignoreMovement = true;
            return true;
        }

        if (target != null) {
            if (target.Removed) {
                target = null;
                shouldCheckTargets = true;
                ignoreMovement = false;
                return true;
            }
            // In range when the centre distance minus a quarter of the target width is at most
            // half this unit's height; e.g. distance 40, width 32, height 64 gives 40 - 8 = 32 <=
            // 32. At the command centre the test is bypassed.
            if (super.getBounds().Center.dst(target.getBounds().Center) - target.Width/4 <= this.Height/2 || reachedEndObject) {
                // Only the first in-range frame stops movement and sets up the turn toward the
                // target.
                if(!ignoreMovement) {
                    ignoreMovement = true;
                    checkRotation(target.getBounds().Center);
                }
                if(_updateRotation){
                    if(!updateRotation()) return true;
                }
                deltaTime_Attack += deltaTime;
                if(deltaTime_Attack > attackSpeed) {
                    // Once the wait passes, the first frame picks one of two attack animations at
                    // random; later frames wait until it finishes or its duration elapses, then
                    // the hit lands and both timers reset.
                    if (currentAction == UnitActions.Attack || currentAction == UnitActions.SecondaryAttack) {
                        deltaTime_Animation += deltaTime;
                        if (getCurrentTexture().AnimationIsFinished() || deltaTime_Animation > getCurrentTexture().animation.getAnimationDuration()) {
                            target.ApplyHit();
                            deltaTime_Attack = 0f;
                            deltaTime_Recovery = 0f;
                            setCurrentAction(UnitActions.Idle);
                        }
                    }
                    else{
                        if(MathUtils.randomBoolean()) setCurrentAction(UnitActions.Attack);
                        else setCurrentAction(UnitActions.SecondaryAttack);
                        deltaTime_Animation = 0F;
                    }
                }
                else{
                    setCurrentAction(UnitActions.Idle);
                }
            }
            else{
                ignoreMovement = false;
            }
            return true;
        }
        else if(shouldCheckTargets) {
            if(pathCells.isEmpty()) return true;
            // Search order: towers near the unit's top centre, then near its current cell, then
            // near each path cell in path order; the first match wins.
            target = checkForTarget(this.getBounds().getTopCenter());
            if(target == null)
                target = checkPathCellForTarget(this.getPositionCell());
            if(target == null) {
                for (AbstractCell c : pathCells) {
                    target = checkPathCellForTarget(c);
                    if (target != null) break;
                }
            }

            // Cleared even when nothing was found, so the scan is not repeated every frame.
            shouldCheckTargets = false;
        }
        else if(ignoreMovement){
            ignoreMovement = false;
            return true;
        }
        return true;
    }

    @Override
    public void ReachedEndObject() {
        if(reachedEndObject) return;
        setCurrentAction(UnitActions.Idle);
        ignoreMovement = true;
        target = MyGdxGame.Screen.Assets.getObjects().CommandCenter;
        MyGdxGame.Screen.UiManager.getPopup().show("An Attacker has reached the command center!");
        reachedEndObject = true;
    }

    private TowerObject checkPathCellForTarget(AbstractCell abstractPathCell) {
        return checkForTarget(abstractPathCell.WorldLocationCenter);
    }
    private TowerObject checkForTarget (VectorCell pos){
        // Takes the first entry the collection returns for this position within 30, or null when
        // the list is empty.
        List<TowerObject>  towers = MyGdxGame.Screen.Assets.getObjects().Towers.ReturnOrderedObjectsFromDistance(pos, 30);
        if (!towers.isEmpty())
            return towers.get(0);

        return null;
    }

    @Override
    public String getDebugString() {
        String tempString = "";
        tempString += super.getDebugString();
        tempString += target != null ? "Target: "+target.getObjectName()+" IsFacing: "+IsFacing(target) : "Target: "+"None";
        tempString += "\n";
        return tempString;
    }

    @Override
    public void Notify(EventTypes eventType, Object parameter) {
        // A finished tower may be closer, so unless the unit is at the command centre the current
        // target is dropped and the search reruns.
        if(eventType == EventTypes.TowerFinishedBuilding && !reachedEndObject){
            target = null;
            shouldCheckTargets = true;
            ignoreMovement = false;
        }
    }
}
