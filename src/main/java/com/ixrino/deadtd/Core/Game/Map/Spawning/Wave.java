/*
 * Builds one enemy wave for a map and then runs its spawning frame by frame. The constructor picks
 * which spawn locations are active and greedily draws spawn groups until their difficulty reaches
 * the budget. It then splits, merges and interleaves those groups and assigns each to a
 * SpawningPoint. At run time each SpawningPoint updates its sGroup entries, and each sGroup steps
 * through its sUnit entries one at a time, which place units on free sub-cells and keep those
 * cells closed until their end delay passes. Deactivated points move between the active and
 * inactive lists, which Reset and Rush rebuild.
 */
package com.ixrino.deadtd.Core.Game.Map.Spawning;

import com.badlogic.gdx.math.MathUtils;
import com.ixrino.deadtd.Core.Game.Map.PreviousWave;
import com.ixrino.deadtd.Core.Game.Map.WaveEvents.Action;
import com.ixrino.deadtd.Core.Game.Objects.SpawnObject;
import com.ixrino.deadtd.Core.Game.Objects.Units.Unit;
import com.ixrino.deadtd.Core.Game.Objects.Units.UnitProperties;
import com.ixrino.deadtd.Core.Game.Objects.Units.UnitTypes;
import com.ixrino.deadtd.Core.Game.Tiles.SubCell;
import com.ixrino.deadtd.Core.Helpers.DebuggingTypes;
import com.ixrino.deadtd.MyGdxGame;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class Wave implements Serializable {
    /**
     * Orders spawning points by how many groups they hold, fewest first; the final assignment loop
     * re-sorts with it so each new group lands on the least loaded open point.
     */
    public static Comparator<SpawningPoint> SpawnPointGroupCountComparator = new Comparator<SpawningPoint>() {
        public int compare(SpawningPoint o1, SpawningPoint o2) {
            return o1.getTotalGroupsCount().compareTo(o2.getTotalGroupsCount());
        }
    };
    /**
     * Orders waves by ascending WaveNumber.
     */
    public static Comparator<Wave> WaveComparator = new Comparator<Wave>() {
        public int compare(Wave o1, Wave o2) {
            return o1.WaveNumber.compareTo(o2.WaveNumber);
        }
    };
    ///Wave duration in seconds
    public float WaveTimer = 0;
    /**
     * These flags are set only in the constructor, from the unit properties of the chosen groups,
     * and are never cleared afterwards.
     */
    public boolean ContainsSpecial = false;
    public boolean ContainsFlying = false;
    public boolean ContainsStealth = false;
    public boolean ContainsTank = false;
    public boolean ContainsDragon = false;
    /**
     * Audio of the notable unit (special, stealth, flying, Attacker or Dragon) with the highest
     * InitialValue; stays empty when none of them has audio.
     */
    public String WaveSound = "";
    public boolean EndlessMode = false;
    /**
     * Largest sub-cell count among the active spawn locations, never below 1.
     */
    public int BiggestSpawnSize = 1;
    public transient ArrayList<Action> EventActions;
    /**
     * Seconds accumulated by UpdateWaveTimer; only Reset sets it back to zero.
     */
    protected float deltaWaveTime = 0;
    private boolean waveTimerFinished = false;
    /**
     * Lazy sum over active points; zero doubles as "not computed", so a true total of zero is
     * recomputed on every call.
     */
    private int difficultyValue;
    private int totalMoneyValue;
    /**
     * Transient cache of the configured active-spawn count, so it is fetched again after
     * deserialization.
     */
    private transient Integer totalActiveSpawns;
    /**
     * Built on first call to getUnitTypes and kept from then on, so later changes to
     * SpawnGroupsUsed do not show up in it.
     */
    private ArrayList<String> unitTypes;
    public transient List<SpawnObject> SpawnLocations;
    /**
     * Each spawn group drawn for this wave, listed once even when drawn several times.
     */
    public ArrayList<SpawnGroup> SpawnGroupsUsed;
    /**
     * Counts down from 5 seconds in EndingTimerFinished.
     */
    public float EndingTimer;
    public Integer WaveNumber;
    /**
     * Difficulty budget that the greedy group selection fills up to without exceeding.
     */
    public final int MaximumDifficulty;
    /**
     * Points move from the active to the inactive list when they deactivate, and back in Reset.
     */
    public transient List<SpawningPoint> ActiveSpawnPoints;
    public transient List<SpawningPoint> InactiveSpawnPoints;

    /**
     * The caller's groups list is shuffled and sorted in place, and each chosen SpawnGroup has its
     * TotalTimesUsed and LastUsed updated. Throws when no group is valid for the wave or none fits
     * the difficulty budget.
     */
    public Wave(int wave, int difficulty, boolean endless, List<SpawnGroup> groups, List<SpawnObject> spawnLocations) throws Exception {
        boolean sortByspeed = MyGdxGame.Screen.Assets.getWaves().Info.SortGroupSpawnsBySpeed;
        SpawnLocations = spawnLocations;
        SpawnGroupsUsed = new ArrayList<SpawnGroup>();
        EndingTimer = 5f;
        WaveNumber = wave;
        EndlessMode = endless;
        MaximumDifficulty = difficulty;
        ActiveSpawnPoints = new ArrayList<SpawningPoint>();
        InactiveSpawnPoints = new ArrayList<SpawningPoint>();

        // Sorting by path step count puts the spawn locations with the shortest paths first. The
        // passed list is sorted in place, so the caller sees the new order.
        if (sortByspeed)
        {
            Comparator<SpawnObject> sort_fastest = new Comparator<SpawnObject>() {
                public int compare(SpawnObject o1, SpawnObject o2) {
                    return o1.getPathStepCount().compareTo(o2.getPathStepCount());
                }
            };
            Collections.sort(SpawnLocations, sort_fastest);
        }
        // Number of spawn locations on the map, used as the bound for random picks.
        int totalSpawns = SpawnLocations.size();
        //Assign Spawn Locations to our wave
        if (!EndlessMode && getTotalActiveSpawns() != totalSpawns) {
            // Outside endless mode, and when the configured count differs from the map's, only a
            // subset is used: the first N locations by path length when sorting by speed,
            // otherwise N distinct random ones.
            if (sortByspeed)
            {
                for (int i = 0; i < getTotalActiveSpawns(); i++) {
                    SpawnObject obj = SpawnLocations.get(i);
                    ActiveSpawnPoints.add(new SpawningPoint(obj, this));
                    // Tracks the widest location so BiggestSpawnSize reflects the active points
                    // only.
                    int available = obj.getSubCells().length;
                    if (available > BiggestSpawnSize) {
                        BiggestSpawnSize = available;
                    }
                }

            }else{
                // Indexes already taken; a repeated random pick is rejected and i is decremented
                // so the same slot is tried again.
                List<Integer> locations = new ArrayList<Integer>();
                for (int i = 0; i < getTotalActiveSpawns(); i++) {
                    //Random X Spawns
                    int next = MathUtils.random(0, totalSpawns - 1);
                    if (locations.contains(next)) {
                        i--;
                    } else {
                        locations.add(next);
                        SpawnObject obj = SpawnLocations.get(next);
                        ActiveSpawnPoints.add(new SpawningPoint(obj, this));
                        int available = obj.getSubCells().length;
                        if (available > BiggestSpawnSize) {
                            BiggestSpawnSize = available;
                        }
                    }
                }
            }
        } else {
            //Use All Spawns in the map
            for (SpawnObject obj : SpawnLocations) {
                // Endless mode, or a configured count equal to the map's, activates every location
                // in list order.
                ActiveSpawnPoints.add(new SpawningPoint(obj, this));
                int available = obj.getSubCells().length;
                if (available > BiggestSpawnSize) {
                    BiggestSpawnSize = available;
                }
            }
        }

        // Ascending by TotalTimesUsed, so the groups used least often are tried first.
        Comparator<SpawnGroup> sort_timesused = new Comparator<SpawnGroup>() {
            public int compare(SpawnGroup o1, SpawnGroup o2) {
                return o1.TotalTimesUsed.compareTo(o2.TotalTimesUsed);
            }
        };
        // Shuffling first gives equally used groups a random order, because Collections.sort is
        // stable and keeps their shuffled order. Endless mode only shuffles.
        Collections.shuffle(groups);
        if (!EndlessMode) {
            Collections.sort(groups, sort_timesused);
        }
        List<SpawnGroup> availableGroups = new ArrayList<SpawnGroup>();
        List<Integer> groupIDs = new ArrayList<Integer>();
        for (SpawnGroup g : groups) {
            // Only the first valid group carrying a given positive GroupID is kept. The ID is
            // recorded only once a group passes validation, so an invalid group does not block a
            // later one with the same ID.
            if (g.GroupID > 0 && groupIDs.contains(g.GroupID)) continue;
            if (g.isValidGroup(this)) {
                availableGroups.add(g);
                if (g.GroupID > 0) {
                    groupIDs.add(g.GroupID);
                    // Records this wave number against the shared group ID in the global wave
                    // data.
                    if (g.SharedID) {
                        MyGdxGame.Screen.Assets.Waves.SharedGroupIDs.put(g.GroupID, wave);
                    }
                }
            }
        }
        if (availableGroups.isEmpty()) {
            throw new Exception("Found no valid spawn groups for wave!");
        }
        // Get a random set of spawn groups
        boolean containsSpecial = false;
        // Each chosen group becomes an sGroup, a per-wave copy whose unit list can be merged and
        // split without touching the SpawnGroup.
        List<sGroup> chosenGroups = new ArrayList<sGroup>();
        int totalDifficulty = 0;
        int addedNonShared = 0;
        boolean addedSpecial = false;
        boolean addedFlying = false;
        boolean addedStealth = false;
        boolean addedBiggest = false;
        boolean addedTypical = false;
        // Greedy fill: each pass takes the first group in usage order that still fits the
        // remaining budget. For example, with difficulty 100 and 70 already chosen, a group worth
        // 40 is skipped and one worth 25 is taken.
        while (totalDifficulty < difficulty) {
            if (!EndlessMode) {
                // Re-sorting each pass pushes the group just used (its count has grown) behind
                // less used ones.
                Collections.sort(availableGroups, sort_timesused);
            }
            boolean found_next = false;
            for (SpawnGroup g : availableGroups) {
                // Difficulty is evaluated for this wave number, so the same group can fit in an
                // early wave and not in a later one.
                if (g.getTotalDifficulty(wave) + totalDifficulty > difficulty) continue;
                // containsSpecial holds only the flag of the most recently added group, so two
                // special groups are never picked back to back. Endless mode never sets it, so
                // there this check does nothing.
                if (containsSpecial && g.getContainsSpecialUnit()) continue;
                sGroup temp = new sGroup(g, wave);
                // sGroup equality compares the underlying SpawnGroup, so a MergeGroup group drawn
                // again is appended to its existing sGroup instead of becoming a new one.
                if (g.MergeGroup && chosenGroups.contains(temp)) {
                    sGroup dif = chosenGroups.get(chosenGroups.indexOf(temp));
                    dif.Merge(g);
                } else if (g.ShareSpawn || addedNonShared == 0) {
                    chosenGroups.add(temp);
                } else {
                    continue;
                }
                Integer totalTimes = g.TotalTimesUsed;
                // Raising the use count here is what makes the next sort prefer other groups.
                g.TotalTimesUsed += 1;
                g.LastUsed = WaveNumber;
                if (!SpawnGroupsUsed.contains(g)) {
                    SpawnGroupsUsed.add(g);
                }
                if (!EndlessMode) {
                    containsSpecial = g.getContainsSpecialUnit();
                }
                found_next = true;
                break;
            }
            // No group fits the remaining budget: fail if nothing was chosen at all, otherwise
            // keep the wave below its budget.
            if (!found_next) {
                if (chosenGroups.isEmpty()) {
                    throw new Exception("Could not create spawn groups for wave in map!");
                }
                break;
            } else {
                // The total is rebuilt from scratch because a merge can change the difficulty of a
                // group that was already chosen.
                totalDifficulty = 0;
                for (sGroup g : chosenGroups) {
                    totalDifficulty += g.getTotalDifficulty();
                    // The non-shared marker is only set outside endless mode, so in endless mode
                    // any group can still be added as a new entry.
                    if (addedNonShared == 0 && !g.SPAWNGROUP.ShareSpawn && !EndlessMode) {
                        addedNonShared = 1;
                    }
                    if (!addedBiggest && g.SPAWNGROUP.AddToBiggestGroup) {
                        addedBiggest = true;
                    }
                    if (!addedFlying && g.getContainsFlyingUnit()) {
                        addedFlying = true;
                    }
                    if (!addedStealth && g.getContainsStealthUnit()) {
                        addedStealth = true;
                    }
                    if (!addedTypical && g.getContainsNormalUnit()) {
                        addedTypical = true;
                    }
                    if (!addedSpecial && g.getContainsSpecialUnit()) {
                        addedSpecial = true;
                    }
                    if (totalDifficulty >= difficulty) break;
                }
            }
        }
        //Collect unit properties, flag special units and set wave sound
        List<UnitProperties> units = new ArrayList<UnitProperties>();
        // Highest InitialValue seen so far among units with audio; the strict comparison keeps the
        // first unit on ties. For example, a flyer worth 30 then a dragon worth 50 ends with the
        // dragon's audio.
        int sound = 0;
        // Each distinct UnitProperties is inspected once, even when it appears in several groups.
        for (sGroup g : chosenGroups) {
            for (SpawnUnit u : g.spawnUnits) {
                if (units.contains(u.getUnitProperties())) continue;
                units.add(u.getUnitProperties());
                if (u.getUnitProperties().UnitType == UnitTypes.Attacker) ContainsTank = true;
                if (u.getUnitProperties().UnitType == UnitTypes.Dragon) ContainsDragon = true;
                if (u.getUnitProperties().IsFlying) ContainsFlying = true;
                if (u.getUnitProperties().IsSpecial) ContainsSpecial = true;
                if (u.getUnitProperties().CanStealth) ContainsStealth = true;

                if (u.getUnitProperties().IsSpecial || u.getUnitProperties().CanStealth || u.getUnitProperties().IsFlying || u.getUnitProperties().UnitType == UnitTypes.Attacker || u.getUnitProperties().UnitType == UnitTypes.Dragon) {
                    if (u.getUnitProperties().InitialValue > sound && !u.getUnitProperties().Audio.isEmpty()) {
                        sound = u.getUnitProperties().InitialValue;
                        WaveSound = u.getUnitProperties().Audio;
                    }
                }
            }
        }
        // Non-shared groups are placed first, each closing the point it lands on, so the shared
        // groups later go only to points that are still open.
        if (addedNonShared != 0) // non-shared groups get spawn points of their own
        {
            //move spawngroups to separate list
            List<sGroup> nonGroups = new ArrayList<sGroup>();
            for (int i = 0; i < chosenGroups.size(); i++) {
                if (!chosenGroups.get(i).SPAWNGROUP.ShareSpawn) {
                    // Removing shifts the rest of the list left, so i is stepped back to avoid
                    // skipping the next group.
                    nonGroups.add(chosenGroups.remove(i));
                    i--;
                }
            }
            // A lone non-shared group on a map with more than two active points is cut into up to
            // two extra pieces. A copy is passed because splitGroups prunes the list it receives.
            if (nonGroups.size() == 1 && ActiveSpawnPoints.size() > 2) // If we have multiple spawn points, split
            {
                nonGroups.addAll(splitGroups(new ArrayList<sGroup>(nonGroups), 2));
            }
            //Assign non shared groups to spawn points
            for (sGroup group : nonGroups) {
                //If groups needs more than one spawnpoint, we need to look for a free one first
                SpawningPoint next = null;
                // A group needing several sub-cells takes the first active point wide enough for
                // it. Otherwise it falls through to a random point.
                if (group.getRequiredSpawnPoints() > 1) {
                    for (SpawningPoint active : ActiveSpawnPoints) {
                        if (active.Spawn.getSubCells().length >= group.getRequiredSpawnPoints()) {
                            next = active;
                            break;
                        }
                    }
                }
                if (next != null) {
                    next.Closed = true;
                    next.addGroup(group);
                    group.Spawn = next.Spawn;
                    // The group already has its Spawn, so the final assignment loop skips it.
                    continue; // we set the spawn location, on to the next
                }

                int startpoint = MathUtils.random(0, ActiveSpawnPoints.size() - 1);
                next = ActiveSpawnPoints.get(startpoint);
                next.addGroup(group);
                group.Spawn = next.Spawn;
                next.Closed = true; //Closed spawn points get no shared groups
            }
            // The groups are put back with their Spawn already set, so later passes can still
            // split or merge them.
            chosenGroups.addAll(nonGroups);
        }

        //Find which spawnpoints have available room
        List<SpawningPoint> availableSpawns = new ArrayList<SpawningPoint>();
        for (SpawningPoint sp : ActiveSpawnPoints) {
            if (!sp.Closed) availableSpawns.add(sp);
        }
        // Count of open points, compared with the group count to choose between splitting and even
        // mixing.
        int emptySpawns = availableSpawns.size();
        int groupsize = chosenGroups.size();
        // More open points than groups: groups built from one SpawnGroup with at least 20 units
        // are halved, one cut allowed per 10 units. For example, with 5 open points and 2 groups
        // the shortfall is 3, but one 25-unit group allows only 2 cuts.
        if (emptySpawns > groupsize) {
            ///Not enough groups, split them up to meet the spawn point size
            List<sGroup> splitlist = new ArrayList<sGroup>();
            for (sGroup group : chosenGroups) {
                if (group.mergedCount > 0 && group.mergedUnique && group.getTotalUnits() >= 20) // Must be at least 20 units
                {
                    splitlist.add(group);
                }
            }
            if (!splitlist.isEmpty()) //Split as many we can
            {
                int max = 0;
                for (sGroup g : splitlist) {
                    max += g.getTotalUnits() / 10; //One split per 10 units
                }
                int to_split = emptySpawns - groupsize;
                if (to_split > max) to_split = max;
                chosenGroups.addAll(splitGroups(splitlist, to_split));

            }
        } else if (!addedSpecial && !addedStealth && !addedFlying && emptySpawns == groupsize) {
            //even distribution to all spawn points
            HashMap<Integer, List<sGroup>> splitlists = new HashMap<Integer, List<sGroup>>();
            for (int i = 0; i < groupsize; i++) {
                // All pieces are cut before any merging, so each piece holds only units of its own
                // source group.
                splitlists.put(i, chosenGroups.get(i).splitGroups(emptySpawns));
            }
            for (int left = 0; left < groupsize; left++) {
                int start_split = 0;
                for (int right = 0; right < groupsize; right++) {
                    if (right == left) continue;
                    // For example, with groups A, B and C, A's two pieces go to B and C, B's to A
                    // and C, and C's to A and B.
                    chosenGroups.get(right).Merge(splitlists.get(left).get(start_split));
                    start_split++;
                }
            }
        }
        // Merged flying groups from a single SpawnGroup are cut into up to one fewer piece than
        // there are open points.
        if (addedFlying) // split merged flying groups across the available spawns
        {
            List<sGroup> flyerlist = new ArrayList<sGroup>();
            for (sGroup group : chosenGroups) {
                if (group.mergedCount > 0 && group.mergedUnique && group.getContainsFlyingUnit()) {
                    flyerlist.add(group);
                }
            }
            chosenGroups.addAll(splitGroups(flyerlist, availableSpawns.size() - 1));
        }

        // Groups flagged AddToBiggestGroup are lifted out and folded into other groups. The loop
        // walks backward so removals do not shift the unvisited indexes.
        if (addedBiggest) {
            List<sGroup> bigger = new ArrayList<sGroup>();
            for (int i = chosenGroups.size() - 1; i >= 0; i--) {
                sGroup g = chosenGroups.get(i);
                if (g.SPAWNGROUP.AddToBiggestGroup) {
                    bigger.add(g);
                    chosenGroups.remove(i);
                }
            }
            // If only flagged groups exist, the first one absorbs all the others.
            if (!bigger.isEmpty() && chosenGroups.isEmpty()) {
                chosenGroups.add(bigger.get(0));
                bigger.remove(0);
                for (sGroup g : bigger) {
                    chosenGroups.get(0).Merge(g);
                }
            } else if (addedTypical) {
                //Sort biggest to smallest groups
                Collections.sort(chosenGroups, new Comparator<sGroup>() {
                    @Override
                    public int compare(sGroup o1, sGroup o2) {
                        return o1.getTotalUnits().compareTo(o2.getTotalUnits());
                    }
                });
                // Sorting ascending and then reversing leaves the groups with the most units
                // first, so the first flagged group joins the biggest group.
                Collections.reverse(chosenGroups);
                int len = chosenGroups.size();
                // The pivot carries over between flagged groups, so successive ones go round-robin
                // to different targets.
                int pivot = 0;
                for (sGroup larger : bigger) {
                    // If no group in chosenGroups shares a spawn and the wave is not endless, the
                    // group is kept on its own.
                    int tries = 0;
                    while (true) {
                        // After len tries without a target that shares spawns (and outside endless
                        // mode), the flagged group is kept as a group of its own. For example,
                        // with X sharing and Y not, the second flagged group skips Y, wraps around
                        // and merges into X.
                        if (tries++ == len) {
                            chosenGroups.add(larger);
                            break;
                        }
                        if (pivot == len) pivot = 0;
                        sGroup smaller = chosenGroups.get(pivot);
                        if (smaller.SPAWNGROUP.ShareSpawn || EndlessMode) {
                            // Merging with first=true puts the flagged group's units at the front,
                            // so they spawn before the host group's own units.
                            smaller.Merge(larger, true);
                            pivot++;
                            break;
                        } else {
                            pivot++;
                        }
                    }
                }

            } else {
                // No group with normal units means there is no target; only a log entry is
                // written.
                MyGdxGame.Log(DebuggingTypes.Wave, "No Normal Groups Found!");
            }
        }

        for (sGroup g : chosenGroups) {
            // Groups mixed from several SpawnGroups get their units shuffled; single-source groups
            // keep their authored order.
            if (!g.mergedUnique) {
                g.shuffleUnits();
            }
        }

        // Still fewer groups than open points: mixed groups holding more than 10 unit entries are
        // cut further. Entries are counted here, not their Total.
        if (chosenGroups.size() < emptySpawns) {
            List<sGroup> splitlists = new ArrayList<sGroup>();
            //Split up large groups merged from different spawn groups
            for (sGroup g : chosenGroups) {
                if (g.mergedUnique) continue;
                int max_to_spawn = 10;
                if (g.spawnUnits.size() <= max_to_spawn) continue;
                splitlists.add(g);
            }
            if (splitlists.size() > 0) {
                int to_split = (availableSpawns.size() - 1) - chosenGroups.size();
                chosenGroups.addAll(splitGroups(splitlists, to_split));
            }


        }

        // Ascending by slowest speed; a group whose units have no speed reports 0 and sorts first.
        if (sortByspeed)
        {//We chose speed, so sort by slowest unit speed
            Collections.sort(chosenGroups, new Comparator<sGroup>() {
                public int compare(sGroup o1, sGroup o2) {
                    return o1.getSlowestSpeed().compareTo(o2.getSlowestSpeed());
                }
            });
        }


        //Finally assign the groups to spawn points
        for (sGroup g : chosenGroups) {
            // Re-sorting on every pass matters because addGroup raises a point's count, which
            // moves it back in the order.
            Collections.sort(availableSpawns, SpawnPointGroupCountComparator);
            // Non-shared groups already have a Spawn and are skipped. If every point is closed,
            // the group goes to the first active point.
            if (g.Spawn == null) {
                SpawningPoint next = null;
                // A multi-cell group takes the least loaded open point whose SpawnPoints covers
                // its requirement.
                if (g.getRequiredSpawnPoints() > 1) {
                    for (SpawningPoint active : availableSpawns) {
                        if (active.SpawnPoints >= g.getRequiredSpawnPoints()) {
                            next = active;
                            break;
                        }
                    }
                }
                if (next != null) {
                    next.addGroup(g);
                    g.Spawn = next.Spawn;
                }

                if (g.Spawn == null) {
                    // Fallback: the least loaded open point, or the first active point when every
                    // point is closed.
                    next = availableSpawns.isEmpty() ? ActiveSpawnPoints.get(0) : availableSpawns.get(0);
                    next.addGroup(g);
                    g.Spawn = next.Spawn;
                }
            }
            // The wave timer becomes the largest group WaveTimer; it stays 0 when no group sets
            // one.
            if (g.SPAWNGROUP.WaveTimer > 0) {
                float true_timer = g.SPAWNGROUP.WaveTimer;
                if (true_timer > this.WaveTimer) WaveTimer = true_timer;
            }
        }
    }

    /**
     * Rebuilds a wave from stored wave data. It uses the map's shared spawn location list, which
     * the main constructor may reorder in place.
     */
    public Wave(PreviousWave w, boolean endless) throws Exception {
        this(w.WaveNumber, w.MaxDifficulty, endless, w.getSpawnGroups(), MyGdxGame.Screen.Assets.Pathing.SpawnLocations);

    }

    /**
     * Fetched lazily because the field is transient; the first call after deserialization asks the
     * wave data again.
     */
    public Integer getTotalActiveSpawns() {
        if (totalActiveSpawns == null) {
            totalActiveSpawns = MyGdxGame.Screen.Assets.Waves.getActiveSpawnsCount(WaveNumber);
        }
        return totalActiveSpawns;
    }

    /**
     * Call every frame; the finished flag is recomputed from the running total on each call.
     */
    public void UpdateWaveTimer(float delta) {
        deltaWaveTime += delta;
        waveTimerFinished = deltaWaveTime >= WaveTimer;
    }

    /**
     * A wave with WaveTimer 0 never reports its timer as finished, however much time has passed.
     */
    public boolean WaveTimerFinished() {
        return WaveTimer > 0 && waveTimerFinished;
    }

    /**
     * Both values are truncated before subtracting. For example, 30.0 and 12.7 give 30 - 12 = 18.
     * Once the elapsed time passes the timer, the result is negative.
     */
    public int getRemainingWaveTime() {
        int timer = (int) WaveTimer;
        int int_wave = (int) deltaWaveTime;
        return timer - int_wave;
    }

    /**
     * Repeatedly halves the groups with the highest mergedCount until to_split pieces exist or no
     * group with mergedCount above 2 remains. It returns only the new pieces, while the cut groups
     * keep their halves in place. The passed list is modified: low groups are dropped from it and
     * cuttable pieces are appended.
     */
    private List<sGroup> splitGroups(List<sGroup> nonGroups, int to_split) {
        List<sGroup> out = new ArrayList<sGroup>();
        int current_split = 0;
        Comparator<sGroup> sort_data = new Comparator<sGroup>() {
            public int compare(sGroup o1, sGroup o2) {
                return o1.mergedCount.compareTo(o2.mergedCount);
            }
        };
        Collections.sort(nonGroups, sort_data);
        Collections.reverse(nonGroups);
        while (true) {
            //Check each group of most merged count
            for (int i = 0; i < nonGroups.size() && current_split != to_split; i++) {
                sGroup cutter = nonGroups.get(i);

                // Groups merged two times or fewer are never cut and are dropped from the
                // candidates.
                if (cutter.mergedCount <= 2) {
                    nonGroups.remove(i);
                    i--;
                    continue; // get another group, unless none left
                }
                sGroup best = cutter.splitGroup();
                out.add(best);
                //put best back into list for potential future split (one group each)
                if (best.mergedCount > 2) {
                    nonGroups.add(best);
                    current_split++;
                    break;
                } else {
                    current_split++;
                }
            }
            // When to_split is 0 the inner loop never runs and this exits at once with an empty
            // result.
            if (current_split == to_split || nonGroups.size() == 0) {
                break;
            }
            //Resort
            Collections.sort(nonGroups, sort_data);
            Collections.reverse(nonGroups);
        }
        return out;
    }

    /**
     * Sums the active points only and is cached once it is non-zero, so points that deactivate
     * afterwards still count.
     */
    public int getDifficultyValue() {
        if (difficultyValue == 0) {
            difficultyValue = 0;
            for (int i = 0; i < ActiveSpawnPoints.size(); i++) {
                SpawningPoint point = ActiveSpawnPoints.get(i);
                difficultyValue += point.getTotalDifficulty();
            }
        }
        return difficultyValue;
    }

    /**
     * Same caching rule as getDifficultyValue: zero means not yet computed, and the sum covers
     * active points only.
     */
    public int getTotalMoneyValue() {
        if (totalMoneyValue == 0) {
            totalMoneyValue = 0;
            for (int i = 0; i < ActiveSpawnPoints.size(); i++) {
                SpawningPoint point = ActiveSpawnPoints.get(i);
                totalMoneyValue += point.getTotalMoneyValue();
            }
        }
        return totalMoneyValue;
    }

    /**
     * Lists the UnitType of every authored entry in the groups used, duplicates included; merges
     * and splits do not affect it.
     */
    public ArrayList<String> getUnitTypes() {
        if (unitTypes == null) {
            unitTypes = new ArrayList<String>();
            for (SpawnGroup group : SpawnGroupsUsed) {
                for (SpawnUnit u : group.SpawnUnits) {
                    unitTypes.add(u.UnitType);
                }
            }
        }
        return unitTypes;
    }

    /**
     * Adds a fixed step per wave after the first: baseMax + round(baseMax × (increment +
     * hp_percent × 0.01)) × (wave − 1). For example, base 100, increment 0.1 and
     * StartingMonsterHealth 200 give hp_percent 2 and a factor of 0.12, so 12 per wave and 148 at
     * wave 5. Wave 1 returns baseMax.
     */
    public static long getUnitMaximumHealth(long baseMax,int waveNumber)
    {
        // Integer division: 250 gives 2, and anything below 100 gives 0.
        int hp_percent = MyGdxGame.Screen.Assets.Waves.Info.StartingMonsterHealth / 100;
        return baseMax + (Math.round(baseMax * (MyGdxGame.Screen.Assets.Waves.Info.getCurrentDifficultyIncrement() + (hp_percent * .01f)))* (waveNumber - 1));

    }

    /**
     * Decrements on each call, so call it once per frame. Reset does not restore the timer.
     */
    public boolean EndingTimerFinished(float delta) {
        EndingTimer -= delta;
        return EndingTimer <= 0;
    }

    /**
     * Removal matches by SpawningPoint.equals, which compares the Spawn object; a point that is
     * not active is left where it is.
     */
    public void setInactiveSpawnPoint(SpawningPoint point) {
        if (ActiveSpawnPoints.remove(point)) {
            InactiveSpawnPoints.add(point);
        }
    }

    /**
     * A new list with the active points first, followed by the inactive ones.
     */
    public List<SpawningPoint> getAllSpawnPoints() {
        List<SpawningPoint> points = new ArrayList<SpawningPoint>(ActiveSpawnPoints);
        points.addAll(InactiveSpawnPoints);
        return points;

    }

    /**
     * Inactive points are moved back first, so every point goes through its own Reset and reopens.
     */
    public void Reset() {
        deltaWaveTime = 0;
        for (int i = InactiveSpawnPoints.size() - 1; i >= 0; i--) {
            ActiveSpawnPoints.add(InactiveSpawnPoints.remove(i));
        }
        for (SpawningPoint point : ActiveSpawnPoints) {
            point.Reset();
        }
    }

    /**
     * Folds another wave's spawn points into this one. Points here that still share spawns move to
     * unused spawn locations, widest first. The other wave's active points are then added or
     * merged into a point with the same spawn location.
     */
    public void Rush(Wave wave) {
        List<SpawningPoint> points = wave.getAllSpawnPoints();
        // Spawn locations already used by the other wave are excluded so relocated points do not
        // stack onto them.
        List<SpawnObject> availableSpawns = new ArrayList<SpawnObject>(SpawnLocations);
        //remove already used spawn objects we have at Spawn Points
        for (SpawningPoint sp : points) {
            if (availableSpawns.contains(sp.Spawn)) {
                availableSpawns.remove(sp.Spawn);
            }
        }
        //Sort spawns from highest to lowest
        Collections.sort(availableSpawns, new Comparator<SpawnObject>() {
            public int compare(SpawnObject o1, SpawnObject o2) {
                return o1.AvailableSpawnPoints.compareTo(o2.AvailableSpawnPoints);
            }
        });
        // Reversing the ascending sort puts the location with the most available spawn points at
        // the head.
        Collections.reverse(availableSpawns);

        //Sort Active Spawn points largest group required by smallest
        Comparator<SpawningPoint> availableSort = new Comparator<SpawningPoint>() {
            public int compare(SpawningPoint o1, SpawningPoint o2) {
                return o1.BiggestRequiredSpawnPointCount.compareTo(o2.BiggestRequiredSpawnPointCount);
            }
        };
        Collections.sort(ActiveSpawnPoints, availableSort);
        // Points needing the widest groups are handled first, so they get the widest free
        // locations.
        Collections.reverse(ActiveSpawnPoints);

        //Assign each spawn to spawning points - from largest to smallest
        for (int i = 0; i < ActiveSpawnPoints.size(); i++) {
            SpawningPoint point = ActiveSpawnPoints.get(i);
            // Stops once the free locations run out; the remaining points stay where they are.
            if (availableSpawns.size() == 0) break;
            // Points holding a non-shared group keep their location.
            if (!point.SharesSpawn) continue; // can't split from these
            // Only the widest free location is offered. If it is too narrow, the point is skipped
            // and the next point is checked against the same location.
            if (point.BiggestRequiredSpawnPointCount <= availableSpawns.get(0).AvailableSpawnPoints) {
                point.setSpawn(availableSpawns.remove(0));
            }

        }
        //Add on added spawn points
        for (int i = 0; i < points.size(); i++) {
            SpawningPoint point = points.get(i);
            // Inactive points from the other wave are ignored.
            if (point.getActive()) {
                int index = ActiveSpawnPoints.indexOf(point);
                if (index < 0) {
                    // Rebinding the wave makes a later deactivation move the point within this
                    // wave's lists.
                    point.setWave(this);
                    ActiveSpawnPoints.add(point);
                } else {
                    // A point on the same spawn location receives the incoming groups in front of
                    // its own.
                    ActiveSpawnPoints.get(index).merge(point);
                }
            }
        }

    }

    public String toString() {
        // Multi-line debug text: a wave header followed by each active point's description.
        String out = "Wave " + WaveNumber.toString() + "(" + getDifficultyValue() + ")" + " Special:" + ContainsSpecial + " Flying:" + ContainsFlying + " Stealth:" + ContainsStealth + "\r\n";
        for (SpawningPoint point : ActiveSpawnPoints) {
            out += point.toString() + "\r\n";
        }
        return out;
    }

    /**
     * Holds the groups placed on one spawn location and drives them each frame. When none of its
     * groups is still running, the point removes itself from the wave's active list.
     */
    public class SpawningPoint {
        /**
         * Largest sub-cell requirement among the groups added; Rush uses it to pick a location
         * wide enough.
         */
        public Integer BiggestRequiredSpawnPointCount = 1;
        public boolean SharesSpawn = true; //False once a non-shared group is added
        public List<sGroup> Groups;
        public SpawnObject Spawn;
        /**
         * Starts as the location's sub-cell count; setSpawn replaces it with the location's
         * available spawn points.
         */
        public int SpawnPoints;
        public Boolean Closed; //Can't add other groups onto spawn point
        private Wave currentWave;
        /**
         * Starts null, so the first setActive(true) in the constructor passes the unchanged check
         * and turns the light on.
         */
        private Boolean Active;

        public SpawningPoint(SpawnObject Spawn, Wave wave) {
            setWave(wave);
            this.Groups = new ArrayList<sGroup>();
            this.Spawn = Spawn;
            this.SpawnPoints = Spawn.getSubCells().length;
            this.Closed = false;
            setActive(true);
        }

        public void setWave(Wave wave) {
            currentWave = wave;
        }

        /**
         * A single non-shared group marks the whole point as not sharing, which keeps Rush from
         * moving it.
         */
        public void addGroup(sGroup group) {
            Groups.add(group);
            if (BiggestRequiredSpawnPointCount < group.getRequiredSpawnPoints()) {
                BiggestRequiredSpawnPointCount = group.getRequiredSpawnPoints();
            }
            if (!group.SPAWNGROUP.ShareSpawn) {
                SharesSpawn = false;
            }
        }

        public Integer getTotalGroupsCount() {
            return Groups.size();
        }

        public Boolean getActive() {
            return Active;
        }

        /**
         * Comparison is by reference; autoboxed values are the cached Boolean.TRUE and FALSE, so
         * equal values compare equal. Deactivating toggles the location's light and moves the
         * point to the wave's inactive list.
         */
        public void setActive(Boolean active) {
            if (Active == active) return;
            Active = active;
            this.Spawn.setShouldDrawLight(active);

            if (!active) {
                currentWave.setInactiveSpawnPoint(this);
            }
        }

        /**
         * Moves the point and every group on it to another location.
         */
        public void setSpawn(SpawnObject object) {
            this.Spawn = object;
            this.SpawnPoints = object.getAvailableSpawnPoints();
            for (sGroup group : Groups) {
                group.Spawn = object;
            }
        }

        /**
         * Incoming groups go in front, so they are updated first each frame and reach free
         * sub-cells before this point's own groups.
         */
        public void merge(SpawningPoint point) {
            Groups.addAll(0, point.Groups);
        }

        /**
         * Every unfinished group is updated each frame, so groups on one point spawn side by side,
         * competing for sub-cells in list order. Once no group is running the point deactivates.
         */
        public void update(float delta) {
            if (!getActive()) return;
            int startpoints = Spawn.getAvailableSpawnPoints();
            int max = Groups.size();
            boolean active = false;
            for (int i = 0; i < max; i++) {
                sGroup group = Groups.get(i);
                if (group.Finished) continue;
                group.update(delta);
                if (startpoints > 0) startpoints = Spawn.getAvailableSpawnPoints();
                active = true;
            }
            setActive(active);
        }

        /**
         * Same as update(float), but gathers the units the groups create and returns them. Returns
         * null when the point is inactive and an empty list when nothing spawned.
         */
        public List<Unit> update(float delta, boolean spawnUnits)
        {
            if (!getActive()) return null;
            int startpoints = Spawn.getAvailableSpawnPoints();
            List<Unit> spawned = new ArrayList<Unit>();
            int max = Groups.size();
            boolean active = false;
            for (int i = 0; i < max; i++) {
                sGroup group = Groups.get(i);
                if (group.Finished) continue;
                List<Unit> units = group.update(delta, spawnUnits);
                if (units != null)
                {
                    spawned.addAll(units);
                }
                if (startpoints > 0) startpoints = Spawn.getAvailableSpawnPoints();
                active = true;
            }
            setActive(active);
            return spawned;
        }

        /**
         * Reopens the point for the next run, reactivates it and restarts each group.
         */
        public void Reset() {
            this.Closed = false;
            setActive(true);
            for (int i = 0; i < Groups.size(); i++) {
                Groups.get(i).Reset();
            }
        }

        public int getTotalUnits() {
            int units = 0;
            for (sGroup g : Groups) {
                units += g.getTotalUnits();
            }
            return units;
        }

        /**
         * Sums only entries whose units have not spawned yet.
         */
        public int getTotalUnspawnedUnits() {
            int max = Groups.size();
            int size = 0;
            for (int i = 0; i < max; i++) {
                size += Groups.get(i).getTotalUnspawnedUnits();
            }
            return size;
        }

        public int getTotalDifficulty() {
            int max = Groups.size();
            int difficulty = 0;
            for (int i = 0; i < max; i++) {
                difficulty += Groups.get(i).getTotalDifficulty();
            }
            return difficulty;
        }

        public int getTotalMoneyValue() {
            int max = Groups.size();
            int difficulty = 0;
            for (int i = 0; i < max; i++) {
                difficulty += Groups.get(i).getTotalMoneyValue();
            }
            return difficulty;
        }

        public String toString() {
            String out = "Spawn Point: Location [" + Spawn.position.toString() + "] Active=" + getActive().toString() + " Closed=" + Closed.toString() + "\r\n";
            for (sGroup point : Groups) {
                out += point.toString() + "\r\n";
            }
            out += "\r\n";
            return out;
        }

        /**
         * Two points are equal when they hold the very same spawn object; Rush and
         * setInactiveSpawnPoint rely on this.
         */
        @Override
        public boolean equals(Object o) {
            if (o == null) return false;
            SpawningPoint point = null;
            if (o instanceof SpawningPoint) {
                point = (SpawningPoint) o;

            } else {
                return false;
            }
            return Spawn == point.Spawn;
        }
    }

    /**
     * A per-wave working copy of one SpawnGroup. Its unit list can be merged with other groups and
     * split into pieces, and at run time it steps through its units one at a time. Derived values
     * are cached with -1 or null sentinels that merges and splits clear.
     */
    public class sGroup {
        public final SpawnGroup SPAWNGROUP;
        public final int WaveNumber;
        public sUnit[] Units;
        /**
         * Stays true only while everything merged in came from the same SpawnGroup.
         */
        public boolean mergedUnique = true;
        /**
         * Raised by each merge and reduced by splits; splitGroups only cuts groups whose count is
         * above 2.
         */
        public Integer mergedCount = 0;
        public int splitCount = 0;
        public boolean shuffled = false;
        public SpawnObject Spawn;
        protected List<SpawnUnit> spawnUnits;
        protected Boolean containsAttackerUnit;
        protected Boolean containsDragonUnit;
        protected Boolean containsFlyingUnit;
        protected Boolean containsNormalUnit;
        protected Boolean containsSpecialUnit;
        protected Boolean containsStealthUnit;
        /**
         * -1 means "read from the SpawnGroup on first use"; merges can raise it above the group's
         * own requirement.
         */
        protected int requiredSpawnPoints = -1;
        private List<sUnit> ActiveSpawnUnits;
        private List<sUnit> InactiveSpawnUnits;
        private int _totaldifficulty = -1;
        private Float _slowestSpeed = null;
        private int _totalMoneyValue = -1;
        private int _totalUnits = -1;
        public boolean Finished = false;
        public sUnit CurrentUnit = null;
        private boolean groupStartDelayFinished = false;
        private boolean groupEndDelayFinished = false;
        private float _groupStartDelayTime = 0;
        private float _groupEndDelayTime = 0;

        /**
         * Copies the group's entries into a new list, so merging and splitting never change the
         * SpawnGroup.
         */
        public sGroup(SpawnGroup spawngroup, int wave) {
            SPAWNGROUP = spawngroup;
            WaveNumber = wave;
            spawnUnits = new ArrayList<SpawnUnit>();
            spawnUnits.addAll(SPAWNGROUP.SpawnUnits);
        }

        /**
         * Shares the same entry list object as the source, so a change to either list shows in
         * both.
         */
        public sGroup(sGroup d) {
            SPAWNGROUP = d.SPAWNGROUP;
            WaveNumber = d.WaveNumber;
            spawnUnits = d.spawnUnits;
        }

        public sGroup(SpawnGroup spawngroup, int wave, List<SpawnUnit> units, int mergedCount) {
            SPAWNGROUP = spawngroup;
            WaveNumber = wave;
            spawnUnits = units;
            this.mergedCount = mergedCount;
        }

        /**
         * Built lazily, one runtime unit per entry; flying takes precedence over stealth when a
         * unit has both. Also starts an empty inactive list, which update and Reset need to exist.
         */
        public List<sUnit> getActiveUnits() {
            if (ActiveSpawnUnits == null) {
                ActiveSpawnUnits = new ArrayList<sUnit>();
                InactiveSpawnUnits = new ArrayList<sUnit>();
                for (SpawnUnit u : spawnUnits) {
                    sUnit new_unit = null;
                    UnitProperties props = u.getUnitProperties();
                    if (props.IsFlying) {
                        new_unit = new sFlyingUnit(u, WaveNumber);
                    } else if (props.CanStealth) {
                        new_unit = new sStealthUnit(u, WaveNumber);

                    } else {
                        new_unit = new sUnit(u, WaveNumber);
                    }
                    ActiveSpawnUnits.add(new_unit);
                }
            }
            return ActiveSpawnUnits;

        }


        public void Merge(sGroup group) {
            Merge(group, false);
        }

        /**
         * With first=true the incoming entries are placed at the front. Otherwise they are
         * inserted as one block after this group's first entry: [a,b] merged with [x,y] gives
         * [a,x,y,b]. That insertion needs this group to hold at least one entry, since add at
         * index 1 on an empty list throws.
         */
        public void Merge(sGroup group, boolean first) {
            if (!group.SPAWNGROUP.equals(this.SPAWNGROUP)) {
                mergedUnique = false;
            }
            mergedCount += 1;
            if (first) {
                this.spawnUnits.addAll(0, group.spawnUnits);
            } else {
                int size = group.spawnUnits.size();
                int pivot = 0;
                for (int i = 0; i < size; i++) {
                    this.spawnUnits.add(pivot + 1, group.spawnUnits.get(i));
                    pivot++;
                }
            }
            // Cached totals and built units are cleared so they are recomputed from the new entry
            // list.
            _totaldifficulty = -1;
            _totalUnits = -1;
            _slowestSpeed = null;
            Units = null;
            ActiveSpawnUnits = null;
            if (group.getContainsSpecialUnit()) {
                containsSpecialUnit = true;
            }
            if (group.getContainsFlyingUnit()) {
                containsFlyingUnit = true;
            }
            if (group.getContainsStealthUnit()) {
                containsStealthUnit = true;
            }
            if (group.getContainsNormalUnit()) {
                containsNormalUnit = true;
            }
            // The merged group needs as many sub-cells as the widest group in it.
            if (group.getRequiredSpawnPoints() > getRequiredSpawnPoints()) {
                requiredSpawnPoints = group.getRequiredSpawnPoints();
            }

        }

        public void Merge(SpawnGroup group) {
            Merge(group, false);
        }

        /**
         * Unlike the sGroup overload, the non-first case appends the SpawnGroup's entries at the
         * end.
         */
        public void Merge(SpawnGroup group, boolean first) {
            if (!group.equals(this.SPAWNGROUP)) {
                mergedUnique = false;
            }
            mergedCount += 1;
            if (first) {
                this.spawnUnits.addAll(0, group.SpawnUnits);
            } else {
                this.spawnUnits.addAll(group.SpawnUnits);
            }

            _totaldifficulty = -1;
            _slowestSpeed = null;
            _totalUnits = -1;
            Units = null; //Reset values if used
            ActiveSpawnUnits = null;
            if (group.getContainsSpecialUnit()) {
                containsSpecialUnit = true;
            }
            if (group.getContainsFlyingUnit()) {
                containsFlyingUnit = true;
            }
            if (group.getContainsStealthUnit()) {
                containsStealthUnit = true;
            }
            if (group.getContainsNormalUnit()) {
                containsNormalUnit = true;
            }
            if (group.getRequiredSpawnPoints() > getRequiredSpawnPoints()) {
                requiredSpawnPoints = group.getRequiredSpawnPoints();
            }

        }

        /**
         * Moves the back half of the entries into a new group in reverse order; this group keeps
         * the front half. With 7 entries half is 3, so indexes 6 to 3 move (four entries) and
         * three stay. This group's mergedCount is halved, and the new group's mergedCount is set
         * to half.
         */
        public sGroup splitGroup() {
            List<SpawnUnit> mergedGroup = new ArrayList<SpawnUnit>();
            int size = spawnUnits.size();
            int half = Math.round(size / 2);
            for (int i = size - 1; i >= half; i--) {
                mergedGroup.add(spawnUnits.remove(i));
            }
            splitCount += 1;
            mergedCount = mergedCount / 2;
            _totaldifficulty = -1;
            _slowestSpeed = null;
            _totalUnits = -1;
            Units = null; //Reset values if used
            ActiveSpawnUnits = null;
            return new sGroup(SPAWNGROUP, WaveNumber, mergedGroup, half);
        }

        /**
         * Makes total_groups − 1 new pieces of about count / total_groups entries each, and this
         * group keeps what is left. With 8 entries in 3 groups, average is 2 and the remainder 2
         * becomes 1 after the decrement, so the first piece gets 3 entries and mergedCount + 1.
         */
        public List<sGroup> splitGroups(int total_groups) {
            List<sGroup> out = new ArrayList<sGroup>();
            int actual_merged = mergedCount / total_groups;
            mergedCount = actual_merged;
            int count = spawnUnits.size();
            int average = count / total_groups;
            int remaining = count % total_groups;
            if (remaining > 0) {
                remaining--;
                mergedCount += 1;
            }
            for (int i = 0; i < total_groups - 1; i++) // -1 since this group keeps the remaining units
            {
                List<SpawnUnit> split_units = new ArrayList<SpawnUnit>();
                for (int x = 0; x < average; x++) {
                    split_units.add(spawnUnits.remove(x));
                }

                if (remaining > 0) {
                    split_units.add(spawnUnits.remove(0));
                    remaining--;
                    out.add(new sGroup(this.SPAWNGROUP, WaveNumber, split_units, actual_merged + 1));
                } else {
                    out.add(new sGroup(this.SPAWNGROUP, WaveNumber, split_units, actual_merged));
                }
            }
            return out;

        }

        /**
         * Clearing the built units makes the next getActiveUnits follow the shuffled order.
         */
        public void shuffleUnits() {
            ActiveSpawnUnits = null; //Reset active units from spawn units
            Collections.shuffle(spawnUnits);
            shuffled = true;
        }

        /**
         * Read from the SpawnGroup on first use unless a merge has already set it to true.
         */
        public boolean getContainsFlyingUnit() {
            if (containsFlyingUnit == null) {
                containsFlyingUnit = SPAWNGROUP.getContainsFlyingUnit();
            }
            return containsFlyingUnit;
        }

        public boolean getContainsSpecialUnit() {
            if (containsSpecialUnit == null) {
                containsSpecialUnit = SPAWNGROUP.getContainsSpecialUnit();
            }
            return containsSpecialUnit;
        }

        public boolean getContainsStealthUnit() {
            if (containsStealthUnit == null) {
                containsStealthUnit = SPAWNGROUP.getContainsStealthUnit();
            }
            return containsStealthUnit;
        }

        public boolean getContainsAttackerUnit() {
            if (containsAttackerUnit == null) {
                containsAttackerUnit = SPAWNGROUP.getContainsAttackerUnit();
            }
            return containsAttackerUnit;
        }

        public boolean getContainsDragonUnit() {
            if (containsDragonUnit == null) {
                containsDragonUnit = SPAWNGROUP.getContainsDragonUnit();
            }
            return containsDragonUnit;
        }

        public boolean getContainsNormalUnit() {
            if (containsNormalUnit == null) {
                containsNormalUnit = SPAWNGROUP.getContainsNormalUnit();
            }
            return containsNormalUnit;
        }

        /**
         * Read from the SpawnGroup on first use; Merge can raise it afterwards.
         */
        public int getRequiredSpawnPoints() {
            if (requiredSpawnPoints == -1) {
                requiredSpawnPoints = SPAWNGROUP.requiredSpawnPoints;
            }
            return requiredSpawnPoints;
        }

        /**
         * Sums each entry's difficulty for this wave times its Total; for example, difficulty 3
         * with Total 5 adds 15.
         */
        public int getTotalDifficulty() {
            if (_totaldifficulty == -1) {
                _totaldifficulty = 0;
                for (SpawnUnit u : spawnUnits) {
                    _totaldifficulty += (u.getUnitProperties().getDifficulty(WaveNumber) * u.Total);
                }
            }
            return _totaldifficulty;
        }

        /**
         * Returns the minimum non-null speed among the entries, or 0 when none has a speed.
         */
        public Float getSlowestSpeed() {
            if (_slowestSpeed == null) {
                _slowestSpeed = 0f;
                for (SpawnUnit u : spawnUnits) {
                    if (u.getUnitProperties().Speed == null) continue;
                    else if (_slowestSpeed == 0 || _slowestSpeed > u.getUnitProperties().Speed) {
                        _slowestSpeed = u.getUnitProperties().Speed;
                    }
                }
            }
            return _slowestSpeed;
        }

        /**
         * Adds each entry's money value for this wave once, without multiplying by its Total.
         */
        public int getTotalMoneyValue() {
            if (_totalMoneyValue == -1) {
                _totalMoneyValue = 0;
                int size = spawnUnits.size();
                for (int i = 0; i < size; i++) {
                    SpawnUnit u = spawnUnits.get(i);
                    _totalMoneyValue += u.getUnitProperties().getMoneyValue(WaveNumber);
                }
            }
            return _totalMoneyValue;
        }

        /**
         * Counts units (each entry's Total), not entries. A negative value triggers a recount.
         */
        public Integer getTotalUnits() {

            if (_totalUnits < 0) {
                _totalUnits = 0;
                int size = spawnUnits.size();
                for (int i = 0; i < size; i++) {
                    SpawnUnit u = spawnUnits.get(i);
                    _totalUnits += u.Total;
                }
            }
            return _totalUnits;
        }

        /**
         * Entries already moved to the inactive list are not counted.
         */
        public int getTotalUnspawnedUnits() {
            List<sUnit> units = getActiveUnits();
            int count = 0;
            int max = units.size();
            for (int i = 0; i < max; i++) {
                sUnit current_unit = getActiveUnits().get(i);
                if (!current_unit.SpawnedUnits) {
                    count += current_unit.Total;
                }
            }
            return count;
        }

        /**
         * The time keeps accumulating on every call, including after the delay has passed.
         */
        public boolean groupStartDelayFinished(float delta) {
            _groupStartDelayTime += delta;
            groupStartDelayFinished = _groupStartDelayTime >= SPAWNGROUP.StartDelay;
            return groupStartDelayFinished;
        }

        public boolean groupEndDelayFinished(float delta) {
            _groupEndDelayTime += delta;
            groupEndDelayFinished = _groupEndDelayTime >= SPAWNGROUP.EndDelay;
            return groupEndDelayFinished;

        }

        /**
         * Units run strictly one after another: the first unfinished entry is advanced. Finished
         * entries are moved out at once, so the current one is always at index 0. When none are
         * left, the group waits its end delay, then marks itself Finished and returns true.
         */
        public boolean update(float deltatime) {
            if (!groupStartDelayFinished(deltatime)) return false;
            CurrentUnit = null;
            int max = getActiveUnits().size();
            for (int i = 0; i < max; i++) {
                sUnit current = getActiveUnits().get(i);
                if (!current.Finished) {
                    CurrentUnit = current;
                    break;
                }
            }
            if (CurrentUnit == null) {
                if (!groupEndDelayFinished(deltatime))
                    return false; //All units done, waiting for the group end delay
                Finished = true;
                return true;
            }
            CurrentUnit.update(deltatime, Spawn);
            if (CurrentUnit.SpawnedUnits)
            {
                // On each update in which the current entry's SpawnedUnits is set, its Total is
                // subtracted from the cached count.
                this._totalUnits -= CurrentUnit.Total; // no longer have to track these total
            }
            if (CurrentUnit.Finished) {
                InactiveSpawnUnits.add(ActiveSpawnUnits.remove(0));
            }
            return false;
        }

        /**
         * Same sequence as update(float), but hands back the units created by the current entry;
         * returns null while waiting or once finished.
         */
        public List<Unit> update(float deltatime, boolean spawnUnits)
        {
            if (!groupStartDelayFinished(deltatime)) return null;
            CurrentUnit = null;
            for (sUnit current : getActiveUnits()) {
                if (!current.Finished) {
                    CurrentUnit = current;
                    break;
                }
            }
            if (CurrentUnit == null) {
                if (!groupEndDelayFinished(deltatime))
                    return null; //All units done, waiting for the group end delay
                Finished = true;
                return null;
            }
            List<Unit> unit_list = CurrentUnit.update(deltatime, Spawn, spawnUnits);
            if (CurrentUnit.SpawnedUnits)
            {
                this._totalUnits -= CurrentUnit.Total; // no longer have to track these total
            }
            if (CurrentUnit.Finished) {
                InactiveSpawnUnits.add(ActiveSpawnUnits.remove(0));
            }
            return unit_list;
        }

        /**
         * Needs getActiveUnits to have run before, since it uses the inactive list. Finished
         * entries are cloned back to the front in their original order, and then every entry
         * restarts its delays and reopens its sub-cells.
         */
        public void Reset() {
            Finished = false;
            _groupStartDelayTime = 0;
            _groupEndDelayTime = 0;
            groupEndDelayFinished = false;
            groupStartDelayFinished = false;
            for (int i = InactiveSpawnUnits.size() - 1; i >= 0; i--) {
                sUnit unit = InactiveSpawnUnits.get(i);
                sUnit clone = unit.Clone();
                ActiveSpawnUnits.add(0, clone);
            }
            InactiveSpawnUnits.clear();
            for (sUnit unit : getActiveUnits()) {
                unit.Reset();
            }
        }

        /**
         * Equal to an sGroup or a SpawnGroup with the same underlying group, matching hashCode.
         * The constructor's contains and indexOf calls rely on this to find a group to merge into.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj == null) return false;
            if (obj instanceof SpawnGroup) {
                SpawnGroup data = (SpawnGroup) obj;
                return SPAWNGROUP.equals(data);
            } else if (obj instanceof sGroup) {
                sGroup data = (sGroup) obj;
                return SPAWNGROUP.equals(data.SPAWNGROUP);
            } else {
                return false;
            }
        }

        @Override
        public int hashCode() {
            return SPAWNGROUP.hashCode();
        }

        public String toString() {
            if (Finished) {
                return "Finished";
            } else {
                // Per-type totals, kept in first-seen order by the separate order list.
                HashMap<String, Integer> totals = new HashMap<String, Integer>();
                List<String> order = new ArrayList<String>();
                for (sUnit unit : getActiveUnits()) {
                    if (!totals.containsKey(unit.SPAWNUNIT.UnitType)) {
                        totals.put(unit.SPAWNUNIT.UnitType, unit.Total);
                        order.add(unit.SPAWNUNIT.UnitType);
                    } else totals.put(unit.SPAWNUNIT.UnitType, totals.get(unit.SPAWNUNIT.UnitType) + unit.Total);
                }
                if (totals.size() == 0) return "Finished[0]";
                String data = "[";
                for (String key : order) {
                    UnitProperties props = MyGdxGame.Screen.Assets.Properties.Units.get(key);
                    int total = totals.get(key);
                    int diff = props.getDifficulty(WaveNumber);
                    data += key.toString() + " X " + total + "(" + (diff * total) + ")";
                }
                data = data.substring(0, data.length() - 4);
                data += "]";
                data += " [" + SPAWNGROUP.Name + "]";
                return "[Wave " + WaveNumber + "] [Total Difficulty " + getTotalDifficulty() + "] [Total Units " + getTotalUnits().toString() + "]\r\n" + data;
            }
        }

    }

    /**
     * Runtime state for one authored entry: after its start delay it places up to Total units at
     * once on open sub-cells of its location. It keeps those cells closed until its end delay
     * passes. Health and difficulty are fixed for the wave at construction.
     */
    public class sUnit {
        public final SpawnUnit SPAWNUNIT;
        public final UnitProperties Properties;
        public final long MaximumHealth;
        public final int DifficultyValue;
        public final boolean Flying;
        public final boolean Stealth;
        public final int WaveNumber;
        public int Total;
        /**
         * Sub-cells this entry has closed, so exactly those can be reopened.
         */
        protected List<SubCell> usedSubCells = new ArrayList<SubCell>();
        public boolean SpawnedUnits = false; //Set once the units have been spawned
        public boolean Finished = false; //Set once the end delay has passed
        private boolean startDelayFinished = false;
        private boolean endDelayFinished = false;
        private float _startDelayTime = 0;
        private float _endDelayTime = 0;

        public sUnit(SpawnUnit unit, int waveNumber) {
            SPAWNUNIT = unit;
            Total = unit.Total;
            WaveNumber = waveNumber;
            Properties = unit.getUnitProperties();
            // Scales with the wave number
            MaximumHealth = Wave.getUnitMaximumHealth(SPAWNUNIT.getUnitProperties().MaximumHealth,waveNumber);
            DifficultyValue = SPAWNUNIT.getUnitProperties().getDifficulty(waveNumber);
            Flying = SPAWNUNIT.getUnitProperties().IsFlying;
            Stealth = SPAWNUNIT.getUnitProperties().CanStealth;
        }

        /**
         * Copies the fixed values only; delays, spawned state and used cells start fresh.
         */
        public sUnit(sUnit unit) {
            SPAWNUNIT = unit.SPAWNUNIT;
            Total = unit.Total;
            WaveNumber = unit.WaveNumber;
            Properties = unit.Properties;
            MaximumHealth = unit.MaximumHealth;
            DifficultyValue = unit.DifficultyValue;
            Flying = unit.Flying;
            Stealth = unit.Stealth;
        }

        public sUnit Clone() {
            return new sUnit(this);

        }

        /**
         * Reopens the used cells before forgetting them; clearing first would leave them closed.
         */
        public void Reset() {
            SpawnedUnits = false;
            Finished = false;
            startDelayFinished = false;
            endDelayFinished = false;
            _startDelayTime = 0;
            _endDelayTime = 0;
            resetSpawnSubcells();
            usedSubCells.clear();

        }

        public boolean startDelayFinished(float delta) {
            _startDelayTime += delta;
            startDelayFinished = _startDelayTime >= SPAWNUNIT.StartDelay;
            return startDelayFinished;
        }

        public boolean endDelayFinished(float delta) {
            _endDelayTime += delta;
            endDelayFinished = _endDelayTime >= SPAWNUNIT.EndDelay;
            return endDelayFinished;

        }

        /**
         * Walks the sub-cells in order and spawns one unit on each open cell until Total is
         * reached. With Total 5 and 3 open cells, 3 units appear, and SpawnedUnits is still set,
         * so the rest are not retried.
         */
        public boolean Spawn(SpawnObject object) {
            SubCell[] cells = object.getSubCells();
            int spawned = 0;
            for (int i = 0; i < cells.length; i++) {
                if (spawned >= Total) break;
                SubCell sub = cells[i];
                if (!isValidSpawnCell(sub)) continue;
                setSpawnActive(sub);
                // Spawning goes through the global wave data at the sub-cell's world location.
                MyGdxGame.Screen.Assets.Waves.SpawnUnit(Properties, sub.WorldLocation, object.position, WaveNumber);
                spawned += 1;

            }
            SpawnedUnits = true;
            return true;
        }

        /**
         * Creates Unit objects for the caller instead of spawning them through the wave data; each
         * is placed at the location's position. Returns the units on the spawning frame and null
         * otherwise.
         */
        public List<Unit> update(float deltatime, SpawnObject object, boolean spawnUnits)
        {
            if (Finished) return null;
            // Once the flag is set, the delay stops accumulating and the check is skipped.
            if (!startDelayFinished && !startDelayFinished(deltatime)) return null;
            if (!SpawnedUnits) // attempt to spawn units now that delay is finished
            {
                List<Unit> units = new ArrayList<Unit>();
                SubCell[] cells = object.getSubCells();
                int spawned = 0;
                for (int i = 0; i < cells.length; i++) {
                    if (spawned >= Total) break;
                    SubCell sub = cells[i];
                    if (!isValidSpawnCell(sub)) continue;
                    setSpawnActive(sub);
                    units.add(new Unit(Properties, object.position, WaveNumber));
                    spawned += 1;
                }
                SpawnedUnits = true;
                return units;
            } else {
                // Cells stay closed through the end delay, so other groups on the same location
                // cannot use them until this entry finishes.
                if (!endDelayFinished && !endDelayFinished(deltatime)) return null;
                resetSpawnSubcells();
                Finished = true;
                return null;
            }
        }

        /**
         * Returns true once the entry is finished; the spawning frame itself returns false.
         */
        public boolean update(float deltatime, SpawnObject object) //Spawn Units
        {
            if (Finished) return true;
            if (!startDelayFinished && !startDelayFinished(deltatime)) return false;
            if (!SpawnedUnits) {
                Spawn(object);
                return false;
            } else {
                if (!endDelayFinished && !endDelayFinished(deltatime)) return false;
                resetSpawnSubcells();
                Finished = true;
                return true;
            }

        }

        /**
         * Ground units occupy a cell's ground flag; the stealth and flying subclasses use their
         * own flags, so each kind can share a cell with the others.
         */
        protected void setSpawnActive(SubCell sub) {
            usedSubCells.add(sub);
            sub.SpawnGroundOpen = false;
        }

        protected boolean isValidSpawnCell(SubCell sub) {
            return sub.SpawnGroundOpen;
        }

        protected void resetSpawnSubcells() {
            for (SubCell sub : usedSubCells) {
                sub.SpawnGroundOpen = true;
            }
        }

        public String toString() {
            return "Unit " + SPAWNUNIT.UnitType.toString() + " Difficulty " + DifficultyValue + " Total " + Total;
        }

    }

    /**
     * Same as sUnit but reads and closes each sub-cell's stealth flag.
     */
    public class sStealthUnit extends sUnit {

        public sStealthUnit(SpawnUnit unit, int waveNumber) {
            super(unit, waveNumber);

        }

        public sStealthUnit(sUnit unit) {
            super(unit);
        }

        /**
         * Keeps the subclass, so Reset brings the entry back with the same kind.
         */
        public sUnit Clone() {
            return new sStealthUnit(this);

        }

        @Override
        protected boolean isValidSpawnCell(SubCell sub) {
            return sub.SpawnStealthOpen;
        }

        @Override
        protected void setSpawnActive(SubCell sub) {
            usedSubCells.add(sub);
            sub.SpawnStealthOpen = false;
        }

        @Override
        protected void resetSpawnSubcells() {
            for (SubCell sub : usedSubCells) {
                sub.SpawnStealthOpen = true;
            }
        }

    }


    /**
     * Same as sUnit but reads and closes each sub-cell's flying flag.
     */
    public class sFlyingUnit extends sUnit {
        public sFlyingUnit(SpawnUnit unit, int waveNumber) {
            super(unit, waveNumber);

        }

        public sFlyingUnit(sUnit unit) {
            super(unit);
        }

        /**
         * Keeps the subclass, so a reset entry still uses the flying flag.
         */
        public sUnit Clone() {
            return new sFlyingUnit(this);

        }

        @Override
        protected boolean isValidSpawnCell(SubCell sub) {
            return sub.SpawnFlyingOpen;

        }

        @Override
        protected void setSpawnActive(SubCell sub) {
            usedSubCells.add(sub);
            sub.SpawnFlyingOpen = false;
        }

        @Override
        protected void resetSpawnSubcells() {
            for (SubCell sub : usedSubCells) {
                sub.SpawnFlyingOpen = true;
            }
        }

    }
    
}
