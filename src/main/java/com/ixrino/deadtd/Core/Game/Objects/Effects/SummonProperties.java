/*
 * Holds a summon effect's unit type and count, with a copy constructor, value equality and
 * conversion to and from a SummonProperties XML element. readSummonProperties starts from the
 * defaults and overwrites only the attributes that are present. writeXml emits both fields as
 * attributes of a single element.
 */
package com.ixrino.deadtd.Core.Game.Objects.Effects;

import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.XmlReader;
import com.badlogic.gdx.utils.XmlWriter;

import java.io.IOException;
import java.io.Serializable;
import java.util.Objects;

public class SummonProperties implements Serializable {
    public static final long serialVersionUID = 1L;
    public String UnitType;
    public Integer UnitCount;

    /**
     * When an element lacks an attribute, readSummonProperties keeps the default here: "Dog" for
     * the type and 3 for the count.
     */
    public SummonProperties()
    {
        this.UnitType = "Dog";
        this.UnitCount = 3;
    }

    public SummonProperties(SummonProperties SummonProperties) {
        this.UnitType = SummonProperties.UnitType;
        this.UnitCount = SummonProperties.UnitCount;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SummonProperties that = (SummonProperties) o;
        return UnitType.equals(that.UnitType) &&
                UnitCount.equals(that.UnitCount);
    }

    @Override
    public int hashCode() {

        return Objects.hash(UnitType, UnitCount);
    }


    public void writeXml(XmlWriter writer) {
        try {
            // The element is opened, given both attributes and closed by pop, so the writer ends
            // at the depth where it started. An IOException is only printed.
            writer.element("SummonProperties")
                        .attribute("UnitType", this.UnitType)
                        .attribute("UnitCount",this.UnitCount)
                    .pop();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
    }

    public static SummonProperties readSummonProperties(XmlReader.Element summonElement) {
        SummonProperties summonProperties = new SummonProperties();

        if (summonElement.getAttributes() != null)
        for(ObjectMap.Entry attribute : summonElement.getAttributes())
        {
            String tag = (String)attribute.key;
            // Attribute names are matched case-sensitively here, and unknown names are ignored. A
            // non-numeric UnitCount makes Integer.valueOf throw NumberFormatException.
            switch (tag){
                case "UnitType":
                    summonProperties.UnitType = (String) attribute.value;
                    break;
                case "UnitCount":
                    summonProperties.UnitCount = Integer.valueOf((String) attribute.value);
                    break;
            }
        }

        return summonProperties;
    }
}
