/*
 * Describes a damage roll: a damage type, a low and a high bound, and four target-kind factors
 * that default to 1. Each bound is a ModFloat, which keeps a base value and a separate mod. AddMod
 * shifts both mods, ResetMods resets them, and getValue draws a random float between the modified
 * bounds. readDamageRange builds an instance from XML attributes, and equals checks only the type
 * and the two base values.
 */
package com.ixrino.deadtd.Core.Game.Objects;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.XmlReader;
import com.ixrino.deadtd.Core.Helpers.DamageType;
import com.ixrino.deadtd.Core.Helpers.ModFloat;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Objects;

public class DamageRange implements Serializable {
    public static final long serialVersionUID = 1L;

    public DamageType Type;
    /**
     * The factors default to 1 and are changed only by the seven-argument constructor or
     * readDamageRange.
     */
    public float AirFactor = 1;
    public float GroundFactor = 1;
    public float StealthFactor = 1;
    public float SpecialFactor = 1;
    public ModFloat Low;            // Minimum Damage Value
    public ModFloat High;           // Maximum Damage Value

    public DamageRange(DamageType type, float low, float high, float airFactor, float groundFactor, float stealthFactor, float specialFactor)
    {
        Type = type;
        Low = new ModFloat(low);
        High = new ModFloat(high);
        AirFactor = airFactor;
        GroundFactor = groundFactor;
        StealthFactor = stealthFactor;
        SpecialFactor = specialFactor;
    }
    /**
     * Stores the given ModFloat objects themselves, so any later Set or mod on them also affects
     * whoever else holds them; the factors stay at 1.
     */
    public DamageRange(DamageType type, ModFloat low, ModFloat high) {
        Type = type;
        Low = low;
        High = high;
    }

    public DamageRange()
    {
        Type = DamageType.Normal;
        Low = new ModFloat(1);
        High = new ModFloat(2);
    }

    public DamageRange Clone()
    {
        // Only the base values and the factors are passed on; the mods of this range are not.
        return new DamageRange(Type,Low.value,High.value,AirFactor,GroundFactor,StealthFactor,SpecialFactor);
    }

    public void Set(DamageRange range)
    {
        // Copies the type and base values into the existing bound objects; the factors and mods
        // are left as they were.
        Set(range.Type,range.Low.value,range.High.value);
    }

    public void Set(DamageType type, float low, float high)
    {
        Type = type;
        Low.Set(low);
        High.Set(high);
    }

    /**
     * Return a random value within the range
     */
    public float getValue()
    {
        // MathUtils.random with two floats returns a value from the low bound up to, but not
        // including, the high bound.
        return MathUtils.random(Low.getValue(),High.getValue());
    }

    public void ResetMods()
    {
        High.Reset();
        Low.Reset();
    }

    public void AddMod(float value)
    {
        // Adds to both mods, so the width of the range stays the same; for example, AddMod(3) then
        // AddMod(2) shifts both bounds by 5.
        Low.setValueMod(Low.getValueMod()+value);
        High.setValueMod(High.getValueMod() + value);
    }


    @Override
    public String toString() {
        // Rounds the modified bounds; for example, 1.4 and 2.6 give "[1-3] " followed by the type
        // and " Damage".
        Integer a = Math.round(Low.getValue());
        Integer b = Math.round(High.getValue());
        return "[" + a.toString() + "-" + b.toString() + "] " + Type.toString() + " Damage";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DamageRange that = (DamageRange) o;
        // Mods and the four factors are ignored, so ranges that differ only in those are equal.
        return Type == that.Type && Objects.equals(Low.value, that.Low.value) && Objects.equals(High.value, that.High.value);
    }

    @Override
    public int hashCode() {
        // Hashes the type by its name together with the base values and all four factors.
        return Objects.hash(Type != null ? Type.name().hashCode() : 0,
                Low != null ? Low.value : 0,
                High != null ? High.value : 0,
                AirFactor,
                GroundFactor,
                StealthFactor,
                SpecialFactor);
    }

    public static DamageRange readDamageRange(XmlReader.Element c) {
        // Defaults for attributes that are absent: type None, bounds 0, factors 1.
        DamageType dt = DamageType.None;
        Float low = Float.valueOf(0);
        Float high = Float.valueOf(0);
        float airFactor = 1.0f;
        float groundFactor = 1.0f;
        float stealthFactor = 1.0f;
        float specialFactor = 1.0f;
        Iterator<ObjectMap.Entry<String, String>> attIte = c.getAttributes().entries().iterator();
        while (attIte.hasNext()) {
            ObjectMap.Entry<String, String> attNVP = attIte.next();
            // Unrecognised attribute names are skipped; an unknown type name makes valueOf throw
            // IllegalArgumentException, and a non-numeric value makes Float.valueOf throw
            // NumberFormatException.
            switch (attNVP.key) {
                case "Type":
                    dt = DamageType.valueOf(attNVP.value);
                    break;
                case "Low":
                    low = Float.valueOf(attNVP.value);
                    break;
                case "High":
                    high = Float.valueOf(attNVP.value);
                    break;
                case "ground":
                case "Ground":
                    groundFactor = Float.valueOf(attNVP.value);
                    break;
                case "air":
                case "Air":
                // Air accepts four spellings; for example, flying="0.5" sets the air factor to 0.5
                // and leaves the others at 1.
                case "flying":
                case "Flying":
                    airFactor = Float.valueOf(attNVP.value);
                    break;
                case "stealth":
                case "Stealth":
                    stealthFactor = Float.valueOf(attNVP.value);
                    break;
                case "special":
                case "Special":
                    specialFactor = Float.valueOf(attNVP.value);
                    break;
            }
        }
		return new DamageRange(dt,low,high,airFactor,groundFactor,stealthFactor,specialFactor);
    }
}
