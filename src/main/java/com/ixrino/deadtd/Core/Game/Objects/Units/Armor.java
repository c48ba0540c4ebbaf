/*
 * Holds a unit's resistance to each of five damage types and turns it into a damage multiplier.
 * Resistances are raised through addModifier, which caps each value at maximumValue (1.0).
 * getModifierValue reads them back as 1 minus the resistance. readArmorProperties loads XML
 * attributes through addModifier, so loaded values get the same cap. writeXml omits zero values,
 * and a later read leaves those fields at their default of 0. clone and Set copy all five fields.
 */
package com.ixrino.deadtd.Core.Game.Objects.Units;

import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.XmlReader;
import com.badlogic.gdx.utils.XmlWriter;
import com.ixrino.deadtd.Core.Helpers.DamageType;

import java.io.IOException;
import java.io.Serializable;
import java.util.Objects;

public class Armor implements Serializable 
{
	public static final long serialVersionUID = 1L;
	
	public static final Float maximumValue = 1.0f; // We don't allow over 100% resistance
	public Float Normal = 0f;
	public Float Fire = 0f;
	public Float Frost = 0f;
	public Float Electric = 0f;
	public Float Poison = 0f;
	public void reset() { }
	
	public Armor()
	{
		Normal = 0f;
		Fire = 0f;
		Frost = 0f;
		Electric = 0f;
		Poison = 0f;
	}
	
	@Override
    public boolean equals(Object o) 
	{
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Armor armor = (Armor) o;
        return Normal.equals(armor.Normal) &&
        		Fire.equals(armor.Fire) &&
        		Frost.equals(armor.Frost) &&
        		Electric.equals(armor.Electric) &&
        		Poison.equals(armor.Poison);
    }

    @Override
    public int hashCode() {
        return Objects.hash(Normal, Fire, Frost, Electric, Poison);
    }
    
    public Armor clone()
	{
    	Armor clone = new Armor();	
		clone.Normal = Normal;
		clone.Poison = Poison;
		clone.Frost = Frost;
		clone.Fire = Fire;
		clone.Electric = Electric;
		return clone;
	}
    
    public void Set (Armor right) 
	{
		this.Normal = right.Normal;
		this.Poison = right.Poison;
		this.Frost = right.Frost;
		this.Fire = right.Fire;
		this.Electric = right.Electric;
	} 
    
	/**
	 * For example, Fire 0.25 yields 0.75, so a fire hit keeps 75% of its damage. Any type without
	 * a case here, such as All, returns 1, meaning full damage.
	 */
	public float getModifierValue(DamageType type)
	{
		// Armor value 1 means no damage and 0 means full damage, so the value is subtracted from 1
		float value = 0f;
		switch (type)
		{
			case Normal:
				value = Normal;
				break;			
			case Fire:
				value = Fire;
				break;
			case Frost:
				value = Frost;
				break;
			case Electric:
				value = Electric;
				break;
			case Poison:
				value = Poison;
				break;
		default:
			return 1f;
		}
		return 1f - value;
	}
	
	/**
	 * Only the upper bound is enforced. For example, Normal 0.9 plus 0.3 clamps to 1.0. A negative
	 * modifier can push a value below 0, which makes getModifierValue return more than 1.
	 */
	public void addModifier(DamageType type, float modifier)
	{
		switch (type)
		{
			case Normal:
				Normal += modifier;
				if(Normal > maximumValue)
					Normal = maximumValue;
				break;			
			case Fire:
				Fire += modifier;
				if(Fire > maximumValue)
					Fire = maximumValue;
				break;
			case Frost:
				Frost += modifier;
				if(Frost > maximumValue)
					Frost = maximumValue;
				break;
			case Electric:
				Electric += modifier;
				if(Electric > maximumValue)
					Electric = maximumValue;
				break;
			case Poison:
				Poison += modifier;
				if(Poison > maximumValue)
					Poison = maximumValue;
				break;
			// All adds the same modifier to each of the five resistances and applies the same cap
			// to each.
			case All:
				Normal += modifier;
				if(Normal > maximumValue)
					Normal = maximumValue;
				Fire += modifier;
				if(Fire > maximumValue)
					Fire = maximumValue;
				Frost += modifier;
				if(Frost > maximumValue)
					Frost = maximumValue;
				Electric += modifier;
				if(Electric > maximumValue)
					Electric = maximumValue;	
				Poison += modifier;
				if(Poison > maximumValue)
					Poison = maximumValue;
				break;
		default:
			break;
		}
	}

	/**
	 * Writes one Armor element whose attributes are only the non-zero resistances, so an all-zero
	 * armor produces an empty element. An IOException is printed, not rethrown.
	 */
	public void writeXml(XmlWriter writer)
	{
		try {
			writer.element("Armor");
		
			// The Float is unboxed here, so this is a numeric comparison with zero.
			if(Normal != 0)
			writer.attribute("Normal", Normal);
		
			if(Fire != 0)
			writer.attribute("Fire", Fire);
		
			if(Frost != 0)
			writer.attribute("Frost", Frost);
		
			if(Electric != 0)
			writer.attribute("Electric", Electric);
		
			if(Poison != 0)
			writer.attribute("Poison", Poison);
		
			writer.pop();
		} catch (IOException e) {
		
			e.printStackTrace();
		}
	}
	
	/**
	 * Starts from zero armor and adds each recognised attribute through addModifier, so a value
	 * above 1 is capped. Unknown attributes are ignored. A non-numeric value makes Float.valueOf
	 * throw NumberFormatException.
	 */
	public static Armor readArmorProperties(XmlReader.Element element)
	{
		Armor armor = new Armor();	
		
		for(ObjectMap.Entry<String, String> entry : element.getAttributes().entries())
		{
			switch (entry.key)
			{
					case "Normal":
						armor.addModifier(DamageType.Normal, Float.valueOf(entry.value));
						break;
					case "Fire":
						armor.addModifier(DamageType.Fire, Float.valueOf(entry.value));
						break;
					case "Frost":
						armor.addModifier(DamageType.Frost, Float.valueOf(entry.value));
						break;
					case "Electric":
						armor.addModifier(DamageType.Electric, Float.valueOf(entry.value));
						break;
					case "Poison":
						armor.addModifier(DamageType.Poison, Float.valueOf(entry.value));
						break;
			}
		}
		return armor;
	}
}
