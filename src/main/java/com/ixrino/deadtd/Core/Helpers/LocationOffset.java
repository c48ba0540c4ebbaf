/*
 * Serializable pairing of a RectLocationTypes value with an X/Y offset, read from an XML element's
 * attributes and written back as a LocationOffset element.
 */
package com.ixrino.deadtd.Core.Helpers;

import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.XmlReader;
import com.badlogic.gdx.utils.XmlWriter;

import java.io.IOException;
import java.io.Serializable;

public class LocationOffset implements Serializable
{
	public static final long serialVersionUID = 1L;
	public RectLocationTypes Type = RectLocationTypes.Default;
	public float X = 0, Y = 0;

	public LocationOffset()
	{

	}
	public LocationOffset(RectLocationTypes type,float x, float y)
	{
		this.Type = type;
		this.X = x;
		this.Y = y;
	}
	/**
	 * Attribute names are matched case-insensitively and unknown ones are ignored; missing ones
	 * leave Default, 0 and 0. An unknown type name or a malformed number throws.
	 */
	public static LocationOffset readLocationOffset(XmlReader.Element element)
	{
		LocationOffset locationOffset = new LocationOffset();
		for(ObjectMap.Entry<String, String> entry : element.getAttributes())
		{
			switch(entry.key.toLowerCase())
			{
				case "type":
					locationOffset.Type = RectLocationTypes.valueOf(entry.value);
					break;
				case "x":
					locationOffset.X = Float.parseFloat(entry.value);
					break;
				case "y":
					locationOffset.Y = Float.parseFloat(entry.value);
					break;
			}

		}
		return locationOffset;
	}
	/**
	 * pop closes the element; an IOException is printed and not rethrown.
	 */
	public void WriteXML(XmlWriter writer)
	{
		try {
			writer.element("LocationOffset").attribute("Type",Type).attribute("X",X).attribute("Y", Y);
			writer.pop();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
