/*
 * Holds a tower's configuration, such as cost, range, fire interval, target count, buffs, effect
 * and textures, together with the runtime state of one placed tower: durability, construction
 * progress, active buffs and the current target list. Templates come from XML through
 * readTowerProperties, which starts from the no-argument defaults. The copy constructor turns a
 * template into an instance bound to a TowerObject parent, giving it its own ModFloats and lists.
 * Each frame, callers feed candidate units to isValidTarget to fill currentEnemies. Update then
 * advances the shot timer, expires buffs, checks construction, fires at the collected targets and
 * clears the list. Buff changes go through CheckTowerBuff, AddBuff and RemoveBuff, which keep
 * three buff lists in step and raise TowerChanged.
 */
package com.ixrino.deadtd.Core.Game.Objects.Towers;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.XmlReader;
import com.badlogic.gdx.utils.XmlWriter;
import com.ixrino.deadtd.Assets.AssetTextureRegion;
import com.ixrino.deadtd.Assets.AssetType;
import com.ixrino.deadtd.Core.Events.EventTypes;
import com.ixrino.deadtd.Core.Game.Objects.AbstractProperties;
import com.ixrino.deadtd.Core.Game.Objects.Effects.EffectProperties;
import com.ixrino.deadtd.Core.Game.Objects.Towers.TowerBuffs.TowerBuff;
import com.ixrino.deadtd.Core.Game.Objects.Towers.TowerBuffs.TowerBuffProperties;
import com.ixrino.deadtd.Core.Game.Objects.Units.Unit;
import com.ixrino.deadtd.Core.Game.Objects.Units.UnitBuffs.UnitBuffProperties;
import com.ixrino.deadtd.Core.Game.Rendering.TextureProperties;
import com.ixrino.deadtd.Core.Helpers.DamageType;
import com.ixrino.deadtd.Core.Helpers.DebuggingTypes;
import com.ixrino.deadtd.Core.Helpers.Helper;
import com.ixrino.deadtd.Core.Helpers.ModFloat;
import com.ixrino.deadtd.Core.UserInterface.Editor.Properties.PropertyTypes;
import com.ixrino.deadtd.Core.UserInterface.InvalidProperty;
import com.ixrino.deadtd.ExternalData;
import com.ixrino.deadtd.MyGdxGame;

import java.io.IOException;
import java.io.Serializable;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Java serialization writes only the non-transient fields, so runtime state such as durability,
 * construction progress, the current targets and the resolved buff caches is not written;
 * towerbuffUUIDs and currentExpirableBuffs are not transient and are written.
 */
public class TowerProperties extends AbstractProperties implements Serializable
{
    public static final long serialVersionUID = 1L;
    /**
     * Boxed, so it can be null; getFinishedBuilding turns null into false and stores that back.
     */
    public transient Boolean finishedBuilding = false;

    /**
     * Set to true by applyValueToDurability when durability is clamped to exactly zero.
     */
    public transient boolean destroyed = false;
    /**MAX is 1*/
    public transient Float Durability = 1f;
    /**
     * Seconds accumulated since the last shot; Update adds elapsed time and compares it against
     * RateOfFire, so RateOfFire is the interval between shots rather than shots per second.
     */
    protected transient float deltaTime = 0.0f;

    /**
     * Every buff currently applied to this tower; AddBuff, RemoveBuff and RemoveAllBuffs keep it
     * matched with towerbuffUUIDs and, for expiring buffs, currentExpirableBuffs.
     */
    public transient List<TowerBuff> currentTowerBuffs = new ArrayList<TowerBuff>();
    /**
     * IDs of applied buffs; RemoveBuff treats a successful removal from this list as proof the
     * buff is still applied, so removing the same buff twice does nothing the second time.
     */
    private List<Long> towerbuffUUIDs = new ArrayList<Long>();
    /**
     * Subset of applied buffs whose expires() is true; updateExpirableBuffs ticks only these.
     */
    public ArrayList<TowerBuff> currentExpirableBuffs = new ArrayList<TowerBuff>();
    /**
     * Build progress; checkFinishedBuilding marks the tower finished once this reaches 1 or more.
     */
    public transient float ConstructionValue = 0f;

    /**
     * Trap and Obstacle towers get a lower base hit count in getMaximumHitCount, and Obstacle has
     * its own selling rule in getSellingCost.
     */
    public TowerTypes TowerType;
    public Boolean PathBlocking;
    /**
     * Cache filled by getEffect from the Effect name.
     */
    public transient  EffectProperties _effect;

    /**
     * Type names of towers this one can upgrade into; each must be a key of the tower properties
     * map to pass validation.
     */
    public List<String> Upgrades;

    /**
     * Base price; getCost rounds its value and applies the efficiency discount.
     */
    public ModFloat Cost;
    /**
     * Lazy cache derived from BuildTime in getDroneConstructionValue.
     */
    private Float droneConstructionValue;
    /**
     * Lazy cache derived from the maximum hit count in getDroneRepairValue.
     */
    private Float droneRepairValue;
    /**
     * Lazy cache derived from the maximum hit count in getAttackDurabilityValue; ApplyHit
     * subtracts it from durability.
     */
    private Float attackDurabilityValue;
    /**
     * Divisor in getDroneConstructionValue, so it must be non-zero.
     */
    public Float BuildTime;
    /**
     * Compared directly with the distance between the tower's and the unit's bounds centres in
     * isValidTarget.
     */
    public ModFloat Range;
    /**
     * Interval between shots: Update fires only once deltaTime exceeds it, and getDPS divides by
     * it.
     */
    public ModFloat RateOfFire;
    /**
     * When true, Update turns the parent toward the first target before firing.
     */
    public Boolean Rotate;

    /**
     * How many units isValidTarget keeps per frame; compared as a float against the list size.
     */
    public ModFloat TotalTargets;
    private Integer maximumHitCount;
    /**
     * When set, the copy constructor puts it into TotalTargets.maximumValue; written to XML only
     * when non-null.
     */
    public Integer MaximumTargets;
    /**
     * Previous tier this tower was upgraded from; getMaximumHitCount and getSellingCost walk this
     * chain recursively.
     */
    public transient TowerProperties UpgradedFrom;
    /**
     * Chooses which replacement rule isValidTarget applies once the target list is full; defaults
     * to Far.
     */
    public TargetingTypes TargetingType;
    /**
     * Base stealth detection; getStealthViewable also returns true whenever StealthViewCount is
     * positive.
     */
    public Boolean StealthViewable;

    /**
     * Names resolved to TowerBuffProperties by getTowerBuffProperties and checked by isValid and
     * isValidReferences.
     */
    public ArrayList<String> TowerBuffs;
    /**
     * Names resolved to UnitBuffProperties by getUnitBuffs and checked by isValid and
     * isValidReferences.
     */
    public ArrayList<String> UnitBuffs;
    /**
     * Its getValueMod result is passed into the effect's DPS calculation in getDPS.
     */
    public ModFloat DamageModifier;
    public ModFloat BuffLifeSpan;
    /**
     * Any positive count lets the tower target stealthed units regardless of StealthViewable.
     */
    public int StealthViewCount;
    /**
     * Sound key played once per volley; an empty string means no shot sound and the attribute is
     * left out of the XML.
     */
    public String AudioShot;
    /**
     * Key into the effect properties map; readTowerProperties accepts it under four attribute
     * spellings, and WriteXML writes it as Projectile.
     */
    public String Effect;
    public List<UnitBuffProperties> ProjectileBuffs;
    /**
     * Creates the list on first use so callers never receive null.
     */
    public List<UnitBuffProperties> getProjectileBuffs()
    {
        if(ProjectileBuffs == null)
            ProjectileBuffs = new ArrayList<UnitBuffProperties>();
        return ProjectileBuffs;
    }
    /**
     * Its Name must be a key of the tower texture assets for isValidReferences to pass; written as
     * BaseTexture.
     */
    public TextureProperties TextureBaseInfo;
    /**
     * Same rule as the base texture; written as TurretTexture.
     */
    public TextureProperties TextureTurretInfo;
    /**
     * Looks up the effect once and caches it in _effect. Returns null when Effect is null; if the
     * lookup itself yields null, the cache stays empty and the lookup is repeated on the next
     * call.
     */
    public EffectProperties getEffect()
    {
        if(_effect == null && Effect != null)
            _effect =  MyGdxGame.Screen.Assets.Properties.Effects.get(Effect);
        return _effect;
    }
    public TargetingTypes getTargetingType()
    {
        return TargetingType;
    }
    /**
     * Unlike writing the field directly, this raises TowerChanged so listeners see the new
     * targeting mode.
     */
    public void setTargetingType(TargetingTypes type)
    {
        TargetingType = type;
        MyGdxGame.Events.Game.RaiseEvent(EventTypes.TowerChanged, this);
    }

    /**
     * Owning tower object, set only by the copy constructor; templates built by the no-argument
     * constructor have no parent, so durability changes, range checks, rotation and firing need a
     * copied instance.
     */
    public transient TowerObject Parent;

    /**
     * Resolves the buff names on the first call and returns that same list afterwards, so names
     * added to TowerBuffs after the first call do not appear in it.
     */
    public List<TowerBuffProperties> getTowerBuffProperties()
    {
        if(_towerbuffs == null)
        {
            _towerbuffs = new ArrayList<TowerBuffProperties>();
            for(String item : TowerBuffs)
                _towerbuffs.add(MyGdxGame.Screen.Assets.Properties.TowerBuffs.get(item));
        }
        return _towerbuffs;
    }
    /**
     * Same lazy resolution as getTowerBuffProperties, for unit buff names.
     */
    public List<UnitBuffProperties> getUnitBuffs()
    {
        if(_unitbuffs == null)
        {
            _unitbuffs = new ArrayList<UnitBuffProperties>();
            for(String item : UnitBuffs)
                _unitbuffs.add(MyGdxGame.Screen.Assets.Properties.UnitBuffs.get(item));
        }
        return _unitbuffs;
    }
    private transient List<TowerBuffProperties> _towerbuffs;
    private transient List<UnitBuffProperties> _unitbuffs;
    @Override
    public PropertyTypes PropertyType() { return PropertyTypes.Tower; }
    /**
     * Targets gathered for the current frame by isValidTarget; Update fires at them and then
     * clears the list.
     */
    protected transient List<Unit> currentEnemies = new ArrayList<Unit>();

    /**
     * Defaults used before readTowerProperties overwrites individual attributes; Effect,
     * MaximumTargets, the textures and Parent are left null.
     */
    public TowerProperties()
    {
        finishedBuilding = false;
        destroyed = false;
        Durability = 1.0f;
        ConstructionValue = 0.0f;
        TowerBuffs = new ArrayList<String>();
        UnitBuffs = new ArrayList<String>();
        TowerType = TowerTypes.Combat;
        PathBlocking = true;
        AntiAirTower = false;
        Upgrades = new ArrayList<String>();
        Cost = new ModFloat(0);
        BuildTime = 1.0f;
        Range = new ModFloat(0.0f);
        RateOfFire = new ModFloat(1.0f);
        Rotate = true;
        Type = "GunTower";
        TotalTargets = new ModFloat(1);
        TargetingType = TargetingTypes.Far;
        StealthViewable = false;
        TowerBuffs = new ArrayList<String>();
        UnitBuffs = new ArrayList<String>();
        DamageModifier = new ModFloat(1);
        BuffLifeSpan = new ModFloat(1);
        currentTowerBuffs = new ArrayList<TowerBuff>();
        towerbuffUUIDs = new ArrayList<Long>();
        currentExpirableBuffs = new ArrayList<TowerBuff>();
        ConstructionValue = 0.0f;
        AudioShot = "";
        deltaTime = 0.0f;
    }

    /**
     * Builds a per-tower instance from a template. The ModFloats, name lists and textures are
     * given fresh copies, so buffs applied to one tower do not change the template. UpgradedFrom
     * stays a shared reference. Durability resets to full and the runtime buff lists start empty,
     * while finishedBuilding and ConstructionValue are taken from the original. ProjectileBuffs,
     * StealthViewCount and the lazy caches are not copied; the caches are recomputed on demand.
     */
    public TowerProperties(TowerProperties original, TowerObject parent)
    {
        finishedBuilding = false;
        destroyed = false;
        Durability = 1.0f;
        ConstructionValue = 0.0f;
        TowerType = original.TowerType;
        PathBlocking = original.PathBlocking;
        Effect = original.Effect;
        Name = original.Name;
        TextureBaseInfo =  original.TextureBaseInfo != null ? original.TextureBaseInfo.clone() : null;
        TextureTurretInfo =  original.TextureTurretInfo != null ? original.TextureTurretInfo.clone() : null;
        Description = original.Description;
        Upgrades = new ArrayList<String>(original.Upgrades);
        Icon = original.Icon;
        Audio = original.Audio;
        MaximumTargets = original.MaximumTargets;
        Type = original.Type;
        Rotate = original.Rotate;
        TargetingType = original.getTargetingType();
        BuildTime = original.BuildTime;
        UpgradedFrom = original.UpgradedFrom;
        StealthViewable = original.StealthViewable;

        Cost = new ModFloat(original.Cost);
        Range = new ModFloat(original.Range);
        RateOfFire = new ModFloat(original.RateOfFire);
        TotalTargets = new ModFloat(original.TotalTargets);
        // Applies the optional cap to the copy's TotalTargets only; the template's TotalTargets is
        // left unchanged.
        if( MaximumTargets != null)
            TotalTargets.maximumValue = MaximumTargets;
        BuffLifeSpan = new ModFloat(original.BuffLifeSpan);
        DamageModifier = new ModFloat(original.DamageModifier);
        TowerBuffs =new ArrayList<String>(original.TowerBuffs);
        UnitBuffs = new ArrayList<String>(original.UnitBuffs);
        Parent = parent;
        AntiAirTower = original.AntiAirTower;
        finishedBuilding = original.finishedBuilding;
        currentTowerBuffs = new ArrayList<TowerBuff>();
        towerbuffUUIDs = new ArrayList<Long>();
        currentExpirableBuffs = new ArrayList<TowerBuff>();
        ConstructionValue = original.getConstructionValue();
        AudioShot = original.AudioShot;
        deltaTime = 0.0f;
    }
    /**
     * Normalises a null flag, which can arise because the field is boxed, to false and stores it.
     */
    public Boolean getFinishedBuilding()
    {
        if(finishedBuilding == null)
            finishedBuilding = false;
        return finishedBuilding;
    }
    /**
     * Compares configuration plus whatever super.equals checks; runtime state, DamageModifier,
     * BuffLifeSpan and ProjectileBuffs take no part. The Boolean fields and lists are compared
     * with equals on this side, so they must be non-null here.
     */
    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        TowerProperties that = (TowerProperties) o;
        return (
                super.equals(that) &&
                Objects.equals(Effect, that.Effect) &&
                        TowerType == that.TowerType &&
                PathBlocking.equals(that.PathBlocking) &&
                Cost.equals(that.Cost) &&
                Range.equals(that.Range) &&
                TotalTargets.equals(that.TotalTargets) &&
                Objects.equals(MaximumTargets, that.MaximumTargets) &&
                RateOfFire.equals(that.RateOfFire) &&
                AntiAirTower.equals(that.AntiAirTower) &&
                BuildTime.equals(that.BuildTime) &&
                StealthViewable.equals(that.StealthViewable) &&
                Rotate.equals(that.Rotate) &&
                        TargetingType == that.TargetingType &&
                Upgrades.equals(that.Upgrades) &&
                        Objects.equals(TextureTurretInfo, that.TextureTurretInfo) &&
                Objects.equals(TextureBaseInfo, that.TextureBaseInfo) &&
                TowerBuffs.equals(that.TowerBuffs)  &&
                        AudioShot.equals(that.AudioShot) &&
                UnitBuffs.equals(that.UnitBuffs)
        );
    }
    /**
     * Fast check that returns false at the first name that cannot be resolved in the asset maps.
     * It does not recurse into the referenced objects and does not check Type; isValid does both.
     */
    @Override
    public boolean isValidReferences()
    {
        if(TextureBaseInfo != null && !MyGdxGame.Screen.Assets.Towers.containsKey(TextureBaseInfo.Name))
        {
            return false;
        }
        if(TextureTurretInfo != null && !MyGdxGame.Screen.Assets.Towers.containsKey(TextureTurretInfo.Name))
        {
            return false;
        }
        if(Effect != null && !MyGdxGame.Screen.Assets.Properties.Effects.containsKey(Effect))
        {
            return false;
        }
        for(String name : Upgrades)
        {
            if(!MyGdxGame.Screen.Assets.Properties.Towers.containsKey(name))
                return false;
        }
        for(String name : TowerBuffs)
        {
            if(!MyGdxGame.Screen.Assets.Properties.TowerBuffs.containsKey(name))
                return false;
        }
        for(String name : UnitBuffs)
        {
            if(!MyGdxGame.Screen.Assets.Properties.UnitBuffs.containsKey(name))
                return false;
        }
        return true;
    }
    /**
     * Collects every problem into the caller's list, recursing into the referenced effect, upgrade
     * towers and buffs. The result only reports whether the list is empty, so passing a list that
     * already holds entries yields false even if this tower is fine.
     */
    public boolean isValid(ArrayList<InvalidProperty> invalidProperties)
    {
        if(!MyGdxGame.Screen.Assets.Properties.Towers.containsKey(Type))
            invalidProperties.add(new InvalidProperty(this));
        // An empty Effect string counts as having no effect here, whereas isValidReferences checks
        // only for null.
        if(Effect != null && !Effect.isEmpty() )
        {
            if(!MyGdxGame.Screen.Assets.Properties.Effects.containsKey(Effect))
            {
                invalidProperties.add(new InvalidProperty(PropertyTypes.Effect, Effect));
            }
            else
            {
                MyGdxGame.Screen.Assets.Properties.Effects.get(Effect).isValid(invalidProperties);
            }
        }
        if(!Upgrades.isEmpty())
        {
            for(String name : Upgrades)
            {
                if(!MyGdxGame.Screen.Assets.Properties.Towers.containsKey(name))
                    invalidProperties.add(new InvalidProperty(PropertyTypes.Tower, name));
                else
                    MyGdxGame.Screen.Assets.Properties.Towers.get(name).isValid(invalidProperties);
            }
        }
        if(!UnitBuffs.isEmpty())
        {
            for(String name : UnitBuffs)
                if(!MyGdxGame.Screen.Assets.Properties.UnitBuffs.containsKey(name))
                    invalidProperties.add(new InvalidProperty(PropertyTypes.UnitBuff, name));
                else
                    MyGdxGame.Screen.Assets.Properties.UnitBuffs.get(name).isValid(invalidProperties);
        }
        if(!TowerBuffs.isEmpty())
        {
            for(String name : TowerBuffs)
                if(!MyGdxGame.Screen.Assets.Properties.TowerBuffs.containsKey(name))
                    invalidProperties.add(new InvalidProperty(PropertyTypes.TowerBuff, name));
                else
                    MyGdxGame.Screen.Assets.Properties.TowerBuffs.get(name).isValid(invalidProperties);
            }
        return invalidProperties.isEmpty();
    }
    /**
     * Hashes the same fields that equals compares. The enums contribute their name's string hash,
     * which depends only on the constant's name, unlike an enum's identity-based hashCode.
     */
    @Override
    public int hashCode()
    {
        return Objects.hash(Effect,TowerType.name().hashCode(),PathBlocking,Cost,Range,TotalTargets,MaximumTargets, RateOfFire,AntiAirTower,BuildTime,StealthViewable, Rotate, TargetingType.name().hashCode(),Upgrades,TextureTurretInfo,TextureBaseInfo, TowerBuffs, AudioShot, UnitBuffs );
    }
    /**
     * When true, isValidTarget rejects every unit that is not flying; stored in XML as AntiAir.
     */
    public Boolean AntiAirTower;
    public void Added()
    {
    }
    public void Removal()
    {
    }
    /**
     * Each hit removes 1/maximumHitCount of durability. For example, a hit count of 2 takes
     * durability from 1 to 0.5 and then to 0, destroying the tower on the second hit.
     */
    public void ApplyHit()
    {
        applyValueToDurability(-getAttackDurabilityValue());
    }
    /**
     * Adds the value, clamps the result to 0..1 and passes the old and new values to the parent so
     * it can update particles. The destroyed flag and event fire only when the clamped result is
     * exactly zero; a large negative value lands there through the clamp.
     */
    public void applyValueToDurability(float value)
    {
        float old = Durability;
        Durability += value;

        if(Durability > 1)
            Durability = 1.0f;
        else if (Durability < 0)
            Durability = 0.0f;

        Parent.UpdateDurabilityParticles(old, Durability);

        if(Durability == 0)
        {
            destroyed = true;
            MyGdxGame.Events.Game.RaiseEvent(EventTypes.TowerDestroyed,this);
        }
    }
    /**
     * Computed once and cached. A base tower has 1, plus 1 unless it is a Trap or Obstacle, giving
     * 2. Each upgrade adds 1 to its predecessor's count, so the next tier has 3 and the one after
     * that 4.
     */
    public Integer getMaximumHitCount()
    {
        if(maximumHitCount == null)
        {
            maximumHitCount = 1;
            if(UpgradedFrom != null)
                maximumHitCount += UpgradedFrom.getMaximumHitCount();
            else if(TowerType != TowerTypes.Trap && TowerType != TowerTypes.Obstacle)
                maximumHitCount += 1;
        }
        return maximumHitCount;
    }
    /**
     * Prefixes the localized "Durability" label to the rounded percentage; for example, 0.456
     * gives 46%.
     */
    public String getDurabilityString()
    {
        StringBuilder builder = new StringBuilder();
        builder.append(ExternalData.LocaleEntries.get("Durability").Name);
        builder.append(" ");
        builder.append(Math.round(Durability * 100));
        builder.append("%");
        return builder.toString();
    }
    public void updateExpirableBuffs(float deltaTime)
    {
        if(currentExpirableBuffs.isEmpty())
            return;
        // Walks backward because RemoveBuff removes the expired buff from this same list during
        // the loop, and removing from the end side leaves the unvisited lower indices in place.
        for(int i = currentExpirableBuffs.size() -1; i >= 0; i--)
        {
            TowerBuff buff = currentExpirableBuffs.get(i);
            buff.update(deltaTime);
            if(buff.isExpired())
                RemoveBuff(buff);
        }
    }
    /**
     * Decides whether a buff with these properties may be added. Only the first buff matching by
     * equals, scanning from the end, is considered. A lower value than the existing buff is
     * refused. A higher value or a higher level removes and undoes the existing buff, then allows
     * the new one. An equal value and level is refused. For example, an existing buff with value
     * 10 and a new one with 15 lets the new one replace it. No match means the buff is allowed.
     */
    public boolean CheckTowerBuff(TowerBuffProperties props)
    {

        if(currentTowerBuffs.isEmpty()) return true;

            for (int i = currentTowerBuffs.size() - 1; i >= 0; i--) {
                TowerBuff buff = currentTowerBuffs.get(i);
                if (props.equals(buff.Properties)) {
                    if (props.getValue() < buff.Properties.getValue())
                        return false;
                    else if (props.getValue() > buff.Properties.getValue() || props.Level > buff.Properties.Level) {
                        towerbuffUUIDs.remove(buff.getID());
                        currentTowerBuffs.remove(buff);
                        buff.Remove(this);
                        return true;
                    } else
                        return false;
                }
        }
        return true;
    }
    /**
     * Applies the buff before registering it. This method does no duplicate check; CheckTowerBuff
     * is where competing buffs of the same kind are resolved.
     */
    public void AddBuff(TowerBuff buff)
    {
        buff.Apply(this);
        currentTowerBuffs.add(buff);
        towerbuffUUIDs.add(buff.getID());
        if(buff.expires())
            currentExpirableBuffs.add(buff);
        // A range change affects the rendering's light texture, so its lightTextureSetup flag is
        // cleared.
        if (buff.Properties.PropertyType == TowerPropertyTypes.Range)
            MyGdxGame.Screen.Assets.getRendering().lightTextureSetup = false;

        MyGdxGame.Events.Game.RaiseEvent(EventTypes.TowerChanged, this);
    }
    /**
     * If the buff's ID is not registered, the method returns without undoing anything or raising
     * an event.
     */
    public void RemoveBuff(TowerBuff buff)
    {
        if(!towerbuffUUIDs.remove(buff.getID()))
            return;
        buff.Remove(this);
        currentTowerBuffs.remove(buff);
        if(buff.expires())
            currentExpirableBuffs.remove(buff);
        if (buff.Properties.PropertyType == TowerPropertyTypes.Range)
            MyGdxGame.Screen.Assets.getRendering().lightTextureSetup = false;

        MyGdxGame.Events.Game.RaiseEvent(EventTypes.TowerChanged, this);
    }
    /**
     * Undoes every buff, then empties all three lists and raises a single TowerChanged event.
     */
    public void RemoveAllBuffs()
    {
        for(TowerBuff buff : currentTowerBuffs)
            buff.Remove(this);
        towerbuffUUIDs.clear();
        currentTowerBuffs.clear();
        currentExpirableBuffs.clear();
        MyGdxGame.Events.Game.RaiseEvent(EventTypes.TowerChanged, this);
    }
    public boolean getStealthViewable()
    {
        if(StealthViewCount > 0)
            return true;
        return StealthViewable;
    }
    /**
     * Scales the effect's DPS by the damage modifier, divides by the shot interval and multiplies
     * by the number of targets. For example, an effect value of 20, RateOfFire 0.5 and 2 targets
     * gives round(20 / 0.5 * 2) = 80. It returns 0 when there is no effect.
     */
    public int getDPS()
    {
        if(getEffect() == null)
            return 0;
        return Math.round((getEffect().getDPS(DamageModifier.getValueMod()) /RateOfFire.getValue())*TotalTargets.getValue());
    }
    public String getDPSstring()
    {
        return String.format("%s", getDPS());
    }
    public String getFireRateString()
    {
        return String.format("%.2f", RateOfFire.getValue());
    }
    public String getTargetsString()
    {
        return String.format("%s", TotalTargets.getValue());
    }
    public String getRangeString()
    {
        // Rounds the range to a whole number for display.
        return Integer.valueOf(Math.round(Range.getValue())).toString();
    }
    /**
     * Applies a 15 percent discount when wave efficiency is active, so a cost of 100 shows as
     * round(85.0) = 85.
     */
    public int getCost()
    {
        return MyGdxGame.Screen.Assets.Waves.EfficiencyActive? Math.round(Cost.getValue() * 0.85f) : Math.round(Cost.getValue());
    }
    /**
     * A finished tower refunds half its cost, truncated to an int, and an unfinished one refunds
     * the full cost. Every earlier tier adds its own half refund. For example, a finished tier
     * costing 150 upgraded from one costing 100 returns 75 + 50 = 125; if unfinished, it returns
     * 150 + 50 = 200. A finished Obstacle returns a negative amount, so a cost of 30 gives -15.
     */
    public Integer getSellingCost(boolean durable)
    {
        int base = durable ? (int) (getCost() * 0.5f) : getCost();
        if(TowerType == TowerTypes.Obstacle)
            return durable?  Math.round((float) (-getCost() * 0.5))  : getCost();
        else
            return Math.round(UpgradedFrom != null ? base + UpgradedFrom.getSellingCost(true): base);
    }
    /**
     * Whether the tower is finished decides between the half and full refund.
     */
    public Integer getSellingCost()
    {
        return getSellingCost(getFinishedBuilding());
    }
    /**
     * Maps the dominant damage type from getDamageType to a display colour, so it needs a non-null
     * effect.
     */
    public Color getDamageColor()
    {
        switch(getDamageType())
        {

            case Normal:
                return Color.valueOf("dddada");
            case Fire:
                return Color.ORANGE;
            case Frost:
                return Color.valueOf("09b7e5");
            case Electric:
                return Color.YELLOW;
            case Poison:
                return Color.GREEN;
            default:
                return Color.WHITE;
        }
    }
    /**
     * Uses the same selection as getDamageType. The main effect's damage value sets the starting
     * type and level. The start effect replaces both if its DPS is higher. The end effect replaces
     * only the type if its DPS beats the level reached so far. For example, Normal 10 then start
     * Fire 12 then end Frost 11 stays Fire. It requires a non-null effect with non-null
     * intersectionProperties.
     */
    public AssetTextureRegion getDamageImage()
    {
        DamageType type = DamageType.Normal;
        float dps = 0.0f;
        if(getEffect().intersectionProperties.Damage != null)
        {
            type = getEffect().intersectionProperties.Damage.Type;
            dps = getEffect().intersectionProperties.Damage.getValue();
        }
        if(getEffect().StartEffect != null)
        {
            EffectProperties effect = getEffect().getStartEffect();
            if(effect.intersectionProperties != null && effect.getDPS() > dps)
            {
                dps = effect.getDPS();
                type = effect.intersectionProperties.Damage.Type;
            }
        }
        if(getEffect().EndEffect != null)
        {
            EffectProperties effect = getEffect().getEndEffect();
            if(effect.intersectionProperties != null && effect.getDPS() > dps)
            {
                type = effect.intersectionProperties.Damage.Type;
            }
        }
        return DamageType.getDamageIcon(type);
    }
    /**
     * Returns the damage type of whichever effect in the chain has the highest damage, defaulting
     * to Normal when the main effect has no damage entry and neither linked effect wins.
     */
    public DamageType getDamageType()
    {
        DamageType effectType = DamageType.Normal;
        float dps = 0.0f;
        if(getEffect().intersectionProperties.Damage != null)
        {
            effectType = getEffect().intersectionProperties.Damage.Type;
            dps = getEffect().intersectionProperties.Damage.getValue();
        }
        if(getEffect().StartEffect != null)
        {
            EffectProperties effect = getEffect().getStartEffect();
            if(effect.intersectionProperties != null && effect.getDPS() > dps)
            {
                dps = effect.getDPS();
                effectType = effect.intersectionProperties.Damage.Type;
            }
        }
        if(getEffect().EndEffect != null)
        {
            EffectProperties effect = getEffect().getEndEffect();
            if(effect.intersectionProperties != null && effect.getDPS() > dps)
            {
                effectType = effect.intersectionProperties.Damage.Type;
            }
        }
        return effectType;
    }
    /**
     * If tower properties have been modified, the stored Name is used as is; otherwise the
     * localized name for this Type is used when one exists.
     */
    public String getTowerName()
    {
        return MyGdxGame.Screen.Assets.Properties.towersModified ?  Name : ExternalData.LocaleTowers.containsKey(Type) ? ExternalData.LocaleTowers.get(Type).Name : Name;
    }
    /**
     * Same choice as getTowerName, for the description.
     */
    public String getTowerDescription()
    {
        return MyGdxGame.Screen.Assets.Properties.towersModified ?  Description : ExternalData.LocaleTowers.containsKey(Type) ? ExternalData.LocaleTowers.get(Type).Description : Description;
    }
    /**
     * True only once the accumulated time strictly exceeds the shot interval.
     */
    public boolean shouldFindTarget()
    {
        return deltaTime > RateOfFire.getValue();
    }
    /**
     * Despite its name, this returns nothing: it filters the unit and, if it qualifies, adds it to
     * or swaps it into currentEnemies. While the list is below TotalTargets the unit is appended;
     * because the size is compared with a float, a TotalTargets of 2.5 admits a third unit. Once
     * the list is full, the scan runs from the end and replaces the first held unit that is no
     * longer targetable or that loses to the candidate under the current targeting rule.
     */
    public void isValidTarget(Unit enemy)
    {
        if(!enemy.isValidForTargeting())
            return;

        if(enemy.Stealthed && !getStealthViewable())
            return;

        if(AntiAirTower && !enemy.getIsFlying())
            return;

        // Distance is measured between bounds centres, so Parent must be set.
        if(enemy.getBounds().Center.dst(Parent.getBounds().Center) > Range.getValue())
            return;

        if(currentEnemies.size() < TotalTargets.getValue())
        {
            currentEnemies.add(enemy);
        }
        else
        {
            int size = currentEnemies.size();
            switch(getTargetingType())
            {
                // Close keeps units with the larger pathCells count: a held unit is replaced when
                // its count is smaller than the candidate's.
                case Close:
                    for(int i = size -1; i >= 0;i--)
                    {
                        Unit unit = currentEnemies.get(i);
                        if(unit.isValidForTargeting())
                        {
                            if(unit.pathCells.size() < enemy.pathCells.size())
                            {
                                currentEnemies.set(i,enemy);
                                break;
                            }
                        }
                        else
                        {
                            currentEnemies.set(i,enemy);
                            break;
                        }
                    }
                    break;
                // Far keeps units with the smaller pathCells count.
                case Far:
                    for(int i = size -1; i >= 0;i--)
                    {
                        Unit unit = currentEnemies.get(i);
                        if(unit.isValidForTargeting())
                        {
                            if(unit.pathCells.size() > enemy.pathCells.size())
                            {
                                currentEnemies.set(i,enemy);
                                break;
                            }
                        }
                        else
                        {
                            currentEnemies.set(i,enemy);
                            break;
                        }
                    }
                    break;
                // Weak keeps units with the lower CurrentHealth.
                case Weak:
                    for(int i = size -1; i >= 0;i--)
                    {
                        Unit unit = currentEnemies.get(i);
                        if(unit.isValidForTargeting())
                        {
                            if(unit.CurrentHealth > enemy.CurrentHealth)
                            {
                                currentEnemies.set(i,enemy);
                                break;
                            }
                        }
                        else
                        {
                            currentEnemies.set(i,enemy);
                            break;
                        }
                    }
                    break;
                // A flying candidate replaces the first held ground unit found, or a flying one
                // with a larger pathCells count. A ground candidate never displaces a flying unit
                // and competes with ground units by the Far rule.
                case Flying:
                    for(int i = size -1; i >= 0;i--)
                    {
                        Unit unit = currentEnemies.get(i);
                        if(unit.getIsFlying())
                        {
                            if(enemy.getIsFlying())
                            {
                                if(unit.isValidForTargeting())
                                {
                                    if(unit.pathCells.size() > enemy.pathCells.size())
                                    {
                                        currentEnemies.set(i,enemy);
                                        break;
                                    }
                                }
                                else
                                {
                                    currentEnemies.set(i,enemy);
                                    break;
                                }
                            }
                        }
                        else
                        {
                            if(enemy.getIsFlying())
                            {
                                currentEnemies.set(i,enemy);
                                break;
                            }
                            else
                            {
                                if(unit.isValidForTargeting())
                                {
                                    if(unit.pathCells.size() > enemy.pathCells.size())
                                    {
                                        currentEnemies.set(i,enemy);
                                        break;
                                    }
                                }
                                else
                                {
                                    currentEnemies.set(i,enemy);
                                    break;
                                }
                            }
                        }
                    }
                    break;
                // Same scheme as Flying, using getIsSpecial in place of getIsFlying.
                case Special:
                    for(int i = size -1; i >= 0;i--)
                    {
                        Unit unit = currentEnemies.get(i);
                        if(unit.getIsSpecial())
                        {
                            if(enemy.getIsSpecial())
                            {
                                if(unit.isValidForTargeting())
                                {
                                    if(unit.pathCells.size() > enemy.pathCells.size())
                                    {
                                        currentEnemies.set(i,enemy);
                                        break;
                                    }
                                }
                                else
                                {
                                    currentEnemies.set(i,enemy);
                                    break;
                                }
                            }
                        }
                        else
                        {
                            if(enemy.getIsSpecial())
                            {
                                currentEnemies.set(i,enemy);
                                break;
                            }
                            else
                            {
                                if(unit.isValidForTargeting())
                                {
                                    if(unit.pathCells.size() > enemy.pathCells.size())
                                    {
                                        currentEnemies.set(i,enemy);
                                        break;
                                    }
                                }
                                else
                                {
                                    currentEnemies.set(i,enemy);
                                    break;
                                }
                            }
                        }
                    }
                    break;
            }
        }
    }
    protected void Update(float elapsedTime)
    {
        // Time and buff expiry keep running while the tower is still being built, so a shot can
        // follow right after completion.
        deltaTime += elapsedTime;
        updateExpirableBuffs(elapsedTime);
        // The early return also skips the clear below; checkFinishedBuilding empties the list
        // itself on the frame building completes.
        if (!checkFinishedBuilding())
        {
            return;
        }
        if(deltaTime > this.RateOfFire.getValue())
        {
            // Fires only when the first target is still valid; otherwise deltaTime keeps growing
            // and the tower fires on a later frame.
            if(currentEnemies.size() > 0 && currentEnemies.get(0).isValidForTargeting())
            {
                //aim.
                if(Rotate)
                {
                    // Aims at the first target only; the angle is rounded to a whole number, so
                    // tiny changes do not trigger another rotation.
                    float angle =Math.round(Helper.GetAngle(Parent.getBounds().Center, currentEnemies.get(0).getBounds().Center));
                    if(angle != Parent.angle)
                        Parent.SetRotation(angle);
                }
                deltaTime = 0.0f;
                FireProjectile();
            }
        }
        // Emptied every finished frame so the next round of isValidTarget calls rebuilds the
        // targets from scratch.
        currentEnemies.clear();
    }
    /**
     * A quarter of the build rate, computed once; for example, BuildTime 2 gives 1/2/4 = 0.125.
     * Later changes to BuildTime do not reach the cached value.
     */
    public  float getDroneConstructionValue()
    {
        if(droneConstructionValue == null)
        {
            float buildTimePerSecond = 1/BuildTime;
            float droneTime = buildTimePerSecond/4;
            droneConstructionValue = droneTime;
        }
        return droneConstructionValue;
    }
    public float getConstructionValue()
    {
        return ConstructionValue;
    }
    /**
     * No clamping is applied; both event buses are notified on every change.
     */
    public void setConstructionValue(float value)
    {
        ConstructionValue = value;
        MyGdxGame.Events.Towers.RaiseEvent(EventTypes.TowerConstructionValueChanged, this);
        MyGdxGame.Events.Game.RaiseEvent(EventTypes.TowerChanged, this);
    }
    public void addValueToConstructionValue(float value)
    {
        setConstructionValue(getConstructionValue() + value);
    }
    /**
     * Same format as the durability text; for example, 0.5 gives 50%.
     */
    public String getConstructionValueString()
    {
        StringBuilder builder = new StringBuilder();
        builder.append(ExternalData.LocaleEntries.get("Construction").Name);
        builder.append(" ");
        builder.append(Math.round(getConstructionValue() * 100));
        builder.append("%");
        return builder.toString();
    }
    /**
     * One thirtieth of a single hit's durability loss; a hit count of 2 gives 1/2/30, about
     * 0.0167. Cached after the first call.
     */
    public float getDroneRepairValue()
    {
        if(droneRepairValue == null)
        {
            droneRepairValue = 1f/getMaximumHitCount()/30f;
        }
        return droneRepairValue;
    }
    /**
     * Cached share of durability lost per hit; a hit count of 3 gives 1/3.
     */
    public float getAttackDurabilityValue()
    {
        if(attackDurabilityValue == null)
        {
            attackDurabilityValue = 1f/getMaximumHitCount();
        }
        return attackDurabilityValue;
    }
    /**
     * Once true, the flag is never recomputed, so the finish events are raised only on the call
     * where construction first reaches 1. Lowering ConstructionValue afterwards does not return
     * the tower to the unfinished state.
     */
    protected boolean checkFinishedBuilding()
    {
        if(!getFinishedBuilding())
        {
            finishedBuilding = ConstructionValue >=1;
            if(getFinishedBuilding())
            {
                currentEnemies.clear();
                MyGdxGame.Events.Game.RaiseEvent( EventTypes.TowerFinishedBuilding, this);
                MyGdxGame.Events.Towers.RaiseEvent( EventTypes.TowerFinishedBuilding, this);
            }
        }
        return getFinishedBuilding();
    }
    /** create an EffectInstance and add to buffer*/
    public void FireProjectile()
    {
        // Creates one effect instance per collected target, all sourced from the parent's bounds.
        // The shot sound plays once per volley, not once per target, and only when sound is
        // enabled, AudioShot is non-empty and the parent allows it.
        deltaTime = 0.0f;
        for(int i = 0; i < currentEnemies.size(); i++)
        {
            Unit enemy = currentEnemies.get(i);
            MyGdxGame.Screen.Assets.getObjects().Effects.obtain(getEffect(), Parent.getBounds(), Parent, enemy);
        }
        if(MyGdxGame.getSettings().EnableSound && !AudioShot.isEmpty() && Parent.getShouldPlaySound())
            MyGdxGame.Screen.Assets.SoundsTowers.play(AudioShot, MyGdxGame.Screen.Assets.Objects.getProjectileSoundVolume(), 0.0f);
    }
    /**
     * MaximumTargets is written only when set. StealthViewable and TotalTargets are always
     * written, so they survive a round trip through readTowerProperties.
     */
    @Override
    public void WriteXML(XmlWriter writer)
    {
        try
        {
            // Writes only the base value of each ModFloat, so buff modifiers are not saved.
            // TargetingType, DamageModifier, BuffLifeSpan and ProjectileBuffs are not written, so
            // a reloaded tower returns to their defaults. Any IOException is printed and
            // swallowed.
            writer.element("Tower")
                    .attribute("Type" , Type)
                    .attribute("Name", Name)
                    .attribute("TowerType", TowerType.toString())
                    .attribute("PathBlocking", this.PathBlocking);
            writer.attribute("Projectile", Effect);
            writer.attribute("Range", Range.value);
            writer.attribute("RateOfFire",RateOfFire.value);
            writer.attribute("Cost",Cost.value);
            writer.attribute("BuildTime",BuildTime);
            writer.attribute("Icon",Icon);
            writer.attribute("Audio",Audio);
            writer.attribute("Rotate",Rotate);
            writer.attribute("TotalTargets",TotalTargets.value);
            if(MaximumTargets != null)
                writer.attribute("MaximumTargets",MaximumTargets);
            writer.attribute("StealthViewable",StealthViewable);
            writer.attribute("AntiAir", AntiAirTower);
            if(!AudioShot.isEmpty())
                writer.attribute("AudioShot",AudioShot);
            if(TextureBaseInfo != null)
                TextureBaseInfo.writeXml(writer,"BaseTexture");
            if(TextureTurretInfo != null)
                TextureTurretInfo.writeXml(writer,"TurretTexture");
            writer.element("Description",Description);
            if(Upgrades.size() >0)
                for(String name : Upgrades)
                    writer.element("Upgrade").attribute("Type",name).pop();
            if(TowerBuffs.size() > 0)
                for(String value : TowerBuffs)
                    writer.element("Buff").attribute("Type",value).pop();
            if(UnitBuffs.size() > 0)
                for(String value : UnitBuffs)
                    writer.element("UnitBuff").attribute("Type",value).pop();
            writer.pop();
        }catch (IOException e){ e.printStackTrace();}
    }
    /**
     * Serialises the tower into a string through WriteXML; returns null if an IOException occurs.
     */
    @Override
    public String getXMLString()
    {
        try
        {
            StringWriter sw = new StringWriter();
            XmlWriter writer = new XmlWriter(sw);
            WriteXML(writer);
            String s = sw.getBuffer().toString();
            sw.close();
            writer.close();
            return s;
        }catch (IOException e){ e.printStackTrace(); return null;}
    }
    /**
     * Starts from the no-argument defaults and overwrites only the attributes present; unknown
     * attribute names are ignored. Several keys accept alternative spellings. Malformed numbers
     * and unknown TowerType names make Float.valueOf, Integer.valueOf or valueOf throw. Child
     * elements named Upgrade, Buff and UnitBuff append names, Description sets the text, the two
     * texture elements are parsed, and any other child is ignored.
     */
    public static TowerProperties readTowerProperties(XmlReader.Element node)
    {
        TowerProperties properties = new TowerProperties();
        ObjectMap<String, String> attributes =  node.getAttributes();
        for(ObjectMap.Entry<String, String> attribute : attributes.entries())
        {
            switch (attribute.key)
            {
                case "Type":properties.Type = attribute.value; break;
                case "Icon":
                case "icon": properties.Icon = attribute.value; break;
                case "Audio": properties.Audio = attribute.value; break;
                case "TowerType": properties.TowerType = TowerTypes.valueOf(attribute.value); break;
                case "PathBlocking": properties.PathBlocking = Boolean.valueOf(attribute.value); break;
                case "effect":
                case "Effect":
                case "Projectile":
                case "projectile": properties.Effect = attribute.value; break;
                case "Range": properties.Range = new ModFloat(Float.valueOf(attribute.value));break;
                case "Cost": properties.Cost = new ModFloat(Float.valueOf(attribute.value));break;
                case "RateOfFire":  properties.RateOfFire = new ModFloat(Float.valueOf(attribute.value)); break;
                case "Rotate": properties.Rotate = Boolean.valueOf(attribute.value); break;
                case "Name": properties.Name = attribute.value; break;
                case "TotalTargets": properties.TotalTargets = new ModFloat(Float.valueOf(attribute.value)); break;
                case "MaximumTargets":
                case "MaxTargets":
                case "maximumtargets":
                case "maxtargets": properties.MaximumTargets = Integer.valueOf(attribute.value);break;
                case "BuildTime": properties.BuildTime = Float.valueOf(attribute.value); break;
                case "StealthViewable": properties.StealthViewable = Boolean.valueOf(attribute.value); break;
                case "AntiAir": properties.AntiAirTower = Boolean.valueOf(attribute.value); break;
                case "AudioShot": properties.AudioShot = attribute.value; break;
            }
        }
        if(node.getChildCount() > 0)
        {
            for(int i = 0; i < node.getChildCount(); i++)
            {
                XmlReader.Element child = node.getChild(i);
                if(Objects.equals(child.getName(), "Upgrade"))
                    properties.Upgrades.add(child.getAttribute("Type"));
                else if(Objects.equals(child.getName(), "Description"))
                    try
                    {
                        // Tabs left by XML indentation are stripped. If reading the text fails,
                        // including a null text, the exception is caught and logged, and
                        // Description stays unset.
                        properties.Description = child.getText().replaceAll("\t", "");
                    }
                    catch (Exception ignored)
                    {
                        MyGdxGame.Log(DebuggingTypes.UI, "Failed to get Text Description");
                    }
                else if(Objects.equals(child.getName(), "Buff"))
                    properties.TowerBuffs.add(child.getAttribute("Type"));
                else if(Objects.equals(child.getName(), "UnitBuff"))
                    properties.UnitBuffs.add(child.getAttribute("Type"));
                else if(Objects.equals(child.getName(), "BaseTexture"))
                    properties.TextureBaseInfo = TextureProperties.readTextureProperties(child,AssetType.Towers);
                else if(Objects.equals(child.getName(), "TurretTexture"))
                    properties.TextureTurretInfo = TextureProperties.readTextureProperties(child,AssetType.Towers);
            }
        }
        return properties;
    }
}
