/*
 * Captures a hero's saveable state when it is constructed. It keeps the GameObjectInfo fields plus
 * the hero's type, targeting mode, current location as rally point, auto-attack flag, the attached
 * tower's type name, and one HeroSkillInfo per current skill. The skill list is in the form that
 * HeroProperties.updateSkillsWithSavedInfo takes back to restore skills.
 */
package com.ixrino.deadtd.Core.Game.Objects.Heroes;

import com.ixrino.deadtd.Core.Game.Objects.GameObjectInfo;
import com.ixrino.deadtd.Core.Game.Objects.Towers.TargetingTypes;
import com.ixrino.deadtd.Core.Game.Objects.Towers.TowerProperties;
import com.ixrino.deadtd.Core.Helpers.VectorCell;
import com.ixrino.deadtd.Core.Player.Heroes.HeroType;

import java.io.Serializable;
import java.util.ArrayList;

public class HeroObjectInfo extends GameObjectInfo implements Serializable
{
    public static final long serialVersionUID = 1L;
    public HeroType heroType;

    public TargetingTypes TargetingType;

    public VectorCell RallyLocation;

    public Boolean AutoAttack;

    public String AttachedTower;

    public ArrayList<HeroSkillInfo> Skills;

    public HeroObjectInfo(Hero hero)
    {
        super(hero);

        this.heroType = hero.Hero_Type;

        this.TargetingType = hero.TargetingType;
        this.RallyLocation = hero.CurrentLocation;
        this.AutoAttack = hero.getShouldAttack();
        // With no attached tower, AttachedTower stays null.
        if(hero.getAttachedTower() != null)
        {
            AttachedTower = (hero.getAttachedTower().Properties).Type;
        }
        this.Skills = new ArrayList<>();
        for(HeroSkill skill : hero.properties.Skills)
        {
            Skills.add(new HeroSkillInfo(skill));
        }
    }
}
