package com.ixrino.deadtd.Core.Game.Tiles;

/**
 * Search node of the A* path finder: grid position, path cost so far, heuristic cost to the target
 * and search depth. Nodes order by estimated total cost, lowest first.
 */
public class Node implements Comparable<Node>
{
	public int x;
	public int y;
	public float cost;
	public float heuristic;
	public int depth;

	public Node(int x, int y)
	{
		this.x = x;
		this.y = y;
	}

	@Override
	public int compareTo(Node other)
	{
		// Compares cost plus heuristic only, so two nodes at different positions can compare
		// equal.
		return Float.compare(cost + heuristic, other.cost + other.heuristic);
	}
}
