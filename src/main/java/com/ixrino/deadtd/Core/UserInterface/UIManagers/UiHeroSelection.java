/*
 * Builds the hero selection screen. A top bar holds a return button and the hero's name and level.
 * A middle row holds the hero description, four tiered skill columns and the chosen skill's
 * description, and a bottom row lists hero names. Real hero data is filled in only once DrawUI
 * finds the screen not yet initialized, using the hero returned by getCurrentSelectedHero. Skill
 * buttons reorder their column in place, and the top button of each column counts as that tier's
 * choice; Dispose copies those choices into the hero's stats and then writes the stats.
 */
package com.ixrino.deadtd.Core.UserInterface.UIManagers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.utils.Align;
import com.ixrino.deadtd.Core.Game.Objects.Heroes.HeroSkill;
import com.ixrino.deadtd.Core.Helpers.FontTypes;
import com.ixrino.deadtd.Core.Player.Heroes.HeroSkillStats;
import com.ixrino.deadtd.Core.Player.Heroes.HeroStats;
import com.ixrino.deadtd.Core.Player.Heroes.HeroType;
import com.ixrino.deadtd.Core.UserInterface.Actors.ExtendedLabel;
import com.ixrino.deadtd.Core.UserInterface.Actors.ImgButton;
import com.ixrino.deadtd.Core.UserInterface.UiMain;
import com.ixrino.deadtd.MyGdxGame;

import java.util.ArrayList;

public class UiHeroSelection extends UiMain
{
    Table tableTop = new Table();
    ImgButton btnReturn = new ImgButton(MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("ui_return"), MyGdxGame.LayoutProperties.DialogExitButtonSize,
            MyGdxGame.LayoutProperties.DialogExitButtonSize, "button2");
    Table tableHeroInfo;
    ExtendedLabel lblCurrentHeroName;
    ExtendedLabel lblCurrentHeroLevel;
    Table tableContent;
    ExtendedLabel lblCurrentHeroInfo;
    TableHeroSkills tableHeroSkills;
    ExtendedLabel lblCurrentSkillInfo;
    TableHeroSelect tableHeroSelect;

    public UiHeroSelection()
    {
        //topbar setup
        tableTop.add(btnReturn).expandX().width(MyGdxGame.LayoutProperties.DialogExitButtonSize).height(MyGdxGame.LayoutProperties.DialogExitButtonSize).left().top();

        tableHeroInfo = new Table();
        tableHeroInfo.setBackground(MyGdxGame.Screen.Assets.getNinePatchDrawable("background_side_tab"));
        lblCurrentHeroName = new ExtendedLabel("Soldier", Color.WHITE, MyGdxGame.LayoutProperties.LevelSelectionTitleTextSize, FontTypes.zrnic);
        lblCurrentHeroName.setAlignment(Align.center);
        tableHeroInfo.add(lblCurrentHeroName).expandX().fillX().center().row();

        lblCurrentHeroLevel = new ExtendedLabel("Level 1", Color.WHITE, MyGdxGame.LayoutProperties.LevelSelectionDialogInformationTextSize, FontTypes.zrnic);
        tableHeroInfo.add(lblCurrentHeroLevel).expandX().fillX().center().row();

        tableTop.add(tableHeroInfo).fillX().expandX().left().center();
        // An empty expanding cell on the right shares the spare width with the return button and
        // the info panel.
        tableTop.add().fillX().expandX().right();

        //Info Setup
        tableContent = new Table();
        // Both description labels get this width, a fifth of the screen, and wrap inside it; for
        // example, a 1920 px wide screen gives 384 px each.
        float infoWidth = Gdx.graphics.getWidth() * .2f;

        lblCurrentHeroInfo = new ExtendedLabel("Hero Text Will Go Here And Will Give A Quick Overview of what the hero can do!", Color.WHITE, MyGdxGame.LayoutProperties.LevelSelectionDialogInformationTextSize, FontTypes.zrnic);
        lblCurrentHeroInfo.setWrap(true);

        tableHeroSkills = new TableHeroSkills();

        lblCurrentSkillInfo = new ExtendedLabel("", Color.WHITE, MyGdxGame.LayoutProperties.LevelSelectionDialogInformationTextSize, FontTypes.zrnic);
        lblCurrentSkillInfo.setWrap(true);

        tableContent.add(lblCurrentHeroInfo).width(infoWidth).padLeft(10).left().expandX().fillX();
        tableContent.add(tableHeroSkills).expandX();
        tableContent.add(lblCurrentSkillInfo).width(infoWidth).padRight(10);

        tableHeroSelect = new TableHeroSelect();

        TableScreen.add(tableTop).expandX().fillX().top().row();
        TableScreen.add(tableContent).expand().fill().row();
        TableScreen.add(tableHeroSelect).expandX().fillX().bottom();
    }

    @Override
    public void DrawUI(float deltaTime)
    {
        super.DrawUI(deltaTime);
        // Setup that depends on data runs from the draw loop whenever screenInitCheck reports
        // false, not in the constructor, which only lays out placeholder text.
        if(!screenInitCheck())
        {
            screenInitialized();
        }
    }

    @Override
    public void screenInitialized()
    {
        super.screenInitialized();

        // The skill columns and the labels both follow whichever hero getCurrentSelectedHero
        // returns at this moment.
        tableHeroSkills.setupSkillButtons(MyGdxGame.Stats.getCurrentSelectedHero());

        HeroStats stats = MyGdxGame.Stats.getHeroStats(MyGdxGame.Stats.getCurrentSelectedHero());
        lblCurrentHeroInfo.setText(MyGdxGame.Screen.Assets.Properties.Heroes.get(stats.Type).Description);
        // Produces text such as "Level 3 XP: 450" from the current level and the total experience.
        lblCurrentHeroLevel.setText("Level " + stats.getCurrentLevel() + " XP: " + stats.TotalExperience);
    }

    @Override
    public void Dispose()
    {
        //lock in skills on exit
        MyGdxGame.Stats.getHeroStats(MyGdxGame.Stats.getCurrentSelectedHero()).SelectedSkills = tableHeroSkills.getSelectedSkills();
        // getSelectedSkills reads vGroups, so Dispose expects setupSkillButtons to have run at
        // least once; Write is called only after the new list is stored in the stats.
        MyGdxGame.Stats.Write();
        super.Dispose();
    }

    /**
     * Image button that keeps the HeroSkill it shows, so click handlers and getSelectedSkills can
     * read its tier, description and type.
     */
    class SkillButton extends ImgButton
    {
        final HeroSkill Skill;

        public SkillButton(HeroSkill skill)
        {
            super(MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion(skill.Icon), MyGdxGame.LayoutProperties.GameSidebarBuildableIconSize, MyGdxGame.LayoutProperties.GameSidebarBuildableIconSize);
            this.Skill = skill;
        }
    }

    /**
     * Table with a title over four SkillButtonGroup columns, one per tier 0 to 3; vGroups is
     * indexed by tier and replaced on every setupSkillButtons call.
     */
    class TableHeroSkills extends Table
    {
        SkillButtonGroup[] vGroups;
        Table tableSkills;

        public TableHeroSkills()
        {
            ExtendedLabel label = new ExtendedLabel("Skills", Color.WHITE, MyGdxGame.LayoutProperties.LevelSelectionTitleTextSize, FontTypes.zrnic);
            label.setAlignment(Align.center);
            this.add(label).expandX().fillX().align(Align.center).center().row();
            tableSkills = new Table();
            this.add(tableSkills).expand().fill();
        }

        void skillButtonClicked(SkillButton skillButton)
        {
            lblCurrentSkillInfo.setText(skillButton.Skill.Description);
        }

        /**
         * Collapses every column except the one at index, so only the clicked tier can keep its
         * second button showing.
         */
        void groupClicked(int index)
        {
            for(int i = 0; i < 4; i++)
            {
                if(i != index)
                {
                    vGroups[i].collapse();
                }
            }
        }

        /**
         * Rebuilds the four columns for the given hero; every tier from 0 to 3 must contain at
         * least one of the hero's skills, otherwise buttons.get(0) throws
         * IndexOutOfBoundsException.
         */
        public void setupSkillButtons(HeroType hero)
        {
            HeroStats heroStats = MyGdxGame.Stats.getHeroStats(hero);
            int currentLevel = heroStats.getCurrentLevel();

            // Old columns are removed first, so repeated calls replace the columns instead of
            // stacking them.
            tableSkills.clearChildren();

            vGroups = new SkillButtonGroup[4];
            for(int i = 0; i < 4; i++)
            {
                final SkillButtonGroup group = new SkillButtonGroup(i);
                ArrayList<SkillButton> buttons = new ArrayList<SkillButton>();
                for(HeroSkillStats skill : heroStats.Skills)
                {
                    HeroSkill heroSkill = MyGdxGame.Screen.Assets.Properties.HeroSkills.get(skill.Skill);
                    if (heroSkill.Tier == i)
                    {
                        final SkillButton skillButton = new SkillButton(heroSkill);

                        // Every button starts hidden; after sorting, only the first one in each
                        // column is made visible.
                        skillButton.setVisible(false);

                        //lock any skills above hero level
                        if (heroSkill.RequiredLevel > currentLevel)
                        {
                            skillButton.setDisabled(true);
                        }

                        // Selected skills go to the front so the saved choice ends on top, and if
                        // several skills in one tier are selected, the last one met wins. For
                        // example, skills A, B, C with B selected gives the order B, A, C.
                        if (heroStats.SelectedSkills.contains(skillButton.Skill.ID))
                            buttons.add(0, skillButton);//make first button
                        else
                            buttons.add(skillButton);

                        // group is captured here but filled only after the loop, so when this
                        // action runs it sees the column's children in their current order.
                        skillButton.Action = () ->
                        {
                            if (skillButton.equals(group.getChild(0))) //only the top button toggles the group
                            {
                                groupClicked(skillButton.Skill.Tier);
                                skillButtonClicked(skillButton);
                                // Only the second child is toggled, so a column shows its top
                                // button and at most one alternative, however many buttons it has.
                                if (group.getChildren().size > 1)
                                {
                                    Actor child = group.getChild(1);
                                    child.setVisible(!child.isVisible());
                                }
                            }
                            else
                            {
                                // A locked skill can be shown as the alternative but cannot be
                                // picked.
                                if (skillButton.isDisabled())
                                    return;
                                skillButtonClicked(skillButton);
                                SkillButton old = (SkillButton) group.getChild(0);
                                // Clearing and re-adding swaps the two buttons: the clicked one
                                // becomes the top choice, and the old top drops to second place
                                // and is hidden. Any third or later button is not re-added, so
                                // after a swap the column holds only these two.
                                group.clearChildren();
                                group.addActor(skillButton);
                                group.addActor(old);

                                old.setVisible(false);
                            }
                        };
                    }
                }
                for (SkillButton btn : buttons)
                {
                    group.addActor(btn);
                }
                buttons.get(0).setVisible(true);
                vGroups[i] = group;
                tableSkills.add(group).pad(10);
            }
        }

        /**
         * Returns the Type of each column's top button in tier order, skipping disabled ones, so
         * the list has zero to four entries.
         */
        public ArrayList<String> getSelectedSkills()
        {
            ArrayList<String> skills = new ArrayList<>();

            // Reaches vGroups through the outer tableHeroSkills field, which points to this same
            // table once the outer constructor has assigned it.
            SkillButton button1 = (SkillButton) tableHeroSkills.vGroups[0].getChild(0);
            SkillButton button2 = (SkillButton) tableHeroSkills.vGroups[1].getChild(0);
            SkillButton button3 = (SkillButton) tableHeroSkills.vGroups[2].getChild(0);
            SkillButton button4 = (SkillButton) tableHeroSkills.vGroups[3].getChild(0);
            if(!button1.isDisabled())
                skills.add(button1.Skill.Type);
            if(!button2.isDisabled())
                skills.add(button2.Skill.Type);
            if(!button3.isDisabled())
                skills.add(button3.Skill.Type);
            if(!button4.isDisabled())
                skills.add(button4.Skill.Type);
            return skills;
        }

        /**
         * Vertical column for one tier; Index keeps the tier number passed at construction.
         */
        class SkillButtonGroup extends VerticalGroup
        {
            int Index = -1;

            public SkillButtonGroup(int i)
            {
                Index = i;
            }

            /**
             * Hides only the second child, matching the toggle in the skill action; with a single
             * button there is nothing to hide.
             */
            public void collapse()
            {
                if(this.getChildren().size > 1)
                    this.getChild(1).setVisible(false);
            }
        }
    }

    /**
     * Bottom row naming three heroes, aligned left, centre and right.
     */
    class TableHeroSelect extends Table
    {
        public TableHeroSelect()
        {
            setBackground(MyGdxGame.Screen.Assets.getNinePatchDrawable("background_side_tab"));
            ExtendedLabel label1 = new ExtendedLabel("Soldier", Color.WHITE, MyGdxGame.LayoutProperties.LevelSelectionTitleTextSize, FontTypes.zrnic);
            // Only this label gets an action; it rebuilds the skill columns for Soldier, while the
            // name, level and description labels keep their current text.
            label1.Action = () ->
            {
                tableHeroSkills.setupSkillButtons(HeroType.Soldier);
            };
            label1.setAlignment(Align.left);

            ExtendedLabel label2 = new ExtendedLabel("Engineer", Color.WHITE, MyGdxGame.LayoutProperties.LevelSelectionTitleTextSize, FontTypes.zrnic);
            label2.setAlignment(Align.center);

            ExtendedLabel label3 = new ExtendedLabel("Scientist", Color.WHITE, MyGdxGame.LayoutProperties.LevelSelectionTitleTextSize, FontTypes.zrnic);
            label3.setAlignment(Align.right);

            this.add(label1).expand().left();
            this.add(label2).expand().center();
            this.add(label3).expand().right();
        }
    }
}
