/*
 * Holds the tunable drone settings as boxed fields with defaults, and can copy them, compare them
 * value by value, and write and read them as a single XML element. WriteXML emits one
 * DroneProperties element whose attribute names, once lowercased, are the keys that
 * readDroneProperties switches on, so a written element reads back as an equal object. Any
 * attribute missing on read keeps its field default.
 */
package com.ixrino.deadtd.Core.Game.Objects;

import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.XmlReader;
import com.badlogic.gdx.utils.XmlWriter;

import java.io.IOException;
import java.io.Serializable;
import java.util.Iterator;
import java.util.Objects;

public class DroneProperties implements Serializable {
    public static final long serialVersionUID = 1L;
    public Integer Total = 4;
    public Float Speed = 50.0f;
    public Float RechargeRate = 3.334f;
    public Float DepletionRate = .634f;
    public Float RepairRate = 1.5f;
    public Float IdleRate = 5.0f;
    public Float MinimumEnergyRequired = 50f;


    public DroneProperties() {

    }

    /**
     * Copies each of the seven fields; the boxed Integer and Float values are immutable, so the
     * two objects can share them without one changing the other.
     */
    public DroneProperties(DroneProperties properties) {
        Total = properties.Total;
        Speed = properties.Speed;
        RechargeRate = properties.RechargeRate;
        DepletionRate = properties.DepletionRate;
        RepairRate = properties.RepairRate;
        IdleRate = properties.IdleRate;
        MinimumEnergyRequired = properties.MinimumEnergyRequired;
    }


    /**
     * Compares all seven fields with equals, so a null field on this side throws
     * NullPointerException; Float.equals treats NaN as equal to NaN and 0.0f as unequal to -0.0f.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DroneProperties that = (DroneProperties) o;

        return (Total.equals(that.Total) && Speed.equals(that.Speed) && RechargeRate.equals(that.RechargeRate)
                && DepletionRate.equals(that.DepletionRate) && RepairRate.equals(that.RepairRate) && IdleRate.equals(that.IdleRate)
                && MinimumEnergyRequired.equals(that.MinimumEnergyRequired));
    }

    @Override
    public int hashCode() {
        return Objects.hash(Total, Speed, RechargeRate, DepletionRate, RepairRate, IdleRate, MinimumEnergyRequired);
    }

    /**
     * Writes one element carrying every field and pops it, leaving the writer back at the parent
     * level; an IOException is only printed, so the caller gets no signal that the write failed.
     */
    public void WriteXML(XmlWriter xmlWriter) {
        try {
            xmlWriter.element("DroneProperties")
                    .attribute("Total", Total)
                    .attribute("Speed", Speed)
                    .attribute("RechargeRate", RechargeRate)
                    .attribute("DepletionRate", DepletionRate)
                    .attribute("RepairRate", RepairRate)
                    .attribute("IdleRate", IdleRate)
                    .attribute("MinimumEnergyRequired", MinimumEnergyRequired);
            xmlWriter.pop();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts from the defaults and overrides only the attributes it recognizes, matching names
     * case-insensitively and ignoring any others. A value that does not parse throws
     * NumberFormatException: Total="4.0" fails Integer.valueOf, while Speed="50" reads as 50.0f.
     */
    public static DroneProperties readDroneProperties(XmlReader.Element elSettings) {
        DroneProperties p = new DroneProperties();
        // Key = Property Name, Value = Value Read in String Format
        if (elSettings.getAttributes() == null) return p;
        // The attribute map is iterated raw, so each entry's key and value are cast to String
        // below.
        Iterator xmlIt = elSettings.getAttributes().entries().iterator();
        while (xmlIt.hasNext()) {
            ObjectMap.Entry e = (ObjectMap.Entry) xmlIt.next();
            switch (((String) e.key).toLowerCase()) {
                case "total":
                    p.Total = Integer.valueOf((String) e.value);
                    break;
                case "speed":
                    p.Speed = Float.valueOf((String) e.value);
                    break;
                case "rechargerate":
                    p.RechargeRate = Float.valueOf((String) e.value);
                    break;
                case "depletionrate":
                    p.DepletionRate = Float.valueOf((String) e.value);
                    break;
                case "repairrate":
                    p.RepairRate = Float.valueOf((String) e.value);
                    break;
                case "idlerate":
                    p.IdleRate = Float.valueOf((String) e.value);
                    break;
                case "minimumenergyrequired":
                    p.MinimumEnergyRequired = Float.valueOf((String) e.value);
                    break;
            }
        }
        return p;
    }
}
