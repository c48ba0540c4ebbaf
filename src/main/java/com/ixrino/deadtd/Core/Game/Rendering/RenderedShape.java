/*
 * Holds the position, size, color, rotation and origin shared by drawable shapes, with setters
 * that subclasses override to keep their own drawing objects in step. The base Draw does nothing,
 * so output comes only from a subclass; equality and hashing look only at color and position.
 */
package com.ixrino.deadtd.Core.Game.Rendering;

import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

public abstract class RenderedShape {
	public float X;
	public float Y;
	public float Width;
	public float Height;
	public float R;
	public float G;
	public float B;
	public float A;
	public void setHeight(float height) {
		Height = height;
	}
	public void setWidth(float width) {
		Width = width;
	}
	public void setOrginY(float orginY) {
		OrginY = orginY;
	}
	public void setOrginX(float orginX) {
		OrginX = orginX;
	}
	public void setRotation(float rotation) {
		Rotation = rotation;
	}
	
	public void setY(float Y) {
		this.Y = Y;
	}
	public void setX(float X) {
		this.X = X;
	}
	public float Rotation;
	public float OrginX;
	public float OrginY;
	
	/**
	 * Defaults to opaque white at the origin; Width and Height keep their Java default of zero.
	 */
	public RenderedShape()
	{
		this.X = 0;
		this.Y = 0;
		this.R = 1.0F;
		this.G = 1.0F;
		this.B = 1.0F;
		this.A = 1.0F;
		Rotation = 0;
		this.OrginX = 0;
		this.OrginY = 0;		
	}
	
	/**
	 * Rotation and origin are not set here, so they keep the field default of zero.
	 */
	public RenderedShape(float X, float Y, float R, float G, float B, float A)
	{		
		this.X = X;
		this.Y = Y;
		this.R = R;
		this.G = G;
		this.B = B;
		this.A = A;
	}
	
	public void Draw(ShapeRenderer shapeRenderer)
	{		
	}
	public RenderedShape(float X, float Y, float Rotation, float OrginX, float OrginY, float R, float G, float B, float A)
	{
		this(X, Y, R, G, B, A);

		this.Rotation = Rotation;
		this.OrginY = OrginY;
		this.OrginX = OrginX;
	}	
	
	/**
	 * Size, rotation and origin are ignored, so a rotated shape equals an unrotated one with the
	 * same color and position; Float.compare treats NaN as equal to NaN.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof RenderedShape)) return false;

		RenderedShape that = (RenderedShape) o;

		if (Float.compare(that.R, R) != 0) return false;
		if (Float.compare(that.G, G) != 0) return false;
		if (Float.compare(that.B, B) != 0) return false;
		if (Float.compare(that.A, A) != 0) return false;
		if (Float.compare(that.X, X) != 0) return false;
		return Float.compare(that.Y, Y) == 0;
	}

	@Override
	public int hashCode() {
		// Hashes the same six fields as equals, so equal shapes hash alike; a zero component adds
		// 0.
		int result = (R != +0.0f ? Float.floatToIntBits(R) : 0);
		result = 31 * result + (G != +0.0f ? Float.floatToIntBits(G) : 0);
		result = 31 * result + (B != +0.0f ? Float.floatToIntBits(B) : 0);
		result = 31 * result + (A != +0.0f ? Float.floatToIntBits(A) : 0);
		result = 31 * result + (X != +0.0f ? Float.floatToIntBits(X) : 0);
		result = 31 * result + (Y != +0.0f ? Float.floatToIntBits(Y) : 0);
		return result;
	}
}
