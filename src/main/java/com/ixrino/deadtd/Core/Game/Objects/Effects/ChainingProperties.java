/*
 * Holds the two settings for a chaining effect, how many links it may make and how far each hop
 * may reach, with value equality, copying and parsing from an XML element's attributes; a new
 * instance has one chain and a range of 50.
 */
package com.ixrino.deadtd.Core.Game.Objects.Effects;

import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.XmlReader;

import java.io.Serializable;
import java.util.Objects;

public class ChainingProperties implements Serializable {
    public static final long serialVersionUID = 1L;

    public Integer TotalChains = 1;
    public Float Range = 50f;

    public ChainingProperties() {

    }

    public ChainingProperties(ChainingProperties chainingProperties) {
        TotalChains = chainingProperties.TotalChains;
        Range = chainingProperties.Range;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ChainingProperties that = (ChainingProperties) o;
        if (!TotalChains.equals(that.TotalChains)) return false;
        return Range.equals(that.Range);
    }

    @Override
    public int hashCode() {
        return Objects.hash(TotalChains, Range);
    }

    @Override
    public ChainingProperties clone() {
        ChainingProperties chainingProperties = new ChainingProperties();
        chainingProperties.Range = Range;
        chainingProperties.TotalChains = TotalChains;
        return chainingProperties;
    }


    /**
     * Starts from the defaults and overwrites only the attributes it recognises, so unknown names
     * are ignored and an element with no attributes yields the defaults. A value that is not a
     * number makes Float.valueOf or Integer.valueOf throw NumberFormatException. For example Range
     * "75" and TotalChains "3" give 3 chains over 75 units.
     */
    public static ChainingProperties readChainingProperties(XmlReader.Element element) {
        ChainingProperties chainingProperties = new ChainingProperties();

        if (element.getAttributes() == null) return chainingProperties;
        for (ObjectMap.Entry<String,String> attribute: element.getAttributes()) {
            switch (attribute.key) {
                case "Range": chainingProperties.Range = Float.valueOf(attribute.value); break;
                case "TotalChains": chainingProperties.TotalChains = Integer.valueOf(attribute.value); break;
            }
        }

        return chainingProperties;
    }


}
