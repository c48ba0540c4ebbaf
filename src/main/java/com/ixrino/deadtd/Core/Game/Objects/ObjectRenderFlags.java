/*
 * Render categories with bit values for combining into a mask; Scenery's value is 0, so it adds no
 * bit. ALL_OPTS holds every constant, and EDITOR holds every constant except Hero and None.
 */
package com.ixrino.deadtd.Core.Game.Objects;

import java.util.EnumSet;

public enum ObjectRenderFlags {
    Scenery(0), Units(1), Towers(2), MapObjects(4), Effects(8), Particles(16), Drones(32), Hero(64), None(128);

    private int value;
    public static final EnumSet<ObjectRenderFlags> ALL_OPTS = EnumSet.allOf(ObjectRenderFlags.class);
    public static final EnumSet<ObjectRenderFlags> EDITOR = EnumSet.of(ObjectRenderFlags.Scenery, ObjectRenderFlags.Units, ObjectRenderFlags.Towers,
            ObjectRenderFlags.MapObjects, ObjectRenderFlags.Effects, ObjectRenderFlags.Particles, ObjectRenderFlags.Drones);

    private ObjectRenderFlags(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

}
