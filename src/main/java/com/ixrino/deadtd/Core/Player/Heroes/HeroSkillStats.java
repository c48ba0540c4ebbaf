/*
 * Keeps one hero skill's accumulated experience, stored under the skill's type string, and looks
 * the full skill back up from the loaded asset properties by that key.
 */
package com.ixrino.deadtd.Core.Player.Heroes;

import com.ixrino.deadtd.Core.Game.Objects.Heroes.HeroSkill;
import com.ixrino.deadtd.MyGdxGame;

import java.io.Serializable;

public class HeroSkillStats implements Serializable {
    public static final long serialVersionUID = 1L;
    public String Skill;
    public Integer TotalExperience = 0;

    public HeroSkill getHeroSkill(){
        return MyGdxGame.Screen.Assets.Properties.HeroSkills.get(Skill);
    }

    public HeroSkillStats(HeroSkill skill){
        Skill = skill.Type;
    }
}
