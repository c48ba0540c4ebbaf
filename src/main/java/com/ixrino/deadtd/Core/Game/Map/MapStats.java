/*
 * Counters for one map run: monsters, money, towers, walls, waves and experience. The constructor
 * sets every counter to zero, and Merge adds another instance's counters into this one, so totals
 * can be built up across runs.
 */
package com.ixrino.deadtd.Core.Game.Map;

import java.io.Serializable;

public class MapStats implements Serializable {
  public static final long serialVersionUID = 1L;

  public Integer            TotalMonstersSeen;
  public Integer            TotalMonstersKilled;
  public Integer            TotalMonstersEscaped;

  public Integer            TotalMoneyEarned;

  public Integer            TotalTowersBuilt;
  public Integer            TotalTowersSold;
  public Integer            TotalTowersUpgraded;

  public Integer            TotalWallsBuilt;
  public Integer            TotalWallsSold;

  public Integer            TotalWavesFinished;
  public Integer            TotalWavesRushed;

  public Integer            TotalMoneySpent;
  public Integer            TotalMoneySpentOnTowers;
  public Integer            TotalMoneySpentOnUpgrades;
  public Integer            TotalMoneySpentOnWalls;

  public Long               ExperienceEarned;

  public MapStats() {
    // Every counter starts at zero, not null, because Merge unboxes each field on both sides; a
    // null value would throw NullPointerException there.
    TotalMonstersSeen = TotalMonstersKilled = TotalMonstersEscaped = 0;
    TotalMoneyEarned = 0;
    TotalTowersBuilt = TotalTowersSold = TotalTowersUpgraded = 0;
    TotalWallsBuilt = TotalWallsSold = 0;

    TotalWavesFinished = TotalWavesRushed = 0;
    TotalMoneySpent = TotalMoneySpentOnTowers = TotalMoneySpentOnUpgrades = TotalMoneySpentOnWalls = 0;

    ExperienceEarned = 0l;
  }

  /**
   * Adds each field of other into the matching field of this one, one at a time; other is left
   * unchanged. Integer sums follow Java int arithmetic, so a total past Integer.MAX_VALUE wraps to
   * a negative number.
   */
  public void Merge(MapStats other) {
    this.TotalMonstersSeen += other.TotalMonstersSeen;
    this.TotalMonstersKilled += other.TotalMonstersKilled;
    this.TotalMonstersEscaped += other.TotalMonstersEscaped;

    this.TotalMoneyEarned += other.TotalMoneyEarned;

    this.TotalTowersBuilt += other.TotalTowersBuilt;
    this.TotalTowersSold += other.TotalTowersSold;
    this.TotalTowersUpgraded += other.TotalTowersUpgraded;

    this.TotalWallsBuilt += other.TotalWallsBuilt;
    this.TotalWallsSold += other.TotalWallsSold;

    this.TotalWavesFinished += other.TotalWavesFinished;
    this.TotalWavesRushed += other.TotalWavesRushed;

    this.TotalMoneySpent += other.TotalMoneySpent;
    this.TotalMoneySpentOnTowers += other.TotalMoneySpentOnTowers;
    this.TotalMoneySpentOnUpgrades += other.TotalMoneySpentOnUpgrades;
    this.TotalMoneySpentOnWalls += other.TotalMoneySpentOnWalls;

    // ExperienceEarned is a Long, so it adds up in 64 bits rather than 32.
    this.ExperienceEarned += other.ExperienceEarned;
  }
}
