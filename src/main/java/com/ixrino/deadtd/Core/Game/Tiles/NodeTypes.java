/*
 * Kind tags from getNodeType that CellSet uses to tell Cell members from SubCell members.
 */
package com.ixrino.deadtd.Core.Game.Tiles;

public enum NodeTypes {
	Node,
	AbstractCell,
	Cell,
	Subcell;
}
