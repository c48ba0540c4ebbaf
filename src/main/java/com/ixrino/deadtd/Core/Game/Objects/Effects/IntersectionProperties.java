/*
 * Holds how an effect acts on objects it touches, read from an XML element: whether it intersects
 * at all, how many hits are allowed and how often they count, the damage range, and the names of
 * buffs and effects to apply. Names are stored as strings and resolved lazily into property
 * objects through the game's asset tables. The results are cached in transient fields, which
 * serialization skips.
 */
package com.ixrino.deadtd.Core.Game.Objects.Effects;

import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.XmlReader;
import com.ixrino.deadtd.Core.Game.Objects.DamageRange;
import com.ixrino.deadtd.Core.Game.Objects.Units.UnitBuffs.UnitBuffProperties;
import com.ixrino.deadtd.MyGdxGame;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Objects;

public class IntersectionProperties implements Serializable {
	public static final long serialVersionUID = 1L;

	public Boolean Intersects = false;
	public Integer AllowedIntersections = -1;
	public Boolean UniqueIntersections;
	public Float TickRate;
	public DamageRange Damage;
	public ArrayList<String> Buffs;
	public ArrayList<String> Effects;
	
	private transient ArrayList<UnitBuffProperties> _unitBuffs;
	private transient ArrayList<EffectProperties> _effects;
	/**
	 * The cache is rebuilt only when it is missing, as after deserialization, or when its size
	 * differs from the buff name list.
	 */
	public ArrayList<UnitBuffProperties> getUnitBuffs() {
		if(_unitBuffs == null || _unitBuffs.size() != Buffs.size()) {
			_unitBuffs = new ArrayList<>();
			for(String s : Buffs) {
				_unitBuffs.add(MyGdxGame.Screen.Assets.Properties.UnitBuffs.get(s));
			}
		}
		return _unitBuffs;
	}
	/**
	 * Follows the same lazy rule as getUnitBuffs, keyed on the effect name list.
	 */
	public ArrayList<EffectProperties> getEffectProperties() {
		if(_effects == null || _effects.size() != Effects.size()) {
			_effects = new ArrayList<>();
			for(String s : Effects) {
				_effects.add(MyGdxGame.Screen.Assets.Properties.Effects.get(s));
			}
		}
		return _effects;
	}
	
	/**
	 * Intersects and AllowedIntersections come from their field initializers and this sets the
	 * rest; equals calls equals on these boxed fields directly, so they must not be null.
	 */
	public IntersectionProperties() {
		UniqueIntersections = false;
		TickRate = 0.1f;
		Buffs = new ArrayList<String>();
		Effects = new ArrayList<String>();
	}
	/**
	 * Damage is cloned and both name lists are new lists, so editing the copy leaves the source
	 * untouched; the source lists must not be null.
	 */
	public IntersectionProperties(IntersectionProperties items) {
		this.Intersects = items.Intersects;
		this.AllowedIntersections = items.AllowedIntersections;
		this.UniqueIntersections = items.UniqueIntersections;
		this.TickRate = items.TickRate;
		if(items.Damage != null) this.Damage = items.Damage.Clone();
		else this.Damage = null;
		
		Buffs = new ArrayList<>();
		for(String s : items.Buffs) { Buffs.add(s); }
		
		Effects = new ArrayList<>();
		for(String s : items.Effects) { Effects.add(s); }
	}
	
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		IntersectionProperties that = (IntersectionProperties) o;
		if(
			!Intersects.equals(that.Intersects) ||
			!AllowedIntersections.equals(that.AllowedIntersections) ||
			!UniqueIntersections.equals(that.UniqueIntersections) ||
			!TickRate.equals(that.TickRate) ||
			!Objects.equals(Damage, that.Damage) ||
			!Buffs.equals(that.Buffs) ||
			!Effects.equals(that.Effects)
		) return false;
		
		return true;
	}

	@Override
	public int hashCode() {
		return Objects.hash(Intersects, AllowedIntersections, UniqueIntersections, TickRate, Damage, Buffs, Effects);
	}
	
	/**
	 * Attribute names must match exactly, while child element names are matched
	 * case-insensitively; unknown names of either kind are ignored, and numeric values that fail
	 * to parse throw.
	 */
	public static IntersectionProperties readIntersectionProperties(XmlReader.Element element) {
		IntersectionProperties items = new IntersectionProperties();
		if (element.getAttributes() != null)
		for (ObjectMap.Entry<String, String> entry : element.getAttributes().entries()) {
			switch(entry.key) {
			case "Intersects": items.Intersects = Boolean.valueOf(entry.value); break;
			case "AllowedIntersections": items.AllowedIntersections = Integer.valueOf(entry.value); break;
			case "UniqueIntersections": items.UniqueIntersections = Boolean.valueOf(entry.value); break;
			case "TickRate": items.TickRate = Float.valueOf(entry.value); break;
			}
		}
		
		if(element.getChildCount() > 0) {
			XmlReader.Element childElement;
			String n;
			for(int i = 0; i < element.getChildCount(); i++) {
				childElement = element.getChild(i);
				n = childElement.getName().toLowerCase();
				switch(n) {
				case "damage":
					items.Damage = DamageRange.readDamageRange(childElement);
					break;
				// Each buff or effect child adds its Type name, so repeated children add repeated
				// names in document order.
				case "buff":
					n = childElement.getAttribute("Type");
					items.Buffs.add(n);
					break;
				case "effect":
					n = childElement.getAttribute("Type");
					items.Effects.add(n);
					break;
				}
			}
		}
		return items;
	}
	
	
	
}
