/*
 * Holds the player's nickname, tutorial and endless-mode flags, one seen flag per monster or
 * monster group, and a map of completion values for levels 1 to 26. All of these values are
 * mirrored in libGDX Preferences under one preferences name. The constructor loads every value
 * with a default of empty, false or 0. Write stores them all back and flushes, while
 * setMonsterTypeAsSeen writes only its one flag. getMonsterUnseenList and setMonsterTypeAsSeen
 * share one grouping in which several monster names map to a single flag.
 */
package com.ixrino.deadtd.Core.Player;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.ixrino.deadtd.MyGdxGame;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class PlayerInfo implements Serializable{
    public static final long serialVersionUID = 1L;
    public String UserNickname;
    /**
     * These are Boolean objects that get unboxed in Write and getMonsterUnseenList, where a null
     * value would throw NullPointerException; the constructor and Reset assign each one.
     */
    public Boolean TutorialInquiry;
    public Boolean TutorialPart1;
    public Boolean TutorialPart2;
    public Boolean TutorialHero1;
    public Boolean TutorialHero2;
    public Boolean UnlockedEndlessMode;

    /**
     * The Demons, ArmoredSkeleton and Dragons flags each stand for four monster names, while
     * Dragon is a single monster with its own flag.
     */
    public Boolean MonsterInfo_Zombie;
    public Boolean MonsterInfo_DogZombie;
    public Boolean MonsterInfo_FatZombie;
    public Boolean MonsterInfo_Pyro;
    public Boolean MonsterInfo_Doctor;
    public Boolean MonsterInfo_Demons;
    public Boolean MonsterInfo_ArmoredSkeleton;
    public Boolean MonsterInfo_LargeFatZombie;
    public Boolean MonsterInfo_LargeZombie;
    public Boolean MonsterInfo_LargeDogZombie;
    public Boolean MonsterInfo_SkinnyZombie;
    public Boolean MonsterInfo_Crow;
    public Boolean MonsterInfo_Dragons;
    public Boolean MonsterInfo_Mage;
    public Boolean MonsterInfo_AttackerPyro;
    public Boolean MonsterInfo_InfestedGrotesque;
    public Boolean MonsterInfo_Dragon;


    /**
     * Prefix for the per-level preference keys completed_level_1 through completed_level_26.
     */
    private final String completedLevelString = "completed_level_";

    /**
     * Maps a level number to its completion value; the constructor fills keys 1 to 26 with the
     * stored value or 0, and CompletedLevel stores 1.
     */
    public HashMap<Integer, Integer> CompletedLevels;


    public PlayerInfo() {
        // The constructor, setMonsterTypeAsSeen and Write all open this same preferences name, so
        // they share one store; the defaults below apply when a key has never been saved.
        Preferences prefs = Gdx.app.getPreferences( "Com.IxriNo.DeadTD.PlayerInfo");
        this.UserNickname = prefs.getString ( "UserNickname", "");
        this.TutorialInquiry = prefs.getBoolean ( "TutorialInquiry", false);
        this.TutorialPart1 = prefs.getBoolean ( "TutorialPart1", false);
        this.TutorialPart2 = prefs.getBoolean ( "TutorialPart2", false);
        this.TutorialHero1 = prefs.getBoolean ( "TutorialHero1", false);
        this.TutorialHero2 = prefs.getBoolean ( "TutorialHero2", false);
        this.UnlockedEndlessMode = prefs.getBoolean ( "UnlockedEndlessMode", false);

        this.MonsterInfo_Zombie = prefs.getBoolean ( "MonsterInfo_Zombie", false);
        this.MonsterInfo_DogZombie = prefs.getBoolean ( "MonsterInfo_DogZombie", false);
        this.MonsterInfo_FatZombie = prefs.getBoolean ( "MonsterInfo_FatZombie", false);
        this.MonsterInfo_Pyro = prefs.getBoolean ( "MonsterInfo_Pyro", false);
        this.MonsterInfo_Doctor = prefs.getBoolean ( "MonsterInfo_Doctor", false);
        this.MonsterInfo_Demons = prefs.getBoolean ( "MonsterInfo_Demons", false);
        this.MonsterInfo_ArmoredSkeleton = prefs.getBoolean ( "MonsterInfo_ArmoredSkeleton", false);
        this.MonsterInfo_LargeFatZombie = prefs.getBoolean ( "MonsterInfo_LargeFatZombie", false);
        this.MonsterInfo_LargeZombie = prefs.getBoolean ( "MonsterInfo_LargeZombie", false);
        this.MonsterInfo_LargeDogZombie = prefs.getBoolean ( "MonsterInfo_LargeDogZombie", false);
        this.MonsterInfo_SkinnyZombie = prefs.getBoolean ( "MonsterInfo_SkinnyZombie", false);
        this.MonsterInfo_Crow = prefs.getBoolean ( "MonsterInfo_Crow", false);
        this.MonsterInfo_Dragons = prefs.getBoolean ( "MonsterInfo_Dragons", false);
        this.MonsterInfo_Mage = prefs.getBoolean ( "MonsterInfo_Mage", false);
        this.MonsterInfo_AttackerPyro = prefs.getBoolean ( "MonsterInfo_AttackerPyro", false);
        this.MonsterInfo_InfestedGrotesque = prefs.getBoolean ( "MonsterInfo_InfestedGrotesque", false);
        this.MonsterInfo_Dragon = prefs.getBoolean ( "MonsterInfo_Dragon", false);

        //go through the preferences and fill up the hashmap
        CompletedLevels = new HashMap<Integer, Integer> ( );
        // The bound 27 yields levels 1 through 26; Write loops over the same range, so the two
        // loops must change together.
        for ( int i = 1; i < 27; i++){
            int CurrentLevelValue = prefs.getInteger( completedLevelString + i, 0);
            CompletedLevels.put ( i, CurrentLevelValue);
        }
    }

    /**
     * Collects the monster names whose flag is still false. A group flag adds all four of its
     * variant names; for example, MonsterInfo_Demons false adds Demon, FrostDemon, PoisonDemon and
     * LightningDemon.
     */
    public ArrayList<String> getMonsterUnseenList(){
        ArrayList<String> seen = new ArrayList<>();
        if ( !MonsterInfo_Zombie) seen.add ( "Zombie");
        if ( !MonsterInfo_DogZombie) seen.add ( "DogZombie");
        if ( !MonsterInfo_FatZombie) seen.add ( "FatZombie");
        if ( !MonsterInfo_Pyro) seen.add ( "Pyro");
        if ( !MonsterInfo_Doctor) seen.add ( "Doctor");
        if ( !MonsterInfo_Demons){
            seen.add ( "Demon");
            seen.add ( "FrostDemon");
            seen.add ( "PoisonDemon");
            seen.add ( "LightningDemon");
        }
        // These four zombie names are the same set that setMonsterTypeAsSeen maps to the
        // ArmoredSkeleton flag.
        if ( !MonsterInfo_ArmoredSkeleton){
            seen.add ( "LightningZombie");
            seen.add ( "FrostZombie");
            seen.add ( "ToxicZombie");
            seen.add ( "BlazeZombie");
        }
        if ( !MonsterInfo_LargeFatZombie) seen.add ( "LargeFatZombie");
        if ( !MonsterInfo_LargeZombie) seen.add ( "LargeZombie");
        if ( !MonsterInfo_LargeDogZombie) seen.add ( "LargeDogZombie");
        if ( !MonsterInfo_SkinnyZombie) seen.add ( "SkinnyZombie");
        if ( !MonsterInfo_Crow) seen.add ( "Crow");
        if ( !MonsterInfo_Dragons){
            seen.add ( "FrostDragon");
            seen.add ( "FireDragon");
            seen.add ( "LightningDragon");
            seen.add ( "PoisonDragon");
        }
        if ( !MonsterInfo_Mage) seen.add ( "Mage");
        if ( !MonsterInfo_AttackerPyro) seen.add ( "AttackerPyro");
        if ( !MonsterInfo_InfestedGrotesque) seen.add ( "InfestedGrotesque");
        if ( !MonsterInfo_Dragon) seen.add ( "Dragon");
        return seen;
    }
    /**
     * Turns a monster name into a preference key, first by prefixing it and then by swapping
     * grouped variants for their shared group key. For example, "FrostDragon" becomes
     * MonsterInfo_Dragons, while "Dragon" stays MonsterInfo_Dragon.
     */
    public void setMonsterTypeAsSeen ( String monsterType){
        // The default key keeps the name's original case, so only an exact-case name such as
        // "Zombie" matches the second switch.
        String seen = "MonsterInfo_" + monsterType;
        // variants of a group share one flag, matched case-insensitively
        switch ( monsterType.toLowerCase()){
            case "demon":
            case "frostdemon":
            case "poisondemon":
            case "lightningdemon":
                seen = "MonsterInfo_Demons";
                break;

            case "blazezombie":
            case "toxiczombie":
            case "frostzombie":
            case "lightningzombie":
                seen = "MonsterInfo_ArmoredSkeleton";
                break;

            case "frostdragon":
            case "firedragon":
            case "lightningdragon":
            case "poisondragon":
                seen = "MonsterInfo_Dragons";
                break;
        }

        // A key with no case here sets no field, but it is still stored as true in Preferences
        // below.
        switch ( seen){
            case "MonsterInfo_Zombie":
                this.MonsterInfo_Zombie = true;
                break;
            case "MonsterInfo_DogZombie":
                this.MonsterInfo_DogZombie = true;
                break;
            case "MonsterInfo_FatZombie":
                this.MonsterInfo_FatZombie = true;
                break;
            case "MonsterInfo_Pyro":
                this.MonsterInfo_Pyro = true;
                break;
            case "MonsterInfo_Doctor":
                this.MonsterInfo_Doctor = true;
                break;
            case "MonsterInfo_Demons":
                this.MonsterInfo_Demons = true;
                break;
            case "MonsterInfo_ArmoredSkeleton":
                this.MonsterInfo_ArmoredSkeleton = true;
                break;
            case "MonsterInfo_LargeFatZombie":
                this.MonsterInfo_LargeFatZombie = true;
                break;
            case "MonsterInfo_LargeZombie":
                this.MonsterInfo_LargeZombie = true;
                break;
            case "MonsterInfo_LargeDogZombie":
                this.MonsterInfo_LargeDogZombie = true;
                break;
            case "MonsterInfo_SkinnyZombie":
                this.MonsterInfo_SkinnyZombie = true;
                break;
            case "MonsterInfo_Crow":
                this.MonsterInfo_Crow = true;
                break;
            case "MonsterInfo_Dragons":
                this.MonsterInfo_Dragons = true;
                break;
            case "MonsterInfo_Mage":
                this.MonsterInfo_Mage = true;
                break;
            case "MonsterInfo_AttackerPyro":
                this.MonsterInfo_AttackerPyro = true;
                break;
            case "MonsterInfo_InfestedGrotesque":
                this.MonsterInfo_InfestedGrotesque = true;
                break;
            case "MonsterInfo_Dragon":
                this.MonsterInfo_Dragon = true;
                break;
        }

        // Writes and flushes only this one key, leaving the other preference values as last saved.
        Preferences prefs = Gdx.app.getPreferences( "Com.IxriNo.DeadTD.PlayerInfo");
        prefs.putBoolean( seen, true);
        prefs.flush();
    }

    //checks the value of the current level
    public Integer currentLevelValue (int level){
        return CompletedLevels.get ( level);
    }

    /**
     * Marks the current map's level number with 1, then saves by calling Write on MyGdxGame.Player
     * rather than on this instance.
     */
    public void CompletedLevel (){
        CompletedLevels.put( MyGdxGame.Screen.Assets.CurrentMap.getLevelNumber(), 1);
        MyGdxGame.Player.Write();

    }

    /**
     * Stores every field and all 26 level values, then flushes once.
     */
    public void Write(){
        Preferences prefs = Gdx.app.getPreferences( "Com.IxriNo.DeadTD.PlayerInfo");
        //putting the values in the preferences
        prefs.putString ( "UserNickname", UserNickname);
        prefs.putBoolean ( "TutorialInquiry", TutorialInquiry);
        prefs.putBoolean ( "TutorialPart1", TutorialPart1);
        prefs.putBoolean ( "TutorialPart2", TutorialPart2);
        prefs.putBoolean ( "TutorialHero1", TutorialHero1);
        prefs.putBoolean ( "TutorialHero2", TutorialHero2);
        prefs.putBoolean ( "UnlockedEndlessMode", UnlockedEndlessMode);

        prefs.putBoolean ( "MonsterInfo_Zombie", MonsterInfo_Zombie);
        prefs.putBoolean ( "MonsterInfo_DogZombie", MonsterInfo_DogZombie);
        prefs.putBoolean ( "MonsterInfo_FatZombie", MonsterInfo_FatZombie);
        prefs.putBoolean ( "MonsterInfo_Pyro", MonsterInfo_Pyro);
        prefs.putBoolean ( "MonsterInfo_Doctor", MonsterInfo_Doctor);
        prefs.putBoolean ( "MonsterInfo_Demons", MonsterInfo_Demons);
        prefs.putBoolean ( "MonsterInfo_ArmoredSkeleton", MonsterInfo_ArmoredSkeleton);
        prefs.putBoolean ( "MonsterInfo_LargeFatZombie", MonsterInfo_LargeFatZombie);
        prefs.putBoolean ( "MonsterInfo_LargeZombie", MonsterInfo_LargeZombie);
        prefs.putBoolean ( "MonsterInfo_LargeDogZombie", MonsterInfo_LargeDogZombie);
        prefs.putBoolean ( "MonsterInfo_SkinnyZombie", MonsterInfo_SkinnyZombie);
        prefs.putBoolean ( "MonsterInfo_Crow", MonsterInfo_Crow);
        prefs.putBoolean ( "MonsterInfo_Dragons", MonsterInfo_Dragons);
        prefs.putBoolean ( "MonsterInfo_Mage", MonsterInfo_Mage);
        prefs.putBoolean ( "MonsterInfo_AttackerPyro", MonsterInfo_AttackerPyro);
        prefs.putBoolean ( "MonsterInfo_InfestedGrotesque", MonsterInfo_InfestedGrotesque);
        prefs.putBoolean ( "MonsterInfo_Dragon", MonsterInfo_Dragon);

        //loop to write values in the hashmap to prefs
        for ( int i = 1; i < 27; i++){
            // This needs keys 1 to 26 present in CompletedLevels, as the constructor ensures,
            // because a missing key unboxes null and throws.
            prefs.putInteger( completedLevelString + i, CompletedLevels.get(i));
        }
        prefs.flush();

    }

    /**
     * Clears the nickname and every flag in memory, then saves through MyGdxGame.Player.Write.
     */
    public void Reset(){
        UserNickname = "";
        TutorialInquiry = false;
        TutorialPart1 = false;
        TutorialPart2 = false;
        TutorialHero1 = false;
        TutorialHero2 = false;
        UnlockedEndlessMode = false;

        MonsterInfo_Zombie = false;
        MonsterInfo_DogZombie = false;
        MonsterInfo_FatZombie = false;
        MonsterInfo_Pyro = false;
        MonsterInfo_Doctor = false;
        MonsterInfo_Demons = false;
        MonsterInfo_ArmoredSkeleton = false;
        MonsterInfo_LargeFatZombie = false;
        MonsterInfo_LargeZombie = false;
        MonsterInfo_LargeDogZombie = false;
        MonsterInfo_SkinnyZombie = false;
        MonsterInfo_Crow = false;
        MonsterInfo_Dragons = false;
        MonsterInfo_Mage = false;
        MonsterInfo_AttackerPyro = false;
        MonsterInfo_InfestedGrotesque = false;
        MonsterInfo_Dragon = false;

        // The bounds 6 and 22 reset levels 6 to 21 only, so levels 1 to 5 and 22 to 26 keep their
        // values.
        for ( int i = 6; i < 22; i++){
            CompletedLevels.put ( i, 0);
        }

        MyGdxGame.Player.Write();
    }
}
