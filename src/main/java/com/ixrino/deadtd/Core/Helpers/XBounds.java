/*
 * Models a rectangle that rotates about its Center, keeping rotated corners, edge midpoints and an
 * optional head point as VectorCells that also carry grid cell indices. Size, position and
 * rotation setters all go through updateLocationRotation, which rotates the corners with
 * translateVector and then calls dirty() to rebuild the derived points and invalidate the cached
 * vertex list and polygon. Collision queries rebuild those caches on demand and pass them to
 * libGDX Intersector tests.
 */
package com.ixrino.deadtd.Core.Helpers;

import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.ixrino.deadtd.Core.Game.Objects.AbstractGameObject;
import com.ixrino.deadtd.Core.Game.Objects.ObjectTypes;

import java.io.Serializable;

public class XBounds extends Rectangle implements Serializable {

	/**
	 * Created on the first getPolygon call, then refreshed in place from polygonPoints.
	 */
	private Polygon polygon;
	private float[] polygonPoints;
	
	/**
	 * Holds Center minus x,y; every updateLocationRotation overwrites it, so values from setOrgin
	 * last only until the next size, position or rotation change.
	 */
	public float OrginX = 0;
	public float OrginY = 0;
	
	//true when the width == the height
	public boolean IsSquare = false;
	
	//rotation in degrees
	protected float rotation = 0.0f;

	/**
	 * Corner references in the order BottomLeft, TopLeft, TopRight, BottomRight; dirty() empties
	 * it and getVertices refills it.
	 */
	private Array<Vector2> vertices = new Array<Vector2>();
	
	/**
	 * Pivot for every rotation in translateVector; corners and midpoints are placed relative to
	 * it.
	 */
	public VectorCell Center = new VectorCell();


	private boolean _polygonDirty = true;

	public VectorCell TopRight =  new VectorCell();

	public VectorCell TopLeft = new VectorCell();

	public VectorCell BottomRight = new VectorCell();

	public VectorCell BottomLeft = new VectorCell();

	VectorCell TopCenter = new VectorCell();
	VectorCell BottomCenter = new VectorCell();
	VectorCell LeftCenter = new VectorCell();
	VectorCell RightCenter = new VectorCell();
	/**
	 * Stays null unless the owner is a Unit; getHead then falls back to Center and dirty() skips
	 * it.
	 */
	VectorCell Head;

    //Deserialization constructor
	public XBounds(){
	}
	
	/**
	 * Here x,y become the Center, not a corner: x=100, y=50, w=20, h=10, rot=0 puts TopLeft at
	 * (90,55) and BottomRight at (110,45).
	 */
	public XBounds(float x, float y, float w, float h, float rot, AbstractGameObject _parent)
	{
		this();

		if(_parent != null && _parent.getObjectType() == ObjectTypes.Unit){
			Head = new VectorCell();
		}

		this.setSize(w, h);
		this.setPosition(x, y);
		OrginY = 0;
		OrginX = 0;
		rotation = rot;
		Center.set(x, y);
		updateLocationRotation();
	}
	
	public XBounds(Rectangle rectangle)
	{
		this();

		this.setSize(rectangle.width, rectangle.height);
		this.setPosition(rectangle.x, rectangle.y);
		// getCenter writes into Center itself; passing the same coordinates to Center.set runs
		// VectorCell.set so its cell indices are recomputed.
		Vector2 c = rectangle.getCenter(Center);
		Center.set(c.x, c.y);
		updateLocationRotation();
	}
	
	/**
	 * Width and Height of bounds, original w and h might have rotated
	 * @param width
	 * @param height
	 */
	public void setsize(float width, float height)
	{
		super.setSize(this.width, this.height);

		// Center is x,y plus half the size: x=0, y=0, width 64, height 32 gives Center (32,16).
		this.width = width;
		this.height = height;
		IsSquare = width == height;
		Center.set(x + this.width/2, y + this.height/2);
		updateLocationRotation();
	}

	public void setposition(float x, float y)
	{
		// Re-derives Center from the current size before the corners are rotated again.
		this.x = x;
		this.y = y;
		Center.set(x + this.width/2, y + this.height/2);
		updateLocationRotation();
	}
	
	public void setOrgin(float x, float y)
	{
		OrginX = x;
		OrginY = y;
	}
	
	public float getRotation()
	{
		return rotation;
	}
	public void setRotation(float r)
	{
		if(this.rotation == r)
		{
			return;
		}
		
		this.rotation = r;
		updateLocationRotation();
	}
	
	public Array<Vector2> getVertices(){
		// Fills only when empty, so after dirty() clears the list the next call rebuilds it.
		if(vertices.size == 0){
			vertices.addAll(BottomLeft, TopLeft, TopRight, BottomRight);
		}
		return vertices;
	}
	
	public Polygon getPolygon() {

		// Rebuilds whenever the dirty flag is set or no polygon exists yet.
		if(_polygonDirty || polygon == null) {
			if (polygon == null) {
				polygon = new Polygon();
				//x1, y1, x2, y2, x3, y3, x4, y4 ...
				polygonPoints = new float[]{BottomLeft.x, BottomLeft.y,
						TopLeft.x, TopLeft.y,
						TopRight.x, TopRight.y,
						BottomRight.x, BottomRight.y};
			} else {
				//reuse the existing array instead of allocating a new one
				polygonPoints[0] = BottomLeft.x;
				polygonPoints[1] = BottomLeft.y;

				polygonPoints[2] = TopLeft.x;
				polygonPoints[3] = TopLeft.y;

				polygonPoints[4] = TopRight.x;
				polygonPoints[5] = TopRight.y;

				polygonPoints[6] = BottomRight.x;
				polygonPoints[7] = BottomRight.y;
			}
			polygon.setVertices(polygonPoints);
		}

		return polygon;
	}
	
	public boolean Overlapping(XBounds bounds)
	{
		// Both shapes are rectangles, so the convex-polygon overlap test applies.
		return Intersector.overlapConvexPolygons(getPolygon(), bounds.getPolygon());
	}
	
	public boolean Overlapping(Vector2 point)
	{
		// Uses the corner list rather than the cached polygon.
		return Intersector.isPointInPolygon(getVertices(), point);
	}
	
	public boolean Overlapping(Line line){//Order is important we want to use the line points in the triangles
		
		// Edge crossings are tested first; a segment lying wholly inside crosses no edge, so each
		// endpoint is then tested against the triangles BottomLeft-BottomRight-TopLeft and
		// TopLeft-TopRight-BottomRight, which together cover the rectangle.
		if(Intersector.intersectSegmentPolygon(line.vectorStart, line.vectorEnd, getPolygon()))
		{
			return true;
		}
		
		//Even if the lines DO NOT cross, they may still be inside
		
		//Tri 1
		if(Intersector.isPointInTriangle(line.vectorStart, BottomLeft, BottomRight, TopLeft))
		{
			return true;
		}
		if(Intersector.isPointInTriangle(line.vectorEnd, BottomLeft, BottomRight, TopLeft))
		{
			return true;
		}
		
		//Tri 2
		if(Intersector.isPointInTriangle(line.vectorStart, TopLeft, TopRight, BottomRight))
		{
			return true;
		}
		if(Intersector.isPointInTriangle(line.vectorEnd, TopLeft, TopRight, BottomRight))
		{
			return true;
		}
		
		return false;
	}
	
	public boolean LineIntersects(Line line)
	{

		// Tests only the four edges, with none of the containment checks that Overlapping(Line)
		// adds.
		if(Helper.LineIntersectsLine(line, TopLeft, TopRight)){
			return true;
		}
		if(Helper.LineIntersectsLine(line, TopLeft, BottomLeft)){
			return true;
		}
		if(Helper.LineIntersectsLine(line, BottomLeft, BottomRight)){
			return true;
		}

		return Helper.LineIntersectsLine(line, BottomRight, TopRight);

	}

	private void updateLocationRotation(){
		//re calc orgin for rotation
		OrginX = Center.x - this.x;
		OrginY = Center.y - this.y;

		translateVector(TopLeft, Center.x - this.width / 2, Center.y + this.height / 2);
		translateVector(TopRight, Center.x + this.width / 2, Center.y + this.height / 2);
		translateVector(BottomLeft, Center.x - this.width / 2, Center.y - this.height / 2);
		translateVector(BottomRight, Center.x + this.width / 2, Center.y - this.height / 2);

		dirty();
	}

	public VectorCell getTopCenter(){
		// Normally already set by dirty(); the null branch averages the current top corners.
		if(TopCenter == null){
			TopCenter = new VectorCell();
			float x = (TopLeft.x + TopRight.x) / 2;
			float y = (TopLeft.y + TopRight.y) / 2;
			TopCenter.set(x, y);
		}
		return TopCenter;
	}
	public VectorCell getBottomCenter(){
		if(BottomCenter == null){
			BottomCenter = new VectorCell();
			float x = (BottomLeft.x + BottomRight.x) / 2;
			float y = (BottomLeft.y + BottomRight.y) / 2;
			BottomCenter.set(x, y);
		}
		return BottomCenter;
	}
	public VectorCell getLeftCenter(){
		if(LeftCenter == null){
			LeftCenter = new VectorCell();
			float x = (TopLeft.x + BottomLeft.x) / 2;
			float y = (TopLeft.y + BottomLeft.y) / 2;
			LeftCenter.set(x, y);
		}
		return LeftCenter;
	}
	public VectorCell getRightCenter(){
		if(RightCenter == null){
			RightCenter = new VectorCell();
			float x = (TopRight.x + BottomRight.x) / 2;
			float y = (TopRight.y + BottomRight.y) / 2;
			RightCenter.set(x, y);
		}
		return RightCenter;
	}

	public VectorCell getHead() {
		if(Head ==  null){
			return Center;
		}

		return Head;
	}

	/**
	 * Offsets are scaled first, e.g. X=2, Y=-3 with scale 1.5 gives (3,-4.5); since this does not
	 * call dirty(), they take effect at the next updateLocationRotation, where only TopCenter and
	 * Head offsets are read.
	 */
	public void setOffset(LocationOffset lOffset, float scale){
		float x = lOffset.X * scale;
		float y = lOffset.Y * scale;
		switch(lOffset.Type){

			case TopCenter:
				TopCenter.setOffset(x,y);
				break;
			case Center:
				Center.setOffset(x,y);
				break;
			case TopLeft:
				TopLeft.setOffset(x,y);
				break;
			case TopRight:
				TopRight.setOffset(x,y);
				break;
			case BottomCenter:
				BottomCenter.setOffset(x,y);
				break;
			case BottomLeft:
				BottomLeft.setOffset(x,y);
				break;
			case BottomRight:
				BottomRight.setOffset(x,y);
				break;
			case LeftCenter:
				LeftCenter.setOffset(x,y);
				break;
			case RightCenter:
				RightCenter.setOffset(x,y);
				break;
			case Head:
				if(Head != null){
					Head.setOffset(x,y);
				}//else target still centre anyway
				break;
		}
	}

	private void dirty(){
		//recompute the derived points, applying offsets where set
		if(TopCenter.UsesOffset){
			// The offset is added in the unrotated frame (Center plus half height) and then
			// rotated with the box, so it stays with the top edge as the box turns.
			translateVector(TopCenter, Center.x + TopCenter.offsetX, (Center.y +  this.height / 2) + TopCenter.offsetY);
		}else{
			TopCenter.set((TopLeft.x + TopRight.x) / 2, (TopLeft.y + TopRight.y) / 2);
		}

		BottomCenter.set((BottomLeft.x + BottomRight.x) / 2, (BottomLeft.y + BottomRight.y) / 2);
		LeftCenter.set((TopLeft.x + BottomLeft.x) / 2, (TopLeft.y + BottomLeft.y) / 2);
		RightCenter.set((TopRight.x + BottomRight.x) / 2, (TopRight.y + BottomRight.y) / 2);

		if(Head != null){
			if(Head.UsesOffset){
				translateVector(Head, Center.x + Head.offsetX, Center.y + Head.offsetY);
			}else{
				Head.set(Center.x, Center.y);
			}
		}

		vertices.clear();
		_polygonDirty = true;
	}

	private void translateVector(VectorCell out, float x, float y){
		float angle = rotation;
		//clock wise if more than 180
		if(rotation > 180){
			angle = -(360 - rotation);
		}

	  angle = angle * MathUtils.degreesToRadians;

	  // A point at Center+(10,0) with rotation 90 maps to about Center+(0,10), so the rotation is
	  // counterclockwise.
	  x = x - Center.x;
	  y = y - Center.y;
		
	  float nx = (float) Math.cos(angle) * x - (float) Math.sin(angle) * y;
	  float ny = x * (float) Math.sin(angle) + y * (float) Math.cos(angle);
	  out.set(nx + Center.x, ny + Center.y);
	}
	
	/**
	 * Debug outline with one colour per edge, corners radius 2, Center radius 5 and midpoints
	 * radius 1; the caller must have begun the ShapeRenderer.
	 */
	public void draw(ShapeRenderer sr)
	{
		sr.setColor(1, 0.05f, 0.05f, 1);
		sr.circle(TopLeft.x, TopLeft.y, 2);
		sr.line(TopLeft.x, TopLeft.y, TopRight.x, TopRight.y);

		sr.setColor(0, 1, 0, 1);
		sr.line(TopLeft.x, TopLeft.y, BottomLeft.x, BottomLeft.y);
		sr.circle(BottomLeft.x, BottomLeft.y, 2);
		
		sr.setColor(0, 0, 1, 1);
		sr.line(BottomRight.x, BottomRight.y, TopRight.x, TopRight.y);
		sr.circle(TopRight.x, TopRight.y, 2);

		sr.setColor(1, 1 , 1, 1);
		sr.circle(BottomRight.x, BottomRight.y, 2);
		sr.line(BottomLeft.x, BottomLeft.y, BottomRight.x, BottomRight.y);
		
		sr.setColor(1, 1 , 1, 1);
		sr.circle(Center.x, Center.y, 5);
		
		sr.setColor(0, 1 , 1, 1);
		sr.circle(getTopCenter().x, getTopCenter().y, 1);
		sr.setColor(1, 1 , 0, 1);
		sr.circle(getBottomCenter().x, getBottomCenter().y, 1);
		sr.setColor(1, 0 , 1, 1);
		sr.circle(getLeftCenter().x, getLeftCenter().y, 1);
		sr.setColor(1, 0.5f , 0, 1);
		sr.circle(getRightCenter().x, getRightCenter().y, 1);
	}
}
