/*
 * Lists the kinds of tile a cell or sub cell can have, each with an integer value, plus fixed
 * groupings used for membership tests. A static map filled when the enum loads lets valueOf(int)
 * turn a stored integer back into a constant. The four corner constants carry single-bit values so
 * they combine into the mask that TileManager.getTileSubTypes decodes.
 */
package com.ixrino.deadtd.Core.Game.Tiles;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum TileType 
{
	None(0),
	Trap(1),
	Build(2),
	PathFull(3), 
	PathCorner(4),
	PathHalf(5),
	PathThreeQuarters(6),
	Spawn(6),
	End(7), 
	Blocking(8), 
	Wall(9),
	Wall2(9),
	Tower(10),
	Placement(11),
	/* Sub cell corner flags */
	TopLeft(1),
	TopRight(2),
	BottomLeft(4),
	BottomRight(8),
	;
	
	public static final long serialVersionUID = 1L;
    private static Map<Integer, TileType> map = new HashMap<Integer, TileType>();
	private int value;

	static {
        for (TileType tileType : TileType.values()) {
            map.put(tileType.value, tileType);
        }
    }

    /**
     * Returns null for a value no constant carries, such as 12.
     */
    public static TileType valueOf(int TileType) {
        return map.get(TileType);
    }
	
    TileType(int val) {
		this.value = val;
	}
    
    public int getValue() {
		return value;
	}
    
	public final static EnumSet<TileType> ALL_OPTS	= EnumSet.allOf(TileType.class);
	/**
	 * Covers every path kind plus the four corner flags, so a corner sub cell counts as path.
	 */
	public final static EnumSet<TileType> 
	PATHING = EnumSet.of(TileType.Trap, TileType.PathFull, TileType.PathCorner, 
			TileType.PathHalf, TileType.PathThreeQuarters, TileType.Spawn,TileType.End, 
			TileType.TopLeft, TileType.TopRight, TileType.BottomLeft, TileType.BottomRight);
	
	public final static EnumSet<TileType> PATHCORNERS = EnumSet.of(TileType.TopLeft, TileType.TopRight, 
			TileType.BottomLeft, TileType.BottomRight);
	
	public final static EnumSet<TileType> 
	Building = EnumSet.of(TileType.Wall, TileType.Wall2, TileType.Tower);
	
	/**
	 * Building plus Blocking.
	 */
	public final static EnumSet<TileType> 
	BlockingPath = EnumSet.of(TileType.Wall, TileType.Wall2, TileType.Tower, TileType.Blocking);
	
	public final static EnumSet<TileType> 
	NonBuildable = EnumSet.of(TileType.Trap, TileType.Spawn,TileType.End, 
			TileType.Blocking, TileType.Tower, TileType.Wall, TileType.Wall2, TileType.Placement);
	
}
