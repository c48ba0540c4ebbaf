/*
 * Holds a map's wave setup together with the state of a run in progress. The setup is starting
 * points, life, wave count, monster health, difficulty step and events; the run state is current
 * points, life, difficulty increment, wave number, previous waves and stats. ReadXML builds an
 * instance from a WaveInfo element on top of the constructor defaults. WriteXML writes back only
 * the setup attributes and the events. equals and hashCode look at just five starting settings,
 * and clone copies the setup along with current points, life and difficulty.
 */
package com.ixrino.deadtd.Core.Game.Map;

import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.XmlReader;
import com.badlogic.gdx.utils.XmlWriter;
import com.ixrino.deadtd.Core.Game.Map.WaveEvents.Event;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;

public class WaveInfo implements Serializable {
  public static final long serialVersionUID = 1L;

  public ArrayList<Event>   Events;
  public Boolean            SortGroupSpawnsBySpeed;
  public Integer            CurrentPoints;
  public Integer            CurrentLife;
  public Float              CurrentDifficultyIncrement;
  public Float              PeakPerformanceTime;
  /**
   * Transient. ReadXML sets it when an event has a new spawn action, and clone copies it, but Java
   * deserialization resets it to false.
   */
  public transient boolean  ContainsNewSpawnEvent;
  public Integer            CurrentWave;
  public Integer            StartingPoints;
  public Integer            StartingLife;
  public Integer            TotalWaves;
  public Integer            MinimumSpawnPoints;
  public Integer            StartingMonsterHealth;
  public Float              DifficultyIncrement;
  public Boolean            Endless;
  public Integer            TotalMoneyValue;
  public Boolean            QuickDiscoveryActive;
  public Boolean            IgnoreWaveGroupRestrictions;
  public Boolean            DisableHero;
  public ArrayList<PreviousWave>    PreviousWaves;
  public MapStats           Stats;

  /**
   * If CurrentPoints is null, it is seeded from StartingPoints and stored, so later calls return
   * the same value. If both are null, unboxing throws.
   */
  public int getCurrentPoints() {
    if (this.CurrentPoints == null) {
      this.CurrentPoints = this.StartingPoints;
    }
    return this.CurrentPoints;
  }

  /**
   * Same lazy seeding as getCurrentPoints, using StartingLife.
   */
  public int getCurrentLife() {
    if (this.CurrentLife == null) {
      this.CurrentLife = this.StartingLife;
    }
    return this.CurrentLife;
  }

  /**
   * Same lazy seeding, using DifficultyIncrement as the fallback.
   */
  public float getCurrentDifficultyIncrement() {
    if (this.CurrentDifficultyIncrement == null) {
      this.CurrentDifficultyIncrement = this.DifficultyIncrement;
    }
    return this.CurrentDifficultyIncrement;
  }

  public void setCurrentDifficultyIncrement(float inc) {
    this.CurrentDifficultyIncrement = inc;
  }

  /**
   * Each current value starts equal to its starting value, for example 500 points and 20 life.
   * Events and PreviousWaves stay null.
   */
  public WaveInfo() {
    SortGroupSpawnsBySpeed = false;
    TotalMoneyValue = 0;
    QuickDiscoveryActive = false;
    IgnoreWaveGroupRestrictions = false;
    Endless = false;
    PeakPerformanceTime = 0f;
    CurrentWave = 1;
    MinimumSpawnPoints = 10;
    CurrentPoints = StartingPoints = 500;
    CurrentLife = StartingLife = 20;
    TotalWaves = 100;
    StartingMonsterHealth = 2000;
    CurrentDifficultyIncrement = DifficultyIncrement = 0.5f;
    ContainsNewSpawnEvent = false;
    DisableHero = false;
    Stats = new MapStats();
  }

  @Override
  public WaveInfo clone() {
    WaveInfo other = new WaveInfo();

    other.SortGroupSpawnsBySpeed = this.SortGroupSpawnsBySpeed;
    other.MinimumSpawnPoints = this.MinimumSpawnPoints;
    other.StartingPoints = this.StartingPoints;
    other.CurrentPoints = this.CurrentPoints;
    other.StartingLife = this.StartingLife;
    other.CurrentLife = this.CurrentLife;
    other.TotalWaves = this.TotalWaves;
    other.StartingMonsterHealth = this.StartingMonsterHealth;
    other.DifficultyIncrement = this.DifficultyIncrement;
    other.CurrentDifficultyIncrement = this.CurrentDifficultyIncrement;
    other.IgnoreWaveGroupRestrictions = this.IgnoreWaveGroupRestrictions;
    other.Events = this.Events;
    other.ContainsNewSpawnEvent = this.ContainsNewSpawnEvent;
    other.QuickDiscoveryActive = this.QuickDiscoveryActive;
    other.PeakPerformanceTime = this.PeakPerformanceTime;
    other.DisableHero = this.DisableHero;

    return other;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) return true;
    if (obj == null || getClass() != obj.getClass()) return false;
    WaveInfo other = (WaveInfo) obj;

    // Only five starting settings are compared. Two instances that differ in current state, events
    // or TotalWaves are still equal, and hashCode below uses the same five fields to match.
    return StartingPoints.equals(other.StartingPoints)
        && StartingLife.equals(other.StartingLife)
        && MinimumSpawnPoints.equals(other.MinimumSpawnPoints)
        && StartingMonsterHealth.equals(other.StartingMonsterHealth)
        && DifficultyIncrement.equals(other.DifficultyIncrement);
  }

  @Override
  public int hashCode() {
    return Objects.hash(StartingPoints, StartingLife, MinimumSpawnPoints, StartingMonsterHealth, DifficultyIncrement);
  }

  /**
   * Writes a WaveInfo element with the setup attributes and one child per event, then pops to
   * close it. Current run state is not written. An IOException is printed and not rethrown.
   */
  public void WriteXML(XmlWriter xml) {
    try {
      xml.element("WaveInfo")
         .attribute("StartingPoints", StartingPoints)
         .attribute("StartingLife", StartingLife)
         .attribute("TotalWaves", TotalWaves)
         .attribute("MinimumSpawnPoints", MinimumSpawnPoints)
         .attribute("MonsterHP", StartingMonsterHealth)
         .attribute("DifficultyIncrement", DifficultyIncrement)
         .attribute("DisableHero", DisableHero);

      // Written only when true, since ReadXML already defaults it to false.
      if (SortGroupSpawnsBySpeed) {
        xml.attribute("SortGroupSpawnsBySpeed", true);
      }

      if (Events != null && !Events.isEmpty()) {
        for (Event e : Events) {
          e.WriteXML(xml);
        }
      }

      xml.pop();
    } catch (IOException ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Starts from the constructor defaults, so missing attributes keep them and unknown attributes
   * are ignored. Setting a starting value also sets the current one: StartingPoints="800" gives
   * CurrentPoints = StartingPoints = 800. Integer.valueOf and Float.valueOf throw
   * NumberFormatException on text that is not a number.
   */
  public static WaveInfo ReadXML(XmlReader.Element element) {
    WaveInfo result = new WaveInfo();

    for (ObjectMap.Entry<String, String> e : element.getAttributes()) {
      switch (e.key) {
        case "StartingPoints":
          result.CurrentPoints = result.StartingPoints = Integer.valueOf(e.value);
          break;

        case "StartingLife":
          result.CurrentLife = result.StartingLife = Integer.valueOf(e.value);
          break;

        case "TotalWaves":
          result.TotalWaves = Integer.valueOf(e.value);
          break;

        case "MinimumSpawnPoints":
          result.MinimumSpawnPoints = Integer.valueOf(e.value);
          break;

        case "MonsterHP":
          result.StartingMonsterHealth = Integer.valueOf(e.value);
          break;

        case "DifficultyIncrement":
          result.CurrentDifficultyIncrement = result.DifficultyIncrement = Float.valueOf(e.value);
          break;
        case "DisableHero":
          result.DisableHero = Boolean.valueOf(e.value);
          break;
        case "SortGroupSpawnsBySpeed":
          result.SortGroupSpawnsBySpeed = Boolean.valueOf(e.value);
          break;
      }
    }

    // Only children named "Event" are parsed and others are skipped. If none are found, Events
    // stays null rather than becoming an empty list.
    if (element.getChildCount() > 0) {
      ArrayList<Event> events = new ArrayList<Event>();
      for (int r = 0; r < element.getChildCount(); r++) {
        XmlReader.Element event = element.getChild(r);
        switch (event.getName()) {
          case "Event":
            Event e = new Event(event);
            events.add(e);
            // Once one event reports a new spawn action, the flag stays true for the rest of the
            // loop.
            if (!result.ContainsNewSpawnEvent && e.getContainsNewSpawnAction()) {
              result.ContainsNewSpawnEvent = true;
            }
            break;
        }
      }
      if (!events.isEmpty()) {
        // Collections.sort is stable, so events the comparator treats as equal keep their file
        // order.
        Collections.sort(events, Event.EventWaveNumberComparator);
        result.Events = events;
      }
    }

    return result;
  }
}
