/*
 * Holds a hero template's stats, skills and audio, parsed from a Hero XML element and written back
 * to one. Parsing fills SkillTypes with type names only. updateSkills later turns those names into
 * HeroSkill objects by picking, for each type, the highest-Level template from the game's loaded
 * skill table. updateSkillsWithSavedInfo does the same from saved HeroSkillInfo, preferring an
 * exact ID. Both rebuild Skills and may set DefaultSkill, and a passive Efficiency skill also
 * turns on the wave efficiency flag and refreshes build button costs. The three audio getters each
 * pick a random clip from their category.
 */
package com.ixrino.deadtd.Core.Game.Objects.Heroes;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.XmlReader;
import com.badlogic.gdx.utils.XmlWriter;
import com.ixrino.deadtd.Core.Game.Objects.AbstractProperties;
import com.ixrino.deadtd.Core.Helpers.DebuggingTypes;
import com.ixrino.deadtd.Core.Helpers.LocationOffset;
import com.ixrino.deadtd.Core.Player.Heroes.HeroType;
import com.ixrino.deadtd.Core.UserInterface.UIManagers.UiWorldController;
import com.ixrino.deadtd.MyGdxGame;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Objects;

public class HeroProperties extends AbstractProperties implements Serializable {
    public static final long serialVersionUID = 1L;

    /**
     * Set by the skill update methods to the last chosen skill whose Tier is 0. It keeps its
     * previous value if no chosen skill has Tier 0.
     */
    public HeroSkill DefaultSkill;
    public HeroType Type;
    public Float MovementSpeed;
    public Float RotationRate;
    public Float TargetRange;
    /**
     * Skill type names read from Skill child elements and written back by WriteXML. The concrete
     * skills built from them live in Skills.
     */
    public ArrayList<String> SkillTypes;
    public ArrayList<HeroSkill> Skills;
    public String MovementEffect;
    public ArrayList<String> AudioSelection;
    public ArrayList<String> AudioOrder;
    public ArrayList<String> AudioHalt;

    /**
     * MathUtils.random(int,int) includes both bounds, so the range 0 to size-1 covers every index;
     * with three clips, each of 0, 1 and 2 can be drawn. An empty list returns "" rather than a
     * clip name, and the Order and Halt getters below follow the same pattern.
     */
    public String getAudioSelection()
    {
        if(!AudioSelection.isEmpty())
        {
            int randomSelection = MathUtils.random(0,AudioSelection.size()-1);
            return AudioSelection.get(randomSelection);
        }
        else
        {
            return  "";
        }
    }

    public String getAudioOrder()
    {
       if(!AudioOrder.isEmpty())
       {
           int randomSelection = MathUtils.random(0,AudioOrder.size()-1);
           return AudioOrder.get(randomSelection);
       }
        else
       {
           return "";
       }

    }

    public String getAudioHalt()
    {
        if(!AudioHalt.isEmpty())
        {
            int randomSelection = MathUtils.random(0,AudioHalt.size()-1);
            return AudioHalt.get(randomSelection);
        }
        else return "";
    }

    /**
     * Stays null until readHeroProperties meets a LocationOffset element, so callers must check
     * for null, as WriteXML does.
     */
    public ArrayList<LocationOffset> LocationOffsets;

    public void updateSkills(ArrayList<String> skillTypes)
    {
        // An empty list returns before Skills is cleared, so the current skills and DefaultSkill
        // stay as they were.
        if(skillTypes.isEmpty()) return;


        Skills.clear();

        for(String skillType : skillTypes)
        {
            //Add the most advanced skill that has this type
            HeroSkill skillToUse = null;

            // The strict less-than keeps the first template seen among those with equal Levels.
            // For one type with templates at Levels 1, 3 and 2, the loop ends holding the Level 3
            // template. A type with no matching template adds nothing.
            for(HeroSkill skillTemplate : MyGdxGame.Screen.Assets.Properties.HeroSkills.values())
            {
                //Is this a skill of the right type?
                if(skillTemplate.Type.equals(skillType))
                {
                    if(skillToUse == null)
                    {
                        skillToUse = skillTemplate;
                        continue;
                    }
                    if(skillToUse.Level < skillTemplate.Level)
                    {
                        skillToUse = skillTemplate;
                    }
                }
            }

            if(skillToUse != null)
            {
                if(skillToUse.Passive && skillToUse.Type.equals("Efficiency"))
                {
                    MyGdxGame.Screen.Assets.Waves.EfficiencyActive = true;
                    ((UiWorldController)MyGdxGame.Screen.UiManager).tableBuildInfo.TableObjectList.UpdateBuildButtonCosts();
                }
                // Chosen skills are appended in the order of skillTypes. One with Tier 0 also
                // becomes DefaultSkill, and if several have Tier 0 the last one wins.
                Skills.add(skillToUse);

                if(skillToUse.Tier == 0)
                {
                    DefaultSkill = skillToUse;
                }
            }
        }
    }

    public void updateSkillsWithSavedInfo(ArrayList<HeroSkillInfo> skillInfo)
    {
        if(skillInfo.isEmpty()) return;


        Skills.clear();

        for(HeroSkillInfo skillInformant : skillInfo)
        {
            //Use the saved skill by ID, otherwise the most advanced skill that has this type
            HeroSkill skillToUse = null;

            // A saved ID found in the loaded table is used directly, even if its Type differs from
            // the saved Type. Only an unknown ID falls back to the highest-Level search by type.
            if(MyGdxGame.Screen.Assets.Properties.HeroSkills.containsKey(skillInformant.ID))
            {
                skillToUse = MyGdxGame.Screen.Assets.Properties.HeroSkills.get(skillInformant.ID);
            }
            else
            {
                for(HeroSkill skillTemplate : MyGdxGame.Screen.Assets.Properties.HeroSkills.values())
                {
                    //Is this a skill of the right type?
                    if(skillTemplate.Type.equals(skillInformant.Type))
                    {
                        if(skillToUse == null)
                        {
                            skillToUse = skillTemplate;
                            continue;
                        }
                        if(skillToUse.Level < skillTemplate.Level)
                        {
                            skillToUse = skillTemplate;
                        }
                    }
                }
            }

            if(skillToUse != null)
            {
                if(skillToUse.Passive && skillToUse.Type.equals("Efficiency"))
                {
                    MyGdxGame.Screen.Assets.Waves.EfficiencyActive = true;
                    ((UiWorldController)MyGdxGame.Screen.UiManager).tableBuildInfo.TableObjectList.UpdateBuildButtonCosts();
                }

                // Puts the saved last-use time onto the chosen skill object before it joins
                // Skills.
                skillToUse.lastUsedDeltaTime = skillInformant.LastUsed;

                Skills.add(skillToUse);

                if(skillToUse.Tier == 0)
                {
                    DefaultSkill = skillToUse;
                }
            }
        }

    }


    /**
     * These defaults apply to any attribute a Hero element omits. The lists start empty, so the
     * audio getters and skill methods can be called before any parsing.
     */
    public HeroProperties()
    {
        this.Type = HeroType.None;
        this.MovementSpeed = 20f;
        this.RotationRate = 4f;
        this.TargetRange = 100f;
        this.SkillTypes = new ArrayList<>();
        this.Skills = new ArrayList<>();
        this.MovementEffect = "";
        AudioSelection = new ArrayList<>();
        AudioOrder = new ArrayList<>();
        AudioHalt = new ArrayList<>();
    }

    /**
     * The list fields are assigned by reference, so the copy and the source share the same
     * SkillTypes, Skills, LocationOffsets and audio lists. Adding to or clearing one of them, for
     * example through updateSkills, changes both.
     */
    public HeroProperties(HeroProperties heroProperties) {
        this.Type = heroProperties.Type;
        this.Name = heroProperties.Name;
        this.MovementSpeed = heroProperties.MovementSpeed;
        this.RotationRate = heroProperties.RotationRate;
        this.TargetRange = heroProperties.TargetRange;
        this.Description = heroProperties.Description;
        this.MovementEffect = heroProperties.MovementEffect;
        this.LocationOffsets = heroProperties.LocationOffsets;
        this.AudioOrder = heroProperties.AudioOrder;
        this.AudioSelection = heroProperties.AudioSelection;
        this.AudioHalt = heroProperties.AudioHalt;
        this.SkillTypes = heroProperties.SkillTypes;
        this.Skills = heroProperties.Skills;
    }

    public static HeroProperties readHeroProperties(XmlReader.Element heroElement) {
        HeroProperties heroProperties = new HeroProperties();

        for(ObjectMap.Entry attribute : heroElement.getAttributes())
        {
            // Attribute names are lowercased, so matching ignores case. HeroType.valueOf throws
            // IllegalArgumentException for a name that is not an enum constant.
            String tag = ((String)attribute.key).toLowerCase();
            switch (tag){
                case "name":
                    heroProperties.Name = (String)attribute.value;
                    break;
                case "type":
                    heroProperties.Type = HeroType.valueOf((String)attribute.value);
                    break;
                case "movementspeed":
                    heroProperties.MovementSpeed = Float.valueOf((String) attribute.value);
                    break;
                case "rotationrate":
                    heroProperties.RotationRate = Float.valueOf((String) attribute.value);
                    break;
                case "targetrange":
                    heroProperties.TargetRange = Float.valueOf((String) attribute.value);
                    break;
                case "movementeffect":
                    heroProperties.MovementEffect = (String) attribute.value;
                    break;
            }
        }
        //Child elements: skills, description, location offsets and audio
        if(heroElement.getChildCount()>0)
        {
            // Child element names are compared case-sensitively, and children with any other name
            // are skipped.
            for(int x=0; x <heroElement.getChildCount(); x++)
            {
                XmlReader.Element tempElement = heroElement.getChild(x);

                if (Objects.equals(tempElement.getName(), "Skill")) {
                    // A Skill element without a Type attribute is ignored.
                    if(tempElement.hasAttribute("Type"))
                    {
                        heroProperties.SkillTypes.add(tempElement.getAttribute("Type"));

                    }
                }
                else if(Objects.equals(tempElement.getName(), "Description"))
                {
                    try{
                        // Tab characters are stripped from the text. If reading the text throws,
                        // the failure is logged and Description keeps its previous value.
                        heroProperties.Description = tempElement.getText().replaceAll("\t", "");
                    }catch (Exception e)
                    {
                        MyGdxGame.Log(DebuggingTypes.UI, "Failed to get Text Description");
                    }
                }
                else if (Objects.equals(tempElement.getName(), "LocationOffset")) {
                    if(heroProperties.LocationOffsets == null) heroProperties.LocationOffsets = new ArrayList<>();

                    // The offset is parsed from heroElement.getChild(x), which is the same element
                    // as tempElement.
                    heroProperties.LocationOffsets.add(LocationOffset.readLocationOffset(heroElement.getChild(x)));
                }
                else if (Objects.equals(tempElement.getName(), "Audio")) {
                    XmlReader.Element audioTag = heroElement.getChild(x);
                    // An Audio element is stored only if it has both File and Type, and Type must
                    // name a HeroAudioType constant exactly or valueOf throws. Each match appends
                    // to its list, so repeated Audio elements build the pool that the random
                    // getters draw from.
                    if(audioTag.hasAttribute("File"))
                    {
                        String file = audioTag.getAttribute("File");

                        if(audioTag.hasAttribute("Type"))
                        {
                            HeroAudioType typeOfAudio = HeroAudioType.valueOf(audioTag.getAttribute("Type"));

                            switch (typeOfAudio) {
                                case Selection:
                                    heroProperties.AudioSelection.add(file);
                                    break;
                                case Order:
                                    heroProperties.AudioOrder.add(file);
                                    break;
                                case Halt:
                                    heroProperties.AudioHalt.add(file);
                                    break;
                            }
                        }
                    }

                }
            }
        }

        return heroProperties;
    }



    @Override
    public void WriteXML(XmlWriter writer) {


        try {
            writer.element("Hero")
                    .attribute("Type", Type.name())
                    .attribute("Name", this.Name)
                    .attribute("MovementSpeed", this.MovementSpeed)
                    .attribute("RotationRate", this.RotationRate)
                    .attribute("TargetRange", this.TargetRange);
            // An empty MovementEffect is omitted, which matches the empty default that
            // readHeroProperties restores.
            if(!MovementEffect.isEmpty()) writer.attribute("MovementEffect", this.MovementEffect);


            //Description
            if(!Description.isEmpty()) writer.element("Description", Description);

            //Skills
            if(!SkillTypes.isEmpty())
            {
                // Each SkillTypes entry becomes its own Skill element with a Type attribute,
                // closed by pop. readHeroProperties reads these back into SkillTypes in the same
                // order.
                for(String skill : SkillTypes)
                {
                    writer.element("Skill").attribute("Type",skill).pop();
                }
            }

            //Offsets
            if(LocationOffsets != null && !LocationOffsets.isEmpty())
            {
                for (LocationOffset locationOffset : LocationOffsets)
                {
                    // Each offset writes its own element through LocationOffset.WriteXML, nested
                    // inside the open Hero element.
                    locationOffset.WriteXML(writer);
                }
            }
            // Closes the Hero element opened above, after all of its child elements have been
            // written.
            writer.pop();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
