/*
 * Describes a timed effect by its total time, tick rate and the name of an effect to apply, read
 * from and written to a TimeProperties XML element. An empty Effect name means no effect. In that
 * case getEffectProperties returns null instead of looking the name up in the game's loaded effect
 * table, and WriteXML leaves the attribute out. clone, equals and hashCode all cover the same
 * three fields.
 */
package com.ixrino.deadtd.Core.Game.Objects.Effects;

import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.XmlReader;
import com.badlogic.gdx.utils.XmlWriter;
import com.ixrino.deadtd.MyGdxGame;

import java.io.IOException;
import java.io.Serializable;
import java.util.Objects;

public class TimeProperties implements Serializable {

    public Float TickRate;
    public Float TotalTime;
    public String Effect;

    /**
     * Both times start at zero and Effect starts as the empty string. An element with no
     * attributes therefore yields a zero-length entry with no effect.
     */
    public TimeProperties()
    {
        this.TotalTime = this.TickRate = 0f;
        Effect = "";
    }

    public EffectProperties getEffectProperties()
    {
        if(Effect.isEmpty()) return null;
        return MyGdxGame.Screen.Assets.Properties.Effects.get(Effect);
    }

    @Override
    public TimeProperties clone()
    {
        // The fields hold boxed Float and String values, which are immutable. Sharing them between
        // the copy and the original therefore leaves each free to be reassigned on its own.
        TimeProperties timeProperties = new TimeProperties();
        timeProperties.TotalTime = TotalTime;
        timeProperties.TickRate = TickRate;
        timeProperties.Effect = Effect;

        return timeProperties;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        TimeProperties that = (TimeProperties) o;
        return TotalTime.equals(that.TotalTime) &&
                TickRate.equals(that.TickRate) &&
                Effect.equals(that.Effect);
    }

    @Override
    public int hashCode() {

        return Objects.hash(TotalTime, TickRate, Effect);
    }

    public static TimeProperties readTimeProperties(XmlReader.Element effectElement) {
        TimeProperties DamageObject = new TimeProperties();

        if (effectElement.getAttributes() != null)
        for(ObjectMap.Entry attribute : effectElement.getAttributes())
        {
            // Names are lowercased first, so "TotalTime", "totaltime" and "TOTALTIME" all match.
            // Unrecognised attributes are skipped.
            String tag = ((String) attribute.key).toLowerCase();
            switch (tag) {
                case "totaltime":
                    DamageObject.TotalTime = Float.valueOf((String) attribute.value);
                    break;
                case "tickrate":
                    DamageObject.TickRate = Float.valueOf((String) attribute.value);
                    break;
                case "effect":
                    DamageObject.Effect = (String) attribute.value;
                    break;
            }
        }
        return DamageObject;
    }


    public void WriteXML(XmlWriter area) {
        try {
            // TotalTime is always written. TickRate is skipped when null and Effect when empty,
            // which matches the defaults that readTimeProperties leaves in place.
            area.element("TimeProperties")
                    .attribute("TotalTime", TotalTime);
            if(TickRate != null) area.attribute("TickRate",TickRate);
            if(!Effect.isEmpty()) area.attribute("Effect", Effect);

            area.pop();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
