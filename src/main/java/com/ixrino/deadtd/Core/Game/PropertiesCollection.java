/*
 * Holds one editable set of game balance data (upgrades, build menu entries, spawn groups, towers,
 * effects, tower and unit buffs, units, hero skills, heroes and the drone), each section paired
 * with a flag that records whether it departs from the ExternalData defaults. Sections start as
 * per-entry copies of those defaults and are replaced wholesale, either through a setter or by a
 * Load method that parses one XML element. The flags then decide what WriteXML emits, what
 * hashCode mixes in and which sections equals compares, so ReadXML can rebuild omitted sections
 * from defaults. Write and Read store the whole object with Java serialization, checking each
 * class name on the way back in.
 */
package com.ixrino.deadtd.Core.Game;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.XmlReader;
import com.badlogic.gdx.utils.XmlWriter;
import com.ixrino.deadtd.Core.Game.Map.Spawning.SpawnGroup;
import com.ixrino.deadtd.Core.Game.Objects.DroneProperties;
import com.ixrino.deadtd.Core.Game.Objects.Effects.EffectProperties;
import com.ixrino.deadtd.Core.Game.Objects.Heroes.HeroProperties;
import com.ixrino.deadtd.Core.Game.Objects.Heroes.HeroSkill;
import com.ixrino.deadtd.Core.Game.Objects.Towers.TowerBuffs.TowerBuffProperties;
import com.ixrino.deadtd.Core.Game.Objects.Towers.TowerProperties;
import com.ixrino.deadtd.Core.Game.Objects.Units.UnitBuffs.UnitBuffProperties;
import com.ixrino.deadtd.Core.Game.Objects.Units.UnitProperties;
import com.ixrino.deadtd.Core.Helpers.DebuggingTypes;
import com.ixrino.deadtd.Core.Player.Heroes.HeroType;
import com.ixrino.deadtd.ExternalData;

import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Objects;

import static com.ixrino.deadtd.MyGdxGame.Log;

/**
 * Every section field is public and can be reassigned directly, which bypasses its flag; only the
 * setters, Load methods and Reset methods keep a field and its flag in step.
 */
public class PropertiesCollection implements Serializable {
    /**
     * Fixed at 1, so files saved by Write still read back after compatible changes to the class;
     * an incompatible change to the serialized fields makes Read print an exception and return
     * null for old files.
     */
    public static final long serialVersionUID = 1L;

    /**
     * Keyed by each entry's Name, both when copied from defaults and when loaded from XML; two
     * entries with the same Name leave only the last one put.
     */
    public HashMap<String, UpgradeProperties> Upgrades;
    /**
     * Returns the live map, so edits made through it change this collection but do not set
     * upgradesModified; call setUpgrades afterwards if the change must reach WriteXML.
     */
    public HashMap<String, UpgradeProperties> getUpgrades() { return Upgrades; }
    /**
     * Stores the given reference as is and marks the section modified, even when its contents
     * equal the defaults.
     */
    public void setUpgrades(HashMap<String, UpgradeProperties> _upgrades) {
        Upgrades = _upgrades;
        upgradesModified = true;
    }
    /**
     * Set by the setter or a Load call and cleared only by the matching reset; it is never
     * recomputed from the map's contents.
     */
    public boolean upgradesModified;

    /**
     * A list rather than a map, so entry order survives copying, loading, serialization and XML
     * writing, and hashCode hashes it in that order.
     */
    public ArrayList<UIBuildable> BuildingList;
    public ArrayList<UIBuildable> getBuildingList() { return BuildingList; }
    public void setBuildingList(ArrayList<UIBuildable> _buildingList) {
        BuildingList = _buildingList;
        buildingListModified = true;
    }
    public boolean buildingListModified;

    /**
     * Keyed by SpawnGroup Name.
     */
    public HashMap<String, SpawnGroup> SpawnGroups;
    public HashMap<String, SpawnGroup> getSpawnGroups() { return SpawnGroups; }
    public void setSpawnGroups(HashMap<String, SpawnGroup> _spawnGroups) {
        SpawnGroups = _spawnGroups;
        spawnGroupsModified = true;
    }
    public boolean spawnGroupsModified;

    /**
     * Keyed by each tower's Type; entries also point at each other through UpgradedFrom, which
     * UpdateTowerProperties fills in.
     */
    public HashMap<String, TowerProperties> Towers;
    public HashMap<String, TowerProperties> getTowers() { return Towers; }
    public void setTowers(HashMap<String, TowerProperties> towers) {
        Towers = towers;
        towersModified = true;
    }
    public boolean towersModified;

    public HashMap<String, EffectProperties> Effects;
    public HashMap<String, EffectProperties> getEffects() { return Effects;
    }
    public void setEffects(HashMap<String, EffectProperties> effects) {
        Effects = effects;
        effectsModified = true;
    }
    public boolean effectsModified;

    public HashMap<String, TowerBuffProperties> TowerBuffs;
    public HashMap<String, TowerBuffProperties> getTowerBuffs() { return TowerBuffs;
    }
    public void setTowerBuffs(HashMap<String, TowerBuffProperties> towerbuffs) {
        TowerBuffs = towerbuffs;
        towerBuffsModified = true;
    }
    public boolean towerBuffsModified;

    public HashMap<String, UnitBuffProperties> UnitBuffs;
    public HashMap<String, UnitBuffProperties> getUnitBuffs() { return UnitBuffs;
    }
    public void setUnitBuffs(HashMap<String, UnitBuffProperties> unitbuffs) {
        UnitBuffs = unitbuffs;
        unitBuffsModified = true;
    }
    public boolean unitBuffsModified;

    /**
     * Keyed by unit Type.
     */
    public HashMap<String, UnitProperties> Units;
    public HashMap<String, UnitProperties> getUnits() { return Units;
    }
    public void setUnits(HashMap<String, UnitProperties> units) {
        Units = units;
        unitsModified = true;
    }
    public boolean unitsModified;

    /**
     * Keyed by skill ID.
     */
    public HashMap<String, HeroSkill> HeroSkills;
    public HashMap<String, HeroSkill> getHeroSkills() { return HeroSkills;
    }
    public void setHeroSkills(HashMap<String, HeroSkill> heroskills) {
        HeroSkills = heroskills;
        heroSkillsModified = true;
    }
    public boolean heroSkillsModified;

    /**
     * Keyed by HeroType; this section and HeroSkills go through XML like the others but add
     * nothing to hashCode or HashCode.
     */
    public HashMap<HeroType, HeroProperties> Heroes;
    public HashMap<HeroType, HeroProperties> getHeroes() { return Heroes;
    }
    public void setHeroes(HashMap<HeroType, HeroProperties> heroes) {
        Heroes = heroes;
        heroesPropertiesModified = true;
    }
    public boolean heroesPropertiesModified;

    /**
     * A single object rather than a map; equals compares it whatever its flag says.
     */
    public DroneProperties Drone;
    public DroneProperties getDroneProperties() { return Drone;
    }
    public void setDroneProperties(DroneProperties droneProperties) {
        Drone = droneProperties;
        dronePropertiesModified = true;
    }
    public boolean dronePropertiesModified;

    /**
     * True only when all eleven flags are false, meaning every section was last reset rather than
     * set or loaded. Example: a ReadXML call whose root holds just a Units element makes this
     * false.
     */
    public boolean getIsDefaultValues() {
        return !unitBuffsModified &&
                !towerBuffsModified &&
                !effectsModified &&
                !towersModified &&
                !unitsModified &&
                !spawnGroupsModified &&
                !buildingListModified &&
                !upgradesModified &&
                !dronePropertiesModified &&
                !heroesPropertiesModified &&
                !heroSkillsModified;
    }

    /**
     * Fills every section from ExternalData, so its default maps and list must already be
     * populated before any instance is built; ReadXML relies on this to supply the sections a file
     * leaves out.
     */
    public PropertiesCollection() {
        ResetToDefaults();
    }

    /**
     * Builds a fresh map or list and a new object per entry for each section and carries every
     * flag across, so the copy writes the same sections as the source while adding or removing
     * entries in one does not touch the other.
     */
    public PropertiesCollection(PropertiesCollection PC) {
        Upgrades = new HashMap<>();
        // Keys are rebuilt from each entry's Name rather than copied from the source map, so an
        // entry stored under some other key ends up under its Name.
        for (UpgradeProperties k : PC.Upgrades.values())
            Upgrades.put(k.Name, new UpgradeProperties(k));
        upgradesModified = PC.upgradesModified;

        BuildingList = new ArrayList<>();
        for (UIBuildable b : PC.BuildingList) {
            BuildingList.add(new UIBuildable(b));
        }
        buildingListModified = PC.buildingListModified;

        SpawnGroups = new HashMap<>();
        for (SpawnGroup h : PC.SpawnGroups.values())
            SpawnGroups.put(h.Name, new SpawnGroup(h));
        spawnGroupsModified = PC.spawnGroupsModified;

        Towers = new HashMap<>();
        // Towers are copied with null as the second argument, and this constructor does not call
        // UpdateTowerProperties as LoadTowerProperties does.
        for (TowerProperties h : PC.Towers.values())
            Towers.put(h.Type, new TowerProperties(h, null));
        towersModified = PC.towersModified;

        Effects = new HashMap<>();
        for (EffectProperties k : PC.Effects.values()) {
            Effects.put(k.Name, new EffectProperties(k));
        }
        effectsModified = PC.effectsModified;

        TowerBuffs = new HashMap<>();
        for (TowerBuffProperties k : PC.TowerBuffs.values()) {
            TowerBuffs.put(k.Name, new TowerBuffProperties(k));
        }
        towerBuffsModified = PC.towerBuffsModified;

        UnitBuffs = new HashMap<>();
        for (UnitBuffProperties k : PC.UnitBuffs.values()) {
            UnitBuffs.put(k.Name, new UnitBuffProperties(k));
        }
        unitBuffsModified = PC.unitBuffsModified;

        Units = new HashMap<>();
        for (UnitProperties u : PC.Units.values()) {
            Units.put(u.Type, new UnitProperties(u));
        }
        unitsModified = PC.unitsModified;

        HeroSkills = new HashMap<>();
        for (HeroSkill h : PC.HeroSkills.values()) {
            HeroSkills.put(h.ID, new HeroSkill(h));
        }
        heroSkillsModified = PC.heroSkillsModified;

        Heroes = new HashMap<>();
        for (HeroProperties u : PC.Heroes.values()) {
            Heroes.put(u.Type, new HeroProperties(u));
        }
        heroesPropertiesModified = PC.heroesPropertiesModified;

        Drone = new DroneProperties(PC.Drone);
        dronePropertiesModified = PC.dronePropertiesModified;
    }

    /**
     * Each per-section reset reads only ExternalData and its own field, so the order of these
     * calls does not change the result.
     */
    public void ResetToDefaults() {
        ResetUnitBuffPropertiesToDefault();
        ResetTowerBuffPropertiesToDefault();
        ResetEffectPropertiesToDefault();
        ResetTowerPropertiesToDefault();
        ResetUnitPropertiesToDefault();
        ResetSpawnGroupPropertiesToDefault();
        ResetBuildingListPropertiesToDefault();
        ResetUpgradesPropertiesToDefault();
        ResetDronePropertiesToDefault();
        ResetHeroSkillsToDefault();
        ResetHeroesPropertiesToDefault();
    }

    public void ResetDronePropertiesToDefault() {
        // Uses the no-argument DroneProperties constructor rather than copying a default from
        // ExternalData.
        Drone = new DroneProperties();
        dronePropertiesModified = false;
    }

    /**
     * A new object per entry keeps later edits made here from reaching the shared default objects
     * held in ExternalData.Upgrades.
     */
    public void ResetUpgradesPropertiesToDefault() {
        Upgrades = new HashMap<>();
        for (UpgradeProperties k : ExternalData.Upgrades.values())
            Upgrades.put(k.Name, new UpgradeProperties(k));
        upgradesModified = false;
    }

    public void ResetBuildingListPropertiesToDefault() {
        BuildingList = new ArrayList<>();
        // Walks the default list in order, so the build menu keeps the default ordering.
        for (UIBuildable b : ExternalData.BuildingList) {
            BuildingList.add(new UIBuildable(b));
        }
        buildingListModified = false;
    }

    public void ResetSpawnGroupPropertiesToDefault() {
        SpawnGroups = new HashMap<>();
        for (SpawnGroup h : ExternalData.SpawnGroups.values())
            SpawnGroups.put(h.Name, new SpawnGroup(h));
        spawnGroupsModified = false;
    }

    public void ResetTowerPropertiesToDefault() {
        Towers = new HashMap<>();
        // Reads ExternalData.TowerProperties_2, passes null as the second argument like the copy
        // constructor, and does not run UpdateTowerProperties.
        for (TowerProperties h : ExternalData.TowerProperties_2.values())
            Towers.put(h.Type, new TowerProperties(h, null));
        towersModified = false;
    }

    public void ResetEffectPropertiesToDefault() {
        Effects = new HashMap<>();
        for (EffectProperties k : ExternalData.EffectProperties_2.values()) {
            Effects.put(k.Name, new EffectProperties(k));
        }
        effectsModified = false;
    }

    public void ResetTowerBuffPropertiesToDefault() {
        TowerBuffs = new HashMap<>();
        for (TowerBuffProperties k : ExternalData.TowerBuffs.values()) {
            TowerBuffs.put(k.Name, new TowerBuffProperties(k));
        }
        towerBuffsModified = false;
    }

    public void ResetUnitBuffPropertiesToDefault() {
        UnitBuffs = new HashMap<>();
        for (UnitBuffProperties k : ExternalData.UnitBuffs.values()) {
            UnitBuffs.put(k.Name, new UnitBuffProperties(k));
        }
        unitBuffsModified = false;
    }

    public void ResetUnitPropertiesToDefault() {
        Units = new HashMap<>();
        for (UnitProperties u : ExternalData.UnitProperties_2.values()) {
            Units.put(u.Type, new UnitProperties(u));
        }
        unitsModified = false;
    }

    public void ResetHeroesPropertiesToDefault() {
        Heroes = new HashMap<>();
        for (HeroProperties u : ExternalData.HeroProperties_2.values()) {
            Heroes.put(u.Type, new HeroProperties(u));
        }
        heroesPropertiesModified = false;
    }

    public void ResetHeroSkillsToDefault() {
        HeroSkills = new HashMap<>();
        for (HeroSkill u : ExternalData.HeroSkills.values()) {
            HeroSkills.put(u.ID, new HeroSkill(u));
        }
        heroSkillsModified = false;
    }

    /**
     * Replaces the whole spawn section with the SpawnGroup children of root; default groups absent
     * from the element are dropped, not merged. An element with no SpawnGroup children leaves an
     * empty map that still counts as modified.
     */
    public void LoadSpawns(XmlReader.Element root) {
        SpawnGroups = new HashMap<>();
        Array<XmlReader.Element> spawns = root.getChildrenByName("SpawnGroup");
        for (int i = 0; i < spawns.size; i++) {
            SpawnGroup s = SpawnGroup.readSpawnGroup(spawns.get(i));
            SpawnGroups.put(s.Name, s);
        }
        // Set after the loop, so if readSpawnGroup throws partway, the field already holds the
        // partly filled map while the flag keeps its previous value.
        spawnGroupsModified = true;
        Log(DebuggingTypes.UI, "Loaded Spawns " + SpawnGroups.size());
    }

    /**
     * Same replace-then-flag pattern as LoadSpawns, reading Effect children keyed by Name.
     */
    public void LoadEffectProperties(XmlReader.Element root) {
        Effects = new HashMap<>();
        Array<XmlReader.Element> effects = root.getChildrenByName("Effect");
        for (int i = 0; i < effects.size; i++) {
            EffectProperties ep = EffectProperties.readEffectProperties(effects.get(i));
            Effects.put(ep.Name, ep);
        }
        effectsModified = true;
        Log(DebuggingTypes.UI, "Loaded Effect Properties " + Effects.values().size());
    }

    /**
     * Reads children named Buff, the same tag LoadUnitBuffs reads; which loader runs depends only
     * on whether ReadXML found a TowerBuffs or a UnitBuffs element.
     */
    public void LoadTowerBuffs(XmlReader.Element root) {
        TowerBuffs = new HashMap<>();
        Array<XmlReader.Element> effects = root.getChildrenByName("Buff");
        for (int i = 0; i < effects.size; i++) {
            TowerBuffProperties b = TowerBuffProperties.readTowerBuff(effects.get(i));
            TowerBuffs.put(b.Name, b);
        }
        towerBuffsModified = true;
        Log(DebuggingTypes.UI, "Loaded Tower Buffs " + TowerBuffs.values().size());
    }

    public void LoadUnitBuffs(XmlReader.Element root) {
        UnitBuffs = new HashMap<>();
        Array<XmlReader.Element> buffs = root.getChildrenByName("Buff");
        for (int i = 0; i < buffs.size; i++) {
            UnitBuffProperties b = UnitBuffProperties.readUnitBuffProperties(buffs.get(i));
            UnitBuffs.put(b.Name, b);
        }
        unitBuffsModified = true;
        Log(DebuggingTypes.UI, "Loaded Unit Buffs " + UnitBuffs.values().size());
    }

    /**
     * UpdateTowerProperties runs only after every tower is in the map, because a tower may name an
     * upgrade whose element comes later in the file.
     */
    public void LoadTowerProperties(XmlReader.Element root) {
        Towers = new HashMap<>();
        Array<XmlReader.Element> towers = root.getChildrenByName("Tower");
        for (int i = 0; i < towers.size; i++) {
            TowerProperties e = TowerProperties.readTowerProperties(towers.get(i));
            Towers.put(e.Type, e);
        }
        UpdateTowerProperties();
        towersModified = true;
        Log(DebuggingTypes.UI, "Loaded Tower Properties " + Towers.values().size());
    }

    /**
     * For each tower, sets UpgradedFrom on every tower named in its Upgrades list, looking each
     * name up as a Type key. Each name must be a key in Towers, or get returns null and the
     * assignment throws NullPointerException. Example: tower A listing B and C makes both
     * B.UpgradedFrom and C.UpgradedFrom point to A. If two towers list the same upgrade, whichever
     * HashMap iteration reaches last is kept.
     */
    public void UpdateTowerProperties() {
        for (TowerProperties e : Towers.values()) {
            if (e.Upgrades.size() > 0) {
                for (String upgrade : e.Upgrades) {
                    Towers.get(upgrade).UpgradedFrom = e;
                }
            }
        }
    }

    /**
     * Keyed by Name, so a later Upgrade element with a repeated Name replaces the earlier one.
     */
    public void LoadUpgradeProperties(XmlReader.Element root) {
        Upgrades = new HashMap<>();
        Array<XmlReader.Element> Upgrades_xml = root.getChildrenByName("Upgrade");
        for (int i = 0; i < Upgrades_xml.size; i++) {
            UpgradeProperties upgrade = UpgradeProperties.readUpgradeProperties(Upgrades_xml.get(i));
            Upgrades.put(upgrade.Name, upgrade);
        }
        upgradesModified = true;
        Log(DebuggingTypes.UI, "Loaded Upgrade Properties " + Upgrades.values().size());
    }

    /**
     * Keyed by unit Type; a repeated Type keeps the later element.
     */
    public void LoadUnitProperties(XmlReader.Element root) {
        Units = new HashMap<>();
        Array<XmlReader.Element> units = root.getChildrenByName("Unit");
        for (int i = 0; i < units.size; i++) {
            UnitProperties e = UnitProperties.readUnitProperties(units.get(i));
            Units.put(e.Type, e);
        }
        unitsModified = true;
        Log(DebuggingTypes.UI, "Loaded Unit Properties " + Units.values().size());
    }

    /**
     * Unlike the other loaders, replaces the list only when at least one Object child exists; with
     * none, the previous list stays (the defaults, under ReadXML), yet the flag is still set, so
     * WriteXML will write that list out in full.
     */
    public void LoadBuildingList(XmlReader.Element root) {
        Array<XmlReader.Element> uiBuildings = root.getChildrenByName("Object");
        if (uiBuildings.size > 0) {
            BuildingList = new ArrayList<>();
            for (int i = 0; i < uiBuildings.size; i++) {
                UIBuildable uiBuilding = UIBuildable.readSettings(uiBuildings.get(i));
                BuildingList.add(uiBuilding);
            }
        }
        buildingListModified = true;
        Log(DebuggingTypes.UI, "Loaded UI Object Building Properties " + BuildingList.size());
    }

    /**
     * Parses root itself rather than its children, since the drone is one object; the result
     * replaces the previous drone outright.
     */
    public void LoadDroneProperties(XmlReader.Element root) {
        Drone = DroneProperties.readDroneProperties(root);
        dronePropertiesModified = true;
        Log(DebuggingTypes.UI, "Loaded Drone Properties");
    }

    /**
     * Heroes are keyed by HeroType, so each type keeps only the last Hero element read for it.
     */
    public void LoadHeroProperties(XmlReader.Element root) {
        Heroes = new HashMap<>();
        Array<XmlReader.Element> units = root.getChildrenByName("Hero");
        for (int i = 0; i < units.size; i++) {
            HeroProperties e = HeroProperties.readHeroProperties(units.get(i));
            Heroes.put(e.Type, e);
        }
        heroesPropertiesModified = true;
        Log(DebuggingTypes.UI, "Loaded Hero Properties " + Heroes.values().size());
    }

    /**
     * Keyed by skill ID; a repeated ID keeps the later Skill element.
     */
    public void LoadHeroSkills(XmlReader.Element root) {
        HeroSkills = new HashMap<>();
        Array<XmlReader.Element> skills = root.getChildrenByName("Skill");
        for (int i = 0; i < skills.size; i++) {
            HeroSkill e = HeroSkill.readHeroSkill(skills.get(i));
            HeroSkills.put(e.ID, e);
        }
        heroSkillsModified = true;
        Log(DebuggingTypes.UI, "Loaded Hero Skills " + HeroSkills.values().size());
    }

    /**
     * Equality compares the modified flags, the entries of each modified section and the drone,
     * in line with what hashCode covers. HeroSkills and
     * Heroes are not compared at all.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        // The getClass check means an instance of a subclass never equals a plain
        // PropertiesCollection.
        if (o == null || getClass() != o.getClass())
            return false;

        PropertiesCollection that = (PropertiesCollection) o;

        // Flags are compared first; once they match, a section's contents are compared only when
        // both sides flag it. Two collections that both left Units unflagged are equal even if
        // their Units maps differ. Example: with only towersModified set on both, just Towers and
        // Drone are compared.
        return unitBuffsModified == that.unitBuffsModified &&
                towerBuffsModified == that.towerBuffsModified &&
                effectsModified == that.effectsModified &&
                towersModified == that.towersModified &&
                unitsModified == that.unitsModified &&
                spawnGroupsModified == that.spawnGroupsModified &&
                buildingListModified == that.buildingListModified &&
                upgradesModified == that.upgradesModified &&
                dronePropertiesModified == that.dronePropertiesModified &&
                (!unitBuffsModified || UnitBuffs.equals(that.UnitBuffs)) &&
                (!towerBuffsModified || TowerBuffs.equals(that.TowerBuffs)) &&
                (!effectsModified || Effects.equals(that.Effects)) &&
                (!towersModified || Towers.equals(that.Towers)) &&
                (!unitsModified || Units.equals(that.Units)) &&
                (!spawnGroupsModified || SpawnGroups.equals(that.SpawnGroups)) &&
                (!buildingListModified || BuildingList.equals(that.BuildingList)) &&
                (!upgradesModified || Upgrades.equals(that.Upgrades)) &&
                Drone.equals(that.Drone);
    }

    /**
     * This is a separate method, not an override of hashCode, because of the capital H. It hashes
     * only section sizes, and hash-based collections never call it.
     */
    public int HashCode() {
        // Combines nine values in a fixed order; two collections whose sections hold the same
        // number of entries hash alike here, and only the drone contributes its contents.
        return Objects.hash(UnitBuffs.size(),
                TowerBuffs.size(),
                Effects.size(),
                Towers.size(),
                Units.size(),
                SpawnGroups.size(),
                BuildingList.size(),
                Upgrades.size(),
                Drone.hashCode());
    }

    @Override
    public int hashCode() {
        // Gathers one hash per flagged section in a fixed section order, then hashes the list;
        // unflagged sections add nothing, in step with equals skipping their contents.
        ArrayList<Integer> mainHash = new ArrayList<>();

        // The drone counts here only when its flag is set.
        if (dronePropertiesModified) {
            mainHash.add(Drone.hashCode());
        }

        if (buildingListModified) {
            // Hashed in stored order, so reordering the build list changes the result, just as it
            // changes List equality.
            int[] buildingHashArray = new int[BuildingList.size()];
            for (int i = 0; i < BuildingList.size(); i++) {
                buildingHashArray[i] = BuildingList.get(i).hashCode();
            }
            mainHash.add(Arrays.hashCode(buildingHashArray));
        }

        if (upgradesModified) {
            ArrayList<UpgradeProperties> newUpgrades = new ArrayList<>();
            for (UpgradeProperties up : Upgrades.values())
                newUpgrades.add(up);
            // Map values come out in HashMap order, which can differ between maps holding the same
            // entries; sorting by Name first gives such maps the same array. Example: maps with
            // entries b then a, and a then b, both hash as [hash(a), hash(b)].
            Collections.sort(newUpgrades, new Comparator<UpgradeProperties>() {
                @Override
                public int compare(UpgradeProperties o1, UpgradeProperties o2) {
                    return o1.Name.compareTo(o2.Name);
                }
            });

            int[] upgradeHashArray = new int[newUpgrades.size()];
            for (int i = 0; i < newUpgrades.size(); i++) {
                upgradeHashArray[i] = newUpgrades.get(i).hashCode();
            }
            mainHash.add(Arrays.hashCode(upgradeHashArray));
        }

        if (spawnGroupsModified) {
            ArrayList<SpawnGroup> newSpawnGroups = new ArrayList<>();
            for (SpawnGroup t : SpawnGroups.values())
                newSpawnGroups.add(t);
            Collections.sort(newSpawnGroups, new Comparator<SpawnGroup>() {
                @Override
                public int compare(SpawnGroup o1, SpawnGroup o2) {
                    return o1.Name.compareTo(o2.Name);
                }
            });

            int[] spawnGroupHashArray = new int[newSpawnGroups.size()];
            for (int i = 0; i < newSpawnGroups.size(); i++) {
                spawnGroupHashArray[i] = newSpawnGroups.get(i).hashCode();
            }
            mainHash.add(Arrays.hashCode(spawnGroupHashArray));
        }

        if (effectsModified) {
            ArrayList<EffectProperties> newEffects = new ArrayList<>();
            for (EffectProperties t : Effects.values())
                newEffects.add(t);
            Collections.sort(newEffects, new Comparator<EffectProperties>() {
                @Override
                public int compare(EffectProperties o1, EffectProperties o2) {
                    return o1.Name.compareTo(o2.Name);
                }
            });

            int[] effectsHashArray = new int[newEffects.size()];
            for (int i = 0; i < newEffects.size(); i++) {
                effectsHashArray[i] = newEffects.get(i).hashCode();
            }
            mainHash.add(Arrays.hashCode(effectsHashArray));
        }

        if (towerBuffsModified) {
            ArrayList<TowerBuffProperties> newTowerBuffs = new ArrayList<>();
            for (TowerBuffProperties z : TowerBuffs.values())
                newTowerBuffs.add(z);
            Collections.sort(newTowerBuffs, new Comparator<TowerBuffProperties>() {
                @Override
                public int compare(TowerBuffProperties o1, TowerBuffProperties o2) {
                    return o1.Name.compareTo(o2.Name);
                }
            });

            int[] towerBuffsHashArray = new int[newTowerBuffs.size()];
            for (int i = 0; i < newTowerBuffs.size(); i++) {
                towerBuffsHashArray[i] = newTowerBuffs.get(i).hashCode();
            }
            mainHash.add(Arrays.hashCode(towerBuffsHashArray));
        }

        if (unitBuffsModified) {
            ArrayList<UnitBuffProperties> newUnitBuffs = new ArrayList<>();
            for (UnitBuffProperties z : UnitBuffs.values())
                newUnitBuffs.add(z);
            Collections.sort(newUnitBuffs, new Comparator<UnitBuffProperties>() {
                @Override
                public int compare(UnitBuffProperties o1, UnitBuffProperties o2) {
                    return o1.Name.compareTo(o2.Name);
                }
            });

            int[] unitBuffHashArray = new int[newUnitBuffs.size()];
            for (int i = 0; i < newUnitBuffs.size(); i++) {
                unitBuffHashArray[i] = newUnitBuffs.get(i).hashCode();
            }
            mainHash.add(Arrays.hashCode(unitBuffHashArray));
        }

        if (unitsModified) {
            ArrayList<UnitProperties> newUnits = new ArrayList<>();
            for (UnitProperties z : Units.values())
                newUnits.add(z);
            // Units are sorted by Type, their map key, instead of by Name.
            Collections.sort(newUnits, new Comparator<UnitProperties>() {
                @Override
                public int compare(UnitProperties o1, UnitProperties o2) {
                    return o1.Type.compareTo(o2.Type);
                }
            });

            int[] unitsHashArray = new int[newUnits.size()];
            for (int i = 0; i < newUnits.size(); i++) {
                unitsHashArray[i] = newUnits.get(i).hashCode();
            }
            mainHash.add(Arrays.hashCode(unitsHashArray));
        }

        if (towersModified) {
            ArrayList<TowerProperties> newTowers = new ArrayList<>();
            for (TowerProperties t : Towers.values())
                newTowers.add(t);
            // Towers are keyed by Type but sorted here by Name; entries whose Names compare equal
            // keep their map iteration order, since Collections.sort is stable.
            Collections.sort(newTowers, new Comparator<TowerProperties>() {
                @Override
                public int compare(TowerProperties o1, TowerProperties o2) {
                    return o1.Name.compareTo(o2.Name);
                }
            });

            int[] towersHashArray = new int[newTowers.size()];
            for (int i = 0; i < newTowers.size(); i++) {
                towersHashArray[i] = newTowers.get(i).hashCode();
            }
            mainHash.add(Arrays.hashCode(towersHashArray));
        }

        // Objects.hash wraps mainHash in a one-element array, so the result is 31 plus the list's
        // hash. Example: with only the drone flagged and its hash h, the list hashes to 31 + h and
        // the result is 62 + h.
        if (!mainHash.isEmpty()) {
            return Objects.hash(mainHash);
        }

        // Returned when no hashed section is flagged, including a collection whose only flagged
        // sections are heroes or hero skills.
        return 0;
    }

    /**
     * Serializes the whole object, every section whether flagged or not, unlike WriteXML.
     * write(false) overwrites the file instead of appending. Failures are printed and swallowed,
     * so callers get no sign that nothing was saved.
     */
    public void Write(FileHandle file) {
        OutputStream stream = null;
        try {
            stream = file.write(false);
        } catch (GdxRuntimeException ex) {
            ex.printStackTrace();
            return;
        }
        try {
            ObjectOutputStream objStream = new ObjectOutputStream(stream);
            // writeObject follows every reachable field, so each class held by a section must be
            // Serializable, and every class it pulls in must also pass isPermittedClass for Read
            // to load it back.
            objStream.writeObject(this);
            objStream.flush();
            objStream.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Emits a Properties element holding only flagged sections, each in its own container element
     * closed by the pop after it; an unflagged section is absent and ReadXML takes it from
     * defaults instead. Map-backed sections are written in HashMap iteration order.
     */
    public void WriteXML(XmlWriter writer) {
        try {
            writer.element("Properties");
            {
                // The drone writes its own element directly, with no container added here.
                if (dronePropertiesModified)
                    Drone.WriteXML(writer);
                if (buildingListModified) {
                    writer.element("BuildingList");
                    {
                        for (UIBuildable b : BuildingList)
                            b.WriteXML(writer);
                    }
                    writer.pop();
                }
                if (towerBuffsModified) {
                    writer.element("TowerBuffs");
                    {
                        for (TowerBuffProperties b : TowerBuffs.values())
                            b.WriteXML(writer);
                    }
                    writer.pop();
                }
                if (unitBuffsModified) {
                    writer.element("UnitBuffs");
                    {
                        for (UnitBuffProperties b : UnitBuffs.values())
                            b.WriteXML(writer);
                    }
                    writer.pop();
                }
                if (effectsModified) {
                    writer.element("Effects");
                    {
                        for (EffectProperties e : Effects.values())
                            e.WriteXML(writer);
                    }
                    writer.pop();
                }
                if (unitsModified) {
                    writer.element("Units");
                    {
                        for (UnitProperties e : Units.values())
                            e.WriteXML(writer);
                    }
                    writer.pop();
                }
                if (towersModified) {
                    writer.element("Towers");
                    {
                        for (TowerProperties e : Towers.values())
                            e.WriteXML(writer);
                    }
                    writer.pop();
                }
                if (spawnGroupsModified) {
                    writer.element("SpawnGroups");
                    {
                        for (SpawnGroup spawn : SpawnGroups.values())
                            spawn.WriteXML(writer);
                    }
                    writer.pop();
                }
                if (upgradesModified) {
                    writer.element("Upgrades");
                    {
                        for (UpgradeProperties u : Upgrades.values())
                            u.WriteXML(writer);
                    }
                    writer.pop();
                }
                if (heroSkillsModified) {
                    writer.element("HeroSkills");
                    {
                        for (HeroSkill u : HeroSkills.values())
                            u.WriteXML(writer);
                    }
                    writer.pop();
                }
                if (heroesPropertiesModified) {
                    writer.element("Heroes");
                    {
                        for (HeroProperties u : Heroes.values())
                            u.WriteXML(writer);
                    }
                    writer.pop();
                }
            }
            // Closes the Properties element opened at the start.
            writer.pop();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns null when the file cannot be opened or its contents cannot be deserialized, printing
     * the exception in both cases; callers must check for null.
     */
    public static PropertiesCollection Read(FileHandle file) {
        InputStream stream = null;
        try {
            stream = file.read();
        } catch (GdxRuntimeException ex) {
            ex.printStackTrace();
            return null;
        }
        try {
            // The anonymous subclass checks each class named in the stream with isPermittedClass
            // before resolving it; a rejected name throws InvalidClassException, an IOException,
            // which the catch below prints before null is returned.
            ObjectInputStream objectInputStream = new ObjectInputStream(stream) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    if (!isPermittedClass(desc.getName()))
                        throw new InvalidClassException(desc.getName(), "Unexpected class in properties file");
                    return super.resolveClass(desc);
                }
            };
            // If the stream's top object is some other permitted class, the cast throws
            // ClassCastException, which neither catch handles.
            return (PropertiesCollection) objectInputStream.readObject();
        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (ClassNotFoundException ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Accepts a serialized class name by package prefix after stripping array syntax. Each leading
     * '[' marks one array level; a single letter left over is a primitive element type and passes,
     * and an L...; form is unwrapped to its element class. Examples: "[[I" becomes "I" and passes;
     * "[Ljava.util.HashMap;" becomes "java.util.HashMap" and passes; "java.io.File" matches no
     * prefix and fails.
     */
    private static boolean isPermittedClass(String name) {
        boolean isArray = false;
        while (name.startsWith("[")) {
            name = name.substring(1);
            isArray = true;
        }
        if (isArray) {
            // Only reached after an array prefix, so a plain one-letter class name is not let
            // through by this test.
            if (name.length() == 1)
                return true;
            if (name.startsWith("L") && name.endsWith(";"))
                name = name.substring(1, name.length() - 1);
        }
        // A string prefix test, so subpackages of the game's packages, libGDX, java.lang and
        // java.util also match.
        return name.startsWith("com.ixrino.deadtd.") ||
                name.startsWith("com.badlogic.gdx.") ||
                name.startsWith("java.lang.") ||
                name.startsWith("java.util.");
    }

    /**
     * Starts from a full default collection, then lets each recognised child of root replace its
     * section and set its flag; unknown child names are ignored and a null root yields pure
     * defaults. root is expected to be the element holding the section elements, as WriteXML nests
     * them under Properties. A repeated section element is simply loaded again over the earlier
     * one.
     */
    public static PropertiesCollection ReadXML(XmlReader.Element root) {
        PropertiesCollection PC = new PropertiesCollection();
        if (root != null) {
            for (int i = 0; i < root.getChildCount(); i++) {
                XmlReader.Element e = root.getChild(i);
                // Child order does not matter: each case rebuilds only its own section, and Towers
                // links its entries within itself through UpdateTowerProperties.
                switch (e.getName()) {
                    case "TowerBuffs":
                        PC.LoadTowerBuffs(e);
                        break;
                    case "UnitBuffs":
                        PC.LoadUnitBuffs(e);
                        break;
                    case "Effects":
                        PC.LoadEffectProperties(e);
                        break;
                    case "Units":
                        PC.LoadUnitProperties(e);
                        break;
                    case "Towers":
                        PC.LoadTowerProperties(e);
                        break;
                    case "BuildingList":
                        PC.LoadBuildingList(e);
                        break;
                    case "SpawnGroups":
                        PC.LoadSpawns(e);
                        break;
                    case "Upgrades":
                        PC.LoadUpgradeProperties(e);
                        break;
                    case "DroneProperties":
                        PC.LoadDroneProperties(e);
                        break;
                    case "Heroes":
                        PC.LoadHeroProperties(e);
                        break;
                    case "HeroSkills":
                        PC.LoadHeroSkills(e);
                        break;
                }
            }
        }
        return PC;
    }
}
