/*
 * Describes a group of units that a wave may spawn together: its list of SpawnUnit entries, wave
 * limits, delays and spawn-sharing flags, plus cached facts derived from those units. isValidGroup
 * decides whether the group may be chosen for a given Wave, using LastUsed and the largest unit
 * count cached by updateUnitInfo. That size check only reflects the units after updateUnitInfo has
 * run, through reset or one of the contains getters. The group is saved and loaded as a SpawnGroup
 * XML element whose SpawnUnit children are written and read by SpawnUnit, and Java serialization
 * skips the transient caches.
 */
package com.ixrino.deadtd.Core.Game.Map.Spawning;

import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.XmlReader;
import com.badlogic.gdx.utils.XmlWriter;
import com.ixrino.deadtd.Core.Game.Objects.AbstractProperties;
import com.ixrino.deadtd.Core.Game.Objects.Units.UnitTypes;
import com.ixrino.deadtd.Core.UserInterface.Editor.Properties.PropertyTypes;
import com.ixrino.deadtd.MyGdxGame;

import java.io.IOException;
import java.io.Serializable;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class SpawnGroup extends AbstractProperties implements Serializable {
    public static final long serialVersionUID = 1L;

    // Transient information
    public transient Integer LastUsed;
    /**
     * TotalTimesUsed is only set here, to 0 by reset; like the other transient fields it comes
     * back null after Java deserialization, because this class's constructors do not run then.
     */
    public transient Integer TotalTimesUsed;

    /**
     * List order is what hashCode, the equals overload and the written XML all follow.
     */
    public List<SpawnUnit> SpawnUnits;
    /**
     * Earliest wave number at which the group may be chosen outside endless mode; a value of 3
     * rejects waves 1 and 2.
     */
    public Integer MinimumWaveCount;
    /**
     * Positive: how many waves after LastUsed the group must wait before reuse; negative: the
     * group is used at most once; zero: no limit.
     */
    public Integer WaveInterval;
    public Float WaveTimer;
    public Boolean MergeGroup;
    public Boolean AddToBiggestGroup;
    /**
     * When false, and not in endless mode, the wave needs at least two active spawns for the group
     * to be valid.
     */
    public Boolean ShareSpawn;
    public Float StartDelay;
    public Float EndDelay;
    // Has the largest total amount of spawnunit
    protected transient Integer requiredSpawnPoints;
    /**
     * Each contains flag stays null until updateUnitInfo has run, and the lazy getters use null as
     * their trigger to run it.
     */
    protected transient Boolean containsFlyingUnit;
    protected transient Boolean containsAttackerUnit;
    protected transient Boolean containsStealthUnit;
    protected transient Boolean containsSpecialUnit;
    protected transient Boolean containsNormalUnit;
    /**
     * With SharedID set, groups with the same GroupID take their LastUsed from the wave-level
     * SharedGroupIDs map, so they share one interval.
     */
    public Integer GroupID;
    public Boolean SharedID;
    public String Name;
    protected transient Boolean containsDragonUnit;

    /**
     * Each getter computes every flag on first use; a group with no units leaves the flags null,
     * so the getter then returns null.
     */
    public Boolean getContainsDragonUnit() {
        if (containsDragonUnit == null) {
            updateUnitInfo();
        }
        return containsDragonUnit;
    }

    public Boolean getContainsNormalUnit() {
        if (containsNormalUnit == null) {
            updateUnitInfo();
        }

        return containsNormalUnit;
    }

    /**
     * Defaults for a new group and the base that readSpawnGroup overwrites: ShareSpawn starts
     * true, Name stays null, and the contains flags stay null so the first getter call computes
     * them.
     */
    public SpawnGroup() {
        requiredSpawnPoints = 1;
        SpawnUnits = new ArrayList<SpawnUnit>();
        MinimumWaveCount = 0;
        WaveInterval = 0;
        WaveTimer = 0f;
        requiredSpawnPoints = 1;
        MergeGroup = false;
        AddToBiggestGroup = false;
        ShareSpawn = true;
        StartDelay = 0f;
        EndDelay = 0f;
        containsFlyingUnit = null;
        containsAttackerUnit = null;
        containsStealthUnit = null;
        containsSpecialUnit = null;
        containsNormalUnit = null;
        GroupID = 0;
        SharedID = false;
    }

    /**
     * Copies the settings and cached flags and builds a new SpawnUnit for each unit, so editing
     * the copy's units leaves the source's untouched; LastUsed and TotalTimesUsed are not copied
     * and stay null.
     */
    public SpawnGroup(SpawnGroup spawngroup) {
        requiredSpawnPoints = 1;
        Name = spawngroup.Name;
        SpawnUnits = new ArrayList<SpawnUnit>();
        for (SpawnUnit s : spawngroup.SpawnUnits) {
            SpawnUnits.add(new SpawnUnit(s));
        }
        MinimumWaveCount = spawngroup.MinimumWaveCount;
        WaveInterval = spawngroup.WaveInterval;
        WaveTimer = spawngroup.WaveTimer;
        requiredSpawnPoints = spawngroup.requiredSpawnPoints;
        MergeGroup = spawngroup.MergeGroup;
        AddToBiggestGroup = spawngroup.AddToBiggestGroup;
        ShareSpawn = spawngroup.ShareSpawn;
        StartDelay = spawngroup.StartDelay;
        EndDelay = spawngroup.EndDelay;
        containsFlyingUnit = spawngroup.containsFlyingUnit;
        containsAttackerUnit = spawngroup.containsAttackerUnit;
        containsDragonUnit = spawngroup.containsDragonUnit;
        containsStealthUnit = spawngroup.containsStealthUnit;
        containsSpecialUnit = spawngroup.containsSpecialUnit;
        containsNormalUnit = spawngroup.containsNormalUnit;
        GroupID = spawngroup.GroupID;
        SharedID = spawngroup.SharedID;
    }

    public Boolean getContainsFlyingUnit() {
        if (containsFlyingUnit == null) updateUnitInfo();
        return containsFlyingUnit;
    }

    public Boolean getContainsSpecialUnit() {
        if (containsSpecialUnit == null) updateUnitInfo();
        return containsSpecialUnit;
    }

    public Boolean getContainsStealthUnit() {
        if (containsStealthUnit == null) updateUnitInfo();
        return containsStealthUnit;
    }

    public Boolean getContainsAttackerUnit() {
        if (containsAttackerUnit == null) updateUnitInfo();
        return containsAttackerUnit;
    }

    /**
     * Flags are ORed over all units: a flag is recomputed only while it is null or false, so once
     * any unit sets it true it stays true, also across later calls. Example: an Attacker unit
     * followed by a plain ground unit gives containsAttackerUnit true (set by the first, skipped
     * for the second) and containsNormalUnit true (false, then set by the second).
     */
    protected void updateUnitInfo() {
        // Check all units, and find any of the types of units.
        // Just add them all together.
        for (SpawnUnit u : SpawnUnits) {
            // Clear the cached properties so they are looked up again
            u._unitproperties = null;
            if (containsAttackerUnit == null || containsAttackerUnit == false)
                containsAttackerUnit = u.getUnitProperties().UnitType == UnitTypes.Attacker;
            if (containsDragonUnit == null || containsDragonUnit == false)
                containsDragonUnit = u.getUnitProperties().UnitType == UnitTypes.Dragon;
            if (containsFlyingUnit == null || containsFlyingUnit == false)
                containsFlyingUnit = u.getUnitProperties().IsFlying;
            if (containsSpecialUnit == null || containsSpecialUnit == false)
                containsSpecialUnit = u.getUnitProperties().IsSpecial;
            if (containsStealthUnit == null || containsStealthUnit == false)
                containsStealthUnit = u.getUnitProperties().CanStealth;
            // A normal unit is one that is none of flying, special, stealth, Attacker or Dragon.
            if (containsNormalUnit == null || containsNormalUnit == false)
                containsNormalUnit =
                        !u.getUnitProperties().IsFlying
                                && !u.getUnitProperties().IsSpecial
                                && !u.getUnitProperties().CanStealth
                                && u.getUnitProperties().UnitType != UnitTypes.Attacker
                                && u.getUnitProperties().UnitType != UnitTypes.Dragon;

            // Keeps the largest Total seen; starting from 1 with Totals 3, 5 and 2, the result is
            // 5.
            if (requiredSpawnPoints == null || u.Total > requiredSpawnPoints) requiredSpawnPoints = u.Total;
        }
    }

    /**
     * Null reads as 1, which isValidGroup treats as needing no spawn-size check.
     */
    public int getRequiredSpawnPoints() {
        if (requiredSpawnPoints == null) return 1;
        return requiredSpawnPoints;
    }

    /**
     * requiredSpawnPoints is set to 1 before updateUnitInfo raises it to the largest unit Total.
     */
    @Override
    public void reset() {
        requiredSpawnPoints = 1;
        updateUnitInfo();
        // 0 marks the group as unused, since the negative-interval rule in isValidGroup only
        // rejects values above 0.
        LastUsed = 0;
        TotalTimesUsed = 0;
    }

    /**
     * Sums each unit's difficulty for this wave times its Total; difficulty 4 with Total 3 plus
     * difficulty 2 with Total 5 gives 12 + 10 = 22, and an empty group scores 0. Every UnitType
     * must be present in the unit asset map for getUnitProperties to resolve.
     */
    public int getTotalDifficulty(int Wave) {
        int totalpoints = 0;
        for (SpawnUnit u : this.SpawnUnits) {
            totalpoints += u.getUnitProperties().getDifficulty(Wave) * u.Total;
        }
        return totalpoints;
    }

    /**
     * Returns false as soon as one rule excludes the group. The two-spawn rule is also skipped in
     * endless mode, while the spawn-size rule applies in every mode.
     */
    public Boolean isValidGroup(Wave wave) {
        // Wave count and interval limits do not apply in endless mode
        if (!wave.EndlessMode) {
            // If the wave number is less than the minimum wave number, we dont want you.
            if (MinimumWaveCount > wave.WaveNumber)
                // So stop, dont continue.
                return false;

            // WaveInterval doesn't have to be greater then 0!
            // If it is bigger, check if we are still in the interval... If we are, don't pick us!
            if (WaveInterval > 0) {
                // Handle the edge cases when using shared group IDs
                // Groups sharing an ID use the last wave in which that ID was used
                if (SharedID && MyGdxGame.Screen.Assets.Waves.SharedGroupIDs.containsKey(GroupID))
                    LastUsed = MyGdxGame.Screen.Assets.Waves.SharedGroupIDs.get(GroupID);

                // With LastUsed 4 and WaveInterval 3, waves 5 and 6 are rejected and wave 7
                // passes; with LastUsed 0, as after reset, waves below WaveInterval are rejected
                // too. A shared value copied into LastUsed just above stays in this group.
                if (LastUsed != null && wave.WaveNumber < LastUsed + WaveInterval)
                    // Still inside the interval... Don't pick us!
                    return false;
            } else if (WaveInterval < 0) {
                // Check if this group was used before, this always applies, no extra range
                if (LastUsed != null && LastUsed > 0) return false;
            }
        }
        // A group that doesn't share its spawn needs at least two active spawns
        if (!ShareSpawn && !wave.EndlessMode) {
            if (wave.getTotalActiveSpawns() < 2) return false;
        }

        // The biggest spawn must be able to hold the largest unit count of this group
        if (getRequiredSpawnPoints() > 1) {
            // A unit with Total 4 needs a BiggestSpawnSize of at least 4; a group whose largest
            // Total is 1 skips this check.
            if (wave.BiggestSpawnSize < getRequiredSpawnPoints()) return false;
        }

        return true;
    }

    @Override
    public PropertyTypes PropertyType() {
        return PropertyTypes.Spawn;
    }

    /**
     * Settings are ignored, so two differently configured groups with one name compare equal; this
     * group's Name must not be null.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        SpawnGroup that = (SpawnGroup) obj;
        // Groups are identified by their name only.
        return Name.equals(that.Name);
    }

    /**
     * Combines the delays, flags, wave settings, IDs and an order-sensitive hash of the units' own
     * hashes.
     */
    @Override
    public int hashCode() {
        int[] unitHashes = new int[this.SpawnUnits.size()];
        for (int i = 0; i < this.SpawnUnits.size(); i++) {
            unitHashes[i] = this.SpawnUnits.get(i).hashCode();
        }
        return Objects.hash(
                this.StartDelay,
                this.EndDelay,
                this.MergeGroup,
                this.ShareSpawn,
                this.AddToBiggestGroup,
                this.MinimumWaveCount,
                this.WaveInterval,
                this.WaveTimer,
                this.GroupID,
                this.SharedID,
                Arrays.hashCode(unitHashes));
    }

    /**
     * Overload, not an override: Java picks it only when the argument's static type is SpawnGroup,
     * while collections call equals(Object). It compares every saved setting plus the unit list
     * element by element through SpawnUnit.equals.
     */
    public boolean equals(SpawnGroup other) {
        return Name.equals(other.Name)
                && StartDelay.equals(other.StartDelay)
                && EndDelay.equals(other.EndDelay)
                && MergeGroup.equals(other.MergeGroup)
                && ShareSpawn.equals(other.ShareSpawn)
                && AddToBiggestGroup.equals(other.AddToBiggestGroup)
                && MinimumWaveCount.equals(other.MinimumWaveCount)
                && WaveInterval.equals(other.WaveInterval)
                && WaveTimer.equals(other.WaveTimer)
                && GroupID.equals(other.GroupID)
                && SharedID.equals(other.SharedID)
                && SpawnUnits.equals(other.SpawnUnits);
    }

    /**
     * True when every unit's UnitType is a key of the unit asset map; an empty group is valid.
     */
    @Override
    public boolean isValidReferences() {
        // Check if reference spawn units exists
        for (SpawnUnit unit : SpawnUnits) {
            if (!MyGdxGame.Screen.Assets.Properties.Units.containsKey(unit.UnitType)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Writes one SpawnGroup element with all saved settings as attributes and nests each unit's
     * element in list order before pop closes the group. An IOException is printed, not rethrown.
     */
    @Override
    public void WriteXML(XmlWriter xml) {
        try {
            xml.element("SpawnGroup")
                    .attribute("Name", this.Name)
                    .attribute("StartDelay", this.StartDelay)
                    .attribute("EndDelay", this.EndDelay)
                    .attribute("MergeGroup", this.MergeGroup)
                    .attribute("AddToBiggestGroup", this.AddToBiggestGroup)
                    .attribute("ShareSpawn", this.ShareSpawn)
                    .attribute("MinimumWaveCount", this.MinimumWaveCount)
                    .attribute("WaveTimer", this.WaveTimer)
                    .attribute("GroupID", this.GroupID)
                    .attribute("SharedID", this.SharedID)
                    .attribute("WaveInterval", this.WaveInterval);

            for (SpawnUnit u : this.SpawnUnits) {
                u.WriteXML(xml);
            }

            xml.pop();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Renders the group into an in-memory StringWriter through WriteXML and returns the text;
     * WriteXML handles its own IOException, so null comes back only if a close call throws.
     */
    @Override
    public String getXMLString() {
        try {
            StringWriter sw = new StringWriter();
            XmlWriter xml = new XmlWriter(sw);
            WriteXML(xml);
            String ret = sw.getBuffer().toString();
            sw.close();
            xml.close();
            return ret;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Starts from the defaults, so absent attributes keep them; attribute names match in any case
     * and unknown ones are ignored. Boolean.valueOf gives false for anything but "true" in any
     * case, and a malformed number throws NumberFormatException. Only child elements named
     * spawnunit, in any case, become units, in document order.
     */
    public static SpawnGroup readSpawnGroup(XmlReader.Element xml) {
        SpawnGroup spawn = new SpawnGroup();
        for (ObjectMap.Entry<String, String> e : xml.getAttributes().entries()) {
            switch (e.key.toLowerCase()) {
                case "name":
                    spawn.Name = e.value;
                    break;
                case "startdelay":
                    spawn.StartDelay = Float.valueOf(e.value);
                    break;
                case "enddelay":
                    spawn.EndDelay = Float.valueOf(e.value);
                    break;
                case "mergegroup":
                    spawn.MergeGroup = Boolean.valueOf(e.value);
                    break;
                case "addtobiggestgroup":
                    spawn.AddToBiggestGroup = Boolean.valueOf(e.value);
                    break;
                case "sharespawn":
                    spawn.ShareSpawn = Boolean.valueOf(e.value);
                    break;
                case "minimumwavecount":
                    spawn.MinimumWaveCount = Integer.valueOf(e.value);
                    break;
                case "waveinterval":
                    spawn.WaveInterval = Integer.valueOf(e.value);
                    break;
                case "wavetimer":
                    spawn.WaveTimer = Float.valueOf(e.value);
                    break;
                case "groupid":
                    spawn.GroupID = Integer.valueOf(e.value);
                    break;
                case "sharedid":
                    spawn.SharedID = Boolean.valueOf(e.value);
                    break;
                default:
                    break;
            }
        }

        if (xml.getChildCount() > 0) {
            for (int x = 0; x < xml.getChildCount(); x++) {
                XmlReader.Element e = xml.getChild(x);
                if (Objects.equals(e.getName().toLowerCase(), "spawnunit"))
                    spawn.SpawnUnits.add(SpawnUnit.readSpawnUnit(e));
            }
        }

        return spawn;
    }
}
