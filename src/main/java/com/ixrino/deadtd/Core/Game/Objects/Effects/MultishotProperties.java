/*
 * Configures a multishot: how many projectiles, at what angle, which effect each one uses and
 * whether the parent's rotation applies, with XML load and save. getEffectProperties resolves the
 * effect name through the asset tables on every call, with no cache.
 */
package com.ixrino.deadtd.Core.Game.Objects.Effects;

import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.XmlReader;
import com.badlogic.gdx.utils.XmlWriter;
import com.ixrino.deadtd.MyGdxGame;

import java.io.IOException;
import java.io.Serializable;
import java.util.Objects;

public class MultishotProperties implements Serializable {
	public static final long serialVersionUID = 1L;

	public Integer ProjectileCount = 0;
	public Float Angle = 0f;
	public String Effect = "";
	public Boolean UseParentRotation = false;
	
	public EffectProperties getEffectProperties() {
		return MyGdxGame.Screen.Assets.Properties.Effects.get(Effect);
	}
	
	@Override
	public MultishotProperties clone() {
		// The class has only these four fields, so this copy is complete; the boxed values are
		// shared, which does no harm because boxed numbers, strings and Booleans cannot change.
		MultishotProperties multishotProperties = new MultishotProperties();
		multishotProperties.ProjectileCount = ProjectileCount;
		multishotProperties.Angle = Angle;
		multishotProperties.Effect = Effect;
		multishotProperties.UseParentRotation = UseParentRotation;
		return multishotProperties;
	}
	
	/**
	 * UseParentRotation is left out here and in hashCode, so configs that differ only in that flag
	 * are equal and hash alike.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		MultishotProperties that = (MultishotProperties) o;
		if(
			!ProjectileCount.equals(that.ProjectileCount) ||
			!Angle.equals(that.Angle) ||
			!Effect.equals(that.Effect)
		) return false;
		
		return true;
	}

	@Override
	public int hashCode() {
		return Objects.hash(ProjectileCount, Angle, Effect);
	}
	
	public static MultishotProperties readMultishotProperties(XmlReader.Element element) {
		MultishotProperties items = new MultishotProperties();
		if (element.getAttributes() != null)
		for (ObjectMap.Entry<String, String> entry : element.getAttributes().entries()) {
			// Attribute names are lowercased before matching, so any capitalisation is accepted;
			// unknown names are skipped.
			switch(entry.key.toLowerCase()) {
			case "projectilecount": items.ProjectileCount = Integer.valueOf(entry.value); break;
			case "angle": items.Angle = Float.valueOf(entry.value); break;
			case "effect": items.Effect = entry.value; break;
			case "useparentrotation": items.UseParentRotation = Boolean.valueOf(entry.value); break;
			}
		}
		return items;
	}
	
	public void WriteXML(XmlWriter writer) {
		try {
			writer.element("MultishotProperties")
			.attribute("ProjectileCount", ProjectileCount)
			.attribute("Angle", Angle)
			.attribute("Effect", Effect);
			// The flag is written only when true, and the reader's default of false restores it
			// when the attribute is absent.
			if(UseParentRotation) writer.attribute("UseParentRotation", UseParentRotation);
			writer.pop();
		} catch (IOException e) { e.printStackTrace();}
	}
}
