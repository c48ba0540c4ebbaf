/*
 * Holds six descriptive strings (name, type, image, icon, audio, description) for an object, plus
 * default behaviour for the property-type, reset, XML and validity methods. Every field starts as
 * an empty string, and the copy constructor copies all six. equals compares all six by value, but
 * only between objects of exactly the same class. By default there is no property type, reset and
 * WriteXML do nothing, getXMLString returns null, and both validity checks pass.
 */
package com.ixrino.deadtd.Core.Game.Objects;

import com.badlogic.gdx.utils.XmlWriter;
import com.ixrino.deadtd.Core.UserInterface.Editor.Properties.PropertyTypes;
import com.ixrino.deadtd.Core.UserInterface.InvalidProperty;

import java.io.Serializable;
import java.util.ArrayList;

public class AbstractProperties implements Serializable {
    public static final long serialVersionUID = 1L;

    public String Name;
    public String Type;
    public String Image;
    public String Icon;
    public String Audio;
    public String Description;

    /**
     * Empty strings rather than nulls let equals call equals on each of this object's fields
     * directly.
     */
    public AbstractProperties()
    {
        Name = "";
        Type = "";
        Image = "";
        Icon = "";
        Audio = "";
        Description = "";
    }

    public AbstractProperties(AbstractProperties properties)
    {
        Name = properties.Name;
        Type = properties.Type;
        Image = properties.Image;
        Icon = properties.Icon;
        Audio = properties.Audio;
        Description = properties.Description;
    }

    public void reset()
    {

    }

    public PropertyTypes PropertyType()
    {
        return PropertyTypes.None;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AbstractProperties that = (AbstractProperties) o;
        // The negated OR is the same as ANDing six equals checks, so a single differing field
        // makes the objects unequal.
        return !(!Name.equals(that.Name) || !Type.equals(that.Type) || !Image.equals(that.Image) ||
                !Icon.equals(that.Icon) || !Audio.equals(that.Audio) || !Description.equals(that.Description));
    }

    public String getXMLString()
    {
       return null;
    }

    public void WriteXML(XmlWriter writer)
    {
    }
    public boolean isValidReferences()
    {
        return true;
    }
    public boolean isValid(ArrayList<InvalidProperty> invalidPropertyList)
    {
        return true;
    }
}
