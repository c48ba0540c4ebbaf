/*
 * Records one level's play count, defeat count, best endless run, best score and completion flag,
 * keyed by the hash code of the SerializableMap it was built from. Equality and hashing use only
 * that stored hash code. That lets GameStats find an existing entry by building a new LevelStats
 * from a map and searching with indexOf.
 */
package com.ixrino.deadtd.Core.Player;

import com.ixrino.deadtd.Core.Map.SerializableMap;

import java.io.Serializable;
import java.util.Objects;

public class LevelStats implements Serializable {
    public static final long serialVersionUID = 1L;

    public Integer LevelHashCode;
    public String LevelPath;

    public Integer TotalTimesPlayed;
    public Integer TotalTimesDefeated;
    public Integer HighestEndless;
    public Integer HighestScore;
    public Boolean CompletedNormal;

    // not serialized
    public transient String MapName;

    public LevelStats ( SerializableMap map){
        this.LevelHashCode = map.hashCode();
        this.LevelPath = map.LevelPath;
        // The chained assignment sets all four counters to zero, so none is null when GameStats
        // increments or compares them.
        this.TotalTimesDefeated = this.TotalTimesPlayed = this.HighestEndless = this.HighestScore = 0;
        this.CompletedNormal = false;
        this.MapName = map.getLevelName();
    }

    @Override
    public boolean equals ( Object object) {
        if (this == object) return true;
        if (object == null || getClass() != object.getClass()) return false;
        LevelStats levelStats = (LevelStats) object;
        return LevelHashCode.equals ( levelStats.LevelHashCode);
    }

    @Override
    public int hashCode() {
        return Objects.hash ( LevelHashCode);
    }
}
