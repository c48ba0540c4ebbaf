/*
 * Holds a buff name together with a targeting range, a cast range and a tick rate. equals and
 * hashCode compare all four fields. clone copies them one by one. writeXml and
 * readBufferProperties move the same four fields to and from a BufferProperties XML element.
 */
package com.ixrino.deadtd.Core.Game.Objects.Units;

import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.XmlReader;
import com.badlogic.gdx.utils.XmlWriter;

import java.io.IOException;
import java.io.Serializable;
import java.util.Objects;

public class BufferProperties implements Serializable
{
	public static final long serialVersionUID = 1L;
	
	public String Buff ="";
	public Float TargetingRange = 0f; // Check for targets within x units
	public Float CastRange = 0f; // Cast on targets within x units.
	public Float TickRate = 0f;
	
	/**
	 * The Buff string is shared rather than copied, which is harmless because Java strings are
	 * immutable.
	 */
	public BufferProperties clone()
	{
		BufferProperties clone = new BufferProperties();	
		clone.Buff = Buff;
		clone.TargetingRange = TargetingRange;
		clone.CastRange = CastRange;
		clone.TickRate = TickRate;
		return clone;
	}
	
    @Override
    public boolean equals(Object o) 
	{
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        BufferProperties bufferProperties = (BufferProperties) o;
        return Buff.equals(bufferProperties.Buff) &&
        		TargetingRange.equals(bufferProperties.TargetingRange) &&
        		CastRange.equals(bufferProperties.CastRange) &&
        		TickRate.equals(bufferProperties.TickRate);
    }

    @Override
    public int hashCode() {
        return Objects.hash(Buff, TargetingRange, CastRange, TickRate);
    }
	
	/**
	 * Unlike Armor, this writes all four attributes every time, including an empty Buff and zero
	 * values. An IOException is printed, not rethrown.
	 */
	public void writeXml(XmlWriter writer)
	{
		try {
			writer.element("BufferProperties")
				  .attribute("Buff", Buff)
				  .attribute("TargetingRange", TargetingRange)
				  .attribute("CastRange", CastRange)
				  .attribute("TickRate", TickRate)
			  .pop();
		} catch (IOException e) {
		
			e.printStackTrace();
		}
	}
	
	/**
	 * Missing attributes keep their defaults, an empty name and zeros. Unknown attributes are
	 * ignored. A non-numeric range or rate makes Float.valueOf throw NumberFormatException.
	 */
	public static BufferProperties readBufferProperties(XmlReader.Element element)
	{
		BufferProperties properties = new BufferProperties();	
		
		for(ObjectMap.Entry<String, String> entry : element.getAttributes().entries())
		{
			switch (entry.key)
			{				
				case "Buff":
					properties.Buff = entry.value;
					break;
				case "TargetingRange":
					properties.TargetingRange = Float.valueOf(entry.value);
					break;
				case "CastRange":
					properties.CastRange = Float.valueOf(entry.value);
					break;
				case "TickRate":
					properties.TickRate = Float.valueOf(entry.value);
					break;
			}
		}
		return properties;
	}
}
