/*
 * Describes one kind of unit: its stats, armor, attached buffs and effects, optional summoner,
 * buffer, debuffer, particle and casting settings, and its texture. Instances are built from a
 * Unit XML element by readUnitProperties, written back by WriteXML and getXMLString, and
 * duplicated with the copy constructor. Effect and buff names are stored as strings and resolved
 * at use time against the shared registry in MyGdxGame.Screen.Assets.Properties, which
 * getDeathEffect, isValidReferences and isValid all read, so that registry must be loaded before
 * those calls. getDifficulty and getMoneyValue derive per-wave numbers from the stats.
 */
package com.ixrino.deadtd.Core.Game.Objects.Units;

import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.XmlReader;
import com.badlogic.gdx.utils.XmlWriter;
import com.ixrino.deadtd.Assets.AssetType;
import com.ixrino.deadtd.Core.Game.Map.Spawning.Wave;
import com.ixrino.deadtd.Core.Game.Objects.AbstractProperties;
import com.ixrino.deadtd.Core.Game.Objects.Effects.EffectProperties;
import com.ixrino.deadtd.Core.Game.Objects.Particles.ParticleProperties;
import com.ixrino.deadtd.Core.Game.Rendering.TextureProperties;
import com.ixrino.deadtd.Core.Helpers.DebuggingTypes;
import com.ixrino.deadtd.Core.Helpers.LocationOffset;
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

public class UnitProperties extends AbstractProperties implements Serializable {
    public static final long serialVersionUID = 1L;
    public UnitTypes UnitType;
    public Long MaximumHealth = 0L;
    public Float Speed;
    public Float DodgeChance;
    public Integer RenderValue;
    public Integer InitialValue;
    public Boolean CanStealth;
    public Boolean IsFlying;
    public Boolean IsSpecial;
    /**
     * Effect registry key, or null for none; isValid also treats an empty string as none.
     */
    public String DeathEffect;
    /**
     * Must stay non-null for getDifficulty, equals and WriteXML, which read its components without
     * a null check; a file without an Armor child keeps this default.
     */
    public Armor ARMOR = new Armor();
    /**
     * Stays null until readUnitProperties meets a LocationOffset child; it takes no part in equals
     * or hashCode.
     */
    public ArrayList<LocationOffset> LocationOffsets;
    public SummonerProperties summonerProperties;
    public BufferProperties bufferProperties;
    public BufferProperties debufferProperties;
    public ParticleProperties particleProperties;
    /**
     * Names keyed into the UnitBuffs registry, in file order with duplicates kept; must be
     * non-null for the copy constructor, equals and both validators, which iterate it directly.
     */
    public List<String> Buffs;
    public List<String> Effects;
    public CastingProperties castingProperties;

    public TextureProperties TextureInfo;

    /**
     * Resolves the name through the live effect registry on every call, so changes to that
     * registry show up here without touching this object.
     */
    public EffectProperties getDeathEffect() {
        return DeathEffect == null ? null : MyGdxGame.Screen.Assets.Properties.Effects.get(DeathEffect);
    }

    /**
     * Defaults give a non-flying, non-stealth Normal unit with zero health and speed, an
     * InitialValue of 1, no buffs or effects and no death effect; readUnitProperties starts from
     * these and overwrites only the attributes that are present.
     */
    public UnitProperties() {
        Type = "Zombie";
        Image = "Zombie";
        Audio = "";
        MaximumHealth = 0L;
        Speed = 0F;
        ARMOR = new Armor();
        DodgeChance = 0F;
        CanStealth = false;
        IsFlying = false;
        IsSpecial = false;
        InitialValue = 1;
        RenderValue = 0;
        Buffs = new ArrayList<>();
        Effects = new ArrayList<>();
        DeathEffect = null;
        UnitType = UnitTypes.Normal;
    }

    /**
     * Lets a template be copied and edited apart from its source: Buffs and Effects get fresh
     * lists and each nested settings object goes through its own clone(), while LocationOffsets
     * ends up as the same list object as the source's. The source's Buffs and Effects must be
     * non-null, since they are iterated directly.
     */
    public UnitProperties(UnitProperties unitPropertiesInt) {
        UnitType = unitPropertiesInt.UnitType;
        Type = unitPropertiesInt.Type;
        Description = unitPropertiesInt.Description;
        Image = unitPropertiesInt.Image;
        Audio = unitPropertiesInt.Audio;
        RenderValue = unitPropertiesInt.RenderValue;
        IsFlying = unitPropertiesInt.IsFlying;
        IsSpecial = unitPropertiesInt.IsSpecial;
        MaximumHealth = unitPropertiesInt.MaximumHealth;
        Speed = unitPropertiesInt.Speed;
        DodgeChance = unitPropertiesInt.DodgeChance;
        Name = unitPropertiesInt.Name;
        CanStealth = unitPropertiesInt.CanStealth;
        InitialValue = unitPropertiesInt.InitialValue;
        LocationOffsets = unitPropertiesInt.LocationOffsets;
        Buffs = new ArrayList<>();
        for (String buff : unitPropertiesInt.Buffs) {
            Buffs.add(buff);
        }
        Effects = new ArrayList<>();
        for (String effect : unitPropertiesInt.Effects) {
            Effects.add(effect);
        }
        DeathEffect = unitPropertiesInt.DeathEffect;
        summonerProperties = unitPropertiesInt.summonerProperties == null ? null : unitPropertiesInt.summonerProperties.clone();
        bufferProperties = unitPropertiesInt.bufferProperties == null ? null : unitPropertiesInt.bufferProperties.clone();
        debufferProperties = unitPropertiesInt.debufferProperties == null ? null : unitPropertiesInt.debufferProperties.clone();
        particleProperties = unitPropertiesInt.particleProperties == null ? null : unitPropertiesInt.particleProperties.clone();
        castingProperties = unitPropertiesInt.castingProperties == null ? null : unitPropertiesInt.castingProperties.clone();
        ARMOR = unitPropertiesInt.ARMOR == null ? null : unitPropertiesInt.ARMOR.clone();
        TextureInfo = unitPropertiesInt.TextureInfo == null ? null : unitPropertiesInt.TextureInfo.clone();
    }

    public boolean IgnoresEndOfWave() {
        return UnitType == UnitTypes.Attacker || UnitType == UnitTypes.Dragon;
    }

    /**
     * Score starts at 1 and each positive armor component adds 100 times its value; then a tenth
     * of the wave-scaled health from Wave.getUnitMaximumHealth is added, plus half the speed's
     * distance from 25, so speeds below 25 lower the score. Example: Normal armor 0.2, all others
     * 0, scaled health 500, speed 35 gives 1 + 20 + 50 + 5 = 76. Results below 1 are raised to 1
     * before rounding. ARMOR and Speed must be non-null.
     */
    public int getDifficulty(int wave) {
        float difficultLevel = 1.0f;
        if (ARMOR.Poison > 0) {
            // Poison is tested first, so assigning 100 * Poison + 1 here is the same as adding to
            // the starting 1.
            difficultLevel = (100* ARMOR.Poison) + 1;
        }
        if (ARMOR.Normal > 0) {
            difficultLevel =  difficultLevel + (100* ARMOR.Normal);
        }
        if (ARMOR.Fire > 0) {
            difficultLevel = difficultLevel + (100* ARMOR.Fire);
        }
        if (ARMOR.Frost > 0) {
            difficultLevel = difficultLevel + (100* ARMOR.Frost);
        }
        if (ARMOR.Electric > 0) {
            difficultLevel = difficultLevel + (100 * ARMOR.Electric);
        }

        difficultLevel = (float) ((double) difficultLevel + Wave.getUnitMaximumHealth(MaximumHealth, wave)/10);
        difficultLevel = difficultLevel + (this.Speed - 25)/2;
        return Math.round(difficultLevel < 1 ? 1 : difficultLevel);
    }

    /**
     * Integer division: InitialValue 1 at wave 5 gives 1 + 2 = 3, and waves 0 and 1 both add
     * nothing.
     */
    public int getMoneyValue(int waveNumber) {
        return InitialValue + waveNumber / 2;
    }

    /**
     * Prefers the localized name for this Type, but only while the unit set is not marked
     * modified; otherwise, or when no locale entry exists for Type, the Name stored here is
     * returned.
     */
    public String getUnitName() {
        return !MyGdxGame.Screen.Assets.Properties.unitsModified && ExternalData.LocaleUnits.containsKey(Type)
                ? ExternalData.LocaleUnits.get(Type).Name : Name;
    }

    /**
     * Same choice as getUnitName, applied to the description.
     */
    public String getUnitDescription() {
        return !MyGdxGame.Screen.Assets.Properties.unitsModified && ExternalData.LocaleUnits.containsKey(Type)
                ? ExternalData.LocaleUnits.get(Type).Description : Description;
    }

    /**
     * Needs the exact same class and matching base fields, then compares every stat, both lists
     * and each nested settings object. Wrapper fields, the lists, UnitType and ARMOR are called
     * directly and must be non-null on this side, while the optional objects go through
     * Objects.equals.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        UnitProperties unitPropertiesInt = (UnitProperties) o;
        boolean properties = Objects.equals(particleProperties, unitPropertiesInt.particleProperties);
        return super.equals(unitPropertiesInt) && Buffs.equals(unitPropertiesInt.Buffs)
            && Effects.equals(unitPropertiesInt.Effects) && MaximumHealth.equals(unitPropertiesInt.MaximumHealth)
            && IsFlying.equals(unitPropertiesInt.IsFlying) && IsSpecial.equals(unitPropertiesInt.IsSpecial)
            && InitialValue.equals(unitPropertiesInt.InitialValue) && RenderValue.equals(unitPropertiesInt.RenderValue)
            && Speed.equals(unitPropertiesInt.Speed) && DodgeChance.equals(unitPropertiesInt.DodgeChance)
            && CanStealth.equals(unitPropertiesInt.CanStealth) && UnitType.equals(unitPropertiesInt.UnitType)
            && ARMOR.equals(unitPropertiesInt.ARMOR) && Objects.equals(DeathEffect, unitPropertiesInt.DeathEffect)
            && Objects.equals(summonerProperties, unitPropertiesInt.summonerProperties)
            && Objects.equals(bufferProperties, unitPropertiesInt.bufferProperties)
            && Objects.equals(debufferProperties, unitPropertiesInt.debufferProperties)
            && Objects.equals(castingProperties, unitPropertiesInt.castingProperties)
            && Objects.equals(TextureInfo, unitPropertiesInt.TextureInfo)
            && Objects.equals(particleProperties, unitPropertiesInt.particleProperties);
    }

    /**
     * Pass/fail check that stops at the first missing reference and collects nothing: the texture
     * container must hold TextureInfo.Name + "_Move", and every named death effect, buff, effect,
     * summoner effect and casting effect must be a registry key. Unlike isValid, casting effect
     * names are looked up even when empty, and the unit's own Type is not checked.
     */
    @Override
    public boolean isValidReferences() {
        // For example, a texture named Zombie passes only if its container has the key
        // Zombie_Move.
        if (TextureInfo != null && !TextureInfo.getTextureContainer().containsKey(TextureInfo.Name + "_Move")) {
            return false;
        }
        if (DeathEffect !=  null &&  !MyGdxGame.Screen.Assets.Properties.Effects.containsKey(DeathEffect)) {
            return false;
        }
        if (!Buffs.isEmpty()) {
            for (String buff : Buffs) {
                if (!MyGdxGame.Screen.Assets.Properties.UnitBuffs.containsKey(buff)) {
                    return false;
                }
            }
        }
        if (!Effects.isEmpty()) {
            for (String effect : Effects) {
                if (!MyGdxGame.Screen.Assets.Properties.Effects.containsKey(effect)) {
                    return false;
                }
            }
        }
        if (summonerProperties != null) {
            if (!MyGdxGame.Screen.Assets.Properties.Effects.containsKey(summonerProperties.SummonEffect)) {
                return false;
            }
            if (!MyGdxGame.Screen.Assets.Properties.Effects.containsKey(summonerProperties.CastingEffect)) {
                return false;
            }
        }
        if (castingProperties != null) {
            if (!MyGdxGame.Screen.Assets.Properties.Effects.containsKey(castingProperties.StartEffect)) {
                return false;
            }
            if (!MyGdxGame.Screen.Assets.Properties.Effects.containsKey(castingProperties.EndEffect)) {
                return false;
            }
        }

        return  true;
    }

    /**
     * Appends one InvalidProperty per missing reference to the caller's list and runs isValid on
     * every referenced effect and buff that does exist, which may add their own entries to the
     * same list. The result is invalid.isEmpty(), so it is false whenever the list already held
     * entries on entry; pass an empty list to judge this unit and its references alone.
     */
    public boolean isValid(ArrayList<InvalidProperty> invalid) {
        // The unit itself is reported, through the InvalidProperty(this) form, when no entry in
        // the Units registry has this Type.
        if (!MyGdxGame.Screen.Assets.Properties.Units.containsKey(Type)) {
            invalid.add(new InvalidProperty(this));
        }

        // An empty name counts as no death effect here.
        if (!(DeathEffect == null) && !DeathEffect.isEmpty()) {
            if (!MyGdxGame.Screen.Assets.Properties.Effects.containsKey(DeathEffect)) {
                invalid.add(new InvalidProperty(PropertyTypes.Effect, DeathEffect));
            }
            else {
                MyGdxGame.Screen.Assets.Properties.Effects.get(DeathEffect).isValid(invalid);
            }
        }

        // Each listed name is checked separately, so a missing buff listed twice is reported twice
        // and a present one is validated twice.
        if (!Buffs.isEmpty()) {
            for (String buff : Buffs) {
                if (!MyGdxGame.Screen.Assets.Properties.UnitBuffs.containsKey(buff)) {
                    invalid.add(new InvalidProperty(PropertyTypes.UnitBuff, buff));
                }
                else {
                    MyGdxGame.Screen.Assets.Properties.UnitBuffs.get(buff).isValid(invalid);
                }
            }
        }
        if (!Effects.isEmpty()) {
            for (String effect : Effects) {
                if (!MyGdxGame.Screen.Assets.Properties.Effects.containsKey(effect)) {
                    invalid.add(new InvalidProperty(PropertyTypes.Effect, effect));
                }
                else {
                    MyGdxGame.Screen.Assets.Properties.Effects.get(effect).isValid(invalid);
                }
            }
        }

        // Both summoner effect names are required whenever summonerProperties is set, with no
        // exemption for empty names.
        if (summonerProperties != null) {
            if (!MyGdxGame.Screen.Assets.Properties.Effects.containsKey(summonerProperties.SummonEffect)) {
                invalid.add(new InvalidProperty(PropertyTypes.Effect, summonerProperties.SummonEffect));
            }
            else {
                MyGdxGame.Screen.Assets.Properties.Effects.get(summonerProperties.SummonEffect).isValid(invalid);
            }

            if (!MyGdxGame.Screen.Assets.Properties.Effects.containsKey(summonerProperties.CastingEffect)) {
                invalid.add(new InvalidProperty(PropertyTypes.Effect, summonerProperties.CastingEffect));
            }
            else {
                MyGdxGame.Screen.Assets.Properties.Effects.get(summonerProperties.CastingEffect).isValid(invalid);
            }
        }

        // StartEffect and EndEffect must be non-null; an empty one means that stage has no effect
        // and is skipped.
        if (castingProperties != null) {
            if (!castingProperties.StartEffect.isEmpty()) {
                if (!MyGdxGame.Screen.Assets.Properties.Effects.containsKey(castingProperties.StartEffect)) {
                    invalid.add(new InvalidProperty(PropertyTypes.Effect, castingProperties.StartEffect));
                } else {
                    MyGdxGame.Screen.Assets.Properties.Effects.get(castingProperties.StartEffect).isValid(invalid);
                }
            }
            if (!castingProperties.EndEffect.isEmpty()) {
                if (!MyGdxGame.Screen.Assets.Properties.Effects.containsKey(castingProperties.EndEffect)) {
                    invalid.add(new InvalidProperty(PropertyTypes.Effect, castingProperties.EndEffect));
                } else {
                    MyGdxGame.Screen.Assets.Properties.Effects.get(castingProperties.EndEffect).isValid(invalid);
                }
            }
        }

        // Default Effects
        if (!MyGdxGame.Screen.Assets.Properties.Effects.containsKey("DragonFire")) {
            // Checked for every unit whatever its UnitType, so any unit fails validation while the
            // registry lacks DragonFire or DragonSmoke.
            invalid.add(new InvalidProperty(PropertyTypes.Effect, "DragonFire"));
        }

        if (!MyGdxGame.Screen.Assets.Properties.Effects.containsKey("DragonSmoke")) {
            invalid.add(new InvalidProperty(PropertyTypes.Effect, "DragonSmoke"));
        }

        return invalid.isEmpty();
    }

    @Override
    public PropertyTypes PropertyType() {
        return PropertyTypes.Unit;
    }

    /**
     * Uses UnitType.name().hashCode() instead of the enum constant's own hash, which is
     * identity-based and may differ between runs, so the result depends only on the data. Every
     * field hashed here is also compared in equals, which keeps equal objects at equal hashes;
     * UnitType must be non-null.
     */
    @Override
    public int hashCode() {
        return Objects.hash(Buffs, Effects, DeathEffect, MaximumHealth, IsFlying, IsSpecial, InitialValue,
            RenderValue, Speed, DodgeChance, CanStealth, particleProperties, UnitType.name().hashCode(),
            ARMOR, summonerProperties, bufferProperties, debufferProperties, castingProperties, TextureInfo);
    }

    /**
     * Writes one Unit element: scalar stats as attributes, then armor, texture, nested settings,
     * buff and effect entries, description and location offsets as child elements. An IOException
     * is printed and swallowed, so the caller gets no signal and the Unit element is not popped.
     */
    @Override
    public void WriteXML(XmlWriter xmlWriter) {
        try {
            // DodgeChance is written under the attribute name Dodge, which readUnitProperties
            // accepts alongside DodgeChance.
            xmlWriter.element("Unit")
                .attribute("Type", Type)
                .attribute("Name", Name)
                .attribute("Image", Image)
                .attribute("Audio", Audio)
                .attribute("UnitType", UnitType)
                .attribute("MaximumHealth", MaximumHealth)
                .attribute("Speed", Speed)
                .attribute("Dodge", DodgeChance)
                .attribute("RenderValue", RenderValue)
                .attribute("InitialValue", InitialValue)
                .attribute("IsFlying", IsFlying)
                .attribute("CanStealth", CanStealth)
                .attribute("IsSpecial", IsSpecial);
            // Must stay before the first child element below, because attributes can only be added
            // while the Unit start tag is still open.
            if (DeathEffect != null) {
                xmlWriter.attribute("DeathEffect", DeathEffect);
            }
            if (TextureInfo != null) TextureInfo.writeXml(xmlWriter);
            // Armor is written only when some component is non-zero; an omitted armor reads back
            // as the default constructor's new Armor().
            if (ARMOR.Normal != 0f || ARMOR.Poison != 0f || ARMOR.Frost != 0f || ARMOR.Fire != 0f || ARMOR.Electric != 0f) {
                ARMOR.writeXml(xmlWriter);
            }
            if (Buffs != null) {
                for (String buff : Buffs) {
                    xmlWriter.element("Buff")
                        .attribute("Type", buff)
                        .pop();
                }
            }
            if (Effects != null) {
                for (String effect : Effects) {
                    xmlWriter.element("Effect")
                        .attribute("Type", effect)
                        .pop();
                }
            }
            if (summonerProperties != null) {
                summonerProperties.writeXml(xmlWriter);
            }
            if (bufferProperties != null) {
                bufferProperties.writeXml(xmlWriter);
            }
            if (debufferProperties != null) {
                // Debuffer settings are written inline under the DebufferProperties tag, which
                // readUnitProperties parses back with BufferProperties.readBufferProperties.
                xmlWriter.element("DebufferProperties")
                    .attribute("Buff", debufferProperties.Buff)
                    .attribute("TargetingRange", debufferProperties.TargetingRange)
                    .attribute("CastRange", debufferProperties.CastRange)
                    .attribute("TickRate", debufferProperties.TickRate)
                    .pop();
            }
            if (particleProperties != null) {
                particleProperties.WriteXML(xmlWriter);
            }
            if (castingProperties != null) {
                castingProperties.writeXml(xmlWriter);
            }

            // Description must be non-null here.
            if (!Description.isEmpty()) {
                xmlWriter.element("Description", Description);
            }

            if (LocationOffsets != null && !LocationOffsets.isEmpty()) {
                for (LocationOffset locationOffset : LocationOffsets) {
                    locationOffset.WriteXML(xmlWriter);
                }
            }

            xmlWriter.pop();
        }catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Renders WriteXML into a string, taking the text from the buffer before the writers are
     * closed. WriteXML handles its own IOException, so this catch covers the close calls and then
     * returns null.
     */
    @Override
    public String getXMLString() {
        try {
            StringWriter stringWriter = new StringWriter();
            XmlWriter xmlWriter = new XmlWriter(stringWriter);
            WriteXML(xmlWriter);
            String final_string = stringWriter.getBuffer().toString();
            stringWriter.close();
            xmlWriter.close();
            return final_string;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Builds a unit from a Unit element, starting from the default constructor's values so absent
     * attributes keep their defaults. Attribute names match case-insensitively and unknown ones
     * are ignored; a malformed number or UnitType throws from valueOf. Child tags match
     * case-sensitively and unknown ones are skipped.
     */
    public static UnitProperties readUnitProperties(XmlReader.Element element) {
        UnitProperties unitPropertiesInt = new UnitProperties();

        for(ObjectMap.Entry<String, String> entry : element.getAttributes()) {
            switch (entry.key.toLowerCase()) {
                case "type":
                    unitPropertiesInt.Type = entry.value;
                    break;
                case "image":
                    unitPropertiesInt.Image = entry.value;
                    break;
                case "audio":
                    unitPropertiesInt.Audio = entry.value;
                    break;
                case "unittype":
                    // Enum lookup is case-sensitive: Dragon works, while dragon throws
                    // IllegalArgumentException.
                    unitPropertiesInt.UnitType = UnitTypes.valueOf(entry.value);
                    break;
                case "speed":
                    unitPropertiesInt.Speed = Float.valueOf(entry.value);
                    break;
                case "name":
                    unitPropertiesInt.Name = entry.value;
                    break;
                case "rendervalue":
                    unitPropertiesInt.RenderValue = Integer.valueOf(entry.value);
                    break;
                case "canstealth":
                    unitPropertiesInt.CanStealth = Boolean.valueOf(entry.value);
                    break;
                case "isflying":
                    unitPropertiesInt.IsFlying = Boolean.valueOf(entry.value);
                    break;
                case "isspecial":
                    unitPropertiesInt.IsSpecial = Boolean.valueOf(entry.value);
                    break;
                case "initialvalue":
                    unitPropertiesInt.InitialValue = Integer.valueOf(entry.value);
                    break;
                case "maximumhealth":
                    unitPropertiesInt.MaximumHealth = Long.valueOf(entry.value);
                    break;
                // Both spellings map to DodgeChance; WriteXML emits Dodge.
                case "dodgechance":
                case "dodge":
                    unitPropertiesInt.DodgeChance = Float.valueOf(entry.value);
                    break;
                case "deatheffect":
                    unitPropertiesInt.DeathEffect = entry.value;
                    break;
            }
        }

        if (element.getChildCount() > 0) {
            for (int t = 0; t < element.getChildCount(); t++) {
                XmlReader.Element e = element.getChild(t);
                // Buff and Effect children append in document order; for the single-valued tags
                // below, a later child replaces an earlier one.
                if (Objects.equals(e.getName(), "Buff")) {
                    unitPropertiesInt.Buffs.add(e.getAttribute("Type"));
                }
                else if  (Objects.equals(e.getName(), "Effect")) {
                    unitPropertiesInt.Effects.add(e.getAttribute("Type"));
                }
                else if  (Objects.equals(e.getName(), "BufferProperties")) {
                    unitPropertiesInt.bufferProperties = BufferProperties.readBufferProperties(e);
                }
                else if  (Objects.equals(e.getName(), "SummonerProperties")) {
                    unitPropertiesInt.summonerProperties = SummonerProperties.readSummonerProperties(e);
                }
                else if  (Objects.equals(e.getName(), "DebufferProperties")) {
                    // Debuffer data uses the same reader and type as buffer data.
                    unitPropertiesInt.debufferProperties = BufferProperties.readBufferProperties(e);
                }
                else if  (Objects.equals(e.getName(), "CastingProperties")) {
                    unitPropertiesInt.castingProperties = CastingProperties.readCastingProperties(e);
                }
                else if  (Objects.equals(e.getName(), "Particle")) {
                    unitPropertiesInt.particleProperties = ParticleProperties.readParticleProperties(e);
                }
                else if  (Objects.equals(e.getName(), "Armor")) {
                    unitPropertiesInt.ARMOR = Armor.readArmorProperties(e);
                }
                else if (Objects.equals(e.getName(), "Texture")) {
                    unitPropertiesInt.TextureInfo = TextureProperties.readTextureProperties(e, AssetType.Monsters);
                }
                else if (Objects.equals(e.getName(), "Description")) {
                    try {
                        // Strips tabs left by XML indentation; if reading fails, for example when
                        // the element has no text, the failure is logged and Description keeps its
                        // earlier value.
                        unitPropertiesInt.Description = e.getText().replaceAll("\t", "");
                    } catch(Exception ex) {
                        MyGdxGame.Log(DebuggingTypes.UI, "Failed to get Text Description");
                    }
                }
                else if (Objects.equals(e.getName(), "LocationOffset")) {
                    // Created lazily, so a unit without offsets keeps LocationOffsets null, which
                    // WriteXML tolerates.
                    if (unitPropertiesInt.LocationOffsets == null) {
                        unitPropertiesInt.LocationOffsets = new ArrayList<>();
                    }
                    unitPropertiesInt.LocationOffsets.add(LocationOffset.readLocationOffset(e));
                }
            }
        }

        return unitPropertiesInt;
    }
}
