/*
 * Runs one player hero on the map. The hero is built either fresh from its type, spawning beside
 * the command center, or from saved HeroObjectInfo. Each frame Update advances skill timers and
 * any attached tower, then works down a priority chain, usually acting on one step per frame:
 * Engineer scaling, post-action recovery, walking to a rally point, an ordered skill or tower
 * action, auto-repair, attacking the current unit, and returning to its station. Candidate units
 * arrive through isValidTarget, and orders through setRallyLocation, setSkill, setTower and
 * haltActions. The current HeroAction picks which lazily loaded texture is animated, and most
 * state changes raise HeroChanged.
 */
package com.ixrino.deadtd.Core.Game.Objects.Heroes;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector2;
import com.ixrino.deadtd.Assets.AssetTextureRegion;
import com.ixrino.deadtd.Core.Events.EventTypes;
import com.ixrino.deadtd.Core.Events.GameEventListener;
import com.ixrino.deadtd.Core.Game.Objects.AbstractGameObject;
import com.ixrino.deadtd.Core.Game.Objects.AbstractProperties;
import com.ixrino.deadtd.Core.Game.Objects.Effects.Effect;
import com.ixrino.deadtd.Core.Game.Objects.Effects.EffectProperties;
import com.ixrino.deadtd.Core.Game.Objects.GameObjectInfo;
import com.ixrino.deadtd.Core.Game.Objects.ObjectTypes;
import com.ixrino.deadtd.Core.Game.Objects.Towers.TargetingTypes;
import com.ixrino.deadtd.Core.Game.Objects.Towers.TowerObject;
import com.ixrino.deadtd.Core.Game.Objects.Units.Unit;
import com.ixrino.deadtd.Core.Game.Rendering.GameObjectTexture;
import com.ixrino.deadtd.Core.Game.Tiles.Cell;
import com.ixrino.deadtd.Core.Game.Tiles.TileType;
import com.ixrino.deadtd.Core.Helpers.Helper;
import com.ixrino.deadtd.Core.Helpers.LocationOffset;
import com.ixrino.deadtd.Core.Helpers.VectorCell;
import com.ixrino.deadtd.Core.Player.Heroes.HeroType;
import com.ixrino.deadtd.MyGdxGame;

import java.util.ArrayList;

public class Hero extends AbstractGameObject implements GameEventListener {

    /**
     * Ordered skill or tower action in progress. While it is non-null, Update works on it before
     * auto-repair and unit attacks.
     */
    HeroSkill currentSkill;
    /**
     * Point the current skill is aimed at. setTower overwrites it with the target tower's center
     * when a tower is given.
     */
    VectorCell locationSkill;
    /**
     * Tower the current skill acts on. setTower unhighlights the previous one before replacing it.
     */
    TowerObject towerTarget;

    /**
     * Override for the default attack. Null means getDefaultAttack falls back to
     * properties.DefaultSkill, and Update sets it back to null after every completed attack.
     */
    HeroSkill defaultAttack;

    /**
     * Pending move order. Once the hero gets within TargetRange of it, Update copies it into
     * CurrentLocation and clears it.
     */
    VectorCell locationRallyPoint;
    /**
     * Unit chosen by isValidTarget. Update drops it when it stops being targetable or leaves
     * TargetRange of the station.
     */
    Unit currentTarget;
    Sprite selection;

    TowerObject attachedTower = null;
    /**
     * True when the default attack repairs towers. It enables the auto-repair step in Update and
     * the refresh flagging in Notify.
     */
    boolean checkTowersForRepair = false;
    /**
     * Set by tower events in Notify. Update rebuilds towerTargets only when this is set, so the
     * tower list is not rescanned every frame.
     */
    boolean shouldRefreshTowerRepairList = false;
    ArrayList<TowerObject> towerTargets;

    boolean shouldAttack = true;
    /**
     * Set to true in Update only once the hero has no recovery, rally point, skill, repair or unit
     * target to work on.
     */
    boolean shouldFindTarget = false;

    float delta_DefaultAttack = 100;
    /**
     * Time spent in the Attack action. The attack only fires once it reaches the animation's
     * duration, and firing resets it to 0.
     */
    float delta_AttackAnimation = 0;
    float delta_ActionAnimation = 0;

    /**
     * Recovery window started by every completed skill or attack. While it is open, Update does
     * nothing but finish the reload animation and count time.
     */
    boolean checkRecoveryTime = false;
    float delta_RecoveryTime = 0;
    float delta_RecoveryTotalTime = 0;

    //Engineer
    boolean ShouldScaleMovement = false;
    final float SCALE_SPAWN_VALUE = .75f;
    final float SCALE_MOVE_VALUE = .85f;
    /**
     * Distance to the move goal on the last move step. The Engineer grows to move scale only when
     * this exceeds 250.
     */
    float lastMoveDistance = 0;

    //Rotation
    final float ROTATE_VALIDRANGE = 10;
    /**
     * Facing to reach, in degrees within [0, 360), as computed by checkRotation.
     */
    float _desiredAngle = 0;
    /**
     * True while a turn toward _desiredAngle is pending. Callers step the rotation only while it
     * is set.
     */
    boolean _updateRotation = false;
    boolean _checkRotation = true;
    public HeroAction currentAction = HeroAction.Idle;

    //TEXTURES
    final float DEFAULT_SCALE_VALUE = .33f;
    /**
     * Per-action textures, each created on first use. Actions without their own atlas region share
     * another action's texture object.
     */
    private GameObjectTexture MoveTexture;
    private GameObjectTexture AttackTexture;
    private GameObjectTexture IdleTexture;
    private GameObjectTexture MeleeTexture;
    private GameObjectTexture CastTexture;
    private GameObjectTexture ReloadTexture;

    public final HeroType Hero_Type;
    public TargetingTypes TargetingType;
    public HeroProperties properties;
    /**
     * Null when the hero's MovementEffect is empty, which disables the exhaust effect entirely.
     */
    EffectProperties _movementEffectProperties;
    /**
     * Exhaust effect that is live only while the hero is moving. Update releases it on the first
     * frame in any other action.
     */
    Effect _effectExhaust;

    /**
     * False until a rally point has been set once. While it is false, a TowerBuilt event picks a
     * starting rally point next to the new tower.
     */
    boolean setupStartingRallyPoint = false;

    /**
     * Station the hero guards. Target range is measured from it rather than from the hero, and an
     * idle hero walks back to it.
     */
    VectorCell CurrentLocation;

    /**
     * Creates a new hero of the given type next to the command center, using the player's selected
     * skills.
     */
    public Hero(HeroType type) {
        Hero_Type = type;
        TargetingType = TargetingTypes.Far;
        properties = MyGdxGame.Screen.Assets.Properties.Heroes.get(type);
        if (!properties.MovementEffect.isEmpty())
            _movementEffectProperties = MyGdxGame.Screen.Assets.Properties.Effects.get(properties.MovementEffect);

        // Applies the skills the player picked for this hero type from the stored hero stats.
        properties.updateSkills(MyGdxGame.Stats.getHeroStats(type).SelectedSkills);

        //Load image
        setObjectImageName(Hero_Type.name());
        setObjectName(Hero_Type.name());
        setTextureContainer(MyGdxGame.Screen.Assets.Hero);
        // currentAction starts as Idle, so getTexture returns the Idle texture here, or the Move
        // texture when the atlas has no _Idle region. That texture sets the initial size and
        // origin.
        SetSize(getTexture().getWidth(), getTexture().getHeight());
        SetOrgin(getTexture().getOriginX(), getTexture().getOriginY());

        if (properties.LocationOffsets != null && !properties.LocationOffsets.isEmpty()) {
            for (LocationOffset o : properties.LocationOffsets) {
                getBounds().setOffset(o, DEFAULT_SCALE_VALUE);
            }
        }

        // The spawn point lies the hero's height away from the command center's top center, along
        // the command center's angle. The station keeps the anchor's x and the spawn point's y.
        VectorCell AnchorPoint = MyGdxGame.Screen.Assets.getObjects()
                .CommandCenter.getBounds().getTopCenter();
        float Offset = getHeight();
        Vector2 pointToSpawn = Helper.FindPoint(AnchorPoint,
                MyGdxGame.Screen.Assets.getObjects()
                        .CommandCenter.angle, Offset);

        CurrentLocation = new VectorCell(AnchorPoint.x, pointToSpawn.y);

        // The hero is shifted a full width left of the anchor and half its height down from the
        // spawn y. For example, with a 64x64 hero, anchor x 500 and spawn y 364, the hero is
        // placed at (436, 332).
        SetPosition(AnchorPoint.x - getWidth(), pointToSpawn.y - getHeight()/2f);
        SetRotation(MyGdxGame.Screen.Assets.getObjects().CommandCenter.getRotation());
        checkTowersForRepair = this.getDefaultAttack().RepairTowers;
        // The hero always subscribes to tower events here so the first TowerBuilt can place its
        // rally point. Unless it repairs towers, the first setRallyLocation unsubscribes it.
        MyGdxGame.Events.Towers.add(this);
        if (Hero_Type == HeroType.Engineer) {
            ShouldScaleMovement = true;
            // The Engineer starts at the smaller spawn scale. Update grows it toward
            // SCALE_MOVE_VALUE on long moves.
            setScale(SCALE_SPAWN_VALUE);
        }
    }

    /**
     * Restores a hero from saved info, including its station, targeting type, auto-attack flag,
     * skills, position, angle and attached tower.
     */
    public Hero(HeroObjectInfo info) {
        Hero_Type = info.heroType;
        TargetingType = info.TargetingType;
        CurrentLocation = info.RallyLocation;
        shouldAttack = info.AutoAttack;

        properties = MyGdxGame.Screen.Assets.Properties.Heroes.get(Hero_Type);
        if (!properties.MovementEffect.isEmpty())
            _movementEffectProperties = MyGdxGame.Screen.Assets.Properties.Effects.get(properties.MovementEffect);

        // Restores skill state from the save instead of using the player's current skill
        // selection.
        properties.updateSkillsWithSavedInfo(info.Skills);

        //Load image
        setObjectImageName(Hero_Type.name());
        setObjectName(Hero_Type.name());
        setTextureContainer(MyGdxGame.Screen.Assets.Hero);
        SetSize(getTexture().getWidth(), getTexture().getHeight());
        SetOrgin(getTexture().getOriginX(), getTexture().getOriginY());

        if (properties.LocationOffsets != null && !properties.LocationOffsets.isEmpty()) {
            for (LocationOffset o : properties.LocationOffsets) {
                getBounds().setOffset(o, DEFAULT_SCALE_VALUE);
            }
        }
        SetPosition(info.Position.x, info.Position.y);
        SetRotation(info.Angle);

        // A restored hero already has a station. Marking the rally point as set stops TowerBuilt
        // from moving it and stops setRallyLocation from unsubscribing.
        setupStartingRallyPoint = true;
        // Unlike the fresh constructor, a restored hero subscribes to tower events only when its
        // default attack repairs towers.
        if (getDefaultAttack().RepairTowers) {
            checkTowersForRepair = true;
            MyGdxGame.Events.Towers.add(this);
        }

        if (info.AttachedTower != null)
            this.setTowerAttachment(info.AttachedTower);
        if (info.heroType == HeroType.Engineer) {
            ShouldScaleMovement = true;
            setScale(SCALE_SPAWN_VALUE);
        }
    }

    @Override
    public AbstractProperties getProperties() {
        return properties;
    }

    /**
     * Builds a tower from its string form and marks it finished. It scales the tower to the hero
     * and centers it on the hero; PositionChanged keeps it centered afterwards.
     */
    public void setTowerAttachment(String towerStringValue) {
        TowerObject oldTower = attachedTower;
        TowerObject towerToAttach = new TowerObject(towerStringValue);
        attachedTower = towerToAttach;

        attachedTower.Properties.finishedBuilding = true;
        attachedTower.getTexture().setScale(getScale());
        attachedTower.SetPosition(getBounds().Center.x - getAttachedTower().getWidth() / 2,
                getBounds().Center.y - getAttachedTower().getHeight() / 2);
    }

    public TowerObject getAttachedTower() {
        return attachedTower;
    }

    /**
     * Rebuilds the repair candidates from all towers that report RequiresDroneSupport, keeping the
     * order of the towers list. The first candidate is the one auto-repair picks.
     */
    void updateRepairableTowersList() {
        towerTargets = new ArrayList<>();
        for (TowerObject t : MyGdxGame.Screen.Assets.getObjects().Towers.getTowers()) {
            if (!t.RequiresDroneSupport())
                continue;
            towerTargets.add(t);
        }
        shouldRefreshTowerRepairList = false;
    }

    /*
        Validate if current tower targets need support
        return true if tower list has valid targets
     */
    boolean checkRepairableTowersList() {
        if (towerTargets == null || towerTargets.isEmpty())
            return false;
        // Iterating from the end lets remove(i) run without shifting entries that have not been
        // checked yet.
        for (int i = towerTargets.size() - 1; i >= 0; i--) {
            if (!towerTargets.get(i).IsValidTargetForDroneSupport())
                towerTargets.remove(i);
        }
        return !towerTargets.isEmpty();
    }

    public float getTargetRange() {
        return properties.TargetRange;
    }

    /**
     * Raises HeroChanged only when the unit actually changes, compared by ID. targetToSet must be
     * non-null whenever a current target exists.
     */
    void setCurrentTarget(Unit targetToSet) {
        if (currentTarget != null && currentTarget.getID() == targetToSet.getID())
            return;
        currentTarget = targetToSet;
        MyGdxGame.Events.Game.RaiseEvent(EventTypes.HeroChanged, this);
    }

    public void setShouldAttack(boolean b) {
        shouldAttack = b;
    }

    public boolean getShouldAttack() {
        return shouldAttack;
    }

    boolean currentTargetIsValid() {
        return currentTarget != null && currentTarget.isValidForTargeting();
    }

    /**
     * True if the hero wants a target or the attached tower does. The hero wants one only after
     * Update has reached its idle step with auto-attack on, a station and a default skill.
     */
    public boolean shouldFindTarget() {
        return ((shouldFindTarget && getShouldAttack()
                && CurrentLocation != null && properties.DefaultSkill != null)
                || (getAttachedTower() != null && getAttachedTower().Properties.shouldFindTarget()));
    }

    public TargetingTypes getTargetingType() {
        return TargetingType;
    }

    /**
     * Changing the targeting type keeps the current target. The new rule applies only to units
     * offered after this call.
     */
    public void setTargetingType(TargetingTypes targetingTypes) {
        TargetingType = targetingTypes;
        MyGdxGame.Events.Game.RaiseEvent(EventTypes.HeroChanged, this);
    }

    /**
     * Considers a unit as the current target if it is valid and in range,
     * according to the targeting type
     *
     * @param t the unit to consider
     */
    public void isValidTarget(Unit t) {
        // The attached tower judges the unit by its own rules first, even if the hero's own checks
        // below reject it.
        if (getAttachedTower() != null)
            getAttachedTower().Properties.isValidTarget(t);

        if (!t.isValidForTargeting())
            return;
        if (t.Stealthed)
            return;
        if (CurrentLocation == null)
            return;

        // Range is measured from the station (CurrentLocation), not from the hero's current
        // position. A hero walking elsewhere still picks units near its post.
        float distance = t.getBounds().Center.dst(CurrentLocation);
        if (distance > properties.TargetRange)
            return;

        switch (getTargetingType()) {
            case Close:
                if (currentTargetIsValid()) {
                    // Close prefers the unit with more path cells left, as the towers' Close
                    // does; ties keep the current target. Far prefers fewer path cells.
                    if (currentTarget.pathCells.size() >= t.pathCells.size()) {
                        return;
                    }
                }
                setCurrentTarget(t);
                break;
            case Far:
                if (currentTargetIsValid()) {
                    if (currentTarget.pathCells.size() <= t.pathCells.size())
                        return;
                }
                setCurrentTarget(t);
                break;
            // A unit replaces the current target only with strictly lower CurrentHealth. Equal
            // health keeps the current target.
            case Weak:
                if (currentTargetIsValid()) {
                    if (currentTarget.CurrentHealth <= t.CurrentHealth)
                        return;
                }
                setCurrentTarget(t);
                break;
            // Flying units win over ground units. A flying current target is replaced only by a
            // flying unit with fewer path cells, and a ground one only by a ground unit with fewer
            // path cells. A flying unit offered against a ground target falls through to replace
            // it; for example, ground target with 5 path cells and flying unit with 9 gives the
            // flying unit.
            case Flying:
                if (currentTargetIsValid()) {
                    if (currentTarget.getIsFlying()) {
                        if (t.getIsFlying()) {
                            if (!currentTargetIsValid() || t.pathCells.size() < currentTarget.pathCells.size()) {
                                setCurrentTarget(t);
                            }
                        }
                        return;
                    } else if (!t.getIsFlying()) {
                        if (t.pathCells.size() < currentTarget.pathCells.size()) {
                            setCurrentTarget(t);
                        }
                        return;
                    }
                }
                setCurrentTarget(t);
                break;
            // Same scheme as Flying, with special units preferred over others and fewer path cells
            // breaking ties within a group.
            case Special:
                if (currentTargetIsValid()) {
                    if (currentTarget.getIsSpecial()) {
                        if (t.getIsSpecial()) {
                            if (!currentTargetIsValid() || t.pathCells.size() < currentTarget.pathCells.size()) {
                                setCurrentTarget(t);
                            }
                        }
                        return;
                    } else if (!t.getIsSpecial()) {
                        if (t.pathCells.size() < currentTarget.pathCells.size()) {
                            setCurrentTarget(t);
                        }
                        return;
                    }
                }
                setCurrentTarget(t);
                break;
        }
    }

    /**
     * Returns where the hero is headed: the pending rally point if there is one, otherwise the
     * station.
     */
    public VectorCell getCurrentLocation() {
        if (locationRallyPoint != null)
            return locationRallyPoint;
        return CurrentLocation;
    }

    /**
     * Only the current action's texture and the attached tower are rescaled here. Other action
     * textures pick up the scale when setCurrentAction switches to them.
     */
    @Override
    public void setScale(float value) {
        super.setScale(value);
        getCurrentTexture().setScale(value);
        if (getAttachedTower() != null)
            getAttachedTower().getTexture().setScale(value);
    }

    /**
     * Obtains the exhaust effect on first use while moving and reuses it until Update releases it.
     * It returns null when the hero has no movement effect.
     */
    Effect getExhaustEffect() {
        if (_movementEffectProperties != null && _effectExhaust == null)
            _effectExhaust = MyGdxGame.Screen.Assets.getObjects()
                    .Effects.obtain(_movementEffectProperties,
                            getBounds().Center, this);
        return _effectExhaust;
    }

    /**
     * Every path returns true. The early returns give the order of priority, so one frame performs
     * at most one of recovery, rally move, skill, repair start, attack or return.
     */
    @Override
    public boolean Update(float deltaTime) {
        delta_DefaultAttack += deltaTime;
        // Skills keep updating during recovery and movement, so their timers advance regardless of
        // what the hero is doing.
        for (HeroSkill skill : properties.Skills) {
            skill.update(deltaTime);
        }
        if (getAttachedTower() != null)
            getAttachedTower().Update(deltaTime);
        if (getCurrentAction() == HeroAction.Move) {
            // The Engineer grows by deltaTime per second of scale. While growing, the frame ends
            // here. For example, at scale 0.75 and delta 0.05 it reaches 0.80 and returns; the
            // next frame clamps to 0.85 and carries on.
            if (ShouldScaleMovement && lastMoveDistance > 250f
                    && getScale() < SCALE_MOVE_VALUE) {
                float value = getScale() + deltaTime;
                setScale(value > SCALE_MOVE_VALUE ? SCALE_MOVE_VALUE : value);
                if (getScale() < SCALE_MOVE_VALUE)
                    return true;
            }
            if (_movementEffectProperties != null) {
                getExhaustEffect().SetPosition(getBounds().Center);
                getExhaustEffect().SetRotation(getRotation());
            }
        } else {
            // The exhaust is released and dropped when the hero is not moving, so the next move
            // obtains a fresh one.
            if (_movementEffectProperties != null && _effectExhaust != null) {
                _effectExhaust.requestRemoval();
                _effectExhaust = null;
            }
            // Shrinks back to spawn scale at the same rate when not moving, holding all other work
            // until it is done.
            if (ShouldScaleMovement && getScale() > SCALE_SPAWN_VALUE) {
                float value = getScale() - deltaTime;
                setScale(value < SCALE_SPAWN_VALUE ? SCALE_SPAWN_VALUE : value);
                if (getScale() > SCALE_SPAWN_VALUE)
                    return true;
            }
        }
        if (checkRecoveryTime) {
            // The Reload animation is allowed to play out; any other action is switched to Idle
            // immediately.
            if (getCurrentAction() != HeroAction.Reload || getCurrentTexture().AnimationIsFinished())
                setCurrentAction(HeroAction.Idle);
            delta_RecoveryTotalTime += deltaTime;
            // Recovery ends on the first frame whose total exceeds Recovery. For example, Recovery
            // 1.2 with 0.5 s frames ends on the third frame, which still returns true.
            if (delta_RecoveryTotalTime > delta_RecoveryTime) {
                checkRecoveryTime = false;
                delta_RecoveryTime = 0;
                delta_RecoveryTotalTime = 0;
            }
            return true;
        }

        if (locationRallyPoint != null) {
            float distance = getBounds().Center.dst(locationRallyPoint);
            // Arrival counts as anywhere within TargetRange of the rally point. The point then
            // becomes the new station.
            if (distance <= properties.TargetRange) {
                CurrentLocation = locationRallyPoint;
                locationRallyPoint = null;
                MyGdxGame.Events.Game.RaiseEvent(EventTypes.HeroChanged, this);
                return true;
            }

            moveTo(locationRallyPoint, deltaTime);
            lastMoveDistance = distance;
            return true;
        }
        if (currentSkill != null) {
            // A repair skill whose tower is gone or no longer valid for drone support is cancelled
            // before anything else happens.
            if (currentSkill.RepairTowers
                    && (towerTarget == null || !towerTarget.IsValidTargetForDroneSupport())) {
                setTower(null, null);
                return true;
            }
            // Single-target and non-tower skills first walk within Range of locationSkill and turn
            // to face it. Tower skills that affect all towers fire in place.
            if (currentSkill.Tower == TowerInteraction.None || !currentSkill.AllTowers) {
                float distance = locationSkill.dst(getBounds().Center);
                if (distance > currentSkill.Range) {
                    moveTo(locationSkill, deltaTime);
                    lastMoveDistance = distance;
                    return true;
                }
                checkRotation(locationSkill);
                if (_updateRotation && !updateRotation(ROTATE_VALIDRANGE))
                    return true;
            }
            if (getCurrentAction() != currentSkill.Action)
                setCurrentAction(currentSkill.Action);
            delta_ActionAnimation += deltaTime;
            // The skill takes effect only after its action animation has finished.
            if (!getCurrentTexture().AnimationIsFinished())
                return true;

            // A skill with an effect spawns it aimed at locationSkill, or for repairs at the
            // tower's position. A skill without an effect runs its tower interaction on
            // towerTarget, or its global action when it applies to all towers.
            if (!currentSkill.Effect.isEmpty()) {
                if (!currentSkill.RepairTowers) {
                    MyGdxGame.Screen.Assets.getObjects().Effects
                            .obtain(MyGdxGame.Screen.Assets.Properties.Effects.get(
                                    currentSkill.Effect), getBounds().Center, this,
                                locationSkill);
                } else {
                    MyGdxGame.Screen.Assets.getObjects().Effects.obtain(
                            MyGdxGame.Screen.Assets.Properties.Effects.get(currentSkill.Effect),
                            position, this, towerTarget.position);
                }
            } else {
                if (currentSkill.Tower != TowerInteraction.None && !currentSkill.AllTowers) {
                    currentSkill.getActionForTowerInteraction().run(towerTarget);
                } else if (currentSkill.Tower != TowerInteraction.None) {
                    Runnable toRun = currentSkill.getActionForGlobalSkill();
                    if (toRun != null)
                        toRun.run();
                }
            }

            if (currentSkill.RepairTowers) {
                if (towerTarget != null)
                    towerTarget.ApplyDroneTick();
            }

            playSkillAudio(currentSkill);

            // Every completed skill starts a recovery window of the skill's Recovery time.
            delta_RecoveryTime = currentSkill.Recovery;
            delta_RecoveryTotalTime = 0;
            checkRecoveryTime = true;

            currentSkill.lastUsedDeltaTime = 0;
            delta_ActionAnimation = 0;

            // A repair skill whose tower still needs support stays active. It repeats on the same
            // tower after recovery; every other skill is cleared.
            if (!currentSkill.RepairTowers || towerTarget == null
                    || !towerTarget.IsValidTargetForDroneSupport())
                setTower(null, null);
            if (getCurrentAction() == HeroAction.Attack)
                setCurrentAction(HeroAction.Reload);
            else
                setCurrentAction(HeroAction.Idle);
            MyGdxGame.Events.Game.RaiseEvent(EventTypes.HeroChanged, this);
            return true;
        }

        // Auto-repair takes the first remaining valid tower and assigns it with the default attack
        // as the skill. The skill branch above then carries out the repair on later frames.
        if (checkTowersForRepair) {
            if (shouldRefreshTowerRepairList)
                updateRepairableTowersList();
            if (checkRepairableTowersList()) {
                setTower(getDefaultAttack(), towerTargets.get(0));
                return true;
            }
        }
        if (currentTarget != null) {
            // Range is checked from the station, matching isValidTarget, so a target that walks
            // away from the post is dropped.
            if (!currentTarget.isValidForTargeting()
                    || CurrentLocation.dst(currentTarget.getBounds().Center) > properties.TargetRange) {
                currentTarget = null;
                return true;
            }
            // The gap used against Range is the center distance minus the hero's biggest
            // dimension. For example, centers 150 apart with a biggest dimension of 64 give 86.
            float distance = currentTarget.getBounds().Center.dst(getBounds().Center.x,
                    getBounds().Center.y) - getBiggestDimension();


            // Once the hero is in the Attack action, it stays in this branch even if the target
            // moves beyond Range, so a started attack can finish.
            if (getCurrentAction() == HeroAction.Attack
                    || distance <= getDefaultAttack().Range) {
                // Check the cooldown before doing anything else
                if (!getDefaultAttack().isOnCooldown()) {
                    checkRotation(currentTarget.getBounds().Center);
                    if (_updateRotation && !updateRotation(ROTATE_VALIDRANGE))
                        return true;
                    if (getCurrentAction() != HeroAction.Attack) {
                        setCurrentAction(HeroAction.Attack);
                    }
                    delta_AttackAnimation += deltaTime;
                    // If animation is not finished let it complete
                    if (!getCurrentTexture().AnimationIsFinished())
                        return true;
                    //And If attack is not finished let it complete
                    if (delta_AttackAnimation < getCurrentTexture().animation.getAnimationDuration())
                        return true;

                    // Attack is done, fire the effect and start recovery
                    delta_AttackAnimation = 0;
                    getDefaultAttack().lastUsedDeltaTime = 0;
                    playSkillAudio(getDefaultAttack());
                    // Each fired attack starts a recovery window of the default attack's Recovery
                    // time.
                    delta_RecoveryTime = getDefaultAttack().Recovery;
                    delta_RecoveryTotalTime = 0;
                    checkRecoveryTime = true;
                    MyGdxGame.Screen.Assets.getObjects().Effects
                            .obtain(MyGdxGame.Screen.Assets.Properties.Effects.get(getDefaultAttack().Effect),
                                    getBounds(), this, currentTarget);
                    setCurrentAction(HeroAction.Reload);
                    // Reverts any default attack override to properties.DefaultSkill after each
                    // attack.
                    setDefaultAttack(null);
                } else {
                    // If we are moving and on cooldown dont shoot, keep moving
                    if (getCurrentAction() == HeroAction.Move
                            && distance > getDefaultAttack().Range / 2f) { // Moving in range, go closer
                        moveTo(currentTarget.getBounds().Center, deltaTime);
                        return true;
                    }
                    // We are in correct range and waiting on cooldown here
                    checkRotation(currentTarget.getBounds().Center);
                    // Waiting on cooldown uses a looser facing tolerance of 15 degrees, so small
                    // target movements do not keep the hero turning.
                    if (_updateRotation && !updateRotation(ROTATE_VALIDRANGE * 1.5f))
                        return true;
                    if (getCurrentAction() != HeroAction.Idle)
                        setCurrentAction(HeroAction.Idle);
                }
                return true;
            }
            // The target is out of reach and no attack is in progress, so the hero chases it.
            if (getCurrentAction() != HeroAction.Move) {
                _checkRotation = true;
                setCurrentAction(HeroAction.Move);
            }
            moveTo(currentTarget.getBounds().Center, deltaTime);
            lastMoveDistance = distance;
            return true;
        }
        shouldFindTarget = true;

        // A hero more than 25 units from its station walks back to it; within that distance it
        // goes Idle.
        if (CurrentLocation != null) {
            float distance = getBounds().Center.dst(CurrentLocation);
            if (distance > 25f) {
                moveTo(CurrentLocation, deltaTime);
                lastMoveDistance = distance;
                return true;
            }
            setCurrentAction(HeroAction.Idle);
        }

        return true;
    }

    /**
     * Cancels the current skill or tower action, the rally order, the unit target and the attack
     * override. The halt sound plays only when the hero is selected.
     */
    public void haltActions() {
        setTower(null, null);
        setRallyLocation(null);
        currentTarget = null;
        setDefaultAttack(null);

        if (IsSelected && MyGdxGame.getSettings().EnableSound && !properties.AudioHalt.isEmpty())
            MyGdxGame.Screen.Assets.SoundsHero.play(properties.getAudioHalt());
    }

    /**
     * Turns one step toward the point without waiting for the turn to finish, then advances the
     * position by velocity times deltaTime.
     */
    void moveTo(VectorCell point, float deltaTime) {
        checkRotation(point);
        if (_updateRotation)
            updateRotation(ROTATE_VALIDRANGE);
        setAngleVelocity(point, properties.MovementSpeed);
        setCurrentAction(HeroAction.Move);
        SetPosition(position.x + (getVelocity().x * deltaTime), position.y + (getVelocity().y * deltaTime));
    }

    /**
     * Builds a velocity of length speed pointing from the bounds center toward the point. For
     * example, a point straight above gives angle π/2 and velocity (0, speed). Because cos and sin
     * already form a unit vector, nor changes it only by rounding.
     */
    void setAngleVelocity(Vector2 pointToMoveTowards, Float speed) {
        float angle = (float) Math.atan2(pointToMoveTowards.y - getBounds().Center.y,
                pointToMoveTowards.x - getBounds().Center.x);
        float x, y;
        x = (float) Math.cos(angle);
        y = (float) Math.sin(angle);
        getVelocity().set(x, y);
        if (getVelocity().len() > 0)
            getVelocity().nor();
        getVelocity().x *= speed;
        getVelocity().y *= speed;
    }

    float getRotationRate() {
        return properties.RotationRate;
    }

    /**
     * Angles are measured from straight up (+y) and increase toward the left. A target directly
     * above gives 0, one to the left gives 90, and one to the right gives -90, which is stored as
     * 270.
     */
    void checkRotation(Vector2 targetPosition) {
        _desiredAngle = (float) (Math.atan2(getBounds().Center.x - targetPosition.x,
                targetPosition.y - getBounds().Center.y) * (180.0f / Math.PI));
        if (_desiredAngle >= 360)
            _desiredAngle = _desiredAngle - 360;
        else if (_desiredAngle < 0)
            _desiredAngle = 360 + _desiredAngle;
        _updateRotation = true;
        _checkRotation = false;
        return;
    }

    /**
     * Turns by RotationRate per call, not scaled by time, and takes the shorter way when the gap
     * is under 180 degrees. For example, at 30 toward 90 with rate 5 and range 10, it steps 35, 40
     * and so on up to 80, then snaps to 90. It returns true only on the call that snaps.
     */
    boolean updateRotation(float validRange) {
        if (angle < _desiredAngle) {
            if (_desiredAngle - angle <= validRange) {
                SetRotation(_desiredAngle);
                _updateRotation = false;
                return true;
            }
            if (Math.abs(angle - _desiredAngle) < 180)
                SetRotation(angle + getRotationRate());
            else
                SetRotation(angle - getRotationRate());
        } else {
            if (angle - _desiredAngle <= validRange) {
                SetRotation(_desiredAngle);
                _updateRotation = false;
                return true;
            }
            if (Math.abs(angle - _desiredAngle) < 180)
                SetRotation(angle - getRotationRate());
            else
                SetRotation(angle + getRotationRate());
        }
        return false;
    }

    /**
     * Accepts null to clear the order. The first call ends the starting rally point search and
     * unsubscribes from tower events unless the hero repairs towers.
     */
    public void setRallyLocation(VectorCell l) {
        if (!setupStartingRallyPoint) {
            if (!getDefaultAttack().RepairTowers)
                MyGdxGame.Events.Towers.remove(this);
            setupStartingRallyPoint = true;
        }
        locationRallyPoint = l;
        _checkRotation = true;
        if (IsSelected && l != null && MyGdxGame.getSettings().EnableSound
                && !properties.AudioOrder.isEmpty())
            MyGdxGame.Screen.Assets.SoundsHero.play(properties.getAudioOrder());
        MyGdxGame.Events.Game.RaiseEvent(EventTypes.HeroChanged, this);
    }

    public VectorCell getRallyLocation() {
        return locationRallyPoint;
    }

    public HeroSkill getCurrentSkill() {
        return currentSkill;
    }

    public VectorCell getSkillLocation() {
        return locationSkill;
    }

    /**
     * Only records the order. Update walks to the location, faces it and fires the skill.
     */
    public void setSkill(HeroSkill skill, VectorCell location) {
        currentSkill = skill;
        locationSkill = location;
        MyGdxGame.Events.Game.RaiseEvent(EventTypes.HeroChanged, this);
    }

    public TowerObject getCurrentTowerObject() {
        return towerTarget;
    }

    /**
     * Passing a null tower cancels the action but leaves locationSkill at its old value.
     */
    public void setTower(HeroSkill skill, TowerObject object) {
        if (towerTarget != null)
            towerTarget.IsHighlighted = false;
        currentSkill = skill;
        towerTarget = object;
        if (towerTarget != null) {
            locationSkill = object.getBounds().Center;
        }
        MyGdxGame.Events.Game.RaiseEvent(EventTypes.HeroChanged, this);
    }

    public void setDefaultAttack(HeroSkill skill) {
        defaultAttack = skill;
        MyGdxGame.Events.Game.RaiseEvent(EventTypes.HeroChanged, this);
    }

    /**
     * The override wins while it is set; otherwise the hero's configured default skill is used.
     */
    public HeroSkill getDefaultAttack() {
        return defaultAttack == null ? properties.DefaultSkill : defaultAttack;
    }

    /**
     * A tower target takes precedence over a unit target in the displayed name.
     */
    public String getCurrentTargetName() {
        if (towerTarget != null)
            return towerTarget.Properties.getTowerName() + " Tower";
        if (currentTarget != null)
            return currentTarget.Properties.getUnitName();
        return "None";
    }

    public HeroAction getCurrentAction() {
        return currentAction;
    }

    /**
     * Setting the same action again does nothing, so calling it every frame does not restart the
     * animation. A new texture is reset and synced to the hero's scale, position and rotation
     * because each action keeps its own texture.
     */
    public void setCurrentAction(HeroAction action) {
        if (currentAction == action)
            return;
        currentAction = action;
        getCurrentTexture().ResetAnimation();
        getCurrentTexture().setScale(getScale());
        getCurrentTexture().setPosition(position.x, position.y);
        getCurrentTexture().setRotation(angle);
        MyGdxGame.Events.Game.RaiseEvent(EventTypes.HeroChanged, this);
    }

    Sprite getSelectionSprite() {
        if (selection == null) {
            // The shared Selection region is drawn as a 96x96 translucent green sprite, created
            // once and reused.
            selection = new Sprite(MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("Selection"));
            selection.setColor(0.0f, 0.75f, 0.0f, 0.4f);
            selection.setSize(96, 96);
        }
        return selection;
    }

    @Override
    public void Draw(Batch batch, float parentAlpha) {
        // The attached tower is drawn after the hero, so it appears on top.
        super.Draw(batch, parentAlpha);
        if (getAttachedTower() != null) {
            getAttachedTower().getTexture().Draw(batch, parentAlpha);
        }
    }

    public void DrawSelection(Batch batch) {
        getSelectionSprite().setCenter(getBounds().Center.x, getBounds().Center.y);
        getSelectionSprite().draw(batch);
    }

    @Override
    public GameObjectTexture getTexture() {
        return getCurrentTexture();
    }

    /**
     * An action with no mapping falls back to the Move texture.
     */
    public GameObjectTexture getCurrentTexture() {
        if (getCurrentAction() == null) {
            return getMoveTexure();
        }
        switch (getCurrentAction()) {
            case Move:
                return getMoveTexure();
            case Idle:
                return getIdleTexture();
            case Attack:
                return getAttackTexture();
            case Cast:
                return getCastTexture();
            case Reload:
                return getReloadTexture();
        }
        return getMoveTexure();
    }

    /**
     * Move is the root of the fallback chain and is loaded without a containsKey check, so a _Move
     * region must exist. For example, with only _Move and _Idle in the atlas, Cast falls back to
     * Melee, which falls back to Idle.
     */
    public GameObjectTexture getMoveTexure() {
        if (MoveTexture == null) {
            AssetTextureRegion textureRegion = getTextureContainer().getAtlasRegion(getObjectImageName() + "_Move");
            if (textureRegion.TextureInfo != null && textureRegion.CanSplit)
                MoveTexture = new GameObjectTexture(textureRegion, true,
                        getColor(), DEFAULT_SCALE_VALUE);
            else
                MoveTexture = new GameObjectTexture(textureRegion, getColor(), DEFAULT_SCALE_VALUE);
        }
        return MoveTexture;
    }

    public GameObjectTexture getAttackTexture() {
        if (AttackTexture == null) {
            // Without an _Attack region, the Move texture object itself is reused. Resetting one
            // action's animation then also resets the other's.
            if (!getTextureContainer().containsKey(getObjectImageName() + "_Attack")) {
                AttackTexture = getMoveTexure();
                return AttackTexture;
            }
            AssetTextureRegion textureRegion = getTextureContainer().getAtlasRegion(getObjectImageName() + "_Attack");
            if (textureRegion.TextureInfo != null && textureRegion.CanSplit)
                AttackTexture = new GameObjectTexture(textureRegion, true, getColor(), DEFAULT_SCALE_VALUE);
            else
                AttackTexture = new GameObjectTexture(textureRegion, getColor(), DEFAULT_SCALE_VALUE);
        }
        return AttackTexture;
    }

    public GameObjectTexture getIdleTexture() {
        if (IdleTexture == null) {
            if (!getTextureContainer().containsKey(getObjectImageName() + "_Idle")) {
                IdleTexture = getMoveTexure();
                return IdleTexture;
            }
            AssetTextureRegion textureRegion = getTextureContainer().getAtlasRegion(getObjectImageName() + "_Idle");
            if (textureRegion.TextureInfo != null && textureRegion.CanSplit)
                IdleTexture = new GameObjectTexture(textureRegion, true, getColor(), DEFAULT_SCALE_VALUE);
            else
                IdleTexture = new GameObjectTexture(textureRegion, getColor(), DEFAULT_SCALE_VALUE);
        }
        return IdleTexture;
    }

    public GameObjectTexture getMeleeTexture() {
        if (MeleeTexture == null) {
            // Melee falls back to the Idle texture and is itself the fallback for Cast.
            if (!getTextureContainer().containsKey(getObjectImageName() + "_Melee")) {
                MeleeTexture = getIdleTexture();
                return MeleeTexture;
            }
            AssetTextureRegion textureRegion = getTextureContainer().getAtlasRegion(getObjectImageName() + "_Melee");
            if (textureRegion.TextureInfo != null && textureRegion.CanSplit)
                MeleeTexture = new GameObjectTexture(textureRegion, true, getColor(), DEFAULT_SCALE_VALUE);
            else
                MeleeTexture = new GameObjectTexture(textureRegion, getColor(), DEFAULT_SCALE_VALUE);
        }
        return MeleeTexture;
    }

    public GameObjectTexture getCastTexture() {
        if (CastTexture == null) {
            if (!getTextureContainer().containsKey(getObjectImageName() + "_Cast")) {
                CastTexture = getMeleeTexture();
                return CastTexture;
            }
            AssetTextureRegion textureRegion = getTextureContainer().getAtlasRegion(getObjectImageName() + "_Cast");
            if (textureRegion.TextureInfo != null && textureRegion.CanSplit)
                CastTexture = new GameObjectTexture(textureRegion, true, getColor(), DEFAULT_SCALE_VALUE);
            else
                CastTexture = new GameObjectTexture(textureRegion, getColor(), DEFAULT_SCALE_VALUE);
        }
        return CastTexture;
    }

    public GameObjectTexture getReloadTexture() {
        if (ReloadTexture == null) {
            // Reload falls back to Idle, so with no _Reload region the recovery wait in Update
            // shows the idle animation.
            if (!getTextureContainer().containsKey(getObjectImageName() + "_Reload")) {
                ReloadTexture = getIdleTexture();
                return ReloadTexture;
            }
            AssetTextureRegion textureRegion = getTextureContainer().getAtlasRegion(getObjectImageName() + "_Reload");
            if (textureRegion.TextureInfo != null && textureRegion.CanSplit)
                ReloadTexture = new GameObjectTexture(textureRegion, true, getColor(), DEFAULT_SCALE_VALUE);
            else
                ReloadTexture = new GameObjectTexture(textureRegion, getColor(), DEFAULT_SCALE_VALUE);
        }
        return ReloadTexture;
    }

    @Override
    public void PositionChanged() {
        super.PositionChanged();
        // Keeps the attached tower centered on the hero after every move.
        if (getAttachedTower() != null)
            getAttachedTower().SetPosition(getBounds().Center.x - getAttachedTower().getWidth() / 2,
                    getBounds().Center.y - getAttachedTower().getHeight() / 2);
        // Clearing lightTextureSetup makes the renderer set its light texture up again for the new
        // position.
        MyGdxGame.Screen.Assets.getRendering().lightTextureSetup = false;
        MyGdxGame.Events.Game.RaiseEvent(EventTypes.HeroChanged, this);
    }

    @Override
    public ObjectTypes getObjectType() {
        return ObjectTypes.Hero;
    }

    @Override
    public GameObjectInfo getGameObjectInfo() {
        // Produces the HeroObjectInfo that the restoring constructor reads back.
        return new HeroObjectInfo(this);
    }

    @Override
    public void Notify(EventTypes type, Object data) {
        // Tower events are ignored while no hero is current.
        if (MyGdxGame.Screen.Assets.getObjects().CurrentHero == null)
            return;
        if (type == EventTypes.TowerBuilt) {
            // Until a rally point has been set, each built tower is a chance to place the starting
            // rally point beside it.
            if (!setupStartingRallyPoint) {
                setStartingRallyPoint((TowerObject) data);
            }
        }
        // Only heroes that repair towers mark their repair list stale when a tower is built,
        // attacked or upgraded.
        if (!checkTowersForRepair) {
            return;
        }
        switch (type) {
            case TowerBuilt:
            case TowerAttacked:
            case TowerUpgraded:
                shouldRefreshTowerRepairList = true;
                break;
        }
    }

    /**
     * Scores each surrounding cell from 0 to 3. A cell scoring 0 is never chosen; if all cells
     * score 0, no rally point is set and the next TowerBuilt tries again. For example, a cell that
     * is unblocked and pathing (2) loses to one that is also a path point (3).
     */
    void setStartingRallyPoint(TowerObject tower) {
        Cell adjacentCell = null;
        int maxQuality = 0;

        // Pick the surrounding cell that is unblocked and on the path; ties go to the farther cell
        for (Cell possibleCell : tower.getSubCellSet().getSurroundingCells(true).getCells()) {
            int quality = 0;
            if (!possibleCell.checkSubCellTileTypes(TileType.BlockingPath))
                quality++;
            if (possibleCell.getIsPathingTile())
                quality++;
            if (possibleCell.isPathPoint())
                quality++;

            if (quality > maxQuality) {
                maxQuality = quality;
                adjacentCell = possibleCell;
            } else if (quality == maxQuality) {
                if (adjacentCell != null) {
                    if (possibleCell.WorldLocationCenter.dst(tower.position) >
                            adjacentCell.WorldLocationCenter.dst(tower.position))
                        adjacentCell = possibleCell;
                }
            }
        }
        if (adjacentCell != null)
            setRallyLocation(adjacentCell.WorldLocationCenter);
    }

    /**
     * Plays the skill's sound only when sound is enabled, the hero is selected and the skill has
     * audio.
     */
    void playSkillAudio(HeroSkill skill) {
        if (MyGdxGame.getSettings().EnableSound && IsSelected && !skill.Audio.isEmpty())
            MyGdxGame.Screen.Assets.SoundsHero.play(skill.Audio);
    }

    @Override
    public void onSelection() {
        super.onSelection();
        // The selection sound plays on every selection whenever sound is enabled and the hero has
        // one.
        if (MyGdxGame.getSettings().EnableSound && !properties.AudioSelection.isEmpty())
            MyGdxGame.Screen.Assets.SoundsHero.play(properties.getAudioSelection());
    }

    @Override
    public boolean getAllowSelection() {
        // A selected hero refuses selection while the confirmation table is showing.
        if (IsSelected && MyGdxGame.Screen.UiManager.TableConfirm.isVisible())
            return false;
        return super.getAllowSelection();
    }

    @Override
    public String getDebugString() {
        String display = super.getDebugString();

        // Appends the current action and the current texture's scale to the base debug text.
        String AddDebugData = String.format("Current Action: %s\n", currentAction.toString());
        AddDebugData += String.format("Texture Scale X %s Y %s",
                getCurrentTexture().getScaleX(), getCurrentTexture().getScaleY()) + "\n";
        display += AddDebugData;
        return display;
    }
}
