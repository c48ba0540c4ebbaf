/*
 * Kinds of effect. PROJECTILE groups five of them: Line, Projectile, AOE_Projectile,
 * Targeted_Projectile and Chain. ALLVALUES holds every constant.
 */
package com.ixrino.deadtd.Core.Game.Objects.Effects;

import java.util.EnumSet;

public enum EffectSubType {
    None,
    Trap,
    Line,
    Projectile,
    Circle,
    Static,
    AOE_Projectile,
    Targeted_Projectile,
    Multi_Projectile,
    Chain,
    Instant,
    Summon,
    Timer,
    Target;

    public static final long serialVersionUID = 1L;
    public static final EnumSet<EffectSubType> ALLVALUES = EnumSet.allOf(EffectSubType.class);
    public static final EnumSet<EffectSubType> PROJECTILE = EnumSet.of(Line, Projectile, AOE_Projectile, Targeted_Projectile, Chain);
}
