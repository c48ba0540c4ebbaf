/*
 * Holds the data-driven definition of one effect type: its timing, radius and placement, optional
 * start and end effects named by key, and optional groups for intersections, chaining, timers,
 * multishot, lines, particles, summons and textures. readEffectProperties parses a definition from
 * XML and WriteXML writes it back, while the getEffect factories turn it into a runtime Effect
 * whose subclass is chosen by SubType. Referenced effects, buffs and units are looked up by name
 * in the shared MyGdxGame.Screen.Assets registries, so getDPS, getBiggestRadius and both
 * validation methods need those registries loaded first. Resolved start and end effects are cached
 * on the instance until reset clears them.
 */
package com.ixrino.deadtd.Core.Game.Objects.Effects;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.XmlReader;
import com.badlogic.gdx.utils.XmlWriter;
import com.ixrino.deadtd.Assets.AssetType;
import com.ixrino.deadtd.Core.Game.Objects.AbstractGameObject;
import com.ixrino.deadtd.Core.Game.Objects.AbstractProperties;
import com.ixrino.deadtd.Core.Game.Objects.Particles.ParticleProperties;
import com.ixrino.deadtd.Core.Game.Objects.Units.UnitBuffs.UnitBuffProperties;
import com.ixrino.deadtd.Core.Game.Rendering.TextureProperties;
import com.ixrino.deadtd.Core.Helpers.RectLocationTypes;
import com.ixrino.deadtd.Core.Helpers.XBounds;
import com.ixrino.deadtd.Core.UserInterface.Editor.Properties.PropertyTypes;
import com.ixrino.deadtd.Core.UserInterface.InvalidProperty;
import com.ixrino.deadtd.MyGdxGame;

import java.io.IOException;
import java.io.Serializable;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Objects;

/**
 * The public fields are serialized, but the two resolved-effect caches are transient, so after
 * deserialization they start empty and are filled again on first use.
 */
public class EffectProperties extends AbstractProperties implements Serializable{
    public static final long serialVersionUID = 1L;

    /**
     * Selects which Effect subclass the getEffect factories build; None and any subtype without a
     * case there produce a plain Effect.
     */
    public EffectSubType SubType;
    /**
     * getDPS uses this duration as the time window for counting damage ticks, unless
     * CheckAnimation replaces it.
     */
    public Float LifeSpan;
    public Float Speed;
    /**
     * When true, getDPS assumes a duration of exactly 1 instead of LifeSpan.
     */
    public Boolean CheckAnimation;
    public Boolean PlayoutAnimation;
    public Float Radius;
    public Boolean InheritRadius;
    /**
     * WriteXML writes this only when it is neither Default nor Center.
     */
    public RectLocationTypes Location;
    public Boolean GroundOnly;
    public EffectRemovalTypes EndEffectRemovalType;

    /**
     * StartEffect and EndEffect are keys into the effects registry and are resolved by
     * getStartEffect and getEndEffect; null means no such effect.
     */
    public String StartEffect;
    public String EndEffect;
    /**
     * Cached results of those registry lookups; reset sets both back to null.
     */
    private transient EffectProperties starteffect;
    private transient EffectProperties endeffect;

    /**
     * The default constructor creates this and the copy constructor always copies it; equals calls
     * its equals without a null check, so it must be non-null on the instance being compared.
     */
    public IntersectionProperties intersectionProperties;
    /**
     * Optional behaviour groups; null means the effect lacks that behaviour, and the methods that
     * read a group skip it when it is null.
     */
    public ChainingProperties ChainProperties;
    public TimeProperties timeProperties;
    public MultishotProperties multishotProperties;
    public LineProperties lineProperties;
    public ParticleProperties particleProperties;
    public SummonProperties summonProperties;
    public TextureProperties textureProperties;

    /**
     * readEffectProperties starts from these values, so any attribute missing from the XML keeps
     * them; the optional groups stay null.
     */
    public EffectProperties() {
        Name = "";
        Audio = "";

        LifeSpan = 0f;
        Speed = 0f;
        CheckAnimation = false;
        GroundOnly = false;
        InheritRadius = false;
        PlayoutAnimation = false;
        Radius = 0f;
        EndEffectRemovalType = EffectRemovalTypes.Any;

        Location = RectLocationTypes.Center;
        SubType = EffectSubType.None;

        intersectionProperties = new IntersectionProperties();
    }

    /**
     * Scalar fields are copied directly, and each non-null group gets its own instance through
     * clone or a copy constructor, so the copy and the source do not share those group objects.
     * The cached start and end effects are not copied, so the copy looks them up again on first
     * use.
     */
    public EffectProperties(EffectProperties properties) {
        Name = properties.Name;
        Audio = properties.Audio;
        LifeSpan = properties.LifeSpan;
        Speed = properties.Speed;
        CheckAnimation = properties.CheckAnimation;
        PlayoutAnimation = properties.PlayoutAnimation;
        StartEffect = properties.StartEffect;
        Radius = properties.Radius;
        InheritRadius = properties.InheritRadius;
        GroundOnly = properties.GroundOnly;
        EndEffectRemovalType = properties.EndEffectRemovalType;
        EndEffect = properties.EndEffect;

        SubType = properties.SubType;
        Location = properties.Location;

        textureProperties = properties.textureProperties != null ? properties.textureProperties.clone() : null;
        lineProperties = properties.lineProperties != null ? properties.lineProperties.clone() : null;
        particleProperties = properties.particleProperties != null ? properties.particleProperties.clone() : null;
        ChainProperties = properties.ChainProperties != null ? new ChainingProperties(properties.ChainProperties) : null;
        summonProperties = properties.summonProperties != null ? new SummonProperties(properties.summonProperties) : null;
        multishotProperties = properties.multishotProperties != null ? properties.multishotProperties.clone() : null;
        timeProperties = properties.timeProperties != null ? properties.timeProperties.clone() : null;

        intersectionProperties = new IntersectionProperties(properties.intersectionProperties);
    }

    /**
     * Estimates damage per second as the sum of this effect's own hit damage and the DPS of its
     * listed buffs, plus the recursive estimates of its start, end, multishot and timed effects.
     * damageMod is applied to the damage range only while this call runs.
     */
    public Float getDPS(float damageMod){
        float dps = 0;
        if(intersectionProperties != null && intersectionProperties.Intersects){
            if(intersectionProperties.Damage != null){
                float damagePerTick = 0;
                // AddMod changes the shared Damage object, so the ResetMods call further down has
                // to run before this block ends, or later reads would see the modified range.
                intersectionProperties.Damage.AddMod(damageMod);
                // Uses the middle of the range: Low 10 and High 20 give 15 per tick.
                damagePerTick = (intersectionProperties.Damage.Low.getValue() + intersectionProperties.Damage.High.getValue()) / 2f;

                float duration = LifeSpan;
                if(CheckAnimation){
                    duration = 1f;
                }
                // A single tick is counted when intersections are unique, when the duration is
                // zero, or when TickRate is 1 or more.
                if(!intersectionProperties.UniqueIntersections && duration > 0f){
                    if(intersectionProperties.TickRate < 1f){
                        float times = 0;
                        // With no intersection cap, the tick count is duration divided by
                        // TickRate, rounded up. LifeSpan 1.2 with TickRate 0.5 gives 2.4, which
                        // counts as 3 ticks, so 15 per tick becomes 45. With AllowedIntersections
                        // 3 the count is simply 3.
                        if(intersectionProperties.AllowedIntersections < 1){
                            times = duration / (float) intersectionProperties.TickRate;
                            int roundedTimes = (int) times;
                            if(times - roundedTimes > 0f){
                                times = roundedTimes + 1f;
                            } else{
                                times = roundedTimes;
                            }
                        } else{
                            times = intersectionProperties.AllowedIntersections;
                        }

                        damagePerTick *= times;
                    }
                }
                dps += damagePerTick;

                // Each listed buff adds its own DPS on top of the hit damage; this happens only
                // when Damage is set.
                if(!intersectionProperties.Buffs.isEmpty()){
                    for(UnitBuffProperties properties : intersectionProperties.getUnitBuffs()){
                        dps += properties.getDPS();
                    }
                }
                // Undoes AddMod so the stored range is unchanged after the estimate; it sits in
                // the same branch that applied the mod.
                intersectionProperties.Damage.ResetMods();
            }
        }

        // Start and end effects are resolved through the registry and estimated with the same
        // damageMod, so chains of referenced effects are summed recursively.
        dps += StartEffect != null ? getStartEffect().getDPS(damageMod) : 0;
        dps += EndEffect != null ? getEndEffect().getDPS(damageMod) : 0;

        if(multishotProperties != null){
            float multiShotDps = multishotProperties.getEffectProperties().getDPS(damageMod);
            // Every projectile counts only when Angle is above 0 and at most 10. Angle 5 with 3
            // projectiles turns a child DPS of 10 into 30, while Angle 0 or 30 adds just 10.
            if(multishotProperties.Angle > 0f && multishotProperties.Angle <= 10f){
                multiShotDps *= multishotProperties.ProjectileCount;
            }
            dps += multiShotDps;
        }
        if(timeProperties != null){
            // A timer with an empty Effect name adds nothing.
            if(!timeProperties.Effect.isEmpty()){
                float timedEffectDps = timeProperties.getEffectProperties().getDPS(damageMod);
                float multiplier = 1f;
                // A timer with TotalTime above 1 and TickRate below 1 is scaled by the reciprocal
                // of TickRate: TickRate 0.25 gives a multiplier of 4. Otherwise the child's DPS is
                // added once.
                if(timeProperties.TotalTime > 1f && timeProperties.TickRate < 1f){
                    multiplier /= timeProperties.TickRate;
                }
                dps += (timedEffectDps * multiplier);
            }
        }

        return dps;
    }

    @Override
    public PropertyTypes PropertyType() {
        return PropertyTypes.Effect;
    }

    /**
     * Estimate with no damage modifier.
     */
    public Float getDPS(){
        return getDPS(0f);
    }

    /**
     * Resolves StartEffect by name in the effects registry on first use and caches the result. A
     * null result is not cached, so the lookup repeats on the next call; getEndEffect works the
     * same way for EndEffect.
     */
    public EffectProperties getStartEffect(){
        if(starteffect == null){
            starteffect = MyGdxGame.Screen.Assets.Properties.Effects.get(StartEffect);
        }
        return starteffect;
    }

    public EffectProperties getEndEffect(){
        if(endeffect == null){
            endeffect = MyGdxGame.Screen.Assets.Properties.Effects.get(EndEffect);
        }
        return endeffect;
    }

    @Override
    public void reset(){
        super.reset();
        starteffect = null;
        endeffect = null;
    }

    /**
     * Returns the largest of the given radius, this effect's Radius and, recursively, the radii of
     * the start, end, multishot and timed effects. Called with 0 on an effect of radius 2 whose
     * end effect has radius 5, it returns 5. Each nested call receives the running maximum, so the
     * order of the checks does not change the result.
     */
    public float getBiggestRadius(float radius){
        float bi = radius;
        if(Radius > radius){
            bi = Radius;
        }
        if(getStartEffect() != null){
            bi = getStartEffect().getBiggestRadius(bi);
        }
        if(getEndEffect() != null){
            bi = getEndEffect().getBiggestRadius(bi);
        }
        if(multishotProperties != null){
            bi = multishotProperties.getEffectProperties().getBiggestRadius(bi);
        }
        if(timeProperties != null){
            bi = timeProperties.getEffectProperties().getBiggestRadius(bi);
        }

        return bi;
    }

    /**
     * Builds an Effect from a definition alone. The subtype picks the subclass, and subtypes
     * without a case, such as None, fall back to the base Effect.
     */
    public static Effect getEffect(EffectProperties properties){
        switch (properties.SubType){
            case Line:
                return new EffectLine(properties);
            case Projectile:
                return new EffectProjectile(properties);
            case Circle:
                return new EffectCircle(properties);
            case Static:
                return new EffectStatic(properties);
            case AOE_Projectile:
                return new EffectProjectileAOE(properties);
            case Chain:
                return new EffectChain(properties);
            case Targeted_Projectile:
                return new EffectProjectileTargeted(properties);
            case Instant:
                return new EffectInstant(properties);
            case Summon:
                return new EffectSummon(properties);
            case Target:
                return new EffectTarget(properties);
            case Multi_Projectile:
                return new EffectProjectileMultishot(properties);
            case Timer:
                return new EffectTimer(properties);
        }
        return new Effect(properties);
    }

    /**
     * Builds an Effect placed with bounds, direction and a parent object. Only seven subtypes have
     * a case here; Chain, Instant, Summon, Target, Timer and None all yield a base Effect with the
     * given placement.
     */
    public static Effect getEffect(EffectProperties properties, XBounds bounds, Vector2 direction, AbstractGameObject parent){
        switch (properties.SubType){
            case Line:
                return new EffectLine(properties, bounds, direction, parent);
            case Projectile:
                return new EffectProjectile(properties, bounds, direction, parent);
            case Circle:
                return new EffectCircle(properties, bounds, direction, parent);
            case Static:
                return new EffectStatic(properties, bounds, direction, parent);
            case AOE_Projectile:
                return new EffectProjectileAOE(properties, bounds, direction, parent);
            case Targeted_Projectile:
                return new EffectProjectileTargeted(properties, bounds, direction, parent);
            case Multi_Projectile:
                return new EffectProjectileMultishot(properties, bounds, direction, parent);
        }
        return new Effect(properties, bounds, direction, parent);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        EffectProperties that = (EffectProperties) o;
        if(!LifeSpan.equals(that.LifeSpan)){
            return false;
        }
        if (!Speed.equals(that.Speed)){
            return false;
        }
        if (!Audio.equals(that.Audio)) {
            return false;
        }
        if (!CheckAnimation.equals(that.CheckAnimation)){
            return false;
        }
        if (!PlayoutAnimation.equals(that.PlayoutAnimation)){
            return false;
        }
        if (SubType != that.SubType) {
            return false;
        }
        if (!Radius.equals(that.Radius)) {
            return false;
        }
        if (!Objects.equals(lineProperties, that.lineProperties)) {
            return false;
        }
        if (!Objects.equals(particleProperties, that.particleProperties)) {
            return false;
        }
        if (!Objects.equals(multishotProperties, that.multishotProperties)) {
            return false;
        }
        if (!Objects.equals(timeProperties, that.timeProperties)) {
            return false;
        }
        if (!intersectionProperties.equals(that.intersectionProperties)) {
            return false;
        }
        if (!Objects.equals(ChainProperties, that.ChainProperties)) {
            return false;
        }
        if (!Objects.equals(textureProperties, that.textureProperties)) {
            return false;
        }
        if (!Objects.equals(summonProperties, that.summonProperties)) {
            return false;
        }
        if (!Objects.equals(StartEffect, that.StartEffect)) {
            return false;
        }
        if (!Objects.equals(EndEffect, that.EndEffect)) {
            return false;
        }
        if (EndEffectRemovalType != that.EndEffectRemovalType){
            return false;
        }
        if (!GroundOnly.equals(that.GroundOnly)){
            return false;
        }
        return InheritRadius.equals(that.InheritRadius);
    }

    @Override
    public boolean isValidReferences() {
        if(textureProperties != null){
            if(!MyGdxGame.Screen.Assets.Effects.containsKey(textureProperties.Name)){
                return false;
            }
        }
        if(lineProperties != null){
            if(lineProperties.Fork != null){
                if(!MyGdxGame.Screen.Assets.Properties.Effects.containsKey(lineProperties.Fork)){
                    return false;
                }
            }
        }
        if(multishotProperties != null){
            if(!MyGdxGame.Screen.Assets.Properties.Effects.containsKey(multishotProperties.Effect)){
                return false;
            }
        }
        if(timeProperties != null){
            if(!timeProperties.Effect.isEmpty()){
                if(!MyGdxGame.Screen.Assets.Properties.Effects.containsKey(timeProperties.Effect)){
                    return false;
                }
            }
        }
        if(intersectionProperties != null){
            if(intersectionProperties.Effects != null){
                for(String str : intersectionProperties.Effects){
                    if(!MyGdxGame.Screen.Assets.Properties.Effects.containsKey(str)){
                        return false;
                    }
                }
            }
            if(intersectionProperties.Buffs != null){
                for(String str : intersectionProperties.Buffs){
                    if(!MyGdxGame.Screen.Assets.Properties.UnitBuffs.containsKey(str)){
                        return false;
                    }
                }
            }
        }
        if(summonProperties != null){
            if(!MyGdxGame.Screen.Assets.Properties.Units.containsKey(summonProperties.UnitType)){
                return false;
            }
        }

        if(StartEffect != null){
            if(!MyGdxGame.Screen.Assets.Properties.Effects.containsKey(StartEffect)){
                return false;
            }
        }
        if(EndEffect != null){
            if(!MyGdxGame.Screen.Assets.Properties.Effects.containsKey(EndEffect)){
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean isValid(ArrayList<InvalidProperty> invalidPropertyList){
        if(!MyGdxGame.Screen.Assets.Properties.Effects.containsKey(Name)){
            invalidPropertyList.add(new InvalidProperty(this));
        }

        if(StartEffect != null && !StartEffect.isEmpty()){
            if (!MyGdxGame.Screen.Assets.Properties.Effects.containsKey(StartEffect)) {
                invalidPropertyList.add(new InvalidProperty(PropertyTypes.Effect, StartEffect));
            } else {
                MyGdxGame.Screen.Assets.Properties.Effects.get(StartEffect).isValid(invalidPropertyList);
            }
        }
        if(EndEffect != null && !EndEffect.isEmpty()){
            if (!MyGdxGame.Screen.Assets.Properties.Effects.containsKey(EndEffect)) {
                invalidPropertyList.add(new InvalidProperty(PropertyTypes.Effect, EndEffect));
            } else {
                MyGdxGame.Screen.Assets.Properties.Effects.get(EndEffect).isValid(invalidPropertyList);
            }
        }
        if(timeProperties != null){
            if(!timeProperties.Effect.isEmpty()){
                if(!MyGdxGame.Screen.Assets.Properties.Effects.containsKey(timeProperties.Effect)){
                    invalidPropertyList.add(new InvalidProperty(PropertyTypes.Effect, timeProperties.Effect));
                } else{
                    MyGdxGame.Screen.Assets.Properties.Effects.get(timeProperties.Effect).isValid(invalidPropertyList);
                }
            }
        }
        if(multishotProperties != null){
            if(!multishotProperties.Effect.isEmpty()){
                if(!MyGdxGame.Screen.Assets.Properties.Effects.containsKey(multishotProperties.Effect)){
                    invalidPropertyList.add(new InvalidProperty(PropertyTypes.Effect, multishotProperties.Effect));
                } else{
                    MyGdxGame.Screen.Assets.Properties.Effects.get(multishotProperties.Effect).isValid(invalidPropertyList);
                }
            }
        }
        if(lineProperties != null){
            if(lineProperties.Fork != null && !lineProperties.Fork.isEmpty()){
                if(!MyGdxGame.Screen.Assets.Properties.Effects.containsKey(lineProperties.Fork)){
                    invalidPropertyList.add(new InvalidProperty(PropertyTypes.Effect, lineProperties.Fork));
                } else{
                    MyGdxGame.Screen.Assets.Properties.Effects.get(lineProperties.Fork).isValid(invalidPropertyList);
                }
            }
        }

        if(intersectionProperties != null){
            if(!intersectionProperties.Effects.isEmpty()){
                for(String str : intersectionProperties.Effects){
                    if(!MyGdxGame.Screen.Assets.Properties.Effects.containsKey(str)){
                        invalidPropertyList.add(new InvalidProperty(PropertyTypes.Effect, str));
                    } else{
                        EffectProperties props = MyGdxGame.Screen.Assets.Properties.Effects.get(str);
                        try{
                            props.isValid(invalidPropertyList);
                        } catch(Throwable e){
                            throw e;
                        }
                    }
                }
            }
            if(!intersectionProperties.Buffs.isEmpty()){
                for(String str : intersectionProperties.Buffs){
                    if(!MyGdxGame.Screen.Assets.Properties.UnitBuffs.containsKey(str)){
                        invalidPropertyList.add(new InvalidProperty(PropertyTypes.UnitBuff, str));
                    } else{
                        MyGdxGame.Screen.Assets.Properties.UnitBuffs.get(str).isValid(invalidPropertyList);
                    }
                }
            }
        }

        return invalidPropertyList.isEmpty();
    }

    @Override
    public int hashCode() {
        return Objects.hash(LifeSpan, Speed, CheckAnimation, PlayoutAnimation, Audio, SubType.name().hashCode(), Radius, lineProperties, particleProperties, intersectionProperties, ChainProperties, multishotProperties, timeProperties, textureProperties, summonProperties, StartEffect, EndEffect, EndEffectRemovalType.name().hashCode(), GroundOnly, InheritRadius);
    }

    @Override
    public void WriteXML(XmlWriter writer){
        try{
            // XmlWriter puts attributes on the element opened most recently, so every Effect
            // attribute has to be written here before the first child element is opened.
            writer.element("Effect").attribute("Name", Name).attribute("SubType", SubType).attribute("LifeSpan", LifeSpan).attribute("Speed", Speed).attribute("CheckAnimation", CheckAnimation).attribute("PlayoutAnimation", PlayoutAnimation).attribute("GroundOnly", GroundOnly).attribute("Radius", Radius).attribute("InheritRadius", InheritRadius);
            // On read, a missing Location stays at the constructor's Center.
            if(Location != RectLocationTypes.Default && Location != RectLocationTypes.Center){
                writer.attribute("Location", Location);
            }
            if(StartEffect != null){
                writer.attribute("StartEffect", StartEffect);
            }
            if(EndEffect != null){
                writer.attribute("EndEffect", EndEffect);
                // The removal type is written only together with an end effect and only when it
                // differs from Any, the default restored on read.
                if(EndEffectRemovalType != EffectRemovalTypes.Any){
                    writer.attribute("EndEffectRemovalType", EndEffectRemovalType);
                }
            }
            // An empty Audio is omitted, which matches the constructor's empty default.
            if(!Audio.isEmpty()){
                writer.attribute("Audio", Audio);
            }
            if(intersectionProperties != null){
                // Intersection settings become attributes of a nested element that holds one Buff
                // or Effect child per referenced name and an optional Damage child. Each child is
                // popped at once so the children stay siblings.
                writer.element("Intersection").attribute("AllowedIntersections", intersectionProperties.AllowedIntersections).attribute("Intersects", intersectionProperties.Intersects).attribute("TickRate", intersectionProperties.TickRate).attribute("UniqueIntersections", intersectionProperties.UniqueIntersections);
                if(intersectionProperties.Buffs.size() > 0){
                    for(String str : intersectionProperties.Buffs){
                        writer.element("Buff").attribute("Type", str).pop();
                    }
                }
                if(intersectionProperties.Effects.size() > 0){
                    for(String str : intersectionProperties.Effects){
                        writer.element("Effect").attribute("Type", str).pop();
                    }
                }
                if(intersectionProperties.Damage != null){
                    writer.element("Damage").attribute("Type", intersectionProperties.Damage.Type.toString()).attribute("High", intersectionProperties.Damage.High.value).attribute("Low", intersectionProperties.Damage.Low.value).pop();
                }
                // Closes Intersection so the later groups become children of Effect again.
                writer.pop();
            }
            if(ChainProperties != null){
                writer.element("ChainingProperties").attribute("Range", ChainProperties.Range).attribute("TotalChains", ChainProperties.TotalChains).pop();
            }
            if(lineProperties != null){
                lineProperties.WriteXML(writer);
            }
            if(multishotProperties != null){
                multishotProperties.WriteXML(writer);
            }
            if(timeProperties != null){
                timeProperties.WriteXML(writer);
            }
            if(particleProperties != null){
                particleProperties.WriteXML(writer);
            }
            if(textureProperties != null){
                textureProperties.writeXml(writer);
            }
            if(summonProperties != null){
                writer.element("SummonProperties").attribute("UnitType", summonProperties.UnitType).attribute("UnitCount", summonProperties.UnitCount).pop();
            }
            // Closes the Effect element opened at the start.
            writer.pop();
        } catch(IOException ex){
            ex.printStackTrace();
        }
    }

    @Override
    public String getXMLString(){
        try{
            StringWriter stringWriter = new StringWriter();
            XmlWriter xml = new XmlWriter(stringWriter);
            WriteXML(xml);
            // The buffer is read before closing; closing a StringWriter has no effect on its
            // contents.
            String output = stringWriter.getBuffer().toString();
            stringWriter.close();
            xml.close();
            return output;
        } catch(IOException e){
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Builds a definition from an Effect element, starting from the constructor defaults.
     * Attribute keys are matched case-insensitively and unknown keys are ignored. Malformed
     * numbers or enum names throw from Float.valueOf or the enum valueOf.
     */
    public static EffectProperties readEffectProperties(XmlReader.Element element) {
        EffectProperties properties = new EffectProperties();
        ObjectMap attr = element.getAttributes();
        for(Object o : attr.entries()){
            ObjectMap.Entry entry = (ObjectMap.Entry)o;
            switch ((((String) entry.key).toLowerCase())){
                case "radius":{
                    properties.Radius = Float.valueOf((String) entry.value);
                }break;
                case "subtype":{
                    properties.SubType = EffectSubType.valueOf((String)entry.value);
                }break;
                case "lifespan":{
                    properties.LifeSpan = Float.valueOf((String)entry.value);
                }break;
                case "speed":{
                    properties.Speed = Float.valueOf((String)entry.value);
                }break;
                case "name":{
                    properties.Name = (String) entry.value;
                }break;
                case "audio":{
                    properties.Audio = (String) entry.value;
                }break;
                case "location":{
                    properties.Location = RectLocationTypes.valueOf((String)entry.value);
                }break;
                case "starteffect":{
                    properties.StartEffect = (String) entry.value;
                }break;
                case "endeffect":{
                    properties.EndEffect = (String) entry.value;
                }break;
                case "endeffectremovaltype":{
                    properties.EndEffectRemovalType = EffectRemovalTypes.valueOf((String)entry.value);
                }break;
                case "groundonly":{
                    // Boolean.valueOf gives true only for "true" in any letter case; any other
                    // text becomes false.
                    properties.GroundOnly = Boolean.valueOf((String)entry.value);
                }break;
                case "checkanimation":{
                    properties.CheckAnimation = Boolean.valueOf((String)entry.value);
                }break;
                case "playoutanimation":{
                    properties.PlayoutAnimation = Boolean.valueOf((String)entry.value);
                }break;
                case "inheritradius":{
                    properties.InheritRadius = Boolean.valueOf((String)entry.value);
                }break;
            }
        }
        // Child element names are matched exactly and case-sensitively. Unknown children are
        // ignored, and a repeated child replaces the one read before it.
        if(element.getChildCount() > 0){
            for(int i = 0; i < element.getChildCount(); i++){
                XmlReader.Element element1 = element.getChild(i);
                if(Objects.equals(element1.getName(), "Intersection")){
                    // Replaces the default IntersectionProperties instance; without this child the
                    // default instance remains.
                    properties.intersectionProperties = IntersectionProperties.readIntersectionProperties(element1);
                    continue;
                }else if(Objects.equals(element1.getName(), "ChainingProperties")){
                    properties.ChainProperties = ChainingProperties.readChainingProperties(element1);
                    continue;
                }else if(Objects.equals(element1.getName(), "Particle")){
                    properties.particleProperties = ParticleProperties.readParticleProperties(element1);
                    continue;
                }else if(Objects.equals(element1.getName(), "LineProperties")){
                    properties.lineProperties = LineProperties.readLineProperties(element1);
                    continue;
                }else if(Objects.equals(element1.getName(), "Texture")){
                    properties.textureProperties = TextureProperties.readTextureProperties(element1, AssetType.Effects);
                    continue;
                }else if(Objects.equals(element1.getName(), "SummonProperties")){
                    properties.summonProperties = SummonProperties.readSummonProperties(element1);
                    continue;
                }else if(Objects.equals(element1.getName(), "MultishotProperties")){
                    properties.multishotProperties = MultishotProperties.readMultishotProperties(element1);
                    continue;
                }else if(Objects.equals(element1.getName(), "TimeProperties")){
                    properties.timeProperties = TimeProperties.readTimeProperties(element1);
                    continue;
                }
            }
        }
        return properties;
    }
}
