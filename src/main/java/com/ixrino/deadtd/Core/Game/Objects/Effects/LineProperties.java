/*
 * Describes how a line effect is drawn and moved: thickness, length, colour, animation flags,
 * speed, anchor point and an optional fork effect. Defaults come from the field initializers, and
 * values are loaded from and saved to XML attributes. The colour string and the fork effect are
 * resolved lazily into transient caches. getStartPosition turns the anchor into world coordinates
 * on a target's bounds or on a map corner.
 */
package com.ixrino.deadtd.Core.Game.Objects.Effects;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.XmlReader;
import com.badlogic.gdx.utils.XmlWriter;
import com.ixrino.deadtd.Core.Helpers.RectLocationTypes;
import com.ixrino.deadtd.Core.Helpers.XBounds;
import com.ixrino.deadtd.MyGdxGame;

import java.io.IOException;
import java.io.Serializable;
import java.util.Objects;

public class LineProperties implements Serializable {
	public static final long serialVersionUID = 1L;

	public Float Thickness = 10f, Length = 10f;
	public Boolean Bolt = false, Fade = true, Grow = true, Retract = false;
	public String color = Color.WHITE.toString();
	public Boolean Move = false;
	public Float Speed = 100f;
	public RectLocationTypes Location = RectLocationTypes.Center;
	
	public String Fork;
	public transient EffectProperties forkeffect;
	/**
	 * A failed lookup leaves the cache null, so the next call looks it up again.
	 */
	public EffectProperties getForkEffect() { if(forkeffect == null) { forkeffect = MyGdxGame.Screen.Assets.Properties.Effects.get(Fork); } return forkeffect; }
	
	public transient Color _color;
	/**
	 * The colour is kept as a hex string, the form Color.toString produces, and is parsed once on
	 * first use.
	 */
	public Color getColor() {
		if(_color == null) { _color = Color.valueOf(color); }
		return _color;
	}
	
	public LineProperties(){}
	@Override
	public LineProperties clone() {
		LineProperties items = new LineProperties();
		items.Thickness = Thickness;
		items.Length = Length;
		items.color = color;
		items.Bolt = Bolt;
		items.Fade = Fade;
		items.Retract = Retract;
		items.Grow = Grow;
		items.Move = Move;
		items.Speed = Speed;
		items.Location = Location;
		items.Fork = Fork;
		return items;
	}
	
	/**
	 * Default returns the bounds' own corner unchanged. Every other anchor is lowered by half the
	 * thickness so the line is centred on it; for example, Thickness 10 at a centre of (50, 40)
	 * gives (50, 35). Map anchors ignore the bounds and use the map size.
	 */
	public Vector2 getStartPosition(XBounds bounds) {
		Vector2 pos = new Vector2();
		switch(Location) {
			case Default: pos.set(bounds.x, bounds.y); return pos;
			case Center: pos.set(bounds.Center.x, bounds.Center.y); break;
			case LeftCenter: pos.set(bounds.getLeftCenter().x, bounds.getLeftCenter().y); break;
			case RightCenter: pos.set(bounds.getRightCenter().x, bounds.getRightCenter().y); break;
			case TopLeft: pos.set(bounds.TopLeft.x, bounds.TopLeft.y); break;
			case TopCenter: pos.set(bounds.getTopCenter().x, bounds.getTopCenter().y); break;
			case TopRight: pos.set(bounds.TopRight.x, bounds.TopRight.y); break;
			case BottomLeft: pos.set(bounds.BottomLeft.x, bounds.BottomLeft.y); break;
			case BottomCenter: pos.set(bounds.getBottomCenter().x, bounds.getBottomCenter().y); break;
			case BottomRight: pos.set(bounds.BottomRight.x, bounds.BottomRight.y); break;
			case Head: pos.set(bounds.getHead().x, bounds.getHead().y); break;
			case MapBottomLeft: pos.set(0f, 0f); break;
			case MapBottomRight: pos.set(MyGdxGame.Screen.Assets.MapWidth, 0f); break;
			case MapTopLeft: pos.set(0f, MyGdxGame.Screen.Assets.MapHeight); break;
			case MapTopRight: pos.set(MyGdxGame.Screen.Assets.MapWidth, MyGdxGame.Screen.Assets.MapHeight); break;
		}
		pos.set(pos.x, pos.y - Thickness/2f);
		return pos;
	}
	
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		LineProperties that = (LineProperties) o;
		if(
			!Thickness.equals(that.Thickness) ||
			!Length.equals(that.Length) ||
			!Bolt.equals(that.Bolt) ||
			!color.equals(that.color) ||
			!Fade.equals(that.Fade) ||
			!Grow.equals(that.Grow) ||
			!Retract.equals(that.Retract) ||
			!Speed.equals(that.Speed) ||
			!Move.equals(that.Move) ||
			!Objects.equals(Fork, that.Fork) ||
			Location != that.Location
		) return false;
		
		return true;
	}

	@Override
	public int hashCode() {
		// Location is hashed by its name rather than by the enum's identity hash, so the value
		// stays the same between runs.
		return Objects.hash(Thickness, Length, Bolt, color, Fade, Grow, Retract, Speed, Move, Fork, Location.name().hashCode());
	}
	
	/**
	 * Color, Thickness, Length, Bolt, Location and Fork must match case exactly, while the other
	 * flags and Speed also accept all-lowercase names; an unknown Location name throws from the
	 * enum's valueOf.
	 */
	public static LineProperties readLineProperties(XmlReader.Element element) {
		LineProperties items = new LineProperties();
		if (element.getAttributes() != null)
		for (ObjectMap.Entry<String, String> entry : element.getAttributes().entries()) {
			switch(entry.key) {
			case "Thickness": items.Thickness = Float.valueOf(entry.value); break;
			case "Length": items.Length = Float.valueOf(entry.value); break;
			case "Color": items.color = entry.value; break;
			case "Bolt": items.Bolt = Boolean.valueOf(entry.value); break;
			case "Fade": case "fade": items.Fade = Boolean.valueOf(entry.value); break;
			case "Grow": case "grow": items.Grow = Boolean.valueOf(entry.value); break;
			case "Retract": case "retract": items.Retract = Boolean.valueOf(entry.value); break;
			case "Move": case "move": items.Move = Boolean.valueOf(entry.value); break;
			case "Speed": case "speed": items.Speed = Float.valueOf(entry.value); break;
			case "Location": items.Location = RectLocationTypes.valueOf(entry.value); break;
			case "Fork": items.Fork = entry.value; break;
			}
		}
		return items;
	}
	
	public void WriteXML(XmlWriter writer) {
		try {
			writer.element("LineProperties")
			.attribute("Color", color)
			.attribute("Length", Length)
			.attribute("Thickness", Thickness)
			.attribute("Bolt", Bolt)
			.attribute("Fade", Fade)
			.attribute("Grow", Grow)
			.attribute("Retract", Retract)
			.attribute("Move", Move)
			.attribute("Speed", Speed);
			
			// Location and Fork are written only when they differ from their defaults; the reader
			// falls back to Center and null, so a round trip keeps both.
			if(Location != RectLocationTypes.Center) writer.attribute("Location", Location);
			if(Fork != null) writer.attribute("Fork", Fork);
			
			// Closes the LineProperties element opened above; an IOException is only printed, and
			// the writer's output stays where it stopped.
			writer.pop();
		} catch (IOException e) { e.printStackTrace();}
	}
}
