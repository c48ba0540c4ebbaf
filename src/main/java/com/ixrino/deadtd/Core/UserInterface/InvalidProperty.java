/*
 * Identifies a property by its PropertyTypes value and a name. equals and hashCode both use
 * exactly those two fields, so instances behave as keys in hash-based sets and maps, and
 * duplicates compare equal.
 */
package com.ixrino.deadtd.Core.UserInterface;

import com.ixrino.deadtd.Core.Game.Objects.AbstractProperties;
import com.ixrino.deadtd.Core.UserInterface.Editor.Properties.PropertyTypes;

import java.util.Objects;

public class InvalidProperty {
    public PropertyTypes Type;
    /** The name of the property. */
    public String Name;

    public InvalidProperty(PropertyTypes type, String name) {
        Type = type;
        Name = name;
    }

    public InvalidProperty(AbstractProperties property) {
        Type = property.PropertyType();
        Name = property.Name;

        // Unit and Tower properties are named by their Type string instead of their Name; every
        // other type keeps Name.
        switch (Type) {
            case Unit:
            case Tower:
                Name = property.Type;
                break;
        }
    }

    @Override
    public String toString() {
        return String.format("%s %s", Type, Name);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        InvalidProperty that = (InvalidProperty) o;
        return Type == that.Type && Name.equals(that.Name);
    }

    @Override
    public int hashCode() {
        return Objects.hash(Type, Name);
    }
}
