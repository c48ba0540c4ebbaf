/*
 * Provides the editor tab for creating, copying, renaming, removing, reverting and editing the
 * tower buff entries held in the shared TowerBuffs map. The outer layout stacks a name list above
 * an editing table. Picking a name calls setSelectedTowerProperties, which checks the outgoing
 * entry for changes, builds a new baseline from the incoming entry, and loads that entry into the
 * table and the tab bar. Editing widgets write straight into CurrentSelectedTowerBuffProperties,
 * which is the instance stored in the map, so a change is detected by comparing it with the
 * LastSelected baseline. Renames, removals and reverts also rewrite names inside each tower's
 * TowerBuffs list so towers keep naming entries that exist.
 */
package com.ixrino.deadtd.Core.UserInterface.Editor.Properties;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Array;
import com.ixrino.deadtd.Core.Game.Objects.Towers.TowerBuffs.PassiveTypes;
import com.ixrino.deadtd.Core.Game.Objects.Towers.TowerBuffs.TowerBuffProperties;
import com.ixrino.deadtd.Core.Game.Objects.Towers.TowerBuffs.TowerBuffTypes;
import com.ixrino.deadtd.Core.Game.Objects.Towers.TowerProperties;
import com.ixrino.deadtd.Core.Game.Objects.Towers.TowerPropertyTypes;
import com.ixrino.deadtd.Core.Game.Objects.Units.UnitBuffs.UnitBuffProperties;
import com.ixrino.deadtd.Core.Helpers.DebuggingTypes;
import com.ixrino.deadtd.Core.Helpers.FontTypes;
import com.ixrino.deadtd.Core.UserInterface.Actors.Dialogs.Dialogbox;
import com.ixrino.deadtd.Core.UserInterface.Actors.Dialogs.xWindow;
import com.ixrino.deadtd.Core.UserInterface.Actors.ExtendedLabel;
import com.ixrino.deadtd.Core.UserInterface.Actors.xImageButton;
import com.ixrino.deadtd.Core.UserInterface.Editor.DialogSelectboxEditor;
import com.ixrino.deadtd.Core.UserInterface.Editor.ExtendedSelectBox;
import com.ixrino.deadtd.Core.UserInterface.Editor.xEditorDialog;
import com.ixrino.deadtd.Core.UserInterface.Editor.xList;
import com.ixrino.deadtd.ExternalData;
import com.ixrino.deadtd.MyGdxGame;

import java.util.ArrayList;
import java.util.Collections;

public class TowerBuffPropertiesDialog extends TablePropertiesLayout {

	/**
	 * Owns the selection list and its add, copy, remove, revert and reset actions; the editing
	 * table below reads and writes the entry this list selects.
	 */
	protected TowerBuffPropertiesList towerBuffPropertiesList;
	
	public TowerBuffPropertiesTable towerBuffPropertiesTable;
	/**
	 * The live entry taken from the TowerBuffs map, not a separate instance, so every editor write
	 * changes the map immediately; null right after show() until a selection is made.
	 */
	public TowerBuffProperties CurrentSelectedTowerBuffProperties;
	/**
	 * Baseline built from the selected entry when it is selected and compared with the live entry
	 * through equals; it is non-null whenever CurrentSelectedTowerBuffProperties is, because both
	 * are assigned in the same call.
	 */
	public TowerBuffProperties LastSelectedTowerBuffProperties;
	
	private PropertiesDialog propertiesDialog;
	
	public TowerBuffPropertiesDialog(PropertiesDialog propertiesDialog) {
		this.propertiesDialog = propertiesDialog;
        
        towerBuffPropertiesList = new TowerBuffPropertiesList();
        	
        Table table = new Table();
        towerBuffPropertiesTable = new TowerBuffPropertiesTable();
        table.add(towerBuffPropertiesTable);
		
        super.add(towerBuffPropertiesList).top().center().expandX().fillX().row();
        super.add(table).fill().expand().center().row();  
	}
	
	/**
	 * Looks the name up in the map, then checks the outgoing entry against its baseline before
	 * switching. If the outgoing entry differs, it is recorded as modified and CreateNewBtn
	 * becomes false, which is passed to setTabButton together with the new baseline. Finally the
	 * table, the list selection and the tab bar are pointed at the new entry.
	 */
	protected void setSelectedTowerProperties(String towerbuff) {
    	TowerBuffProperties selected = MyGdxGame.Screen.Assets.Properties.TowerBuffs.get(towerbuff);
    	
    	boolean CreateNewBtn = true;
    	// With no current entry, as right after show(), there is nothing to compare, so opening
    	// the tab never flags a change by itself.
    	if (CurrentSelectedTowerBuffProperties == null) LastSelectedTowerBuffProperties = new TowerBuffProperties(selected);
    	else {
    		// The baseline is non-null on this branch because it was built in the same call that
    		// set the current entry.
    		if (LastSelectedTowerBuffProperties.equals(CurrentSelectedTowerBuffProperties) == false) {
    			MyGdxGame.Screen.Assets.Properties.towerBuffsModified = true;
    			addModifiedEntry(CurrentSelectedTowerBuffProperties.Name);
				CreateNewBtn = false;
    		}
    		LastSelectedTowerBuffProperties = new TowerBuffProperties(selected);
    	}
    	CurrentSelectedTowerBuffProperties = selected;
		
		towerBuffPropertiesTable.setSelectedTowerBuffProperties(CurrentSelectedTowerBuffProperties);
		towerBuffPropertiesList.propertySelectionTable.selectBox.setSelected(towerbuff, true);    
		
		propertiesDialog.propertiesLayout.setTabButton(PropertyTypes.TowerBuff, towerbuff, LastSelectedTowerBuffProperties, CreateNewBtn);
    }

	@Override
	public void show() {
		// Clearing the current entry makes the next selection set a fresh baseline only, rather
		// than comparing against an entry from a previous visit.
		CurrentSelectedTowerBuffProperties = null;
		
		towerBuffPropertiesList.updatePropertiesList(true);		
		// Reloads the sorted names, then loads whichever name the list ended up selecting.
		setSelectedTowerProperties(towerBuffPropertiesList.propertySelectionTable.selectBox.selectBox.getSelected());
	}
	
	@Override
	public void show(String selectedName) {
		// Same as show(), but loads the named entry; revert uses this to reopen an entry after
		// putting it back into the map.
		CurrentSelectedTowerBuffProperties = null;
		
		towerBuffPropertiesList.updatePropertiesList(true);	
		setSelectedTowerProperties(selectedName);
	}
	
	@Override
	public void hide() {
		// Mark the current property as modified if it differs from its last selected state,
		// unless tower buffs are already flagged modified and the entry is already recorded
		if (MyGdxGame.Screen.Assets.Properties.towerBuffsModified == true && isModified() == true) return;	
		
		// The baseline is null only if nothing was ever selected; otherwise the live entry is
		// compared with it one last time so edits made just before closing are recorded.
		if (LastSelectedTowerBuffProperties != null && LastSelectedTowerBuffProperties.equals(CurrentSelectedTowerBuffProperties) == false) {
			MyGdxGame.Screen.Assets.Properties.towerBuffsModified = true;	
			addModifiedEntry(CurrentSelectedTowerBuffProperties.Name);
		}
	}
		
	/**
	 * Selection list panel that wires each button to the TowerBuffs map; each action that adds or
	 * removes an entry refreshes the list, records the entry and sets towerBuffsModified.
	 */
	class TowerBuffPropertiesList extends TableEditor {

		private TablePropertyList propertySelectionTable;
		
		public TowerBuffPropertiesList() {
			super.setBorderSize(2);
			super.setBackground(MyGdxGame.Screen.Assets.getNinePatchDrawable("mediumgray"));
			
			// Create selection table
			propertySelectionTable = new TablePropertyList("Tower Buff Properties", PropertyTypes.TowerBuff);
			propertySelectionTable.selectBox.removeDefaultChangeListener();
			// The replacement listener sends each non-null selection through
			// setSelectedTowerProperties, so modification checks run on every switch.
			propertySelectionTable.selectBox.addListener(new ChangeListener() {
			    @Override
			    public void changed(ChangeEvent event, Actor actor) {    
			    	String selection = propertySelectionTable.selectBox.selectBox.getSelected();		   
			    	// Guards a null selection, such as when the list has no items.
			    	if (selection == null) return;
			    	
				    setSelectedTowerProperties(selection);
			    }
			});	
			
			// Add button
			propertySelectionTable.Condition_Add = (name) -> MyGdxGame.Screen.Assets.Properties.TowerBuffs.containsKey(name) == false;
			propertySelectionTable.Action_Add = (name) -> {
				// New entries are built from the "Cost1" entry in ExternalData.TowerBuffs and then
				// renamed.
				TowerBuffProperties newProperty = new TowerBuffProperties(ExternalData.TowerBuffs.get("Cost1"));
				newProperty.Name = name;
				MyGdxGame.Screen.Assets.Properties.TowerBuffs.put(name, newProperty);
				
				// The list is refreshed before the selection is set so the new name is already one
				// of the items.
				updatePropertiesList(false);
			    propertySelectionTable.selectBox.selectBox.setSelected(name);
			    
			    addModifiedEntry(name, ModificationType.Added);
				MyGdxGame.Screen.Assets.Properties.towerBuffsModified = true;
			};
			
			// Copy button
			propertySelectionTable.Condition_Copy = (name) -> MyGdxGame.Screen.Assets.Properties.TowerBuffs.containsKey(name) == false;
			propertySelectionTable.Action_Copy = (name) -> {
				// Built from the live entry, so the copy includes edits to it that are not yet
				// recorded as modifications.
				TowerBuffProperties newProperty = new TowerBuffProperties(CurrentSelectedTowerBuffProperties);
				newProperty.Name = name;
				MyGdxGame.Screen.Assets.Properties.TowerBuffs.put(name, newProperty);
				
				updatePropertiesList(false);
			    propertySelectionTable.selectBox.selectBox.setSelected(name);
				
			    addModifiedEntry(name, ModificationType.Added);
				MyGdxGame.Screen.Assets.Properties.towerBuffsModified = true;
			};
			
			// Remove button			
			propertySelectionTable.Action_Remove = (name) -> {
    			// If any tower lists this buff, a dialog offers every other buff name as a
    			// replacement. On accept, tower references are rewritten to the chosen name and
    			// then the entry is removed. The second callback refuses to accept while the
    			// chosen name equals the one being removed. With no references, the entry is
    			// removed directly.
    			if (checkPropertyHasReferences(name) == true) {
    				// Tower buff has references, prompt user for which buff the references should be moved to
    				DialogSelectboxEditor d = DialogSelectboxEditor.getInstance();
    				d.setProperties(null);
    				ArrayList<String> buffnames = getTowerBuffNameStrings();
    				buffnames.remove(name);
    				d.setStrings(buffnames);
    				d.setContentString("The property has references in other objects.\nChoose a replacement property to update the objects.");
    				d.show(MyGdxGame.Screen.UiManager.stageScreen,"Warning! Reference Update", "None", 	
    							() -> {updatePropertyReferences(name, d.selectBox.selectBox.getSelected()); removeProperty(name);},
    							() -> {if (d.selectBox.selectBox.getSelected().equals(name)) {return false;} return true;});
    			} else removeProperty(name);
			};		
			
			// Revert current button
			propertySelectionTable.buttonRevert.Action = () -> {	
				// Revert runs only when the current tab button reports a modification, and only
				// after a yes/no confirmation.
				PropertiesDialog.PropertiesLayout.PropertiesTab.TabButton tabButton = propertiesDialog.propertiesLayout.propertiesTab.getCurrentSelectedButton();
				if (tabButton.isModified()) {
					// Rewrites tower references from the current name to the name of the instance
					// held by the tab button, drops the current key and its modified record, puts
					// the tab's instance back under its own name, and reopens it. For example, if
					// "Slow" was renamed to "Slow2", towers naming "Slow2" go back to "Slow" and
					// the "Slow2" key disappears.
					Runnable l = () -> {
						TowerBuffProperties properties = (TowerBuffProperties)tabButton.Properties;
						updatePropertyReferences(CurrentSelectedTowerBuffProperties.Name, properties.Name);
						MyGdxGame.Screen.Assets.Properties.TowerBuffs.remove(CurrentSelectedTowerBuffProperties.Name);
						removeModifiedEntry(CurrentSelectedTowerBuffProperties.Name);
						MyGdxGame.Screen.Assets.Properties.TowerBuffs.put(properties.Name, properties);
						show(properties.Name);
					};
					MyGdxGame.Screen.UiManager.getDialog().show("Revert Property", "Are you sure you want to revert the property " + CurrentSelectedTowerBuffProperties.Name + " back to default values?",
					null, l, null, null, Dialogbox.ButtonLabels.YES_NO);	
					}
				};
			
			// Revert all button
			propertySelectionTable.Action_ResetAll = (name) -> {
				// Resets the whole map through the shared properties object, then reloads the list
				// and picks a selection.
				MyGdxGame.Screen.Assets.Properties.ResetTowerBuffPropertiesToDefault();
				updatePropertiesList(true);
			};
			
			super.add(propertySelectionTable);
		}

		/**
		 * Replaces the list items with the sorted names currently in the map; chooseSelected is
		 * passed through unchanged.
		 */
		protected void updatePropertiesList(boolean chooseSelected)      {
			propertySelectionTable.selectBox.setItems(getTowerBuffNameStrings(), chooseSelected);
		}
			
		/**
		 * Saves the selected index before removing, then selects the same index in the shorter
		 * list, or the last item if that index is now past the end. For example, removing index 4
		 * of 5 items leaves 4 items and selects index 3, while removing index 1 selects index 1,
		 * the item that followed.
		 */
		private void removeProperty(String name) {
			int index = propertySelectionTable.selectBox.selectBox.getSelectedIndex();
			MyGdxGame.Screen.Assets.Properties.TowerBuffs.remove(name);
		    updatePropertiesList(false);
		    		    
		    // Choose-Property-To-Select-After-Remove solution
		    if (MyGdxGame.Screen.Assets.Properties.TowerBuffs.isEmpty() == false) {
			    int selected = propertySelectionTable.selectBox.selectBox.items.size <= index ? propertySelectionTable.selectBox.selectBox.items.size-1 : index;		    		
			    propertySelectionTable.selectBox.selectBox.setSelectedIndex(selected);
		    }
		    
		    addModifiedEntry(name, ModificationType.Removed);
			MyGdxGame.Screen.Assets.Properties.towerBuffsModified = true;
		}
		
		/**
		 * Scans every tower's TowerBuffs list and returns true at the first exact name match; the
		 * isEmpty check only skips towers with no buffs.
		 */
		protected boolean checkPropertyHasReferences(String name) {
			// Check if this property is used anywhere
			for (TowerProperties properties: MyGdxGame.Screen.Assets.Properties.Towers.values()) {
				if (properties.TowerBuffs.isEmpty() == false)
					for (String buffname: properties.TowerBuffs) {
						if (buffname.equals(name)) return true;
					}
			}
			return false;
		}
		
		/**
		 * Replaces every occurrence in every tower, not just the first, so a tower listing the
		 * same buff twice gets both entries rewritten.
		 */
		protected void updatePropertyReferences(String nameToComply, String nameToSet) {
			for (TowerProperties properties: MyGdxGame.Screen.Assets.Properties.Towers.values()) {
				if (properties.TowerBuffs.isEmpty() == false)
					for (int i = properties.TowerBuffs.size()-1; i >= 0; i--) {
						if (properties.TowerBuffs.get(i).equals(nameToComply) == true)
							properties.TowerBuffs.set(i, nameToSet);
					}
			}
		}
		
		/**
		 * Builds a new list from the Name fields of the map values on each call, sorted with
		 * ExternalData.stringComparator; because the list is new, callers such as the remove
		 * dialog can take items out of it without touching the map.
		 */
		protected ArrayList<String> getTowerBuffNameStrings() {
			ArrayList<String> towerbuffs = new ArrayList<String>();
			
			for (TowerBuffProperties towerbuff: MyGdxGame.Screen.Assets.Properties.TowerBuffs.values()) {
				towerbuffs.add(towerbuff.Name);	    
			}
			Collections.sort(towerbuffs, ExternalData.stringComparator);
			return towerbuffs;
		}
		
	}


	/**
	 * Editing panel for name, level, icon and buff type, plus three type-specific sub-tables
	 * stacked in one cell, of which only the one matching BuffType is shown.
	 */
	class TowerBuffPropertiesTable extends TableEditor {

		private dialogIconPicker iconPicker;
		private LabelEdit labelEdit_Name;
		private xImageButton imageIcon;
		private ExtendedSelectBox selectBox_BuffType;
		private NumberEdit editNumber_Level;
		private TowerBuffProjectileBuffTable towerBuffProjectileBuffTable;
		private TowerBuffPassiveTable towerBuffPassiveTable;
		private TowerBuffPropertyTable towerBuffPropertyTable;
		
		public TowerBuffPropertiesTable() {
			super("Properties");	
			
			iconPicker = new dialogIconPicker();
			// Name
	        labelEdit_Name = new LabelEdit("", MyGdxGame.LayoutProperties.EditorSmallTextSize, Color.WHITE, "Name", null, Color.BLACK, null, "TowerBuff_Name");
	        // Also rejects the entry's own unchanged name, since that key is already in the map,
	        // so accepting an unedited name does nothing.
	        labelEdit_Name.AcceptCondition = (desired) -> {
				if (desired.isEmpty()) return false; // Don't allow empty tower buff names
				return (MyGdxGame.Screen.Assets.Properties.TowerBuffs.containsKey(desired) == false);
	        };
	        // Rename cascade: every matching name in every tower's buff list is replaced and
	        // counted, then the map key is moved.
	        labelEdit_Name.AcceptAction = () -> {
	        	String oldName = CurrentSelectedTowerBuffProperties.Name;
	        	String name = labelEdit_Name.getText();
	        	// Modify buff name in all tower properties (The tower buff property map will be modified further below)
	        	int counter = 0;
	        	boolean towersModified = false;
	        	for (TowerProperties properties: MyGdxGame.Screen.Assets.Properties.Towers.values()) {
	        		if (properties.TowerBuffs.isEmpty() == false)
	        			for (int i = properties.TowerBuffs.size()-1; i >= 0; i--) {
	        				if (properties.TowerBuffs.get(i).equals(oldName) == true) {
	        					properties.TowerBuffs.set(i, name); 
	        					counter++;
	        					towersModified = true;
	        				}
	        			}
	        	}
	        	// setTowers is called with the same map only when at least one tower's list was
	        	// rewritten.
	        	if (towersModified == true) {
		        	MyGdxGame.Screen.Assets.Properties.setTowers(MyGdxGame.Screen.Assets.Properties.Towers);
	        	}

	        	// Replace name in current assigned properties instance and replace the key in the dictionary
	    		CurrentSelectedTowerBuffProperties.Name = name;
	        	MyGdxGame.Screen.Assets.Properties.TowerBuffs.remove(oldName);
	        	MyGdxGame.Screen.Assets.Properties.TowerBuffs.put(name, CurrentSelectedTowerBuffProperties);
	        	
				// Refresh the list
	        	towerBuffPropertiesList.updatePropertiesList(true);
	        	towerBuffPropertiesList.propertySelectionTable.selectBox.setSelected(name, true);
				propertiesDialog.propertiesLayout.setCurrentTabButtonName(name);		
	        	MyGdxGame.Log(DebuggingTypes.None, "Changed a total of " + counter + " tower buff names!");
	        	
				return;
			};
			
	        // Tower buff buff-type
	        selectBox_BuffType = new ExtendedSelectBox("Buff Types", true, MyGdxGame.LayoutProperties.EditorSmallTextSize, FontTypes.expressway, Color.BLACK, 1, "TowerBuff_BuffType");
	        // These strings are passed to TowerBuffTypes.valueOf below, so each must match an enum
	        // constant name exactly.
	        selectBox_BuffType.selectBox.setItems(new String[] {"Property", "Passive", "ProjectileBuff"});
			selectBox_BuffType.addListener(new ChangeListener() {
			    @Override
			    public void changed(ChangeEvent event, Actor actor) {
		    		String prev = selectBox_BuffType.selectBox.getSelected();
		    		if (prev == null) return; // Null guard
		    		
			    	// Stores the new type, then reloads the whole table so the matching sub-table
			    	// becomes the visible one.
			    	CurrentSelectedTowerBuffProperties.BuffType = TowerBuffTypes.valueOf(prev);
			    	setSelectedTowerBuffProperties(CurrentSelectedTowerBuffProperties);
			    }
			});		
	        
			// Tower level
			editNumber_Level = new NumberEdit(1, 1, 10, 1, MyGdxGame.LayoutProperties.EditorSmallTextSize, Color.WHITE, "Level", null, Color.BLACK, 8, "TowerBuff_Level");
			editNumber_Level.AcceptAction = () -> {
				CurrentSelectedTowerBuffProperties.Level = editNumber_Level.getValue();
				return;
			};
			
			// Icon
			// Tower icon edit
			imageIcon = new xImageButton(MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("ui_buff_biohazard"), MyGdxGame.LayoutProperties.GameSidebarBuffIconSize, MyGdxGame.LayoutProperties.GameSidebarBuffIconSize);
			imageIcon.Checkable = false;
			imageIcon.Action = () -> { iconPicker.show(MyGdxGame.Screen.UiManager.stageScreen); return;};
			
			Table iconTable = new Table();
			ExtendedLabel labelIcon = new ExtendedLabel("Icon", Color.BLACK, MyGdxGame.LayoutProperties.EditorSmallTextSize);			
			iconTable.add(labelIcon).expandX().left().row();
			iconTable.add(imageIcon).expandX().left();
			
			// The Stack puts all three sub-tables in the same space, so which one the user sees
			// depends only on visibility.
			Stack stack = new Stack();
			towerBuffPropertyTable = new TowerBuffPropertyTable();
			stack.add(towerBuffPropertyTable);
			towerBuffProjectileBuffTable = new TowerBuffProjectileBuffTable();
			stack.add(towerBuffProjectileBuffTable);
			towerBuffPassiveTable = new TowerBuffPassiveTable();
			stack.add(towerBuffPassiveTable);
		
			super.add(labelEdit_Name).expandX().left().row();
			super.add(editNumber_Level).center().fillX().row();
			super.add(iconTable).expandX().center().row();
			super.add(selectBox_BuffType).center().fillX().row();  
			super.add(stack).pad(10);	
		}
		
		/**
		 * Hides all three sub-tables first and loads data into each of them, including hidden
		 * ones, so switching buff type shows current values. Then it reveals the one matching
		 * BuffType; a type without a case in the switch leaves all three hidden.
		 */
		protected void setSelectedTowerBuffProperties(TowerBuffProperties towerBuffProperties) {	
			towerBuffPropertyTable.setVisible(false);
			towerBuffProjectileBuffTable.setVisible(false);
			towerBuffPassiveTable.setVisible(false);
			
	    	labelEdit_Name.setText(towerBuffProperties.Name);
			selectBox_BuffType.selectBox.setSelected(towerBuffProperties.BuffType.name()); 
	        
			editNumber_Level.setValue(towerBuffProperties.Level);
				
            imageIcon.setIcon(MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion(towerBuffProperties.Icon));
            imageIcon.pack();	
            
            // Take properties data
            towerBuffPropertyTable.setSelectedTowerBuffProperties(towerBuffProperties);
            towerBuffProjectileBuffTable.setSelectedTowerBuffProperties(towerBuffProperties);    
            towerBuffPassiveTable.setSelectedTowerBuffProperties(towerBuffProperties);

			switch (towerBuffProperties.BuffType) {
			case Property:
				towerBuffPropertyTable.setVisible(true);
				break;
			case ProjectileBuff:
				towerBuffProjectileBuffTable.setVisible(true);
				break;
			case Passive:     
	            towerBuffPassiveTable.setVisible(true);
				break;				
			}
		}
		
		/**
		 * Icon chooser: the list is built once, when the dialog is constructed, from SharedUI
		 * entries starting with "ui_buff", sorted. Accepting writes the chosen name into the live
		 * entry's Icon.
		 */
		class dialogIconPicker extends xEditorDialog {  
			private ExtendedSelectBox dialogSBIconNames;
			private xImageButton dialogImageIcon;
			
			public dialogIconPicker() {
				super("Select Icon");
				// Icon selection
		        dialogSBIconNames = new ExtendedSelectBox("", true);
			    ArrayList<String> iconNames = new ArrayList<String>();
			    for (String name: MyGdxGame.Screen.Assets.SharedUI.Entries) {
			    	if (name.startsWith("ui_buff")) iconNames.add(name);
			    }
			    Collections.sort(iconNames, ExternalData.stringComparator);
			    dialogSBIconNames.setItems(iconNames);
			    // Updates the preview image whenever the selection changes, skipping null
			    // selections.
			    dialogSBIconNames.selectBox.addListener(new ChangeListener() {
				    @Override
				    public void changed(ChangeEvent event, Actor actor) {    	
				    	String iconname = dialogSBIconNames.selectBox.getSelected();
				
				    	if (iconname != null) {
				    		dialogImageIcon.setIcon(MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion(iconname));	
				    		dialogImageIcon.pack();				    		
				    	}
        	
				    }
				});		    
			    
				dialogImageIcon = new xImageButton(MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("ui_buff_biohazard"), MyGdxGame.LayoutProperties.GameSidebarBuffIconSize, MyGdxGame.LayoutProperties.GameSidebarBuffIconSize);
		        dialogImageIcon.Checkable = false;
		        
		        contentTable.add(dialogSBIconNames).expand().center().row();
		        contentTable.add(dialogImageIcon).expand().center().row();
			
		        // Updates both the entry and the main panel's icon button, so the new icon appears
		        // without reloading the table.
		        btnAccept.Action = () -> {   	
		    		CurrentSelectedTowerBuffProperties.Icon = dialogSBIconNames.selectBox.getSelected();
		            imageIcon.setIcon(MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion(CurrentSelectedTowerBuffProperties.Icon));
		            imageIcon.pack();	
	    			result(true);
		        };
			}
			
	        @Override
	        public xWindow show(Stage stage) {
	        	// Preselects the entry's current icon so the dialog opens on it, not on the last
	        	// choice made.
	        	dialogSBIconNames.selectBox.setSelected(CurrentSelectedTowerBuffProperties.Icon);
	        	return super.show(stage);
		    }
		}
		
		/**
		 * Edits the list of unit buff names the entry applies.
		 */
		class TowerBuffProjectileBuffTable extends TableEditor {
		
			private xList list; 
				
			public TowerBuffProjectileBuffTable() {	
				list = new xList(null, MyGdxGame.LayoutProperties.EditorSmallTextSize, Color.BLACK, "Buffs", 
						MyGdxGame.LayoutProperties.EditorSmallTextSize,Color.BLACK, 1, "TowerBuff_UnitBuffs", null, null);
				// Rebuilds UnitBuffs from the list items after every change, so the stored order
				// always follows the displayed order.
				list.ChangeAction = () -> {
					// Set unit buff list
					CurrentSelectedTowerBuffProperties.UnitBuffs.clear();

			    	for (String s: list.list.getItems())
			    		CurrentSelectedTowerBuffProperties.UnitBuffs.add(s);
					};
					
				// Refuses empty names, the "None" option, and names already in the list; contains
				// with identity false compares with equals.
				list.AcceptCondition = () -> {
					String name = DialogSelectboxEditor.getInstance().selectBox.selectBox.getSelected();
					if (name.isEmpty() || name.equals("None")) return false;
					if (list.list.getItems().contains(name, false)) return false;	
					return true;
				};
				// Refills the picker on each use with the sorted names of all unit buffs in the
				// map.
				list.setPropertiesAction = () -> {
					list.setProperties(null);
			        ArrayList<String> buffNames = new ArrayList<String>();
			        for (UnitBuffProperties unitBuffProperties: MyGdxGame.Screen.Assets.Properties.UnitBuffs.values())
			        	buffNames.add(unitBuffProperties.Name);		        
				    Collections.sort(buffNames, ExternalData.stringComparator);
				    list.setStrings(buffNames);
				    };
				// Jumps to the unit buff tab for the name selected in the list.
				list.setGotoAction( () -> {
					propertiesDialog.propertiesLayout.setTabButton(PropertyTypes.UnitBuff, list.list.getSelected());
					return;
					});
	        	
				super.add(list).expandX();
	        }
	        	       
			protected void setSelectedTowerBuffProperties(TowerBuffProperties towerBuffProperties) {   				
		        // Clears the list for entries with no unit buffs; otherwise names left over from
		        // the previously shown entry would stay.
		        if (towerBuffProperties.UnitBuffs.isEmpty() == false) {
		        	Array<String> entries = new Array<String>();	        		
		        	for (String name: towerBuffProperties.UnitBuffs)
		        		entries.add(name);
		        	list.list.setItems(entries);
		        } else list.list.clearItems();
			}
		}
		
		/**
		 * Chooses the passive kind; None is left out of the options.
		 */
		class TowerBuffPassiveTable extends TableEditor {
			private ExtendedSelectBox selectBox_PassiveTypes;
			
			public TowerBuffPassiveTable() {
				// Passive types
		        selectBox_PassiveTypes = new ExtendedSelectBox("Passive Types", true, MyGdxGame.LayoutProperties.EditorSmallTextSize, FontTypes.expressway, Color.BLACK, 1, null);
			    Array<String> passiveTypeEntries = new Array<String>();
			    for (PassiveTypes buffType: PassiveTypes.values()) {
			    	if (buffType != PassiveTypes.None) passiveTypeEntries.add(buffType.toString());
			    }
			    selectBox_PassiveTypes.selectBox.setItems(passiveTypeEntries);
			    selectBox_PassiveTypes.addListener(new ChangeListener() {
				    @Override
				    public void changed(ChangeEvent event, Actor actor) {
			    		String prev = selectBox_PassiveTypes.selectBox.getSelected();
			    		if (prev == null) return; // Null guard
				    	// Writes the chosen passive type directly into the live entry.
				    	CurrentSelectedTowerBuffProperties.PassiveType = PassiveTypes.valueOf(prev);
				    }
				});           
			    
			    super.add(selectBox_PassiveTypes).top().fillX().expandX().row();	   
			}
			
			protected void setSelectedTowerBuffProperties(TowerBuffProperties towerBuffProperties) {   
				selectBox_PassiveTypes.selectBox.setSelected(towerBuffProperties.PassiveType.name());
			}
		}

		/**
		 * Chooses which tower property the buff changes and by how much; None is left out of the
		 * options.
		 */
		class TowerBuffPropertyTable extends TableEditor {
			private ExtendedSelectBox selectBox_PropertyValue;
			private NumberEdit editNumber_Value;

			public TowerBuffPropertyTable() {
				// Tower property to buff	        
		        selectBox_PropertyValue = new ExtendedSelectBox("Property Types", true, MyGdxGame.LayoutProperties.EditorSmallTextSize, FontTypes.expressway, Color.BLACK, 1, "TowerBuff_PropertyType");
			    Array<String> propertyValueEntries = new Array<String>();
			    for (TowerPropertyTypes buffType: TowerPropertyTypes.values()) {
			    	if (buffType != TowerPropertyTypes.None) propertyValueEntries.add(buffType.toString());
			    }
			    selectBox_PropertyValue.selectBox.setItems(propertyValueEntries);
			    selectBox_PropertyValue.addListener(new ChangeListener() {
				    @Override
				    public void changed(ChangeEvent event, Actor actor) {
			    		String prev = selectBox_PropertyValue.selectBox.getSelected();
			    		if (prev == null) return; // Null guard
				    	CurrentSelectedTowerBuffProperties.PropertyType = TowerPropertyTypes.valueOf(prev);
				    	// Changing the property type also changes the value editor's range and how
				    	// its number is stored.
				    	propertyTypeChanged(CurrentSelectedTowerBuffProperties.PropertyType);
				    }
				});     
			    
			    // Value slider
			    editNumber_Value = new NumberEdit(1, -100, 100, 1, MyGdxGame.LayoutProperties.EditorSmallTextSize, Color.WHITE, "Value", null, Color.BLACK, null, "TowerBuff_Value");
			    editNumber_Value.AcceptAction = () -> {
			    	CurrentSelectedTowerBuffProperties.Value = ((float)editNumber_Value.getValue()) / 100;
			    };		    
			    
			    super.add(selectBox_PropertyValue).top().fillX().expandX().row();
			    super.add(editNumber_Value).top().fillX().expandX().row();

			}

			/**
			 * For Targets the range is 1 to 50 and the number is stored as is, so 3 becomes 3.0.
			 * For any other type the range is -100 to 100 and the number is divided by 100. The
			 * AcceptAction is replaced on each call, so it always follows the latest type.
			 */
			private void propertyTypeChanged(TowerPropertyTypes type) {
				if (type == TowerPropertyTypes.Targets) {
					// Interval is integer
					editNumber_Value.minValue = 1; 	editNumber_Value.maxValue = 50; editNumber_Value.incrementValue = 1;
					editNumber_Value.AcceptAction = () -> {
				    	CurrentSelectedTowerBuffProperties.Value = ((float)editNumber_Value.getValue()) * 1.f;
				    };		    
				} else {
					// Interval is 0.01
					editNumber_Value.minValue = -100;	editNumber_Value.maxValue = 100;  editNumber_Value.incrementValue = 1;
					editNumber_Value.AcceptAction = () -> {
				    	CurrentSelectedTowerBuffProperties.Value = ((float)editNumber_Value.getValue()) / 100;
				    };		    
				}
			}
			
			protected void setSelectedTowerBuffProperties(TowerBuffProperties towerBuffProperties) {   
				// None is not among the select box items, so for None the value editor is
				// configured directly instead of through the select box.
				if (towerBuffProperties.PropertyType != TowerPropertyTypes.None) selectBox_PropertyValue.selectBox.setSelected(towerBuffProperties.PropertyType.name());	
				else propertyTypeChanged(towerBuffProperties.PropertyType);
				// Reverses the accept conversion: a Targets value of 3.0 shows 3, and any other
				// value is multiplied by 100 and truncated, so 0.25 shows 25.
				if (towerBuffProperties.PropertyType == TowerPropertyTypes.Targets) {
					// Interval is integer
					editNumber_Value.setValue(towerBuffProperties.Value.intValue());		
					
				} else {
					// Interval is fraction, multiply by 100
					editNumber_Value.setValue((int) (towerBuffProperties.Value*100));	
				}
			}
		}
		
	}
}
