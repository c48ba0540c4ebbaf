/*
 * Holds the game's user settings as public fields. The no-argument constructor fills them from a
 * libGDX Preferences store named "Com.IxriNo.DeadTD.Settings", and Save writes them back to the
 * same store. A second constructor copies another instance field by field without touching the
 * store. Shortcut strings are loaded, copied and saved only when the application runs on desktop,
 * and only then does a constructor fill the Shortcuts list with name, getter and setter entries
 * bound to this instance's Shortcut_ fields. getShortcutSetting and containsShortcut both walk
 * that list, and DebugTypes and DebugDrawTileTypes are never loaded, copied or saved, so every new
 * instance starts with their initializers.
 */
package com.ixrino.deadtd.Core.Player;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.ixrino.deadtd.Core.Game.Tiles.TileType;
import com.ixrino.deadtd.Core.Helpers.DebuggingTypes;
import com.ixrino.deadtd.Core.UserInterface.Shortcuts.ShortcutSetting;
import com.ixrino.deadtd.MyGdxGame;

import java.util.ArrayList;
import java.util.EnumSet;

/**
 * User settings, loaded from and saved to the GDX preferences.
 */
@SuppressWarnings("UnusedAssignment")
public class Settings
{
    /**
     * Each initializer from here through the shortcut fields matches the default the loading
     * constructor passes to getBoolean, getFloat or getString. A missing preference key therefore
     * yields the same value as an untouched field, so when changing a default, change both places.
     */
    public boolean ConfirmBuild = true;
    public boolean ConfirmUpgrade = true;
    public boolean ConfirmSell = true;
    public boolean AlwaysDrawFlyingPath = false;
    /**
     * Kept as free text: neither loading nor saving checks it against a fixed set of positions, so
     * whatever string was stored comes back as is.
     */
    public String HeroButtonLocation = "TopRight";
    public boolean HeroHideSidePanel = true;

    public boolean DrawParticles = true;
    public boolean Lighting = true;
    public boolean FullScreen = false;

    public boolean EnableSound = true;
    /**
     * No range is enforced on any of the four volume floats; the loaded value is whatever float
     * the store held, or 1.0f when the key is absent.
     */
    public float SoundVolume = 1.0f;
    public float SoundVolumeEffects = 1.0f;
    public float SoundVolumeInterface = 1.0f;
    public float SoundVolumeMusic = 1.0f;

    public boolean EditorDrawGrid = false;
    public boolean EditorShowMapObjects = false;
    public boolean EditorDrawPaths = false;
    public boolean EditorShowObjectDialog = false;

    public boolean DebugNoSpawning = false;
    public boolean DebugActors = false;
    public boolean DebugDrawXBounds = false;

    /**
     * Shortcut values are kept as strings, some bare digits and some digits with a trailing s, and
     * containsShortcut compares them as text, so "8" (HeroSkillOne) and "8s" (SpeedOne) count as
     * different bindings. On platforms other than desktop these initializers are the only values,
     * since neither constructor assigns the Shortcut_ fields there.
     */
    public String Shortcut_PlayPause = "62";
    public String Shortcut_SpeedHalf = "68";
    public String Shortcut_SpeedOne = "8s";
    public String Shortcut_SpeedTwo = "9s";
    public String Shortcut_SpeedThree = "10s";
    public String Shortcut_SpeedFour = "11s";
    public String Shortcut_SpeedFive = "12s";
    public String Shortcut_SpeedSix = "13s";
    public String Shortcut_Rush = "61";

    public String Shortcut_Slot1 = "145";
    public String Shortcut_Slot2 = "146";
    public String Shortcut_Slot3 = "147";
    public String Shortcut_Slot4 = "148";
    public String Shortcut_Slot5 = "149";
    public String Shortcut_Slot6 = "150";
    public String Shortcut_Slot7 = "151";
    public String Shortcut_Slot8 = "152";

    public String Shortcut_ZoomIn = "45";
    public String Shortcut_ZoomOut = "29";
    public String Shortcut_CameraUp = "19";
    public String Shortcut_CameraDown = "20";
    public String Shortcut_CameraLeft = "21";
    public String Shortcut_CameraRight = "22";

    public String Shortcut_SelectHero = "36";
    public String Shortcut_HeroHalt = "47";
    public String Shortcut_HeroMove = "41";

    public String Shortcut_HeroSkillOne = "8";
    public String Shortcut_HeroSkillTwo = "9";
    public String Shortcut_HeroSkillThree = "10";

    /**
     * This list is filled only by the constructors on desktop, one entry per Shortcut_
     * field. getShortcutSetting and containsShortcut search it in insertion order.
     */
    public ArrayList<ShortcutSetting> Shortcuts = new ArrayList<>();

    /**
     * DebugDrawTiles is persisted, but DebugDrawTileTypes below is not, so that set of tile types
     * returns to its initializer in each new instance.
     */
    public boolean DebugDrawTiles = false;
    /**
     * This holds the same EnumSet object as TileType.NonBuildable rather than a new set, so adding
     * or removing tile types through this field changes that shared set as well.
     */
    public EnumSet<TileType> DebugDrawTileTypes = TileType.NonBuildable;
    public boolean ShowFPS = false;

    public boolean DeveloperDialog = false;

    /**
     * Whether or not logging will/should occur.
     */
    public boolean DebugLogging = false;

    /**
     * What types of things to debug.
     */
    public EnumSet<DebuggingTypes> DebugTypes = EnumSet.of(DebuggingTypes.UI, DebuggingTypes.Pathing, DebuggingTypes.Wave, DebuggingTypes.None, DebuggingTypes.Rendering);

    /**
     * Has no initializer, so it reads 0.0f until a constructor assigns it; the loading constructor
     * falls back to 0.025f when the key is missing, and the copy constructor takes the source's
     * value.
     */
    public float CameraZoomSensitivity;

    /**
     * Constructor. Sets all settings to the ones contained in the GDX game preferences.
     */
    public Settings()
    {
        // Gdx.app must already be set up when this runs. The store name must match the one in
        // Save, or saved values would never be read back.
        Preferences preferences = Gdx.app.getPreferences("Com.IxriNo.DeadTD.Settings");
        DebugLogging = preferences.getBoolean("DebugLogging", false);

        ConfirmBuild = preferences.getBoolean("ConfirmBuild", true);
        ConfirmUpgrade = preferences.getBoolean("ConfirmUpgrade", true);
        ConfirmSell = preferences.getBoolean("ConfirmSell", true);
        AlwaysDrawFlyingPath = preferences.getBoolean("AlwaysDrawFlyingPath", false);

        ShowFPS = preferences.getBoolean("ShowFPS", false);

        EnableSound = preferences.getBoolean("EnableSound", true);
        SoundVolume = preferences.getFloat("SoundVolume", 1.0f);
        SoundVolumeEffects = preferences.getFloat("SoundVolumeEffects", 1.0f);
        SoundVolumeInterface = preferences.getFloat("SoundVolumeInterface", 1.0f);
        SoundVolumeMusic = preferences.getFloat("SoundVolumeMusic", 1.0f);
        Lighting = preferences.getBoolean("Lighting", true);
        DrawParticles = preferences.getBoolean("DrawParticles", true);
        FullScreen = preferences.getBoolean("FullScreen", false);

        DebugNoSpawning = preferences.getBoolean("DebugNoSpawning", false);
        DebugActors = preferences.getBoolean("DebugActors", false);
        DebugDrawXBounds = preferences.getBoolean("DebugDrawXBounds", false);
        DebugDrawTiles = preferences.getBoolean("DebugDrawTiles", false);

        EditorDrawGrid = preferences.getBoolean("EditorDrawGrid", false);
        EditorShowMapObjects = preferences.getBoolean("EditorShowMapObjects", false);
        EditorDrawPaths = preferences.getBoolean("EditorDrawPaths", false);

        DeveloperDialog = preferences.getBoolean("DeveloperDialog", false);

        EditorShowObjectDialog = preferences.getBoolean("EditorShowObjectDialog", false);

        HeroButtonLocation = preferences.getString("HeroButtonLocation", "TopRight");
        HeroHideSidePanel = preferences.getBoolean("HeroHideSidePanel", true);

        // Its default, 0.025f, lives only here, since the field declaration has no initializer to
        // keep in step with.
        CameraZoomSensitivity = preferences.getFloat("CameraZoomSensitivity", 0.025f);

        // Shortcut keys are read only on desktop. Elsewhere the Shortcut_ fields keep their
        // initializers and the Shortcuts list stays empty, so getShortcutSetting returns null and
        // containsShortcut returns false for every argument.
        if(Gdx.app.getType() == Application.ApplicationType.Desktop)
        {
            // Each preference key is the field name, the same string used as the entry Name in
            // addShortcuts and as the key in Save. Renaming it in one place without the others
            // breaks loading or lookup for that shortcut.
            Shortcut_PlayPause = preferences.getString("Shortcut_PlayPause", "62");
            Shortcut_SpeedHalf = preferences.getString("Shortcut_SpeedHalf", "68");
            Shortcut_SpeedOne = preferences.getString("Shortcut_SpeedOne", "8s");
            Shortcut_SpeedTwo = preferences.getString("Shortcut_SpeedTwo", "9s");
            Shortcut_SpeedThree = preferences.getString("Shortcut_SpeedThree", "10s");
            Shortcut_SpeedFour = preferences.getString("Shortcut_SpeedFour", "11s");
            Shortcut_SpeedFive = preferences.getString("Shortcut_SpeedFive", "12s");
            Shortcut_SpeedSix = preferences.getString("Shortcut_SpeedSix", "13s");
            Shortcut_Rush = preferences.getString("Shortcut_Rush", "61");

            Shortcut_Slot1 = preferences.getString("Shortcut_Slot1", "145");
            Shortcut_Slot2 = preferences.getString("Shortcut_Slot2", "146");
            Shortcut_Slot3 = preferences.getString("Shortcut_Slot3", "147");
            Shortcut_Slot4 = preferences.getString("Shortcut_Slot4", "148");
            Shortcut_Slot5 = preferences.getString("Shortcut_Slot5", "149");
            Shortcut_Slot6 = preferences.getString("Shortcut_Slot6", "150");
            Shortcut_Slot7 = preferences.getString("Shortcut_Slot7", "151");
            Shortcut_Slot8 = preferences.getString("Shortcut_Slot8", "152");

            Shortcut_SelectHero = preferences.getString("Shortcut_SelectHero", "36");
            Shortcut_HeroHalt = preferences.getString("Shortcut_HeroHalt", "47");
            Shortcut_HeroMove = preferences.getString("Shortcut_HeroMove", "41");

            Shortcut_HeroSkillOne = preferences.getString("Shortcut_HeroSkillOne", "8");
            Shortcut_HeroSkillTwo = preferences.getString("Shortcut_HeroSkillTwo", "9");
            Shortcut_HeroSkillThree = preferences.getString("Shortcut_HeroSkillThree", "10");

            Shortcut_ZoomIn = preferences.getString("Shortcut_ZoomIn", "45");
            Shortcut_ZoomOut = preferences.getString("Shortcut_ZoomOut", "29");
            Shortcut_CameraUp = preferences.getString("Shortcut_CameraUp", "19");
            Shortcut_CameraDown = preferences.getString("Shortcut_CameraDown", "20");
            Shortcut_CameraLeft = preferences.getString("Shortcut_CameraLeft", "21");
            Shortcut_CameraRight = preferences.getString("Shortcut_CameraRight", "22");

            // The entries do not store the loaded strings; each one calls a getter or setter on
            // this object, so later changes made through the setters show up both in the list and
            // in what Save writes.
            addShortcuts();
        }
    }

    /**
     * Creates a copy of a Settings object.
     * @param copy Object to be copied.
     */
    public Settings(Settings copy)
    {
        // Reads nothing from the preferences store; every value comes from the source object.
        // Strings such as HeroButtonLocation are shared references, but because a String cannot be
        // modified, assigning a new value on either object leaves the other object's value as it
        // was.
        ConfirmBuild = copy.ConfirmBuild;
        ConfirmUpgrade = copy.ConfirmUpgrade;
        ConfirmSell = copy.ConfirmSell;
        AlwaysDrawFlyingPath = copy.AlwaysDrawFlyingPath;

        ShowFPS = copy.ShowFPS;

        EnableSound = copy.EnableSound;
        SoundVolume = copy.SoundVolume;
        SoundVolumeInterface = copy.SoundVolumeInterface;
        SoundVolumeMusic = copy.SoundVolumeMusic;
        SoundVolumeEffects = copy.SoundVolumeEffects;
        Lighting = copy.Lighting;
        DrawParticles = copy.DrawParticles;
        DebugLogging = copy.DebugLogging;
        FullScreen = copy.FullScreen;

        DebugNoSpawning = copy.DebugNoSpawning;
        DebugActors = copy.DebugActors;
        DebugDrawXBounds = copy.DebugDrawXBounds;

        EditorDrawGrid = copy.EditorDrawGrid;
        EditorShowMapObjects = copy.EditorShowMapObjects;
        DebugDrawTiles = copy.DebugDrawTiles;
        DeveloperDialog = copy.DeveloperDialog;

        EditorShowObjectDialog = copy.EditorShowObjectDialog;
        HeroButtonLocation = copy.HeroButtonLocation;
        HeroHideSidePanel = copy.HeroHideSidePanel;

        CameraZoomSensitivity = copy.CameraZoomSensitivity;
        EditorDrawPaths = copy.EditorDrawPaths;

        // On platforms other than desktop the shortcut values are not copied, so the new object
        // keeps the field initializers even if the source holds other values.
        if(Gdx.app.getType() == Application.ApplicationType.Desktop)
        {
            Shortcut_PlayPause = copy.Shortcut_PlayPause;
            Shortcut_SpeedHalf = copy.Shortcut_SpeedHalf;
            Shortcut_SpeedOne = copy.Shortcut_SpeedOne;
            Shortcut_SpeedTwo = copy.Shortcut_SpeedTwo;
            Shortcut_SpeedThree = copy.Shortcut_SpeedThree;
            Shortcut_SpeedFour = copy.Shortcut_SpeedFour;
            Shortcut_SpeedFive = copy.Shortcut_SpeedFive;
            Shortcut_SpeedSix = copy.Shortcut_SpeedSix;
            Shortcut_Rush = copy.Shortcut_Rush;

            Shortcut_Slot1 = copy.Shortcut_Slot1;
            Shortcut_Slot2 = copy.Shortcut_Slot2;
            Shortcut_Slot3 = copy.Shortcut_Slot3;
            Shortcut_Slot4 = copy.Shortcut_Slot4;
            Shortcut_Slot5 = copy.Shortcut_Slot5;
            Shortcut_Slot6 = copy.Shortcut_Slot6;
            Shortcut_Slot7 = copy.Shortcut_Slot7;
            Shortcut_Slot8 = copy.Shortcut_Slot8;

            Shortcut_SelectHero = copy.Shortcut_SelectHero;
            Shortcut_HeroHalt = copy.Shortcut_HeroHalt;
            Shortcut_HeroMove = copy.Shortcut_HeroMove;

            Shortcut_HeroSkillOne = copy.Shortcut_HeroSkillOne;
            Shortcut_HeroSkillTwo = copy.Shortcut_HeroSkillTwo;
            Shortcut_HeroSkillThree = copy.Shortcut_HeroSkillThree;

            Shortcut_ZoomIn = copy.Shortcut_ZoomIn;
            Shortcut_ZoomOut = copy.Shortcut_ZoomOut;
            Shortcut_CameraUp = copy.Shortcut_CameraUp;
            Shortcut_CameraDown = copy.Shortcut_CameraDown;
            Shortcut_CameraLeft = copy.Shortcut_CameraLeft;
            Shortcut_CameraRight = copy.Shortcut_CameraRight;

            // The copy builds its own list, bound to its own Shortcut_ fields, so a rebinding made
            // after this copy has replaced the live settings is saved with it.
            addShortcuts();
        }
    }

    /**
     * Appends one entry per Shortcut_ field, 29 in all, each pairing the field's name with lambdas
     * that call this object's getter and setter. Every call appends again, so the constructors
     * call it once on the fresh, empty list. A second call would leave duplicate names, and
     * getShortcutSetting would only ever return the first of each.
     */
    private void addShortcuts()
    {
        // The lambdas capture this, so the entry reads and writes the Shortcut_PlayPause field of
        // the object that built it; the same holds for every line below.
        Shortcuts.add(new ShortcutSetting("Shortcut_PlayPause", ()->getShortcut_PlayPause(), value ->setShortcut_PlayPause(value)));
        Shortcuts.add(new ShortcutSetting("Shortcut_SpeedHalf", ()->getShortcut_SpeedHalf(), value ->setShortcut_SpeedHalf(value)));
        Shortcuts.add(new ShortcutSetting("Shortcut_SpeedOne", ()->getShortcut_SpeedOne(), value ->setShortcut_SpeedOne(value)));
        Shortcuts.add(new ShortcutSetting("Shortcut_SpeedTwo", ()->getShortcut_SpeedTwo(), value ->setShortcut_SpeedTwo(value)));
        Shortcuts.add(new ShortcutSetting("Shortcut_SpeedThree", ()->getShortcut_SpeedThree(), value ->setShortcut_SpeedThree(value)));
        Shortcuts.add(new ShortcutSetting("Shortcut_SpeedFour", ()->getShortcut_SpeedFour(), value ->setShortcut_SpeedFour(value)));
        Shortcuts.add(new ShortcutSetting("Shortcut_SpeedFive", ()->getShortcut_SpeedFive(), value ->setShortcut_SpeedFive(value)));
        Shortcuts.add(new ShortcutSetting("Shortcut_SpeedSix", ()->getShortcut_SpeedSix(), value ->setShortcut_SpeedSix(value)));
        Shortcuts.add(new ShortcutSetting("Shortcut_Rush", ()->getShortcut_Rush(), value ->setShortcut_Rush(value)));
        Shortcuts.add(new ShortcutSetting("Shortcut_Slot1", ()->getShortcut_Slot1(), value ->setShortcut_Slot1(value)));
        Shortcuts.add(new ShortcutSetting("Shortcut_Slot2", ()->getShortcut_Slot2(), value ->setShortcut_Slot2(value)));
        Shortcuts.add(new ShortcutSetting("Shortcut_Slot3", ()->getShortcut_Slot3(), value ->setShortcut_Slot3(value)));
        Shortcuts.add(new ShortcutSetting("Shortcut_Slot4", ()->getShortcut_Slot4(), value ->setShortcut_Slot4(value)));
        Shortcuts.add(new ShortcutSetting("Shortcut_Slot5", ()->getShortcut_Slot5(), value ->setShortcut_Slot5(value)));
        Shortcuts.add(new ShortcutSetting("Shortcut_Slot6", ()->getShortcut_Slot6(), value ->setShortcut_Slot6(value)));
        Shortcuts.add(new ShortcutSetting("Shortcut_Slot7", ()->getShortcut_Slot7(), value ->setShortcut_Slot7(value)));
        Shortcuts.add(new ShortcutSetting("Shortcut_Slot8", ()->getShortcut_Slot8(), value ->setShortcut_Slot8(value)));
        Shortcuts.add(new ShortcutSetting("Shortcut_SelectHero", ()->getShortcut_SelectHero(), value ->setShortcut_SelectHero(value)));
        Shortcuts.add(new ShortcutSetting("Shortcut_HeroHalt", ()->getShortcut_HeroHalt(), value ->setShortcut_HeroHalt(value)));
        Shortcuts.add(new ShortcutSetting("Shortcut_HeroMove", ()->getShortcut_HeroMove(), value ->setShortcut_HeroMove(value)));
        Shortcuts.add(new ShortcutSetting("Shortcut_HeroSkillOne", ()->getShortcut_HeroSkillOne(), value ->setShortcut_HeroSkillOne(value)));
        Shortcuts.add(new ShortcutSetting("Shortcut_HeroSkillTwo", ()->getShortcut_HeroSkillTwo(), value ->setShortcut_HeroSkillTwo(value)));
        Shortcuts.add(new ShortcutSetting("Shortcut_HeroSkillThree", ()->getShortcut_HeroSkillThree(), value ->setShortcut_HeroSkillThree(value)));
        Shortcuts.add(new ShortcutSetting("Shortcut_ZoomIn", ()->getShortcut_ZoomIn(), value ->setShortcut_ZoomIn(value)));
        Shortcuts.add(new ShortcutSetting("Shortcut_ZoomOut", ()->getShortcut_ZoomOut(), value ->setShortcut_ZoomOut(value)));
        Shortcuts.add(new ShortcutSetting("Shortcut_CameraUp", ()->getShortcut_CameraUp(), value ->setShortcut_CameraUp(value)));
        Shortcuts.add(new ShortcutSetting("Shortcut_CameraDown", ()->getShortcut_CameraDown(), value ->setShortcut_CameraDown(value)));
        Shortcuts.add(new ShortcutSetting("Shortcut_CameraLeft", ()->getShortcut_CameraLeft(), value ->setShortcut_CameraLeft(value)));
        Shortcuts.add(new ShortcutSetting("Shortcut_CameraRight", ()->getShortcut_CameraRight(), value ->setShortcut_CameraRight(value)));
    }

    /**
     * The getter and setter pairs from here down are the targets of the lambdas in addShortcuts,
     * so a value set through a ShortcutSetting lands in the public field that Save writes.
     */
    public String getShortcut_PlayPause()
    {
        return Shortcut_PlayPause;
    }

    public void setShortcut_PlayPause(String shortcut_PlayPause)
    {
        Shortcut_PlayPause = shortcut_PlayPause;
    }

    public String getShortcut_SpeedHalf()
    {
        return Shortcut_SpeedHalf;
    }

    public void setShortcut_SpeedHalf(String shortcut_SpeedHalf)
    {
        Shortcut_SpeedHalf = shortcut_SpeedHalf;
    }

    public String getShortcut_SpeedOne()
    {
        return Shortcut_SpeedOne;
    }

    public void setShortcut_SpeedOne(String shortcut_SpeedOne)
    {
        Shortcut_SpeedOne = shortcut_SpeedOne;
    }

    public String getShortcut_SpeedTwo()
    {
        return Shortcut_SpeedTwo;
    }

    public void setShortcut_SpeedTwo(String shortcut_SpeedTwo)
    {
        Shortcut_SpeedTwo = shortcut_SpeedTwo;
    }

    public String getShortcut_SpeedThree()
    {
        return Shortcut_SpeedThree;
    }

    public void setShortcut_SpeedThree(String shortcut_SpeedThree)
    {
        Shortcut_SpeedThree = shortcut_SpeedThree;
    }

    public String getShortcut_SpeedFour()
    {
        return Shortcut_SpeedFour;
    }

    public void setShortcut_SpeedFour(String shortcut_SpeedFour)
    {
        Shortcut_SpeedFour = shortcut_SpeedFour;
    }

    public String getShortcut_SpeedFive()
    {
        return Shortcut_SpeedFive;
    }

    public void setShortcut_SpeedFive(String shortcut_SpeedFive)
    {
        Shortcut_SpeedFive = shortcut_SpeedFive;
    }

    public String getShortcut_SpeedSix()
    {
        return Shortcut_SpeedSix;
    }

    public void setShortcut_SpeedSix(String shortcut_SpeedSix)
    {
        Shortcut_SpeedSix = shortcut_SpeedSix;
    }

    public String getShortcut_Rush()
    {
        return Shortcut_Rush;
    }

    public void setShortcut_Rush(String shortcut_Rush)
    {
        Shortcut_Rush = shortcut_Rush;
    }

    public String getShortcut_Slot1()
    {
        return Shortcut_Slot1;
    }

    public void setShortcut_Slot1(String shortcut_Slot1)
    {
        Shortcut_Slot1 = shortcut_Slot1;
    }

    public String getShortcut_Slot2()
    {
        return Shortcut_Slot2;
    }

    public void setShortcut_Slot2(String shortcut_Slot2)
    {
        Shortcut_Slot2 = shortcut_Slot2;
    }

    public String getShortcut_Slot3()
    {
        return Shortcut_Slot3;
    }

    public void setShortcut_Slot3(String shortcut_Slot3)
    {
        Shortcut_Slot3 = shortcut_Slot3;
    }

    public String getShortcut_Slot4()
    {
        return Shortcut_Slot4;
    }

    public void setShortcut_Slot4(String shortcut_Slot4)
    {
        Shortcut_Slot4 = shortcut_Slot4;
    }

    public String getShortcut_Slot5()
    {
        return Shortcut_Slot5;
    }

    public void setShortcut_Slot5(String shortcut_Slot5)
    {
        Shortcut_Slot5 = shortcut_Slot5;
    }

    public String getShortcut_Slot6()
    {
        return Shortcut_Slot6;
    }

    public void setShortcut_Slot6(String shortcut_Slot6)
    {
        Shortcut_Slot6 = shortcut_Slot6;
    }

    public String getShortcut_Slot7()
    {
        return Shortcut_Slot7;
    }

    public void setShortcut_Slot7(String shortcut_Slot7)
    {
        Shortcut_Slot7 = shortcut_Slot7;
    }

    public String getShortcut_Slot8()
    {
        return Shortcut_Slot8;
    }

    public void setShortcut_Slot8(String shortcut_Slot8)
    {
        Shortcut_Slot8 = shortcut_Slot8;
    }

    public String getShortcut_SelectHero()
    {
        return Shortcut_SelectHero;
    }

    public void setShortcut_SelectHero(String shortcut_SelectHero)
    {
        Shortcut_SelectHero = shortcut_SelectHero;
    }

    public String getShortcut_HeroHalt()
    {
        return Shortcut_HeroHalt;
    }

    public void setShortcut_HeroHalt(String shortcut_HeroHalt)
    {
        Shortcut_HeroHalt = shortcut_HeroHalt;
    }

    public String getShortcut_HeroMove()
    {
        return Shortcut_HeroMove;
    }

    public void setShortcut_HeroMove(String shortcut_HeroMove)
    {
        Shortcut_HeroMove = shortcut_HeroMove;
    }

    public String getShortcut_HeroSkillOne()
    {
        return Shortcut_HeroSkillOne;
    }

    public void setShortcut_HeroSkillOne(String shortcut_HeroSkillOne)
    {
        Shortcut_HeroSkillOne = shortcut_HeroSkillOne;
    }

    public String getShortcut_HeroSkillTwo()
    {
        return Shortcut_HeroSkillTwo;
    }

    public void setShortcut_HeroSkillTwo(String shortcut_HeroSkillTwo)
    {
        Shortcut_HeroSkillTwo = shortcut_HeroSkillTwo;
    }

    public String getShortcut_HeroSkillThree()
    {
        return Shortcut_HeroSkillThree;
    }

    public void setShortcut_HeroSkillThree(String shortcut_HeroSkillThree)
    {
        Shortcut_HeroSkillThree = shortcut_HeroSkillThree;
    }

    public String getShortcut_ZoomIn()
    {
        return Shortcut_ZoomIn;
    }

    public void setShortcut_ZoomIn(String shortcut_ZoomIn)
    {
        Shortcut_ZoomIn = shortcut_ZoomIn;
    }

    public String getShortcut_ZoomOut()
    {
        return Shortcut_ZoomOut;
    }

    public void setShortcut_ZoomOut(String shortcut_ZoomOut)
    {
        Shortcut_ZoomOut = shortcut_ZoomOut;
    }

    public String getShortcut_CameraUp()
    {
        return Shortcut_CameraUp;
    }

    public void setShortcut_CameraUp(String shortcut_CameraUp)
    {
        Shortcut_CameraUp = shortcut_CameraUp;
    }

    public String getShortcut_CameraDown()
    {
        return Shortcut_CameraDown;
    }

    public void setShortcut_CameraDown(String shortcut_CameraDown)
    {
        Shortcut_CameraDown = shortcut_CameraDown;
    }

    public String getShortcut_CameraLeft()
    {
        return Shortcut_CameraLeft;
    }

    public void setShortcut_CameraLeft(String shortcut_CameraLeft)
    {
        Shortcut_CameraLeft = shortcut_CameraLeft;
    }

    public String getShortcut_CameraRight()
    {
        return Shortcut_CameraRight;
    }

    public void setShortcut_CameraRight(String shortcut_CameraRight)
    {
        Shortcut_CameraRight = shortcut_CameraRight;
    }

    /**
     * Returns the first entry whose Name matches the argument ignoring case, or null when none
     * does, so "shortcut_rush" finds the Shortcut_Rush entry. Off desktop the list is empty and
     * the result is null for any argument; a null argument throws NullPointerException once the
     * list has an entry.
     */
    public ShortcutSetting getShortcutSetting(String shortcut)
    {
        for(ShortcutSetting shortcutObject : Shortcuts)
        {
            if(shortcutObject.Name.toLowerCase().equals(shortcut.toLowerCase()))
            {
                return shortcutObject;
            }
        }
        return null;
    }

    /**
     * Reports whether any entry other than the one named existingName currently holds key. Stored
     * values are lowercased before comparing but key is not, so key must already be lowercase to
     * match. Example with default values: key "8" with existingName "shortcut_heroskillone" skips
     * HeroSkillOne itself, then meets SpeedOne holding "8s", which differs, so the result is
     * false.
     */
    public boolean containsShortcut(String key, String existingName)
    {
        for(ShortcutSetting shortcutObject : Shortcuts)
        {
            // Only the stored Name is lowercased, not existingName, so callers pass existingName
            // in lowercase for the entry being edited to be skipped.
            if(!shortcutObject.Name.toLowerCase().equals(existingName))
            {
                // GetSetting.compute() reads the field through its getter at this moment, so a
                // rebinding made earlier through a setter is seen here; the loop stops at the
                // first match.
                if(shortcutObject.GetSetting.compute().toLowerCase().equals(key))
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Saves the settings into the GDX preferences store.
     */
    public void Save()
    {
        // Writes every value the loading constructor reads, under the same keys, to the store of
        // the same name. DebugTypes, DebugDrawTileTypes and the Shortcuts list itself are not
        // written.
        Preferences preferences = Gdx.app.getPreferences("Com.IxriNo.DeadTD.Settings");
        preferences.putBoolean("DebugLogging", DebugLogging);

        preferences.putBoolean("ConfirmBuild", ConfirmBuild);
        preferences.putBoolean("ConfirmUpgrade", ConfirmUpgrade);
        preferences.putBoolean("ConfirmSell", ConfirmSell);
        preferences.putBoolean("AlwaysDrawFlyingPath", AlwaysDrawFlyingPath);

        preferences.putBoolean("ShowFPS", ShowFPS);

        preferences.putBoolean("EnableSound", EnableSound);
        preferences.putFloat("SoundVolume", SoundVolume);
        preferences.putFloat("SoundVolumeEffects", SoundVolumeEffects);
        preferences.putFloat("SoundVolumeInterface", SoundVolumeInterface);
        preferences.putFloat("SoundVolumeMusic", SoundVolumeMusic);
        preferences.putBoolean("Lighting", Lighting);
        preferences.putBoolean("DrawParticles", DrawParticles);
        preferences.putBoolean("FullScreen", FullScreen);

        preferences.putBoolean("DebugNoSpawning", DebugNoSpawning);
        preferences.putBoolean("DebugActors", DebugActors);
        preferences.putBoolean("DebugDrawXBounds", DebugDrawXBounds);

        preferences.putBoolean("EditorDrawGrid", EditorDrawGrid);
        preferences.putBoolean("EditorShowMapObjects", EditorShowMapObjects);
        preferences.putBoolean("DebugDrawTiles", DebugDrawTiles);
        preferences.putBoolean("DeveloperDialog", DeveloperDialog);
        preferences.putBoolean("EditorDrawPaths", EditorDrawPaths);
        preferences.putBoolean("EditorShowObjectDialog", EditorShowObjectDialog);
        preferences.putString("HeroButtonLocation", HeroButtonLocation);
        preferences.putBoolean("HeroHideSidePanel", HeroHideSidePanel);

        preferences.putFloat("CameraZoomSensitivity", CameraZoomSensitivity);

        // Off desktop the shortcut keys are not written, so values stored earlier for them stay in
        // the store untouched.
        if(Gdx.app.getType() == Application.ApplicationType.Desktop)
        {
            preferences.putString("Shortcut_PlayPause", Shortcut_PlayPause);
            preferences.putString("Shortcut_SpeedHalf", Shortcut_SpeedHalf);
            preferences.putString("Shortcut_SpeedOne", Shortcut_SpeedOne);
            preferences.putString("Shortcut_SpeedTwo", Shortcut_SpeedTwo);
            preferences.putString("Shortcut_SpeedThree", Shortcut_SpeedThree);
            preferences.putString("Shortcut_SpeedFour", Shortcut_SpeedFour);
            preferences.putString("Shortcut_SpeedFive", Shortcut_SpeedFive);
            preferences.putString("Shortcut_SpeedSix", Shortcut_SpeedSix);
            preferences.putString("Shortcut_Rush", Shortcut_Rush);

            preferences.putString("Shortcut_Slot1", Shortcut_Slot1);
            preferences.putString("Shortcut_Slot2", Shortcut_Slot2);
            preferences.putString("Shortcut_Slot3", Shortcut_Slot3);
            preferences.putString("Shortcut_Slot4", Shortcut_Slot4);
            preferences.putString("Shortcut_Slot5", Shortcut_Slot5);
            preferences.putString("Shortcut_Slot6", Shortcut_Slot6);
            preferences.putString("Shortcut_Slot7", Shortcut_Slot7);
            preferences.putString("Shortcut_Slot8", Shortcut_Slot8);

            preferences.putString("Shortcut_SelectHero", Shortcut_SelectHero);
            preferences.putString("Shortcut_HeroHalt", Shortcut_HeroHalt);
            preferences.putString("Shortcut_HeroMove", Shortcut_HeroMove);

            preferences.putString("Shortcut_HeroSkillOne", Shortcut_HeroSkillOne);
            preferences.putString("Shortcut_HeroSkillTwo", Shortcut_HeroSkillTwo);
            preferences.putString("Shortcut_HeroSkillThree", Shortcut_HeroSkillThree);

            preferences.putString("Shortcut_ZoomIn", Shortcut_ZoomIn);
            preferences.putString("Shortcut_ZoomOut", Shortcut_ZoomOut);
            // CameraDown is written before CameraUp here, unlike the load order; each key is
            // independent, so the order has no effect.
            preferences.putString("Shortcut_CameraDown", Shortcut_CameraDown);
            preferences.putString("Shortcut_CameraUp", Shortcut_CameraUp);
            preferences.putString("Shortcut_CameraLeft", Shortcut_CameraLeft);
            preferences.putString("Shortcut_CameraRight", Shortcut_CameraRight);
        }
        // libGDX Preferences keep put values in memory until flush, so without this call nothing
        // above reaches persistent storage.
        preferences.flush();

        // Runs after flush, so the full-screen flag is already written by the time it is handed
        // on. Each Save call passes the flag, whether or not it changed.
        MyGdxGame.setFullScreen(FullScreen);
    }
}
