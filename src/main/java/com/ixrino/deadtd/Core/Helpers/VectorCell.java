package com.ixrino.deadtd.Core.Helpers;

import com.badlogic.gdx.math.Vector2;

import java.io.Serializable;

public class VectorCell extends Vector2 implements Serializable {

    public static final long serialVersionUID = 1L; // needed for java.io.Serializable

    public int CellX = 0;
    public int CellY = 0;

    public int SubCellX = 0;
    public int SubCellY = 0;

    float offsetX = 0;
    float offsetY = 0;
    public boolean UsesOffset = false;

    private float lastDistance = 0;
    private VectorCell lastCellChecked;

    public VectorCell(){
        super();
    }

    public VectorCell(float x, float y){
        super();
        set(x,y);
    }
    /**
     * Int arguments are cell indices, converted to world units at 64 per cell.
     */
    public VectorCell(int x, int y){
        super();
        set(x * 64,y * 64);
    }

    public void setOffset(float x, float y){
        offsetX = x;
        offsetY = y;

        UsesOffset = (x != 0 || y != 0);
    }
    public Vector2 set(Vector2 v){
        return this.set(v.x,v.y);
    }

    public Vector2 set(float x, float y){
        this.x = x;
        this.y = y;
        updateCellXY();
        return this;
    }

    /**
     * Caches the last distance with a copy of the point it was measured to, so it is reused only
     * for that exact point.
     */
    public Float DistanceTo(VectorCell other){
        if(lastCellChecked == null || lastCellChecked.x != other.x || lastCellChecked.y != other.y){
            lastCellChecked = new VectorCell(other.x, other.y);
            lastDistance = super.dst(other);
        }
        return lastDistance;
    }

    private void updateCellXY()
    {
        //recalc: cells are 64 units wide, sub cells 32
        CellX = (int)this.x / 64;
        CellY = (int)this.y / 64;

        SubCellX = (int)this.x / 32;
        SubCellY = (int)this.y / 32;
    }

    public String debugString(){
        return "Vector X " + x + ", Y " +y + " -- Cell X " + CellX + ", Y " +CellY;
    }

    //hash based on the cell only
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Uses bit counts of the cell indices, so cells 1 and 2 hash alike; equal cells still hash
        // equally.
        result = prime * result + Integer.bitCount(CellX);
        result = prime * result + Integer.bitCount(CellY);
        return result;
    }

    //equal when both are in the same cell
    @Override
    public boolean equals(Object obj) {
        // Ignores exact coordinates and sub cells; two points 63 units apart can be equal.
        if (obj instanceof VectorCell) {
            VectorCell c = (VectorCell)obj;
            return ((c.CellX == CellX) && (c.CellY == CellY));
        }
        else
            return false;
    }
}
