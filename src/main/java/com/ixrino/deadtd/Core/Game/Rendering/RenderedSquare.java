/*
 * Draws a colored rectangle either as a tinted copy of a shared atlas sprite through a Batch or as
 * a rotated rect through a ShapeRenderer. Every setter writes the base field first, then copies
 * the updated fields into this instance's sprite so both drawing paths agree.
 */
package com.ixrino.deadtd.Core.Game.Rendering;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.ixrino.deadtd.MyGdxGame;

public class RenderedSquare extends RenderedShape{
	/**
	 * Template sprite built once from the "Placement" region on first construction, so the shared
	 * assets must be loaded by then.
	 */
	public static Sprite _spriteSquare;
	private Sprite spriteSquare;

	private Sprite getSpriteSquare(){
		if(_spriteSquare == null)
			_spriteSquare = new Sprite(MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("Placement"));

		return _spriteSquare;
	}

	/**
	 * In this form the sprite's origin and rotation keep their Sprite defaults.
	 */
	public RenderedSquare(Vector2 Position, float width,
						  float height, float R, float G, float B, float A) {
		super(Position.x, Position.y,  R, G, B, A);
		this.Width = width;
		this.Height = height;

		// Copying the template gives this square its own color, size and position without changing
		// the shared sprite.
		spriteSquare = new Sprite(getSpriteSquare());
		spriteSquare.setColor(R, G, B, A);
		spriteSquare.setSize(width, height);
		spriteSquare.setPosition(Position.x, Position.y);
	}

	public RenderedSquare(Vector2 Position, float width,
						  float height, float OrginX, float OrginY,
						  float Rotation, float R, float G, float B, float A)
	{
		super(Position.x, Position.y, Rotation, OrginX, OrginY, R, G, B, A);
		this.Width = width;
		this.Height = height;

		spriteSquare = new Sprite(getSpriteSquare());
		spriteSquare.setColor(R, G, B, A);
		spriteSquare.setSize(width, height);
		spriteSquare.setPosition(Position.x, Position.y);
		spriteSquare.setOrigin(OrginX, OrginY);
		spriteSquare.setRotation(Rotation);
	}

	public void Draw(Batch batch) {
		spriteSquare.draw(batch);
	}

	public void Draw(ShapeRenderer shapeRenderer){
		shapeRenderer.setColor(R, G, B, A);
		// Origin is relative to X and Y, scale is fixed at 1, and Rotation is given in degrees.
		shapeRenderer.rect(X, Y, OrginX, OrginY, Width, Height, 1f, 1, Rotation);
	}

	public void setHeight(float height) {
		super.setHeight(height);

		// Reads Width and Height after super has set them, so the other dimension keeps its
		// current value.
		spriteSquare.setSize(Width, Height);
	}
	public void setWidth(float width) {
		super.setWidth(width);

		spriteSquare.setSize(Width, Height);
	}
	public void setOrginY(float orginY) {
		super.setOrginY(orginY);

		spriteSquare.setOrigin(OrginX, OrginY);
	}
	public void setOrginX(float orginX) {
		super.setOrginX(orginX);

		spriteSquare.setOrigin(OrginX, OrginY);
	}
	public void setRotation(float rotation) {
		super.setRotation(rotation);

		spriteSquare.setRotation(Rotation);
	}

	public void setY(float Y) {
		super.setY(Y);
		spriteSquare.setY(Y);
	}
	public void setX(float X) {
		super.setX(X);
		spriteSquare.setX(X);
	}
}
