/*
 * Keeps a serializable record of a past wave: its number, its maximum difficulty and the names of
 * the spawn groups it used. The SpawnGroup objects themselves are rebuilt from the loaded
 * properties by name on the first call to getSpawnGroups.
 */
package com.ixrino.deadtd.Core.Game.Map;

import com.ixrino.deadtd.Core.Game.Map.Spawning.SpawnGroup;
import com.ixrino.deadtd.Core.Game.Map.Spawning.Wave;
import com.ixrino.deadtd.Core.Helpers.DebuggingTypes;
import com.ixrino.deadtd.MyGdxGame;

import java.io.Serializable;
import java.util.ArrayList;

public class PreviousWave implements Serializable {
  public static final long         serialVersionUID = 1L;

  /**
   * Transient, so it is null after deserialization until getSpawnGroups fills it from
   * SpawnGroupNames.
   */
  private transient ArrayList<SpawnGroup> _spawnGroups;
  public int                       WaveNumber;
  public int                       MaxDifficulty;
  public ArrayList<String>         SpawnGroupNames;

  public ArrayList<SpawnGroup> getSpawnGroups() {
    // Built once and then cached. A name missing from the current properties is logged and
    // skipped, so the list can be shorter than SpawnGroupNames.
    if (_spawnGroups == null) {
      _spawnGroups = new ArrayList<SpawnGroup>();
      for (String spawnGroupName : SpawnGroupNames) {
        SpawnGroup spawnGroup = MyGdxGame.Screen.Assets.Properties.SpawnGroups.get(spawnGroupName);
        if (spawnGroup == null) {
          MyGdxGame.Log(DebuggingTypes.Wave, "Found spawn group that does not exist in current properties! [PreviousWave]" + spawnGroupName);
        } else
          _spawnGroups.add(spawnGroup);
      }
    }
    return _spawnGroups;
  }

  /**
   * Stores only group names, so the record stays serializable without holding the SpawnGroup
   * objects.
   */
  public PreviousWave(Wave wave) {
    this.WaveNumber = wave.WaveNumber;
    this.MaxDifficulty = wave.MaximumDifficulty;
    this.SpawnGroupNames = new ArrayList<String>();
    for (SpawnGroup sg : wave.SpawnGroupsUsed) {
      this.SpawnGroupNames.add(sg.Name);
    }
  }
}
