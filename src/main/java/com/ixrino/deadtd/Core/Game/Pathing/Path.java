/*
 * Holds one route over the tile grid as a list of cells ordered start to end. The route is rebuilt
 * by running the shared pathing search and then following each cell's parent link back from the
 * end cell. Start and end are cell coordinates where -1 means unset, in which case the getters
 * fall back to the first or last step. Cells are notified through addPath and removePath, and
 * reset, removePathFromCells and applyPathToCells keep those calls in step with the list.
 */
package com.ixrino.deadtd.Core.Game.Pathing;

import com.ixrino.deadtd.Core.Game.Tiles.AbstractCell;
import com.ixrino.deadtd.Core.Game.Tiles.Cell;
import com.ixrino.deadtd.Core.Game.Tiles.CellSet;
import com.ixrino.deadtd.Core.Game.Tiles.NodeTypes;
import com.ixrino.deadtd.Core.Game.Tiles.SubCell;
import com.ixrino.deadtd.Core.Helpers.Helper;
import com.ixrino.deadtd.Core.Helpers.VectorCell;
import com.ixrino.deadtd.MyGdxGame;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Path
{
	public int StartX = -1;
	public int StartY = -1;
	public int EndX = -1;
	public int EndY = -1;
	public Long uuid = Helper.getRandomID();
	
	public List<AbstractCell> steps = new  ArrayList<AbstractCell>();
	
	/**
	 * Kept equal to steps.size() by prependStep and clone; the cell notification loops run up to
	 * this count, not to the list size.
	 */
	public Integer stepCount=0;
	
	public boolean Flying; 

	public Path()
	{
		this.uuid = Helper.getRandomID();
	}
	
	public Path(boolean flying, VectorCell start, VectorCell end)
	{
		this.Flying = flying;

		
		this.StartX = start.CellX;
		this.StartY = start.CellY;
		this.EndX = end.CellX;
		this.EndY = end.CellY;

		this.uuid = Helper.getRandomID();
	}
	

	/**
	 * Needs StartX to be set or at least one step: with -1 and an empty list, get(0) throws.
	 */
	public int getStartX()
	{
		if(StartX > -1)
			return StartX;
		if(steps == null)
			return 0;
		return steps.get(0).x;
	}	
	
	public int getStartY()
	{
		if(StartY > -1)
			return StartY;
		if(steps == null)
			return 0;
		
		return steps.get(0).y;
	}

	public int getEndY()
	{
		if(EndY > -1)
			return EndY;
		if(steps == null)
			return 0;
		return steps.get(steps.size() -1).y;
	}	
	
	public int getEndX()
	{
		if(EndX > -1)
			return EndX;
		if(steps == null)
			return 0;
		return steps.get(steps.size() -1).x;
	}	



	public void reset()
	{
		for(int i = 0; i < stepCount;i++)
		{
			steps.get(i).removePath(this);
		}
		
		steps.clear();
		stepCount=0;

	}	
	
	
	public void removePathFromCells()
	{
		
		if(steps == null)
			return;
		
		for(int i = 0; i < stepCount;i++)
		{
			steps.get(i).removePath(this);
		}
	}

	
	public void applyPathToCells()
	{
		for(int i = 0; i < stepCount;i++)
		{
			steps.get(i).addPath(this);
		}
	}
	
	/**
	 * Shallow copy that shares the same cell objects and the uuid, so it equals its source. Start
	 * and end go through the getters, so the copy holds concrete coordinates even when the source
	 * relied on its steps. The copy is not added to any cell.
	 */
	public Path clone()
	{
		Path newPath = new Path();
		newPath.Flying = this.Flying;
		newPath.steps = new ArrayList<AbstractCell>();
		
		for (AbstractCell step : this.steps) 
		{
			newPath.steps.add(step);
			newPath.stepCount++;
		}
		
		newPath.uuid = this.uuid;
		newPath.StartX = this.getStartX();
		newPath.StartY = this.getStartY();
		newPath.EndX = this.getEndX();
		newPath.EndY = this.getEndY();
		
		
		return newPath;
	}

	public boolean UpdatePath(CellSet ignore, boolean allowPathReusing, boolean applyToCells)
	{
	
		steps.clear();
		stepCount = 0;


		if(MyGdxGame.Screen.Assets.Pathing .blocked(Flying, this.getEndX(), this.getEndY()))
			return false;
		
		
		Cell start = MyGdxGame.Screen.Assets.Tile.Cells[this.getStartX()][this.getStartY()];

		Cell end = MyGdxGame.Screen.Assets.Tile.Cells[this.getEndX()][this.getEndY()];
		
 
		// Fills in parent links on the grid cells; the walk below reads them from the end cell
		// back to the start.
		MyGdxGame.Screen.Assets.Pathing.searchCells(start, end, ignore, Flying, allowPathReusing, applyToCells);

		
		if(MyGdxGame.Screen.Assets.Tile.Cells[this.getEndX()][this.getEndY()].parent == null)
		{
			return false;
		}
		else
		{
			AbstractCell pathcell = MyGdxGame.Screen.Assets.Tile.Cells[this.getEndX()][this.getEndY()];

	

			// Walks from end to start and prepends each cell, so steps ends up start first;
			// parents E->C->B->S give [S, B, C, E]. A repeated cell makes prependStep fail, and
			// the method returns false.
			while(pathcell != MyGdxGame.Screen.Assets.Tile.Cells[this.getStartX()][this.getStartY()])
			{
				if(!prependStep(pathcell))
					return false;
	
				// A cell learns of the path when reuse is off or when applyToCells asks for it.
				if(!allowPathReusing || applyToCells)
					pathcell.addPath(this);

				pathcell = pathcell.parent;
				
			}
			
			prependStep(MyGdxGame.Screen.Assets.Tile.Cells[this.getStartX()][this.getStartY()]);

		}
		
		return true;
	}
	
	public void UpdatePath(boolean allowPathReusing)
	{
		this.UpdatePath(new CellSet(), false, allowPathReusing);
	}
	public void UpdatePath()
	{
		this.UpdatePath(AStarPathFinder.AllowPathReusing);
	}

	
	public static Comparator<Path> PathStep = new Comparator<Path>() {

	    public int compare(Path a, Path b) {
	    	return a.stepCount.compareTo(b.stepCount);
	       }

	};

	/**
	 * Searches anew from location to this path's end, then removes the temporary result from its
	 * cells so only its step list is kept; null if no route is found.
	 */
	private List<AbstractCell> findpath(VectorCell location)
	{
	    Path pathe = MyGdxGame.Screen.Assets.Pathing.findPath(Flying, 
	    		location.CellX, location.CellY,
	    		this.getEndX(),this.getEndY(), true, AStarPathFinder.AllowPathReusing);
	    if(pathe != null)
	    {
	    	pathe.removePathFromCells();
	    	return pathe.steps;
	    }
	    else
	    {
	    	return null;
	    }
	}
	
	/**
	 * Returns the tail of steps starting at the step nearest to location in world distance; with
	 * steps [A, B, C, D] and C nearest, it gives [C, D]. The result is a subList view of steps.
	 */
	public List<AbstractCell> findPathSteps(VectorCell location)
	{
		List<AbstractCell> cellz = new ArrayList<AbstractCell>(this.steps);

        Collections.sort(cellz,
    	        (a, b) -> a.WorldLocation.DistanceTo(location).compareTo(b.WorldLocation.DistanceTo(location)));
		
        //Find Cell and Follow remaining path steps

        AbstractCell closestCell = cellz.get(0);

        int index = steps.indexOf(closestCell);
        
        return steps.subList(index, steps.size());


	}
	
	/**
	 * Returns the tail from the given cell when it lies on the path; otherwise it searches from
	 * the cell's world location, or from the parent cell's location for any node that is not a
	 * Cell.
	 */
	public List<AbstractCell> findPathSteps(AbstractCell abstractCell)
	{
		//Quick Path Check
		int pathIndex = steps.indexOf(abstractCell);
		if(pathIndex > -1)
		{
			return steps.subList(pathIndex, stepCount);
		}
		else //Hard Path check
		{
			return this.findpath(abstractCell.getNodeType() == NodeTypes.Cell ? abstractCell.WorldLocation : ((SubCell) abstractCell).Parent.WorldLocation);
		}
		
		
	}
	
	/**
	 * Rejects a cell already in steps, which also stops the parent walk in UpdatePath from looping
	 * forever.
	 */
	public boolean prependStep(AbstractCell cell)
	{
		if(steps.contains(cell))
			return false;

		steps.add(0,cell);
		this.stepCount++;
		
		return true;
	}
	

	@Override
	public boolean equals (Object o) {
		if (this == o) return true;
		if (o == null || this.getClass() != o.getClass()) return false;
	
		Path temp = (o instanceof Path) ? (Path)o : null;
		
		return uuid.equals(temp.uuid);
	}
	

	@Override
	public int hashCode()
	{
		return uuid.hashCode();
	}
}
