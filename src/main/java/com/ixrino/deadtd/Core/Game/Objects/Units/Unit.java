/*
 * Drives an enemy unit that walks a queue of map cells toward the end object. It draws an
 * animation chosen by its current action, takes damage scaled by range factors and armor, and
 * carries buffs, attached effects, stun and daze state. Each frame Update checks for death,
 * advances the stun and daze timers, merges pending buffs, pushes queued intersection effects into
 * the world, and then moves through UpdateLocation. UpdateLocation refills pathCells through
 * updatePath whenever the queue is empty or a path update was flagged. An init overload must run
 * before Update on a pooled unit: it resets state, places the unit near its spawn, builds the
 * path, restores armor and wave-scaled health, and adds the starting buffs.
 */
package com.ixrino.deadtd.Core.Game.Objects.Units;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.ixrino.deadtd.Assets.AssetTextureRegion;
import com.ixrino.deadtd.Assets.TextureContainer;
import com.ixrino.deadtd.Core.Events.EventTypes;
import com.ixrino.deadtd.Core.Events.GameEventListener;
import com.ixrino.deadtd.Core.Game.Map.Spawning.Wave;
import com.ixrino.deadtd.Core.Game.Objects.AbstractGameObject;
import com.ixrino.deadtd.Core.Game.Objects.AbstractProperties;
import com.ixrino.deadtd.Core.Game.Objects.DamageRange;
import com.ixrino.deadtd.Core.Game.Objects.Effects.Effect;
import com.ixrino.deadtd.Core.Game.Objects.Effects.EffectProperties;
import com.ixrino.deadtd.Core.Game.Objects.GameObjectInfo;
import com.ixrino.deadtd.Core.Game.Objects.ObjectTypes;
import com.ixrino.deadtd.Core.Game.Objects.Units.UnitBuffs.SpecialTypes;
import com.ixrino.deadtd.Core.Game.Objects.Units.UnitBuffs.UnitBuff;
import com.ixrino.deadtd.Core.Game.Objects.Units.UnitBuffs.UnitBuffProperties;
import com.ixrino.deadtd.Core.Game.Objects.Units.UnitBuffs.UnitBuffTypes;
import com.ixrino.deadtd.Core.Game.Pathing.AStarPathFinder;
import com.ixrino.deadtd.Core.Game.Pathing.Path;
import com.ixrino.deadtd.Core.Game.Rendering.BloodSprite;
import com.ixrino.deadtd.Core.Game.Rendering.GameObjectTexture;
import com.ixrino.deadtd.Core.Game.Tiles.AbstractCell;
import com.ixrino.deadtd.Core.Helpers.DamageEffectType;
import com.ixrino.deadtd.Core.Helpers.DamageType;
import com.ixrino.deadtd.Core.Helpers.DebuggingTypes;
import com.ixrino.deadtd.Core.Helpers.Helper;
import com.ixrino.deadtd.Core.Helpers.LocationOffset;
import com.ixrino.deadtd.Core.Helpers.ModFloat;
import com.ixrino.deadtd.Core.Helpers.VectorCell;
import com.ixrino.deadtd.Core.UserInterface.UIManagers.UiWorldController;
import com.ixrino.deadtd.MyGdxGame;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * Implements GameEventListener so that an UpdatePath event can flag the unit to rebuild its path
 * on its next movement step.
 */
public class Unit extends AbstractGameObject implements GameEventListener {
    /**
     * Update sets this only for CanStealth units, and only while the health has been unchanged for
     * more than 5 seconds; Draw then renders at alpha 0.4. Both init overloads clear it.
     */
    public boolean Stealthed = false;
    public UnitActions getCurrentAction() {
        return currentAction;
    }
    /**
     * Writing this field directly skips the animation reset done by setCurrentAction, so the new
     * action's texture could start mid-animation with a stale position and rotation.
     */
    public UnitActions currentAction = UnitActions.Move;

    /**
     * Acts only on a real change. Update calls this with Move every frame, so an unchanged action
     * must not restart its animation on each call.
     */
    public void setCurrentAction(UnitActions currentAction) {
        if (this.currentAction == currentAction)
            return;

        this.currentAction = currentAction;

        //Reset the time
        getCurrentTexture().ResetAnimation();
        getCurrentTexture().setPosition(position.x, position.y);
        getCurrentTexture().setRotation(angle);
    }

    /**
     * A null action, or one not listed in the switch, falls back to the move texture, which is the
     * base every other action texture ultimately falls back to.
     */
    public GameObjectTexture getCurrentTexture(){
        if (getCurrentAction() == null)
            return getMoveTexure();

        switch (getCurrentAction()){
            case Move:
                return getMoveTexure();
            case Glide:
                return getGlideTexture();
            case Idle:
                return getIdleTexture();
            case Attack:
                return getAttackTexture();
            case SecondaryAttack:
                return getSecondaryAttackTexture();
            case Death:
                return getDeathTexture();
        }
        return getMoveTexure();
    }

    private GameObjectTexture MoveTexture;
    /**
     * Built once from the "<image>_Move" region of this unit's container with no containsKey
     * check, so every unit needs that region. A splittable region with TextureInfo becomes an
     * animated texture; otherwise the single region is wrapped.
     */
    public GameObjectTexture getMoveTexure(){
        if (MoveTexture==null) {
            AssetTextureRegion texReg = getTextureContainer().getAtlasRegion(getObjectImageName() + "_Move");
            if (texReg.TextureInfo != null && texReg.CanSplit)
                MoveTexture = new GameObjectTexture(texReg, true, getColor(), getScale());
            else
                MoveTexture = new GameObjectTexture(texReg,getColor(),getScale());
        }
        return MoveTexture;
    }

    private GameObjectTexture AttackTexture;
    /**
     * Built lazily from "<image>_Attack" when the container has that region; otherwise the move
     * texture object itself is shared and returned.
     */
    public GameObjectTexture getAttackTexture(){
        if (AttackTexture==null){
            if (getTextureContainer().containsKey(getObjectImageName() + "_Attack")) {
                AssetTextureRegion texReg = getTextureContainer().getAtlasRegion(getObjectImageName() + "_Attack");
                if (texReg.TextureInfo != null && texReg.CanSplit)
                    AttackTexture = new GameObjectTexture(texReg, true, getColor(), getScale());
                else
                    AttackTexture = new GameObjectTexture(texReg, getColor(), getScale());
            }
            else
                AttackTexture = getMoveTexure();
        }
        return AttackTexture;
    }

    private GameObjectTexture SecondaryAttackTexture;
    /**
     * Falls back to the attack texture rather than move, so a unit with neither region chains
     * SecondaryAttack to Attack to Move and draws its move animation.
     */
    public GameObjectTexture getSecondaryAttackTexture(){
        if (SecondaryAttackTexture==null) {
            if (getTextureContainer().containsKey(getObjectImageName() + "_SecondaryAttack")) {
                AssetTextureRegion texReg = getTextureContainer().getAtlasRegion(getObjectImageName() + "_SecondaryAttack");
                if (texReg.TextureInfo != null && texReg.CanSplit)
                    SecondaryAttackTexture = new GameObjectTexture(texReg, true, getColor(), getScale());
                else
                    SecondaryAttackTexture = new GameObjectTexture(texReg, getColor(), getScale());
            }
            else
                SecondaryAttackTexture = getAttackTexture();
        }
        return SecondaryAttackTexture;
    }

    private GameObjectTexture IdleTexture;
    /**
     * Lazily built from "<image>_Idle", falling back to the shared move texture. Stunned units
     * draw this texture.
     */
    public GameObjectTexture getIdleTexture(){
        if (IdleTexture==null) {
            if (getTextureContainer().containsKey(getObjectImageName() + "_Idle")) {
                AssetTextureRegion texReg = getTextureContainer().getAtlasRegion(getObjectImageName() + "_Idle");
                if (texReg.TextureInfo != null && texReg.CanSplit)
                    IdleTexture = new GameObjectTexture(texReg, true, getColor(), getScale());
                else
                    IdleTexture = new GameObjectTexture(texReg, getColor(), getScale());
            }
            else
                IdleTexture = getMoveTexure();
        }
        return IdleTexture;
    }

    private GameObjectTexture GlideTexture;
    /**
     * Lazily built from "<image>_Glide", falling back to the shared move texture.
     */
    public GameObjectTexture getGlideTexture(){
        if (GlideTexture==null){
            if (getTextureContainer().containsKey(getObjectImageName() + "_Glide")) {
                AssetTextureRegion texReg = getTextureContainer().getAtlasRegion(getObjectImageName() + "_Glide");
                if (texReg.TextureInfo != null && texReg.CanSplit)
                    GlideTexture = new GameObjectTexture(texReg, true, getColor(), getScale());
                else
                    GlideTexture = new GameObjectTexture(texReg, getColor(), getScale());
            }
            else
                GlideTexture = getMoveTexure();
        }
        return GlideTexture;
    }

    private GameObjectTexture DeathTexture;
    /**
     * hasDeathTexture is set only when a real "_Death" region exists. Update's
     * setCurrentAction(Death) calls getCurrentTexture, which reaches this method and sets the flag
     * before Update checks it. The animated constructor gets false here where the other actions
     * pass true. Without a death region the idle texture, and through it possibly the move
     * texture, is used.
     */
    public GameObjectTexture getDeathTexture(){
        if (DeathTexture==null){
            if (getTextureContainer().containsKey(getObjectImageName() + "_Death")) {
                hasDeathTexture = true;
                AssetTextureRegion texReg = getTextureContainer().getAtlasRegion(getObjectImageName() + "_Death");
                if (texReg.TextureInfo != null && texReg.CanSplit)
                    DeathTexture = new GameObjectTexture(texReg, false, getColor(), getScale());
                else
                    DeathTexture = new GameObjectTexture(texReg, getColor(), getScale());
            }
            else
                DeathTexture = getIdleTexture();
        }
        return DeathTexture;
    }

    /**
     * Returns the texture of the current action.
     */
    @Override
    public GameObjectTexture getTexture() {
        // Returns whichever per-action texture matches the current action, so callers that use the
        // base getter follow action changes.
        return getCurrentTexture();
    }

    /**
     * Looks up "<image>_Move" first in Monsters, then in MonstersFlying, and builds an Animation
     * from the split regions at the region's frame rate when TextureInfo is present.
     */
    public static GameObjectTexture GetTexture(String imageName,Color _color,float scale){
        AssetTextureRegion texReg = null;
        if (MyGdxGame.Screen.Assets.Monsters.containsKey(imageName + "_Move"))
            texReg = MyGdxGame.Screen.Assets.Monsters.getAtlasRegion(imageName + "_Move");
        else if (MyGdxGame.Screen.Assets.MonstersFlying.containsKey(imageName + "_Move"))
            texReg = MyGdxGame.Screen.Assets.MonstersFlying.getAtlasRegion(imageName + "_Move");

        if (texReg.TextureInfo != null)
            return new GameObjectTexture(new Animation(texReg.TextureInfo.FrameRate, texReg.getSplitTextureRegions()),true,_color,scale);
        else
            return new GameObjectTexture(texReg,_color,scale);
    }
    /**
     * Looks up "<image>_<action>" (for example "<image>_Attack") in Monsters, then in
     * MonstersFlying. If neither container has it, the call delegates to the move-only overload.
     * Unlike that overload, it animates only when the region is also splittable.
     */
    public static GameObjectTexture GetTexture(String imageName,UnitActions action,Color _color,float scale){
        String name = imageName + "_" + action.name();
        AssetTextureRegion texReg = null;
        if (MyGdxGame.Screen.Assets.Monsters.containsKey(name))
            texReg = MyGdxGame.Screen.Assets.Monsters.getAtlasRegion(name);
        else if (MyGdxGame.Screen.Assets.MonstersFlying.containsKey(name))
            texReg = MyGdxGame.Screen.Assets.MonstersFlying.getAtlasRegion(name);

        if (texReg!=null) {
            if (texReg.CanSplit && texReg.TextureInfo != null)
                return new GameObjectTexture(new Animation(texReg.TextureInfo.FrameRate, texReg.getSplitTextureRegions()), true, _color, scale);
            else
                return new GameObjectTexture(texReg,_color,scale);
        }
        else {
            return GetTexture(imageName,_color,scale);
        }
    }
    /**
     * Same lookup as the colored overload, but builds the texture without a color or scale.
     */
    public static GameObjectTexture GetTexture(String imageName){
        AssetTextureRegion texReg = null;
        if (MyGdxGame.Screen.Assets.Monsters.containsKey(imageName + "_Move"))
            texReg = MyGdxGame.Screen.Assets.Monsters.getAtlasRegion(imageName + "_Move");
        else if (MyGdxGame.Screen.Assets.MonstersFlying.containsKey(imageName + "_Move"))
            texReg = MyGdxGame.Screen.Assets.MonstersFlying.getAtlasRegion(imageName + "_Move");

        if (texReg.TextureInfo != null)
            return new GameObjectTexture(new Animation(texReg.TextureInfo.FrameRate, texReg.getSplitTextureRegions()),true);
        else
            return new GameObjectTexture(texReg);
    }

    @Override
    public TextureContainer getTextureContainer() {
        // The container is chosen on first use by which set holds the "_Move" region. Monsters is
        // checked first, so a name present in both resolves to Monsters. If neither holds it,
        // nothing is set and the superclass value is returned.
        if (textureContainer == null){
            String name = getObjectImageName() +  "_Move";
            if (MyGdxGame.Screen.Assets.Monsters.containsKey(name))
                setTextureContainer(MyGdxGame.Screen.Assets.Monsters);
            else if (MyGdxGame.Screen.Assets.MonstersFlying.containsKey(name))
                setTextureContainer(MyGdxGame.Screen.Assets.MonstersFlying);
        }

        return super.getTextureContainer();
    }

    @Override
    public ObjectTypes getObjectType() { return ObjectTypes.Unit;}

    @Override
    public AbstractProperties getProperties() { return Properties; }

    /**
     * Shared definition data for this kind of unit. Health, armor, buffs and effects are all
     * derived from it during init.
     */
    public UnitProperties Properties;

    /**
     * Runtime speed, created from Properties.Speed and floored at 1. reset calls Speed.Reset, and
     * Draw uses its modifier to scale the animation rate.
     */
    public ModFloat Speed;
    /**
     * Used by updatePath as the key into the precomputed spawnGroundPaths and spawnFlyingPaths
     * maps.
     */
    public VectorCell SpawnLocation;

    /**
     * Set only by getDeathTexture; Update waits for the death animation to finish only when it is
     * true.
     */
    protected boolean hasDeathTexture = false;

    public Unit(){
    }

    public Unit(GameObjectInfo info){
        // Builds a unit from saved object info; Properties, Speed and the path are not set by this
        // constructor.
        super(info, true);
    }

    /**
     * Creates a unit at a randomised position around the spawn location.
     * @param properties
     * @param spawnLocation
     * @param waveNumber
     * @param isMultiplayer
     */
    public Unit(UnitProperties properties,final VectorCell spawnLocation,final int waveNumber, final boolean isMultiplayer){
        super(properties.TextureInfo,isMultiplayer);

        WaveNumber = waveNumber;
        Properties = properties;

        // Speed must exist before any later code adjusts it, because reset calls Speed.Reset.
        Speed = new ModFloat(properties.Speed); //we set this first so that later we can adjust it to the minimum.
        // Any modifier that would push the speed below 1 is held at 1, so a slowed unit always
        // keeps moving.
        Speed.minimumValue = 1f;

        SpawnLocation = spawnLocation;
        objectname = properties.Name;

        // Each configured offset is applied to the bounds at the current scale.
        if (properties.LocationOffsets != null && !properties.LocationOffsets.isEmpty()){
            for(LocationOffset offset : properties.LocationOffsets)
                getBounds().setOffset(offset,getScale());
        }

        int dimX =0,dimY = 0;
        if (spawnLocation.CellX > 0 )
            dimX = MyGdxGame.Screen.Assets.Tile.TotalTilesX;
        if (spawnLocation.CellY > 0)
            dimY = MyGdxGame.Screen.Assets.Tile.TotalTilesY;

        // Places the unit up to 16 px either way on each axis from the spawn point, so units
        // spawned together do not stack exactly.
        super.SetPosition(spawnLocation.x + MathUtils.random(-16,16), spawnLocation.y + MathUtils.random(-16,16));
    }
    /**
     * Picks a random spawn region (MathUtils.random with ints includes both bounds, so the index
     * is 0..size-1) and a random location inside it, at wave 0. SpawnLocations must be non-empty.
     */
    public Unit(UnitProperties properties){this(properties, MyGdxGame.Screen.Assets.Pathing.SpawnLocations.get(MathUtils.random(0,MyGdxGame.Screen.Assets.Pathing.SpawnLocations.size()-1)).getRandomLocation(),0);}
    /**
     * Defaults isMultiplayer to true.
     */
    public Unit(UnitProperties properties,final VectorCell spawnLocation,final int waveNumber) {this(properties,spawnLocation,waveNumber,true);}

    /**
     * Uses the same cell both as the position origin and as the key for the precomputed path.
     */
    public void init(final UnitProperties properties,final VectorCell spawnLocation,final int waveNumber){
        init(properties, spawnLocation, spawnLocation, waveNumber);
    }
    /**
     * Used when the caller already holds a path: the cells are copied into this unit's own queue
     * and the unit faces its first target immediately.
     */
    public void init(final UnitProperties properties,final VectorCell spawnLocation,final Queue<AbstractCell> startingPathCells,final int waveNumber)
    {
        // reset runs first, because everything below overwrites the state it clears from the
        // pooled unit's previous life.
        reset();
        id = null;
        WaveNumber = waveNumber;

        // Jitter is applied only on an axis where the cell lies strictly inside the grid. For
        // example, CellX 5 on a 20-wide map gives x + 0..8 px, while CellX 0 gives no x jitter.
        int dimX =0,dimY = 0;
        if (spawnLocation.CellX > 0 && spawnLocation.CellX < MyGdxGame.Screen.Assets.Tile.TotalTilesX)
            dimX = 8;
        if (spawnLocation.CellY > 0 && spawnLocation.CellY < MyGdxGame.Screen.Assets.Tile.TotalTilesY)
            dimY = 8;

        super.SetPosition(spawnLocation.x + MathUtils.random(0,dimX), spawnLocation.y + MathUtils.random(0,dimY));

        lastPosition = null;
        SpawnLocation = spawnLocation;
        getEffects(); //make sure we have propagated our effect list

        // Copied so that later removals from this unit's queue do not consume the caller's queue.
        pathCells = new LinkedList<AbstractCell>();
        for(AbstractCell cell : startingPathCells)
            pathCells.add(cell);

        if (pathCells.size() > 0)
            pathCells.remove(); //remove the spawn cell

        // The facing is set instantly, and both rotation flags are cleared, so the unit does not
        // visibly turn on its first frame.
        if (pathCells.size() > 0) {
            checkRotation(pathCells.peek().WorldLocation);
            SetRotation(_desiredAngle);

            _checkRotation = false;
            _updateRotation = false;
        }

        Stealthed = false;
        // The ARMOR object is reused across pool cycles: it is cloned from Properties on first use
        // and overwritten with Set afterwards.
        if (ARMOR==null)
            ARMOR = Properties.ARMOR.clone();
        else
            ARMOR.Set(Properties.ARMOR);

        // Health scales with the wave number through Wave.getUnitMaximumHealth, and the unit
        // starts at full health.
        MaximumHealth = Wave.getUnitMaximumHealth(Properties.MaximumHealth,WaveNumber);
        CurrentHealth = MaximumHealth;
        isdead = false;
        IsValid = true;
        setShouldDraw(true);

        // Must follow the ARMOR reset, because checkBuff reads the unit's armor modifiers.
        initStartingBuffs();
    }
    /**
     * The unit is positioned near spawnLocation, but its path is looked up by spawnPoint, so the
     * two may differ.
     */
    public void init(final UnitProperties properties,final VectorCell spawnLocation,final VectorCell spawnPoint,final int waveNumber)
    {
        reset();
        id = null;
        WaveNumber = waveNumber;

        int dimX =0,dimY = 0;
        if (spawnLocation.CellX > 0 && spawnLocation.CellX < MyGdxGame.Screen.Assets.Tile.TotalTilesX)
            dimX = 8;
        if (spawnLocation.CellY > 0 && spawnLocation.CellY < MyGdxGame.Screen.Assets.Tile.TotalTilesY)
            dimY = 8;

        super.SetPosition(spawnLocation.x + MathUtils.random(0,dimX), spawnLocation.y + MathUtils.random(0,dimY));

        lastPosition = null;
        SpawnLocation = spawnPoint;
        getEffects(); //make sure we have propagated our effect list

        // lastPosition was just cleared, so updatePath uses the precomputed path's steps for
        // SpawnLocation when one exists.
        updatePath();

        int pathcount = pathCells.size();
        if (pathcount > 0){
            VectorCell pointToUpdate = pathCells.peek().WorldLocationCenter;
            // The 40 px skip applies only when at least two cells are queued, so this step never
            // empties the queue.
            if (position.dst(pointToUpdate) <= 40 && pathcount > 1) { //already close to the first cell, head for the next one
                pathCells.remove(); //remove the spawn cell
                pointToUpdate = pathCells.peek().WorldLocationCenter;
            }

            checkRotation(pointToUpdate);
            SetRotation(_desiredAngle);

            _checkRotation = false;
            _updateRotation = false;
        }

        // Same state restoration as the queue-based init overload.
        Stealthed = false;
        if (ARMOR==null)
            ARMOR = Properties.ARMOR.clone();
        else
            ARMOR.Set(Properties.ARMOR);

        MaximumHealth = Wave.getUnitMaximumHealth(Properties.MaximumHealth,WaveNumber);
        CurrentHealth = MaximumHealth;
        isdead = false;
        IsValid = true;

        setShouldDraw(true);
        initStartingBuffs();
    }

    @Override
    public void reset(){reset(false);}
    @Override
    public void reset(boolean resetPosition)
    {
        super.reset(resetPosition);

        // Attached effects are dropped here; init calls getEffects to obtain a fresh set.
        updateEffects = false;
        _effects = null;

        pathCells.clear();
        finishedPath = false;

        // Clears any grounding, so a flying unit flies again.
        FlyingGrounded = 0;

        Stunned = 0;
        totalStunDelta = 0;
        totalStunReduction = 0;

        Dazed = 0;
        totalDazedDelta = 0;
        totalDazedReduction = 0;
        dazedWaitingForZero = false;

        // Placeholder health until init computes the wave-scaled value. LastTimeHealthChanged of 6
        // exceeds both the 2.5 s bar window and the 5 s stealth threshold.
        MaximumHealth = 1;
        CurrentHealth = 1;
        LastTimeHealthChanged = 6;
        HealthPercentage = 1;

        NewBuffs.clear();
        IntersectionEffects.clear();

        WaveNumber = 0;

        // Restores the base speed and switches back to Move, which resets that animation if the
        // action differs.
        Speed.Reset();
        setCurrentAction(UnitActions.Move);
    }

    @Override
    public void Notify(EventTypes eventtype, Object object) {
        switch (eventtype){
            case UpdatePath:
                shouldUpdatePath = true;
                break;
        }
    }

    /**
     * Once the remaining turn is within 10 degrees, updateRotation snaps straight to the desired
     * angle.
     */
    final float ROTATE_VALIDRANGE= 10.0f;
    /**
     * Target heading in degrees, normalized by checkRotation to [0, 360).
     */
    public float _desiredAngle = 0f;
    /**
     * _updateRotation means a turn toward _desiredAngle is in progress; _checkRotation asks
     * UpdateLocation to recompute _desiredAngle from the current destination.
     */
    boolean _updateRotation = false;
    boolean _checkRotation = true;

    /**
     * Degrees turned per updateRotation call, not scaled by frame time, and based on the base
     * Properties.Speed. For example, speed 40 turns 40/20*2 = 4 degrees normally and 40*0.025 = 1
     * degree while dazed.
     */
    private float getRotationRate() {
        if (isDazed())
            return Properties.Speed * 0.025f;
        else
            return (Properties.Speed/20.0f) * 2 ;
    }

    /**
     * atan2(-dx, dy) measures the heading from +y, so a destination straight above gives 0 and one
     * directly to the right gives -90, normalized to 270. This also starts a turn and clears the
     * recheck request.
     */
    public void checkRotation(Vector2 newDestination){
        _desiredAngle = (float) (Math.atan2(getBounds().Center.x - newDestination.x, newDestination.y - getBounds().Center.y) * (180 / Math.PI));
        if (_desiredAngle >= 360)
            _desiredAngle = _desiredAngle - 360;
        else if (_desiredAngle < 0)
            _desiredAngle = _desiredAngle + 360;

        _updateRotation = true;
        _checkRotation = false;
    }

    /**
     * Moves angle one rate step toward _desiredAngle, taking the direct way when the gap is under
     * 180 degrees and the other way round otherwise. It returns true only on the call that snaps
     * within ROTATE_VALIDRANGE. Example: angle 10, desired 90, rate 4 gives 14; angle 350, desired
     * 10 has a gap of 340, so the angle increases.
     */
    public boolean updateRotation(){
        if (angle < _desiredAngle){
            if (_desiredAngle - angle <= ROTATE_VALIDRANGE){
                SetRotation(_desiredAngle);
                _updateRotation = false;
                return true;
            }else if (Math.abs(angle - _desiredAngle) < 180)
                SetRotation(angle + getRotationRate());
            else
                SetRotation(angle - getRotationRate());
        }
        else {
            if (angle - _desiredAngle <= ROTATE_VALIDRANGE)
                {
                SetRotation(_desiredAngle);
                _updateRotation = false;
                return true;
            }
            else if (Math.abs(angle - _desiredAngle) < 180)
                SetRotation(angle - getRotationRate());
            else
                SetRotation(angle + getRotationRate());
        }

        return false;
    }

    /**
     * Health is held as whole numbers; fractional damage is rounded in AddToCurrentHealth.
     */
    public long MaximumHealth = 0;
    public long CurrentHealth = 0;
    /**
     * Draw queues the health bar while this is at most 2.5, and Update stealths CanStealth units
     * once it exceeds 5.
     */
    public float LastTimeHealthChanged = 6;//used to determine if we should display a bar or not
    /**
     * Fraction 0..1 used for the width of the green bar.
     */
    public float HealthPercentage = 1;

    /**
     * Changed only in AddToCurrentHealth, on the transition to zero or below.
     */
    private boolean isdead = false;

    //region Updating
    @Override
    public boolean Update(float deltatime) {
        // The superclass update runs first, even for a dying unit.
        super.Update(deltatime);

        // Switching to Death loads the death texture, which sets hasDeathTexture. While a real
        // death animation is still playing the unit keeps returning true. After that, the wave
        // manager is told of the kill and false is returned, the only false return in this method.
        if (CurrentHealth <= 0){
            setCurrentAction(UnitActions.Death);
            if (hasDeathTexture){
                if (!getCurrentTexture().AnimationIsFinished())
                    return true;
            }
            MyGdxGame.Screen.Assets.Waves.UnitKilled(this);
            return false;
        }

        // Advances even while stunned, so the bar and stealth timers keep running.
        LastTimeHealthChanged += deltatime; //regardless of health, we increase this time.
        // The stun and daze timers advance before buffs update, so this frame's movement sees the
        // counters left by the previous frame's buffs.
        checkStunDuration(deltatime);
        checkDazedDuration(deltatime);

        // Pending buffs are merged and updated before the queued intersection effects are added as
        // world objects.
        CheckBuffs(deltatime);
        ApplyIntersectionEffects();

        // A stunned unit shows its idle texture, neither moves nor changes stealth, and keeps any
        // turn in progress.
        if (isStunned())
            setCurrentAction(UnitActions.Idle);
        else {
            if (Properties.CanStealth)
                Stealthed = LastTimeHealthChanged > 5; //if unit hasn't been hit in 5 seconds, we need to stealth.

            // While ignoreMovement is set, the unit keeps its current action and position.
            if (!ignoreMovement) {
                setCurrentAction(UnitActions.Move);
                UpdateLocation(deltatime);
            }
        }

        return true;
    }
    //endregion

    /**
     * The last reached path cell and the queue of path cells still to visit.
     */
    private AbstractCell lastPosition = null;
    /**
     * The front of the queue is the next cell to reach. The distance comparators use the queue
     * size as the number of cells left to the end.
     */
    public Queue<AbstractCell> pathCells = new LinkedList<AbstractCell>();
    /**
     * Set when the last queued cell is popped; UpdateLocation then targets the end object's
     * center, and isValidForTargeting returns false.
     */
    public boolean finishedPath = false;
    /**
     * Set by Notify and cleared by updatePath only once a path is built, or when no neighbor path
     * exists after the path was finished.
     */
    public boolean shouldUpdatePath = false;
    public boolean ignoreMovement = false;

    /**
     * Recomputed on every movement step from the queue front or from the end object.
     */
    private Vector2 currentDestination = Vector2.Zero;
    /**
     * Stored by setCurrentDestination.
     */
    private boolean destinationIsPath = true;

    public void setCurrentDestination(Vector2 newDestination ) {setCurrentDestination(newDestination, true);}
    /**
     * Sets the point the unit steers toward; the single-argument overload marks it as a path
     * point.
     */
    public void setCurrentDestination(Vector2 newDestination, boolean isPath )
    {
        currentDestination = newDestination;
        destinationIsPath = isPath;
    }

    @Override
    public void UpdateLocation(float deltatime){
        // Once the end object's bounds contain the unit's center, the unit is handed to
        // ReachedEndObject and does not move this frame.
        if (MyGdxGame.Screen.Assets.Pathing.EndObject.getBounds().Overlapping(getBounds().Center)) {
            ReachedEndObject();
            return;
        }

        // A frame that rebuilds the path does not move the unit; the recheck flag makes it face
        // the new first cell on the next frame.
        if (shouldUpdatePath || pathCells.size() == 0){
            updatePath();
            _checkRotation = true;
            return;
        }

        // While dazed the unit stays in place and spins: each time a turn completes it picks a new
        // random heading. The deltatime > 0 guard skips turning on zero-time updates.
        if (isDazed()){
            //visual method facing in different directions instead of traveling away/towards a call.
            if (deltatime > 0 && updateRotation()){
                _desiredAngle = MathUtils.random(0,360);
            }
            return;
        }

        // After the last cell the unit heads for the end object's center.
        if (finishedPath)
            //finished path, upadte the current destination for the unit.
            setCurrentDestination(MyGdxGame.Screen.Assets.Pathing.EndObject.getBounds().Center);
        else
            setCurrentDestination(pathCells.peek().WorldLocationCenter);

        if (_checkRotation) {
            checkRotation(currentDestination);
        }

        if (_updateRotation) {
            updateRotation();
        }

        // Velocity is recomputed every frame from the modified speed, so slows and hastes apply
        // immediately.
        setAngleVelocity(currentDestination, Speed.getValue());
        //check if we are still within range of our goal, etc.
        if (getBounds().Center.dst(currentDestination) <= 16) {
                //get the next cell in the path.
                AbstractCell cell = pathCells.remove();
                lastPosition = cell;
                finishedPath = (pathCells.size() == 0);
                _checkRotation = true;
        }
        else {
            // Moves by velocity times frame time, then raises UnitChanged.
            SetPosition(position.x + getVelocity().x * deltatime, position.y + getVelocity().y * deltatime);
            MyGdxGame.Events.Game.RaiseEvent(EventTypes.UnitChanged,this);
        }
    }

    /**
     * Removes the unit through the wave manager instead of counting it as killed.
     */
    public void ReachedEndObject() {
        MyGdxGame.Screen.Assets.Waves.RemoveUnit(this);
    }

    @Override
    public void onSelection(){
        super.onSelection();
        if (MyGdxGame.getSettings().EnableSound && !Properties.Audio.isEmpty())
            MyGdxGame.Screen.Assets.SoundsUnits.play(Properties.Audio);
    }

    @Override
    public void PositionChanged() {
        super.PositionChanged();

        if (updateEffects){
            for(int i = 0; i< getEffects().size(); i++)
                getEffects().get(i).SetPosition(position);
        }
    }

    /**
     * Rebuilds the queue of path cells leading to the end object.
     */

    public void updatePath()
    {
        //we got a starting node? use it, otherwise use the current position
        Path path;
        // Flying units use the precomputed flying path for their spawn, and Attacker-type units
        // always do, even when not flying; everything else uses the ground path.
        if (shouldUseFlyingPaths())
            path = MyGdxGame.Screen.Assets.Pathing.spawnFlyingPaths.get(SpawnLocation);
        else
            path = MyGdxGame.Screen.Assets.Pathing.spawnGroundPaths.get(SpawnLocation);

        int startX, startY;
        List<AbstractCell> points;

        // First case: a fresh unit, with no cell reached yet, takes the precomputed spawn path's
        // steps as they are.
        if (lastPosition == null && path != null)
            points = path.steps;
        else if (pathCells.size() > 0){
            if (path != null){
               if (MyGdxGame.getSettings().DebugLogging)  MyGdxGame.Log(DebuggingTypes.Pathing,"Searching for new steps. 1");
                points = path.findPathSteps(pathCells.peek());
            } else {
                if (MyGdxGame.getSettings().DebugLogging) MyGdxGame.Log(DebuggingTypes.Pathing,"Failed to find a path with pathCells");
                pathCells.clear();
                return;
            }
        }
        else  if (path == null) {
            startX = lastPosition != null ? lastPosition.WorldLocation.CellX : position.CellX;
            startY = lastPosition != null ? lastPosition.WorldLocation.CellY : position.CellY;

            // Only the upper bound is clamped, to the last tile index on each axis.
            startX = (startX > MyGdxGame.Screen.Assets.Tile.TotalTilesX - 1 ? MyGdxGame.Screen.Assets.Tile.TotalTilesX - 1 : startX);
            startY = (startY > MyGdxGame.Screen.Assets.Tile.TotalTilesY - 1 ? MyGdxGame.Screen.Assets.Tile.TotalTilesY - 1 : startY);

            // Already on the end cell, so only the end object's cell is queued.
            if (startX == MyGdxGame.Screen.Assets.Pathing.EndLocation.CellX && startY == MyGdxGame.Screen.Assets.Pathing.EndLocation.CellY){
                pathCells.add(MyGdxGame.Screen.Assets.Pathing.EndObject.getPositionCell());
                shouldUpdatePath = false;
                return;
            }

           path = MyGdxGame.Screen.Assets.Pathing.findPath(shouldUseFlyingPaths(), startX, startY,
                   MyGdxGame.Screen.Assets.Pathing.EndLocation.CellX, MyGdxGame.Screen.Assets.Pathing.EndLocation.CellY,true,AStarPathFinder.AllowPathReusing);


             if (path == null) {
                 if (MyGdxGame.getSettings().DebugLogging)
                     MyGdxGame.Log(DebuggingTypes.Pathing, "Failed to find a path!");

                 //if unit is at a diagonal or other error, search neighbors for a suitable spot
                 if (!finishedPath) {
                     AbstractCell newStartPoint = null;
                     for (AbstractCell neighbor : getPositionCell().getNeighborCells()) {
                         if (neighbor.getIsPathingTile()) {
                             newStartPoint = neighbor;
                             break;
                         }
                     }

                     // Returns with shouldUpdatePath still set, so the search is retried on the
                     // next movement step.
                     if (newStartPoint == null) {
                         if (MyGdxGame.getSettings().DebugLogging) 
                             MyGdxGame.Log(DebuggingTypes.Pathing, "Failed to find a path: No Pathable Neighbors!");
                         return;
                     }

                     path = MyGdxGame.Screen.Assets.Pathing.findPath(shouldUseFlyingPaths(), newStartPoint.x, newStartPoint.y,
                             MyGdxGame.Screen.Assets.Pathing.EndLocation.CellX, MyGdxGame.Screen.Assets.Pathing.EndLocation.CellY,true,AStarPathFinder.AllowPathReusing);

                     // Also leaves the flag set, so this is retried each frame.
                     if (path == null) {
                         if (MyGdxGame.getSettings().DebugLogging) 
                             MyGdxGame.Log(DebuggingTypes.Pathing, "Failed to find a path: Neighbor Path Failed!");
                         return;
                     } else
                         if (MyGdxGame.getSettings().DebugLogging)
                         MyGdxGame.Log(DebuggingTypes.Pathing,"Found a new path: Using Neighbor Path!");
                 }

                 // Reached only when the path was finished and the search failed; clearing the
                 // flag stops the retries.
                 if (path == null) {
                     shouldUpdatePath = false;
                     return;
                 }
             }
            points = path.steps;
        }
        else {
            if (MyGdxGame.getSettings().DebugLogging)
                MyGdxGame.Log(DebuggingTypes.Pathing,"Searching for new steps. 2");
            points = path.findPathSteps(position);
        }

        // With no steps the queue and the flag are left unchanged.
        if (points == null)
            return;

        pathCells.clear();

        // A single step is kept as it is. Otherwise the first step is dropped as the current
        // location; for example, 4 steps queue the last 3.
        if (points.size() == 1)
            pathCells.add(points.get(0));
        else {
            int len = points.size();
            for (int i = 1; i < len; i++) //the start is likely already our current location, so don't add it again.
            {
                AbstractCell cell = points.get(i);
                pathCells.add(cell);
            }
        }
        shouldUpdatePath = false;
    }


    @Override
    public void Draw(Batch b, float delta) {
        // With positive speed, the animation time is scaled by the speed modifier when one is
        // active, and a negative result is clamped to 0, so a slowed unit animates more slowly.
        // With speed at or below zero, the texture is drawn with the unit's angle and color at the
        // normal rate.
        if (Speed.getValue() > 0){
            if (Speed.modified){
                float modDelta = delta * Speed.getValueMod();
                if (modDelta < 0)
                    modDelta = 0;

                delta = modDelta;
            }

            // A stealthed unit is drawn at 40% alpha in its own color.
            if (Stealthed){
                getCurrentTexture().Draw(b,delta,angle,getColor().r,getColor().g,getColor().b,0.4f);
            }
            else
            {
                getCurrentTexture().Draw(b,delta);
            }
        }
        else
            getCurrentTexture().Draw(b,delta,angle,getColor());

        // The bar is queued for a separate pass only within 2.5 seconds of a health change.
        if (LastTimeHealthChanged <= 2.5f)
            MyGdxGame.Screen.Assets.getRendering().RenderGameObjectBars.add(this);
    }

    @Override
    public void DrawBar(Batch b) {
        //In order to prevent a chopping effect from happening due to interpolation,
//        since it is a decimal place value, we create only whole numbers for our draw call
        //it also prevents the chopping effect when doing multiple call to a texture
        int bWidth = MathUtils.clamp((int)Width,32,64);
        float x = getBounds().Center.x - (bWidth/2);
        float y = getBounds().Center.y + ((int)Height/2);

        b.draw(getTextureContainer().getAtlasRegion("redbar"),x,y,0,0,bWidth,2.5f,1,1,0);

        // The green bar covers the health fraction of the red one; for example, a width of 48 at
        // 0.5 draws 24 px.
        if (HealthPercentage > 0) {
            b.draw(getTextureContainer().getAtlasRegion("greenbar"), x, y, 0, 0, (int) (bWidth * HealthPercentage), 2.5f, 1, 1, 0);
        }
    }

    @Override
    public boolean getShouldDraw() {
        return super.getShouldDraw();
    }

    /**
     * cos and sin of the angle to the target already form a unit vector, so nor leaves it as it
     * is; the result is then scaled to speed. When the target equals the center, atan2(0, 0) is 0
     * and the unit moves along +x.
     */
    public void setAngleVelocity(Vector2 end, float speed) {
        double angle = (float) Math.atan2(end.y - getBounds().Center.y, end.x - getBounds().Center.x);

        float x = (float)Math.cos(angle);
        float y = (float)Math.sin(angle);

        getVelocity().set(x,y);
        if (getVelocity().len() > 0)
            getVelocity().nor();

        getVelocity().x *= speed;
        getVelocity().y *= speed;
    }

    @Override
    public void OnRemoval() {
        MyGdxGame.Events.Units.remove(this);
        super.OnRemoval();

        if (!BuffList.isEmpty()){
            for(UnitBuff buff : BuffList)
                buff.Expired(this);
            BuffList.clear();
        }

        if (!IntersectionEffects.isEmpty())
            IntersectionEffects.clear();

        if (updateEffects) {
            for (int i = 0; i < getEffects().size(); i++)
                getEffects().get(i).setShouldRequestRemoval(true);

            // Uses _effects directly; updateEffects being true means getEffects has already built
            // it.
            _effects.clear();
        }

        if (Properties.particleProperties != null)
            MyGdxGame.Screen.Assets.getObjects().Particles.Remove(getID(),Properties.particleProperties);

        if (IsSelected)
            MyGdxGame.Screen.UiManager.setObject(this) ;

        EffectProperties deathEffect = Properties.getDeathEffect();
        if (deathEffect!=null){
            VectorCell cell = getBounds().Center;
            MyGdxGame.Screen.Assets.getObjects().Effects.obtain(deathEffect,cell,this);
        }
    }

    @Override
    public void OnAdd() {
        MyGdxGame.Events.Units.add(this);

        if (Properties.particleProperties != null)
            MyGdxGame.Screen.Assets.getObjects().Particles.Add(getID(),this,Properties.particleProperties);

        super.OnAdd();
    }

    @Override
    public boolean getAllowSelection() {
        if (MyGdxGame.Screen.UiManager.TableConfirm.isVisible() && MyGdxGame.Screen.UiManager.TableConfirm.Type == UiWorldController.ConfirmationType.SelectTower)
            return false;

        return super.getAllowSelection();
    }

    /**
     * _effects is obtained lazily by getEffects and dropped by reset; updateEffects marks that it
     * holds effects to move and release.
     */
    private boolean updateEffects = false;
    private List<Effect> _effects;
    /**
     * BuffList holds the active buffs. NewBuffs is a staging list that CheckBuffs merges on the
     * next Update. IntersectionEffects holds effects to be added to the world on the next Update.
     */
    public List<UnitBuff> BuffList = new ArrayList<UnitBuff>();
    public List<UnitBuff> NewBuffs = new ArrayList<UnitBuff>();
    public ArrayList<Effect> IntersectionEffects = new ArrayList<Effect>();

    /**
     * Stays null when the properties list no effects. Otherwise each named effect is obtained once
     * at the unit's center and reused until reset clears the list.
     */
    private List<Effect> getEffects(){
        if (_effects == null && !Properties.Effects.isEmpty()){
            _effects = new ArrayList<Effect>();
            for(int i = 0; i< Properties.Effects.size(); i++) {
                updateEffects = true;
                EffectProperties properties = MyGdxGame.Screen.Assets.Properties.Effects.get(Properties.Effects.get(i));
                Effect effect = MyGdxGame.Screen.Assets.getObjects().Effects.obtain(properties,getBounds().Center,this);
                _effects.add(effect);
            }
        }
        return _effects;
    }

    private List<UnitBuffProperties> _buffs;
    /**
     * Resolves the buff names to properties once; reset does not clear this cache, so a reused
     * unit keeps it. Returns null when no buffs are configured.
     */
    private List<UnitBuffProperties> getBuffs(){
        if (_buffs == null && !Properties.Buffs.isEmpty()){
            _buffs = new ArrayList<UnitBuffProperties>();
            for(int i = 0; i< Properties.Buffs.size(); i++)
                _buffs.add(MyGdxGame.Screen.Assets.Properties.UnitBuffs.get(Properties.Buffs.get(i)));
        }
        return _buffs;
    }
    
    @Override
    public boolean isValidForTargeting(){
        return IsValid && !IsDead() && !finishedPath;
    }

    public long getCurrentHealth() {return CurrentHealth;}
    public boolean IsDead(){return isdead;}

    /**
     * Values above the maximum are capped, and if health is already full the call does nothing, so
     * a heal at full health does not show the bar. For a value of zero or less the percentage
     * keeps its previous value. Example: maximum 200, set to 150, gives 0.75.
     */
    public void setCurrentHealth( long health) {
        if (health > MaximumHealth ){
            if (MaximumHealth == CurrentHealth)
                return;
            CurrentHealth = MaximumHealth;
        }
        else
            CurrentHealth = health;

        if (health > 0)
             HealthPercentage = MathUtils.clamp(((float)CurrentHealth/(float)MaximumHealth),0,1);

        LastTimeHealthChanged = 0; // we changed the health, either up or down.

        if (IsSelected)
            MyGdxGame.Events.Game.RaiseEvent(EventTypes.UnitChanged,this);
    }
    /**
     * Rounds the amount before adding it. Returns true only on the alive-to-dead transition, so
     * further hits on a dead unit return false. Example: health 5 and amount -5.4 round to -5,
     * leaving 0, which returns true.
     */
    public boolean AddToCurrentHealth(float amount){
        setCurrentHealth(CurrentHealth + Math.round(amount));
        boolean tempDead = IsDead();
        isdead = (CurrentHealth<=0); //if 0 or less, it's dead.
        return (!tempDead && isdead);
    }
    /**
     * Values under 1000 are shown in full; larger ones go through Helper.coolFormat.
     */
    public String getHealthString(){
        final int maxNum = 1000;
        final long curr = CurrentHealth;

        if (curr < maxNum)
            return String.format("%s",curr);
        else{
            return Helper.coolFormat(curr,0);
        }
    }

    @Override
    public boolean ApplyDamage(DamageType type, float amount) {
        return AddToCurrentHealth(-(amount*ARMOR.getModifierValue(type)));
    }

    @Override
    public boolean ApplyDamage(DamageRange range, final float damage, DamageEffectType effectType) {
        float dam = damage;
        if (getIsFlying())
            dam *= range.AirFactor;
        else
            dam *= range.GroundFactor;

        if (getIsSpecial())
            dam *= range.SpecialFactor;

        if (Properties.CanStealth)
            dam *= range.StealthFactor;

        boolean killed = ApplyDamage(range.Type,dam);
        if (killed)
            onKilled(range.Type,effectType);

        return killed;
    }

    /**
     * Only area kills leave a ground sprite: ash for fire or electric damage, ice for frost, toxic
     * for poison, and blood otherwise.
     */
    public void onKilled(DamageType damageType,DamageEffectType effectType){
        if (effectType == DamageEffectType.AOE) {
            BloodSprite.BloodTypes bloodType = BloodSprite.BloodTypes.Blood;
            if (damageType == DamageType.Fire || damageType == DamageType.Electric)
                bloodType = BloodSprite.BloodTypes.Ash;
            else if (damageType == DamageType.Frost)
                bloodType = BloodSprite.BloodTypes.Ice;
            else if (damageType == DamageType.Poison)
                bloodType = BloodSprite.BloodTypes.Toxic;

            //create blood sprite/ash sprite
            MyGdxGame.Screen.Assets.getRendering().BloodSprites.add(new BloodSprite(getBounds().Center, bloodType));
        }
    }

    /**
     * The dodge roll runs on every call, so asking twice for the same effect can give different
     * answers.
     */
    public boolean canIntersect(Effect effect){
        //flying units can't be hit by ground-only effects, and units may dodge.
        if (getIsFlying() && effect.Properties.GroundOnly)
            return false;
        if (Properties.DodgeChance > 0 && MathUtils.random(0f,1f) <= Properties.DodgeChance)
            return false;

        return true;
    }

    /**
     * Unit buffs
     */

    public boolean checkBuff(UnitBuffProperties properties) {
        if (!UnitBuffProperties.checkBuffChance(properties))
            return false;

        // A non-armor buff tied to a damage type is rejected when the unit's armor modifier for
        // that type is 0.
        if (properties.Armor != DamageType.None && properties.BuffType != UnitBuffTypes.Armor)
            if (ARMOR.getModifierValue(properties.Armor) == 0)
                return false;

        // A new daze is refused while the previous daze is winding down.
        if (properties.SpecialType == SpecialTypes.Dazed) {
            if (dazedWaitingForZero)
                return false;
        }

        // Existing buffs with equal properties decide the outcome: a lower level is rejected; a
        // higher level expires the old buff and returns true; an equal level extends the old buff
        // and returns false. Only the first match, counting from the end, is examined.
        if (!properties.Stackable){
            //search current BuffList for an already Existing Active Buff
            if (!BuffList.isEmpty()){
                for(int i = BuffList.size() - 1; i >= 0; i--) {
                    UnitBuff buff = BuffList.get(i);

                    if (properties.equals(buff.Properties)){
                        if (properties.Level < buff.Properties.Level) {
                            //this buff has less priority than our current non-stackable buff
                            return false;
                        }
                        else if (properties.Level > buff.Properties.Level){
                            BuffList.remove(i).Expired(this);
                            return true;
                        }
                        else {
                            //the buff is the same, just keep the old one.
                            buff.Reset(); //make this buff live longer
                            return false;
                        }
                    }
                }
            }
        }

        return true;
    }
    /**
     * Applies the buff before storing it, so its effect is active from the moment it is listed.
     */
    public void AddBuff(UnitBuff buff){
        buff.Applied(this);
        BuffList.add( buff);
    }

    /**
     * Merges buffs in three passes. Stackable staged buffs are added directly. Non-stackable
     * staged buffs that match an active buff are resolved against it. Whatever remains staged is
     * then added as new.
     */
    public void CheckBuffs(float delta){
        if (!NewBuffs.isEmpty()) {
            // Backward iteration keeps the indexes of unvisited entries valid as items are
            // removed.
            for (int i = NewBuffs.size() - 1; i >= 0; i--) {
                UnitBuff buff = NewBuffs.get(i);
                if (buff.Properties.Stackable) { //if not stackable, we need to do add it to the list some other way, otherwise a slot will be taking up on list since its already applied. (stacking)
                    buff.Applied(this);
                    BuffList.add(buff);
                    NewBuffs.remove(i);
                }
            }
        }

        int finalIndex = 0;

        if (!BuffList.isEmpty()){
            for(int i = BuffList.size() - 1; i >= 0 ; i--)
            {
                UnitBuff buff = BuffList.get(i);

                // indexOf relies on UnitBuff equality. The loop repeats until no staged buff
                // matches, resolving each one by level: a higher level takes the slot, a lower
                // level is discarded, and an equal level resets the old buff.
                if (!NewBuffs.isEmpty()){
                    //due to menial syncing issue, the update on the buff, might wrongly remove a newly added buff.
                    //upgrade any unit if needed.
                    //so instead, compare old buffs against new ones first.
                    finalIndex = NewBuffs.indexOf(buff);
                    while (finalIndex >= 0){
                        UnitBuff newBuff = NewBuffs.get(finalIndex);

                        // A higher-level new buff replaces the old one in its slot and is
                        // removed from NewBuffs here.
                        if (newBuff.Properties.Level > buff.Properties.Level){
                            newBuff.Applied(this);
                            BuffList.set(i,newBuff);
                            NewBuffs.remove(finalIndex);
                        }
                        else if (newBuff.Properties.Level < buff.Properties.Level)
                            NewBuffs.remove(finalIndex); //I prefer to keep and update the older buffs if they are equal or better.
                        else { //equals: keep the old, and reset it, so it lives longer.
                            NewBuffs.remove(finalIndex);
                            buff.Reset();
                        }

                        finalIndex = NewBuffs.indexOf(buff);
                    }
                }

                // Each active buff is updated, and expired ones call Expired before being removed.
                buff.Update(delta,this);
                if (buff.IsExpired())
                {
                        buff.Expired(this);
                        BuffList.remove(i);
                }
            }
        }

        //if any new ones are still around, they are actually new, so add them, and remove them.
        if (!NewBuffs.isEmpty()){
            for(int i = NewBuffs.size() - 1; i >= 0; i--) {
                UnitBuff buff = NewBuffs.get(i);
                buff.Applied(this);
                BuffList.add(buff);
            }

            NewBuffs.clear();
        }
    }

    /**
     * Each configured starting buff goes through checkBuff, then is taken from the buff pool by
     * name and applied.
     */
    private void initStartingBuffs(){
        if (getBuffs() == null )
            return;

        for(int i = 0; i< getBuffs().size(); i++)
        {
            UnitBuffProperties properties = getBuffs().get(i);
            if (checkBuff(properties)){
                UnitBuff buff = MyGdxGame.Screen.Assets.getObjects().UnitBuffPool.Obtain(properties.Name);
                AddBuff(buff);
            }
        }
    }

    /**
     * Queued effects are added to the world objects in order, and then the queue is cleared so
     * each is added once.
     */
    public void ApplyIntersectionEffects(){
        if (IntersectionEffects == null || IntersectionEffects.isEmpty())
            return;

        int total = IntersectionEffects.size();
        for(int i = 0; i < total; i++)
        {
            Effect effect = IntersectionEffects.get(i);
            MyGdxGame.Screen.Assets.getObjects().AddNewObject(effect,false);
        }

        IntersectionEffects.clear();
    }

    /**
     * World Special Effects
     */

    public boolean isStunned(){return Stunned > 0;} //mobs that are stunned are unable to move
    /**
     * Counts active stuns; any value above zero stops movement.
     */
    public int Stunned = 0;

    private float totalStunDelta = 0;
    private float totalStunReduction = 0;
    /**
     * While stunned, the reduction grows at 10% per second of stun, capped at 0.99, and once the
     * stun ends it falls back at the same rate. Example: 3 s stunned gives 0.3; 1 s after the stun
     * ends it is 0.2.
     */
    public void checkStunDuration(float delta){
        //change the stunned effect particles
        boolean stunned = isStunned();

       if (stunned){
           totalStunDelta += delta;
           totalStunReduction = MathUtils.clamp(totalStunDelta * 0.1f,0.0f,0.99f);
       }
       else {
           if (totalStunDelta > 0){
               totalStunDelta -= delta;
               if (totalStunDelta < 0)
                   totalStunDelta = 0;

              totalStunReduction = MathUtils.clamp(totalStunDelta * 0.1f, 0.0f, 0.99f);
           }
       }
    }
    public float getStunReduction() {return totalStunReduction;}
    
    /**
    * will continue to spin with a random direction.
     **/
    public int Dazed = 0; //this will allow us to stack multiple dazed and only return on dazed when all of them are done!
    /**
     * Returns false during the wind-down even while the counter is still positive.
     */
    public boolean isDazed() { return !dazedWaitingForZero && (Dazed > 0);};

    /**
     * Callers add positive or negative amounts. Falling from a positive value to exactly zero
     * makes the unit re-aim at its path.
     */
    public void setDazed(int value){
        int oldvalue = Dazed;
        Dazed += value;

        if (oldvalue > 0 && Dazed == 0) //we reacted from a value to 0!
            _checkRotation = true;
    }
    private float totalDazedDelta = 0;
    private float totalDazedReduction = 0;
    private boolean dazedWaitingForZero = false; //we want to dampen the rotation until it lands between -.9x to .9x

    /**
     * While dazed, the time builds up at 0.1 reduction per second. On reaching 0.9 (after 9 s) the
     * wind-down starts: the time is halved to 4.5, the reduction is set to 1, and isDazed becomes
     * false. The time then drains, and once it would go below zero the unit can be dazed again.
     */
    public void checkDazedDuration(float delta){
        boolean dazed = isDazed();

        if (dazed) {
            totalDazedDelta += delta;
            totalDazedReduction = MathUtils.clamp(totalDazedDelta * 0.1f, 0.0f, 0.99f);
            
            //if we got to pretty much the speed.
            if (totalDazedReduction >= 0.9f){
                dazedWaitingForZero = true;
                totalDazedDelta *= 0.5f; //dampen it.
                totalDazedReduction = 1;
            }
        }else {
            if (totalDazedDelta > 0) {
                totalDazedDelta -= delta;
                if (totalDazedDelta < 0) {
                    totalDazedDelta = 0;
                    dazedWaitingForZero = false;
                }

                totalDazedReduction = MathUtils.clamp(totalDazedDelta * 0.1f, 0.0f, 0.99f);
            }
        }
    }

    public float getDazedReduction() {return totalDazedReduction;}

    /**
     * A value above zero makes a flying unit count as grounded for damage, intersection and path
     * choice.
     */
    public int FlyingGrounded = 0;
    /**
     * A null IsFlying counts as not flying.
     */
    public Boolean getIsFlying(){ return Properties.IsFlying != null && Properties.IsFlying && FlyingGrounded <= 0;}
    public Boolean getIsSpecial(){return Properties.IsSpecial;}

    /**
     * Should this unit only use the flying paths?
     */
    public Boolean shouldUseFlyingPaths(){return (Properties.IsFlying != null && Properties.IsFlying && FlyingGrounded <= 0) || Properties.UnitType == UnitTypes.Attacker;}

    /**
     * Unit can be considered Flying, but still use ground paths.
     */
    public boolean getIsTrueFlying(){return  Properties.IsFlying != null && Properties.IsFlying;}

    /**
     * Instance copy of the property armor, restored on every init, so buffs can change it per
     * unit.
     */
    public Armor ARMOR; //real set armor
    public int WaveNumber = 0;

    /**
     * The wave bonus uses integer division: wave 5 adds 2.
     */
    public long getXpValue() {return (long) Properties.InitialValue + (WaveNumber / 2);}
    public int getKillValue() {return Properties.InitialValue + (WaveNumber / 2);}

    /**
     * Starts at 1 and adds 100 per positive armor point, 1 per 10 maximum health (long division),
     * and half of the speed above 25. Example: Fire 0.25, health 300 and speed 35 give 1 + 25 + 30
     * + 5 = 61. Negative armor adds nothing, and speed below 25 lowers the score.
     */
    public int getDifficultyValue(){
        float val = 1; //each resistance is 1

        //0.0 - 1.0 per point
        if (ARMOR.Poison > 0)
            val += (ARMOR.Poison * 100);
        if (ARMOR.Normal > 0)
            val += (ARMOR.Normal * 100);
        if (ARMOR.Fire > 0)
            val += (ARMOR.Fire * 100);
        if (ARMOR.Frost > 0)
            val += (ARMOR.Frost * 100);
        if (ARMOR.Electric > 0)
            val += (ARMOR.Electric * 100);

        //1 for every 10 health
        val = (float) ((double) val + (MaximumHealth/10));

        //speed
        val += (Speed.getValue() - 25)/2f;
        return Math.round(val);
    }

    @Override
    public String getDebugString() {
        // Adds the current action and the texture's name, scale and color to the base debug text.
        return super.getDebugString() + "Current Action: " + currentAction.toString() + "\n" +
                    "Texture: " +  Properties.TextureInfo.Name + " Scale: " + Properties.TextureInfo.getScale() + " Color: " + Properties.TextureInfo.color.toString() + "\n";

    }

    /**
     * Creates the subclass that matches the unit type; other types get a plain Unit.
     */
    public static Unit getUnitObject(UnitProperties properties){
        switch (properties.UnitType){
            case Summoner:
                return new UnitSummoner(properties);
            case Attacker:
                return new UnitAttacker(properties);
            case Caster:
                return new UnitCaster(properties);
            case Dragon:
                return new UnitDragon(properties);
            case Debuffer:
                return new UnitDebuffer(properties);
            default:
                return new Unit(properties);
        }
    }

    @Override
    public boolean getCanSelectMultipleObjects() {
        return false;
    }


    /**
     * Sorts units with fewer remaining path cells first, so units nearest the end lead.
     */
    public static Comparator<Unit> UnitDistanceToEnd = new Comparator<Unit>() {
        @Override
        public int compare(Unit u1, Unit u2) {
            return ((Integer)u1.pathCells.size()).compareTo(u2.pathCells.size());
        }
    };

    public static Comparator<Unit> UnitDistance = new Comparator<Unit>() {
        @Override
        public int compare(Unit u1, Unit u2) {
            // Same order by subtraction; queue sizes are small enough that the difference cannot
            // overflow.
            return u1.pathCells.size() - u2.pathCells.size();
        }
    };

    public static Comparator<Unit> UnitFlying = new Comparator<Unit>() {
        @Override
        public int compare(Unit u1, Unit u2) {
            // Boolean ordering puts ground units before flying ones.
            return u1.getIsFlying().compareTo(u2.getIsFlying());
        }
    };

}
