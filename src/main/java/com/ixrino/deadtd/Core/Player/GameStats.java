/*
 * Keeps the player's per-level and per-hero progress and saves the whole object with Java
 * serialization to the local file "Game.Stats". Lookups by map or hero type find an entry through
 * equals. When none matches, they add a fresh entry and write the file at once, so a read can also
 * cause a save. The setter and each update method call Write after changing state. Read restores a
 * saved instance or returns null when the file can't be opened or parsed. The collection getters
 * replace a null list with an empty one before use.
 */
package com.ixrino.deadtd.Core.Player;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.ixrino.deadtd.Assets.AssetTextureRegion;
import com.ixrino.deadtd.Core.Helpers.LevelOutcome;
import com.ixrino.deadtd.Core.Map.SerializableMap;
import com.ixrino.deadtd.Core.Player.Heroes.HeroStats;
import com.ixrino.deadtd.Core.Player.Heroes.HeroType;
import com.ixrino.deadtd.MyGdxGame;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Write saves this as one object graph, so every non-transient field, including the entries in
 * both lists, must be Serializable or writeObject throws and Write only prints the stack trace.
 */
public class GameStats implements Serializable {
    /**
     * Kept fixed so files already saved still deserialize; changing it makes Read hit an
     * InvalidClassException, which it catches as an IOException and turns into null.
     */
    public static final long serialVersionUID = 1L;

    public List<LevelStats> LevelStatCollection = new ArrayList<>();
    public List<HeroStats> HeroStatCollection = new ArrayList<>();


    /**
     * Starts as None, which sends both the icon and the colour switch to their default branch.
     */
    public HeroType CurrentSelectedHero = HeroType.None;




    public HeroType getCurrentSelectedHero() {
        return this.CurrentSelectedHero;
    }

    /**
     * Persists at once, so each change rewrites the whole stats file.
     */
    public void setCurrentSelectedHero(HeroType currentSelectedHero) {
        this.CurrentSelectedHero = currentSelectedHero;
        Write();
    }

    /**
     * Engineer and Scientist get their own atlas regions; any other value, None included, falls
     * back to the soldier icon.
     */
    public AssetTextureRegion getCurrentHeroIcon(){
        switch ( getCurrentSelectedHero()){
            case Engineer:
                return MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("icon_helmet");
            case Scientist:
                return MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("icon_scientist");
            default:
                return MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("icon_soldier");
        }
    }
    public Color getCurrentHeroColorFrame(){
        switch ( getCurrentSelectedHero()){
            case Engineer:
                return Color.CORAL;
            case Scientist:
                return Color.GOLD;
            default:
                return Color.ORANGE;
        }
    }



    /**
     * Replaces a null list with an empty one so callers never get null.
     */
    public List<HeroStats> getHeroStatCollection() {
        if ( this.HeroStatCollection == null){
            HeroStatCollection = new ArrayList<>();
        }
        return HeroStatCollection;
    }
    public HeroStats getCurrentHeroStats(){ return getHeroStats(getCurrentSelectedHero()); }
    /**
     * Builds a probe HeroStats and searches with indexOf, which compares by HeroStats.equals. On a
     * miss the probe itself is stored, saved and returned, so the caller always holds the entry
     * that lives in the list.
     */
    public HeroStats getHeroStats(HeroType heroType){
        HeroStats heroStats = new HeroStats ( heroType);
        int i = getHeroStatCollection().indexOf(heroStats);
        if ( i < 0) {
            getHeroStatCollection().add ( heroStats);
            Write();
            return heroStats;
        } else return getHeroStatCollection().get( i);
    }
    /**
     * Adds to the running total but overwrites GainedExperience. For example, a total of 100
     * updated with 40 gives TotalExperience 140 and GainedExperience 40.
     */
    public void updateHeroStats ( HeroType heroType, int levelExperience){
        HeroStats heroStats = getHeroStats ( heroType);
        heroStats.TotalExperience += levelExperience;
        heroStats.GainedExperience = levelExperience;
        Write();
    }

    /**
     * Returns false both for a path with no entry and for a level that was never won.
     */
    public boolean isLevelCompleted ( String levelPath){
        LevelStats levelStats = getLevelStats(levelPath);
        return ( levelStats != null && levelStats.CompletedNormal);
    }

    public List<LevelStats> getLevelStatCollection() {
        if ( LevelStatCollection == null){
            this.LevelStatCollection = new ArrayList<LevelStats>();
        }
        return this.LevelStatCollection;
    }
    /**
     * LevelStats.equals compares only the map hash code, so any map with the same hashCode finds
     * the same entry.
     */
    public LevelStats getLevelStats ( SerializableMap map){
        LevelStats levelStats = new LevelStats ( map);
        int i = getLevelStatCollection ( ).indexOf ( levelStats);
        if ( i < 0){
            // there is no stat yet for this level, let's make one!
            getLevelStatCollection ( ).add( levelStats);
            Write();
            return levelStats;
        } else {
            return getLevelStatCollection().get( i);
        }
    }

    /**
     * Case-insensitive linear search by path that never creates an entry; entries with a null path
     * are skipped.
     */
    public LevelStats getLevelStats ( String levelPath){
        for ( LevelStats levelStats : getLevelStatCollection ( )){
            if ( levelStats.LevelPath != null &&
                    levelStats.LevelPath.toLowerCase ( ).contentEquals ( levelPath.toLowerCase ( ))) return levelStats;
        }
        return null;
    }

    public void updateLevelStats (  SerializableMap map, LevelOutcome levelOutcome){
        LevelStats levelStats = getLevelStats ( map);
        // Score is money earned times waves finished, for example 1200 money over 15 waves gives
        // 18000, and it replaces HighestScore only when larger.
        int score = map.waveInfo.Stats.TotalMoneyEarned * map.waveInfo.Stats.TotalWavesFinished;
        if ( levelStats.HighestScore < score) levelStats.HighestScore = score;
        int finished = map.waveInfo.Stats.TotalWavesFinished;
        // The endless best counts waves finished and changes only when the wave set is in endless
        // mode.
        if ( MyGdxGame.Screen.Assets.Waves.Endless && levelStats.HighestEndless < finished) levelStats.HighestEndless = finished;
        // Victory sets CompletedNormal once; a defeat is counted only when the wave set has not
        // marked the level finished.
        if ( levelOutcome == LevelOutcome.Victory && !levelStats.CompletedNormal) levelStats.CompletedNormal = true;
        else if ( levelOutcome == LevelOutcome.Defeat && !MyGdxGame.Screen.Assets.Waves.FinishedLevel) levelStats.TotalTimesDefeated++;

        Write();
    }

    public void updateLevelStatsPlayed (  SerializableMap map){
        LevelStats levelStats = getLevelStats ( map);
        ++levelStats.TotalTimesPlayed;
        Write();
    }

    /**
     * Overwrites the file rather than appending, since write is called with false. If opening
     * fails it returns without saving, and serialization errors are printed rather than rethrown.
     */
    public void Write(){
        FileHandle out_file =  Gdx.files.local ( "Game.Stats");
        OutputStream out;
        try {
            out = out_file.write ( false);
        } catch ( GdxRuntimeException exc){
            exc.printStackTrace();
            return;
        }
        try {
            ObjectOutputStream oos = new ObjectOutputStream ( out);
            oos.writeObject( this);
            oos.flush();
            oos.close();
        } catch ( IOException e){
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the file can't be opened or its bytes don't deserialize, so every caller
     * must handle null.
     */
    public static GameStats Read(){
        FileHandle in_file =  Gdx.files.local ( "Game.Stats");
        InputStream in;
        try {
            in = in_file.read ( );
        } catch ( GdxRuntimeException exc){
            exc.printStackTrace();
            return null;
        }
        try {
            ObjectInputStream ois = new ObjectInputStream(in);
            return (GameStats) ois.readObject ( );
        } catch ( IOException | ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
