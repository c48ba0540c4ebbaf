/*
 * Serializable snapshot of a skill's ID, Type and seconds since last use, copied once from a
 * HeroSkill.
 */
package com.ixrino.deadtd.Core.Game.Objects.Heroes;

import java.io.Serializable;

public class HeroSkillInfo implements Serializable {
    public static final long serialVersionUID = 1L;

    public String ID;
    public String Type;
    public Float LastUsed; // Seconds passed

    public HeroSkillInfo(HeroSkill skill){
        ID = skill.ID;
        Type = skill.Type;
        LastUsed = skill.lastUsedDeltaTime;
    }

}
