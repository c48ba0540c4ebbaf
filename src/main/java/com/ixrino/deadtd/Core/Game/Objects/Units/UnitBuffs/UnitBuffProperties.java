/*
 * Holds the settings of one unit buff, reads them from XML, writes them back and builds a live
 * buff object from them. readUnitBuffProperties fills an instance from a node's attributes and
 * child elements, and WriteXML emits the same names. getBuffObject picks the UnitBuff subclass
 * from BuffType. Names in Buffs and Effects are references resolved through the shared property
 * maps on MyGdxGame.Screen, which isValid, isValidReferences and getEffectProperties all consult.
 * Display text comes from the locale table unless buffs have been modified, and percent
 * placeholders in it are filled from the fields.
 */
package com.ixrino.deadtd.Core.Game.Objects.Units.UnitBuffs;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.XmlReader;
import com.badlogic.gdx.utils.XmlWriter;
import com.ixrino.deadtd.Assets.AssetType;
import com.ixrino.deadtd.Core.Game.Objects.AbstractProperties;
import com.ixrino.deadtd.Core.Game.Objects.DamageRange;
import com.ixrino.deadtd.Core.Game.Objects.Effects.EffectProperties;
import com.ixrino.deadtd.Core.Game.Objects.Particles.ParticleProperties;
import com.ixrino.deadtd.Core.Game.Rendering.TextureProperties;
import com.ixrino.deadtd.Core.Helpers.DamageType;
import com.ixrino.deadtd.Core.UserInterface.Editor.Properties.PropertyTypes;
import com.ixrino.deadtd.Core.UserInterface.InvalidProperty;
import com.ixrino.deadtd.ExternalData;
import com.ixrino.deadtd.MyGdxGame;

import java.io.IOException;
import java.io.Serializable;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public class UnitBuffProperties extends AbstractProperties implements Serializable {

    public static final long serialVersionUID = 1L;
    public UnitBuffTypes BuffType;
    public SpecialTypes SpecialType;
    public Float LifeSpan;
    /**
     * Null means no tick rate was read: getTickRate reports it as 0, getDPS treats it as one tick
     * per second, and WriteXML leaves the attribute out.
     */
    public Float TickRate;
    /**
     * Probability from 0 to 1 used by checkBuffChance; 1 or more always passes.
     */
    public Float Chance;
    /**
     * Null when no Damage child was read; getDPS then returns 0 and WriteXML writes no Damage
     * element.
     */
    public DamageRange Damage;

    public Integer Level;
    public Boolean Stackable;
    public Boolean InheritEffectDamage;
    public Float Value;
    public DamageType Armor;

    /**
     * Names of other unit buffs, looked up in the UnitBuffs property map.
     */
    public List<String> Buffs;
    public List<String> Effects;
    public ParticleProperties particleProperties;
    public TextureProperties textureProperties;
    /**
     * Effects resolved to EffectProperties; transient, so after deserialization it is null and
     * getEffectProperties rebuilds it.
     */
    private transient ArrayList<EffectProperties> _effects;

    public float getTickRate() {
        if (TickRate == null) {
            return 0;
        }
        return TickRate;
    }

    /**
     * Defaults that XML attributes later overwrite; TickRate, Damage and the particle and texture
     * settings stay null.
     */
    public UnitBuffProperties() {
        BuffType = UnitBuffTypes.None;
        SpecialType = SpecialTypes.None;
        // Integer.MAX_VALUE widened to float rounds to 2147483648f, the lifespan used when no
        // LifeSpan attribute is given.
        LifeSpan = Integer.MAX_VALUE + 0.0f;
        Chance = 1.0f;
        Level = 1;
        Stackable = InheritEffectDamage = false;
        Value = 0.0f;
        Armor = DamageType.None;
        Buffs = new ArrayList<>();
        Effects = new ArrayList<>();
    }

    /**
     * The two name lists are new lists, while Damage, particleProperties and textureProperties are
     * the same objects as in the source. The effect cache is not copied and is built again on
     * first use.
     */
    public UnitBuffProperties(UnitBuffProperties source) {
        super(source);
        BuffType = source.BuffType;
        SpecialType = source.SpecialType;
        LifeSpan = source.LifeSpan;
        TickRate = source.TickRate;
        Damage = source.Damage;
        Level = source.Level;
        Stackable = source.Stackable;
        InheritEffectDamage = source.InheritEffectDamage;
        Value = source.Value;
        Buffs = new ArrayList<>();
        for (String s : source.Buffs) {
            Buffs.add(s);
        }
        Effects = new ArrayList<>();
        for (String s : source.Effects) {
            Effects.add(s);
        }
        Armor = source.Armor;
        particleProperties = source.particleProperties;
        textureProperties = source.textureProperties;
        Chance = source.Chance;
    }

    /**
     * Adds an InvalidProperty if this buff's Name is not registered, and one for each referenced
     * buff or effect name missing from the property maps; names that exist are validated
     * recursively into the same list. Returns true only if the list is empty afterwards, so
     * entries added by earlier callers also make it false.
     */
    public boolean isValid(ArrayList<InvalidProperty> invalidsProperties) {
        if (!MyGdxGame.Screen.Assets.Properties.UnitBuffs.containsKey(Name)) {
            invalidsProperties.add(new InvalidProperty(this));
        }
        if (!Buffs.isEmpty()) {
            for (String buff : Buffs) {
                if (!MyGdxGame.Screen.Assets.Properties.UnitBuffs.containsKey(buff)) {
                    invalidsProperties.add(new InvalidProperty(PropertyTypes.UnitBuff, buff));
                } else {
                    MyGdxGame.Screen.Assets.Properties.UnitBuffs.get(buff).isValid(invalidsProperties);
                }
            }
        }
        if (!Effects.isEmpty()) {
            for (String effect : Effects) {
                if (!MyGdxGame.Screen.Assets.Properties.Effects.containsKey(effect)) {
                    invalidsProperties.add(new InvalidProperty(PropertyTypes.Effect, effect));
                } else {
                    MyGdxGame.Screen.Assets.Properties.Effects.get(effect).isValid(invalidsProperties);
                }
            }
        }
        return invalidsProperties.isEmpty();
    }

    @Override
    public PropertyTypes PropertyType() {
        return PropertyTypes.UnitBuff;
    }

    public ArrayList<EffectProperties> getEffectProperties() {
        // The cache is rebuilt when it is absent or its size differs from Effects.
        if (_effects == null || _effects.size() != Effects.size()) {
            _effects = new ArrayList<>();
            for (String effect : Effects) {
                _effects.add(MyGdxGame.Screen.Assets.Properties.Effects.get(effect));
            }
        }
        return _effects;
    }

    /**
     * Averages low and high damage and multiplies by whole ticks per second, rounded from 1 /
     * TickRate. Example: Low 10, High 20, TickRate 0.3 gives average 15, 1 / 0.3 = 3.33 rounded to
     * 3, so 45.
     */
    public Float getDPS() {
        if (Damage == null) {
            return 0.0f;
        }
        float average = (Damage.Low.getValue() + Damage.High.getValue()) / 2f;
        float ticksPerSecond = 1f;
        if (TickRate != null) {
            ticksPerSecond = 1f / TickRate;
            ticksPerSecond = Math.round(ticksPerSecond);
        }
        return average * ticksPerSecond;
    }

    /**
     * Get an Instance of the appropriate UnitBuff type
     *
     * @return newly created unit buff
     */
    public UnitBuff getBuffObject(UnitBuffPoolCollection.UnitBuffPool pool) {
        // Types without their own case, such as None or Grounded, get the plain UnitBuff.
        return switch (BuffType) {
            case Damage -> new UnitBuffDamage(this, pool);
            case Speed -> new UnitBuffSpeed(this, pool);
            case Aura -> new UnitBuffAura(this, pool);
            case Heal -> new UnitBuffHeal(this, pool);
            case Armor -> new UnitBuffArmor(this, pool);
            case Special -> new UnitBuffSpecial(this, pool);
            default -> new UnitBuff(this, pool);
        };
    }

    public String getBuffName() {
        // The locale name is used only when buffs are unmodified and the locale table has an entry
        // for Name.
        if (MyGdxGame.Screen.Assets.Properties.unitBuffsModified || !ExternalData.LocaleUnitBuffs.containsKey(Name)) {
            return Name;
        } else {
            return ExternalData.LocaleUnitBuffs.get(Name).Name;
        }
    }

    public String getBuffDescription() {
        // Same source choice as getBuffName.
        if (MyGdxGame.Screen.Assets.Properties.unitBuffsModified || !ExternalData.LocaleUnitBuffs.containsKey(Name)) {
            return Description;
        } else {
            return ExternalData.LocaleUnitBuffs.get(Name).Description;
        }
    }

    /**
     * Splits on single spaces and replaces only words that are exactly a placeholder, so "%dmg,"
     * with trailing punctuation stays as it is. Every word, the last included, is followed by a
     * space in the result.
     */
    public String getDescription() {
        String description = getBuffDescription();
        String display = "";
        String[] buffs = description.split(" ");
        for (String s : buffs) {
            if (s.startsWith("%") && s.length() > 1) {
                switch (s) {
                    case "%dmg":
                        s = Damage.toString();
                        break;
                    case "%armor":
                        s = Armor.toString();
                        break;
                    // Raw value: 0.25 shows as 0.25.
                    case "%VALUE":
                        s = Value.toString();
                        break;
                    case "%value":
                    case "%truevalue":
                        // Whole percentage: Value 0.25 gives 25.
                        s = Integer.valueOf(Math.round(Value * 100)).toString();
                        break;
                    case "%tr":
                        if (TickRate != null) {
                            // Rounded to a whole number, so 0.5 shows as 1 and 0.4 as 0.
                            s = Integer.valueOf(Math.round(TickRate)).toString();
                        } else {
                            s = "0";
                        }
                        break;
                    case "%ls":
                        s = Integer.valueOf(Math.round(LifeSpan)).toString();
                        break;
                    case "%chance":
                        // Chance 0.35 shows as 35.
                        s = Integer.valueOf(Math.round(Chance * 100)).toString();
                        break;
                }
            }
            display += s + " ";
        }

        return display;
    }

    /**
     * Writes one Buff element whose attribute names are those readUnitBuffProperties accepts.
     * TickRate is written only when set and SpecialType only when not None, so reading the output
     * back gives the same null and None. Each child is closed with pop, and the last pop closes
     * Buff. An IOException is printed and stops the write.
     */
    @Override
    public void WriteXML(XmlWriter writer) {
        try {
            writer.element("Buff")
                    .attribute("Name", Name)
                    .attribute("Type", Type)
                    .attribute("BuffType", BuffType)
                    .attribute("Icon", Icon)
                    .attribute("Armor", Armor)
                    .attribute("Level", Level)
                    .attribute("Stackable", Stackable)
                    .attribute("LifeSpan", LifeSpan)
                    .attribute("Value", Value)
                    .attribute("InheritEffectDamage", InheritEffectDamage)
                    .attribute("Chance", Chance);
            if (TickRate != null)
                writer.attribute("TickRate", TickRate);
            if (SpecialType != SpecialTypes.None)
                writer.attribute("SpecialType", SpecialType);
            writer.element("Description", Description);
            if (!Buffs.isEmpty()) {
                for (String s : Buffs) {
                    // Each referenced buff is an element named Buffs with only a Name attribute,
                    // the name the reader looks for.
                    writer.element("Buffs").attribute("Name", s).pop();
                }
            }
            if (!Effects.isEmpty()) {
                for (String s : Effects) {
                    writer.element("Effect").attribute("Name", s).pop();
                }
            }
            if (Damage != null) {
                writer.element("Damage")
                        .attribute("Type", Damage.Type.toString())
                        .attribute("Low", Damage.Low.value)
                        .attribute("High", Damage.High.value)
                        .pop();
            }

            if (particleProperties != null)
                particleProperties.WriteXML(writer);
            if (textureProperties != null)
                textureProperties.writeXml(writer);

            writer.pop();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getXMLString() {
        // The text is taken from the StringWriter before either writer is closed; null is returned
        // only if closing throws, since WriteXML catches its own IOException.
        try {
            StringWriter sw = new StringWriter();
            XmlWriter writer = new XmlWriter(sw);
            WriteXML(writer);
            StringBuffer sb = sw.getBuffer();
            String result = sb.toString();
            sw.close();
            writer.close();
            return result;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Starts from the no-argument defaults and overwrites only the attributes present. Attribute
     * names match case-insensitively and unknown ones are ignored. Enums and numbers are parsed
     * with valueOf, so an unknown constant or malformed number throws out of this method.
     */
    public static UnitBuffProperties readUnitBuffProperties(XmlReader.Element node) {
        UnitBuffProperties result = new UnitBuffProperties();

        for (ObjectMap.Entry<String, String> entry : node.getAttributes()) {
            switch (entry.key.toLowerCase()) {
                case "name":
                    result.Name = entry.value;
                    break;
                case "type":
                    result.Type = entry.value;
                    break;
                case "icon":
                    result.Icon = entry.value;
                    break;
                case "bufftype":
                    result.BuffType = UnitBuffTypes.valueOf(entry.value);
                    break;
                case "specialtype":
                    result.SpecialType = SpecialTypes.valueOf(entry.value);
                    break;
                case "lifespan":
                    result.LifeSpan = Float.valueOf(entry.value);
                    break;
                case "tickrate":
                    result.TickRate = Float.valueOf(entry.value);
                    break;
                case "stackable":
                    // Boolean.valueOf never throws: anything other than "true", in any case, gives
                    // false.
                    result.Stackable = Boolean.valueOf(entry.value);
                    break;
                case "level":
                    result.Level = Integer.valueOf(entry.value);
                    break;
                case "value":
                    result.Value = Float.valueOf(entry.value);
                    break;
                case "armor":
                    result.Armor = DamageType.valueOf(entry.value);
                    break;
                case "inheriteffectdamage":
                    result.InheritEffectDamage = Boolean.valueOf(entry.value);
                    break;
                case "chance":
                    result.Chance = Float.valueOf(entry.value);
                    break;
            }
        }

        // Child names match exactly and case-sensitively. Each Buffs or Effect child appends one
        // name, while a later Damage, Particle, Texture or Description child replaces an earlier
        // one.
        if (node.getChildCount() > 0) {
            for (int i = 0; i < node.getChildCount(); i++) {
                XmlReader.Element child = node.getChild(i);
                if (Objects.equals(child.getName(), "Damage")) {
                    result.Damage = DamageRange.readDamageRange(child);
                } else if (Objects.equals(child.getName(), "Buffs")) {
                    try {
                        // A Buffs child without a Name attribute is skipped, because getAttribute
                        // throws when the attribute is absent.
                        result.Buffs.add(child.getAttribute("Name"));
                    } catch (Exception ignored) {

                    }
                } else if (Objects.equals(child.getName(), "Particle")) {
                    result.particleProperties = ParticleProperties.readParticleProperties(child);
                } else if (Objects.equals(child.getName(), "Texture")) {
                    // Textures are read as effect assets, matching the check against the Effects
                    // assets in isValidReferences.
                    result.textureProperties = TextureProperties.readTextureProperties(child, AssetType.Effects);
                } else if (Objects.equals(child.getName(), "Description")) {
                    result.Description = child.getText();
                } else if (Objects.equals(child.getName(), "Effect")) {
                    // A missing Name here is not caught, so the exception leaves this method.
                    result.Effects.add(child.getAttribute("Name"));
                }
            }
        }

        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Equal here when BuffType, LifeSpan and Type match; Equals is the field-by-field
        // comparison.
        if (!(o instanceof UnitBuffProperties that)) return false;
        if (BuffType != that.BuffType) return false;
        if (!LifeSpan.equals(that.LifeSpan)) return false;
        return Type.equals(that.Type);
    }

    @Override
    public int hashCode() {
        // Enum fields contribute the hash of their name, which stays the same across runs, unlike
        // an enum's identity hash.
        return Objects.hash(
                BuffType.name().hashCode(),
                SpecialType.name().hashCode(),
                LifeSpan,
                TickRate,
                Damage,
                Level,
                Stackable,
                InheritEffectDamage,
                Value,
                Chance,
                Armor.name().hashCode(),
                Buffs,
                Effects,
                particleProperties,
                textureProperties
        );
    }

    public boolean Equals(UnitBuffProperties buff) {
        // Type, Icon, LifeSpan, Level, Stackable, InheritEffectDamage, Value and Chance are
        // compared with equals on this side, so a null there throws; the nullable TickRate,
        // Damage, particle and texture settings use Objects.equals. Buffs and Effects must match
        // in order.
        return Type.equals(buff.Type)
                && BuffType == buff.BuffType
                && Icon.equals(buff.Icon)
                && SpecialType == buff.SpecialType
                && LifeSpan.equals(buff.LifeSpan)
                && Objects.equals(TickRate, buff.TickRate)
                && Objects.equals(Damage, buff.Damage)
                && Level.equals(buff.Level)
                && Stackable.equals(buff.Stackable)
                && InheritEffectDamage.equals(buff.InheritEffectDamage)
                && Value.equals(buff.Value)
                && Chance.equals(buff.Chance)
                && Armor.equals(buff.Armor)
                && Buffs.equals(buff.Buffs)
                && Effects.equals(buff.Effects)
                && Objects.equals(particleProperties, buff.particleProperties)
                && Objects.equals(textureProperties, buff.textureProperties);
    }

    @Override
    public boolean isValidReferences() {
        // Returns false at the first unresolved reference: a texture not in the Effects assets, a
        // non-empty Icon not in SharedUI, or a buff or effect name not in the property maps.
        // Unlike isValid, it neither checks this buff's own Name nor follows referenced buffs.
        if (textureProperties != null && !MyGdxGame.Screen.Assets.Effects.containsKey(textureProperties.Name))
            return false;
        if (!Icon.equals("") && !MyGdxGame.Screen.Assets.SharedUI.containsKey(Icon))
            return false;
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
        return true;
    }

    public static boolean checkBuffChance(UnitBuffProperties buff) {
        // Chance of 1 or more passes without drawing a random number. Otherwise a uniform draw in
        // 0..1 passes when it is at least 1 - Chance: Chance 0.3 passes for draws from 0.7 up,
        // about 30% of the time.
        if (buff.Chance >= 1) {
            return true;
        }
        return MathUtils.random(0f, 1f) >= 1f - buff.Chance;
    }
}
