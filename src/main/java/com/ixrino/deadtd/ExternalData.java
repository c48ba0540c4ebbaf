/*
 * Loads the game's static content from bundled files into public static collections that the rest
 * of the program reads afterwards. ReadMapNames and LoadLevelGroups each fill a level list on
 * their own. LoadXMLData creates each data map and then calls one loader per file, ending with the
 * locale tables. Most XML loaders follow the same path: parse the file with libGDX's XmlReader,
 * hand each named child element to a type's static read method, and store the result under a key
 * taken from it. Some loaders also add icon names to the shared RequiredIcons list, and the tower
 * loader links towers to their upgrades once all towers are read.
 */
package com.ixrino.deadtd;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.XmlReader;
import com.ixrino.deadtd.Core.Game.Map.Spawning.SpawnGroup;
import com.ixrino.deadtd.Core.Game.Objects.Effects.EffectProperties;
import com.ixrino.deadtd.Core.Game.Objects.Heroes.HeroProperties;
import com.ixrino.deadtd.Core.Game.Objects.Heroes.HeroSkill;
import com.ixrino.deadtd.Core.Game.Objects.Towers.TowerBuffs.TowerBuffProperties;
import com.ixrino.deadtd.Core.Game.Objects.Towers.TowerProperties;
import com.ixrino.deadtd.Core.Game.Objects.Units.UnitBuffs.UnitBuffProperties;
import com.ixrino.deadtd.Core.Game.Objects.Units.UnitProperties;
import com.ixrino.deadtd.Core.Game.UIBuildable;
import com.ixrino.deadtd.Core.Game.UpgradeProperties;
import com.ixrino.deadtd.Core.Helpers.DebuggingTypes;
import com.ixrino.deadtd.Core.Player.Heroes.HeroType;
import com.ixrino.deadtd.Core.UserInterface.LevelGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class ExternalData {
    /**
     * Orders strings by String.compareTo, which compares UTF-16 code units, so the order is
     * case-sensitive: "Zeta" sorts before "alpha". Both map lists use it so they appear in a fixed
     * order.
     */
    public static Comparator<String> stringComparator = new Comparator<String>() {
        @Override
        public int compare(String o1, String o2) {
            return o1.compareTo(o2.toString());
        }
    };

    //Levels and Level Groups
    public static List<String> InternalMaps;
    /**
     * Level names found as .xml files in local storage that are not also internal maps. On WebGL
     * no local files are read, so the list stays empty there.
     */
    public static List<String> LocalMaps;
    /**
     * Filled by LoadLevelGroups and sorted by each group's Index.
     */
    public static List<LevelGroup> LevelGroups;

    /**
     * Whole contents of Text/Trial.txt, set by LoadTrialInfo.
     */
    public static String TrialInfo;
    /**
     * Whole contents of Text/ThankYou.txt, set by LoadCredits.
     */
    public static String Credits;

    /**
     * One entry per line of Text/Tips.txt; getRandomTip picks from it.
     */
    public static List<String> Tips;

    /**
     * Particle effect names from Particles/Particles.txt with ".p" removed.
     */
    public static ArrayList<String> ParticleFiles;

    /**
     * Distinct, non-empty icon names gathered from unit buffs, tower buffs and towers as they
     * load. It is created once and never cleared here, so the contains checks are what keep a
     * second load from adding duplicates.
     */
    public static List<String> RequiredIcons = new ArrayList<String>();

    //XML Data Files
    public static HashMap<String, UnitBuffProperties> UnitBuffs;
    public static HashMap<String, TowerBuffProperties> TowerBuffs;
    /**
     * Effects keyed by Name; a later effect with the same Name replaces the earlier one, as in the
     * other name-keyed maps.
     */
    public static HashMap<String, EffectProperties> EffectProperties_2;
    /**
     * Towers keyed by Type. Each tower's Upgrades list holds the Type strings of other towers,
     * which are looked up in this same map.
     */
    public static HashMap<String, TowerProperties> TowerProperties_2;
    public static HashMap<String, UnitProperties> UnitProperties_2;
    public static HashMap<String, SpawnGroup> SpawnGroups;
    public static ArrayList<UIBuildable> BuildingList;
    /**
     * Keyed by HeroType, so only one hero per type is kept.
     */
    public static HashMap<HeroType, HeroProperties> HeroProperties_2;
    /**
     * Skills keyed by their ID.
     */
    public static HashMap<String, HeroSkill> HeroSkills;
    public static HashMap<String, UpgradeProperties> Upgrades;

    //Locale Strings
    public static HashMap<String, String> Locale_Editor;
    /**
     * Game locale entries keyed by the entry's ID attribute; entries whose ID is empty are left
     * out. The other LocaleString maps below follow the same rule.
     */
    public static HashMap<String, LocaleString> LocaleEntries;
    public static HashMap<String, LocaleString> LocaleTowers;
    public static HashMap<String, LocaleString> LocaleUnits;
    public static HashMap<String, LocaleString> LocaleUnitBuffs;
    public static HashMap<String, LocaleString> LocaleTowerBuffs;

    /**
     * Loads the internal map names and local map names if not on WebGL
     */
    public static void ReadMapNames(){
        // The file holds one map file name per line. The split accepts LF or CRLF line ends and
        // drops trailing empty strings, so a final newline adds no entry.
        String f = Gdx.files.internal("Levels/Levels.txt").readString();
        String[] splitMapNames = f.split("\\r?\\n");

        List<String> readInternalMaps = new ArrayList<String>();
        InternalMaps = new ArrayList<String>();
        LocalMaps = new ArrayList<String>();

        for (String s : splitMapNames){
            // replace removes every ".xml" in the line, so "Forest.xml" becomes "Forest".
            s = s.replace(".xml", "");
            InternalMaps.add(s);
        }
        Collections.sort(readInternalMaps, stringComparator);
        Collections.sort(InternalMaps, stringComparator);
        InternalMaps.addAll(0, readInternalMaps);
        MyGdxGame.Log(DebuggingTypes.UI, "Found " + InternalMaps.size() + " internal maps.");

        // The WebGL branch does no directory listing and leaves LocalMaps as the new empty list.
        if (Gdx.app.getType() == Application.ApplicationType.WebGL){
            Collections.sort(LocalMaps, stringComparator);
        }else {
            LocalMaps = new ArrayList<String>();
            // Lists the local Levels folder. Each name containing ".xml" has the folder prefix and
            // the extension stripped, so "Levels/MyMap.xml" becomes "MyMap".
            FileHandle fh = Gdx.files.local("Levels/");
            for (FileHandle f2 : fh.list()){
                if (f2.name().contains(".xml")){
                    String mapNameStripped = f2.path().replace("Levels/", "").replace(".xml", "");
                    // A local file named like an internal map is left out, so the same level never
                    // shows in both lists.
                    if (!InternalMaps.contains(mapNameStripped)){
                        LocalMaps.add(mapNameStripped);
                    }
                }
                Collections.sort(LocalMaps, stringComparator);
            }
            Collections.sort(LocalMaps, stringComparator);
            MyGdxGame.Log(DebuggingTypes.UI, "Found " + LocalMaps.size() + " local maps.");
        }
    }

    /**
     * Reads each Group element of Game/LevelSelection.xml through LevelGroup.readLevelGroup. If
     * parsing fails part way, the groups read before the failure are kept and the error message is
     * logged.
     */
    public static void LoadLevelGroups(){
        LevelGroups = new ArrayList<LevelGroup>();
        XmlReader xr = new XmlReader();
        try {
            XmlReader.Element root = xr.parse(Gdx.files.internal("Game/LevelSelection.xml"));
            Array<XmlReader.Element> parsed = root.getChildrenByName("Group");
            for (int i=0; i < parsed.size; i++){
                LevelGroup levelGroup = LevelGroup.readLevelGroup(parsed.get(i));
                LevelGroups.add(levelGroup);
            }
        } catch (Exception e){
            MyGdxGame.Log(DebuggingTypes.UI, e.getMessage());
        }
        // The sort runs after the try block, so even a partial list comes out ordered. It uses the
        // Index type's own compareTo.
        Comparator<LevelGroup> comparator = new Comparator<LevelGroup>() {
            @Override
            public int compare(LevelGroup o1, LevelGroup o2) {
                return o1.Index.compareTo(o2.Index);
            }
        };
        Collections.sort(LevelGroups, comparator);
        MyGdxGame.Log(DebuggingTypes.UI, "Loaded Level Groups " + LevelGroups.size());
    }

    /**
     * Returns true only if Character.isDigit accepts every character, and that test also accepts
     * non-ASCII digits. An empty string has no character to fail, so it returns true.
     */
    private static boolean stringIsAllNumeric(String string){
        char[] chars = string.toCharArray();
        for (char c : chars){
            if (!Character.isDigit(Character.valueOf(c))){
                return false;
            }
        }
        //If we reach here then all chars were digits
        return true;
    }

    /**
     * Loads all necessary XML data files.
     */
    public static void LoadXMLData(){
        // Each data map is created right before the loader that fills it, because those loaders
        // put into the field without creating it; the locale loaders create their own maps. The
        // text loaders have no try block, so a missing text file throws out of this method and the
        // loaders after it do not run.
        LoadParticleFileNames();
        UnitBuffs = new HashMap<String, UnitBuffProperties>();
        LoadUnitBuffs();
        TowerBuffs = new HashMap<String, TowerBuffProperties>();
        LoadTowerBuffs();
        EffectProperties_2 = new HashMap<String, EffectProperties>();
        LoadEffectProperties();
        TowerProperties_2 = new HashMap<String, TowerProperties>();
        LoadTowerProperties();
        UnitProperties_2 = new HashMap<String, UnitProperties>();
        LoadUnitProperties();
        SpawnGroups = new HashMap<String, SpawnGroup>();
        LoadSpawnData();
        BuildingList = new ArrayList<UIBuildable>();
        LoadBuildingList();
        Upgrades = new HashMap<String, UpgradeProperties>();
        LoadUpgradeProperties();
        HeroSkills = new HashMap<String, HeroSkill>();
        LoadHeroSkills();
        HeroProperties_2 = new HashMap<HeroType, HeroProperties>();
        LoadHeroesProperties();
        LoadTips();
        LoadCredits();
        LoadTrialInfo();
        LoadEditorLocale();
        LoadGameLocale();
        LoadTowerLocale();
        LoadUnitLocale();
        LoadUnitBuffsLocale();
        LoadTowerBuffsLocale();
    }

    /**
     * Reads Buff elements from Game/UnitBuffs.xml into UnitBuffs by Name and records their icons.
     * An exception ends the read and is logged; buffs already stored stay.
     */
    protected static void LoadUnitBuffs(){
        XmlReader xr = new XmlReader();

        try {
            XmlReader.Element root = xr.parse(Gdx.files.internal("Game/UnitBuffs.xml"));
            Array<XmlReader.Element> parsed = root.getChildrenByName("Buff");
            for (int i=0; i < parsed.size; i++){
                UnitBuffProperties unitBuffProperties = UnitBuffProperties.readUnitBuffProperties(parsed.get(i));
                // Empty icon strings are skipped, so RequiredIcons only names real icons.
                if (unitBuffProperties.Icon.length() > 0 && !RequiredIcons.contains(unitBuffProperties.Icon)){
                    RequiredIcons.add(unitBuffProperties.Icon);
                }
                UnitBuffs.put(unitBuffProperties.Name, unitBuffProperties);
            }
        } catch (Exception e){
            MyGdxGame.Log(DebuggingTypes.UI, e.getMessage());
        }

        MyGdxGame.Log(DebuggingTypes.UI, "Loaded Unit Buffs " + UnitBuffs.values().size());
    }

    /**
     * Same steps as LoadUnitBuffs, but for Game/TowerBuffs.xml, filling TowerBuffs.
     */
    protected static void LoadTowerBuffs(){
        XmlReader xr = new XmlReader();

        try {
            XmlReader.Element root = xr.parse(Gdx.files.internal("Game/TowerBuffs.xml"));
            Array<XmlReader.Element> parsed = root.getChildrenByName("Buff");
            for (int i=0; i < parsed.size; i++){
                TowerBuffProperties towerBuffProperties = TowerBuffProperties.readTowerBuff(parsed.get(i));
                if (towerBuffProperties.Icon.length() > 0 && !RequiredIcons.contains(towerBuffProperties.Icon)){
                    RequiredIcons.add(towerBuffProperties.Icon);
                }
                TowerBuffs.put(towerBuffProperties.Name, towerBuffProperties);
            }
        } catch (Exception e){
            MyGdxGame.Log(DebuggingTypes.UI, e.getMessage());
        }

        MyGdxGame.Log(DebuggingTypes.UI, "Loaded Tower Buffs " + TowerBuffs.values().size());
    }

    /**
     * Reads Effect elements from Game/Effects.xml by Name. Unlike buffs and towers, no icons are
     * collected here.
     */
    protected static void LoadEffectProperties(){
        XmlReader xr = new XmlReader();

        try {
            XmlReader.Element root = xr.parse(Gdx.files.internal("Game/Effects.xml"));
            Array<XmlReader.Element> parsed = root.getChildrenByName("Effect");
            for (int i=0; i < parsed.size; i++){
                EffectProperties effectProperties = EffectProperties.readEffectProperties(parsed.get(i));
                EffectProperties_2.put(effectProperties.Name, effectProperties);
            }
        } catch (Exception e){
            MyGdxGame.Log(DebuggingTypes.UI, e.getMessage());
        }

        MyGdxGame.Log(DebuggingTypes.UI, "Loaded Effect Properties " + EffectProperties_2.values().size());
    }

    /**
     * Works in two passes. The first reads every Tower element and stores it by Type. The second
     * checks each tower's Upgrades list against the full map, and it must wait for the first
     * because an upgrade can name a tower that appears later in the file.
     */
    protected static void LoadTowerProperties(){
        XmlReader xr = new XmlReader();

        try {
            XmlReader.Element root = xr.parse(Gdx.files.internal("Game/Towers.xml"));
            Array<XmlReader.Element> parsed = root.getChildrenByName("Tower");
            for (int i=0; i < parsed.size; i++){
                TowerProperties towerProperties = TowerProperties.readTowerProperties(parsed.get(i));
                if (towerProperties.Icon.length() > 0 && !RequiredIcons.contains(towerProperties.Icon)){
                    RequiredIcons.add(towerProperties.Icon);
                }
                TowerProperties_2.put(towerProperties.Type, towerProperties);
            }
        } catch (Exception e){
            MyGdxGame.Log(DebuggingTypes.UI, e.getMessage());
        }

        for (TowerProperties tp : TowerProperties_2.values()){
            if (tp.Upgrades.size() > 0){
                // Walking the list from the end keeps the indices still to be visited in range
                // after a removal.
                for (int i2=tp.Upgrades.size()-1; i2 >= 0; i2--){
                    String upgrade = tp.Upgrades.get(i2);
                    if (!TowerProperties_2.containsKey(upgrade)){
                        //Upgrade refers to a tower type that was not loaded, so remove it
                        tp.Upgrades.remove(upgrade);
                    }else if (Objects.equals(tp.Type, upgrade)){
                        // A tower listing its own Type is logged and kept in Upgrades. It gets no
                        // UpgradedFrom link, so it never points back at itself.
                        MyGdxGame.Log(DebuggingTypes.UI, "Found upgrade for %s which is the same type as the upgrade! Type="+tp.Type);
                    }else{
                        // Sets the back-link from the upgraded tower to the one it comes from. If
                        // two towers list the same upgrade, the one visited last wins, and HashMap
                        // gives no fixed visiting order.
                        TowerProperties_2.get(upgrade).UpgradedFrom = tp;
                    }
                }
            }
        }

        MyGdxGame.Log(DebuggingTypes.UI, "Loaded Tower Properties " + TowerProperties_2.values().size());
    }

    /**
     * Reads Unit elements from Game/Units.xml into UnitProperties_2, keyed by Type.
     */
    protected static void LoadUnitProperties(){
        XmlReader xr = new XmlReader();

        try {
            XmlReader.Element root = xr.parse(Gdx.files.internal("Game/Units.xml"));
            Array<XmlReader.Element> parsed = root.getChildrenByName("Unit");
            for (int i=0; i < parsed.size; i++){
                UnitProperties unitProperties = UnitProperties.readUnitProperties(parsed.get(i));
                UnitProperties_2.put(unitProperties.Type, unitProperties);
            }
        } catch (Exception e){
            MyGdxGame.Log(DebuggingTypes.UI, e.getMessage());
        }

        MyGdxGame.Log(DebuggingTypes.UI, "Loaded Unit Properties " + UnitProperties_2.values().size());
    }

    /**
     * Reads SpawnGroup elements from Game/Spawns.xml into SpawnGroups, keyed by Name.
     */
    protected static void LoadSpawnData(){
        XmlReader xr = new XmlReader();

        try {
            XmlReader.Element root = xr.parse(Gdx.files.internal("Game/Spawns.xml"));
            Array<XmlReader.Element> parsed = root.getChildrenByName("SpawnGroup");
            for (int i=0; i < parsed.size; i++){
                SpawnGroup spawnGroup = SpawnGroup.readSpawnGroup(parsed.get(i));
                SpawnGroups.put(spawnGroup.Name, spawnGroup);
            }
        } catch (Exception e){
            MyGdxGame.Log(DebuggingTypes.UI, e.getMessage());
        }

        MyGdxGame.Log(DebuggingTypes.UI, "Loaded Spawns " + SpawnGroups.size());
    }

    /**
     * Reads Object elements of Game/BuildingList.xml into BuildingList in file order. Being a
     * list, it keeps duplicates rather than replacing them.
     */
    protected static void LoadBuildingList(){
        XmlReader xr = new XmlReader();

        try {
            XmlReader.Element root = xr.parse(Gdx.files.internal("Game/BuildingList.xml"));
            Array<XmlReader.Element> parsed = root.getChildrenByName("Object");
            for (int i=0; i < parsed.size; i++){
                UIBuildable uiBuildable = UIBuildable.readSettings(parsed.get(i));
                BuildingList.add(uiBuildable);
            }
        } catch (Exception e){
            MyGdxGame.Log(DebuggingTypes.UI, e.getMessage());
        }

        MyGdxGame.Log(DebuggingTypes.UI, "Loaded Building List " + BuildingList.size());
    }

    /**
     * Reads Upgrade elements from Game/Upgrades.xml into Upgrades, keyed by Name.
     */
    protected static void LoadUpgradeProperties(){
        XmlReader xr = new XmlReader();

        try {
            XmlReader.Element root = xr.parse(Gdx.files.internal("Game/Upgrades.xml"));
            Array<XmlReader.Element> parsed = root.getChildrenByName("Upgrade");
            for (int i=0; i < parsed.size; i++){
                UpgradeProperties upgradeProperties = UpgradeProperties.readUpgradeProperties(parsed.get(i));
                Upgrades.put(upgradeProperties.Name, upgradeProperties);
            }
        } catch (Exception e){
            MyGdxGame.Log(DebuggingTypes.UI, e.getMessage());
        }

        MyGdxGame.Log(DebuggingTypes.UI, "Loaded Upgrade Properties " + Upgrades.values().size());
    }

    /**
     * Reads Hero elements from Game/Heroes.xml, keyed by HeroType, so a later hero with the same
     * type replaces an earlier one.
     */
    protected static void LoadHeroesProperties(){
        XmlReader xr = new XmlReader();

        try {
            XmlReader.Element root = xr.parse(Gdx.files.internal("Game/Heroes.xml"));
            Array<XmlReader.Element> parsed = root.getChildrenByName("Hero");
            for (int i=0; i < parsed.size; i++){
                HeroProperties heroProperties = HeroProperties.readHeroProperties(parsed.get(i));
                HeroProperties_2.put(heroProperties.Type, heroProperties);
            }
        } catch (Exception e){
            MyGdxGame.Log(DebuggingTypes.UI, e.getMessage());
        }

        MyGdxGame.Log(DebuggingTypes.UI, "Loaded Hero Properties " + HeroProperties_2.values().size());
    }

    /**
     * Reads Skill elements from Game/HeroSkills.xml, keyed by each skill's ID.
     */
    protected static void LoadHeroSkills(){
        XmlReader xr = new XmlReader();

        try {
            XmlReader.Element root = xr.parse(Gdx.files.internal("Game/HeroSkills.xml"));
            Array<XmlReader.Element> parsed = root.getChildrenByName("Skill");
            for (int i=0; i < parsed.size; i++){
                HeroSkill heroSkill = HeroSkill.readHeroSkill(parsed.get(i));
                HeroSkills.put(heroSkill.ID, heroSkill);
            }
        } catch (Exception e){
            MyGdxGame.Log(DebuggingTypes.UI, e.getMessage());
        }

        MyGdxGame.Log(DebuggingTypes.UI, "Loaded Hero Skills " + HeroSkills.values().size());
    }

    /**
     * Each line of Text/Tips.txt becomes a tip. Splitting an empty string still yields one empty
     * element, so an empty file leaves a single empty tip rather than an empty list.
     */
    protected static void LoadTips(){
        Tips = new ArrayList<String>();

        String f = Gdx.files.internal("Text/Tips.txt").readString();
        String[] splitTips = f.split("\\r?\\n");
        for (int i = 0; i < splitTips.length; i++){
            Tips.add(splitTips[i]);
        }

        MyGdxGame.Log(DebuggingTypes.UI, "Loaded " + Tips.size() + " Tips");
    }

    protected static void LoadCredits(){
        // Starting from "" means the field holds an empty string rather than null if readString
        // throws, though the exception still leaves the method.
        Credits = "";

        String f = Gdx.files.internal("Text/ThankYou.txt").readString();
        Credits = f;

        MyGdxGame.Log(DebuggingTypes.UI, "Loaded Thank You Credits.");
    }

    protected static void LoadTrialInfo(){
        // Same pattern as LoadCredits: the field is "" until the file text replaces it.
        TrialInfo = "";

        String f = Gdx.files.internal("Text/Trial.txt").readString();
        TrialInfo = f;

        MyGdxGame.Log(DebuggingTypes.UI, "Loaded Trial Info.");
    }

    /**
     * Reads Entry elements from the editor locale file into a plain ID-to-text map, with the
     * language folder fixed to "en". The one-argument getAttribute throws when an entry has no ID
     * attribute, and the catch turns that into a log line and the end of the read. The attribute
     * name must be "ID" exactly, unlike in LocaleString.
     */
    protected static void LoadEditorLocale(){
        Locale_Editor = new HashMap<String, String>();

        XmlReader xr = new XmlReader();

        try {
            XmlReader.Element root = xr.parse(Gdx.files.internal("Locale/" + "en" + "/Editor.xml"));
            Array<XmlReader.Element> parsed = root.getChildrenByName("Entry");
            for (int i=0; i < parsed.size; i++){
                XmlReader.Element el = parsed.get(i);
                String ID = el.getAttribute("ID");
                String description = el.getText();
                Locale_Editor.put(ID, description);
            }
        } catch (Exception e){
            MyGdxGame.Log(DebuggingTypes.UI, e.getMessage());
        }

        MyGdxGame.Log(DebuggingTypes.UI, "Loaded Editor Locale Entries " + Locale_Editor.values().size());
    }

    /**
     * Entries go through LocaleString. One whose ID comes out empty is logged and skipped; the
     * rest are stored by ID.
     */
    protected static void LoadGameLocale(){
        LocaleEntries = new HashMap<String, LocaleString>();

        XmlReader xr = new XmlReader();

        try {
            XmlReader.Element root = xr.parse(Gdx.files.internal("Locale/" + "en" + "/Game.xml"));
            Array<XmlReader.Element> parsed = root.getChildrenByName("Entry");
            for (int i=0; i < parsed.size; i++){
                LocaleString localeString = new LocaleString(parsed.get(i));
                if (localeString.ID.equals("")){
                    MyGdxGame.Log(DebuggingTypes.UI, "Error loading Locale String!");
                }else {
                    LocaleEntries.put(localeString.ID, localeString);
                }
            }
        } catch (Exception e){
            MyGdxGame.Log(DebuggingTypes.UI, e.getMessage());
        }

        MyGdxGame.Log(DebuggingTypes.UI, "Loaded Game Locale Entries " + LocaleEntries.values().size());
    }

    /**
     * Same steps as LoadGameLocale for Towers.xml, filling LocaleTowers.
     */
    protected static void LoadTowerLocale(){
        LocaleTowers = new HashMap<String, LocaleString>();

        XmlReader xr = new XmlReader();

        try {
            XmlReader.Element root = xr.parse(Gdx.files.internal("Locale/" + "en" + "/Towers.xml"));
            Array<XmlReader.Element> parsed = root.getChildrenByName("Entry");
            for (int i=0; i < parsed.size; i++){
                LocaleString localeString = new LocaleString(parsed.get(i));
                if (localeString.ID.equals("")){
                    MyGdxGame.Log(DebuggingTypes.UI, "Error loading Locale Tower String!");
                }else {
                    LocaleTowers.put(localeString.ID, localeString);
                }
            }
        } catch (Exception e){
            MyGdxGame.Log(DebuggingTypes.UI, e.getMessage());
        }

        MyGdxGame.Log(DebuggingTypes.UI, "Loaded Tower Locale Entries " + LocaleTowers.values().size());
    }

    /**
     * Same steps as LoadGameLocale for Units.xml, filling LocaleUnits.
     */
    protected static void LoadUnitLocale(){
        LocaleUnits = new HashMap<String, LocaleString>();

        XmlReader xr = new XmlReader();

        try {
            XmlReader.Element root = xr.parse(Gdx.files.internal("Locale/" + "en" + "/Units.xml"));
            Array<XmlReader.Element> parsed = root.getChildrenByName("Entry");
            for (int i=0; i < parsed.size; i++){
                LocaleString localeString = new LocaleString(parsed.get(i));
                if (localeString.ID.equals("")){
                    MyGdxGame.Log(DebuggingTypes.UI, "Error loading Locale Unit String!");
                }else {
                    LocaleUnits.put(localeString.ID, localeString);
                }
            }
        } catch (Exception e){
            MyGdxGame.Log(DebuggingTypes.UI, e.getMessage());
        }

        MyGdxGame.Log(DebuggingTypes.UI, "Loaded Unit Locale Entries " + LocaleUnits.values().size());
    }

    /**
     * Same steps as LoadGameLocale for UnitBuffs.xml, filling LocaleUnitBuffs.
     */
    protected static void LoadUnitBuffsLocale(){
        LocaleUnitBuffs = new HashMap<String, LocaleString>();

        XmlReader xr = new XmlReader();

        try {
            XmlReader.Element root = xr.parse(Gdx.files.internal("Locale/" + "en" + "/UnitBuffs.xml"));
            Array<XmlReader.Element> parsed = root.getChildrenByName("Entry");
            for (int i=0; i < parsed.size; i++){
                LocaleString localeString = new LocaleString(parsed.get(i));
                if (localeString.ID.equals("")){
                    MyGdxGame.Log(DebuggingTypes.UI, "Error loading Locale UnitBuff String!");
                }else {
                    LocaleUnitBuffs.put(localeString.ID, localeString);
                }
            }
        } catch (Exception e){
            MyGdxGame.Log(DebuggingTypes.UI, e.getMessage());
        }

        MyGdxGame.Log(DebuggingTypes.UI, "Loaded UnitBuffs Locale Entries " + LocaleUnitBuffs.values().size());
    }

    /**
     * Same steps as LoadGameLocale for TowerBuffs.xml, filling LocaleTowerBuffs.
     */
    protected static void LoadTowerBuffsLocale(){
        LocaleTowerBuffs = new HashMap<String, LocaleString>();

        XmlReader xr = new XmlReader();

        try {
            XmlReader.Element root = xr.parse(Gdx.files.internal("Locale/" + "en" + "/TowerBuffs.xml"));
            Array<XmlReader.Element> parsed = root.getChildrenByName("Entry");
            for (int i=0; i < parsed.size; i++){
                LocaleString localeString = new LocaleString(parsed.get(i));
                if (localeString.ID.equals("")){
                    MyGdxGame.Log(DebuggingTypes.UI, "Error loading Locale TowerBuff String!");
                }else {
                    LocaleTowerBuffs.put(localeString.ID, localeString);
                }
            }
        } catch (Exception e){
            MyGdxGame.Log(DebuggingTypes.UI, e.getMessage());
        }

        MyGdxGame.Log(DebuggingTypes.UI, "Loaded TowerBuffs Locale Entries " + LocaleTowerBuffs.values().size());
    }

    /**
     * Each line of Particles/Particles.txt has every ".p" removed, so "fire.p" becomes "fire".
     * Like the other text loaders, it has no try block.
     */
    protected static void LoadParticleFileNames(){
        ParticleFiles = new ArrayList<String>();

        String f = Gdx.files.internal("Particles/Particles.txt").readString();
        String[] splitParticleFiles = f.split("\\r?\\n");
        for (int i = 0; i < splitParticleFiles.length; i++){
            ParticleFiles.add(splitParticleFiles[i].replace(".p", ""));
        }

        MyGdxGame.Log(DebuggingTypes.UI, "Loaded " + ParticleFiles.size() + " Particle File Names");
    }

    /**
     * MathUtils.random(int, int) includes both ends, so the index runs from 0 to size - 1.
     * LoadTips must have run first, and it always leaves at least one entry.
     */
    public static String getRandomTip(){
        return Tips.get(MathUtils.random(0, Tips.size()-1));
    }

    /**
     * Holds one localized entry: ID and Name come from attributes, and Description comes from the
     * element's text. The fields start as "", so a missing attribute leaves an empty string, which
     * the loaders reject as an ID.
     */
    public static class LocaleString{
        public String ID = "";
        public String Name = "";
        public String Description = "";

        public LocaleString(){

        }

        public LocaleString(XmlReader.Element element){
            this();

            // Attribute names are lowered before matching, so "ID", "Id" and "id" all set ID. Any
            // other attribute is ignored.
            for (ObjectMap.Entry<String, String> entry : element.getAttributes()){
                final String key = entry.key.toLowerCase();
                switch (key){
                    case "id":
                        ID = entry.value;
                        break;
                    case "name":
                        Name = entry.value;
                        break;
                    default:
                        break;
                }
            }

            Description = element.getText();
        }

        /**
         * Returning Description lets an entry be used directly where text is expected, such as in
         * string concatenation.
         */
        @Override
        public String toString() {
            return Description;
        }
    }
}
