/*
 * Lets the editor load a saved properties file from the local Properties folder and either replace
 * the current property collection or merge chosen categories into it. Accept reads the file.
 * Overwrite asks for confirmation, then swaps the collection and opens the properties dialog.
 * Merge adds new entries at once and queues differing ones as conflicts. act then finishes the
 * merge over later frames, waiting while a message dialog is visible: it prompts for one conflict
 * at a time, scans for entries with invalid references, removes them, then logs the counters,
 * resets its state and hides. mergingProperties, mergeConflicts and invalidConflicts carry this
 * state between frames.
 */
package com.ixrino.deadtd.Core.UserInterface.Editor.Dialogs;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;
import com.ixrino.deadtd.Core.Game.Map.Spawning.SpawnGroup;
import com.ixrino.deadtd.Core.Game.Objects.AbstractProperties;
import com.ixrino.deadtd.Core.Game.Objects.Effects.EffectProperties;
import com.ixrino.deadtd.Core.Game.Objects.Towers.TowerBuffs.TowerBuffProperties;
import com.ixrino.deadtd.Core.Game.Objects.Towers.TowerProperties;
import com.ixrino.deadtd.Core.Game.Objects.Units.UnitBuffs.UnitBuffProperties;
import com.ixrino.deadtd.Core.Game.Objects.Units.UnitProperties;
import com.ixrino.deadtd.Core.Game.PropertiesCollection;
import com.ixrino.deadtd.Core.Helpers.DebuggingTypes;
import com.ixrino.deadtd.Core.Helpers.FontTypes;
import com.ixrino.deadtd.Core.UserInterface.Actors.Dialogs.Dialogbox;
import com.ixrino.deadtd.Core.UserInterface.Actors.Dialogs.xWindow;
import com.ixrino.deadtd.Core.UserInterface.Actors.ExtendedCheckBox;
import com.ixrino.deadtd.Core.UserInterface.Actors.ExtendedLabel;
import com.ixrino.deadtd.Core.UserInterface.Actors.xTable;
import com.ixrino.deadtd.Core.UserInterface.Editor.ExtendedSelectBox;
import com.ixrino.deadtd.Core.UserInterface.Editor.Properties.PropertyTypes;
import com.ixrino.deadtd.Core.UserInterface.Editor.xEditorDialog;
import com.ixrino.deadtd.Core.UserInterface.UIManagers.UiEditor;
import com.ixrino.deadtd.ExternalData;
import com.ixrino.deadtd.MyGdxGame;

import java.util.ArrayList;
import java.util.Collections;

public class LoadPropertiesDialog extends xEditorDialog
{
	/**
	 * Per-category counts of loaded entries whose key was absent from the current collection and
	 * so were put in directly; logged and reset to zero when a merge finishes.
	 */
	int unitAdded = 0;
	int towerAdded = 0;
	int effectAdded = 0;
	int unitBuffAdded = 0;
	int towerBuffAdded = 0;
	int spawnGroupsAdded = 0;
	
	/**
	 * Per-category counts of conflicting entries the user chose to replace; totalRemoved counts
	 * entries dropped for invalid references, not building-list removals.
	 */
	int unitMerged = 0;
	int towerMerged = 0;
	int effectMerged = 0;
	int unitBuffMerged = 0;
	int towerBuffMerged = 0;
	int spawnGroupsMerged = 0;
	int totalRemoved = 0;
	
	/**
	 * Its items are refilled from disk each time the dialog is shown, so the selection always
	 * names a file present at that moment.
	 */
	public ExtendedSelectBox selectBox = new ExtendedSelectBox("Files",true,MyGdxGame.LayoutProperties.EditorSmallTextSize,FontTypes.expressway,Color.WHITE,8);
	
	/**
	 * Merge and overwrite form an exclusive pair: each one's listener sets the other to the
	 * opposite state.
	 */
	ExtendedCheckBox cbOverwrite;
	ExtendedCheckBox cbMerge;
	/**
	 * Visible only while merge is checked, since the category filters have no effect on an
	 * overwrite.
	 */
	xTable tblMergeOptions;
	/**
	 * Each category box gates both the merge pass in setMergedProperties and the invalid-reference
	 * scan in act, so an unchecked category is neither merged nor checked.
	 */
	ExtendedCheckBox cbUnits;
	ExtendedCheckBox cbTowers;
	ExtendedCheckBox cbEffects;
	ExtendedCheckBox cbUnitBuffs;
	ExtendedCheckBox cbTowerBuffs;
	ExtendedCheckBox cbSpawns;
	ExtendedCheckBox cbBuildList;
	
	/**
	 * Holds a property's map key and category so it can be looked up in, or removed from, any
	 * PropertiesCollection later; used for queued merge conflicts and for invalid entries.
	 */
	class PropertyInfo
	{
		String ID;
		PropertyTypes Type;
		public PropertyInfo(String ID,PropertyTypes type)
		{
			this.ID = ID;
			this.Type = type;
		}
		/**
		 * Units and towers are keyed by Type and the other categories by Name, matching the keys
		 * used when merging. The class check is exact, so a subclass matches no branch and both
		 * fields stay null.
		 */
		public PropertyInfo(AbstractProperties property)
		{
			if(property.getClass() == UnitProperties.class)
			{
				this.ID = property.Type;
				Type = PropertyTypes.Unit;
			}
			else if(property.getClass() == TowerProperties.class)
			{
				this.ID = property.Type;
				Type = PropertyTypes.Tower;
			}
			else if(property.getClass() == EffectProperties.class)
			{
				this.ID = property.Name;
				Type = PropertyTypes.Effect;
			}
			else if(property.getClass() == TowerBuffProperties.class)
			{
				this.ID = property.Name;
				Type = PropertyTypes.TowerBuff;
			}
			else if(property.getClass() == UnitBuffProperties.class)
			{
				this.ID = property.Name;
				Type = PropertyTypes.UnitBuff;
			}
			else if(property.getClass() == SpawnGroup.class)
			{
				this.ID = property.Name;
				Type = PropertyTypes.Spawn;
			}
		}
		
		/**
		 * Selects the map for this category and returns whatever that map holds under ID, so the
		 * same info can read either the loaded file or the live collection.
		 */
		public AbstractProperties getProperties(PropertiesCollection properties)
		{
			switch(Type)
			{
				case Unit: return properties.Units.get(ID);
				case Tower: return properties.Towers.get(ID);
				case Effect: return properties.Effects.get(ID);
				case UnitBuff: return properties.UnitBuffs.get(ID);
				case TowerBuff: return properties.TowerBuffs.get(ID);
				case Spawn: return properties.SpawnGroups.get(ID);
					
			}
			return null;
		}

		/**
		 * Removes this key from the matching category map of the given collection and returns what
		 * the map gives back.
		 */
		public AbstractProperties removeProperty(PropertiesCollection properties)
		{
			switch(Type)
			{
				case Unit: return properties.Units.remove(ID);
				case Tower: return properties.Towers.remove(ID);
				case Effect: return properties.Effects.remove(ID);
				case UnitBuff: return properties.UnitBuffs.remove(ID);
				case TowerBuff: return properties.TowerBuffs.remove(ID);
				case Spawn: return properties.SpawnGroups.remove(ID);
			}
			return null;
		}
	}
	
	public LoadPropertiesDialog()
	{
		super("Load Properties");
		
		cbOverwrite = new ExtendedCheckBox("Overwrite");
		cbOverwrite.setChecked(false);
		cbOverwrite.addListener(new ChangeListener()
		{
			@Override
			public void changed(ChangeEvent event, Actor actor) 
			{
				// Programmatic events are off during setChecked so cbMerge's own listener does not
				// fire and set cbOverwrite again in turn.
				cbMerge.setProgrammaticChangeEvents(false);
				cbMerge.setChecked(!cbOverwrite.isChecked());
				cbMerge.setProgrammaticChangeEvents(true);
								
				tblMergeOptions.setVisible(cbMerge.isChecked());
			}
		});
		cbMerge = new ExtendedCheckBox("Merge");
		// Merge is the starting mode, which matches the merge options table starting visible.
		cbMerge.setChecked(true);
		cbMerge.addListener(new ChangeListener()
		{
			@Override
			public void changed(ChangeEvent event, Actor actor) 
			{
				cbOverwrite.setProgrammaticChangeEvents(false);
				cbOverwrite.setChecked(!cbMerge.isChecked());
				cbOverwrite.setProgrammaticChangeEvents(true);
				
				tblMergeOptions.setVisible(cbMerge.isChecked());
			}
		});
		
		Table table = new Table();
		table.add(cbMerge).expandX().left();
		table.add(cbOverwrite).expandX().right();
		
		contentTable.add(selectBox).expandX().fillX().row();
		contentTable.add(table).expandX().fillX().row();
		
		tblMergeOptions = new xTable(1,Color.WHITE,false);
		
		// Every category starts selected, so a default merge covers the whole file.
		cbUnits = new ExtendedCheckBox("Units");
		cbUnits.setChecked(true);
		cbTowers = new ExtendedCheckBox("Towers");
		cbTowers.setChecked(true);
		cbEffects = new ExtendedCheckBox("Effects");
		cbEffects.setChecked(true);
		cbUnitBuffs = new ExtendedCheckBox("Unit Buffs");
		cbUnitBuffs.setChecked(true);
		cbTowerBuffs = new ExtendedCheckBox("Tower Buffs");
		cbTowerBuffs.setChecked(true);
		cbSpawns = new ExtendedCheckBox("Spawn Groups");
		cbSpawns.setChecked(true);
		cbBuildList = new ExtendedCheckBox("Build List");
		cbBuildList.setChecked(true);
		
		ExtendedLabel label = new ExtendedLabel("Merge Options",Color.WHITE,MyGdxGame.LayoutProperties.EditorSmallTextSize,FontTypes.zrnic);
		tblMergeOptions.add(label).align(Align.center).center().row();
		tblMergeOptions.add(cbUnits).expandX().left().row();
		tblMergeOptions.add(cbTowers).left().row();
		tblMergeOptions.add(cbEffects).left().row();
		tblMergeOptions.add(cbUnitBuffs).left().row();
		tblMergeOptions.add(cbTowerBuffs).left().row();
		tblMergeOptions.add(cbSpawns).left().row();
		tblMergeOptions.add(cbBuildList).left().row();
		tblMergeOptions.setVisible(true);
		contentTable.add(tblMergeOptions).left().expandX().fillX();
		
		// Reads Properties/<selected name> from local storage. Overwrite runs only from the YES
		// callback of the confirmation box, while merge starts right away and leaves the rest to
		// act.
		btnAccept.Action = ()->
		{
			PropertiesCollection file = PropertiesCollection.Read(Gdx.files.local("Properties/" + selectBox.selectBox.getSelected()));
			// A null result means the read failed; the error is shown and this dialog closes with
			// no state changed.
			if(file == null)
			{
				MyGdxGame.Screen.UiManager.getDialog().show("Error","There was an error loading the selected file!");
				hide(false);
				return;
			}
			
			if(cbMerge.isChecked())
				setMergedProperties(file);
			else
				MyGdxGame.Screen.UiManager.getDialog().show("Overwrite Properties", "Are you sure you want to overwrite the current properties?\nAll unsaved changes will be lost "
									+ "and any towers without properties will be removed!", null, ()->{
										 overWriteProperties(file);
									}, null, null, Dialogbox.ButtonLabels.YES_NO);		
		};
	}
	
	/**
	 * Replaces the global collection with one built from the loaded file and opens the properties
	 * dialog through show_load. No merge state is set, so act does nothing afterwards.
	 */
	private void overWriteProperties(PropertiesCollection file)
	{
		MyGdxGame.Screen.Assets.Properties = new PropertiesCollection(file);
		
		((UiEditor)MyGdxGame.Screen.UiManager).menuBar.propertiesDialog.show_load();
		
		hide(true);
	}
	
	/**
	 * For each checked category, puts entries whose key is missing and counts them as added,
	 * queues entries whose existing value is not equal as conflicts, and skips equal ones. For
	 * example, a file with units A and B, against a current set holding B (different) and C, adds
	 * A (unitAdded = 1), queues B and leaves C untouched.
	 */
	private void setMergedProperties(PropertiesCollection file)
	{
		// Kept so act and the conflict callbacks can read the loaded entries after this method
		// returns; a non-null value is what makes act carry on with the merge.
		mergingProperties = file;
		// A fresh list for each load, so conflicts from an earlier file never carry over.
		mergeConflicts = new ArrayList<PropertyInfo>();
		
			//Add all of the properties from the loaded file.
			if(cbUnits.isChecked())
				for(UnitProperties unitProperty : mergingProperties.Units.values())
				{
					//Add the property if it doesn't already exist.
					if(!MyGdxGame.Screen.Assets.Properties.Units.containsKey(unitProperty.Type))
					{	MyGdxGame.Screen.Assets.Properties.Units.put(unitProperty.Type,unitProperty); unitAdded++; }
					
					//if the units are not the same add it to conflicts.
					else if(!MyGdxGame.Screen.Assets.Properties.Units.get(unitProperty.Type).equals(unitProperty))
						mergeConflicts.add(new PropertyInfo(unitProperty.Type,PropertyTypes.Unit));
				}
			
			//Add all of the properties from the loaded file.
			if(cbTowers.isChecked())
				for(TowerProperties towerProperty : mergingProperties.Towers.values())
				{
					//Add the property if it doesn't already exist.
					if(!MyGdxGame.Screen.Assets.Properties.Towers.containsKey(towerProperty.Type))
					{	MyGdxGame.Screen.Assets.Properties.Towers.put(towerProperty.Type,towerProperty); towerAdded++; }
					
					//if the towers are not the same add it to conflicts.
					else if(!MyGdxGame.Screen.Assets.Properties.Towers.get(towerProperty.Type).equals(towerProperty))
						mergeConflicts.add(new PropertyInfo(towerProperty.Type,PropertyTypes.Tower));
				}
			
			if(cbEffects.isChecked())
				for(EffectProperties effectProperty : mergingProperties.Effects.values())
				{
					if(!MyGdxGame.Screen.Assets.Properties.Effects.containsKey(effectProperty.Name))
					{	MyGdxGame.Screen.Assets.Properties.Effects.put(effectProperty.Name,effectProperty); effectAdded++; }
					else if(!MyGdxGame.Screen.Assets.Properties.Effects.get(effectProperty.Name).equals(effectProperty))
						mergeConflicts.add(new PropertyInfo(effectProperty.Name,PropertyTypes.Effect));
				}
			
			if(cbUnitBuffs.isChecked())
				for(UnitBuffProperties property : mergingProperties.UnitBuffs.values())
				{
					if(!MyGdxGame.Screen.Assets.Properties.UnitBuffs.containsKey(property.Name))
					{	MyGdxGame.Screen.Assets.Properties.UnitBuffs.put(property.Name,property); unitBuffAdded++; }
					else if(!MyGdxGame.Screen.Assets.Properties.UnitBuffs.get(property.Name).equals(property))
						mergeConflicts.add(new PropertyInfo(property.Name,PropertyTypes.UnitBuff));
				}
			
			if(cbTowerBuffs.isChecked())
				for(TowerBuffProperties property : mergingProperties.TowerBuffs.values())
				{
					if(!MyGdxGame.Screen.Assets.Properties.TowerBuffs.containsKey(property.Name))
					{	MyGdxGame.Screen.Assets.Properties.TowerBuffs.put(property.Name,property); towerBuffAdded++;  }
					else if(!MyGdxGame.Screen.Assets.Properties.TowerBuffs.get(property.Name).equals(property))
						mergeConflicts.add(new PropertyInfo(property.Name,PropertyTypes.TowerBuff));
				}
			
			if(cbSpawns.isChecked())
				for(SpawnGroup spawnGroup : mergingProperties.SpawnGroups.values())
				{
					if(!MyGdxGame.Screen.Assets.Properties.SpawnGroups.containsKey(spawnGroup.Name))
					{	MyGdxGame.Screen.Assets.Properties.SpawnGroups.put(spawnGroup.Name,spawnGroup); spawnGroupsAdded++; }
					else if(!MyGdxGame.Screen.Assets.Properties.SpawnGroups.get(spawnGroup.Name).equals(spawnGroup))
						mergeConflicts.add(new PropertyInfo(spawnGroup.Name,PropertyTypes.Spawn));
				}
			
			// The building list gets no conflict handling: when checked, the loaded list is passed
			// to setBuildingList in one step.
			if(cbBuildList.isChecked()){
				MyGdxGame.Screen.Assets.Properties.setBuildingList(mergingProperties.BuildingList);}
		
	}
	
	/**
	 * Puts the loaded property over the existing entry under the same key, casting it to the map's
	 * type, and counts one merge for that category. Called only from the YES answer to a conflict
	 * prompt.
	 */
	private void mergeProperty(AbstractProperties property, PropertyTypes type)
	{
		switch(type)
		{
		case Tower:
			MyGdxGame.Screen.Assets.Properties.Towers.put(property.Type, (TowerProperties)property);
			towerMerged++;
			break;
		case Unit:
			MyGdxGame.Screen.Assets.Properties.Units.put(property.Type, (UnitProperties)property);
			unitMerged++;
			break;
		case Effect:
			MyGdxGame.Screen.Assets.Properties.Effects.put(property.Name, (EffectProperties)property);
			effectMerged++;
			break;
		case UnitBuff:
			MyGdxGame.Screen.Assets.Properties.UnitBuffs.put(property.Name, (UnitBuffProperties)property);
			unitBuffMerged++;
			break;
		case TowerBuff:
			MyGdxGame.Screen.Assets.Properties.TowerBuffs.put(property.Name, (TowerBuffProperties)property);
			towerBuffMerged++;
			break;
		case Spawn:
			MyGdxGame.Screen.Assets.Properties.SpawnGroups.put(property.Name, (SpawnGroup)property);
			spawnGroupsMerged++;
			break;
		}
	}
	
	/**
	 * A non-null mergingProperties means a merge is in progress. A null invalidConflicts means the
	 * reference scan has not run; an empty one means removal is done and the merge can finish.
	 */
	ArrayList<PropertyInfo> mergeConflicts;
	ArrayList<PropertyInfo> invalidConflicts;
	PropertiesCollection mergingProperties;
	
	/**
	 * Moves the merge forward one step per frame: conflicts first, then the scan, then removal,
	 * then finishing. The early return keeps a pending prompt blocking every step until it is
	 * answered.
	 */
	public void act(float delta)
    {
    	super.act(delta);
    	if(MyGdxGame.Screen.UiManager.getDialog().isVisible())
    		return;
    	
    	if(mergingProperties != null)
    	{
    		//Ask about one merge conflict per frame until none are left.
    		if(!mergeConflicts.isEmpty())
    		{
    			// The head is taken off before prompting, so a NO answer simply drops it and the
    			// next conflict comes up on a later frame.
    			PropertyInfo info = mergeConflicts.remove(0);
    			MyGdxGame.Screen.UiManager.getDialog().show("Merge Conflict",info.Type.name() + " Properties Already Contains the entry\n" + info.ID + 
    					"\nDo you want to replace it?",null,
						() ->
						{
							// The replacement is read from the loaded file, not from the current
							// collection.
							mergeProperty(info.getProperties(mergingProperties),info.Type);
						},
						null,null,Dialogbox.ButtonLabels.YES_NO);
    		}
    		//Collect properties with invalid references.
    		else if(invalidConflicts == null)
    		{
    			// The scan runs only once every conflict is answered, so replaced entries are
    			// checked too. It covers the whole current collection in each checked category,
    			// not only entries that came from the file.
    			invalidConflicts = new ArrayList<PropertyInfo>();
    			
    			if(cbUnits.isChecked())
    			for(UnitProperties property : MyGdxGame.Screen.Assets.Properties.Units.values())
				{
					if(!property.isValidReferences())
						invalidConflicts.add(new PropertyInfo(property));
				}
    			
    			if(cbTowers.isChecked())
    			for(TowerProperties property : MyGdxGame.Screen.Assets.Properties.Towers.values())
				{
					if(!property.isValidReferences())
						invalidConflicts.add(new PropertyInfo(property));
				}
    			
    			if(cbEffects.isChecked())
    			for(EffectProperties property : MyGdxGame.Screen.Assets.Properties.Effects.values())
				{
					if(!property.isValidReferences())
						invalidConflicts.add(new PropertyInfo(property));
				}
    			
    			if(cbUnitBuffs.isChecked())
    			for(UnitBuffProperties property : MyGdxGame.Screen.Assets.Properties.UnitBuffs.values())
				{
					if(!property.isValidReferences())
						invalidConflicts.add(new PropertyInfo(property));
				}
    			
    			if(cbTowerBuffs.isChecked())
    			for(TowerBuffProperties property : MyGdxGame.Screen.Assets.Properties.TowerBuffs.values())
				{
					if(!property.isValidReferences())
						invalidConflicts.add(new PropertyInfo(property));
				}
    			
    			if(cbSpawns.isChecked())
    			for(SpawnGroup group : MyGdxGame.Screen.Assets.Properties.SpawnGroups.values())
				{
					if(!group.isValidReferences())
						invalidConflicts.add(new PropertyInfo(group));
				}
    			
    			// Invalid building-list entries are removed in place rather than queued; the
    			// decrement keeps the index on the element that shifted down. For example, with
    			// [X, Y] and X invalid, index 0 is removed, i goes to -1 and then back to 0, and Y
    			// is checked.
    			if(cbBuildList.isChecked())
        			for(int i = 0; i < MyGdxGame.Screen.Assets.Properties.BuildingList.size(); i++)
        			{
        				AbstractProperties props = MyGdxGame.Screen.Assets.Properties.BuildingList.get(i);
        				if(!props.isValidReferences())
        				{
        					MyGdxGame.Screen.Assets.Properties.BuildingList.remove(i);
        					i--;
        				}
        			}
    		}
    		else if(invalidConflicts.isEmpty())
    		{
    			// Reached either on the frame after the removal pass empties the list, or straight
    			// after a scan that found nothing.
    			MyGdxGame.Log(DebuggingTypes.None,"Total Units Added: " + unitAdded);
    			MyGdxGame.Log(DebuggingTypes.None,"Total Units Merged: " + unitMerged);
    			MyGdxGame.Log(DebuggingTypes.None,"Total Towers Added: " + towerAdded);
    			MyGdxGame.Log(DebuggingTypes.None,"Total Towers Merged: " + towerMerged);
    			MyGdxGame.Log(DebuggingTypes.None,"Total Effects Added: " + effectAdded);
    			MyGdxGame.Log(DebuggingTypes.None,"Total Effects Merged: " + effectMerged);
    			MyGdxGame.Log(DebuggingTypes.None,"Total Unit Buffs Added: " + unitBuffAdded);
    			MyGdxGame.Log(DebuggingTypes.None,"Total Unit Buffs Merged: " + unitBuffMerged);
    			MyGdxGame.Log(DebuggingTypes.None,"Total Tower Buffs Added: " + towerBuffAdded);
    			MyGdxGame.Log(DebuggingTypes.None,"Total Tower Buffs Merged: " + towerBuffMerged);
    			MyGdxGame.Log(DebuggingTypes.None,"Total Spawn Groups Added: " + spawnGroupsAdded);
    			MyGdxGame.Log(DebuggingTypes.None,"Total Spawn Groups Merged: " + spawnGroupsMerged);
    			MyGdxGame.Log(DebuggingTypes.None,"Total Properties Invalid and Removed: " + totalRemoved);
    		
				// Counters and merge state are reset here so a later load in the same dialog
				// starts from zero and runs every merge step again.
				unitAdded = towerAdded = effectAdded = unitBuffAdded = towerBuffAdded = spawnGroupsAdded = 0;
				unitMerged = towerMerged = effectMerged = unitBuffMerged = towerBuffMerged = spawnGroupsMerged = totalRemoved = 0;
				mergingProperties = null;
				invalidConflicts = null;
				hide(true); //Successful close.
			}
			else 
			{
				//Remove the invalid properties.
				for(PropertyInfo info : invalidConflicts)
				{
					// Every listed entry is removed from the live collection. The scan is not
					// repeated, and clearing the list sends the next frame to the finishing
					// branch.
					info.removeProperty(MyGdxGame.Screen.Assets.Properties);
					totalRemoved++;
				}
				
				invalidConflicts.clear();
			}
    	}
    }
	
	/**
	 * Lists the local Properties folder and keeps names that contain ".properties" anywhere, in
	 * any case. The result is sorted with ExternalData.stringComparator, and an empty folder gives
	 * an empty list.
	 */
	private ArrayList<String> getPropertiesFileList()
	{
		FileHandle[] handles = Gdx.files.local("Properties").list();
		ArrayList<String> strings = new ArrayList<String>();
		for(FileHandle handle : handles)
			if(handle.name().toLowerCase().contains(".properties"))
				strings.add(handle.name());
		
		Collections.sort(strings,ExternalData.stringComparator);
		
		return strings;
	}
	
	@Override
	public xWindow show(Stage stage)
	{
		// Refilled on each show, so files saved since the last opening show up.
		selectBox.setItems(getPropertiesFileList());
		return super.show(stage);
	}
}
