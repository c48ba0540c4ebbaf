/*
 * Describes one sprite placement (texture name, layer flag, hex colour, scale, anchor point and
 * asset group) and resolves it against the shared asset containers. Instances come from the
 * constructors or from XML attributes through readTextureProperties, and writeXml writes them
 * back, leaving out values that match the read defaults. The Color and the default-colour flag are
 * derived lazily from the hex string. Rendering code anchors the texture with getStartPosition and
 * finds its art through getTextureRegion or getTextureContainer.
 */
package com.ixrino.deadtd.Core.Game.Rendering;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.XmlReader;
import com.badlogic.gdx.utils.XmlWriter;
import com.ixrino.deadtd.Assets.AssetTextureRegion;
import com.ixrino.deadtd.Assets.AssetType;
import com.ixrino.deadtd.Assets.TextureContainer;
import com.ixrino.deadtd.Core.Helpers.RectLocationTypes;
import com.ixrino.deadtd.Core.Helpers.XBounds;
import com.ixrino.deadtd.MyGdxGame;

import java.io.IOException;
import java.io.Serializable;
import java.util.Objects;

public class TextureProperties implements Serializable{
	
	public static final long serialVersionUID = 1L;

	public String Name;
	public Boolean Top;
	public String color;
	public Float Scale;
	
	public AssetType assetType;
	
	/**
	 * Parsed from color on the first getColor call and not serialized; if color is changed later,
	 * the old Color is still returned until this is set back to null.
	 */
	public transient Color _color;
	/**
	 * Cached result of comparing color with white's hex form; null means it has not been computed
	 * yet.
	 */
	public Boolean DefaultColor;
	public Color getColor()
	{
		if(_color==null)
		{
			_color = Color.valueOf(color);
			DefaultColor = color.equals(Color.WHITE.toString());
		}
		return _color;
	}
	
	public Boolean getIsDefaultColor()
	{
		if(DefaultColor==null)
			DefaultColor = color.equals(Color.WHITE.toString());
		return DefaultColor;
	}
	
	public RectLocationTypes Location;
	
	/**
	 * An explicit Scale wins, then the scale stored with the atlas region, then 1. For example,
	 * with Scale null, assetType Towers and a region whose TextureInfo.Scale is 0.5, the result is
	 * 0.5; with assetType None it is 1 and no lookup happens.
	 */
	public float getScale()
	{
		if(Scale==null)
		{
			AssetTextureRegion reg;
			if(assetType!=AssetType.None)
			{
				reg = getTextureRegion(assetType);
				if(reg!=null && reg.TextureInfo.Scale!=null)
					return reg.TextureInfo.Scale;
			}
			return 1f;
		}
		else
			return Scale;
	}
	
	private AssetTextureRegion textureRegion;
	
	/**
	 * Only the serialized fields are copied, so the clone parses its own Color on first use.
	 */
	public TextureProperties clone()
	{
		TextureProperties tp = new TextureProperties();
		tp.Name = this.Name;
		tp.Top = this.Top;
		tp.DefaultColor = this.DefaultColor;
		tp.Location = this.Location;
		tp.color = this.color;
		tp.Scale = this.Scale;
		tp.assetType = this.assetType;
		return tp;
	}
	
	
	public TextureProperties()
	{
		Name = "";
		Top = true;
		color = Color.WHITE.toString();
		Location = RectLocationTypes.Center;
		assetType = AssetType.None;
	}
	
	public TextureProperties(String Texture)
	{
		this(Texture,true,Color.WHITE.toString(),RectLocationTypes.Center);
	}
	public TextureProperties(String Texture, boolean isTop, String colorHex, RectLocationTypes Location)
	{	
		Name = Texture;
		Top = isTop;
		color = colorHex;
		this.DefaultColor = this.color.equals(Color.WHITE.toString());
		this.Location = Location;		
	}
	
	/**
	 * Compares name, layer flag, colour string, anchor and scale, the same five values hashCode
	 * uses; assetType takes no part.
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (this == obj) return true;
		
		if(obj==null || getClass()!=obj.getClass()) return false;
		
		TextureProperties props = (TextureProperties)obj;

		return Name.equals(props.Name) 
				&& Top.equals(props.Top)
				&& color.equals(props.color)
				&& Location==props.Location
				&& Objects.equals(Scale, props.Scale);		
	}
	
	@Override
	public int hashCode()
	{
		return Objects.hash(Name, Top, color,Location.name().hashCode(), Scale);
	}
	
	/**
	 * Writes the anchor point of bounds chosen by Location into vec and returns vec, so callers
	 * can reuse one vector; a Location matched by no case leaves vec unchanged.
	 */
	public Vector2 getStartPosition(XBounds bounds,Vector2 vec)
	{
		switch(Location)
		{
		case Default:
			vec.set(bounds.x,bounds.y);
			break;
		case BottomCenter:
			vec.set(bounds.getBottomCenter().x,bounds.getBottomCenter().y);
			break;
		case BottomLeft:
			vec.set(bounds.BottomLeft.x,bounds.BottomLeft.y);
			break;
		case BottomRight:
			vec.set(bounds.BottomRight.x,bounds.BottomRight.y);
			break;
		case TopCenter:
			vec.set(bounds.getTopCenter().x,bounds.getTopCenter().y);
			break;
		case TopLeft:
			vec.set(bounds.TopLeft.x,bounds.TopLeft.y);
			break;
		case TopRight:
			vec.set(bounds.TopRight.x,bounds.TopRight.y);
			break;
		case Center:
			vec.set(bounds.Center.x,bounds.Center.y);
			break;
		case LeftCenter:
			vec.set(bounds.getLeftCenter().x,bounds.getLeftCenter().y);
			break;
		case RightCenter:
			vec.set(bounds.getRightCenter().x,bounds.getRightCenter().y);
			break;
		case Head:
			vec.set(bounds.getHead().x,bounds.getHead().y);
		}
		return vec;
	}
	//looks the region up directly in the shared asset containers
	public AssetTextureRegion getTextureRegion(AssetType type)
	{
		// UI, Fonts and None give null here, though getTextureContainer does return containers for
		// UI and Fonts.
		switch(type)
		{
			case Effects:
				return (MyGdxGame.Screen.Assets.Effects.getAtlasRegion(Name));
			case Towers:
				return (MyGdxGame.Screen.Assets.Towers.getAtlasRegion(Name));
			case SharedUI:
				return (MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion(Name));
			case Monsters:
				return (MyGdxGame.Screen.Assets.Monsters.getAtlasRegion(Name));
			case MonstersFlying:
				return (MyGdxGame.Screen.Assets.MonstersFlying.getAtlasRegion(Name));
			case Environment:
				return (MyGdxGame.Screen.Assets.Environment.getAtlasRegion(Name));
		}
		return null;
	}
	
	
	public TextureContainer getTextureContainer()
	{
		switch(assetType)
		{
		case Effects:
			return MyGdxGame.Screen.Assets.Effects;
		case Towers:
			return MyGdxGame.Screen.Assets.Towers;
		case UI:
			return MyGdxGame.Screen.Assets.UI;
		case SharedUI:
			return MyGdxGame.Screen.Assets.SharedUI;
		case Monsters:
			return MyGdxGame.Screen.Assets.Monsters;
		case MonstersFlying:
			return MyGdxGame.Screen.Assets.MonstersFlying;
		case Environment:
			return MyGdxGame.Screen.Assets.Environment;
		case Fonts:
			return MyGdxGame.Screen.Assets.Fonts;
		default:
			return null;
		}		
	}
	
	public void writeXml(XmlWriter w)
	{
		writeXml(w,"Texture");
	}
	
	/**
	 * Color is written only when it is not white, Scale only when it is set, and Type only when it
	 * is not None; readTextureProperties restores those defaults. An IOException is printed and
	 * not rethrown.
	 */
	public void writeXml(XmlWriter w,String elementName)
	{
		try
		{
			w.element(elementName)
				.attribute("Name",Name)
				.attribute("Top",Top)				
				.attribute("Location",Location);
			if(!getIsDefaultColor())
				w.attribute("color",color);
			
			if(Scale!=null)
				w.attribute("Scale",Scale);
			if(assetType!=AssetType.None)
				w.attribute("Type",assetType);
			w.pop();
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Attribute names are matched case-insensitively and unknown ones are ignored; an unknown
	 * Location or Type name, or a non-numeric Scale, throws from valueOf.
	 */
	public static TextureProperties readTextureProperties(XmlReader.Element element,AssetType type)
	{
		TextureProperties b = new TextureProperties();
		
		for(ObjectMap.Entry<String,String> s : element.getAttributes().entries())
		{
			switch(s.key.toLowerCase())
			{
			case "name":
				b.Name = s.value;
				break;
			case "top":
				b.Top = Boolean.valueOf(s.value); 
				break;
			case "color":
				b.color = s.value;
				break;
			case "location":
				b.Location = RectLocationTypes.valueOf(s.value);
				break;
			case "scale":
				b.Scale = Float.valueOf(s.value);
				break;
			case "type":
				b.assetType = AssetType.valueOf(s.value);
			}
		}		
		
		// The element's own Type takes priority over the caller's type; for example, an element
		// with no Type read with Towers ends up as Towers.
		if(b.assetType ==AssetType.None)
			b.assetType = type;
		
		return b;
	}
	
	
}
