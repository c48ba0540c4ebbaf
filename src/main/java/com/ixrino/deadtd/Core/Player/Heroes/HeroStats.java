/*
 * Holds one hero's saved progress: its type, experience, per-skill stats, the skills chosen for
 * each tier and the skills unlocked. The constructor builds skill stats from the hero's configured
 * skill types and preselects, for each tier 0 to 3, the first skill whose required level a new
 * hero already meets. Level is derived from TotalExperience through a fixed threshold table that
 * the level, next-level and starting-XP methods share. Several nullable wrapper fields are filled
 * in by their getters, so reading them can change the object. Equality and hashing depend only on
 * the hero type.
 */
package com.ixrino.deadtd.Core.Player.Heroes;

import com.ixrino.deadtd.Core.Game.Objects.Heroes.HeroProperties;
import com.ixrino.deadtd.Core.Game.Objects.Heroes.HeroSkill;
import com.ixrino.deadtd.Core.Player.LevelStats;
import com.ixrino.deadtd.ExternalData;
import com.ixrino.deadtd.MyGdxGame;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Objects;

public class HeroStats implements Serializable {
    public static final long serialVersionUID = 1L;

    public HeroType Type;

    public Integer GainedExperience;
    /**
     * A null GainedExperience reads as zero.
     */
    public int getGainedExperience(){
        if(GainedExperience == null)
            return 0;
        else
            return GainedExperience;
    }
    public Integer TotalExperience;
    public ArrayList<HeroSkillStats> Skills;
    public ArrayList<String> SelectedSkills;

    /**
     * Returns the first entry in SelectedSkills whose skill, looked up in ExternalData.HeroSkills,
     * has the given tier. Returns an empty string when the list is null, empty or has no match.
     */
    public String getSelectedSkill(int tier){
        if(SelectedSkills == null || SelectedSkills.isEmpty())
            return "";
        for(String skillType : SelectedSkills) {
            if (ExternalData.HeroSkills.get(skillType).Tier == tier)
                return skillType;
        }
        return "";
    }

    /**
     * Creates the list on first use and ignores a type name that is already present, so each name
     * appears at most once.
     */
    public void addUnlockedSkill(String typeName){
        if(UnlockedSkills == null) {
            UnlockedSkills = new ArrayList<String>();
        }
        if(UnlockedSkills.contains(typeName)) {
            return;
        }
        UnlockedSkills.add(typeName);
    }

    public ArrayList<String> UnlockedSkills;

    public HeroProperties getHeroProperties(){
        return MyGdxGame.Screen.Assets.Properties.Heroes.get(Type);
    }

    public int getCurrentLevel(){
        return getLevelFromXP(TotalExperience);
    }

    public Boolean Unlocked;
    /**
     * Once Unlocked is true it is returned without further checks. Otherwise it is recomputed on
     * each call from whether the hero's linked level was completed on normal. Types with no case
     * here, such as None and Robot, stay false.
     */
    public boolean isUnlocked(){
        if(Unlocked == null || !Unlocked) {
            Unlocked = false;
            LevelStats stats = null;
            switch (Type){
                case Soldier:
                    stats = MyGdxGame.Stats.getLevelStats("1.xml");
                    break;
                case Engineer:
                    stats = MyGdxGame.Stats.getLevelStats("3.xml");
                    break;
                case Scientist:
                    stats = MyGdxGame.Stats.getLevelStats("6.xml");
                    break;
            }
            if(stats != null)
                Unlocked = stats.CompletedNormal;
        }
        return Unlocked;
    }

    public Boolean Previewed;

    /**
     * Stores false in place of a null Previewed, so the field is set after the first call.
     */
    public boolean getPreviewed(){
        if(Previewed == null){
            Previewed = false;
        }
        return Previewed;
    }

    public HeroStats(HeroType heroType){
        Type = heroType;
        GainedExperience = 0;
        TotalExperience = 0;
        Previewed = false;
        // Properties and skills come from ExternalData here, while getHeroProperties reads the
        // screen's asset properties.
        HeroProperties props = ExternalData.HeroProperties_2.get(heroType);
        Skills = new ArrayList<HeroSkillStats>();
        SelectedSkills = new ArrayList<String>();
        // A new hero has zero experience, so this is level 1 and only skills with RequiredLevel 1
        // or less become selectable.
        int level = getCurrentLevel();
        ArrayList<HeroSkill> selectableSkills = new ArrayList<HeroSkill>();
        for(String s : props.SkillTypes){
            HeroSkill skill = ExternalData.HeroSkills.get(s);
            Skills.add(new HeroSkillStats(skill));
            if(skill.RequiredLevel <= level)
                selectableSkills.add(skill);
        }
        // Pick the first available skill of each tier
        for(int i = 0; i < 4; i++){
            // Order follows props.SkillTypes. A tier with no selectable skill gets no entry, so
            // getSelectedSkill returns an empty string for it.
            for(HeroSkill skill : selectableSkills){
                if(skill.Tier == i) {
                    SelectedSkills.add(skill.Type);
                    break;
                }
            }
        }
    }

    /**
     * Two stats objects are equal when they have the same hero type, whatever their experience or
     * skills.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        HeroStats that = (HeroStats) o;
        return Type.equals(that.Type);
    }

    @Override
    public int hashCode() {
        // Hashes only the type's name, which keeps it consistent with equals comparing only Type.
        return Objects.hash(Type.name().hashCode());
    }

    /**
     * Maps experience to levels 1 to 10 by lower-bound thresholds, and a boundary value belongs to
     * the higher level: 999 gives 1, 1000 gives 2, and 10,000,000 or more gives 10.
     */
    public int getLevelFromXP(int XP){
        if(XP<1000)
            return 1;
        else if(XP < 5000)
            return 2;
        else if(XP < 50000)
            return 3;
        else if(XP < 100000)
            return 4;
        else if(XP < 300000)
            return 5;
        else if(XP < 1000000)
            return 6;
        else if(XP < 2000000)
            return 7;
        else if(XP < 5000000)
            return 8;
        else if(XP < 10000000)
            return 9;
        else
            return 10;
    }
    /**
     * Returns the XP at which the given level ends, the same value as getStartingXP(level + 1);
     * for example, level 3 returns 50000. Level 10, or any value outside 1 to 9, returns 0.
     */
    public int getNextLevelXP(int currentLevel){
        switch (currentLevel){
            case 1:
                return 1000;
            case 2:
                return 5000;
            case 3:
                return 50000;
            case 4:
                return 100000;
            case 5:
                return 300000;
            case 6:
                return 1000000;
            case 7:
                return 2000000;
            case 8:
                return 5000000;
            case 9:
                return 10000000;
        }
        return 0;
    }
    /**
     * Returns the lowest XP of the given level, matching the thresholds in getLevelFromXP. Unknown
     * levels return 0, the same as level 1.
     */
    public int getStartingXP(int currentLevel){
        switch (currentLevel){
            case 1:
                return 0;
            case 2:
                return 1000;
            case 3:
                return 5000;
            case 4:
                return 50000;
            case 5:
                return 100000;
            case 6:
                return 300000;
            case 7:
                return 1000000;
            case 8:
                return 2000000;
            case 9:
                return 5000000;
            case 10:
                return 10000000;
        }
        return 0;
    }
}
