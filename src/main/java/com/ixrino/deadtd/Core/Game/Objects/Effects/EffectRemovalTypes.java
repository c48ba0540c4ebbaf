/*
 * Reasons an effect can be removed. Any acts as a wildcard when matching the removal type
 * configured for an end effect.
 */
package com.ixrino.deadtd.Core.Game.Objects.Effects;

import java.util.EnumSet;

public enum EffectRemovalTypes {
    None,
    Any,
    Lifespan,
    Intersection,
    Movement,
    Animation,
    ParentInvalid,
    TargetInvalid;

    public static final long serialVersionUID = 1L;
    public static final EnumSet<EffectRemovalTypes> ALLVALUES = EnumSet.allOf(EffectRemovalTypes.class);
}
