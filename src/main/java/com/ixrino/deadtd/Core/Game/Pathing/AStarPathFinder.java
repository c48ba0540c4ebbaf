package com.ixrino.deadtd.Core.Game.Pathing;

import com.ixrino.deadtd.Core.Game.Objects.AbstractGameObject;
import com.ixrino.deadtd.Core.Game.Objects.SpawnObject;
import com.ixrino.deadtd.Core.Game.Tiles.AbstractCell;
import com.ixrino.deadtd.Core.Game.Tiles.Cell;
import com.ixrino.deadtd.Core.Game.Tiles.CellSet;
import com.ixrino.deadtd.Core.Game.Tiles.NodeTypes;
import com.ixrino.deadtd.Core.Game.Tiles.SubCell;
import com.ixrino.deadtd.Core.Game.Tiles.TileType;
import com.ixrino.deadtd.Core.Helpers.DebuggingTypes;
import com.ixrino.deadtd.Core.Helpers.VectorCell;
import com.ixrino.deadtd.MyGdxGame;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class AStarPathFinder {

	public static boolean AllowPathReusing;
	
	public Cell EndCell;
	public VectorCell EndLocation;
	public AbstractGameObject EndObject;
	public List<SpawnObject> SpawnLocations = new ArrayList<SpawnObject>();

	public HashMap<VectorCell, Path> spawnGroundPaths = new HashMap<VectorCell, Path>();
	public HashMap<VectorCell, Path> spawnFlyingPaths = new HashMap<VectorCell, Path>();
	public List<VectorCell> SpawnVectorCells = new ArrayList<VectorCell>();
	public HashMap<VectorCell, SpawnObject> SpawnObjects = new HashMap<VectorCell, SpawnObject>();
	public List<Path> pathTests = new ArrayList<Path>(); 
	
    private List<Path> pathTestsFlying = new ArrayList<Path>();


	private int maxSearchDistance = 1024;

	private boolean allowDiagMovement = true;

	private ArrayList<Cell> closed = new ArrayList<Cell>();

	private SortedList open = new SortedList();

	private ArrayList<Path> reusablePathTests = new ArrayList<Path>();

	public void setEndObject(AbstractGameObject endObject)
	{
        if(endObject == null)
        {
            EndObject = null;
            EndLocation = null;
            EndCell = null;
            return;
        }

        // When the same object is set again, the end location is not recalculated.
        if(EndObject != null && EndObject.equalsOther(endObject)) {
			return;
		}
		
		EndObject = endObject;
		
		setEndLocation();
	}
	
	public boolean setEndLocation() {

        if(EndObject == null)
            return false;

        EndObject.updateCellTypes();

		//Check Center of Object
		VectorCell center = EndObject.bounds.Center;
		
		// If the centre is blocked, the first unblocked cell in the object's subcell set becomes
		// the end. If none is free, EndLocation keeps whatever it held before, so callers that
		// want a fresh result must null it first.
		if(blocked(false, center.CellX, center.CellY)) {
			for(int i = 0; i < EndObject.getSubCellSet().getCells().size(); i++){
				Cell endCell = EndObject.getSubCellSet().getCells().get(i);
				
				VectorCell endCellVector = endCell.WorldLocation;
				if(blocked(false, endCellVector.CellX, endCellVector.CellY)) { continue; }
				
				EndLocation = endCellVector;
				EndCell = endCell;
				break;
			}
		}
		else {
			EndLocation = center;
			EndCell = MyGdxGame.Screen.Assets.Tile.Cells[center.CellX][center.CellY];
		}
		
		return EndLocation == null ? false : true;
	}


	
	public boolean initializeSpawnPaths() {	
		MyGdxGame.Log(DebuggingTypes.Pathing, "Initalizing Spawn Paths");
		

		// Spawn cells are marked Spawn before any path is built, so the search sees their final
		// type.
		for(int i = 0; i < SpawnLocations.size(); i++)
			SpawnLocations.get(i).getSubCellSet().setTileTypeofAllCells(TileType.Spawn);


		if(spawnGroundPaths.size() > 0) {
			for(Path path : spawnGroundPaths.values()) {
				path.reset();
			}
		}

		if(spawnFlyingPaths.size() > 0) {
			for(Path path : spawnFlyingPaths.values()) {
				path.reset();
			}
		}
		
		// This has to run before setEndLocation below. Otherwise a stale end would survive when
		// every end cell is blocked, and the false return would never happen.
		EndLocation = null;
		EndCell = null;
		
		spawnFlyingPaths.clear();
		spawnGroundPaths.clear();
		SpawnVectorCells.clear();
		SpawnObjects.clear();
		pathTests.clear();
        pathTestsFlying.clear();
		
		if(!setEndLocation()) {
			return false;
		}
		
		// The maps are keyed by position, so two spawns at one position overwrite each other in
		// the maps. The lists still hold both entries.
		for(int i = 0; i < SpawnLocations.size(); i++) {

			SpawnObject object = SpawnLocations.get(i);
			
			Path groundPathToEnd = new Path(false, object.position, EndLocation);
			Path flyingPathToEnd = new Path(true, object.position, EndLocation);

			spawnFlyingPaths.put(object.position, flyingPathToEnd);
			spawnGroundPaths.put(object.position, groundPathToEnd);
			pathTests.add(groundPathToEnd.clone());
            pathTestsFlying.add(flyingPathToEnd.clone());
			SpawnVectorCells.add(object.position);
			SpawnObjects.put(object.position, object);
		}

		// Any exception while building the paths is logged and reported as false.
		try {
			//It's referencing the paths from the spawnGroundPaths/spawnFlyingPaths, so adding to clones or modifying clones don't really matter.
			updateSpawnPaths(true, true, false);


		}
		catch(Exception error) {
			MyGdxGame.Log(DebuggingTypes.Pathing, "Failed to init spawn paths");
			return false;
		}

		return true;
	}

	public void AddSpawnObject(SpawnObject spawnObject)
	{
		// This uses the current EndLocation, and the call below rebuilds every spawn path, not
		// only the new one.
		Path groundPathToEnd = new Path(false, spawnObject.position, EndLocation);
		Path flyingPathToEnd = new Path(true, spawnObject.position, EndLocation);

		spawnFlyingPaths.put(spawnObject.position, flyingPathToEnd);
		spawnGroundPaths.put(spawnObject.position, groundPathToEnd);
		pathTests.add(groundPathToEnd.clone());
		pathTestsFlying.add(flyingPathToEnd.clone());
		SpawnVectorCells.add(spawnObject.position);
		SpawnObjects.put(spawnObject.position, spawnObject);

		updateSpawnPaths(true, true, false);
	}

    public boolean PathsAreValid() {

        // Paths count as invalid when there are no spawns, no end, or any ground or flying path
        // with zero steps.
        if(spawnGroundPaths.size() == 0 || SpawnLocations.size() == 0 || EndLocation == null) {
            return false;
        }

        for(Path path : spawnGroundPaths.values()) {
            if(path.stepCount == 0)
                return false;
        }

        for(Path path : spawnFlyingPaths.values()) {
            if(path.stepCount == 0)
                return false;
        }

        return true;


    }
	public void updateSpawnPaths(boolean groundPaths, boolean flyingPaths, boolean rebuildReusablePaths) {
		MyGdxGame.Log(DebuggingTypes.Pathing, "Updating Spawn Paths [Ground=" + groundPaths + " Flying=" + flyingPaths + " Reuse=" + rebuildReusablePaths + "]");
		
		// All paths are reset before any is updated, so no update sees a half-finished neighbour.
		// pathTests is then rebuilt from clones of the fresh paths.
		if(groundPaths) {
			for(Path path : spawnGroundPaths.values()) {
				path.reset();
			}
			
			pathTests.clear();
			
			for(Path path : spawnGroundPaths.values()) {
				path.UpdatePath(rebuildReusablePaths);
				pathTests.add(path.clone());
			}
		}
		if(flyingPaths) {
			for(Path path : spawnFlyingPaths.values()) {
				path.reset();
			}

			pathTestsFlying.clear();

			for(Path path : spawnFlyingPaths.values()) {
				path.UpdatePath(rebuildReusablePaths);
				pathTestsFlying.add(path.clone());
			}
		}

		// Units are told to fetch new paths after each rebuild.
		MyGdxGame.Screen.Assets.getObjects().setUnitShouldUpdatePath(true);
		
	}




	public void updateSpawnPaths(Collection<Path> pathsToUpdate) {

		for(Path path : pathsToUpdate) {
			path.reset();
		}

		for(Path path : pathsToUpdate) {
            path.UpdatePath();

			if(path.Flying) {
                // This relies on Path equality to find and replace the old test clone with a fresh
                // one.
                pathTestsFlying.remove(path);
                pathTestsFlying.add(path.clone());
            }
			else {
                pathTests.remove(path);
                pathTests.add(path.clone());
            }
		}

		MyGdxGame.Screen.Assets.getObjects().setUnitShouldUpdatePath(true);
	}


	public static boolean CheckCellIsValidForPathing(CellSet cells, TileType newTypes) {
		return CheckCellIsValidForPathing(cells, newTypes, MyGdxGame.Screen.Assets.Pathing.pathTests, AllowPathReusing);
	}

	/**
	 * Runs each path in pathList against the proposed tile types, not a copy, so every path is
	 * changed in place. The first path left with zero steps stops the loop and the result is
	 * false, so later paths in the list are not simulated. Temp tile types go only on Subcell
	 * nodes, and they are cleared again before returning on both outcomes.
	 */
	public static boolean CheckCellIsValidForPathing(CellSet cells, TileType newTypes, List<Path> pathList, boolean allowReuse) {
		boolean pathable = true;
		
		//Set Temp Tile Types of Object for the Pathfinding Simulation
		for(AbstractCell cell : cells){
			if(cell.getNodeType() != NodeTypes.Subcell) continue;
			
			cell.setTempTileType(newTypes);
		}
		
		//Run Pathfinding simulation on all previous paths so we don't have recalc any new ones (expensive)
		for(Path path : pathList) {

			
			Path simulatedPath = path;
			
            simulatedPath.UpdatePath(cells, true, AllowPathReusing);
			
			if(simulatedPath.stepCount == 0){
				pathable = false;
				break;
			}
		}
		
		//Remove Paths After Testing
		if(allowReuse){
			for(Path path : pathList) {
				path.removePathFromCells();
			}
		}

		
		//Reset Temp Tile Types
		for(AbstractCell cell : cells){
			if(cell.getNodeType() != NodeTypes.Subcell) continue;
			
			cell.setTempTileType(TileType.None);
		}
		
		return pathable;
	}





	/**
	 * When ignoreObjectCells is set, the found path is taken off its cells again, so it is left
	 * unregistered.
	 */
	public Path findPath(boolean flying, int startX, int startY, 
			int endX, int endY , boolean ignoreObjectCells, boolean rebuild) {

        Path path = findPath(flying, startX, startY, endX, endY, new CellSet(), ignoreObjectCells, rebuild);

        if(ignoreObjectCells && path != null)
            path.removePathFromCells();


		return path;
	}

	public Path findPath(boolean Flying, int startX, int startY, 
			int endX, int endY, CellSet objectCells, boolean ignoreObjectCells, boolean rebuild) {
		
		if(blocked(Flying, endX, endY)) {
			return null;
		}
		
		searchCells(MyGdxGame.Screen.Assets.Tile.Cells[startX][startY], MyGdxGame.Screen.Assets.Tile.Cells[endX][endY], 
				objectCells, Flying, ignoreObjectCells, rebuild);
		
		// searchCells nulls the end cell's parent first, so a null here means the end was never
		// reached.
		if (MyGdxGame.Screen.Assets.Tile.Cells[endX][endY].parent == null) {
			return null;
		}
		
		// At this point we've definitely found a path so we can uses the parent
		// references of the nodes to find out way from the target location back
		// to the start recording the nodes on the way.
		Path path = new Path();
		path.Flying = Flying;
		
		AbstractCell cell = MyGdxGame.Screen.Assets.Tile.Cells[endX][endY];

		// Walks the parent links from end to start. Every cell except the start is registered with
		// addPath, and a failed prependStep gives up with null.
		while (cell != MyGdxGame.Screen.Assets.Tile.Cells[startX][startY]) {
			
			if(!path.prependStep(cell)) {
				return null;
			}
			
			cell.addPath(path);
			
			
			cell = cell.parent;
		}
		
		

		// Finally prepend the source cell so the start of the path is included
		path.prependStep(MyGdxGame.Screen.Assets.Tile.Cells[startX][startY]);

		

		// there was many be more efficient ways of doing this but this works
		// for now
		return path;
	}
	
	/**
	 * Returns how many in-bounds neighbours were examined. The search stops at the target, when
	 * the open list empties, or once any parent depth reaches maxSearchDistance (1024).
	 */
	public int searchCells(Cell from, Cell to, CellSet objectCells, boolean Flying, boolean ignoreObjectCells, boolean rebuild) {

		from.cost = 0F;
		from.depth = 0;
		closed.clear();
		open.clear();

		open.add(from);

		to.parent = null;

		int maxDepth = 0;
		
		int counter = 0;

		while ((maxDepth < maxSearchDistance) && (open.size() != 0)) {
			// pull out the first node in our open list, this is determined to
			// be the most likely to be the next step based on our heuristic

			Cell current = getFirstInOpen();
			
			// The target is left in the open list and is not expanded.
			if (current == to) {
				break;
			}

			removeFromOpen(current);
			addToClosed(current);
			
			
			for (int x = -1; x < 2; x++) {
				for (int y = -1; y < 2; y++) {
					// not interested in our center location
					if ((x == 0) && (y == 0)) {
						continue;
					}
					
					//Skip diagonals unless diagonal movement is allowed
					if ((allowDiagMovement == false) && (x != 0) && (y != 0)) {
						continue;
					}

					int xp = x + current.x;
					int yp = y + current.y;

					if (xp < 0 || yp < 0 || xp >= MyGdxGame.Screen.Assets.Tile.TotalTilesX || yp >= MyGdxGame.Screen.Assets.Tile.TotalTilesY)
							continue;

					Cell neighbour = MyGdxGame.Screen.Assets.Tile.Cells[xp][yp];
					
					counter++;
					
					if(!isValidLocation(Flying, current, neighbour, objectCells)) continue;

					// the cost to get to this node is cost the current plus the
					// movement cost to reach this node. Note that the
					// heursitic value is only used in the sorted open list
					
					
					float nextStepCost = current.cost + getMovementCost(Flying, current.x, current.y, xp, yp);

					// if the new cost we've determined for this node is lower
					// than it has been previously makes sure the node hasn't
					// been discarded. We've determined that there might have
					// been a better path to get to this node so it needs to be
					// re-evaluated

					if (nextStepCost < neighbour.cost) {
						if (inOpenList(neighbour)) {
							removeFromOpen(neighbour);
						}
						if (inClosedList(neighbour)) {
							removeFromClosed(neighbour);
						}
					}

					// if the node hasn't already been processed and discarded
					// then reset it's cost to our current cost and add it as a
					// next possible step (i.e. to the open list)

					if (!inOpenList(neighbour) && !inClosedList(neighbour)) {
						
						neighbour.cost = nextStepCost;
						
						// The heuristic is the straight-line distance to the target. From (0,0) to
						// (3,4) it is 5.
						neighbour.heuristic = getHeuristicCost(Flying, xp, yp, to.WorldLocation.CellX, to.WorldLocation.CellY);
						maxDepth = Math.max(maxDepth, neighbour.setParent(current));
						addToOpen(neighbour);
					}
					
				}
			}
		}

		return counter;

	}
	
	
	protected Cell getFirstInOpen() {
		return open.first();
	}

	/**
	 * Get the last element from the open list
	 * 
	 * @return The last element from the open list
	 */
	protected Cell getLastInOpen() {
		return open.last();
	}

	/**
	 * Add a node to the open list
	 * 
	 * @param node
	 *            The node to be added to the open list
	 */
	protected void addToOpen(Cell node) {
		open.add(node);
	}

	/**
	 * Check if a node is in the open list
	 * 
	 * @param node
	 *            The node to check for
	 * @return True if the node given is in the open list
	 */
	protected boolean inOpenList(Cell node) {
		return open.contains(node);
	}

	/**
	 * Remove a node from the open list
	 * 
	 * @param node
	 *            The node to remove from the open list
	 */
	protected void removeFromOpen(Cell node) {
		open.remove(node);
	}

	/**
	 * Add a node to the closed list
	 * 
	 * @param node
	 *            The node to add to the closed list
	 */
	protected void addToClosed(Cell node) {
		closed.add(node);
	}

	/**
	 * Check if the node supplied is in the closed list
	 * 
	 * @param node
	 *            The node to search for
	 * @return True if the node specified is in the closed list
	 */
	protected boolean inClosedList(Cell node) {
		return closed.contains(node);
	}

	/**
	 * Remove a node from the closed list
	 * 
	 * @param node
	 *            The node to remove from the closed list
	 */
	protected void removeFromClosed(Cell node) {
		closed.remove(node);
	}
	
	/**
	 * Checks the single step from sx to its neighbour sy. Every rejection returns at once, so the
	 * order of the checks only decides which rule fires first.
	 */
	public boolean isValidLocation(boolean Flying, AbstractCell sx, AbstractCell sy, CellSet objectCells) {
		
		boolean invalid = false;

		boolean diagonal = sx.x != sy.x && sx.y != sy.y;
		
		boolean right = sx.x < sy.x;
		boolean down = sx.y < sy.y;
		
		
		//Check Valid Pathing
		if(sy.getIsPathingTile() == false) {
			invalid = true;
			
			return false;
		}
		
		//Check if in blocked cell (all blocking types and rectangles)
		if(invalid == false && blocked(Flying, sy.x, sy.y))
		{
			invalid = true;
			return false;
		}
		
		if(sx.getOriginalCellTileType() == TileType.PathCorner || sy.getOriginalCellTileType() == TileType.PathCorner) {
			invalid = true;
			
			
			return false;
		}

		
		
		
		//Check Blocked Types
		int sxt = sx.getTileId();
		int syt = sy.getTileId();
		
		//Lower ID always first
		if(sxt > syt) {
			int tmp = sxt;
			sxt = syt;
			syt = tmp;
		}
		
		if(invalid == false && right) {
			if(sxt == 5 && ((syt == 10) || (syt == 8))) {
				invalid = true;
				return false;
			}
		}
		
		//Check Diagonal
		if(invalid == false && diagonal) {

			if(sxt == syt && sx.getOriginalCellTileType() == TileType.PathHalf) {
				invalid = true;
				return false;
			}
			
			//Only allow Half Cell Corners (but restrict Full Cell Diagonals)
			//Cell Corners Only Allowed in Next Cell and not allowed in diagonal
			if(sxt == 3 && (syt == 5 || syt == 10)) {
				invalid = true;
				return false;
			}
			if(syt == 12 && (sxt == 5 || sxt == 10)) {
				invalid = true;
				return false;
			}


            // These checks use the raw, unswapped ids together with the step direction, so each
            // one matches only one way of moving. Swapping the ids here would change which moves
            // are rejected.
            if(sx.getTileId() == 3 && sy.getTileId() == 13 && down == false && right == false) {
                invalid = true;
                return false;
            }

            if(sx.getTileId() == 3 && sy.getTileId() == 14 && down == false && right == true) {
                invalid = true;
                return false;
            }

            if(sx.getTileId() == 5 && sy.getTileId() == 11 && down == true && right == true) {
                invalid = true;
                return false;
            }
            if(sx.getTileId() == 5 && sy.getTileId() == 14 && down == false && right == true) {
                invalid = true;
                return false;
            }

            if(sx.getTileId() == 7 && sy.getTileId() == 12 && down == false && right == true) {
                invalid = true;
                return false;
            }

            if(sx.getTileId() == 7 && sy.getTileId() == 10 && down == false && right == true) {
                invalid = true;
                return false;
            }

            if(sx.getTileId() == 10 && sy.getTileId() == 7 && down == true && right == false) {
                invalid = true;
                return false;
            }

            if(sx.getTileId() == 10 && sy.getTileId() == 13 && down == false && right == false) {
                invalid = true;
                return false;
            }


            if(sx.getTileId() == 11 && sy.getTileId() == 12 && down == false && right == false) {
                invalid = true;
                return false;
            }

            if(sx.getTileId() == 11 && sy.getTileId() == 5 && down == false && right == false) {
                invalid = true;
                return false;
            }


            if(sx.getTileId() == 12 && sy.getTileId() == 7 && down == true && right == false) {
                invalid = true;
                return false;
            }

            if(sx.getTileId() == 12 && sy.getTileId() == 11 && down == true && right == true) {
                invalid = true;
                return false;
            }

            if(sx.getTileId() == 13 && sy.getTileId() == 3 && down == true && right == true) {
                invalid = true;
                return false;
            }

            if(sx.getTileId() == 13 && sy.getTileId() == 10 && down == true && right == true) {
                invalid = true;
                return false;
            }

            if(sx.getTileId() == 14 && sy.getTileId() == 3 && down == true && right == false) {
                invalid = true;
                return false;
            }

            if(sx.getTileId() == 14 && sy.getTileId() == 5 && down == true && right == false) {
                invalid = true;
                return false;
            }
			
			//The two cells sharing a corner with this diagonal step
			Cell sfx = MyGdxGame.Screen.Assets.Tile.Cells[sx.x][sy.y];
			Cell sfy = MyGdxGame.Screen.Assets.Tile.Cells[sy.x][sx.y];
			
			if(down){
				if(sfy.checkSubCellTileTypes(TileType.Building)) {
					invalid = true;
					return false;
				}
			}
			else {
				if(sfx.checkSubCellTileTypes(TileType.Building)) {
					invalid = true;
					return false;
				}
			}
			
		}
		
		if(invalid == false && sx.getOriginalCellTileType() == sy.getOriginalCellTileType()){
			if(sx.getOriginalCellTileType() == TileType.PathFull) {
				return true;
			}
			else if(sx.getOriginalCellTileType() == TileType.PathHalf) {
				// Two PathHalf cells with the same original type are rejected when their tile ids
				// add up to 15.
				if(sx.getTileId() + sy.getTileId() == 15) {
					invalid = true;
					return false;
				}
				else
					return true;
			}
		}
		
		if(invalid) return false;
		else return true;
		
	}
	

	/**
	 * Returns true when no subcell of the cell can be pathed. Wall2 blocks every unit and
	 * BlockingPath types block only ground units. A flying unit may also use a subcell whose
	 * original type was pathing.
	 */
	public boolean blocked(boolean Flying, int x, int y) {
		
		boolean pathable = false;
		
		
		SubCell[] subCells = MyGdxGame.Screen.Assets.Tile.Cells[x][y].SubCells;
		
		for(SubCell subCell : subCells) {
			
			//Walls block everything, other blocking types only block ground units
			if((Flying == false && TileType.BlockingPath.contains(subCell.getTileType())) || subCell.getTileType() == TileType.Wall2) {
				return true;
			}
			
			if(subCell.getIsPathingTile()) {
				pathable = true;
			}
			else if(Flying && subCell.OrginalTypeIsPathing) {
				pathable = true;
				continue;
			}
		}
		
		return !pathable;
	}
	
	

	
	/**
	 * Euclidean distance. Flying has no effect on the result.
	 */
	public float getHeuristicCost(boolean Flying, int x, int y, int tx, int ty) {
		float dx = tx - x;
		float dy = ty - y;

		return (float) (Math.sqrt((dx * dx) + (dy * dy)));
	}

	
	public float getMovementCost(boolean Flying, int sx, int sy, int tx, int ty) {
		if((sx != tx) && (sy != ty)) {
			return 2F;
		}
		else {
			return 1F;
		}
	}

	
	/**
	 * A list that stores elements in order
	 * 
	 */
	private class SortedList {
		/** The list of elements */
		private ArrayList<Cell> list = new ArrayList<Cell>();

		/**
		 * Retrieve the first element from the list
		 * 
		 * @return The first element from the list
		 */
		public Cell first() {
			// Throws on an empty list. The search loop checks size first.
			return list.get(0);
		}

		/**
		 * Retrieve the last element from the list
		 * 
		 * @return The last element from the list
		 */
		public Cell last() {
			return list.get(list.size() - 1);
		}

		/**
		 * Empty the list
		 */
		public void clear() {
			list.clear();
		}

		/**
		 * Add an element to the list - causes sorting
		 * 
		 * @param o
		 *            The element to add
		 */
		public void add(Cell o) {
			// Sorting the whole list on every add keeps first() the best cell by Cell's ordering,
			// at O(n log n) per add.
			list.add(o);
			Collections.sort(list);
		}

		/**
		 * Remove an element from the list
		 * 
		 * @param o
		 *            The element to remove
		 */
		public void remove(Cell o) {
			list.remove(o);
		}

		/**
		 * Get the number of elements in the list
		 * 
		 * @return The number of element in the list
		 */
		public int size() {
			return list.size();
		}

		/**
		 * Check if an element is in the list
		 * 
		 * @param o
		 *            The element to search for
		 * @return True if the element is in the list
		 */
		public boolean contains(Cell o) {
			return list.contains(o);
		}
	}


}
