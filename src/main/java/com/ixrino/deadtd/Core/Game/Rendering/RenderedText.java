/*
 * Draws a string at a position with a chosen font size, adding up the delta passed to each Draw
 * call and stopping once FadeTime is passed.
 */
package com.ixrino.deadtd.Core.Game.Rendering;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Vector2;
import com.ixrino.deadtd.Core.Helpers.FontTypes;
import com.ixrino.deadtd.MyGdxGame;

public class RenderedText {
	public float FadeTime = 1f;
	public CharSequence Text = "";
	public Vector2 Position = new Vector2();
	public Color color;
	private float _totalDelta = 0;
	private final BitmapFont font;
	public RenderedText(CharSequence text, Float fadeTime, Vector2 position, Color color, Integer fontSize)
	{
		FadeTime = fadeTime;
		Text = text;
		Position = position;
		this.color = color;
		font = MyGdxGame.Screen.Assets.getFont(fontSize, FontTypes.expressway);
	}

	public boolean IsFinished(){
		return _totalDelta >= FadeTime;
	}
	public void Draw(Batch spriteBatch, float delta) {
		_totalDelta += delta;
		// With FadeTime 1 and two steps of 0.5, the second call still draws at exactly 1, and
		// IsFinished is already true.
		if(_totalDelta <= FadeTime) {
			// Sets the font's color right before each draw so this text's color is the one used.
			font.setColor(color);
			font.draw(spriteBatch, Text, Position.x, Position.y);
		}
	}
}
