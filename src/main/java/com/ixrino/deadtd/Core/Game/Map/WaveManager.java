/*
 * Generates, schedules and tracks enemy waves for a tower-defense map, and holds the player's life
 * and money. Reset loads a WaveInfo; Initialize then builds Wave objects in batches from the spawn
 * groups and scripted events into the Waves list. Update is the per-frame driver: it runs the
 * first-wave countdown, spawns queued units, advances the head wave through updateWave, and builds
 * more waves or declares victory once the list and the unit pool are both empty. A finished wave
 * moves from Waves into PreviousWaves, which restarts, saves and reloads read. Most state is
 * reached through the static MyGdxGame.Screen, so calls assume an active screen with loaded assets
 * and pathing.
 */
package com.ixrino.deadtd.Core.Game.Map;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.TimeUtils;
import com.ixrino.deadtd.Core.Events.EventTypes;
import com.ixrino.deadtd.Core.Game.Map.Spawning.SpawnGroup;
import com.ixrino.deadtd.Core.Game.Map.Spawning.Wave;
import com.ixrino.deadtd.Core.Game.Map.WaveEvents.Action;
import com.ixrino.deadtd.Core.Game.Map.WaveEvents.ActionTypes;
import com.ixrino.deadtd.Core.Game.Map.WaveEvents.Event;
import com.ixrino.deadtd.Core.Game.Objects.SpawnObject;
import com.ixrino.deadtd.Core.Game.Objects.Units.Unit;
import com.ixrino.deadtd.Core.Game.Objects.Units.UnitProperties;
import com.ixrino.deadtd.Core.Game.Tiles.AbstractCell;
import com.ixrino.deadtd.Core.Game.Tiles.Cell;
import com.ixrino.deadtd.Core.Helpers.DebuggingTypes;
import com.ixrino.deadtd.Core.Helpers.RectLocationTypes;
import com.ixrino.deadtd.Core.Helpers.VectorCell;
import com.ixrino.deadtd.Core.Map.SerializableMap;
import com.ixrino.deadtd.Core.Screens.AbstractScreen;
import com.ixrino.deadtd.Core.Screens.LoadUIScreen;
import com.ixrino.deadtd.ExternalData;
import com.ixrino.deadtd.MyGdxGame;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Queue;
import java.util.Stack;

public class WaveManager {
	public Wave CurrentWave;
	public List<SpawnGroup> spawnGroups;
	public boolean NoSpawning = false;
	public Boolean FinishedLevel = false;
	/**
	 * One-based number of the wave being played or next to start; RemoveCurrentWave increments it,
	 * so after the last wave N it holds N + 1.
	 */
	public int waveCounter = 1;
	/**
	 * Wave number the session was loaded at; CheckSaveGame writes only once play has passed it.
	 */
	public int startingWaveCounter = 1;
	public int TotalWaves = 0;
	/**
	 * Sum of unspawned units over the current wave's active spawn points, recomputed on each
	 * updateWave tick and shown in brackets by getUnitString.
	 */
	public int TotalUnitsToBeSpawned = 0;
	public int TotalUnits = 0;
	
	public boolean EndOfWave = false;
	
	/**
	 * One-based number of the first generated wave with flying (or, below, stealth) units; 0 means
	 * none generated yet, so the five-wave prewarning in StartNextWave cannot match.
	 */
	public Integer firstFlying = 0;
	public Integer firstStealth = 0;
	
	public Boolean Endless = false;
	public boolean EfficiencyActive = false;
	public boolean QuickDiscoveryActive = false;
	public boolean PeakPerformanceActive = false;
	/**
	 * Remaining boost time, counted down by the delta passed to Update; values above zero after
	 * Reset turn the boost back on.
	 */
	private float peakPerformanceTime = 0f;
	//Added to the difficulty increment for each endless wave.
	public final Float EndlessDifficultyIncreasement = 0.01f;  
	/**
	 * Waves already played, oldest first; RestartLastWave pops the newest and non-endless saves
	 * copy the list.
	 */
	public List<PreviousWave> PreviousWaves = new ArrayList<>();
	/**
	 * Shared group ID mapped to the wave number it was last used in, filled only when Initialize
	 * restores previous waves.
	 */
	public HashMap<Integer, Integer> SharedGroupIDs = new HashMap<Integer, Integer>();
	/**
	 * Batch size past waveCounter for each Initialize call; getTotalWavesToGenerate overwrites the
	 * constructor's choice.
	 */
	private int WaveInitCount;
	/**
	 * Time accumulated since updateWave last ran, also cleared when a wave is removed.
	 */
	private float totalDeltaTime = 0f;
	/**
	 * Time spent waiting before wave 1 starts; RushWave sets it to the limit to skip the wait.
	 */
	private float totalDeltaTimePreStart = 0f;
	/**
	 * Length of the countdown before the first wave spawns.
	 */
	private final float DELTA_TIME_PRE_START = 60f;
	/**
	 * Units queued to be spawned on the next update.
	 */
	public Stack<WaveUnit> NewObjects = new Stack<WaveUnit>();
	
	/**
	 * Stores the world locations of the current wave's active spawn points.
	 */
	public List<VectorCell> CurrentSpawnVectors = new ArrayList<VectorCell>();
	
	/**
	 * Upcoming waves in order; the head stays in the list while it is CurrentWave and leaves only
	 * through RemoveCurrentWave.
	 */
	public List<Wave> Waves = new ArrayList<Wave>();
	public int Life = 1;
	public int Money = 1;
	public Boolean ContainsFlyingUnits = false;
	public Boolean ContainsStealthUnits = false;
	public Boolean ContainsAttackerUnits = false;
	public Boolean preWarnFlying = false;
	public Boolean preWarnStealth = false;
	public WaveInfo Info = new WaveInfo(); 
	public MapStats CurrentStats = new MapStats();
	
	/**
	 * Acts only on a change of state, so the WaveEnding event and the pool cleanup run once per
	 * transition into end-of-wave rather than on every frame that calls it with true.
	 */
	public void setEndOfWave(boolean isEnding) {
		if (isEnding == EndOfWave) {
			return;
		}
		EndOfWave = isEnding;
		if (EndOfWave) {
			MyGdxGame.Events.Game.RaiseEvent(EventTypes.WaveEnding, null);
			MyGdxGame.Screen.Assets.getObjects().freePoolObjects();
		}
	}
	
	public void setQuickDiscoveryActive() {
		if (QuickDiscoveryActive) return;
		QuickDiscoveryActive = true;
		MyGdxGame.Screen.UiManager.getPopup().show("The next tower built or upgraded will be instantly built", RectLocationTypes.BottomCenter);
	}
	
	/**
	 * Repeated calls while active neither extend the timer nor show the popup again;
	 * AddValueToMoney applies the boost until Update runs the timer down from 10.
	 */
	public void setPeakPerformanceActive() {
		if (PeakPerformanceActive) return;
		PeakPerformanceActive = true;
		peakPerformanceTime = 10;
		MyGdxGame.Screen.UiManager.getPopup().show("Resources gained from slaying monsters is increased!", RectLocationTypes.BottomCenter);
	}

	/**
	 * Seeds the batch size from the platform and performance setting; getTotalWavesToGenerate
	 * recomputes it before every build.
	 */
	public WaveManager() {
		if (Gdx.app.getType() == Application.ApplicationType.Desktop || !MyGdxGame.OptimizePerformance)
			this.WaveInitCount = 49;
		else 
			this.WaveInitCount = 4;
	}
	
	/**
	 * The per-wave step is truncated to int before scaling; with StartingMonsterHealth 100,
	 * increment 0.1 and waveCounter 3, the step is 10 and the result 130.
	 */
	public Integer getCurrentMaxDifficulty() {
		return Info.StartingMonsterHealth + ((int)(Info.StartingMonsterHealth * Info.getCurrentDifficultyIncrement()) * waveCounter);
	}
	
	public WaveUnit generateWaveUnit(String str) {
		UnitProperties p = MyGdxGame.Screen.Assets.Properties.Units.get(str);
		return new WaveUnit(p, this.waveCounter);
	}
	
	/**
	 * Builds the next batch of waves from waveCounter onward and appends them to Waves, returning
	 * false if a Wave cannot be built. With initExistingMap true and saved previous waves, group
	 * usage is first replayed from those waves so group selection continues where the save
	 * stopped.
	 */
	public boolean Initialize(boolean initExistingMap) {
		MyGdxGame.Log(DebuggingTypes.Wave, "Initializing Waves");
		MyGdxGame.Log(DebuggingTypes.Wave, "Total Spawn Locations " + MyGdxGame.Screen.Assets.Pathing.SpawnVectorCells.size());
		
		// Info.PreviousWaves is cleared after replay, so later calls with true take the group
		// reset path instead.
		boolean initExistingSpawnGroups = Info.PreviousWaves != null && !Info.PreviousWaves.isEmpty() && initExistingMap;
		if (initExistingSpawnGroups) {
			for (PreviousWave pw : Info.PreviousWaves) {
				 for (String id : pw.SpawnGroupNames) {
					 SpawnGroup group = MyGdxGame.Screen.Assets.Properties.SpawnGroups.get(id);
					 if (group != null) {
						 group.LastUsed = pw.WaveNumber;
						 if (group.TotalTimesUsed == null)
							 group.TotalTimesUsed = 0;
						 
						 // Only groups flagged SharedID are recorded, keyed by group ID with the
						 // latest wave seen winning.
						 if (group.SharedID)
							 SharedGroupIDs.put(group.GroupID, pw.WaveNumber);
						 
						 group.TotalTimesUsed++;
					 } else {
						 MyGdxGame.Log(DebuggingTypes.Wave, "Found spawn group that does not exist in current properties! " + id);
					 }
				 }
				 PreviousWaves.add(pw);
			}
			Info.PreviousWaves.clear();
		}

		spawnGroups = new ArrayList<SpawnGroup>();

		for (SpawnGroup group : MyGdxGame.Screen.Assets.Properties.SpawnGroups.values()) {
			// Groups are reset only on a map load with no saved history; on a plain next-batch
			// call (false) they keep their counters from earlier batches.
			if (initExistingMap) {
				if (!initExistingSpawnGroups) {
					group.reset();
				} else {
					if (group.TotalTimesUsed == null)
						group.TotalTimesUsed = 0;
					if (group.LastUsed == null)
						group.LastUsed = 0;
				}
			}
			spawnGroups.add(group);
			if (!ContainsFlyingUnits && group.getContainsFlyingUnit())
				ContainsFlyingUnits = true;
			if (!ContainsStealthUnits && group.getContainsStealthUnit())
				ContainsStealthUnits = true;
			if (!ContainsAttackerUnits && group.getContainsAttackerUnit())
				ContainsAttackerUnits = true;
		}
		
		MyGdxGame.Log(DebuggingTypes.Wave, "Total spawnable groups " + spawnGroups.size());
		
		// Upper bound, as an absolute wave number, for this batch; events below may lower it.
		int totalWaves = getTotalWavesToGenerate(false);
		
		List<Event> earlyEvents = new ArrayList<>();
		List<Event> events = null;
		if (Info.Events != null && !Info.Events.isEmpty()) {
			events = new ArrayList<>();
			for(Event e : Info.Events) {
				// Events for waves already passed are collected for replay; events inside the
				// batch are kept in Info.Events order and attached as their wave comes up.
				if (e.Wave < waveCounter) {
					earlyEvents.add(e);
				} else if (e.Wave <= totalWaves && e.Wave >= waveCounter) {
					// An event with a new-spawn action ends the batch one wave after it, so later
					// waves are built in a later call.
					if (e.getContainsNewSpawnAction())
						totalWaves = e.Wave + 1;
					
					events.add(e);
				}
			}
		}
		
		if (!earlyEvents.isEmpty()) {
			MyGdxGame.Log(DebuggingTypes.Wave, "Running Late Event Actions (" + earlyEvents.size() + ")");
			for (Event e : earlyEvents) {
				for (Action a : e.Actions) {
					// Only object additions and group removals are replayed for past events; their
					// other actions are not run again.
					if (a.getType() == ActionTypes.AddObject || a.getType() == ActionTypes.RemoveGroup)
						a.Run();
				}
			}
		}
		
		MyGdxGame.Log(DebuggingTypes.Wave, "Starting Wave Initalization Loop.. Total Waves " + totalWaves);
		long startTime = TimeUtils.millis();
		// Zero-based index of the wave being built; for waveCounter 1 and a bound of 50 this
		// builds waves 1 through 50.
		int count = waveCounter - 1;
		int waveCount = 0;
		while (count < totalWaves) {
			// After exactly five waves, a slow build shrinks the bound to waveCounter + 4, capped
			// at Info.TotalWaves; the check runs only once per call.
			if (waveCount == 5) {
				long time = TimeUtils.timeSinceMillis(startTime);
				
				MyGdxGame.Log(DebuggingTypes.Wave, "Performance of 5 Waves Took " + time + " milliseconds");
				if (time > MyGdxGame.WaveManagerPerformanceMilliseconds) {
					//total time for init 5 waves must be lower than 100ms or we alter initialization based on performance.
					totalWaves = getTotalWavesToGenerate(true);
					MyGdxGame.Log(DebuggingTypes.Wave, "Adjusting Wave Initalization for Performance!");
				}
				
			}
			
			// Endless play raises the increment by 0.01 for every wave built, so difficulty climbs
			// faster each batch.
			if (Endless)
				Info.setCurrentDifficultyIncrement(Info.getCurrentDifficultyIncrement() + EndlessDifficultyIncreasement);
			
			// Linear in the wave index: StartingMonsterHealth 200 with increment 0.25 gives a step
			// of 50, so the fourth wave (count 3) gets 350.
			int currentDifficulty = Info.StartingMonsterHealth + ((int)(Info.StartingMonsterHealth * Info.getCurrentDifficultyIncrement()) * count);
			
			Wave w = null;
			try {
				w = new Wave(count + 1, currentDifficulty, Endless || Info.IgnoreWaveGroupRestrictions, spawnGroups, MyGdxGame.Screen.Assets.Pathing.SpawnLocations);

				// Only the head of the event list is checked, so events must appear in ascending
				// wave order to be attached.
				if (events != null && !events.isEmpty() && events.get(0).Wave == count + 1) {
					w.EventActions = events.remove(0).Actions;
				}
			} catch (Exception ex) {
				MyGdxGame.Log(DebuggingTypes.Wave, ex.getMessage());
				MyGdxGame.Log(DebuggingTypes.Wave, "Total Waves To Be Initalized: " + totalWaves + " -- Failed at " + waveCounter);
				// Outside the editor a failed build sends the game back to the load screen; waves
				// already added stay in the list.
				if (MyGdxGame.Screen.type() != AbstractScreen.ScreenType.Editor)
					MyGdxGame.Game.NextScreenAction = () -> MyGdxGame.Game.setScreen(new LoadUIScreen(MyGdxGame.Screen.Assets, MyGdxGame.LastScreenType));
				return false;
			}
			count++;
			Waves.add(w);
			MyGdxGame.Events.Game.RaiseEvent(EventTypes.WaveCreated, w);
			waveCount++;
			// count has already been incremented, so the recorded first wave is one-based.
			if (w.ContainsStealth && firstStealth == 0)
				firstStealth = count;
			if (w.ContainsFlying) {
				ContainsFlyingUnits = true;
				if (firstFlying == 0)
					firstFlying = count;
			}
		}
		
		TotalWaves = Info.TotalWaves;

		MyGdxGame.Log(DebuggingTypes.Wave, "Wave Initialization Finished (" + waveCount + ")");
		return true;
	}
	
	/**
	 * Dry run that builds waves from startingWave up to totalWaves without touching Waves,
	 * returning a new WaveInfo listing them as previous waves with their summed money value, or
	 * null if any wave fails to build.
	 */
	public WaveInfo Initialize(int startingWave, int totalWaves) {
		WaveInfo newWaveInfo = new WaveInfo();
		newWaveInfo.PreviousWaves = new ArrayList<>();
		
		MyGdxGame.Log(DebuggingTypes.Wave, "Initializing Waves");
		MyGdxGame.Log(DebuggingTypes.Wave, "Total Spawn Locations " + MyGdxGame.Screen.Assets.Pathing.SpawnVectorCells.size());
		
		List<SpawnGroup> spawnGroups = new ArrayList<SpawnGroup>();

		for (SpawnGroup group : MyGdxGame.Screen.Assets.Properties.SpawnGroups.values()) {
			// Every group is reset here, so group usage from earlier play is discarded.
			group.reset();
			spawnGroups.add(group);
		}
		
		MyGdxGame.Log(DebuggingTypes.Wave, "Total spawnable groups " + spawnGroups.size());
		
		MyGdxGame.Log(DebuggingTypes.Wave, "Starting Wave Initalization Loop..");
		
		List<Event> earlyEvents = new ArrayList<>();
		List<Event> events = null;
		if (Info.Events != null && !Info.Events.isEmpty()) {
			events = new ArrayList<>();
			for(Event e : Info.Events) {
				if (e.Wave < startingWave) {
					earlyEvents.add(e);
				} else if (e.Wave <= totalWaves && e.Wave >= startingWave) {
					if (e.getContainsNewSpawnAction())
						totalWaves = e.Wave;
					
					events.add(e);
				}
			}
		}
			
		int count = startingWave - 1;
		// Here totalWaves acts as an absolute wave bound, as it does in the event cutoff above.
		while (count < totalWaves) {
			if (Endless)
				newWaveInfo.setCurrentDifficultyIncrement(newWaveInfo.getCurrentDifficultyIncrement() + EndlessDifficultyIncreasement);
			
			int currentDifficulty = Info.StartingMonsterHealth + ((int)(Info.StartingMonsterHealth * Info.getCurrentDifficultyIncrement()) * count);
			
			Wave newWave = null;
			try {
				newWave = new Wave(++count, currentDifficulty, Endless || Info.IgnoreWaveGroupRestrictions, spawnGroups, MyGdxGame.Screen.Assets.Pathing.SpawnLocations);
				
				if (events != null && !events.isEmpty() && events.get(0).Wave == count) {
					newWave.EventActions = events.remove(0).Actions;
				}
			} catch (Exception ex) {
				MyGdxGame.Log(DebuggingTypes.Wave, ex.getMessage());
				MyGdxGame.Log(DebuggingTypes.Wave, "Total Waves To Be Initalized: " + totalWaves + " -- Failed at " + (count-1));
				MyGdxGame.Game.NextScreenAction = () -> MyGdxGame.Game.setScreen(new LoadUIScreen(MyGdxGame.Screen.Assets, MyGdxGame.LastScreenType));
				return null;
			}
			// Each built wave is reduced to a PreviousWave record; the Wave objects themselves are
			// not kept.
			newWaveInfo.PreviousWaves.add(new PreviousWave(newWave));
			newWaveInfo.TotalMoneyValue += newWave.getTotalMoneyValue();
		}
		
		
		MyGdxGame.Log(DebuggingTypes.Wave, "Wave Initialization Finished");
		return newWaveInfo;
	}
	
	/**
	 * Desktop builds get 49 extra waves per batch unless performance was flagged slow or spawns
	 * are sorted by speed; all other cases get 4.
	 */
	public int getTotalWavesToGenerate(boolean alteredForPerformance) {
		if (Gdx.app.getType() == Application.ApplicationType.Desktop && !alteredForPerformance && !Info.SortGroupSpawnsBySpeed)
			this.WaveInitCount = 49;
		else 
			this.WaveInitCount = 4;
		
		// Capped at Info.TotalWaves: waveCounter 10 with a batch of 4 gives 14, but with
		// TotalWaves 12 it returns 12.
		return waveCounter + WaveInitCount > Info.TotalWaves ? Info.TotalWaves : waveCounter + WaveInitCount;
	}
	
	/**
	 * Loads a WaveInfo and clears every per-map list and flag so Initialize can rebuild waves from
	 * info.CurrentWave.
	 */
	public void Reset(WaveInfo info) {
		MyGdxGame.Log(DebuggingTypes.Wave, "Resetting Wave Info");
		Waves.clear();
		PreviousWaves.clear();
		SharedGroupIDs.clear();
		ContainsFlyingUnits = false;
		ContainsStealthUnits = false;
		ContainsAttackerUnits = false;
		preWarnFlying = false;
		preWarnStealth = false;
		firstFlying = 0;
		firstStealth = 0;
		EndOfWave = false;
		CurrentWave = null;
		totalDeltaTime = 0;
		TotalUnitsToBeSpawned = 0;
		TotalUnits = 0;
		// Copies the pathing list so clearing the current spawn vectors later leaves the pathing
		// data intact.
		CurrentSpawnVectors = new ArrayList<VectorCell>(MyGdxGame.Screen.Assets.Pathing.SpawnVectorCells);	
		Info = info;
		waveCounter = Info.CurrentWave;
		startingWaveCounter = Info.CurrentWave;
		// A fresh map starts from the configured life and points; a resumed one takes the saved
		// values.
		if (waveCounter == 1) {
			Life = info.StartingLife;
			Money = info.StartingPoints;
		} else {
			Life = info.getCurrentLife();
			Money = info.getCurrentPoints();
		}
		Endless = info.Endless != null ? info.Endless : false;	
		QuickDiscoveryActive = info.QuickDiscoveryActive;
		peakPerformanceTime = info.PeakPerformanceTime;
		if (peakPerformanceTime > 0)
			PeakPerformanceActive = true;
		
		if (Endless) {
			//endless uses a slightly different variance for difficulty scaling.
			Info.setCurrentDifficultyIncrement(Info.getCurrentDifficultyIncrement() + EndlessDifficultyIncreasement);
			
			// Reads TotalWaves before the endless override below replaces it. For a save at wave
			// 32 of 20, adjust is 12, integer division gives 2, minus 1 leaves one extra 0.01
			// step.
			int adjust = Info.CurrentWave - Info.TotalWaves;
			
			if (adjust > 5) {
				adjust = (Integer.valueOf(adjust / 5) - 1);

				Info.setCurrentDifficultyIncrement(Info.getCurrentDifficultyIncrement() + (EndlessDifficultyIncreasement * adjust));
			}
		}
		
		if (waveCounter == 1) {
			// Starting a new map:
			Info.TotalWaves = info.TotalWaves;
			Info.StartingMonsterHealth = info.StartingMonsterHealth;
		} else if (Endless) {
			// A resumed endless game plans only five waves past the current one; Update and
			// RushWave extend it by five at a time.
			Info.TotalWaves = waveCounter + 5;
		}
		CurrentStats = new MapStats();
		
		MyGdxGame.Log(DebuggingTypes.Wave, "Finished Resetting Wave Info");

	}
	
	/**
	 * Per-frame entry point; it returns early during the first-wave countdown and does nothing
	 * once the level is won.
	 */
	public void Update(float deltaTime) {
		// Accumulated before the finished check, so it keeps growing after victory.
		totalDeltaTime += deltaTime;
		
		if (FinishedLevel)
			return;
		
		if (PeakPerformanceActive) {
			peakPerformanceTime -= deltaTime;
			
			if (peakPerformanceTime <= 0) {
				PeakPerformanceActive = false;
				peakPerformanceTime = 0;
			}
		}
			
		
		// The countdown applies only before wave 1 starts; WaveTimerEnded is raised each frame
		// until updateWave sets CurrentWave.
		if (waveCounter == 1 && CurrentWave == null) {
			totalDeltaTimePreStart += deltaTime;
			if (totalDeltaTimePreStart < DELTA_TIME_PRE_START) {
				// Remaining whole seconds, both terms truncated: after 12.7 elapsed this sends 60
				// - 12 = 48.
				MyGdxGame.Events.Game.RaiseEvent(EventTypes.WaveTimerUpdated, (int) DELTA_TIME_PRE_START - (int) totalDeltaTimePreStart);
				return; // still timing, dont spawn any monsters
			} else {
				MyGdxGame.Events.Game.RaiseEvent(EventTypes.WaveTimerEnded);
			}
		}
		
		// Queued units are spawned newest first because NewObjects is a stack.
		while (!NewObjects.empty()) {
			SpawnUnit(NewObjects.pop());
		}
		
		// Wave logic runs only once more than 0.01 has accumulated, and the accumulator restarts
		// at zero.
		if (!NoSpawning && !Waves.isEmpty() && totalDeltaTime > 0.01f) {
			totalDeltaTime = 0;
			updateWave(deltaTime);
		}
		
		// With no queued waves and no live units, the map is either finished or needs its next
		// batch.
		if (!NoSpawning && Waves.isEmpty() && MyGdxGame.Screen.Assets.getObjects().UnitPool.getAllUnits().isEmpty()) {
			if (!Endless) {
				// waveCounter is one past the last completed wave, so wave 20 of 20 finishing
				// gives 21 - 1 == 20.
				if (waveCounter - 1 == Info.TotalWaves) {
					FinishedLevel = true;
					Info.Stats.Merge(CurrentStats);
					CurrentStats = new MapStats();
					MyGdxGame.Events.Game.RaiseEvent(EventTypes.LevelVictory);
				} else {
					Initialize(false);
				}
			} else {
				// Endless play has no victory; the plan grows by five waves and a new batch is
				// built.
				Info.TotalWaves += 5;
				Initialize(true);
			}
		}
		
	}
	
	/**
	 * Starts the head wave if none is active, then either ends it or advances its timer and spawn
	 * points for this tick.
	 */
	private void updateWave(float deltaTime) {
		if (CurrentWave == null && !Waves.isEmpty()) {
			if (MyGdxGame.getSettings().DebugLogging)
				MyGdxGame.Log(DebuggingTypes.Wave, "Starting Next Wave");
			
			StartNextWave();
		}
		
		// A wave ends when every spawn point is exhausted and either no units remain or the wave
		// has no timer and the pool reports only units it lets the end of the wave ignore.
		if (CurrentWave.ActiveSpawnPoints.isEmpty() 
				&& (MyGdxGame.Screen.Assets.getObjects().UnitPool.getAllUnits().isEmpty() 
					|| (CurrentWave.WaveTimer == 0 && MyGdxGame.Screen.Assets.getObjects().UnitPool.RemainingMonstersIgnoreEndOfWave(this.waveCounter)))) {
			setEndOfWave(true);
			// The wave is removed only after its ending timer runs out, giving a pause between
			// waves.
			if (CurrentWave.EndingTimerFinished(deltaTime)) {
				RemoveCurrentWave();
				if (MyGdxGame.getSettings().DebugLogging)
					MyGdxGame.Log(DebuggingTypes.Wave, "Wave " + waveCounter + " Completed!");
			}
		} else if (CurrentWave.WaveTimerFinished()) {
			// A timed-out wave ends at once, skipping the ending timer even if its units are still
			// alive.
			setEndOfWave(true);
			RemoveCurrentWave();
			if (MyGdxGame.getSettings().DebugLogging)
				MyGdxGame.Log(DebuggingTypes.Wave, "Wave " + waveCounter + " Timer Completed!");
		} else {
			if (CurrentWave.WaveTimer > 0f) {
				CurrentWave.UpdateWaveTimer(deltaTime);
				if (CurrentWave.WaveTimerFinished())
					MyGdxGame.Events.Game.RaiseEvent(EventTypes.WaveTimerEnded);
				else 
					MyGdxGame.Events.Game.RaiseEvent(EventTypes.WaveTimerUpdated, CurrentWave.getRemainingWaveTime());
			}
			
			// Returning to normal play clears the end-of-wave flag, so a new end raises WaveEnding
			// again.
			setEndOfWave(false);
			// Rebuilt from zero by summing each active point in the loop below.
			TotalUnitsToBeSpawned = 0;
			
			// Points that report inactive are dropped from the list; active ones spawn and
			// contribute their unspawned count.
			for (int i = 0; i < CurrentWave.ActiveSpawnPoints.size(); i++) {
				Wave.SpawningPoint sp = CurrentWave.ActiveSpawnPoints.get(i);
				if (sp.getActive()) {
					sp.update(deltaTime);
					TotalUnitsToBeSpawned += sp.getTotalUnspawnedUnits();
				} else {
					CurrentWave.ActiveSpawnPoints.remove(i);
				}
			}
		}
	}
	
	public void EnqueueNewUnit(WaveUnit waveUnit) {
		NewObjects.push(waveUnit);
	}
	
	/**
	 * Units with a precomputed path use it; otherwise the pool receives only the spawn location,
	 * picked at random when the unit has none.
	 */
	public Unit SpawnUnit(WaveUnit waveUnit) {
		if (waveUnit.pathCells != null)
			return MyGdxGame.Screen.Assets.getObjects().UnitPool.Obtain(waveUnit.Properties, waveUnit.getSpawnLocation(), waveUnit.pathCells, waveUnit.WaveNumber);
		else 
			return MyGdxGame.Screen.Assets.getObjects().UnitPool.Obtain(waveUnit.Properties, waveUnit.getSpawnLocation(), waveUnit.WaveNumber);
	}
	
	public Unit SpawnUnit(WaveUnit waveUnit, VectorCell vector) {
		return MyGdxGame.Screen.Assets.getObjects().UnitPool.Obtain(waveUnit.Properties, vector, waveUnit.WaveNumber);
	}
	
	/**
	 * Among the SpawnUnit overloads, only this one adds to TotalMonstersSeen.
	 */
	public Unit SpawnUnit(UnitProperties properties, VectorCell spawnCell, VectorCell destination, int waveNumber) {
		CurrentStats.TotalMonstersSeen++;
		return MyGdxGame.Screen.Assets.getObjects().UnitPool.Obtain(properties, spawnCell, destination, waveNumber);
	}
	
	/**
	 * Makes the head of Waves current without removing it, refreshes spawn locations and unit
	 * totals, shows warnings and runs the wave's event actions.
	 */
	private void StartNextWave() {
		if (Waves.isEmpty()) {
			return;
		}
		
		// The wave stays at index 0 so RemoveCurrentWave and RushWave can find it.
		CurrentWave = Waves.get(0);
		
		if (CurrentWave.WaveNumber + 1 == waveCounter) 
			MyGdxGame.Events.Game.RaiseEvent(EventTypes.LevelStarted);
		
		CurrentSpawnVectors.clear();
		TotalUnits = 0;
		for (Wave.SpawningPoint sp : CurrentWave.ActiveSpawnPoints) {
			if (!sp.Groups.isEmpty())
				TotalUnits += sp.getTotalUnits();
			else 
				continue;
			
			// The first cell of each spawn's sub-cell set stands for its world location;
			// duplicates are kept out.
			Cell cell = sp.Spawn.getSubCellSet().getCells().get(0);
			VectorCell v = cell.WorldLocation;
			if (!CurrentSpawnVectors.contains(v)) {
				CurrentSpawnVectors.add(v);
			}
		}
		
		// Fires once, exactly five waves ahead: firstFlying 8 at waveCounter 3 shows the warning.
		if (!preWarnFlying && ContainsFlyingUnits && firstFlying - waveCounter == 5) {
			preWarnFlying = true;
			MyGdxGame.Screen.UiManager.getPopup().show(ExternalData.LocaleEntries.get("FlyingWarning").Description, null, RectLocationTypes.BottomCenter);
		}
		
		if (!preWarnStealth && ContainsStealthUnits && firstStealth - waveCounter == 5) {
			preWarnStealth = true;
			MyGdxGame.Screen.UiManager.getPopup().show(ExternalData.LocaleEntries.get("StealthWarning").Description, null, RectLocationTypes.BottomCenter);
		}
		
		if (CurrentWave.ContainsFlying)
			MyGdxGame.Screen.UiManager.getPopup().show(ExternalData.LocaleEntries.get("FlyingIncoming").Description, null, RectLocationTypes.BottomCenter);
		if (CurrentWave.ContainsStealth)
			MyGdxGame.Screen.UiManager.getPopup().show(ExternalData.LocaleEntries.get("StealthIncoming").Description, null, RectLocationTypes.BottomCenter);
		

		
		// Event actions run before WaveStarted is raised, so listeners see their effects.
		if (CurrentWave.EventActions != null) {
			for (Action a : CurrentWave.EventActions) {
				a.Run();
			}
		}
		
		MyGdxGame.Events.Game.RaiseEvent(EventTypes.WaveStarted, CurrentWave);
	}
	
	/**
	 * Requires an active wave that is still the head of Waves; archives it, advances waveCounter
	 * and clears per-wave spawn state.
	 */
	public void RemoveCurrentWave() {
		totalDeltaTime = 0;
		if (CurrentWave.WaveTimer > 0f)
			MyGdxGame.Events.Game.RaiseEvent(EventTypes.WaveTimerEnded);
		
		// Every spawn object resets its sub-cell spawning so the next wave starts fresh.
		for (SpawnObject o : MyGdxGame.Screen.Assets.Pathing.SpawnObjects.values()) {
			o.resetSubcellSpawning();
		}
		CurrentWave = null;
		Wave removedWave = Waves.remove(0);
		// The wave is archived as a PreviousWave, which RestartLastWave and saves rely on.
		PreviousWaves.add(new PreviousWave(removedWave));
		waveCounter++;
		CurrentSpawnVectors.clear();
		CurrentStats.TotalWavesFinished++;
		MyGdxGame.Events.Game.RaiseEvent(EventTypes.WaveEnded, removedWave);
	}
	
	/**
	 * Rebuilds the last completed wave from its record and puts it before the current wave; all
	 * live units are killed first.
	 */
	public void RestartLastWave() {
		if (PreviousWaves.isEmpty()) return;
		
		if (CurrentWave != null) {
			// The interrupted wave is reset and stays in Waves after the restarted one.
			CurrentWave.Reset();
			CurrentWave = null;
		}
		KillAllUnits();	
		
		try {
			// If the rebuild throws, the record has already been removed and waveCounter is left
			// unchanged.
			Wave restartWave = new Wave(PreviousWaves.remove(PreviousWaves.size() - 1), Endless);
		
			restartWave.Reset();
			Waves.add(0, restartWave);
			waveCounter--;
		} catch (Exception e) {
			MyGdxGame.Log(DebuggingTypes.Wave, "Failed to create wave using Previous Wave information during Restart Last Wave.");
		}
	}
	
	/**
	 * Sets each live unit's health to zero; this method grants no money or stats itself.
	 */
	public void KillAllUnits() {
		for (Unit u : MyGdxGame.Screen.Assets.getObjects().UnitPool.getAllUnits()) {
			u.setCurrentHealth(0l);
		}
	}
	
	/**
	 * Skips ahead: during an ending it removes the wave at once; otherwise it makes sure a second
	 * wave exists and folds it into the current one.
	 */
	public void RushWave() {
		if (EndOfWave) {
			if (!Waves.isEmpty() && CurrentWave != null) {
				RemoveCurrentWave();
				setEndOfWave(false);
			}
			return;
		}
		
		int waveCount = Waves.size();
		// With one or no waves queued, endless play builds more first; waveCounter is shifted by
		// the queue size so the batch starts after the queued waves, then restored.
		if (waveCount <= 1 && Endless) {
			Info.TotalWaves += 5;
			// With waveCounter 10 and one queued wave, the batch starts at wave 11.
			waveCounter += waveCount;
			Initialize(true);
			waveCounter -= waveCount;
		}  else if (waveCount <= 1 && Info.SortGroupSpawnsBySpeed) {
			if (waveCounter == TotalWaves)
				return;
			
			// Same shift by one for speed-sorted spawning, unless the last wave has been reached.
			waveCounter++;
			Initialize(false);
			waveCounter--;
		} else if (waveCount <= 1) {
			return;
		} else if (CurrentWave == null) {
			// Before wave 1 starts, rushing only ends the countdown.
			if (waveCounter == 1) {
				totalDeltaTimePreStart = DELTA_TIME_PRE_START;
			}
			return;
		}		
				
		// The next wave absorbs the current one through Rush, then the current wave is removed so
		// the merged wave starts next.
		MyGdxGame.Events.Game.RaiseEvent(EventTypes.WaveRushed, Waves.get(1));
		Waves.get(1).Rush(CurrentWave);	
		CurrentStats.TotalWavesRushed++;
		
		RemoveCurrentWave();
	}
	
	/**
	 * Positive gains are boosted 25 percent and truncated by the compound assignment, so 10
	 * becomes 12; losses are not scaled.
	 */
	public void AddValueToMoney(int amount) {
		if (PeakPerformanceActive && amount > 0)
			amount *= 1.25;
		
		Money += amount;
		MyGdxGame.Events.Game.RaiseEvent(EventTypes.MoneyChanged, Money);
	}
	
	/**
	 * LevelLost is raised on every change that leaves life at or below zero, not only the first.
	 */
	public void AddValueToLives(int amount) {
		Life += amount;
		MyGdxGame.Events.Game.RaiseEvent(EventTypes.LifeChanged, Life);
		if (Life <= 0) {
			MyGdxGame.Events.Game.RaiseEvent(EventTypes.LevelLost);
		}
	}
	
	/**
	 * CurrentStats records the unboosted kill value even when AddValueToMoney paid more.
	 */
	public void UnitKilled(Unit unit) {
		int killValue = unit.getKillValue();
		AddValueToMoney(killValue);
		CurrentStats.TotalMoneyEarned += killValue;
		CurrentStats.ExperienceEarned += unit.getXpValue();
		CurrentStats.TotalMonstersKilled++;
		unit.requestRemoval();	
		MyGdxGame.Events.Game.RaiseEvent(EventTypes.UnitKilled, unit);
	}
	
	public void RemoveUnit(Unit unit) {
		AddValueToLives(-1);
		CurrentStats.TotalMonstersEscaped++;
		unit.requestRemoval();
		MyGdxGame.Events.Game.RaiseEvent(EventTypes.UnitLeft, unit);
	}
	
	/**
	 * Shows 0 between waves and omits the total in endless play.
	 */
	public String getWaveString() {
		String wave = ExternalData.LocaleEntries.get("Waves") + " ";
		if (CurrentWave != null)
			wave += CurrentWave.WaveNumber;
		else 
			wave += "0";
				
		
		if (!Endless) 
			wave += " / " + TotalWaves;
		
		return wave;
	}
	
	public String getUnitString() {
		String unit = ExternalData.LocaleEntries.get("Monsters").Description + " " + MyGdxGame.Screen.Assets.getObjects().UnitPool.getAllUnits().size();
		// Appends the unspawned count in brackets only while units remain to be spawned.
		return TotalUnitsToBeSpawned > 0 ? unit + " [" + TotalUnitsToBeSpawned + "]" : unit;
	}
	
	/**
	 * Saves the active screen's wave state to a named local file, folding current stats into the
	 * map totals first.
	 */
	public static void SaveGame(String fileName) {
		int currentWave = MyGdxGame.Screen.Assets.Waves.waveCounter;
		
		MyGdxGame.Screen.Assets.Waves.Info.Stats.Merge(MyGdxGame.Screen.Assets.Waves.CurrentStats);
		MyGdxGame.Screen.Assets.Waves.CurrentStats = new MapStats();
		SerializableMap serializable = new SerializableMap();
		serializable.waveInfo.CurrentPoints = MyGdxGame.Screen.Assets.Waves.Money;
		serializable.waveInfo.CurrentLife = MyGdxGame.Screen.Assets.Waves.Life;
		serializable.waveInfo.CurrentWave = currentWave;
		serializable.waveInfo.Endless = MyGdxGame.Screen.Assets.Waves.Endless;
		serializable.waveInfo.QuickDiscoveryActive = MyGdxGame.Screen.Assets.Waves.QuickDiscoveryActive;
		serializable.waveInfo.PeakPerformanceTime = MyGdxGame.Screen.Assets.Waves.peakPerformanceTime;
			
		// Endless saves store no previous waves, so a reload replays no group usage.
		if (!MyGdxGame.Screen.Assets.Waves.Endless)
			serializable.waveInfo.PreviousWaves = new ArrayList<PreviousWave>(MyGdxGame.Screen.Assets.Waves.PreviousWaves);
		
		serializable.Write(Gdx.files.local(fileName), true);
	}
	
	/**
	 * Autosaves to a fixed file only when the player is alive and no units are on the map.
	 */
	public static void CheckSaveGame() {
		if (MyGdxGame.Screen.Assets.Waves.Life <= 0) {
			return;
		}
		
		int currentWave = MyGdxGame.Screen.Assets.Waves.waveCounter;
		if (MyGdxGame.Screen.Assets.getObjects().UnitPool.getAllUnits().isEmpty()) { //only save while no monsters are alive
			// Past the final wave of a finite map the saved wave is clamped to the last one, and
			// no save is made while the wave is still ending.
			if (currentWave > MyGdxGame.Screen.Assets.Waves.TotalWaves && !MyGdxGame.Screen.Assets.Waves.Endless) {
				currentWave = MyGdxGame.Screen.Assets.Waves.TotalWaves;
				if (MyGdxGame.Screen.Assets.Waves.EndOfWave)
					return;
			}
			
			MyGdxGame.Screen.Assets.Waves.Info.Stats.Merge(MyGdxGame.Screen.Assets.Waves.CurrentStats);
			MyGdxGame.Screen.Assets.Waves.CurrentStats = new MapStats();
			SerializableMap serializable = new SerializableMap();
			serializable.waveInfo.CurrentPoints = MyGdxGame.Screen.Assets.Waves.Money;
			serializable.waveInfo.CurrentLife = MyGdxGame.Screen.Assets.Waves.Life;
			serializable.waveInfo.CurrentWave = currentWave;
			serializable.waveInfo.Endless = MyGdxGame.Screen.Assets.Waves.Endless;

			if (!MyGdxGame.Screen.Assets.Waves.Endless)
				serializable.waveInfo.PreviousWaves = new ArrayList<PreviousWave>(MyGdxGame.Screen.Assets.Waves.PreviousWaves);
		
			// Writes only past wave 1 and past the wave this session started at, so reloading does
			// not immediately resave the same point.
			if (currentWave > 1 && currentWave > MyGdxGame.Screen.Assets.Waves.startingWaveCounter)
				serializable.Write(Gdx.files.local("SavedGame.map"), true);
		}
	}
	
	/**
	 * Removes both saved-game files, ignoring any that are absent.
	 */
	public static void DeleteSavedGame() {
		FileHandle saveGameh = Gdx.files.local("SavedGame.map");
		if (saveGameh.exists()) {
			saveGameh.delete();
		}
		
		FileHandle saveGamePropsh = Gdx.files.local("SavedGame.properties");
		if (saveGamePropsh.exists()) {
			saveGamePropsh.delete();
		}
	}
	
	/**
	 * All divisions are integer: with 40 total waves and 4 locations the divisor is 20 / 4 + 1 =
	 * 6, so wave 13 gives 5 + 2 = 7. The result is clamped to the location count; zero locations
	 * make the division throw.
	 */
	public Integer getActiveSpawnsCount(int currentWave) {
		int spawnLocations = MyGdxGame.Screen.Assets.Pathing.SpawnLocations.size();

		int value = 5 + Math.round(currentWave / ((Math.round((Info.TotalWaves / 2) / spawnLocations)) + 1));
		
		return MathUtils.clamp(Info.MinimumSpawnPoints + value, 1, spawnLocations);
	}

	
	/**
	 * Test-builds five waves at the given base difficulty and discards them, returning false if
	 * any throws; as side effects it resets every group and may set the flying and stealth flags.
	 */
	public boolean MapInformationIsValidForSpawning(int difficulty) {
		MyGdxGame.Log(DebuggingTypes.Wave, "Initializing Waves");
		MyGdxGame.Log(DebuggingTypes.Wave, "Total spawn locations " + MyGdxGame.Screen.Assets.Pathing.SpawnVectorCells.size());
		
		List<SpawnGroup> spawnGroups = new ArrayList<SpawnGroup>();

		for (SpawnGroup group : MyGdxGame.Screen.Assets.Properties.SpawnGroups.values()) {
			group.reset();
			spawnGroups.add(group);
			if (!ContainsFlyingUnits && group.getContainsFlyingUnit())
				ContainsFlyingUnits = true;
			if (!ContainsStealthUnits && group.getContainsStealthUnit())
				ContainsStealthUnits = true;
		}
		
		MyGdxGame.Log(DebuggingTypes.Wave, "Total spawnable groups " + spawnGroups.size());
		
		int count = 0;
		int totalWaves = 5;
		while (count < totalWaves) {
			// Uses the given difficulty in place of StartingMonsterHealth, with the same truncated
			// per-wave step.
			int currentDifficulty = (difficulty) + ((int)(difficulty * Info.getCurrentDifficultyIncrement()) * count);
			
			Wave w = null;
			try {
				w = new Wave(++count, currentDifficulty, Endless, spawnGroups, MyGdxGame.Screen.Assets.Pathing.SpawnLocations);
			} catch (Exception ex) {
				MyGdxGame.Log(DebuggingTypes.Wave, ex.getMessage());
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * A unit waiting to spawn: its properties, the wave it belongs to, and optionally a fixed path
	 * and spawn location.
	 */
	public class WaveUnit implements Serializable {
		public Queue<AbstractCell> pathCells;
		public UnitProperties Properties;
		public VectorCell SpawnLocation;
		public final int WaveNumber;
		
		public VectorCell getSpawnLocation() {
			// The location is chosen once at random from the pathing spawn cells, inclusive of
			// both ends, then reused.
			if (SpawnLocation == null) {
				SpawnLocation = MyGdxGame.Screen.Assets.Pathing.SpawnVectorCells.get(MathUtils.random(0, MyGdxGame.Screen.Assets.Pathing.SpawnVectorCells.size() - 1));
			}
			
			return SpawnLocation;
		}
		
		public WaveUnit(UnitProperties unitToBeQueued, int wave) {
			WaveNumber = wave;
			Properties = unitToBeQueued;
		}
	}
	
}
