/*
 * Describes one particle attachment: the effect type to load, the layer it draws in, where on the
 * object it anchors, and flags for lifespan inheritance, scaling, running during pause and
 * culling. Instances are read from and written to XML Particle elements, cloned field by field,
 * and compared by value. ParticlePoolCollection uses Type to pick a pool, and Top and Location to
 * place each effect. getStartPosition turns the anchor into a point on the given bounds.
 */
package com.ixrino.deadtd.Core.Game.Objects.Particles;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.XmlReader;
import com.badlogic.gdx.utils.XmlWriter;
import com.ixrino.deadtd.Core.Helpers.RectLocationTypes;
import com.ixrino.deadtd.Core.Helpers.XBounds;
import com.ixrino.deadtd.MyGdxGame;

import java.io.IOException;
import java.io.Serializable;
import java.util.Iterator;
import java.util.Objects;

public class ParticleProperties implements Serializable {

    public static final long serialVersionUID = 1L;

    @Override
    public ParticleProperties clone() {

        ParticleProperties cloned = new ParticleProperties();

        cloned.Type = this.Type;
        cloned.Top = this.Top;
        cloned.Location = this.Location;
        cloned.InheritLifeSpan = this.InheritLifeSpan;
        cloned.Scale = this.Scale;
        cloned.IgnorePause = this.IgnorePause;
        cloned.IgnoreCulling = this.IgnoreCulling;

        return cloned;
    }

    public ParticleProperties() {

        // These defaults are also the starting values that XML reading overwrites one attribute at
        // a time.
        Type = "FrostBuff";
        Top = false;
        Location = RectLocationTypes.Center;
        InheritLifeSpan = false;
        Scale = false;
        IgnorePause = false;
        IgnoreCulling = false;
    }

    public ParticleProperties(String type, RectLocationTypes location, boolean top, boolean ignorePause) {

        this.Type = type;
        this.Location = location;
        this.Top = top;
        InheritLifeSpan = false;
        Scale = false;
        IgnorePause = ignorePause;
        IgnoreCulling = false;
    }

    public ParticleProperties(String type, RectLocationTypes location, boolean top) {

        this.Type = type;
        this.Location = location;
        this.Top = top;
        InheritLifeSpan = false;
        Scale = false;
        IgnorePause = false;
        IgnoreCulling = false;
    }

    /**
     * Name of the particle effect asset, which is also the key of its pool.
     */
    public String Type;

    public ParticleEffect getParticleEffect() {

        return MyGdxGame.Screen.Assets.getParticleEffect(Type);
    }

    /**
     * These flags are Boolean wrappers. equals and WriteXML call methods on them or unbox them, so
     * they are expected to be non-null.
     */
    public Boolean Top;

    public RectLocationTypes Location;

    public Boolean InheritLifeSpan;

    public Boolean Scale;

    public Boolean IgnorePause;

    public Boolean IgnoreCulling;

    /**
     * Writes into the given vector and returns it instead of allocating a new one. Default uses
     * the bounds' x and y, whereas ParticleObject uses the object's position for Default. An
     * anchor that is not listed leaves the vector unchanged.
     */
    public Vector2 getStartPosition(XBounds gameObjectBounds, Vector2 position) {

        switch (Location) {
            case Default:
                position.set(gameObjectBounds.x, gameObjectBounds.y);
                break;
            case Head:
                position.set(gameObjectBounds.getHead().x, gameObjectBounds.getHead().y);
                break;
            case Center:
                position.set(gameObjectBounds.Center.x, gameObjectBounds.Center.y);
                break;
            case LeftCenter:
                position.set(gameObjectBounds.getLeftCenter().x, gameObjectBounds.getLeftCenter().y);
                break;
            case RightCenter:
                position.set(gameObjectBounds.getRightCenter().x, gameObjectBounds.getRightCenter().y);
                break;
            case TopLeft:
                position.set(gameObjectBounds.TopLeft.x, gameObjectBounds.TopLeft.y);
                break;
            case TopCenter:
                position.set(gameObjectBounds.getTopCenter().x, gameObjectBounds.getTopCenter().y);
                break;
            case TopRight:
                position.set(gameObjectBounds.TopRight.x, gameObjectBounds.TopRight.y);
                break;
            case BottomLeft:
                position.set(gameObjectBounds.BottomLeft.x, gameObjectBounds.BottomLeft.y);
                break;
            case BottomCenter:
                position.set(gameObjectBounds.getBottomCenter().x, gameObjectBounds.getBottomCenter().y);
                break;
            case BottomRight:
                position.set(gameObjectBounds.BottomRight.x, gameObjectBounds.BottomRight.y);
                break;
        }

        return position;
    }

    @Override
    public boolean equals(Object o) {

        if (this == o) {

            return true;
        }

        if (o == null || getClass() != o.getClass()) {

            return false;
        }

        ParticleProperties that = (ParticleProperties) o;

        // Location is compared by identity, which holds for enum constants.
        return Type.equals(that.Type) &&
                Top.equals(that.Top) &&
                Location == that.Location &&
                InheritLifeSpan.equals(that.InheritLifeSpan) &&
                Scale.equals(that.Scale) &&
                IgnorePause.equals(that.IgnorePause) &&
                IgnoreCulling.equals(that.IgnoreCulling);
    }

    @Override
    public int hashCode() {

        // The enum enters the hash through its name's hash, which stays the same across runs,
        // unlike an enum's identity hash. IgnoreCulling is left out; because the hash uses a
        // subset of the compared fields, equal objects still get equal hashes.
        return Objects.hash(Type, Top, (Location.name().hashCode()), InheritLifeSpan, IgnorePause, Scale);
    }

    public void WriteXML(XmlWriter xmlWriter) {

        try {

            xmlWriter = xmlWriter.element("Particle");

            xmlWriter = xmlWriter.
                    attribute("Type", Type).
                    attribute("Location", Location).
                    attribute("Top", Top).
                    attribute("InheritLifeSpan", InheritLifeSpan).
                    attribute("IgnorePause", IgnorePause).
                    attribute("Scale", Scale);

            // IgnoreCulling is written only when it is true; reading falls back to the default
            // false, so the value survives the round trip.
            if(IgnoreCulling) {
                xmlWriter = xmlWriter.attribute("IgnoreCulling", IgnoreCulling);
            }

            xmlWriter = xmlWriter.pop();
        }
        catch (IOException e) {

            e.printStackTrace();
        }
    }

    /**
     * Attribute names match regardless of case, and unknown names are skipped. Missing attributes
     * keep the defaults of the no-argument constructor. A Boolean is true only for "true" in any
     * case, and a Location that names no enum constant makes valueOf throw
     * IllegalArgumentException.
     */
    public static ParticleProperties readParticleProperties(XmlReader.Element element) {

        ParticleProperties particleProperties = new ParticleProperties();

        Iterator<ObjectMap.Entry<String, String>> iterator = element.getAttributes().entries().iterator();

        ObjectMap.Entry<String, String> entry;

        while (iterator.hasNext()) {

            entry = iterator.next();

            switch (entry.key.toLowerCase()) {
                case "type":
                    particleProperties.Type = entry.value;
                    break;
                case "location":
                    particleProperties.Location = RectLocationTypes.valueOf(entry.value);
                    break;
                case "top":
                    particleProperties.Top = Boolean.valueOf(entry.value);
                    break;
                case "inheritlifespan":
                    particleProperties.InheritLifeSpan = Boolean.valueOf(entry.value);
                    break;
                case "ignorepause":
                    particleProperties.IgnorePause = Boolean.valueOf(entry.value);
                    break;
                case "scale":
                    particleProperties.Scale = Boolean.valueOf(entry.value);
                    break;
                case "ignoreculling":
                    particleProperties.IgnoreCulling = Boolean.valueOf(entry.value);
                    break;
            }
        }

        return particleProperties;
    }
}
