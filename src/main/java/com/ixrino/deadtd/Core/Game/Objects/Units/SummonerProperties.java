/*
 * Holds a tick rate, a cast time, and the names of a casting effect and a summon effect. The two
 * names are resolved lazily to EffectProperties through the shared effects map. The results are
 * cached in transient fields that clone, equals, hashCode and serialization all skip. The four
 * plain fields are copied, compared, and written and read by writeXml and readSummonerProperties.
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

public class SummonerProperties implements Serializable
{
	public static final long serialVersionUID = 1L;
	
	public Float TickRate = 0f;
	public Float CastTime = 0f;
	public String CastingEffect = "";
	public String SummonEffect = "";
	
	/**
	 * Copies only the four plain fields, so the clone starts with empty effect caches and resolves
	 * its effects on first call.
	 */
	public SummonerProperties clone()
	{
		SummonerProperties clone = new SummonerProperties();	
		clone.TickRate = TickRate;
		clone.CastTime = CastTime;		
		clone.CastingEffect = CastingEffect;	
		clone.SummonEffect = SummonEffect;		
		return clone;
	}
	
    @Override
    public boolean equals(Object o) 
	{
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SummonerProperties summonProperties = (SummonerProperties) o;
        return TickRate.equals(summonProperties.TickRate) &&
        		CastTime.equals(summonProperties.CastTime) &&
        		CastingEffect.equals(summonProperties.CastingEffect) &&
        		SummonEffect.equals(summonProperties.SummonEffect);
    }

    @Override
    public int hashCode() {
        return Objects.hash(TickRate, CastTime, CastingEffect, SummonEffect);
    }
	
	private transient EffectProperties _castEffectProperties; // Cached lookup of the casting effect, not serialized.
	/**
	 * Returns null until CastingEffect is a key in the effects map, and a miss is retried on every
	 * call. Once cached, the result does not follow later changes to CastingEffect.
	 */
	public EffectProperties getCastEffectProperties()
	{
		if(_castEffectProperties == null && MyGdxGame.Screen.Assets.Properties.Effects.containsKey(CastingEffect)) {
			
			_castEffectProperties = MyGdxGame.Screen.Assets.Properties.Effects.get(CastingEffect);
		}	
		return _castEffectProperties;
	}
	
	private transient EffectProperties _summonEffectProperties; // Cached lookup of the summon effect, not serialized.
	/**
	 * Follows the same lookup and caching rules as getCastEffectProperties, but keyed by
	 * SummonEffect.
	 */
	public EffectProperties getSummonEffectProperties()
	{
		if(_summonEffectProperties == null && MyGdxGame.Screen.Assets.Properties.Effects.containsKey(SummonEffect)) {
			
			_summonEffectProperties = MyGdxGame.Screen.Assets.Properties.Effects.get(SummonEffect);
		}	
		return _summonEffectProperties;
	}
	
	/**
	 * Always writes all four attributes, even when the effect names are empty. An IOException is
	 * printed, not rethrown.
	 */
	public void writeXml(XmlWriter writer)
	{
		try {
			writer.element("SummonerProperties")
                  .attribute("CastTime", CastTime)
				  .attribute("CastingEffect", CastingEffect)
				  .attribute("SummonEffect", SummonEffect)  
				  .attribute("TickRate", TickRate)
			  .pop();
		} catch (IOException e) {
		
			e.printStackTrace();
		}
	}
	
	/**
	 * Missing attributes keep their defaults of zero or an empty string. Unknown attributes are
	 * ignored. A non-numeric CastTime or TickRate makes Float.valueOf throw NumberFormatException.
	 */
	public static SummonerProperties readSummonerProperties(XmlReader.Element element)
	{
		SummonerProperties properties = new SummonerProperties();	
		for(ObjectMap.Entry<String, String> entry : element.getAttributes().entries())
		{
			switch (entry.key)
			{
				case "CastTime":
					properties.CastTime = Float.valueOf(entry.value);
					break;
				case "CastingEffect":
					properties.CastingEffect = entry.value;
					break;
				case "SummonEffect":
					properties.SummonEffect = entry.value;
					break;
				case "TickRate":
					properties.TickRate = Float.valueOf(entry.value);
					break;
			}
		}
		return properties;
	}
}
