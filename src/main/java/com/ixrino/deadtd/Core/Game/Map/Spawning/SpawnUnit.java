/*
 * Holds one entry of a spawn group: a unit type key, how many of that unit to spawn, and its start
 * and end delays. The type key is resolved lazily to shared unit properties from the loaded
 * assets, and the entry is copied, compared and saved as a SpawnUnit XML element inside its group.
 */
package com.ixrino.deadtd.Core.Game.Map.Spawning;

import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.XmlReader;
import com.badlogic.gdx.utils.XmlWriter;
import com.ixrino.deadtd.Core.Game.Objects.Units.UnitProperties;
import com.ixrino.deadtd.MyGdxGame;

import java.io.IOException;
import java.io.Serializable;
import java.util.Objects;

public class SpawnUnit implements Serializable {
    public static final long serialVersionUID = 1L;
    public String UnitType;
    public Integer Total;
    public Float StartDelay;
    public Float EndDelay;
    /**
     * Cache for getUnitProperties; being transient, it is dropped by Java serialization so the
     * next call looks it up again, and SpawnGroup.updateUnitInfo clears it to force a fresh
     * lookup.
     */
    protected transient UnitProperties _unitproperties;
    /**
     * A UnitType absent from the asset map yields null, which is not cached, so each later call
     * retries the lookup.
     */
    public UnitProperties getUnitProperties() {
        if (_unitproperties == null) _unitproperties = MyGdxGame.Screen.Assets.Properties.Units.get(UnitType);
        return _unitproperties;
    }

    /**
     * Empty type key and zero count until readSpawnUnit or a caller fills them.
     */
    public SpawnUnit() {
        UnitType = "";
        Total = 0;
        StartDelay = 0f;
        EndDelay = 0f;
    }

    public SpawnUnit(SpawnUnit spawnunit) {
        this.UnitType = spawnunit.UnitType;
        this.Total = spawnunit.Total;
        this.StartDelay = spawnunit.StartDelay;
        this.EndDelay = spawnunit.EndDelay;
    }

    /**
     * Compares all four fields, the same ones hashCode uses; each field must be non-null on this
     * unit.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        SpawnUnit that = (SpawnUnit) obj;
        return this.UnitType.equals(that.UnitType)
                && this.Total.equals(that.Total)
                && this.StartDelay.equals(that.StartDelay)
                && this.EndDelay.equals(that.EndDelay);
    }

    @Override
    public int hashCode() {
        return Objects.hash(UnitType, Total, StartDelay, EndDelay);
    }

    /**
     * Total 3, UnitType T, StartDelay 0.5 and EndDelay 1.0 give "3x T(0.5) (1.0)".
     */
    public String getEditorString() {
        return this.Total.toString()
                + "x "
                + this.UnitType.toString()
                + "("
                + this.StartDelay
                + ") ("
                + this.EndDelay
                + ")";
    }

    /**
     * Writes an element with no children whose attribute names are the exact keys readSpawnUnit
     * expects; an IOException is only printed.
     */
    public void WriteXML(XmlWriter xml) {
        try {
            xml.element("SpawnUnit")
                    .attribute("UnitType", this.UnitType)
                    .attribute("Total", this.Total)
                    .attribute("StartDelay", this.StartDelay)
                    .attribute("EndDelay", this.EndDelay)
                    .pop();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Attribute names match case-sensitively, unlike the group's, and unknown ones are ignored;
     * missing ones keep the defaults and malformed numbers throw NumberFormatException.
     */
    public static SpawnUnit readSpawnUnit(XmlReader.Element xmlUnit) {
        SpawnUnit s = new SpawnUnit();
        for (ObjectMap.Entry<String, String> e : xmlUnit.getAttributes().entries()) {
            switch (e.key) {
                case "UnitType":
                    s.UnitType = e.value;
                    break;
                case "Total":
                    s.Total = Integer.valueOf(e.value);
                    break;
                case "StartDelay":
                    s.StartDelay = Float.valueOf(e.value);
                    break;
                case "EndDelay":
                    s.EndDelay = Float.valueOf(e.value);
                    break;
                default:
                    break;
            }
        }
        return s;
    }
}
