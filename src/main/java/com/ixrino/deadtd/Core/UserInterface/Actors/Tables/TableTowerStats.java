/*
 * Builds a tower stats panel with a durability line, an optional construction line, a grid of buff
 * icons and kill and damage counters. Update fills the title and labels from one TowerObject, then
 * passes the same tower to the buff table and the stat tracker. The buff table keeps a map from
 * buff id to icon button and compares it with the tower's current buffs on every call. It lays out
 * its rows again only when a button was added or removed. Tapping a buff icon opens the UI
 * manager's dialog with that buff's name and description.
 */
package com.ixrino.deadtd.Core.UserInterface.Actors.Tables;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.ixrino.deadtd.Core.Game.Objects.Towers.TowerBuffs.TowerBuff;
import com.ixrino.deadtd.Core.Game.Objects.Towers.TowerBuffs.TowerBuffTypes;
import com.ixrino.deadtd.Core.Game.Objects.Towers.TowerObject;
import com.ixrino.deadtd.Core.Game.Objects.Towers.TowerTypes;
import com.ixrino.deadtd.Core.Helpers.FontTypes;
import com.ixrino.deadtd.Core.Helpers.Helper;
import com.ixrino.deadtd.Core.UserInterface.Actors.ExtendedLabel;
import com.ixrino.deadtd.Core.UserInterface.Actors.xImageButton;
import com.ixrino.deadtd.Core.UserInterface.Actors.xTable;
import com.ixrino.deadtd.ExternalData;
import com.ixrino.deadtd.MyGdxGame;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class TableTowerStats extends TableWorldControllerSide {
    private Table tableDurabilityConstruction;
    public TableTowerBuffs TowerBuffs;

    public ExtendedLabel lblDurability;
    public ExtendedLabel lblConstruction;

    public TableTowerStatTracker TowerStatTracker;

    public TableTowerStats() {

        tableDurabilityConstruction = new Table();

        lblDurability = new ExtendedLabel("Durability 100%", Color.WHITE, MyGdxGame.LayoutProperties.GameSidebarTowerKillCountTextSize, FontTypes.zrnic);
        tableDurabilityConstruction.add(lblDurability).expand().top().center().row();

        lblConstruction = new ExtendedLabel("Construction 100%", Color.WHITE, MyGdxGame.LayoutProperties.GameSidebarTowerKillCountTextSize, FontTypes.zrnic);
        // The construction label is created hidden and not yet added; Update adds it only while
        // the construction value is below 1.
        lblConstruction.setVisible(false);

        // The durability block, the buffs and the stat tracker each take their own row, in that
        // order.
        super.add(tableDurabilityConstruction).expand().top().center().row();

        TowerBuffs = new TableTowerBuffs();
        super.add(TowerBuffs).expand().top().row();

        TowerStatTracker = new TableTowerStatTracker();
        super.add(TowerStatTracker).expand().center().row();
    }

    public void Update(TowerObject towerObject) {
        lblTitle.setText(towerObject.Properties.getTowerName());            // update tower's name

        lblDurability.setText(towerObject.Properties.getDurabilityString());
        // Below 1 the construction line is shown. Its visibility flag also marks that the label is
        // already in the table, so it is added once rather than on every call.
        if (towerObject.Properties.getConstructionValue() < 1) {
            lblConstruction.setText(towerObject.Properties.getConstructionValueString());
            if (!lblConstruction.isVisible()) {
                lblConstruction.setVisible(true);
                tableDurabilityConstruction.add(lblConstruction).expand().top().center().row();
            }
        } else if (lblConstruction.isVisible()) {
            tableDurabilityConstruction.removeActor(lblConstruction);
            lblConstruction.setVisible(false);
        }

        TowerBuffs.Update(towerObject);                                     // update the buffs the tower might have
        TowerStatTracker.Update(towerObject);                                           // update the stat tracker (how many kills and damage dealt, etc.)
    }

    /**
     * Shows kill and damage counts. Both labels are made in the constructor, but only Update
     * attaches them.
     */
    public class TableTowerStatTracker extends xTable {
        ExtendedLabel lblConfirmedKills;
        ExtendedLabel lblTotalDamage;

        public TableTowerStatTracker() {
            // Kill tracker
            lblConfirmedKills = new ExtendedLabel("Kills 0", Color.WHITE, MyGdxGame.LayoutProperties.GameSidebarTowerKillCountTextSize, FontTypes.zrnic);

            // Damage tracker
            lblTotalDamage = new ExtendedLabel("Damage 1000", Color.WHITE, MyGdxGame.LayoutProperties.GameSidebarTowerKillCountTextSize, FontTypes.zrnic);

        }

        public void Update(TowerObject towerObject) {
            // Clearing first means the labels are added fresh on each call and never duplicated,
            // and the table stays empty when the tower fails the checks below.
            super.clearChildren();
            // traps, buff towers and towers that don't shoot show no kill/damage stats
            if ((towerObject.Properties.TowerType != TowerTypes.Trap && towerObject.Properties.TowerType != TowerTypes.Buff)
                    && towerObject.Properties.Effect != null && towerObject.Properties.Range.getValue() > 0) {
                // The counters come straight from the tower's ConfirmedKills and DamageDealt
                // fields.
                lblConfirmedKills.setText(ExternalData.LocaleEntries.get("Kills") + " " + towerObject.ConfirmedKills);
                lblTotalDamage.setText(ExternalData.LocaleEntries.get("Damage").Name + " " + towerObject.DamageDealt);

                super.add(lblConfirmedKills).expandX().center().row();
                super.add(lblTotalDamage).expandX().center().row();
                super.pack();
            }
        }
    }

    /**
     * Icon button for one buff, carrying the buff's id so TableTowerBuffs can match it against the
     * tower's buffs on later updates.
     */
    public class TowerBuffButton extends xImageButton {
        public final TowerBuff Buff;
        public final Long uuid;

        public TowerBuffButton(final TowerBuff buff) {
            super(MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion(buff.Properties.Icon), MyGdxGame.LayoutProperties.GameSidebarBuffIconSize);
            Buff = buff;
            uuid = buff.getID();

            super.addListener(new InputListener() {

                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    // Always claims the touch so touchUp is delivered.
                    return true;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    Vector2 coords = new Vector2(x, y);
                    // Only a release inside the icon opens the dialog, and both buff kinds show
                    // the same name and description.
                    if (Helper.InBounds(coords, thisActor)) {
                        if (buff.Properties.BuffType == TowerBuffTypes.ProjectileBuff) {
                            MyGdxGame.Screen.UiManager.getDialog().show(buff.Properties.getBuffName(), buff.Properties.getDescription());
                        } else {
                            MyGdxGame.Screen.UiManager.getDialog().show(buff.Properties.getBuffName(), buff.Properties.getDescription());
                        }
                    }
                }

            });

            super.pack();
        }
    }

    /**
     * Buff icon grid. The buttons map from buff id to button persists across updates, so icons are
     * created or dropped only when the tower's buffs change.
     */
    public class TableTowerBuffs extends xTable {
        private ExtendedLabel lblTitle;

        private HashMap<Long, TowerBuffButton> buttons;

        public TableTowerBuffs() {
            buttons = new HashMap<Long, TowerBuffButton>();

            lblTitle = new ExtendedLabel(ExternalData.LocaleEntries.get("Buffs").Description, Color.WHITE, MyGdxGame.LayoutProperties.GameSidebarBuffTitleTextSize, FontTypes.expressway);
            super.add(lblTitle).expandX().center().row();
        }

        /**
         * Works in three passes: find which existing ids the tower still has, drop the buttons
         * whose ids stay unmatched, then create buttons for buffs that have none yet.
         */
        public void Update(TowerObject towerObject) {
            boolean modifiedButtons = false;

            // create a seperate list UUIDs for the current buttons associated with their buttons
            List<Long> uuids = new ArrayList<Long>();
            for (TowerBuffButton b : buttons.values()) {
                uuids.add(b.uuid);
            }

            List<TowerBuff> newTowerBuffs = new ArrayList<TowerBuff>();
            for (int iii = 0; iii < towerObject.Properties.currentTowerBuffs.size(); iii++) {
                TowerBuff t = towerObject.Properties.currentTowerBuffs.get(iii);

                if (uuids.contains(t.getID())) { // if a tower's buff and the TowerBuff Button match, then remove this value from uuids
                    // Long.valueOf selects the remove(Object) overload, so the id is removed by
                    // value rather than taken as a list position. The ids left after this loop
                    // belong to buffs the tower no longer has.
                    uuids.remove(Long.valueOf(t.getID()));
                } else { // else a tower's buff and the TowerBuff Button doesn't match, add this button to the list
                    // Because the map is keyed by id, two new buffs sharing an id end up with one
                    // button, as the later put replaces the earlier.
                    newTowerBuffs.add(t);
                }
            }

            // Removes any button that isn't in the TowerObject
            if (uuids.size() > 0) {
                modifiedButtons = true;

                // Stale buttons are collected first and removed afterwards, because removing from
                // the HashMap while iterating its values would throw
                // ConcurrentModificationException.
                List<TowerBuffButton> buttonTowerBuffs = new ArrayList<TowerBuffButton>();
                for (TowerBuffButton b : buttons.values()) {
                    if (uuids.contains(b.uuid)) { // the button's buff is no longer on the tower
                        buttonTowerBuffs.add(b);
                    }
                }

                for (int iii = 0; iii < buttonTowerBuffs.size(); iii++) {
                    TowerBuffButton t = buttonTowerBuffs.get(iii);
                    buttons.remove(t.uuid);
                }
            }

            // Adds any tower's TowerBuff that isn't in the button list
            for (int iii = 0; iii < newTowerBuffs.size(); iii++) {
                modifiedButtons = true;

                TowerBuff towerBuff = newTowerBuffs.get(iii);

                TowerBuffButton newButton = new TowerBuffButton(towerBuff);
                buttons.put(newButton.uuid, newButton);
            }

            // The layout is rebuilt only when the set of buttons changed; otherwise the existing
            // rows stay as they are and are just packed.
            if (modifiedButtons) {          // if any buttons have been added or removed.
                super.clearChildren();
                // With no buttons left, the table stays empty, title included.
                if (buttons.size() > 0) {
                    super.add(lblTitle).expandX().center().row();

                    // figure out how many table we're going to need.
                    Table[] tables = new Table[(buttons.size() / 3) + 1];
                    // Making buttons.size() / 3 + 1 tables always covers the rows of four that are
                    // needed. For example, 5 buttons give 2 tables, with four in the first and one
                    // in the second, while 4 buttons also give 2 tables but fill only the first.
                    for (int iii = 0; iii < tables.length; iii++) {
                        tables[iii] = new Table();
                    }

                    // fill in the buttons and stack them on top of each other such that we have 4 buttons per row
                    int count = 0;
                    int row = 0;
                    // Buttons are placed in HashMap iteration order, not in the order of the
                    // tower's buffs.
                    for (TowerBuffButton button : buttons.values()) {

                        // A row table is attached to this table only when its first button
                        // arrives, so spare tables are never added.
                        if (count == 0) {
                            super.add(tables[row]).row();
                        }

                        tables[row].add(button);

                        count++;
                        // After the fourth button, count resets and the next button starts a new
                        // row.
                        if (count > 3) {
                            count = 0;
                            row++;
                        }
                    }
                }
            }
            // Packing runs on every call, even when no button changed.
            super.pack();
        }

        /**
         * Empties both the layout and the map, so the next Update treats every current buff as new
         * and rebuilds the rows.
         */
        public void Clear() {
            this.clearChildren();
            buttons.clear();
        }

        /**
         * Sums the children of each row table, skipping the title label; every other child is
         * assumed to be a Table, as the layout code in Update adds them.
         */
        private int getCurrentButtonCount() {
            int count = 0;
            for (Actor a : super.getChildren()) {
                if (a instanceof ExtendedLabel) continue;
                count += ((Table) a).getChildren().size;
            }
            return count;
        }
    }
}
