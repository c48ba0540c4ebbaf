/*
 * Fills a right-hand side panel with details of one selected unit: a stat block (health, speed
 * with its added part, and difficulty), a grid of buff icons, and a column of armor percentages.
 * These sit under the title row built by the base panel. Show stores the unit and calls Update,
 * which passes that same unit into the three sub-tables; calling Update again for the same unit
 * refreshes them. The buff table keeps its buttons across updates and rebuilds its layout only
 * when the unit's set of buff IDs changes. Clicking the title, a buff or an armor icon opens the
 * shared UI dialog with the matching text.
 */
package com.ixrino.deadtd.Core.UserInterface.Actors.Tables;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.ixrino.deadtd.Core.Game.Objects.Units.Unit;
import com.ixrino.deadtd.Core.Game.Objects.Units.UnitBuffs.UnitBuff;
import com.ixrino.deadtd.Core.Helpers.FontTypes;
import com.ixrino.deadtd.Core.Helpers.Helper;
import com.ixrino.deadtd.Core.UserInterface.Actors.ExtendedLabel;
import com.ixrino.deadtd.Core.UserInterface.Actors.xImageButton;
import com.ixrino.deadtd.Core.UserInterface.Actors.xTable;
import com.ixrino.deadtd.ExternalData;
import com.ixrino.deadtd.MyGdxGame;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class TableUnitInfo extends TableWorldControllerSide
{
    /**
     * The unit currently displayed; it stays null until the first Show and is read both by Update
     * and by the title click action.
     */
    private Unit UNIT;

    public TableUnitInfo()
    {
        // UNIT is read inside the lambda, so a title click opens the dialog with the properties of
        // whichever unit is displayed at the moment of the click.
        lblTitle.Action = () ->
        {
            MyGdxGame.Screen.UiManager.getDialog().show(UNIT.Properties);
        };

        // The base constructor has already added the title row, so these three sub-tables sit
        // below it in the order stats, buffs, armor.
        UnitStats = new TableUnitStats();
        super.add(this.UnitStats).expand().top().left().padLeft(10).row();

        UnitBuffs = new TableUnitBuffs();
        super.add(UnitBuffs).expand().center().row();

        UnitArmor = new TableUnitArmor();
        super.add(UnitArmor).expand().row();
    }

    public void Show(Unit unit)
    {
        // Switching to a different unit drops all buff buttons and the buff title, so the next
        // Update rebuilds them from that unit's list alone. Showing the same unit again, or
        // showing the first unit while UNIT is null, keeps the existing buttons for diffing.
        if(UNIT != null && !UNIT.equals(unit))
            UnitBuffs.Clear();

        UNIT = unit;

        // Update runs before the title is set and the panel is made visible, so the panel appears
        // already filled with this unit's values.
        Update();

        lblTitle.setText(unit.Properties.getUnitName());

        super.setVisible(true);
    }

    /**
     * Refreshes all three sub-tables from UNIT, which Show must have set first.
     */
    public void Update()
    {
        UnitStats.Update(UNIT);
        UnitArmor.Update(UNIT);

        UnitBuffs.Update(UNIT);
    }

    TableUnitStats UnitStats;
    /**
     * Three icon-and-label rows; each icon has a fixed square size from the layout properties, and
     * each label fills the rest of its row, left-aligned.
     */
    public class TableUnitStats extends xTable
    {
        ExtendedLabel lblHitPoints;
        ExtendedLabel lblSpeed;
        ExtendedLabel lblDifficulty;

        public TableUnitStats()
        {
            super();

            Table cell = new Table();
            Image heartIcon = new Image(new TextureRegionDrawable(MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("ui_buff_heart")), Scaling.fill);
            cell.add(heartIcon).left().padRight(5).width(MyGdxGame.LayoutProperties.GameSidebarMonsterStatButtonSize).height(MyGdxGame.LayoutProperties.GameSidebarMonsterStatButtonSize);
            lblHitPoints = new ExtendedLabel("5000000", Color.valueOf("881D1D"), MyGdxGame.LayoutProperties.GameSidebarMonsterStatTextSize, FontTypes.expressway);
            cell.add(lblHitPoints).left().expandX().fill();
            lblHitPoints.setAlignment(Align.left);
            super.add(cell).left().expand().fill().row();

            Table cell2 = new Table();
            Image wingfootIcon = new Image(new TextureRegionDrawable(MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("ui_buff_wingfoot")), Scaling.fill);
            cell2.add(wingfootIcon).left().padRight(5).width(MyGdxGame.LayoutProperties.GameSidebarMonsterStatButtonSize).height(MyGdxGame.LayoutProperties.GameSidebarMonsterStatButtonSize);
            lblSpeed = new ExtendedLabel("5000000", Color.GREEN, MyGdxGame.LayoutProperties.GameSidebarMonsterStatTextSize, FontTypes.expressway);
            cell2.add(lblSpeed).left().expandX().fill();
            lblSpeed.setAlignment(Align.left);
            super.add(cell2).left().expand().fill().row();

            Table cell3 = new Table();
            Image toughIcon = new Image(new TextureRegionDrawable(MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("ui_buff_tough")), Scaling.fill);
            cell3.add(toughIcon).left().padRight(5).width(MyGdxGame.LayoutProperties.GameSidebarMonsterStatButtonSize).height(MyGdxGame.LayoutProperties.GameSidebarMonsterStatButtonSize);
            lblDifficulty = new ExtendedLabel("5000000", Color.RED, MyGdxGame.LayoutProperties.GameSidebarMonsterStatTextSize, FontTypes.expressway);
            cell3.add(lblDifficulty).left().expandX().fill();
            lblDifficulty.setAlignment(Align.left);
            super.add(cell3).left().expand().fill().row();
        }

        /**
         * Health text comes straight from the unit. Speed is rounded and, when the rounded added
         * part is not zero, shown after it in parentheses: a value of 42.6 with an added -5.4
         * gives "43 (-5 )". Difficulty is printed as an integer.
         */
        public void Update(Unit unit)
        {
            lblHitPoints.setText(unit.getHealthString());
            Integer speed = Math.round(unit.Speed.getValue());
            Integer speedAdded = Math.round(unit.Speed.getAddedValue());
            String added = (speedAdded != 0) ? (" (" + speedAdded + " )") : "";
            lblSpeed.setText(speed.toString() + added);
            Integer difficulty = unit.getDifficultyValue();
            lblDifficulty.setText(difficulty.toString());

        }
    }

    TableUnitBuffs UnitBuffs;
    /**
     * Buff icons for the unit, one ButtonBuff per buff ID, laid out in rows of up to four under a
     * title label.
     */
    public class TableUnitBuffs extends xTable
    {
        private ExtendedLabel lblTitle;
        /**
         * Buttons keyed by their buff ID; this map decides which buttons exist, and its iteration
         * order sets the icon order after a rebuild.
         */
        private HashMap<Long, ButtonBuff> buttons;

        public TableUnitBuffs()
        {
            super();

            buttons = new HashMap<>();

            lblTitle = new ExtendedLabel(ExternalData.LocaleEntries.get("Buffs").Description, Color.WHITE, MyGdxGame.LayoutProperties.GameSidebarBuffTitleTextSize, FontTypes.expressway);

            // The title is shown from construction, before any buff is known; later rebuilds add
            // it again only when at least one button remains.
            super.add(lblTitle).expandX().center().row();
        }

        public void Update(Unit unit)
        {
            //Add Missing
            List<Long> current = new ArrayList<>();
            // current starts as every displayed buff ID, and each ID also found in the unit's list
            // is struck off, so what remains afterwards belongs to buffs the unit no longer has.
            for(ButtonBuff button : buttons.values())
                current.add(button.uuid);

            List<UnitBuff> missing = new ArrayList<>();
            // A buff whose ID has no button goes to missing. If the list holds the same ID twice,
            // the second occurrence is no longer in current and counts as missing, so a new button
            // replaces the old one under that key.
            for(UnitBuff buff : unit.BuffList)
            {
                if(current.contains(buff.getID()))
                    current.remove(buff.getID());
                else
                    missing.add(buff);
            }

            boolean rebuild = false;
            // The stale buttons are collected first and removed afterwards, because removing from
            // the map while iterating its values would throw ConcurrentModificationException.
            if(current.size()>0)
            {
                List<ButtonBuff> removedButtons = new ArrayList<>();
                for(ButtonBuff buff : buttons.values())
                    if(current.contains(buff.uuid)) removedButtons.add(buff);

                for(ButtonBuff button : removedButtons)
                {
                    buttons.remove(button.uuid);
                    rebuild = true;
                }
            }

            // Each missing buff gets a new button stored under its ID; any addition or removal
            // forces the full relayout below.
            for(UnitBuff buff : missing)
            {
                ButtonBuff buttonBuff = new ButtonBuff(buff);
                buttons.put(buttonBuff.uuid, buttonBuff);

                rebuild = true;
            }

            if(rebuild)
            {
                // clearChildren also removes the title, so an update that leaves no buttons leaves
                // this table empty.
                super.clearChildren();

                if (buttons.size() > 0)
                {
                    super.add(lblTitle).expandX().center().row();

                    // Each row holds four buttons, since count resets only after reaching 4, so
                    // size/3+1 tables always covers the ceil(size/4) rows used. For example, 5
                    // buttons make 2 tables filled with 4 and 1, while 12 buttons make 5 tables of
                    // which only 3 are filled.
                    Table[] tables = new Table[(buttons.size() / 3)+1];
                    for(int i=0;i<tables.length;i++)
                        tables[i] = new Table();

                    int count = 0;
                    int tableIndex = 0;
                    for (ButtonBuff buff : buttons.values())
                    {
                        // A row table is added to this table only when its first button arrives,
                        // so unused tables never appear.
                        if(count==0)
                            super.add(tables[tableIndex]).row();

                        tables[tableIndex].add(buff);

                        count++;
                        if (count > 3)
                        {
                            tableIndex++;
                            count = 0;
                        }
                    }
                }
            }

            // Packing runs on every call, with or without a rebuild, so the table is sized to its
            // current content.
            super.pack();
        }

        /**
         * Empties the table, title included, and forgets all buttons, so the next Update treats
         * every buff of the new unit as missing.
         */
        public void Clear()
        {
            this.clearChildren();
            buttons.clear();
        }

        private int getCurrentButtonCount()
        {
            int count = 0;
            for(Actor actor : super.getChildren())
                if(!(actor instanceof ExtendedLabel))
                    count +=((Table)actor).getChildren().size;

            return count;
        }
    }

    /**
     * Image button for one buff; it keeps the buff and its ID so TableUnitBuffs can match it
     * against the unit's buff list.
     */
    public class ButtonBuff extends xImageButton
    {
        public final UnitBuff Buff;
        public final Long uuid;

        public ButtonBuff(UnitBuff buff)
        {
            super(MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion(buff.Properties.Icon), MyGdxGame.LayoutProperties.GameSidebarBuffIconSize);
            Buff = buff;
            uuid = buff.getID();

            super.addListener(new InputListener()
            {
                // Returning true from touchDown is what makes scene2d deliver the matching touchUp
                // to this listener.
                public boolean touchDown (InputEvent event, float x, float y, int pointer, int button)
                {
                    return true;
                }

                public void touchUp (InputEvent event, float x, float y, int pointer, int button)
                {
                    // The dialog opens only when the pointer is released inside the button, so
                    // dragging off it cancels the tap.
                    if (Helper.InBounds(new Vector2(x, y), thisActor))
                        MyGdxGame.Screen.UiManager.getDialog().show(buff.Properties.getBuffName(), buff.Properties.getDescription());
                }
            });

            super.pack();

        }

    }

    TableUnitArmor UnitArmor;
    /**
     * Armor percentages for five damage types, each shown as a row with a clickable icon and a
     * label; each Mod field caches the last value written to its label.
     */
    public class TableUnitArmor extends xTable
    {
        /**
         * The caches start at 10, so the first Update writes every armor value other than 10;
         * until then the labels show "100%".
         */
        Float normalMod = 10f;
        xImageButton normalArmorImage;
        ExtendedLabel lblNormalArmor;

        Float fireMod = 10f;
        xImageButton fireArmorImage;
        ExtendedLabel lblFireArmor;

        Float frostMod = 10f;
        xImageButton frostArmorImage;
        ExtendedLabel lblFrostArmor;

        Float poisonMod = 10f;
        xImageButton poisonArmorImage;
        ExtendedLabel lblPoisonArmor;

        Float lightningMod = 10f;
        xImageButton lightningArmorImage;
        ExtendedLabel lblLightningArmor;

        public TableUnitArmor()
        {
            super();

            // Header row with a nine-patch background and a fixed "Armor" caption.
            xTable headerTable = new xTable(1, Color.BLACK, false);
            headerTable.setBackground(MyGdxGame.Screen.Assets.getNinePatchDrawable("MoneyBackground"));
            ExtendedLabel lblArmor = new ExtendedLabel("Armor", Color.WHITE, MyGdxGame.LayoutProperties.GameSidebarMonsterArmourTextSize, FontTypes.expressway);
            lblArmor.setAlignment(Align.center);
            headerTable.add(lblArmor).expandX();
            super.add(headerTable).expandX().row();

            normalArmorImage = new xImageButton(MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("icon_armor_normal"), MyGdxGame.LayoutProperties.GameSidebarMonsterArmourIconSize);
            // touchDown returns true so touchUp is received; the release must land on the icon
            // before the dialog opens with the type's name and the shared armor description.
            normalArmorImage.addListener(new InputListener()
            {
                public boolean touchDown (InputEvent event, float x, float y, int pointer, int button)
                {
                    return true;
                }

                public void touchUp (InputEvent event, float x, float y, int pointer, int button)
                {
                    if(Helper.InBounds(new Vector2(x,y), normalArmorImage))
                    {
                        String name = ExternalData.LocaleEntries.get("Normal") + " " + ExternalData.LocaleEntries.get("Armor").Name;
                        String desc = ExternalData.LocaleEntries.get("Armor").Description;
                        MyGdxGame.Screen.UiManager.getDialog().show(name, desc);
                    }
                }
            });
            lblNormalArmor = new ExtendedLabel("100%", Color.WHITE, MyGdxGame.LayoutProperties.GameSidebarMonsterArmourTextSize, FontTypes.expressway);
            lblNormalArmor.setAlignment(Align.center);
            xTable cellNormal = new xTable(1, Color.WHITE, false);
            cellNormal.add(normalArmorImage);
            // The label gets a fixed width of 1.5 icon sizes so the percentages of all five rows
            // line up.
            cellNormal.add(lblNormalArmor).width(MyGdxGame.LayoutProperties.GameSidebarMonsterArmourIconSize*1.5f);
            super.add(cellNormal).expandX().row();

            fireArmorImage = new xImageButton(MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("icon_armor_fire"),MyGdxGame.LayoutProperties.GameSidebarMonsterArmourIconSize);
            fireArmorImage.addListener(new InputListener()
            {
                public boolean touchDown (InputEvent event, float x, float y, int pointer, int button)
                {
                    return true;
                }

                public void touchUp (InputEvent event, float x, float y, int pointer, int button)
                {
                    if(Helper.InBounds(new Vector2(x,y), fireArmorImage))
                    {
                        String name = ExternalData.LocaleEntries.get("Fire") + " " + ExternalData.LocaleEntries.get("Armor").Name;
                        String desc = ExternalData.LocaleEntries.get("Armor").Description;
                        MyGdxGame.Screen.UiManager.getDialog().show(name, desc);
                    }
                }
            });
            lblFireArmor = new ExtendedLabel("100%", Color.WHITE, MyGdxGame.LayoutProperties.GameSidebarMonsterArmourTextSize, FontTypes.expressway);
            lblFireArmor.setAlignment(Align.center);
            xTable cellFire = new xTable(1, Color.WHITE, false);
            cellFire.add(fireArmorImage);
            cellFire.add(lblFireArmor).width(MyGdxGame.LayoutProperties.GameSidebarMonsterArmourIconSize*1.5f);
            super.add(cellFire).expandX().row();

            frostArmorImage = new xImageButton(MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("icon_armor_frost"),MyGdxGame.LayoutProperties.GameSidebarMonsterArmourIconSize);
            frostArmorImage.addListener(new InputListener()
            {
                public boolean touchDown (InputEvent event, float x, float y, int pointer, int button)
                {
                    return true;
                }

                public void touchUp (InputEvent event, float x, float y, int pointer, int button)
                {
                    if(Helper.InBounds(new Vector2(x,y), frostArmorImage))
                    {
                        String name = ExternalData.LocaleEntries.get("Frost") + " " + ExternalData.LocaleEntries.get("Armor").Name;
                        String desc = ExternalData.LocaleEntries.get("Armor").Description;
                        MyGdxGame.Screen.UiManager.getDialog().show(name, desc);
                    }
                }
            });
            lblFrostArmor = new ExtendedLabel("100%", Color.WHITE, MyGdxGame.LayoutProperties.GameSidebarMonsterArmourTextSize, FontTypes.expressway);
            lblFrostArmor.setAlignment(Align.center);
            xTable cellFrost = new xTable(1, Color.WHITE, false);
            cellFrost.add(frostArmorImage);
            cellFrost.add(lblFrostArmor).width(MyGdxGame.LayoutProperties.GameSidebarMonsterArmourIconSize*1.5f);
            super.add(cellFrost).expandX().row();

            poisonArmorImage = new xImageButton(MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("icon_armor_poison"),MyGdxGame.LayoutProperties.GameSidebarMonsterArmourIconSize);
            poisonArmorImage.addListener(new InputListener()
            {
                public boolean touchDown (InputEvent event, float x, float y, int pointer, int button)
                {
                    return true;
                }

                public void touchUp (InputEvent event, float x, float y, int pointer, int button)
                {
                    if(Helper.InBounds(new Vector2(x,y), poisonArmorImage))
                    {
                        String name = ExternalData.LocaleEntries.get("Poison") + " " + ExternalData.LocaleEntries.get("Armor").Name;
                        String desc = ExternalData.LocaleEntries.get("Armor").Description;
                        MyGdxGame.Screen.UiManager.getDialog().show(name, desc);
                    }
                }
            });
            lblPoisonArmor = new ExtendedLabel("100%", Color.WHITE, MyGdxGame.LayoutProperties.GameSidebarMonsterArmourTextSize, FontTypes.expressway);
            lblPoisonArmor.setAlignment(Align.center);
            xTable cellPoison = new xTable(1, Color.WHITE, false);
            cellPoison.add(poisonArmorImage);
            cellPoison.add(lblPoisonArmor).width(MyGdxGame.LayoutProperties.GameSidebarMonsterArmourIconSize*1.5f);
            super.add(cellPoison).expandX().row();

            // The lightning row reads the "Electric" locale entry, and Update fills it from
            // ARMOR.Electric.
            lightningArmorImage = new xImageButton(MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("icon_armor_lightning"),MyGdxGame.LayoutProperties.GameSidebarMonsterArmourIconSize);
            lightningArmorImage.addListener(new InputListener()
            {
                public boolean touchDown (InputEvent event, float x, float y, int pointer, int button)
                {
                    return true;
                }

                public void touchUp (InputEvent event, float x, float y, int pointer, int button)
                {
                    if(Helper.InBounds(new Vector2(x,y), lightningArmorImage))
                    {
                        String name = ExternalData.LocaleEntries.get("Electric") + " " + ExternalData.LocaleEntries.get("Armor").Name;
                        String desc = ExternalData.LocaleEntries.get("Armor").Description;
                        MyGdxGame.Screen.UiManager.getDialog().show(name, desc);
                    }
                }
            });
            lblLightningArmor = new ExtendedLabel("100%", Color.WHITE, MyGdxGame.LayoutProperties.GameSidebarMonsterArmourTextSize, FontTypes.expressway);
            lblLightningArmor.setAlignment(Align.center);
            xTable cellLightning = new xTable(1, Color.WHITE, false);
            cellLightning.add(lightningArmorImage);
            cellLightning.add(lblLightningArmor).width(MyGdxGame.LayoutProperties.GameSidebarMonsterArmourIconSize*1.5f);
            super.add(cellLightning).expandX().row();
        }

        /**
         * Each label is rewritten only when the unit's value differs from the cached one, compared
         * with Objects.equals on boxed values. The fraction is shown as a truncated percentage, so
         * 0.755 becomes "75%" and 1.5 becomes "150%". Because the cache survives Show, switching
         * units rewrites only the labels whose value changed.
         */
        public void Update(Unit unit)
        {
            if(!Objects.equals(unit.ARMOR.Normal, normalMod))
            {
                normalMod = unit.ARMOR.Normal;
                lblNormalArmor.setText((int)(normalMod*100) + "%");
            }

            if(!Objects.equals(unit.ARMOR.Fire, fireMod))
            {
                fireMod = unit.ARMOR.Fire;
                lblFireArmor.setText((int)(fireMod*100) + "%");
            }

            if(!Objects.equals(unit.ARMOR.Frost, frostMod))
            {
                frostMod = unit.ARMOR.Frost;
                lblFrostArmor.setText((int)(frostMod*100) + "%");
            }

            if(!Objects.equals(unit.ARMOR.Electric, lightningMod))
            {
                lightningMod = unit.ARMOR.Electric;
                lblLightningArmor.setText((int)(lightningMod*100) + "%");
            }

            if(!Objects.equals(unit.ARMOR.Poison, poisonMod))
            {
                poisonMod = unit.ARMOR.Poison;
                lblPoisonArmor.setText((int)(poisonMod*100) + "%");
            }
        }
    }
}
