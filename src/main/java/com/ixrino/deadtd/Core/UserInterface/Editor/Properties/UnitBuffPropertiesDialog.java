/*
 * Edits the unit buff definitions held in the shared MyGdxGame.Screen.Assets.Properties.UnitBuffs
 * map, where each entry is keyed by its Name. The outer class tracks one selected entry twice: as
 * the live object taken from the map, and as a detached copy made when it was selected. The inner
 * panels are filled from that entry through their setSelected methods, and their listeners write
 * edits straight back into it. Switching selection or hiding compares the copy against the live
 * entry; on a difference it raises unitBuffsModified and records the buff through
 * addModifiedEntry. The list section adds, copies, removes, renames and reverts entries; removal,
 * renaming and reverting also rewrite the name references held by effects, tower buffs, towers,
 * other unit buffs and units.
 */
package com.ixrino.deadtd.Core.UserInterface.Editor.Properties;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.ixrino.deadtd.Core.Game.Objects.DamageRange;
import com.ixrino.deadtd.Core.Game.Objects.Effects.Effect;
import com.ixrino.deadtd.Core.Game.Objects.Effects.EffectProperties;
import com.ixrino.deadtd.Core.Game.Objects.Effects.EffectSubType;
import com.ixrino.deadtd.Core.Game.Objects.Particles.ParticleProperties;
import com.ixrino.deadtd.Core.Game.Objects.Towers.TowerBuffs.TowerBuffProperties;
import com.ixrino.deadtd.Core.Game.Objects.Towers.TowerProperties;
import com.ixrino.deadtd.Core.Game.Objects.Units.UnitBuffs.SpecialTypes;
import com.ixrino.deadtd.Core.Game.Objects.Units.UnitBuffs.UnitBuffProperties;
import com.ixrino.deadtd.Core.Game.Objects.Units.UnitBuffs.UnitBuffTypes;
import com.ixrino.deadtd.Core.Game.Objects.Units.UnitProperties;
import com.ixrino.deadtd.Core.Game.Rendering.TextureProperties;
import com.ixrino.deadtd.Core.Helpers.DamageType;
import com.ixrino.deadtd.Core.Helpers.DebuggingTypes;
import com.ixrino.deadtd.Core.Helpers.FontTypes;
import com.ixrino.deadtd.Core.Helpers.RectLocationTypes;
import com.ixrino.deadtd.Core.UserInterface.Actors.Dialogs.Dialogbox;
import com.ixrino.deadtd.Core.UserInterface.Actors.Dialogs.xWindow;
import com.ixrino.deadtd.Core.UserInterface.Actors.ExtendedCheckBox;
import com.ixrino.deadtd.Core.UserInterface.Actors.ExtendedLabel;
import com.ixrino.deadtd.Core.UserInterface.Actors.xAnimatedImage;
import com.ixrino.deadtd.Core.UserInterface.Actors.xImageButton;
import com.ixrino.deadtd.Core.UserInterface.Editor.ColorChooser;
import com.ixrino.deadtd.Core.UserInterface.Editor.DialogSelectboxEditor;
import com.ixrino.deadtd.Core.UserInterface.Editor.ExtendedSelectBox;
import com.ixrino.deadtd.Core.UserInterface.Editor.GameObjectTextureParticle;
import com.ixrino.deadtd.Core.UserInterface.Editor.xEditorDialog;
import com.ixrino.deadtd.Core.UserInterface.Editor.xList;
import com.ixrino.deadtd.ExternalData;
import com.ixrino.deadtd.MyGdxGame;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Places a full-width selection list above a row of three panels: general properties, buff-type
 * settings, and texture and particle visuals. All panels read and write the same
 * CurrentSelectedUnitBuffProperties, so they show one buff at a time and a buff must be selected
 * before any edit widget fires.
 */
public class UnitBuffPropertiesDialog extends TablePropertiesLayout {

    /**
     * Detached copy of the selected buff, made at selection time. The widgets write only into
     * CurrentSelectedUnitBuffProperties, so comparing the two tells whether the user changed
     * anything. This copy is also the object handed to setTabButton.
     */
    public UnitBuffProperties LastSelectedUnitBuffProperties;
    /**
     * The entry object stored in the UnitBuffs map itself, not a copy, so every widget edit lands
     * in the shared map at once. Null means no buff has been entered since show(), and
     * setSelectedUnitBuffProperties uses that to skip the modification check.
     */
    public UnitBuffProperties CurrentSelectedUnitBuffProperties;

    /**
     * Owning dialog, reached for its propertiesLayout to update tab buttons and to read the
     * current tab's modified state.
     */
    private PropertiesDialog propertiesDialog;

    protected UnitBuffPropertiesList unitBuffPropertiesList;

    private UnitBuffPropertiesTable unitBuffPropertiesTable;
    private UnitBuffBuffTypes unitBuffBuffTypes;
    private UnitBuffImage unitBuffImage;

    /**
     * Builds the layout only; no buff is loaded until show() or show(String) selects one. The
     * panel listeners write through CurrentSelectedUnitBuffProperties without a null check.
     */
    public UnitBuffPropertiesDialog(PropertiesDialog propertiesDialog) {

        this.propertiesDialog = propertiesDialog;

        unitBuffPropertiesList = new UnitBuffPropertiesList();

        Table table = new Table();

        unitBuffPropertiesTable = new UnitBuffPropertiesTable();
        unitBuffBuffTypes = new UnitBuffBuffTypes();
        unitBuffImage = new UnitBuffImage();

        table.add(unitBuffPropertiesTable).pad(10);
        table.add(unitBuffBuffTypes).top().pad(10);
        table.add(unitBuffImage).top().pad(10);

        super.add(unitBuffPropertiesList).top().center().expandX().fillX().row();
        super.add(table).fill().expand().center().row();
    }

    /**
     * Switches the editor to the named buff. The name is expected to be a key of UnitBuffs,
     * because the lookup result is copied without a null check. Before switching, the snapshot of
     * the buff being left is compared with its live entry; a difference marks the category
     * modified and records the left buff by name. Example: change buff A's Chance from 0.25 to 0.5
     * and then pick B; A is recorded, and B's tab is set with false as its last argument.
     */
    protected void setSelectedUnitBuffProperties(String unitBuffName) {

        UnitBuffProperties newProperties = MyGdxGame.Screen.Assets.Properties.UnitBuffs.get(unitBuffName);
        boolean wasModified = false;

        // First selection after show(): there is no previous buff to compare, so only the snapshot
        // is taken.
        if (CurrentSelectedUnitBuffProperties == null) {
            LastSelectedUnitBuffProperties = new UnitBuffProperties(newProperties);
        } else {
            // Equals compares the untouched copy against the live entry that the widgets have been
            // editing.
            if (!LastSelectedUnitBuffProperties.Equals(CurrentSelectedUnitBuffProperties)) {

                wasModified = true;

                MyGdxGame.Screen.Assets.Properties.unitBuffsModified = true;

                // The entry is recorded under the name of the buff being left, which is the one
                // that was actually changed.
                addModifiedEntry(CurrentSelectedUnitBuffProperties.Name);
            }
            // A fresh copy of the buff being entered, so the next comparison measures only edits
            // made from here on.
            LastSelectedUnitBuffProperties = new UnitBuffProperties(newProperties);
        }

        // Assigning the map's own object makes widget edits change the stored definition directly;
        // the snapshot is the only record of the earlier state.
        CurrentSelectedUnitBuffProperties = newProperties;

        // Each panel refills its widgets from the new entry. This happens after Current is
        // reassigned because the panel listeners write into Current.
        unitBuffPropertiesTable.setSelectedUnitBuffProperties(CurrentSelectedUnitBuffProperties);
        unitBuffBuffTypes.setSelectedUnitBuffProperties(CurrentSelectedUnitBuffProperties);
        unitBuffImage.setSelectedProperties(CurrentSelectedUnitBuffProperties);

        // Keeps the selector in step when the switch came from somewhere other than the selector
        // itself, such as show(String).
        unitBuffPropertiesList.propertySelectionTable.selectBox.setSelected(unitBuffName, true);

        // The tab button for this name receives the snapshot copy and the negation of wasModified.
        propertiesDialog.propertiesLayout.setTabButton(PropertyTypes.UnitBuff, unitBuffName, LastSelectedUnitBuffProperties, !wasModified);
    }

    /**
     * Nulling Current first makes setSelectedUnitBuffProperties skip the comparison, so reopening
     * does not compare against an entry left over from the previous visit. The buff shown is
     * whatever the refreshed selector has selected.
     */
    @Override
    public void show() {
        CurrentSelectedUnitBuffProperties = null;
        unitBuffPropertiesList.updatePropertiesList(true);
        setSelectedUnitBuffProperties(unitBuffPropertiesList.propertySelectionTable.selectBox.selectBox.getSelected());
    }

    /**
     * Same as show(), but goes to the given buff; revert uses it to reload the restored entry.
     */
    @Override
    public void show(String name) {
        CurrentSelectedUnitBuffProperties = null;
        unitBuffPropertiesList.updatePropertiesList(true);
        setSelectedUnitBuffProperties(name);
    }

    /**
     * Catches edits to the buff still on screen when the page closes, because no later selection
     * switch would compare it. The check runs only if the category flag is unset or isModified()
     * is false; when both are already true, nothing happens.
     */
    @Override
    public void hide() {
        if (!MyGdxGame.Screen.Assets.Properties.unitBuffsModified || !(isModified())) {
            if (LastSelectedUnitBuffProperties != null) {
                if (!LastSelectedUnitBuffProperties.Equals(CurrentSelectedUnitBuffProperties)) {
                    MyGdxGame.Screen.Assets.Properties.unitBuffsModified = true;
                    addModifiedEntry(CurrentSelectedUnitBuffProperties.Name);
                }
            }
        }
    }

    /**
     * Top strip holding the buff name selector and its add, copy, remove, revert, test and
     * reset-all actions. Each action edits the shared UnitBuffs map and then refreshes the
     * selector items.
     */
    class UnitBuffPropertiesList extends TableEditor {

        private TablePropertyList propertySelectionTable;

        public UnitBuffPropertiesList() {
            super.setBorderSize(2);
            super.setBackground(MyGdxGame.Screen.Assets.getNinePatchDrawable("mediumgray"));

            propertySelectionTable = new TablePropertyList("Unit Buff Properties", PropertyTypes.UnitBuff);
            // The default listener is replaced so that picking a name goes through
            // setSelectedUnitBuffProperties, which runs the modification check on the buff being
            // left.
            propertySelectionTable.selectBox.removeDefaultChangeListener();
            propertySelectionTable.selectBox.addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    String name = propertySelectionTable.selectBox.selectBox.getSelected();
                    // A null selection, as with an empty item list, is ignored rather than looked
                    // up.
                    if (name == null) {
                        return;
                    }
                    setSelectedUnitBuffProperties(name);
                }
            });
            // A new name is accepted only if no entry already uses it as a key, which keeps keys
            // unique.
            propertySelectionTable.Condition_Add = (name) -> {
                return (!MyGdxGame.Screen.Assets.Properties.UnitBuffs.containsKey(name));
            };
            propertySelectionTable.Action_Add = (name) -> {
                // New buffs start as a copy of the "Bleeding" entry from ExternalData.UnitBuffs
                // and then take the given name. Key and Name get the same string, so
                // getUnitBuffNameStrings lists it.
                UnitBuffProperties unitBuff = new UnitBuffProperties(ExternalData.UnitBuffs.get("Bleeding"));
                unitBuff.Name = name;
                MyGdxGame.Screen.Assets.Properties.UnitBuffs.put(name, unitBuff);
                updatePropertiesList(false);

                // Selecting the new name on the select box leaves loading it to the change
                // listener above.
                propertySelectionTable.selectBox.selectBox.setSelected(name);

                // Recorded as Added rather than as a modification, and the category flag is
                // raised.
                addModifiedEntry(name, TablePropertiesLayout.ModificationType.Added);

                MyGdxGame.Screen.Assets.Properties.unitBuffsModified = true;
            };

            propertySelectionTable.Condition_Copy = (name) -> {
                return (!MyGdxGame.Screen.Assets.Properties.UnitBuffs.containsKey(name));
            };
            propertySelectionTable.Action_Copy = (name) -> {
                // The copy is taken from the live entry, so unsaved edits to the current buff
                // carry into the copy.
                UnitBuffProperties unitBuff = new UnitBuffProperties(CurrentSelectedUnitBuffProperties);
                unitBuff.Name = name;
                MyGdxGame.Screen.Assets.Properties.UnitBuffs.put(name, unitBuff);
                updatePropertiesList(false);

                propertySelectionTable.selectBox.selectBox.setSelected(name);

                addModifiedEntry(name, TablePropertiesLayout.ModificationType.Added);

                MyGdxGame.Screen.Assets.Properties.unitBuffsModified = true;
            };

            propertySelectionTable.Action_Remove = (name) -> {

                // If some object still names this buff, the user must pick a replacement before
                // removal; otherwise the entry is removed directly.
                if (checkPropertyHasReferences(name)) {
                    DialogSelectboxEditor dialog = DialogSelectboxEditor.getInstance();
                    dialog.setProperties(null);

                    // The offered replacements are all buff names except the one being removed.
                    ArrayList<String> names = getUnitBuffNameStrings();
                    names.remove(name);
                    dialog.setStrings(names);

                    dialog.setContentString("The property has references in other objects.\nChoose a replacement property to update the objects.");
                    dialog.show(MyGdxGame.Screen.UiManager.stageScreen, "Warning! Reference Update", "None",
                    () -> {
                        // References are rewritten before the entry disappears, so every list that
                        // named the old buff now names the chosen one.
                        updatePropertyReferences(name, DialogSelectboxEditor.getInstance().selectBox.selectBox.getSelected());
                        removeProperty(name);
                    },
                    () -> {
                        // Accept is allowed only when the chosen name differs from the buff being
                        // removed.
                        return !(DialogSelectboxEditor.getInstance().selectBox.selectBox.getSelected().equals(name)) ? true : false;
                    });
                } else {
                    removeProperty(name);
                }
            };

            // Restores the buff from the properties held by the tab button currently selected in
            // the owning dialog. It acts only when that button reports a modification, and only
            // after a yes/no confirmation.
            propertySelectionTable.buttonRevert.Action = () -> {
                PropertiesDialog.PropertiesLayout.PropertiesTab.TabButton button = propertiesDialog.propertiesLayout.propertiesTab.getCurrentSelectedButton();

                if (button.isModified()) {

                    Runnable acceptRunnable = () -> {
                        // The tab's properties object is cast to a unit buff, and that object
                        // itself becomes the map entry.
                        UnitBuffProperties unitBuff = (UnitBuffProperties) button.Properties;

                        // Renaming references from the current name to the stored name covers a
                        // buff that was renamed after its tab was set; when the two names match,
                        // each matching slot is simply rewritten with the same string.
                        updatePropertyReferences(CurrentSelectedUnitBuffProperties.Name, unitBuff.Name);
                        // Remove followed by put, rather than a single put, because the stored
                        // name may differ from the current key.
                        MyGdxGame.Screen.Assets.Properties.UnitBuffs.remove(CurrentSelectedUnitBuffProperties.Name);
                        removeModifiedEntry(CurrentSelectedUnitBuffProperties.Name);
                        MyGdxGame.Screen.Assets.Properties.UnitBuffs.put(unitBuff.Name, unitBuff);
                        // Reloading through show(String) nulls Current first, so the revert itself
                        // is not recorded as a modification.
                        UnitBuffPropertiesDialog.this.show(unitBuff.Name);
                    };
                    MyGdxGame.Screen.UiManager.getDialog().show("Revert Property", "Are you sure you want to revert the property " + CurrentSelectedUnitBuffProperties.Name + " back to default values?", null, acceptRunnable, null, null, Dialogbox.ButtonLabels.YES_NO);
                }
            };

            // Diagnostic only: logs the current tab's property name and its modified state.
            propertySelectionTable.buttonTest.Action = () -> {
                PropertiesDialog.PropertiesLayout.PropertiesTab.TabButton button = propertiesDialog.propertiesLayout.propertiesTab.getCurrentSelectedButton();
                MyGdxGame.Log(DebuggingTypes.None, "Modified " + button.propertyName + " == " + button.isModified());
            };
            // The properties store resets every unit buff, and the selector is rebuilt sorted; the
            // selection is not changed here.
            propertySelectionTable.Action_ResetAll = (unUsed) -> {
                MyGdxGame.Screen.Assets.Properties.ResetUnitBuffPropertiesToDefault();
                updatePropertiesList(true);
            };
            super.add(propertySelectionTable);
        }

        /**
         * Removes an entry and moves the selection to a neighbour. The index is read before
         * removal. Example: with five items and index 4 selected, four remain, and 4 <= 4 gives
         * index 3, the new last item. With index 1 selected, 4 > 1 keeps index 1, which now holds
         * the item that followed the removed one.
         */
        private void removeProperty(String name) {
            int selectedIndex = propertySelectionTable.selectBox.selectBox.getSelectedIndex();
            MyGdxGame.Screen.Assets.Properties.UnitBuffs.remove(name);
            updatePropertiesList(false);

            // With an empty map there is nothing to select, so the index step is skipped.
            if (!MyGdxGame.Screen.Assets.Properties.UnitBuffs.isEmpty()) {

                int newIndex = propertySelectionTable.selectBox.selectBox.items.size;
                if (newIndex <= selectedIndex) {
                    newIndex = newIndex - 1;
                } else {
                    newIndex = selectedIndex;
                }

                // The new selection is loaded by the selector's change listener rather than here.
                propertySelectionTable.selectBox.selectBox.setSelectedIndex(newIndex);
            }

            addModifiedEntry(name, TablePropertiesLayout.ModificationType.Removed);

            MyGdxGame.Screen.Assets.Properties.unitBuffsModified = true;
        }

        /**
         * getUnitBuffNameStrings already returns sorted names; the flag is passed on to setItems.
         */
        protected void updatePropertiesList(boolean sort) {
            ArrayList<String> names = getUnitBuffNameStrings();
            propertySelectionTable.selectBox.setItems(names, sort);
        }

        /**
         * True when any effect intersection, tower buff, tower, unit buff or unit lists the given
         * name; the scan stops at the first match. Unit buffs are scanned because Aura buffs keep
         * other buff names in their Buffs list.
         */
        protected boolean checkPropertyHasReferences(String name) {

            // Effects whose intersectionProperties is null hold no buff list and are skipped.
            for (EffectProperties effect : MyGdxGame.Screen.Assets.Properties.Effects.values()) {

                // if intersection has buffs in the list
                if (effect.intersectionProperties != null) {
                    if (!effect.intersectionProperties.Buffs.isEmpty()) {
                        for (int i = effect.intersectionProperties.Buffs.size() - 1; i >= 0; i--) {

                            // check if the name matches the one we are removing
                            if (effect.intersectionProperties.Buffs.get(i).equals(name)) {
                                return true;
                            }
                        }
                    }
                }
            }

            for (TowerBuffProperties towerBuff : MyGdxGame.Screen.Assets.Properties.TowerBuffs.values()) {
                // if tower buff has unit buffs in the list
                if (!towerBuff.UnitBuffs.isEmpty()) {
                    for (int i = towerBuff.UnitBuffs.size() - 1; i >= 0; i--) {

                        // check if the name matches the one we are removing
                        if (towerBuff.UnitBuffs.get(i).equals(name)) {
                            return true;
                        }
                    }
                }
            }

            for (TowerProperties tower : MyGdxGame.Screen.Assets.Properties.Towers.values()) {
                // if tower has buffs in the list
                if (!tower.UnitBuffs.isEmpty()) {
                    for (int i = tower.UnitBuffs.size() - 1; i >= 0; i--) {

                        // check if the name matches the one we are removing
                        if (tower.UnitBuffs.get(i).equals(name)) {
                            return true;
                        }
                    }
                }
            }

            for (UnitBuffProperties unitbuff : MyGdxGame.Screen.Assets.Properties.UnitBuffs.values()) {
                // if unit buff has buffs in the list
                if (!unitbuff.Buffs.isEmpty()) {
                    for (int i = unitbuff.Buffs.size() - 1; i >= 0; i--) {

                        // check if the name matches the one we are removing
                        if (unitbuff.Buffs.get(i).equals(name)) {
                            return true;
                        }
                    }
                }
            }

            for (UnitProperties unit : MyGdxGame.Screen.Assets.Properties.Units.values()) {
                // if unit has buffs in the list
                if (!unit.Buffs.isEmpty()) {
                    for (int i = unit.Buffs.size() - 1; i >= 0; i--) {

                        // check if the name matches the one we are removing
                        if (unit.Buffs.get(i).equals(name)) {
                            return true;
                        }
                    }
                }
            }

            return false;
        }

        /**
         * Replaces every occurrence of oldName with newName in the same five collections that
         * checkPropertyHasReferences scans, then logs how many slots changed. Example: a tower
         * listing Bleeding twice plus one unit listing it once gives a count of 3. set keeps each
         * list's size, so the backward walk visits every slot.
         */
        protected void updatePropertyReferences(String oldName, String newName) {
            int count = 0;

            for (EffectProperties effect : MyGdxGame.Screen.Assets.Properties.Effects.values()) {

                // if intersection has buffs in the list
                if (effect.intersectionProperties != null) {
                    if (!effect.intersectionProperties.Buffs.isEmpty()) {
                        for (int i = effect.intersectionProperties.Buffs.size() - 1; i >= 0; i--) {

                            // check if the name matches the old name
                            if (effect.intersectionProperties.Buffs.get(i).equals(oldName)) {
                                // replace the entry
                                effect.intersectionProperties.Buffs.set(i, newName);
                                ++count;
                            }
                        }
                    }
                }
            }

            for (TowerBuffProperties towerBuff : MyGdxGame.Screen.Assets.Properties.TowerBuffs.values()) {
                // if tower buff has unit buffs in the list
                if (!towerBuff.UnitBuffs.isEmpty()) {
                    for (int i = towerBuff.UnitBuffs.size() - 1; i >= 0; i--) {

                        // check if the name matches the old name
                        if (towerBuff.UnitBuffs.get(i).equals(oldName)) {
                            // replace the entry
                            towerBuff.UnitBuffs.set(i, newName);
                            ++count;
                        }
                    }
                }
            }

            for (TowerProperties tower : MyGdxGame.Screen.Assets.Properties.Towers.values()) {
                // if tower has buffs in the list
                if (!tower.UnitBuffs.isEmpty()) {
                    for (int i = tower.UnitBuffs.size() - 1; i >= 0; i--) {

                        // check if the name matches the old name
                        if (tower.UnitBuffs.get(i).equals(oldName)) {
                            // replace the entry
                            tower.UnitBuffs.set(i, newName);
                            ++count;
                        }
                    }
                }
            }

            for (UnitBuffProperties unitbuff : MyGdxGame.Screen.Assets.Properties.UnitBuffs.values()) {
                // if unit buff has buffs in the list
                if (!unitbuff.Buffs.isEmpty()) {
                    for (int i = unitbuff.Buffs.size() - 1; i >= 0; i--) {

                        // check if the name matches the old name
                        if (unitbuff.Buffs.get(i).equals(oldName)) {
                            // replace the entry
                            unitbuff.Buffs.set(i, newName);
                            ++count;
                        }
                    }
                }
            }

            for (UnitProperties unit : MyGdxGame.Screen.Assets.Properties.Units.values()) {
                // if unit has buffs in the list
                if (!unit.Buffs.isEmpty()) {
                    for (int i = unit.Buffs.size() - 1; i >= 0; i--) {

                        // check if the name matches the old name
                        if (unit.Buffs.get(i).equals(oldName)) {
                            // replace the entry
                            unit.Buffs.set(i, newName);
                            ++count;
                        }
                    }
                }
            }
            MyGdxGame.Log(DebuggingTypes.None, "Changed a total of " + count + " unit buff names!");
        }

        /**
         * Collects the Name fields, not the map keys, so the selector relies on each entry's Name
         * matching its key; the add, copy and rename paths keep them equal.
         */
        protected ArrayList<String> getUnitBuffNameStrings() {
            ArrayList<String> unitNames = new ArrayList<String>();

            for (UnitBuffProperties properties : MyGdxGame.Screen.Assets.Properties.UnitBuffs.values()) {
                unitNames.add(properties.Name);
            }
            // Sorted with ExternalData.stringComparator, the ordering used by every picker in this
            // editor.
            Collections.sort(unitNames, ExternalData.stringComparator);
            return unitNames;
        }
    }

    /**
     * Panel for the buff's general fields. Each edit widget writes into
     * CurrentSelectedUnitBuffProperties from its AcceptAction or change listener, converting from
     * the editor's integer scale to the stored scale.
     */
    class UnitBuffPropertiesTable extends TableEditor {

        private LabelEdit lblEdit_Name = new LabelEdit("", MyGdxGame.LayoutProperties.EditorSmallTextSize, Color.WHITE, "Name", null, Color.BLACK, null, "UnitBuff_Name");
        private LabelEdit lblEdit_Type;
        private LabelEdit lblEdit_Description;

        private xImageButton imageIcon;
        private dialogIconPicker dialogIconPicker = new dialogIconPicker();

        private ExtendedSelectBox selectBox_DamageType;
        private NumberEdit editNumber_Chance;
        private NumberEdit editNumber_Level;
        private NumberEdit editNumber_LifeSpan;
        private NumberEdit editNumber_TickRate;
        private ExtendedCheckBox checkBox_Stackable;

        public UnitBuffPropertiesTable() {
            super("Properties");

            // A new name must be non-empty and not already a key, so re-entering the current name
            // is rejected as well.
            lblEdit_Name.AcceptCondition = (name) -> {
                if (name.isEmpty()) {
                    return false;
                }
                if (!MyGdxGame.Screen.Assets.Properties.UnitBuffs.containsKey(name)) {
                    return true;
                }
                return false;
            };
            // Rename order: references are rewritten while oldKey is still known, the object's
            // Name is changed, and the same object moves from oldKey to newKey in the map. The
            // selector is rebuilt so that newKey exists before it is selected, and then the tab
            // label follows.
            lblEdit_Name.AcceptAction = () -> {
                String oldKey = CurrentSelectedUnitBuffProperties.Name;
                String newKey = lblEdit_Name.getText();
                unitBuffPropertiesList.updatePropertyReferences(oldKey, newKey);

                CurrentSelectedUnitBuffProperties.Name = newKey;

                // remove from old map key
                MyGdxGame.Screen.Assets.Properties.UnitBuffs.remove(oldKey);
                MyGdxGame.Screen.Assets.Properties.UnitBuffs.put(newKey, CurrentSelectedUnitBuffProperties);

                unitBuffPropertiesList.updatePropertiesList(true);
                unitBuffPropertiesList.propertySelectionTable.selectBox.setSelected(newKey, true);
                propertiesDialog.propertiesLayout.setCurrentTabButtonName(newKey);
            };

            lblEdit_Type = new LabelEdit("", MyGdxGame.LayoutProperties.EditorSmallTextSize, Color.WHITE, "Type", null, Color.BLACK, null, "UnitBuff_Type");
            // Type accepts any non-empty text.
            lblEdit_Type.AcceptCondition = (name) -> {
                if (name.isEmpty()) {
                    return false;
                }
                return true;
            };
            lblEdit_Type.AcceptAction = () -> {
                CurrentSelectedUnitBuffProperties.Type = lblEdit_Type.getText();
            };

            lblEdit_Description = new LabelEdit("", MyGdxGame.LayoutProperties.EditorSmallTextSize, Color.WHITE, "Description", null, Color.BLACK, null, "UnitBuff_Description");
            // Description is multi-line free text, so Enter, space and tab are permitted; empty
            // text is refused.
            lblEdit_Description.AllowEnter = true;
            lblEdit_Description.AllowSpace = true;
            lblEdit_Description.AllowTab = true;
            lblEdit_Description.AcceptCondition = (name) -> {
                if (name.isEmpty()) {
                    return false;
                }
                return true;
            };
            lblEdit_Description.AcceptAction = () -> {
                CurrentSelectedUnitBuffProperties.Description = lblEdit_Description.getText();
            };

            // Starts with the ui_buff_biohazard region until a buff is loaded; pressing the button
            // opens the icon picker.
            imageIcon = new xImageButton(MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("ui_buff_biohazard"), MyGdxGame.LayoutProperties.GameSidebarBuffIconSize, MyGdxGame.LayoutProperties.GameSidebarBuffIconSize);
            imageIcon.Checkable = false;
            imageIcon.Action = () -> {
                dialogIconPicker.show(MyGdxGame.Screen.UiManager.stageScreen);
            };
            Table tableIcon = new Table();
            tableIcon.add(new ExtendedLabel("Icon", Color.BLACK, MyGdxGame.LayoutProperties.EditorSmallTextSize)).expandX().left().row();
            tableIcon.add(imageIcon).expandX().left();

            // None is left out, so this box cannot assign that damage type.
            selectBox_DamageType = new ExtendedSelectBox("Damage Type", true, MyGdxGame.LayoutProperties.EditorSmallTextSize, FontTypes.expressway, Color.BLACK, 1, "UnitBuff_Armor");
            Array<String> damageTypes = new Array();
            for (DamageType d : DamageType.values()) {
                if (d == DamageType.None) {
                    continue;
                }
                damageTypes.add(d.toString());
            }
            selectBox_DamageType.selectBox.setItems(damageTypes);
            // This damage-type box writes to the Armor field.
            selectBox_DamageType.addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    String damageType = selectBox_DamageType.selectBox.getSelected();
                    if (damageType == null) {
                        return;
                    }
                    CurrentSelectedUnitBuffProperties.Armor = DamageType.valueOf(damageType);
                    // Inside this panel the call resolves to the panel's own
                    // setSelectedUnitBuffProperties, which refills only this panel's widgets.
                    setSelectedUnitBuffProperties(CurrentSelectedUnitBuffProperties);
                }
            });
            // Chance is edited as whole percent from 0 to 100 and stored as a fraction: 25 becomes
            // 0.25f.
            editNumber_Chance = new NumberEdit(0, 0, 100, 1, MyGdxGame.LayoutProperties.EditorSmallTextSize, Color.WHITE, "Chance", null, Color.BLACK, Align.left, "UnitBuff_Chance");
            editNumber_Chance.AcceptAction = () -> {
                CurrentSelectedUnitBuffProperties.Chance = editNumber_Chance.getValue() / 100.0f;
            };

            editNumber_Level = new NumberEdit(0, 0, 100, 1, MyGdxGame.LayoutProperties.EditorSmallTextSize, Color.WHITE, "Level", null, Color.BLACK, Align.left, "UnitBuff_Level");
            editNumber_Level.AcceptAction = () -> {
                CurrentSelectedUnitBuffProperties.Level = editNumber_Level.getValue();
            };

            // LifeSpan is edited as a whole number and stored as a float: 5 becomes 5.0f. On load,
            // intValue() drops any fraction, so 2.5 shows as 2.
            editNumber_LifeSpan = new NumberEdit(1, 0, 100, 1, MyGdxGame.LayoutProperties.EditorSmallTextSize, Color.WHITE, "Life Span", null, Color.BLACK, Align.left, "UnitBuff_LifeSpan");
            editNumber_LifeSpan.AcceptAction = () -> {
                CurrentSelectedUnitBuffProperties.LifeSpan = editNumber_LifeSpan.getValue() * 1.0f;
            };

            // TickRate is edited in thousandths, from 1 to 10000 in steps of 100, and stored
            // divided by 1000: 500 becomes 0.5f and shows as 500 again on load.
            editNumber_TickRate = new NumberEdit(1, 1, 10000, 100, MyGdxGame.LayoutProperties.EditorSmallTextSize, Color.WHITE, "Tick Rate", null, Color.BLACK, Align.left, "UnitBuff_TickRate");
            editNumber_TickRate.AcceptAction = () -> {
                CurrentSelectedUnitBuffProperties.TickRate = editNumber_TickRate.getValue() / 1000.0f;
            };

            checkBox_Stackable = new ExtendedCheckBox("Stackable", MyGdxGame.Screen.Assets.getFont(MyGdxGame.LayoutProperties.EditorSmallTextSize, FontTypes.expressway), Color.BLACK, "UnitBuff_Stackable");
            checkBox_Stackable.addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    CurrentSelectedUnitBuffProperties.Stackable = checkBox_Stackable.isChecked();
                }
            });

            super.add(lblEdit_Name).expandX().left().row();
            super.add(lblEdit_Type).expandX().left().row();
            super.add(lblEdit_Description).width(lblEdit_Name.getMinWidth()).expandX().left().row();
            super.add(tableIcon).expandX().center().row();
            super.add(selectBox_DamageType).left().expandX().fillX().row();
            super.add(editNumber_Chance).left().expandX().fillX().row();
            super.add(editNumber_Level).left().expandX().fillX().row();
            super.add(editNumber_LifeSpan).center().fillX().row();
            super.add(editNumber_TickRate).center().fillX().row();
            super.add(checkBox_Stackable).left().expandX().row();
        }

        /**
         * Fills this panel from a buff. Armor must be non-null because name() is called on it.
         * Chance is read back with a truncating cast, so 0.255f times 100 shows as 25.
         */
        protected void setSelectedUnitBuffProperties(UnitBuffProperties unitBuffProperties) {

            selectBox_DamageType.selectBox.setSelected(unitBuffProperties.Armor.name());
            lblEdit_Name.setText(unitBuffProperties.Name);
            lblEdit_Type.setText(unitBuffProperties.Type);
            lblEdit_Description.setText(unitBuffProperties.Description);
            editNumber_LifeSpan.setValue(unitBuffProperties.LifeSpan.intValue());
            editNumber_Level.setValue(unitBuffProperties.Level);
            editNumber_TickRate.setValue((int) (unitBuffProperties.getTickRate() * 1000));
            editNumber_Chance.setValue((int) (unitBuffProperties.Chance * 100));
            checkBox_Stackable.setChecked(unitBuffProperties.Stackable);

            // The icon name must exist in the SharedUI atlas; the button is repacked to fit the
            // new region.
            imageIcon.setIcon(MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion(unitBuffProperties.Icon));
            imageIcon.pack();

            // Aura buffs hide LifeSpan, and TickRate shows only for Heal, Damage and Aura.
            // Visibility is set on every load, so switching buffs restores the right fields.
            editNumber_LifeSpan.setVisible(unitBuffProperties.BuffType != UnitBuffTypes.Aura);
            editNumber_TickRate.setVisible(unitBuffProperties.BuffType == UnitBuffTypes.Heal || unitBuffProperties.BuffType == UnitBuffTypes.Damage || unitBuffProperties.BuffType == UnitBuffTypes.Aura);
        }

        /**
         * Picker for the buff icon. It lists the SharedUI atlas entries whose names start with
         * ui_buff, previews the highlighted one, and writes Icon only on accept.
         */
        class dialogIconPicker extends xEditorDialog {

            private ExtendedSelectBox dialogSBIconNames = new ExtendedSelectBox("", true);
            private xImageButton dialogImageIcon;

            public dialogIconPicker() {
                super("Select Icon");

                ArrayList<String> list = new ArrayList<String>();
                for (String name : MyGdxGame.Screen.Assets.SharedUI.Entries) {
                    if (name.startsWith("ui_buff")) {
                        list.add(name);
                    }
                }
                Collections.sort(list, ExternalData.stringComparator);
                dialogSBIconNames.setItems(list);
                // Updates only the preview; the buff is not touched until accept.
                dialogSBIconNames.selectBox.addListener(new ChangeListener() {
                    @Override
                    public void changed(ChangeEvent event, Actor actor) {
                        String name = dialogSBIconNames.selectBox.getSelected();
                        if (name != null) {
                            dialogImageIcon.setIcon(MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion(name));
                            dialogImageIcon.pack();
                        }
                    }
                });
                dialogImageIcon = new xImageButton(MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("ui_buff_biohazard"), MyGdxGame.LayoutProperties.GameSidebarBuffIconSize, MyGdxGame.LayoutProperties.GameSidebarBuffIconSize);
                dialogImageIcon.Checkable = false;

                contentTable.add(dialogSBIconNames).expand().center().row();
                contentTable.add(dialogImageIcon).expand().center().row();

                // Accept stores the chosen name in Icon, updates the panel's icon button and
                // closes with a true result.
                btnAccept.Action = () -> {
                    CurrentSelectedUnitBuffProperties.Icon = dialogSBIconNames.selectBox.getSelected();
                    imageIcon.setIcon(MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion(CurrentSelectedUnitBuffProperties.Icon));
                    imageIcon.pack();
                    result(true);
                };
            }

            /**
             * Preselects the buff's current icon each time the picker opens.
             */
            @Override
            public xWindow show(Stage stage) {

                dialogSBIconNames.selectBox.setSelected(CurrentSelectedUnitBuffProperties.Icon);

                return super.show(stage);
            }
        }
    }

    /**
     * Panel for the buff type and the settings that depend on it. It owns every type-specific
     * widget and rebuilds its children on each refresh, so only the widgets for the current type
     * are shown.
     */
    class UnitBuffBuffTypes extends TableEditor {
        private ExtendedSelectBox selectBox_BuffType = new ExtendedSelectBox("Buff Types", true, MyGdxGame.LayoutProperties.EditorSmallTextSize, FontTypes.expressway, Color.BLACK, 1, "UnitBuff_BuffType");

        private ExtendedSelectBox selectBox_SpecialTypes;
        private NumberEdit editNumber_Value;
        private UnitBuffDamageProperties unitBuffDamageProperties;
        private UnitBuffUnitBuffsTable unitBuffsTable;

        public UnitBuffBuffTypes() {
            // None is left out of the buff type choices.
            Array<String> buffTypes = new Array();
            for (UnitBuffTypes b : UnitBuffTypes.values()) {
                if (b == UnitBuffTypes.None) {
                    continue;
                }
                buffTypes.add(b.toString());
            }
            selectBox_BuffType.selectBox.setItems(buffTypes);
            selectBox_BuffType.addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    String name = selectBox_BuffType.selectBox.getSelected();
                    if (name == null) {
                        return;
                    }
                    // After the type is written, this panel is refreshed: the Value editor is
                    // re-ranged and the layout is rebuilt for the new type.
                    CurrentSelectedUnitBuffProperties.BuffType = UnitBuffTypes.valueOf(name);
                    setSelectedUnitBuffProperties(CurrentSelectedUnitBuffProperties);
                }
            });

            selectBox_SpecialTypes = new ExtendedSelectBox("Special Types", true, MyGdxGame.LayoutProperties.EditorSmallTextSize, FontTypes.expressway, Color.BLACK, 1, "UnitBuff_SpecialType");
            Array<String> specialTypes = new Array();
            for (SpecialTypes s : SpecialTypes.values()) {
                if (s == SpecialTypes.None) {
                    continue;
                }
                specialTypes.add(s.toString());
            }
            selectBox_SpecialTypes.selectBox.setItems(specialTypes);
            selectBox_SpecialTypes.addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    String name = selectBox_SpecialTypes.selectBox.getSelected();
                    if (name == null) {
                        return;
                    }
                    CurrentSelectedUnitBuffProperties.SpecialType = SpecialTypes.valueOf(name);
                    setSelectedUnitBuffProperties(CurrentSelectedUnitBuffProperties);
                }
            });
            // This initial setup matches the non-Aura case; setSelectedUnitBuffProperties
            // reconfigures it for each buff.
            editNumber_Value = new NumberEdit(0, -100, 100, 1, MyGdxGame.LayoutProperties.EditorSmallTextSize, Color.WHITE, "Value", null, Color.BLACK, Align.left, "UnitBuff_Value");
            editNumber_Value.AcceptAction = () -> {
                CurrentSelectedUnitBuffProperties.Value = editNumber_Value.getValue() / 100.0f;
            };

            unitBuffDamageProperties = new UnitBuffDamageProperties();
            unitBuffsTable = new UnitBuffUnitBuffsTable();

            // Only the type box is placed here; buffTypeChanged adds the rest.
            super.add(selectBox_BuffType).expandX().fillX().center().row();
        }

        /**
         * Refills this panel from a buff; BuffType must be non-null. Both sub-tables are refreshed
         * even when the current type will not show them.
         */
        protected void setSelectedUnitBuffProperties(UnitBuffProperties unitBuffProperties) {

            selectBox_BuffType.selectBox.setSelected(unitBuffProperties.BuffType.name());
            unitBuffDamageProperties.setSelectedProperties(unitBuffProperties);
            unitBuffsTable.setSelectedProperties(unitBuffProperties);

            // Value means different things by type, so its range and its AcceptAction are swapped
            // together. For Aura it is a whole number from 1 to 5000 in steps of 25 and is stored
            // unscaled: 250 becomes 250.0f.
            if (unitBuffProperties.BuffType == UnitBuffTypes.Aura) {
                editNumber_Value.minValue = 1;
                editNumber_Value.maxValue = 5000;
                editNumber_Value.incrementValue = 25;
                editNumber_Value.AcceptAction = () -> {
                    CurrentSelectedUnitBuffProperties.Value = editNumber_Value.getValue() * 1.0f;
                };

                editNumber_Value.setValue(unitBuffProperties.Value.intValue());
            } else {
                // For every other type, Value is a percentage from -100 to 100 stored as a
                // fraction: -20 becomes -0.2f, and a stored 0.15 loads as 15.
                editNumber_Value.minValue = -100;
                editNumber_Value.maxValue = 100;
                editNumber_Value.incrementValue = 1;
                editNumber_Value.AcceptAction = () -> {
                    CurrentSelectedUnitBuffProperties.Value = editNumber_Value.getValue() / 100.0f;
                };

                editNumber_Value.setValue((int) (unitBuffProperties.Value * 100));
            }

            buffTypeChanged(unitBuffProperties.BuffType);
        }

        /**
         * Rebuilds the children from scratch, with the type box first. Heal, Speed and Armor add
         * the Value editor; Aura adds Value plus its buff list; Damage adds the damage table;
         * Special adds the special-type box. None, or any type without a case, shows only the type
         * box.
         */
        private void buffTypeChanged(UnitBuffTypes buffType) {
            super.clearChildren();
            super.add(selectBox_BuffType).expandX().fillX().center().row();

            switch (buffType) {
                case None:
                    break;
                case Special:
                    super.add(selectBox_SpecialTypes).left().expandX().fillX().row();
                    // Selects the stored special type by name, or passes null when none is set.
                    // This reads Current rather than a parameter; in the shown callers both are
                    // the same object.
                    selectBox_SpecialTypes.selectBox.setSelected(CurrentSelectedUnitBuffProperties.SpecialType != null ? CurrentSelectedUnitBuffProperties.SpecialType.name() : null);
                    break;
                case Heal:
                case Speed:
                case Armor:
                    super.add(editNumber_Value).left().expandX().fillX().row();
                    break;
                case Aura:
                    super.add(editNumber_Value).left().expandX().fillX().row();
                    super.add(unitBuffsTable).expand().fill();
                    break;
                case Damage:
                    super.add(unitBuffDamageProperties).expand().fill();
                    break;
            }
        }

        /**
         * List of other buff names that an Aura buff carries, mirrored into the buff's Buffs list
         * in item order.
         */
        class UnitBuffUnitBuffsTable extends TableEditor {
            private xList list = new xList(null, MyGdxGame.LayoutProperties.EditorSmallTextSize, Color.BLACK, "Buffs", MyGdxGame.LayoutProperties.EditorSmallTextSize, Color.BLACK, 1, "UnitBuff_Buffs", null, null);

            public UnitBuffUnitBuffsTable() {
                // Each change rebuilds Buffs from the list items rather than patching it, so
                // additions, removals and reordering all carry over.
                list.ChangeAction = () -> {

                    // update the property
                    CurrentSelectedUnitBuffProperties.Buffs.clear();

                    for (String buffName : list.list.getItems()) {
                        CurrentSelectedUnitBuffProperties.Buffs.add(buffName);
                    }

                };

                // Accepts the name chosen in the shared DialogSelectboxEditor only if it is
                // non-empty, not "None", and not already listed.
                list.AcceptCondition = () -> {
                    String accept = DialogSelectboxEditor.getInstance().selectBox.selectBox.getSelected();

                    if (accept.isEmpty() || accept.equals("None")) {
                        return false;
                    }

                    if (list.list.getItems().contains(accept, false)) {
                        return false;
                    } else {
                        return true;
                    }

                };

                // Offers every buff except the one being edited, so a buff cannot list itself, and
                // except those already in Buffs; the names are sorted.
                list.setPropertiesAction = () -> {
                    list.setProperties(null);

                    ArrayList<String> unitBuffNames = new ArrayList<String>();
                    for (UnitBuffProperties unitBuffProperties : MyGdxGame.Screen.Assets.Properties.UnitBuffs.values()) {
                        if (CurrentSelectedUnitBuffProperties.Name.equals(unitBuffProperties.Name)) {
                            continue;
                        }
                        if (CurrentSelectedUnitBuffProperties.Buffs.contains(unitBuffProperties.Name)) {
                            continue;
                        }
                        unitBuffNames.add(unitBuffProperties.Name);
                    }

                    Collections.sort(unitBuffNames, ExternalData.stringComparator);
                    list.setStrings(unitBuffNames);
                };

                super.add(list).expandX();
            }

            /**
             * Copies Buffs into the list, or clears the list when Buffs is empty, so a previous
             * buff's entries do not linger.
             */
            protected void setSelectedProperties(UnitBuffProperties unitBuffProperties) {
                if (!unitBuffProperties.Buffs.isEmpty()) {
                    Array<String> buffsArray = new Array<String>();
                    for (String string : unitBuffProperties.Buffs) {
                        buffsArray.add(string);
                    }
                    list.list.setItems(buffsArray);
                } else {
                    list.list.clearItems();
                }
            }
        }

        /**
         * Damage settings for Damage buffs. A null Damage means no damage, and only the add button
         * shows; once a DamageRange exists, the type, low and high values, inherit flag and effect
         * list become editable.
         */
        class UnitBuffDamageProperties extends TableEditor {

            private Stack stackButtonAddRemove = new Stack();

            private xImageButton btnAddDamage = new xImageButton(MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("ui_add"), MyGdxGame.LayoutProperties.EditorSmallButtonSize, MyGdxGame.LayoutProperties.EditorSmallButtonSize, "button2");
            private xImageButton btnDeleteDamage;
            private Table tableDamage;
            private SelectboxEdit selectboxEdit_DamageType;
            private NumberEdit editNumber_DamageLow;
            private NumberEdit editNumber_DamageHigh;

            private ExtendedCheckBox checkBoxInheritEffectDamage;
            private xList list;

            public UnitBuffDamageProperties() {
                super("Damage", "UnitBuff_Damage");

                btnAddDamage.Checkable = false;
                // Creates a fresh DamageRange and refreshes the panel to show its fields.
                btnAddDamage.Action = () -> {
                    CurrentSelectedUnitBuffProperties.Damage = new DamageRange();
                    setSelectedProperties(CurrentSelectedUnitBuffProperties);
                };

                btnDeleteDamage = new xImageButton(MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("ui_trashcan"), MyGdxGame.LayoutProperties.EditorSmallButtonSize, MyGdxGame.LayoutProperties.EditorSmallButtonSize, "button2");
                btnDeleteDamage.Checkable = false;
                // Removal needs a yes/no confirmation; it sets Damage to null, and the refresh
                // brings back the add button.
                btnDeleteDamage.Action = () -> {
                    MyGdxGame.Screen.UiManager.getDialog().show("Remove Damage?", "Are you sure you want to remove this damage?", null, () -> {
                        CurrentSelectedUnitBuffProperties.Damage = null;
                        setSelectedProperties(CurrentSelectedUnitBuffProperties);
                    }, null, null, Dialogbox.ButtonLabels.YES_NO);
                };
                stackButtonAddRemove.add(btnAddDamage);
                stackButtonAddRemove.add(btnDeleteDamage);

                tableDamage = new Table();

                // damage type
                selectboxEdit_DamageType = new SelectboxEdit("", MyGdxGame.LayoutProperties.EditorSmallTextSize, Color.WHITE, "Type", null, Color.BLACK, null, "Damage_Type");
                // The text is converted with DamageType.valueOf, so it must exactly match a
                // constant name.
                selectboxEdit_DamageType.AcceptAction = () -> {
                    String name = selectboxEdit_DamageType.getText();
                    CurrentSelectedUnitBuffProperties.Damage.Type = DamageType.valueOf(name);
                };
                // The choices are a fixed list of five names, not every DamageType constant.
                selectboxEdit_DamageType.setPropertiesAction = () -> {
                    ArrayList<String> names = new ArrayList<String>() {
                        {
                            add("Normal");
                            add("Electric");
                            add("Fire");
                            add("Frost");
                            add("Poison");
                        }
                    };
                    selectboxEdit_DamageType.setStrings(names);
                };
                tableDamage.add(selectboxEdit_DamageType).expandX().left().row();

                // Low and High are edited separately, from 1 to 10000 in steps of 25, and written
                // into the DamageRange value fields.
                editNumber_DamageLow = new NumberEdit(1, 1, 10000, 25, MyGdxGame.LayoutProperties.EditorSmallTextSize, Color.WHITE, "Low", null, Color.BLACK, null, "Damage_Low");
                editNumber_DamageLow.AcceptAction = () -> {
                    CurrentSelectedUnitBuffProperties.Damage.Low.value = editNumber_DamageLow.getValue();
                };
                tableDamage.add(editNumber_DamageLow).expandX().fillX().left().row();

                editNumber_DamageHigh = new NumberEdit(1, 1, 10000, 25, MyGdxGame.LayoutProperties.EditorSmallTextSize, Color.WHITE, "High", null, Color.BLACK, null, "Damage_High");
                editNumber_DamageHigh.AcceptAction = () -> {
                    CurrentSelectedUnitBuffProperties.Damage.High.value = editNumber_DamageHigh.getValue();
                };
                tableDamage.add(editNumber_DamageHigh).expandX().fillX().left().row();

                checkBoxInheritEffectDamage = new ExtendedCheckBox("Inherit Effect Damage", MyGdxGame.Screen.Assets.getFont(MyGdxGame.LayoutProperties.EditorSmallTextSize, FontTypes.expressway), Color.BLACK, "UnitBuff_InheritEffectDamage");
                checkBoxInheritEffectDamage.addListener(new ChangeListener() {
                    @Override
                    public void changed(ChangeEvent event, Actor actor) {
                        CurrentSelectedUnitBuffProperties.InheritEffectDamage = checkBoxInheritEffectDamage.isChecked();
                    }
                });
                tableDamage.add(checkBoxInheritEffectDamage).expandX().left().row();

                list = new xList(null, MyGdxGame.LayoutProperties.EditorSmallTextSize, Color.BLACK, "Effects", MyGdxGame.LayoutProperties.EditorSmallTextSize, Color.BLACK, 1, "UnitBuff_Effects", null, MyGdxGame.LayoutProperties.EditorSmallTextSize * 6);
                // Mirrors the list into the buff's Effects list in item order on every change,
                // replacing the whole list.
                list.ChangeAction = () -> {

                    // update the property
                    CurrentSelectedUnitBuffProperties.Effects.clear();

                    for (String effectName : list.list.getItems()) {
                        CurrentSelectedUnitBuffProperties.Effects.add(effectName);
                    }

                };

                // Same acceptance rule as the aura buff list: non-empty, not "None", and not
                // already present.
                list.AcceptCondition = () -> {
                    String accept = DialogSelectboxEditor.getInstance().selectBox.selectBox.getSelected();

                    if (accept.isEmpty() || accept.equals("None")) {
                        return false;
                    }

                    if (list.list.getItems().contains(accept, false)) {
                        return false;
                    } else {
                        return true;
                    }

                };

                // Offers every effect whose SubType is not Static and that is not already
                // attached, sorted by name.
                list.setPropertiesAction = () -> {
                    list.setProperties(null);

                    ArrayList<String> effectNames = new ArrayList<String>();
                    for (EffectProperties effect : MyGdxGame.Screen.Assets.Properties.Effects.values()) {

                        // static effects are skipped
                        if (effect.SubType == EffectSubType.Static) {
                            continue;
                        }

                        String name = effect.Name;

                        // check if the effect is already in the list
                        if (CurrentSelectedUnitBuffProperties.Effects.contains(name)) {
                            continue;
                        }

                        effectNames.add(effect.Name);
                    }

                    Collections.sort(effectNames, ExternalData.stringComparator);
                    list.setStrings(effectNames);
                };

                tableDamage.add(list).expandX().fillX().left().row();
            }

            /**
             * Rebuilds this panel with the add/remove stack first; the damage table and its values
             * appear only when Damage is set. The inherit check box is set in both cases, but the
             * effect list is refilled only when Damage exists.
             */
            protected void setSelectedProperties(UnitBuffProperties properties) {
                clearChildren();
                add(stackButtonAddRemove).expand().center().row();

                checkBoxInheritEffectDamage.setChecked(properties.InheritEffectDamage);

                // Exactly one of the add and delete buttons is made visible, chosen by whether
                // Damage exists.
                if (properties.Damage != null) {
                    add(tableDamage).expand().center().row();

                    selectboxEdit_DamageType.setText(properties.Damage.Type.toString());
                    editNumber_DamageLow.setValue((int) properties.Damage.Low.value);
                    editNumber_DamageHigh.setValue((int) properties.Damage.High.value);

                    if (!properties.Effects.isEmpty()) {
                        Array<String> effectsArray = new Array<String>();
                        for (String string : properties.Effects) {
                            effectsArray.add(string);
                        }
                        list.list.setItems(effectsArray);
                    } else {
                        list.list.clearItems();
                    }

                    selectboxEdit_DamageType.setVisible(true);
                    editNumber_DamageLow.setVisible(true);
                    editNumber_DamageHigh.setVisible(true);
                    btnDeleteDamage.setVisible(true);
                    btnAddDamage.setVisible(false);
                } else {
                    selectboxEdit_DamageType.setVisible(false);
                    editNumber_DamageLow.setVisible(false);
                    editNumber_DamageHigh.setVisible(false);
                    btnDeleteDamage.setVisible(false);
                    btnAddDamage.setVisible(true);
                }
            }

        }
    }

    /**
     * Holds the texture and particle panels side by side and forwards each selection to both.
     */
    class UnitBuffImage extends TableEditor {
        private UnitBuffTexture unitBuffTexture = new UnitBuffTexture();

        private UnitBuffParticle unitBuffParticle;

        public UnitBuffImage() {
            super.add(unitBuffTexture).pad(10).top();

            unitBuffParticle = new UnitBuffParticle();
            super.add(unitBuffParticle).pad(10).top();
        }

        protected void setSelectedProperties(UnitBuffProperties properties) {
            unitBuffTexture.setSelectedProperties(properties);
            unitBuffParticle.setSelectedProperties(properties);
        }

        /**
         * Optional texture drawn with the buff. A null textureProperties shows only the add
         * button; otherwise the texture name, color, location, draw-on-top flag and scale are
         * editable, with a preview image.
         */
        class UnitBuffTexture extends TableEditor {

            private Stack stackButtonAddRemove = new Stack();
            private xImageButton btnAdd = new xImageButton(MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("ui_add"), MyGdxGame.LayoutProperties.EditorSmallButtonSize, MyGdxGame.LayoutProperties.EditorSmallButtonSize, "button2");
            private xImageButton btnDelete;

            private Table tableProperties;
            private ExtendedSelectBox selectBoxTextures;
            private ColorEdit colorEdit_Texture;
            private ExtendedSelectBox selectBoxLocation;
            private ExtendedCheckBox checkBoxTop;
            private NumberEdit editNumber_Scale;

            private xAnimatedImage Image;

            private ColorChooser colorChooser;

            public UnitBuffTexture() {
                super("Texture");

                btnAdd.Checkable = false;
                // Creates default texture properties and refreshes the panel to show the editing
                // widgets.
                btnAdd.Action = () -> {
                    CurrentSelectedUnitBuffProperties.textureProperties = new TextureProperties();
                    setSelectedProperties(CurrentSelectedUnitBuffProperties);
                };

                btnDelete = new xImageButton(MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("ui_trashcan"), MyGdxGame.LayoutProperties.EditorSmallButtonSize, MyGdxGame.LayoutProperties.EditorSmallButtonSize, "button2");
                btnDelete.Checkable = false;
                // Removal needs a yes/no confirmation; it sets textureProperties to null, and the
                // refresh shows only the add button.
                btnDelete.Action = () -> {
                    MyGdxGame.Screen.UiManager.getDialog().show("Remove Texture Properties?", "Are you sure you want to remove the texture properties?", null, () -> {
                        CurrentSelectedUnitBuffProperties.textureProperties = null;
                        setSelectedProperties(CurrentSelectedUnitBuffProperties);
                    }, null, null, Dialogbox.ButtonLabels.YES_NO);
                };

                stackButtonAddRemove.add(btnAdd);
                stackButtonAddRemove.add(btnDelete);

                tableProperties = new Table();

                selectBoxTextures = new ExtendedSelectBox("Texture Types", true);
                tableProperties.add(selectBoxTextures).expandX().left().row();

                // add properties
                ArrayList<String> names = new ArrayList<String>();

                // Texture choices are the Effects atlas entries except those starting with
                // particle_, line_, Projectile_ or light; the rest are sorted.
                for (String effectName : MyGdxGame.Screen.Assets.Effects.Entries) {

                    if (effectName.startsWith("particle_")) {
                        continue;
                    }

                    if (effectName.startsWith("line_")) {
                        continue;
                    }

                    if (effectName.startsWith("Projectile_")) {
                        continue;
                    }

                    if (effectName.startsWith("light")) {
                        continue;
                    }

                    names.add(effectName);
                }

                Collections.sort(names, ExternalData.stringComparator);
                selectBoxTextures.setItems(names);
                selectBoxTextures.selectBox.addListener(new ChangeListener() {
                    @Override
                    public void changed(ChangeEvent event, Actor actor) {
                        // Picking a texture stores its name and rebuilds the preview at the stored
                        // scale; textureProperties must exist by then.
                        String name = selectBoxTextures.selectBox.getSelected();
                        if (name != null) {
                            CurrentSelectedUnitBuffProperties.textureProperties.Name = name;
                            setupImage();
                        }
                    }
                });

                colorEdit_Texture = new ColorEdit(null, MyGdxGame.LayoutProperties.EditorSmallTextSize, Color.BLACK, null, "Texture_Color");
                // The accept and change actions do the same work: the color is stored as a string,
                // _color is set to null, and the preview takes its color from getColor().
                colorEdit_Texture.AcceptAction = () -> {
                    Color color = colorEdit_Texture.getValue();
                    CurrentSelectedUnitBuffProperties.textureProperties.color = color.toString();
                    CurrentSelectedUnitBuffProperties.textureProperties._color = null;
                    Image.color = CurrentSelectedUnitBuffProperties.textureProperties.getColor();
                };
                colorEdit_Texture.ChangeAction = () -> {
                    Color color = colorEdit_Texture.getValue();
                    CurrentSelectedUnitBuffProperties.textureProperties.color = color.toString();
                    CurrentSelectedUnitBuffProperties.textureProperties._color = null;
                    Image.color = CurrentSelectedUnitBuffProperties.textureProperties.getColor();
                };

                tableProperties.add(colorEdit_Texture).expandX().fillX().left().row();

                // location
                selectBoxLocation = new ExtendedSelectBox("Location", true);
                tableProperties.add(selectBoxLocation).expandX().left().row();

                // The names list is reused for the location choices, so it is cleared first.
                names.clear();

                for (RectLocationTypes type : RectLocationTypes.values()) {
                    names.add(type.toString());
                }

                Collections.sort(names, ExternalData.stringComparator);
                selectBoxLocation.setItems(names);
                selectBoxLocation.selectBox.addListener(new ChangeListener() {
                    @Override
                    public void changed(ChangeEvent event, Actor actor) {
                        String name = selectBoxLocation.selectBox.getSelected();
                        if (name != null) {
                            CurrentSelectedUnitBuffProperties.textureProperties.Location = RectLocationTypes.valueOf(name);
                        }
                    }
                });

                checkBoxTop = new ExtendedCheckBox("Draw On Top", MyGdxGame.Screen.Assets.getFont(MyGdxGame.LayoutProperties.EditorSmallTextSize, FontTypes.expressway), Color.BLACK);
                tableProperties.add(checkBoxTop).expandX().left().row();
                checkBoxTop.addListener(new ChangeListener() {
                    @Override
                    public void changed(ChangeEvent event, Actor actor) {
                        CurrentSelectedUnitBuffProperties.textureProperties.Top = checkBoxTop.isChecked();
                    }
                });
                // Scale is edited as a percent from 1 to 200. Exactly 100 is stored as null
                // instead of 1.0f, and other values are stored as fractions, so 150 becomes 1.5f.
                // The preview is rebuilt after each accepted value.
                editNumber_Scale = new NumberEdit(100, 1, 200, 1, MyGdxGame.LayoutProperties.EditorSmallTextSize, Color.WHITE, "Scale", null, Color.BLACK, null, "Texture_Scale");
                editNumber_Scale.AcceptAction = () -> {
                    float newScale = editNumber_Scale.getValue() / 100.0f;
                    if (newScale == 1.0f) {
                        CurrentSelectedUnitBuffProperties.textureProperties.Scale = null;
                    } else {
                        CurrentSelectedUnitBuffProperties.textureProperties.Scale = newScale;
                    }
                    setupImage();
                };
                tableProperties.add(editNumber_Scale).expandX().left().row();
                tableProperties.pack();

                // Placeholder preview texture, kept until setupImage runs for a buff.
                Image = new xAnimatedImage(Effect.GetTexture("Rune3_Large"));
            }

            /**
             * Rebuilds the panel: the delete button, property widgets and preview when
             * textureProperties exists, otherwise only the add button. Location must be non-null
             * because toString() is called on it.
             */
            protected void setSelectedProperties(UnitBuffProperties properties) {
                clearChildren();
                if (properties.textureProperties != null) {
                    add(btnDelete).expand().center().row();

                    selectBoxTextures.selectBox.setSelected(properties.textureProperties.Name);
                    colorEdit_Texture.setValue(properties.textureProperties.getColor());
                    selectBoxLocation.selectBox.setSelected(properties.textureProperties.Location.toString());
                    checkBoxTop.setChecked(properties.textureProperties.Top);
                    editNumber_Scale.setValue((int) (properties.textureProperties.getScale() * 100));

                    add(tableProperties).expand().row();

                    add(Image).expand().fill();
                } else {
                    add(btnAdd).expand().center().row();
                }
            }

            void setupImage() {
                // Rebuilds the preview from the stored name and getScale(), applies the stored
                // color and resizes to fit; textureProperties must be non-null.
                Image.setTexture(Effect.GetTexture(CurrentSelectedUnitBuffProperties.textureProperties.Name, CurrentSelectedUnitBuffProperties.textureProperties.getScale()));
                Image.color = CurrentSelectedUnitBuffProperties.textureProperties.getColor();
                Image.pack();
            }
        }

        /**
         * Optional particle effect drawn with the buff, edited like the texture panel but limited
         * to particle type, location and the draw-on-top flag.
         */
        class UnitBuffParticle extends TableEditor {

            private xImageButton btnAdd = new xImageButton(MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("ui_add"), MyGdxGame.LayoutProperties.EditorSmallButtonSize, MyGdxGame.LayoutProperties.EditorSmallButtonSize, "button2");
            private xImageButton btnDelete;

            private Table tableProperties;
            private ExtendedSelectBox selectBoxParticles;
            private ExtendedSelectBox selectBoxLocation;
            private ExtendedCheckBox checkBoxTop;

            private xAnimatedImage Image;

            public UnitBuffParticle() {
                super("Particle");

                btnAdd.Checkable = false;
                btnAdd.Action = () -> {
                    // Creates default particle properties and refreshes the panel to show the
                    // editing widgets.
                    CurrentSelectedUnitBuffProperties.particleProperties = new ParticleProperties();
                    setSelectedProperties(CurrentSelectedUnitBuffProperties);
                };

                btnDelete = new xImageButton(MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("ui_trashcan"), MyGdxGame.LayoutProperties.EditorSmallButtonSize, MyGdxGame.LayoutProperties.EditorSmallButtonSize, "button2");
                btnDelete.Checkable = false;
                // Removal needs a yes/no confirmation; it sets particleProperties to null, and the
                // refresh shows only the add button.
                btnDelete.Action = () -> {
                    MyGdxGame.Screen.UiManager.getDialog().show("Remove Particle Properties?", "Are you sure you want to remove the particle properties?", null, () -> {
                        CurrentSelectedUnitBuffProperties.particleProperties = null;
                        setSelectedProperties(CurrentSelectedUnitBuffProperties);
                    }, null, null, Dialogbox.ButtonLabels.YES_NO);
                };

                tableProperties = new Table();

                selectBoxParticles = new ExtendedSelectBox("Particle Types", true);
                tableProperties.add(selectBoxParticles).expandX().left().row();

                ArrayList<String> names = new ArrayList<String>();

                // add properties
                for (String particleType : ExternalData.ParticleFiles) {
                    names.add(particleType);
                }
                Collections.sort(names, ExternalData.stringComparator);
                selectBoxParticles.setItems(names);
                selectBoxParticles.selectBox.addListener(new ChangeListener() {
                    @Override
                    public void changed(ChangeEvent event, Actor actor) {
                        // Stores the chosen type, and the preview is replaced by an image wrapping
                        // the particle effect loaded for that type.
                        String name = selectBoxParticles.selectBox.getSelected();
                        if (name != null) {
                            CurrentSelectedUnitBuffProperties.particleProperties.Type = name;

                            ParticleEffect effect = MyGdxGame.Screen.Assets.getParticleEffect(CurrentSelectedUnitBuffProperties.particleProperties.Type);
                            Image.setTexture(new GameObjectTextureParticle(effect));
                        }
                    }
                });

                // location
                selectBoxLocation = new ExtendedSelectBox("Location", true);
                tableProperties.add(selectBoxLocation).expandX().left().row();

                names.clear();

                for (RectLocationTypes type : RectLocationTypes.values()) {
                    names.add(type.toString());
                }

                Collections.sort(names, ExternalData.stringComparator);
                selectBoxLocation.setItems(names);
                selectBoxLocation.selectBox.addListener(new ChangeListener() {
                    @Override
                    public void changed(ChangeEvent event, Actor actor) {
                        String name = selectBoxLocation.selectBox.getSelected();
                        if (name != null) {
                            CurrentSelectedUnitBuffProperties.particleProperties.Location = RectLocationTypes.valueOf(name);
                        }
                    }
                });

                checkBoxTop = new ExtendedCheckBox("Draw On Top", MyGdxGame.Screen.Assets.getFont(MyGdxGame.LayoutProperties.EditorSmallTextSize, FontTypes.expressway), Color.BLACK);
                tableProperties.add(checkBoxTop).expandX().left().row();
                checkBoxTop.addListener(new ChangeListener() {
                    @Override
                    public void changed(ChangeEvent event, Actor actor) {
                        CurrentSelectedUnitBuffProperties.particleProperties.Top = checkBoxTop.isChecked();
                    }
                });
                tableProperties.pack();

                // Placeholder preview, kept until a particle type is chosen.
                Image = new xAnimatedImage(Effect.GetTexture("Missile"));
            }

            /**
             * Same pattern as the texture panel; Location must be non-null whenever
             * particleProperties is set, because toString() is called on it.
             */
            protected void setSelectedProperties(UnitBuffProperties properties) {
                clearChildren();
                if (properties.particleProperties != null) {
                    add(btnDelete).expand().center().row();

                    selectBoxParticles.selectBox.setSelected(properties.particleProperties.Type);
                    selectBoxLocation.selectBox.setSelected(properties.particleProperties.Location.toString());
                    checkBoxTop.setChecked(properties.particleProperties.Top);

                    add(tableProperties).expand().row();

                    add(Image).expand().fill();
                } else {
                    add(btnAdd).expand().center().row();
                }
            }
        }

    }
}
