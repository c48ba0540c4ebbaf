/*
 * Holds casting settings: two ranges, a cast time, a tick rate, start and end effect names, and
 * four flags that allow or block target categories. The effect names are resolved lazily to
 * EffectProperties through the shared MyGdxGame.Screen.Assets.Properties.Effects map. The results
 * are cached in transient fields, so after deserialization the lookups run again. The copy
 * constructor, clone, equals, hashCode and the XML pair all cover the same ten plain fields. None
 * of them copy or compare the cached effects.
 */
package com.ixrino.deadtd.Core.Game.Objects.Units;

import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.XmlReader;
import com.badlogic.gdx.utils.XmlWriter;
import com.ixrino.deadtd.Core.Game.Objects.Effects.EffectProperties;
import com.ixrino.deadtd.MyGdxGame;

import java.io.IOException;
import java.io.Serializable;
import java.util.Objects;

public class CastingProperties implements Serializable
{
	public static final long serialVersionUID = 1L;
	
	public Float TargetingRange = 0f; // Check for targets within x units
	public Float CastRange = 0f; // Cast on targets within x units.
	public Float CastTime = 0f;
	public Float TickRate = 0f;
	public String EndEffect = "";
	public String StartEffect = "";
	public Boolean AllowFlyingTargets = true;
	public Boolean AllowSpecialTargets = true;
	public Boolean AllowStealthTargets = true;
	public Boolean AllowGroundTargets = true;
	
	private transient EffectProperties _startEffectProperties; // Cached lookup of the start effect, not serialized.
	/**
	 * Returns null while StartEffect has no entry in the effects map. A miss is not cached, so
	 * every call repeats the lookup until the effect is registered. Once an effect is found it
	 * stays cached, even if StartEffect is changed later.
	 */
	public EffectProperties getStartEffectProperties()
	{
		if(_startEffectProperties == null && MyGdxGame.Screen.Assets.Properties.Effects.containsKey(StartEffect)) {
			
			_startEffectProperties = MyGdxGame.Screen.Assets.Properties.Effects.get(StartEffect);
		}	
		return _startEffectProperties;
	}

	private transient EffectProperties _endEffectProperties; // Cached lookup of the end effect, not serialized.
	/**
	 * Follows the same caching rules as getStartEffectProperties, but keyed by EndEffect.
	 */
	public EffectProperties getEndEffectProperties()
	{
		if(_endEffectProperties == null && MyGdxGame.Screen.Assets.Properties.Effects.containsKey(EndEffect)) {
			
			_endEffectProperties = MyGdxGame.Screen.Assets.Properties.Effects.get(EndEffect);
		}	
		return _endEffectProperties;
	}
	
	public CastingProperties()
	{
	    
	}
	/**
	 * Copies the ten plain fields but not the cached effects, so the copy looks its effects up
	 * again on first use.
	 */
	public CastingProperties(CastingProperties another)
	{
		this();
		this.TargetingRange = another.TargetingRange;
		this.CastRange = another.CastRange;
		this.CastTime = another.CastTime;
		this.TickRate = another.TickRate;
		this.EndEffect = another.EndEffect;
		this.StartEffect = another.StartEffect;
		this.AllowFlyingTargets = another.AllowFlyingTargets;
		this.AllowSpecialTargets = another.AllowSpecialTargets;
		this.AllowStealthTargets = another.AllowStealthTargets;
		this.AllowGroundTargets = another.AllowGroundTargets;
	}

	/**
	 * Gives the same result as the copy constructor: the ten plain fields with empty effect
	 * caches.
	 */
	public CastingProperties clone()
	{
		CastingProperties clone = new CastingProperties();	
		clone.TargetingRange = TargetingRange;
		clone.CastRange = CastRange;
		clone.CastTime = CastTime;
		clone.TickRate = TickRate;
		clone.EndEffect = EndEffect;
		clone.StartEffect = StartEffect;
		clone.AllowStealthTargets = AllowStealthTargets;
		clone.AllowSpecialTargets = AllowSpecialTargets;
		clone.AllowFlyingTargets = AllowFlyingTargets;
		clone.AllowGroundTargets = AllowGroundTargets;
		return clone;
	}
	
    @Override
    public boolean equals(Object o) 
	{
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CastingProperties castingProperties = (CastingProperties) o;
        return TargetingRange.equals(castingProperties.TargetingRange) &&
        		CastRange.equals(castingProperties.CastRange) &&
        		TickRate.equals(castingProperties.TickRate) &&
        		EndEffect.equals(castingProperties.EndEffect) &&
        		StartEffect.equals(castingProperties.StartEffect) &&
        		CastTime.equals(castingProperties.CastTime) &&
				AllowFlyingTargets.equals(castingProperties.AllowFlyingTargets) &&
				AllowSpecialTargets.equals(castingProperties.AllowSpecialTargets) &&
				AllowStealthTargets.equals(castingProperties.AllowStealthTargets) &&
				AllowGroundTargets.equals(castingProperties.AllowGroundTargets);
    }

    @Override
    public int hashCode() {
        return Objects.hash(TargetingRange, CastRange, TickRate, EndEffect, StartEffect, CastTime, AllowFlyingTargets,
				AllowSpecialTargets, AllowStealthTargets, AllowGroundTargets);
    }
	
	/**
	 * Writes every field as an attribute, including empty effect names and flags left at true. The
	 * Boolean flags are written as text that readCastingProperties parses back with
	 * Boolean.valueOf. An IOException is printed, not rethrown.
	 */
	public void writeXml(XmlWriter writer)
	{
		try {
			writer.element("CastingProperties")
				  .attribute("TargetingRange", TargetingRange)
                  .attribute("CastTime", CastTime)
				  .attribute("CastRange", CastRange)
				  .attribute("StartEffect", StartEffect)
				  .attribute("EndEffect", EndEffect)
				  .attribute("TickRate", TickRate)
					.attribute("AllowFlyingTargets", AllowFlyingTargets)
					.attribute("AllowSpecialTargets", AllowSpecialTargets)
					.attribute("AllowStealthTargets", AllowStealthTargets)
					.attribute("AllowGroundTargets", AllowGroundTargets)
			  .pop();
		} catch (IOException e) {
		
			e.printStackTrace();
		}
	}
	
	/**
	 * Missing attributes keep their defaults: zero numbers, empty names and flags set to true.
	 * Boolean.valueOf gives false for any text other than "true" in any letter case, so a misspelt
	 * flag value turns that target category off. Unknown attributes are ignored. A non-numeric
	 * number makes Float.valueOf throw NumberFormatException.
	 */
	public static CastingProperties readCastingProperties(XmlReader.Element element)
	{
		CastingProperties properties = new CastingProperties();	
		for(ObjectMap.Entry<String, String> entry : element.getAttributes().entries())
		{
			switch (entry.key)
			{				
				case "TargetingRange":
					properties.TargetingRange = Float.valueOf(entry.value);
					break;
				case "CastRange":
					properties.CastRange = Float.valueOf(entry.value);
					break;
				case "CastTime":
					properties.CastTime = Float.valueOf(entry.value);
					break;
				case "TickRate":
					properties.TickRate = Float.valueOf(entry.value);
					break;
				case "EndEffect":
					properties.EndEffect = entry.value;
					break;
				case "StartEffect":
					properties.StartEffect = entry.value;
					break;
				case "AllowFlyingTargets":
					properties.AllowFlyingTargets = Boolean.valueOf(entry.value);
					break;
				case "AllowSpecialTargets":
					properties.AllowSpecialTargets = Boolean.valueOf(entry.value);
					break;
				case "AllowStealthTargets":
					properties.AllowStealthTargets = Boolean.valueOf(entry.value);
					break;
				case "AllowGroundTargets":
					properties.AllowGroundTargets = Boolean.valueOf(entry.value);
					break;
			}
		}
		return properties;
	}
}
