/*
 * Builds the editor page for effect definitions held in
 * MyGdxGame.Screen.Assets.Properties.Effects, keyed by name. A top list picks which definition is
 * shown, and four panels (general properties, subtype, intersection and image) are then pointed at
 * the same live EffectProperties object through the shared CurrentSelectedProperties field, so
 * every accepted edit writes straight into the map entry. LastSelectedProperties is a reference
 * built when a property is selected; comparing it with the live object on the next selection or on
 * hide decides whether the effect is flagged as modified. The list also handles add, copy, remove,
 * revert and reset-all, and keeps name references in towers, units and other effects in step when
 * a name changes or disappears.
 */
package com.ixrino.deadtd.Core.UserInterface.Editor.Properties;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Array;
import com.ixrino.deadtd.Core.Game.Objects.DamageRange;
import com.ixrino.deadtd.Core.Game.Objects.Effects.ChainingProperties;
import com.ixrino.deadtd.Core.Game.Objects.Effects.Effect;
import com.ixrino.deadtd.Core.Game.Objects.Effects.EffectProperties;
import com.ixrino.deadtd.Core.Game.Objects.Effects.EffectSubType;
import com.ixrino.deadtd.Core.Game.Objects.Effects.LineProperties;
import com.ixrino.deadtd.Core.Game.Objects.Effects.MultishotProperties;
import com.ixrino.deadtd.Core.Game.Objects.Effects.SummonProperties;
import com.ixrino.deadtd.Core.Game.Objects.Effects.TimeProperties;
import com.ixrino.deadtd.Core.Game.Objects.Particles.ParticleProperties;
import com.ixrino.deadtd.Core.Game.Objects.Towers.TowerProperties;
import com.ixrino.deadtd.Core.Game.Objects.Units.UnitBuffs.UnitBuffProperties;
import com.ixrino.deadtd.Core.Game.Objects.Units.UnitProperties;
import com.ixrino.deadtd.Core.Game.Rendering.TextureProperties;
import com.ixrino.deadtd.Core.Helpers.DamageType;
import com.ixrino.deadtd.Core.Helpers.DebuggingTypes;
import com.ixrino.deadtd.Core.Helpers.FontTypes;
import com.ixrino.deadtd.Core.Helpers.RectLocationTypes;
import com.ixrino.deadtd.Core.UserInterface.Actors.Dialogs.Dialogbox;
import com.ixrino.deadtd.Core.UserInterface.Actors.ExtendedCheckBox;
import com.ixrino.deadtd.Core.UserInterface.Actors.ExtendedLabel;
import com.ixrino.deadtd.Core.UserInterface.Actors.xAnimatedImage;
import com.ixrino.deadtd.Core.UserInterface.Actors.xImageButton;
import com.ixrino.deadtd.Core.UserInterface.Editor.DialogSelectboxEditor;
import com.ixrino.deadtd.Core.UserInterface.Editor.ExtendedSelectBox;
import com.ixrino.deadtd.Core.UserInterface.Editor.GameObjectTextureLine;
import com.ixrino.deadtd.Core.UserInterface.Editor.GameObjectTextureParticle;
import com.ixrino.deadtd.Core.UserInterface.Editor.xList;
import com.ixrino.deadtd.ExternalData;
import com.ixrino.deadtd.MyGdxGame;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;

/**
 * Editor tab for effects: owns the list and the four property panels, and holds the selection
 * state that all of the inner classes read and write.
 */
public class EffectPropertiesDialog extends TablePropertiesLayout
{
	/**
	 * Parent dialog, used to reach the tab bar through propertiesLayout so selections, renames and
	 * goto actions keep the tab buttons in step.
	 */
	private PropertiesDialog propertiesDialog;
	
	private EffectPropertiesList effectsList;
	
	private EffectPropertiesTable effectsProperties;
	private EffectSubtype effectSubtype;
	private EffectImage effectImage;
	private EffectIntersectionProperties effectDamage;

	
	/**
	 * Reference built from the selected entry at selection time; it is what the live object is
	 * compared against to detect edits, and it is handed to the tab button as the state that
	 * revert restores.
	 */
	private EffectProperties LastSelectedProperties;
	/**
	 * The live map entry being edited; every panel's listeners write into this object, so it must
	 * be set before any of them can fire.
	 */
	private EffectProperties CurrentSelectedProperties;
	
	
	/**
	 * Builds the five child panels first, because the layout calls below add them to tables and
	 * the inner classes read these fields later.
	 */
	public EffectPropertiesDialog(PropertiesDialog propertiesDialog)
	{
		this.propertiesDialog = propertiesDialog;
		
		effectsList = new EffectPropertiesList();
		effectsProperties = new EffectPropertiesTable();
		effectSubtype = new EffectSubtype();
		effectImage = new EffectImage();
		effectDamage = new EffectIntersectionProperties();
		
		// Places the four property panels side by side under the list, each aligned to the top
		// with a border that is one unit wider than the editor border size.
		Table EffectTable = new Table();
		EffectTable.add(effectsProperties).top().pad(MyGdxGame.LayoutProperties.EditorTableBorderSize + 1);
		EffectTable.add(effectSubtype).top().pad(MyGdxGame.LayoutProperties.EditorTableBorderSize + 1);
		EffectTable.add(effectDamage).top().pad(MyGdxGame.LayoutProperties.EditorTableBorderSize + 1);
		EffectTable.add(effectImage).top().pad(MyGdxGame.LayoutProperties.EditorTableBorderSize + 1);
		
		super.add(effectsList).top().center().expandX().fillX().row();
		super.add(EffectTable).fill().expand().center().row();
	}
	
	
	@Override
	public void show()
	{
		// Clearing the current selection makes setSelectedProperties treat the next call as a
		// fresh start, so a stale object from an earlier session is never compared or flagged as
		// modified.
		CurrentSelectedProperties = null;
		effectsList.updatePropertiesList(true);
		
		// After reloading, whatever the list now selects becomes the shown property, so the panels
		// always match the list.
		setSelectedProperties(effectsList.propertySelectionTable.selectBox.selectBox.getSelected());
	}
	
	@Override
	public void show(String PropertyName)
	{
		// Same reset as show(), but it jumps straight to the named property; revert and goto
		// actions reach a specific effect this way.
		CurrentSelectedProperties = null;
		effectsList.updatePropertiesList(true);
		
		setSelectedProperties(PropertyName);
	}
	
	
	@Override
	public void hide()
	{
		// The comparison runs when either the global effects flag is still false or isModified()
		// reports false; only then is the last edited property checked against its reference and
		// recorded as modified.
		if(!MyGdxGame.Screen.Assets.Properties.effectsModified || !isModified())
		{
			if(LastSelectedProperties != null)
			{
				// Uses EffectProperties.equals, so any field difference between the reference and
				// the live object counts as an edit.
				if(!LastSelectedProperties.equals(CurrentSelectedProperties))
				{
					MyGdxGame.Screen.Assets.Properties.effectsModified = true;
					addModifiedEntry(CurrentSelectedProperties.Name);
				}
			}
		}
	}
	
	
	/**
	 * Switches the editor to another effect. If one was already being edited, it is first compared
	 * with its reference and recorded as modified when they differ; then a new reference is built
	 * for the incoming property, the live object is taken from the map, every panel is refreshed,
	 * and the list and tab bar are synced. Example: edit Speed on A and select B; A no longer
	 * equals its reference, so A is added as a modified entry, effectsModified becomes true and
	 * the tab button receives false as its last argument.
	 */
	private void setSelectedProperties(String PropertyName)
	{
		EffectProperties SelectedProperties = MyGdxGame.Screen.Assets.Properties.Effects.get(PropertyName);
		boolean propertyModified = false;
		
		// With no current property (right after show), there is nothing to compare, so only the
		// reference for the new selection is built.
		if(CurrentSelectedProperties == null)
		{
			LastSelectedProperties = new EffectProperties(SelectedProperties);
		}
		else
		{
			if(!LastSelectedProperties.equals(CurrentSelectedProperties))
			{
				LastSelectedProperties.equals(CurrentSelectedProperties);
				MyGdxGame.Screen.Assets.Properties.effectsModified = true;
				addModifiedEntry(CurrentSelectedProperties.Name);
				
				propertyModified = true;
			}
			
			LastSelectedProperties = new EffectProperties(SelectedProperties);
		}
		
		// The live map object, not a copy, becomes current, so panel edits change the stored
		// definition directly.
		CurrentSelectedProperties = SelectedProperties;
		
		effectsProperties.setSelectedProperties(CurrentSelectedProperties);
		// The subtype panel runs before the damage and image panels; its subtype listener can
		// reassign the subtype data and refresh those two panels, and the explicit calls after it
		// then redraw them from the final state.
		effectSubtype.setSelectedProperties(CurrentSelectedProperties);
		effectDamage.setSelectedProperties(CurrentSelectedProperties);
		effectImage.setSelectedProperties(CurrentSelectedProperties);
		
		// Keeps the list in step when the selection came from somewhere other than the list, such
		// as show(String) or a goto action.
		effectsList.propertySelectionTable.selectBox.setSelected(PropertyName, true);
		
		// The tab button is given the reference for the new property and whether the previous one
		// was found modified here.
		propertiesDialog.propertiesLayout.setTabButton(PropertyTypes.Effect, PropertyName, LastSelectedProperties, !propertyModified);
	}
	
	
	
	
	/**
	 * Top bar listing all effect names, with add, copy, remove, revert, test and reset-all actions
	 * that edit the shared Effects map and record each change as a modified entry.
	 */
	class EffectPropertiesList extends TableEditor
	{
		private TablePropertyList propertySelectionTable;
		
		public EffectPropertiesList()
		{
			super.setBorderSize(2);
			super.setBackground(MyGdxGame.Screen.Assets.getNinePatchDrawable("mediumgray"));
			
			//Effects List
			propertySelectionTable = new TablePropertyList("Effect Properties", PropertyTypes.Effect);
			// The default change handling on the list is dropped so that selection runs only
			// through setSelectedProperties below, which does the modification bookkeeping.
			propertySelectionTable.selectBox.removeDefaultChangeListener();
			propertySelectionTable.selectBox.addListener(new ChangeListener()
			{
				 public void changed(ChangeEvent event, Actor actor)
				 {
					 String Selected = propertySelectionTable.selectBox.selectBox.getSelected();
					 
					 // The selection can be null, for example while the item list is empty or
					 // being replaced, so nothing is loaded then.
					 if(Selected == null)
					 {
						 return;
					 }
					 
					 setSelectedProperties(Selected);
				 }
			});
			
			// A new name is accepted only if no effect already uses it, because the map is keyed
			// by name and a put would overwrite the existing entry.
			propertySelectionTable.Condition_Add = (name) ->
			{
				return !MyGdxGame.Screen.Assets.Properties.Effects.containsKey(name);
			};
			
			// New effects start from the CannonBallSmall entry in ExternalData.EffectProperties_2
			// under the chosen name. After the map put, the list is refreshed without changing its
			// selection, then the new name is selected, which triggers the list listener and loads
			// it into the panels.
			propertySelectionTable.Action_Add = (name) ->
			{
				EffectProperties newProperty = new EffectProperties(ExternalData.EffectProperties_2.get("CannonBallSmall"));
				newProperty.Name = name;
				
				MyGdxGame.Screen.Assets.Properties.Effects.put(name, newProperty);
				updatePropertiesList(false);
				
				propertySelectionTable.selectBox.selectBox.setSelected(name);
				
				// Recorded as Added rather than as a plain modification so the entry can be told
				// apart from edits to existing effects.
				addModifiedEntry(name, ModificationType.Added);
				
				MyGdxGame.Screen.Assets.Properties.effectsModified = true;
			};
			
			// Copies share the add rule: the target name must not already be a key in the Effects
			// map.
			propertySelectionTable.Condition_Copy = (name) ->
			{
				return !MyGdxGame.Screen.Assets.Properties.Effects.containsKey(name);
			};
			
			propertySelectionTable.Action_Copy = (name) ->
			{
				// The copy is built from the live current object, so unsaved edits on screen are
				// carried into the new effect.
				EffectProperties newProperty = new EffectProperties(CurrentSelectedProperties);
				newProperty.Name = name;
				 
				MyGdxGame.Screen.Assets.Properties.Effects.put(name, newProperty);
				updatePropertiesList(false);
				
				propertySelectionTable.selectBox.selectBox.setSelected(name);
				
				addModifiedEntry(name, ModificationType.Added);
				
				MyGdxGame.Screen.Assets.Properties.effectsModified = true;
			};
			
			// Removal of a referenced effect goes through a replacement dialog; otherwise the
			// entry is removed at once.
			propertySelectionTable.Action_Remove = (name) ->
			{
				if(checkPropertyHasReferences(name))
				{
					DialogSelectboxEditor dialogSelectbox = DialogSelectboxEditor.getInstance();
					dialogSelectbox.setProperties(null);
					
					// getEffectNameStrings returns a new list each time, so dropping the removed
					// name here leaves the stored names untouched.
					ArrayList<String> effectNames = getEffectNameStrings();
					effectNames.remove(name);
					
					dialogSelectbox.setStrings(effectNames);
					
					dialogSelectbox.setContentString("The property has references in other objects.\nChoose a replacement property to update the objects.");
					
					// On confirm, every reference is pointed at the chosen replacement before the
					// entry is removed, so nothing is left pointing at a missing name.
					dialogSelectbox.show(
							MyGdxGame.Screen.UiManager.stageScreen, 
							"Warning! Reference Update", 
							"None", 
							() ->
							{
								updatePropertyReferences(name, DialogSelectboxEditor.getInstance().selectBox.selectBox.getSelected());
								removeProperty(name);
							}, 
							() ->
							{
								// The dialog only accepts a selection that differs from the name
								// being removed.
								if(!DialogSelectboxEditor.getInstance().selectBox.selectBox.getSelected().equals(name))
									return true;
								else
									return false;
							});
				}
				else
				{
					removeProperty(name);
				}
			};
			
			// Revert puts back the state stored on the current tab button, which is the reference
			// passed in by setSelectedProperties, and does nothing unless that button reports a
			// modification.
			propertySelectionTable.buttonRevert.Action = () ->
			{
				PropertiesDialog.PropertiesLayout.PropertiesTab.TabButton selectedButton = propertiesDialog.propertiesLayout.propertiesTab.getCurrentSelectedButton();
				
				if(selectedButton.isModified())
				{
					Runnable runnable = () ->
					{
						// The stored properties are reused as the restored map value.
						EffectProperties resetProperty = (EffectProperties) selectedButton.Properties;
						
						// If the effect was renamed since selection, references that now use the
						// new name are pointed back to the original name before the renamed entry
						// is removed.
						if(!CurrentSelectedProperties.Name.equals(resetProperty.Name))
							updatePropertyReferences(CurrentSelectedProperties.Name, resetProperty.Name);
						// The current entry and its modified record are removed before the stored
						// version is put back under its own name; when both names are equal, the
						// put simply replaces the entry.
						MyGdxGame.Screen.Assets.Properties.Effects.remove(CurrentSelectedProperties.Name);
						removeModifiedEntry(CurrentSelectedProperties.Name);
						
						MyGdxGame.Screen.Assets.Properties.Effects.put(resetProperty.Name, resetProperty);
						// show(String) clears the current selection first, so the restored entry
						// is loaded without being compared against the state it replaced.
						show(resetProperty.Name);
					};
					
					MyGdxGame.Screen.UiManager.getDialog().show("Revert Property",
							"Are you sure you want to revert the property " + CurrentSelectedProperties.Name + " back to default values?",
							null,
							runnable,
							null,
							null, Dialogbox.ButtonLabels.YES_NO);
				}
			};
			
			// Debug action that only logs whether the current tab button reports a modification.
			propertySelectionTable.buttonTest.Action = () ->
			{
				PropertiesDialog.PropertiesLayout.PropertiesTab.TabButton selectedButton = propertiesDialog.propertiesLayout.propertiesTab.getCurrentSelectedButton();
				MyGdxGame.Log(DebuggingTypes.None, "Modified " + selectedButton.propertyName + " == " + selectedButton.isModified());
			};
			
			// Restores every effect definition through ResetEffectPropertiesToDefault, then
			// reloads the list and lets it update its selection.
			propertySelectionTable.Action_ResetAll = (name) ->
			{
				MyGdxGame.Screen.Assets.Properties.ResetEffectPropertiesToDefault();
				updatePropertiesList(true);
			};
			
			
			super.add(propertySelectionTable);
		}
		
		
		/**
		 * Reloads the list from the current map keys; updateSelected is passed to the select box
		 * to control whether its selection is updated along with the items.
		 */
		protected void updatePropertiesList(boolean updateSelected)
		{
			propertySelectionTable.selectBox.setItems(getEffectNameStrings(), updateSelected);
		}
		
		
		/**
		 * Removes an effect and keeps the selection near where it was. The selected index is read
		 * before removal, and after the list is rebuilt it is clamped to the new last item.
		 * Example: five effects with the last one (index 4) selected; after removal the count is
		 * 4, so index 4 becomes 3 and the new last item is selected.
		 */
		private void removeProperty(String Name)
		{
			int index = propertySelectionTable.selectBox.selectBox.getSelectedIndex();
			MyGdxGame.Screen.Assets.Properties.Effects.remove(Name);
			updatePropertiesList(false);
			
			// With an empty map there is nothing to select, so the index is left alone.
			if(!MyGdxGame.Screen.Assets.Properties.Effects.isEmpty())
			{
				int count = propertySelectionTable.selectBox.selectBox.items.size;
				if(count <= index) { index = count - 1; }
				
				propertySelectionTable.selectBox.selectBox.setSelectedIndex(index);
			}
			
			//Set this property as modified
			addModifiedEntry(Name, ModificationType.Removed);
			MyGdxGame.Screen.Assets.Properties.effectsModified = true;
		}
		
		
		/**
		 * Reports whether any tower, unit or other effect names this effect. It checks tower
		 * Effect, unit DeathEffect, unit Effects, summoner casting and summon effects, casting
		 * start and end effects, and each other effect's start, end, intersection effects and line
		 * Fork. It returns on the first match, so the result says only whether a reference exists,
		 * not how many.
		 */
		protected boolean checkPropertyHasReferences(String nameToCheck)
		{
			//-TOWER
			for(TowerProperties towerProperties : MyGdxGame.Screen.Assets.Properties.Towers.values())
			{
				if(towerProperties.Effect != null) { if(towerProperties.Effect.equals(nameToCheck)) return true; }
			}
			
			//-UNIT
			for(UnitProperties unitProperties : MyGdxGame.Screen.Assets.Properties.Units.values())
			{
				if(unitProperties.DeathEffect != null) { if(unitProperties.DeathEffect.equals(nameToCheck)) return true; }
				
				for(int i = unitProperties.Effects.size() - 1; i >= 0; i--)
				{
					if(unitProperties.Effects.get(i).equals(nameToCheck)) return true;
				}
				
				if(unitProperties.summonerProperties != null)
				{
					if(unitProperties.summonerProperties.CastingEffect.equals(nameToCheck)) return true;
					if(unitProperties.summonerProperties.SummonEffect.equals(nameToCheck)) return true;
				}
				
				if(unitProperties.castingProperties != null)
				{
					if(unitProperties.castingProperties.StartEffect.equals(nameToCheck)) return true;
					if(unitProperties.castingProperties.EndEffect.equals(nameToCheck)) return true;
				}
			}
			
			
			//-EFFECT
			for(EffectProperties effectProperties : MyGdxGame.Screen.Assets.Properties.Effects.values())
			{
				// Because the effect itself is skipped, an effect that only points at itself does
				// not count as referenced.
				if(effectProperties.Name.equals(nameToCheck)) continue;//Skip the one being removed
				
				if(effectProperties.StartEffect != null) { if(effectProperties.StartEffect.equals(nameToCheck)) return true; }
				if(effectProperties.EndEffect != null) { if(effectProperties.EndEffect.equals(nameToCheck)) return true; }
				
				if(effectProperties.intersectionProperties != null)
				{
					for(int i = effectProperties.intersectionProperties.Effects.size() - 1; i >= 0; i--)
					{
						if(effectProperties.intersectionProperties.Effects.get(i).equals(nameToCheck)) return true;
					}
				}
				
				if(effectProperties.lineProperties != null)
				{
					if(effectProperties.lineProperties.Fork != null) { if(effectProperties.lineProperties.Fork.equals(nameToCheck)) return true; }
				}
			}
			
			//No references
			return false;
		}
		
		
		/**
		 * Replaces oldName with newName in every place that checkPropertyHasReferences inspects
		 * and logs how many fields changed. Rename, revert and removal with a replacement all call
		 * it before changing the map.
		 */
		protected void updatePropertyReferences(String oldName, String newName)
		{
			int updateCount = 0;
			
			//-TOWER
			for(TowerProperties towerProperties : MyGdxGame.Screen.Assets.Properties.Towers.values())
			{
				if(towerProperties.Effect != null)
				{
					if(towerProperties.Effect.equals(oldName))
					{
						towerProperties.Effect = newName;
						updateCount++;
					}
				}
			}
			
			//-UNIT
			for(UnitProperties unitProperties : MyGdxGame.Screen.Assets.Properties.Units.values())
			{
				if(unitProperties.DeathEffect != null)
				{
					if(unitProperties.DeathEffect.equals(oldName))
					{
						unitProperties.DeathEffect = newName;
						updateCount++;
					}
				}
				
				for(int i = unitProperties.Effects.size() - 1; i >= 0; i--)
				{
					if(unitProperties.Effects.get(i).equals(oldName))
					{
						unitProperties.Effects.set(i, newName);
						updateCount++;
					}
				}
				
				if(unitProperties.summonerProperties != null)
				{
					if(unitProperties.summonerProperties.CastingEffect.equals(oldName))
					{
						unitProperties.summonerProperties.CastingEffect = newName;
						updateCount++;
					}
					if(unitProperties.summonerProperties.SummonEffect.equals(oldName))
					{
						unitProperties.summonerProperties.SummonEffect = newName;
						updateCount++;
					}
				}
				
				if(unitProperties.castingProperties != null)
				{
					if(unitProperties.castingProperties.StartEffect.equals(oldName))
					{
						unitProperties.castingProperties.StartEffect = newName;
						updateCount++;
					}
					if(unitProperties.castingProperties.EndEffect.equals(oldName))
					{
						unitProperties.castingProperties.EndEffect = newName;
						updateCount++;
					}
				}
			}
			
			
			//-EFFECT
			for(EffectProperties effectProperties : MyGdxGame.Screen.Assets.Properties.Effects.values())
			{
				// The effect named oldName is skipped, so its own start, end, intersection and
				// fork links are not rewritten by this pass.
				if(effectProperties.Name.equals(oldName)) continue;//Skip the property being replaced
				
				if(effectProperties.StartEffect != null)
				{
					if(effectProperties.StartEffect.equals(oldName))
					{
						effectProperties.StartEffect = newName;
						updateCount++;
					}
				}
				
				if(effectProperties.EndEffect != null)
				{
					if(effectProperties.EndEffect.equals(oldName))
					{
						effectProperties.EndEffect = newName;
						updateCount++;
					}
				}
				
				if(effectProperties.intersectionProperties != null)
				{
					for(int i = effectProperties.intersectionProperties.Effects.size() - 1; i >= 0; i--)
					{
						if(effectProperties.intersectionProperties.Effects.get(i).equals(oldName))
						{
							effectProperties.intersectionProperties.Effects.set(i, newName);
							updateCount++;
						}
					}
				}
				
				if(effectProperties.lineProperties != null)
				{
					if(effectProperties.lineProperties.Fork != null)
					{
						if(effectProperties.lineProperties.Fork.equals(oldName))
						{
							effectProperties.lineProperties.Fork = newName;
							updateCount++;
						}
					}
				}
			}
			
			
			MyGdxGame.Log(DebuggingTypes.None, "Changed a total of " + updateCount + " effect references!");
		}
		
		
		/**
		 * Collects the Name field of every stored effect and sorts it with
		 * ExternalData.stringComparator; a new list is built on each call.
		 */
		protected ArrayList<String> getEffectNameStrings()
		{
			ArrayList<String> properties = new ArrayList<>();
			for(EffectProperties p : MyGdxGame.Screen.Assets.Properties.Effects.values())
				properties.add(p.Name);
			
			Collections.sort(properties, ExternalData.stringComparator);
			
			return properties;
		}
	}
	
	/**
	 * General property panel: name, life span, speed, radius, animation check, start and end
	 * effects, and audio. Each editor writes into CurrentSelectedProperties when its value is
	 * accepted.
	 */
	class EffectPropertiesTable extends TableEditor
	{
		private LabelEdit lblEdit_Name;
		private NumberEdit editNumber_LifeSpan;
		private NumberEdit editNumber_Speed;
		private ExtendedCheckBox checkBoxCheckAnimation;
		private SelectboxEdit selectboxEditStartEffect;
		private SelectboxEdit selectboxEditEndEffect;
		private SelectboxEdit selectboxEdit_Audio;
		
		private NumberEdit editNumber_Radius;
		private ExtendedCheckBox checkBoxInheritRadius;
		private Table tableRadius;
		
		private Table tableProperties;
		private Table tableEffects;
		
		
		public EffectPropertiesTable()
		{
			super("Properties");
			
			
			//NAME //////////////////////////////////////////////////////////////////////////////////////////
			lblEdit_Name = new LabelEdit("", 
					MyGdxGame.LayoutProperties.EditorSmallTextSize, Color.WHITE, 
					"Name", 
					null, Color.BLACK, 
					null,
					"Effect_Name");
			
			// Rejects empty names and names already in the map, so a rename can never overwrite
			// another effect.
			lblEdit_Name.AcceptCondition = (value) ->
			{
				if(value.isEmpty()) return false;
				
				return !MyGdxGame.Screen.Assets.Properties.Effects.containsKey(value);
			};
			
			// Rename order matters: references are updated while the old name still identifies
			// this effect, then the same object is re-keyed by removing the old key and putting
			// the new one, then the list and the tab button are refreshed to the new name.
			lblEdit_Name.AcceptAction = () ->
			{
				String oldName = CurrentSelectedProperties.Name;
				String newName = lblEdit_Name.getText();
				
				//Update all references of this property in other objects.
				effectsList.updatePropertyReferences(oldName, newName);
				
				//Update this properties Name and internal reference
				CurrentSelectedProperties.Name = newName;
				MyGdxGame.Screen.Assets.Properties.Effects.remove(oldName);
				MyGdxGame.Screen.Assets.Properties.Effects.put(newName, CurrentSelectedProperties);
				
				effectsList.updatePropertiesList(true);
				effectsList.propertySelectionTable.selectBox.setSelected(newName, true);
				
				propertiesDialog.propertiesLayout.setCurrentTabButtonName(newName);
			};
			
			
			//OBJECT //////////////////////////////////////////////////////////////////////////////////////////
			editNumber_LifeSpan = new NumberEdit(0, 0, 50000, 100, 
					MyGdxGame.LayoutProperties.EditorSmallTextSize, Color.WHITE, 
					"Life Span", 
					null, Color.BLACK, 
					null,
					"Effect_LifeSpan");
			// The editor works in milliseconds and the property in seconds: an accepted 1500 is
			// stored as 1.5.
			editNumber_LifeSpan.AcceptAction = () -> CurrentSelectedProperties.LifeSpan = editNumber_LifeSpan.getValue() / 1000f;
			
			editNumber_Speed = new NumberEdit(100, 1, 10000, 10, 
					MyGdxGame.LayoutProperties.EditorSmallTextSize, Color.WHITE, 
					"Speed", 
					null, Color.BLACK, 
					null,
					"Effect_Speed");
			// Multiplying by 1f turns the integer editor value into the float the property holds,
			// for example 250 becomes 250.0.
			editNumber_Speed.AcceptAction = () -> CurrentSelectedProperties.Speed = editNumber_Speed.getValue() * 1f;
			
			checkBoxCheckAnimation = new ExtendedCheckBox("Check Animation", 
					MyGdxGame.Screen.Assets.getFont(MyGdxGame.LayoutProperties.EditorSmallTextSize, FontTypes.expressway), 
					Color.BLACK,
					"Effect_CheckAnimation");
			checkBoxCheckAnimation.addListener(new ChangeListener()
			{
				@Override
				public void changed(ChangeEvent event, Actor actor) 
				{
					CurrentSelectedProperties.CheckAnimation = checkBoxCheckAnimation.isChecked();
				}
			});
			
			//-EFFECT LINKING
			selectboxEditStartEffect = new SelectboxEdit("", MyGdxGame.LayoutProperties.EditorSmallTextSize, Color.WHITE, 
					"Start Effect", 
					null, Color.BLACK, 
					null,
					"Effect_StartEffect");
			// Start effects must be an existing effect name or None; empty selections are refused.
			selectboxEditStartEffect.AcceptCondition = () ->
			{
				String Selected = DialogSelectboxEditor.getInstance().selectBox.selectBox.getSelected();
				if(Selected.isEmpty()) return false;
				if(!MyGdxGame.Screen.Assets.Properties.Effects.containsKey(Selected) && !Selected.equals("None")) return false;
				if(Selected == CurrentSelectedProperties.Name) return false;
				
				return true;
			};
			// None is stored as null, which is also how setSelectedProperties recognises an unset
			// start effect.
			selectboxEditStartEffect.AcceptAction = () ->
			{			
				String selectedString = selectboxEditStartEffect.getText();
				
				if(selectedString.equals("None")) CurrentSelectedProperties.StartEffect = null;
				else CurrentSelectedProperties.StartEffect = selectedString;
			};
			// The picker is filled from all effect definitions each time it opens, so it reflects
			// adds and removes done since.
			selectboxEditStartEffect.setPropertiesAction = () -> selectboxEditStartEffect.setProperties(MyGdxGame.Screen.Assets.Properties.Effects.values());
			// Goto opens the chosen start effect in its own tab.
			selectboxEditStartEffect.setGotoAction(() -> { propertiesDialog.propertiesLayout.setTabButton(PropertyTypes.Effect, selectboxEditStartEffect.getText()); });
			
			selectboxEditEndEffect = new SelectboxEdit("", MyGdxGame.LayoutProperties.EditorSmallTextSize, Color.WHITE, 
					"End Effect", 
					null, Color.BLACK, 
					null,
					"Effect_EndEffect");
			selectboxEditEndEffect.AcceptCondition = () ->
			{
				String Selected = DialogSelectboxEditor.getInstance().selectBox.selectBox.getSelected();
				if(Selected.isEmpty()) return false;
				if(!MyGdxGame.Screen.Assets.Properties.Effects.containsKey(Selected) && !Selected.equals("None")) return false;
				if(Selected == CurrentSelectedProperties.Name) return false;
				
				return true;
			};
			// Same mapping as the start effect: None is stored as null and any other name is
			// stored as is.
			selectboxEditEndEffect.AcceptAction = () ->
			{			
				String selectedString = selectboxEditEndEffect.getText();
				
				if(selectedString.equals("None")) CurrentSelectedProperties.EndEffect = null;
				else CurrentSelectedProperties.EndEffect = selectedString;
			};
			selectboxEditEndEffect.setPropertiesAction = () -> selectboxEditEndEffect.setProperties(MyGdxGame.Screen.Assets.Properties.Effects.values());
			selectboxEditEndEffect.setGotoAction(() -> { propertiesDialog.propertiesLayout.setTabButton(PropertyTypes.Effect, selectboxEditEndEffect.getText()); });
			
			selectboxEdit_Audio = new SelectboxEdit("", MyGdxGame.LayoutProperties.EditorSmallTextSize, Color.WHITE, 
					"Audio", 
					null, Color.BLACK, 
					null,
					"Effect_Audio");
			// Plays the highlighted sound from SoundsTowers while picking; nothing is played for
			// an empty selection or None.
			selectboxEdit_Audio.PreviewAction = () ->
			{
				String Selected = DialogSelectboxEditor.getInstance().selectBox.selectBox.getSelected();
				if(Selected.isEmpty() || Selected.equals("None")) return;
				
				MyGdxGame.Screen.Assets.SoundsTowers.play(Selected);
			};
			
			selectboxEdit_Audio.AcceptCondition = () ->
			{
				String Selected = DialogSelectboxEditor.getInstance().selectBox.selectBox.getSelected();
				if(Selected.isEmpty()) return false;
				
				return true;
			};
			// Audio uses an empty string instead of null for None, and setSelectedProperties turns
			// an empty string back into None for display.
			selectboxEdit_Audio.AcceptAction = () ->
			{			
				String selectedString = selectboxEdit_Audio.getText();
				
				if(selectedString.equals("None")) CurrentSelectedProperties.Audio = "";
				else CurrentSelectedProperties.Audio = selectedString;
			};
			// Sound names are the SoundsTowers file names with .mp3, .ogg and .wav removed, for
			// example a file blast.ogg is listed as blast. None is added after sorting so it
			// always stays first.
			selectboxEdit_Audio.setPropertiesAction = () ->
			{			
				ArrayList<String> soundNames = new ArrayList<>();
				
				for (String s : MyGdxGame.Screen.Assets.SoundsTowers.FileNames) 
				{
					s = s.replace(".mp3", "");
					s = s.replace(".ogg", "");
					s = s.replace(".wav", "");
			
					soundNames.add(s);
				}
				
				Collections.sort(soundNames, ExternalData.stringComparator);
				soundNames.add(0, "None");
				
				selectboxEdit_Audio.setStrings(soundNames);
			};
			
			
			editNumber_Radius = new NumberEdit(0, 0, 1000, 5, 
					MyGdxGame.LayoutProperties.EditorSmallTextSize, Color.WHITE, 
					"Radius", 
					null, Color.BLACK, 
					null,
					"Effect_Radius");
			// Stored as a float, for example 25 becomes 25.0.
			editNumber_Radius.AcceptAction = () -> CurrentSelectedProperties.Radius = editNumber_Radius.getValue() * 1f;
			
			checkBoxInheritRadius = new ExtendedCheckBox("Inherit Radius", 
					MyGdxGame.Screen.Assets.getFont(MyGdxGame.LayoutProperties.EditorSmallTextSize, FontTypes.expressway), 
					Color.BLACK,
					"Effect_InheritRadius");
			checkBoxInheritRadius.addListener(new ChangeListener()
			{
				@Override
				public void changed(ChangeEvent event, Actor actor) 
				{
					CurrentSelectedProperties.InheritRadius = checkBoxInheritRadius.isChecked();
				}
			});
			
			// Radius and the inherit flag share a sub-table so they stay stacked together in the
			// layout.
			tableRadius = new Table();
			tableRadius.add(editNumber_Radius).expandX().fillX().left().row();
			tableRadius.add(checkBoxInheritRadius).expandX().left().row();
			
			//TABLE LAYOUT //////////////////////////////////////////////////////////////////////
			tableProperties = new Table();
			tableProperties.add(lblEdit_Name).expandX().fillX().left().row();
			tableProperties.add(editNumber_LifeSpan).expandX().fillX().left().row();
			tableProperties.add(checkBoxCheckAnimation).expandX().left().row();
			tableProperties.add(editNumber_Speed).expandX().fillX().left().row();
			tableProperties.add(tableRadius).expandX().fillX().left().row();
			
			tableEffects = new Table();
			tableEffects.add(selectboxEditStartEffect).expandX().fillX().left().row();
			tableEffects.add(selectboxEditEndEffect).expandX().fillX().left().row();
			tableEffects.add(selectboxEdit_Audio).expandX().fillX().left().row();
			tableProperties.add(tableEffects).expandX().fillX().row();
			
			super.add(tableProperties).expandX().fillX().row();
		}
		
		
		/**
		 * Loads one effect into the editors, converting units back for display. Example: LifeSpan
		 * 1.5 seconds shows as 1500; null start or end effects and an empty audio name show as
		 * None.
		 */
		protected void setSelectedProperties(EffectProperties properties)
		{
			lblEdit_Name.setText(properties.Name);
			
			// The cast truncates, so a LifeSpan of 0.0005 seconds shows as 0.
			editNumber_LifeSpan.setValue((int)(properties.LifeSpan * 1000f));
			checkBoxCheckAnimation.setChecked(properties.CheckAnimation);
			editNumber_Speed.setValue(properties.Speed.intValue());
			
			editNumber_Radius.setValue(properties.Radius.intValue());
			checkBoxInheritRadius.setChecked(properties.InheritRadius);
			
			selectboxEdit_Audio.setText(properties.Audio.isEmpty() ? "None" : properties.Audio);
			
			if(properties.StartEffect != null) selectboxEditStartEffect.setText(properties.StartEffect);
			else selectboxEditStartEffect.setText("None");
			
			if(properties.EndEffect != null) selectboxEditEndEffect.setText(properties.EndEffect);
			else selectboxEditEndEffect.setText("None");
		}
	}
	
	
	/**
	 * Subtype panel: a select box of EffectSubType names plus one extra table for the chain,
	 * summon, multishot and timer subtypes, with only the table for the current subtype shown.
	 */
	class EffectSubtype extends TableEditor
	{
		private ExtendedSelectBox selectboxSubTypes;
		
		//-CHAINING
		private NumberEdit editNumber_ChainRange;
		private NumberEdit editNumber_ChainTotal;
		private Table tableChainProperties;
		
		//-SUMMONING
		private SelectboxEdit selectboxEditSummonUnitType;
		private NumberEdit editNumber_SummonUnitCount;
		private Table tableSummonProperties;
		
		//-MULTI-PROJECTILE
		private SelectboxEdit selectboxEdit_MultiEffect;
		private NumberEdit editNumber_MultiCount;
		private NumberEdit editNumber_MultiAngle;
		private Table tableMultishotProperties;
		
		//-TIME
		private SelectboxEdit selectboxEdit_TimeEffect;
		private NumberEdit editNumber_TimeTotal;
		private NumberEdit editNumber_TimeTickRate;
		private Table tableTimeProperties;
		
		/**
		 * Scratch subtype objects for the selected effect. subTypeChanged attaches one of them to
		 * the live object, so data for a subtype the user switched away from can be restored if
		 * they switch back before choosing another effect.
		 */
		private ChainingProperties tempChainingProperties;
		private SummonProperties tempSummonProperties;
		private MultishotProperties tempMultishotProperties;
		private TimeProperties tempTimeProperties;
		
		public EffectSubtype()
		{
			super("Subtype");
			
			selectboxSubTypes = new ExtendedSelectBox("Subtype", true);
			
			ArrayList<String> subTypes = new ArrayList<>();
			// Items are the enum names sorted, so EffectSubType.valueOf in the listener can
			// convert any of them back.
			for(EffectSubType eType : EffectSubType.values()) subTypes.add(eType.toString());
			Collections.sort(subTypes, ExternalData.stringComparator);
			selectboxSubTypes.setItems(subTypes);
			
			selectboxSubTypes.addListener(new ChangeListener()
			{
				 public void changed(ChangeEvent event, Actor actor)
				 {
					 String Selected = selectboxSubTypes.selectBox.getSelected();
					 if(Selected == null) return;
					 
					 // The subtype is written to the live object first, because subTypeChanged
					 // decides which subtype data to attach from it.
					 CurrentSelectedProperties.SubType = EffectSubType.valueOf(Selected);
					 subTypeChanged();
				 }
			});
			
			
			//CHAINING ///////////////////////////////////////////////////////////////////////
			editNumber_ChainRange = new NumberEdit(50, 1, 1000, 5, 
					MyGdxGame.LayoutProperties.EditorSmallTextSize, Color.WHITE, 
					"Chain Range", 
					null, Color.BLACK, 
					null,
					"Chaining_Range");
			// Writes through ChainProperties directly, so it relies on subTypeChanged having
			// attached the chain data for the Chain subtype.
			editNumber_ChainRange.AcceptAction = () -> CurrentSelectedProperties.ChainProperties.Range = editNumber_ChainRange.getValue() * 1f;
			
			editNumber_ChainTotal = new NumberEdit(1, 1, 100, 1, 
					MyGdxGame.LayoutProperties.EditorSmallTextSize, Color.WHITE, 
					"Total Chains", 
					null, Color.BLACK, 
					null,
					"Chaining_TotalChains");
			editNumber_ChainTotal.AcceptAction = () -> CurrentSelectedProperties.ChainProperties.TotalChains = editNumber_ChainTotal.getValue();
			
			tableChainProperties = new Table();
			tableChainProperties.add(editNumber_ChainRange).expandX().fillX().left().row();
			tableChainProperties.add(editNumber_ChainTotal).expandX().fillX().left().row();
			
			
			//SUMMONING ///////////////////////////////////////////////////////////////////////
			selectboxEditSummonUnitType = new SelectboxEdit("", MyGdxGame.LayoutProperties.EditorSmallTextSize, Color.WHITE, 
					"Summon Type", 
					null, Color.BLACK, 
					null,
					"Summon_UnitType");
			// The selected text is stored as the unit type with no further check.
			selectboxEditSummonUnitType.AcceptAction = () ->
			{			
				String selectedUnit = selectboxEditSummonUnitType.getText();
				
				CurrentSelectedProperties.summonProperties.UnitType = selectedUnit;
			};
			// The summon picker lists the Type of every unit definition, sorted.
			selectboxEditSummonUnitType.setPropertiesAction = () ->
			{
				selectboxEditSummonUnitType.setProperties(null);
				
				ArrayList<String> properties = new ArrayList<>();
				for(UnitProperties p : MyGdxGame.Screen.Assets.Properties.Units.values()) properties.add(p.Type);
				Collections.sort(properties, ExternalData.stringComparator);
				
				selectboxEditSummonUnitType.setStrings(properties);
			};
			// Goto opens the chosen unit type in the unit tab.
			selectboxEditSummonUnitType.setGotoAction(() -> { propertiesDialog.propertiesLayout.setTabButton(PropertyTypes.Unit, selectboxEditSummonUnitType.getText()); });
			
			editNumber_SummonUnitCount = new NumberEdit(1, 1, 10, 1, 
					MyGdxGame.LayoutProperties.EditorSmallTextSize, Color.WHITE, 
					"Summon Count", 
					null, Color.BLACK, 
					null,
					"Summon_UnitCount");
			editNumber_SummonUnitCount.AcceptAction = () -> CurrentSelectedProperties.summonProperties.UnitCount = editNumber_SummonUnitCount.getValue();
			
			tableSummonProperties = new Table();
			tableSummonProperties.add(selectboxEditSummonUnitType).expandX().fillX().left().row();
			tableSummonProperties.add(editNumber_SummonUnitCount).expandX().fillX().left().row();
			
			
			//MULTI-PROJECTILE ///////////////////////////////////////////////////////////////////////////////
			selectboxEdit_MultiEffect = new SelectboxEdit("", MyGdxGame.LayoutProperties.EditorSmallTextSize, Color.WHITE, 
					"Multishot Effect", 
					null, Color.BLACK, 
					null,
					"Multishot_Effect");
			selectboxEdit_MultiEffect.AcceptAction = () ->
			{			
				String selectedString = selectboxEdit_MultiEffect.getText();
				CurrentSelectedProperties.multishotProperties.Effect = selectedString;
			};
			// A multishot effect must exist in the map or be None, and the picker refuses empty
			// selections.
			selectboxEdit_MultiEffect.AcceptCondition = () ->
			{
				String Selected = DialogSelectboxEditor.getInstance().selectBox.selectBox.getSelected();
				
				if(Selected.isEmpty()) return false;
				if(!MyGdxGame.Screen.Assets.Properties.Effects.containsKey(Selected) && !Selected.equals("None")) return false;
				if(Selected == CurrentSelectedProperties.Name) return false;
				
				return true;
			};
			// Only effects whose subtype is in EffectSubType.PROJECTILE are offered as multishot
			// effects.
			selectboxEdit_MultiEffect.setPropertiesAction = () ->
			{
				selectboxEdit_MultiEffect.setProperties(null);
				
				ArrayList<String> properties = new ArrayList<>();
				
				for(EffectProperties p : MyGdxGame.Screen.Assets.Properties.Effects.values())
				{
					if(EffectSubType.PROJECTILE.contains(p.SubType))
						properties.add(p.Name);
				}
				
				Collections.sort(properties, ExternalData.stringComparator);
				selectboxEdit_MultiEffect.setStrings(properties);
			};
			
			selectboxEdit_MultiEffect.setGotoAction(() -> { propertiesDialog.propertiesLayout.setTabButton(PropertyTypes.Effect, selectboxEdit_MultiEffect.getText()); });
			
			editNumber_MultiCount = new NumberEdit(1, 1, 50, 1, 
					MyGdxGame.LayoutProperties.EditorSmallTextSize, Color.WHITE, 
					"Multishot Count", 
					null, Color.BLACK, 
					null,
					"Multishot_ProjectileCount");
			editNumber_MultiCount.AcceptAction = () -> CurrentSelectedProperties.multishotProperties.ProjectileCount = editNumber_MultiCount.getValue();
			
			editNumber_MultiAngle = new NumberEdit(0, 0, 360, 1, 
					MyGdxGame.LayoutProperties.EditorSmallTextSize, Color.WHITE, 
					"Multishot Angle", 
					null, Color.BLACK, 
					null,
					"Multishot_Angle");
			editNumber_MultiAngle.AcceptAction = () -> CurrentSelectedProperties.multishotProperties.Angle = editNumber_MultiAngle.getValue() * 1f;
			
			tableMultishotProperties = new Table();
			tableMultishotProperties.add(selectboxEdit_MultiEffect).expandX().fillX().left().row();
			tableMultishotProperties.add(editNumber_MultiCount).expandX().fillX().left().row();
			tableMultishotProperties.add(editNumber_MultiAngle).expandX().fillX().left().row();
			
			
			//TIME-EFFECT ///////////////////////////////////////////////////////////////////////////////
			selectboxEdit_TimeEffect = new SelectboxEdit("", MyGdxGame.LayoutProperties.EditorSmallTextSize, Color.WHITE, 
					"Timer Effect", 
					null, Color.BLACK, 
					null,
					null);
			// Unlike the multishot picker, the timer picker offers every effect definition.
			selectboxEdit_TimeEffect.setPropertiesAction = () -> selectboxEdit_TimeEffect.setProperties(MyGdxGame.Screen.Assets.Properties.Effects.values());
			selectboxEdit_TimeEffect.AcceptAction = () ->
			{			
				String selectedString = selectboxEdit_TimeEffect.getText();
				CurrentSelectedProperties.timeProperties.Effect = selectedString;
			};
			// This check compares names with equals, so the effect being edited cannot name itself
			// as its timer effect.
			selectboxEdit_TimeEffect.AcceptCondition = () ->
			{
				String Selected = DialogSelectboxEditor.getInstance().selectBox.selectBox.getSelected();
				
				if(Selected.isEmpty()) return false;
				if(!MyGdxGame.Screen.Assets.Properties.Effects.containsKey(Selected) && !Selected.equals("None")) return false;
				if(Selected.equals(CurrentSelectedProperties.Name)) return false;
				
				return true;
			};
			selectboxEdit_TimeEffect.setGotoAction(() -> { propertiesDialog.propertiesLayout.setTabButton(PropertyTypes.Effect, selectboxEdit_TimeEffect.getText()); });

			editNumber_TimeTotal = new NumberEdit(100, 0, 10000, 50, 
					MyGdxGame.LayoutProperties.EditorSmallTextSize, Color.WHITE, 
					"Total Time", 
					null, Color.BLACK, 
					null,
					null);
			// Both timer values use the same millisecond to second conversion: 250 becomes 0.25.
			editNumber_TimeTotal.AcceptAction = () -> CurrentSelectedProperties.timeProperties.TotalTime = editNumber_TimeTotal.getValue() / 1000f;
			
			editNumber_TimeTickRate = new NumberEdit(0, 0, 10000, 50, 
					MyGdxGame.LayoutProperties.EditorSmallTextSize, Color.WHITE, 
					"Tick Rate", 
					null, Color.BLACK, 
					null,
					null);
			editNumber_TimeTickRate.AcceptAction = () -> CurrentSelectedProperties.timeProperties.TickRate = editNumber_TimeTickRate.getValue() / 1000f;
			
			tableTimeProperties = new Table();
			tableTimeProperties.add(editNumber_TimeTotal).expandX().fillX().left().row();
			tableTimeProperties.add(editNumber_TimeTickRate).expandX().fillX().left().row();
			tableTimeProperties.add(selectboxEdit_TimeEffect).expandX().fillX().left().row();

			
			//LAYOUT ////////////////////////////////////////////////////////////////////////
			super.add(selectboxSubTypes).expandX().fillX().left().row();
		}
		
		
		/**
		 * Builds fresh defaults for all four subtypes and replaces them with clones of whatever
		 * the effect already has. The temp objects are ready before the subtype box is set,
		 * because the subtype listener attaches them when it runs.
		 */
		protected void setSelectedProperties(EffectProperties properties)
		{
			tempChainingProperties = new ChainingProperties();
			tempSummonProperties = new SummonProperties();
			tempMultishotProperties = new MultishotProperties();
			tempTimeProperties = new TimeProperties();
			
			if(properties.ChainProperties != null)
			{
				tempChainingProperties = properties.ChainProperties.clone();
				
				editNumber_ChainTotal.setValue(properties.ChainProperties.TotalChains);
				editNumber_ChainRange.setValue(properties.ChainProperties.Range.intValue());
			}
			else
			{
				// Without chain data, the chain editors show the values of a new default
				// ChainingProperties.
				editNumber_ChainTotal.setValue(tempChainingProperties.TotalChains);
				editNumber_ChainRange.setValue(tempChainingProperties.Range.intValue());
			}
			if(properties.summonProperties != null)
			{
				tempSummonProperties = new SummonProperties(properties.summonProperties);
				
				editNumber_SummonUnitCount.setValue(properties.summonProperties.UnitCount);
				
				selectboxEditSummonUnitType.setText(properties.summonProperties.UnitType);
			}
			if(properties.multishotProperties != null)
			{
				tempMultishotProperties = properties.multishotProperties.clone();
				
				editNumber_MultiCount.setValue(properties.multishotProperties.ProjectileCount);
				editNumber_MultiAngle.setValue(properties.multishotProperties.Angle.intValue());
				
				selectboxEdit_MultiEffect.setText(properties.multishotProperties.Effect);
			}
			if(properties.timeProperties != null)
			{
				tempTimeProperties = properties.timeProperties.clone();
				
				// Seconds are shown as milliseconds: a TotalTime of 2.5 shows as 2500.
				editNumber_TimeTotal.setValue((int)(properties.timeProperties.TotalTime * 1000f));
				editNumber_TimeTickRate.setValue((int)(properties.timeProperties.TickRate * 1000f));
				
				selectboxEdit_TimeEffect.setText(properties.timeProperties.Effect);
			}
			
			selectboxSubTypes.selectBox.setSelected(properties.SubType.toString());
		}
		
		
		/**
		 * Rebuilds the panel for the current subtype. All four subtype objects are cleared on the
		 * live effect and only the matching temp is attached, so each effect carries data for its
		 * own subtype only. Example: switching a Chain effect to Summon drops ChainProperties from
		 * the effect, but tempChainingProperties still holds it, so switching back restores the
		 * same values.
		 */
		private void subTypeChanged()
		{
			// The select box is re-added after clearing so it stays at the top of the rebuilt
			// panel.
			super.clearChildren();
			super.add(selectboxSubTypes).expandX().fillX().left().row();
			
			CurrentSelectedProperties.ChainProperties = null;
			CurrentSelectedProperties.summonProperties = null;
			CurrentSelectedProperties.multishotProperties = null;
			CurrentSelectedProperties.timeProperties = null;
			
			if(CurrentSelectedProperties.SubType == EffectSubType.Chain)
			{
				super.add(tableChainProperties).expandX().fillX().row();
				CurrentSelectedProperties.ChainProperties = tempChainingProperties;
			}
			else if(CurrentSelectedProperties.SubType == EffectSubType.Summon)
			{
				super.add(tableSummonProperties).expandX().fillX().row();
				CurrentSelectedProperties.summonProperties = tempSummonProperties;
			}
			else if(CurrentSelectedProperties.SubType == EffectSubType.Multi_Projectile)
			{
				super.add(tableMultishotProperties).expandX().fillX().row();
				CurrentSelectedProperties.multishotProperties = tempMultishotProperties;
			}
			else if(CurrentSelectedProperties.SubType == EffectSubType.Timer)
			{
				super.add(tableTimeProperties).expand().fill().row();
				CurrentSelectedProperties.timeProperties = tempTimeProperties;
			}
			
			
			// The image and damage panels hide themselves for some subtypes, so they are refreshed
			// whenever the subtype changes.
			effectImage.setSelectedProperties(CurrentSelectedProperties);
			effectDamage.setSelectedProperties(CurrentSelectedProperties);
		}
	}
	
	
	/**
	 * Intersection panel: an enable checkbox, tick rate, allowed intersections, unique flag, and
	 * the damage, effects and buff lists. The detail content is added only while intersections are
	 * enabled.
	 */
	class EffectIntersectionProperties extends TableEditor
	{
		private ExtendedCheckBox checkboxIntersects;
		private NumberEdit editNumber_TickRate;
		private NumberEdit editNumber_MaxIntersects;
		private ExtendedCheckBox checkboxUniqueIDs;
		
		private EffectIntersectionDamage tableIntersectionDamage;
		private EffectIntersectionEffects tableIntersectionEffects;
		private EffectIntersectionBuffs tableBuffs;
		
		private Table tableProperties;
		private Table tableBuffEffects;
		private Table tableIntersectionContent;
		
		public EffectIntersectionProperties()
		{
			checkboxIntersects = new ExtendedCheckBox("Enable Intersections", 
					MyGdxGame.Screen.Assets.getFont(MyGdxGame.LayoutProperties.DialogTitleTextSize, FontTypes.expressway), 
					Color.BLACK,
					"Intersection_Intersects");
			checkboxIntersects.addListener(new ChangeListener()
			{
				@Override
				public void changed(ChangeEvent event, Actor actor) 
				{
					// Writes the flag and rebuilds the panel at once, so unticking removes the
					// detail tables from the layout.
					CurrentSelectedProperties.intersectionProperties.Intersects = checkboxIntersects.isChecked();
					updateVisibility(CurrentSelectedProperties.intersectionProperties.Intersects);
				}
			});
			
			super.add(checkboxIntersects).expandX().fillX().center().padBottom(10).row();
			
			//EDIT PROPERTIES ////////////////////////////////////////////////////////////////////////////////////
			tableProperties = new Table();
			
			editNumber_TickRate = new NumberEdit(500, 0, 10000, 100, 
					MyGdxGame.LayoutProperties.EditorSmallTextSize, Color.WHITE, 
					"Tick Rate", 
					null, Color.BLACK, 
					null,
					"Intersection_TickRate");
			// Millisecond editor to seconds property: 500 becomes 0.5.
			editNumber_TickRate.AcceptAction = () -> CurrentSelectedProperties.intersectionProperties.TickRate = editNumber_TickRate.getValue() / 1000f;
			tableProperties.add(editNumber_TickRate).expandX().left().row();
			
			editNumber_MaxIntersects = new NumberEdit(1, -1, 100, 1, 
					MyGdxGame.LayoutProperties.EditorSmallTextSize, Color.WHITE, 
					"Allowed Intersections", 
					null, Color.BLACK, 
					null,
					"Intersection_AllowedIntersections");
			editNumber_MaxIntersects.AcceptAction = () -> CurrentSelectedProperties.intersectionProperties.AllowedIntersections = editNumber_MaxIntersects.getValue();
			tableProperties.add(editNumber_MaxIntersects).expandX().left().row();
			
			checkboxUniqueIDs = new ExtendedCheckBox("Unique Intersections", 
					MyGdxGame.Screen.Assets.getFont(MyGdxGame.LayoutProperties.EditorSmallTextSize, FontTypes.expressway), 
					Color.BLACK,
					"Intersection_UniqueIntersections");
			checkboxUniqueIDs.addListener(new ChangeListener()
			{
				@Override
				public void changed(ChangeEvent event, Actor actor) 
				{
					CurrentSelectedProperties.intersectionProperties.UniqueIntersections = checkboxUniqueIDs.isChecked();
				}
			});
			tableProperties.add(checkboxUniqueIDs).expandX().left().row();
			
			tableIntersectionDamage = new EffectIntersectionDamage();
			tableProperties.add(tableIntersectionDamage).padTop(10).expandX().fillX().left().row();
			
			
			//EFFECTS AND BUFFS ////////////////////////////////////////////
			tableIntersectionEffects = new EffectIntersectionEffects();
			tableBuffs = new EffectIntersectionBuffs();
			
			tableBuffEffects = new Table();
			tableBuffEffects.add(tableIntersectionEffects).row();
			tableBuffEffects.add(tableBuffs).row();
			
			tableIntersectionContent = new Table();
			tableIntersectionContent.add(tableProperties).padRight(10).expand().top();
			tableIntersectionContent.add(tableBuffEffects).expand().fill().row();
			
			super.add(tableIntersectionContent).expand().fill();
		}
		
		
		/**
		 * Expects intersectionProperties to be set on the effect. The whole panel is hidden for
		 * the Summon and Multi_Projectile subtypes but is still filled from the effect, so its
		 * editors are current if the subtype changes later.
		 */
		protected void setSelectedProperties(EffectProperties properties)
		{
			super.setVisible((properties.SubType == EffectSubType.Summon || properties.SubType == EffectSubType.Multi_Projectile) ? false : true);
			
			editNumber_TickRate.setValue((int)(properties.intersectionProperties.TickRate * 1000f));
			editNumber_MaxIntersects.setValue(properties.intersectionProperties.AllowedIntersections);
			checkboxIntersects.setChecked(properties.intersectionProperties.Intersects);
			checkboxUniqueIDs.setChecked(properties.intersectionProperties.UniqueIntersections);
			
			tableIntersectionDamage.setSelectedProperties(properties);
			tableIntersectionEffects.setSelectedProperties(properties);
			tableBuffs.setSelectedProperties(properties);
			
			updateVisibility(properties.intersectionProperties.Intersects);
		}
		
		
		/**
		 * Clears and rebuilds rather than toggling visibility, so the hidden content takes no
		 * space in the table.
		 */
		private void updateVisibility(boolean setVisible)
		{
			super.clearChildren();
			super.add(checkboxIntersects).expandX().fillX().center().padBottom(10).row();
			
			if(setVisible) super.add(tableIntersectionContent).expand().fill();
		}
		
		
		/**
		 * Damage editor that is either empty with an add button or shows type, low and high with a
		 * delete button; both buttons sit in one stack and only one is visible at a time.
		 */
		class EffectIntersectionDamage extends TableEditor
		{
			private Stack stackButtonAddRemove;
			private xImageButton btnAddDamage;
			private xImageButton btnDeleteDamage;
			
			private Table tableDamage;
			private SelectboxEdit selectboxEdit_DamageType;
			private NumberEdit editNumber_DamageLow;
			private NumberEdit editNumber_DamageHigh;
			
			public EffectIntersectionDamage()
			{
				super("Damage", "Intersection_Damage");
				
				stackButtonAddRemove = new Stack();
				
				btnAddDamage = new xImageButton(MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("ui_add"), MyGdxGame.LayoutProperties.EditorSmallButtonSize, MyGdxGame.LayoutProperties.EditorSmallButtonSize, "button2");
				btnAddDamage.Checkable = false;
				// Adding creates a new DamageRange and reloads this table so the editors appear
				// with its values.
				btnAddDamage.Action = () -> {CurrentSelectedProperties.intersectionProperties.Damage = new DamageRange(); setSelectedProperties(CurrentSelectedProperties);};
				
				btnDeleteDamage = new xImageButton(MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("ui_trashcan"), MyGdxGame.LayoutProperties.EditorSmallButtonSize, MyGdxGame.LayoutProperties.EditorSmallButtonSize, "button2");
				btnDeleteDamage.Checkable = false;
				// Deleting asks first; on yes the damage is set to null and the table is reloaded
				// without the editors.
				btnDeleteDamage.Action = () -> 
				{
					MyGdxGame.Screen.UiManager.getDialog().show("Remove Damage?", 
					"Are you sure you want to remove this damage?", 
					null, 
					() -> {CurrentSelectedProperties.intersectionProperties.Damage = null; setSelectedProperties(CurrentSelectedProperties);}, 
					null, 
					null, Dialogbox.ButtonLabels.YES_NO);
				};
				
				stackButtonAddRemove.add(btnAddDamage);
				stackButtonAddRemove.add(btnDeleteDamage);
				
				
				tableDamage = new Table();
				
				selectboxEdit_DamageType = new SelectboxEdit("", MyGdxGame.LayoutProperties.EditorSmallTextSize, Color.WHITE, 
						"Type", 
						null, Color.BLACK, 
						null,
						"Damage_Type");
				selectboxEdit_DamageType.AcceptAction = () ->
				{			
					String selectedString = selectboxEdit_DamageType.getText();
					// DamageType.valueOf needs the text to match an enum constant exactly, so the
					// picker's names must stay in step with DamageType or an
					// IllegalArgumentException is thrown.
					CurrentSelectedProperties.intersectionProperties.Damage.Type = DamageType.valueOf(selectedString);
				};
				selectboxEdit_DamageType.setPropertiesAction = () ->
				{
					ArrayList<String> damageTypes = new ArrayList<String>()
					{
						{
							add("Normal");
							add("Electric");
							add("Fire");
							add("Frost");
							add("Poison");
						}
					};
					
					selectboxEdit_DamageType.setStrings(damageTypes);
				};
				
				tableDamage.add(selectboxEdit_DamageType).expandX().left().row();
				
				editNumber_DamageLow = new NumberEdit(1, 1, 10000, 25, 
						MyGdxGame.LayoutProperties.EditorSmallTextSize, Color.WHITE, 
						"Low", 
						null, Color.BLACK, 
						null,
						"Damage_Low");
				// Low and high are stored separately with no check between them here.
				editNumber_DamageLow.AcceptAction = () -> CurrentSelectedProperties.intersectionProperties.Damage.Low.value = editNumber_DamageLow.getValue();
				tableDamage.add(editNumber_DamageLow).expandX().left().row();
				
				editNumber_DamageHigh = new NumberEdit(1, 1, 10000, 25, 
						MyGdxGame.LayoutProperties.EditorSmallTextSize, Color.WHITE, 
						"High", 
						null, Color.BLACK, 
						null,
						"Damage_High");
				editNumber_DamageHigh.AcceptAction = () -> CurrentSelectedProperties.intersectionProperties.Damage.High.value = editNumber_DamageHigh.getValue();
				tableDamage.add(editNumber_DamageHigh).expandX().left().row();
			}
			
			
			/**
			 * Rebuilds the table so the damage editors take layout space only when a damage entry
			 * exists.
			 */
			protected void setSelectedProperties(EffectProperties properties)
			{
				this.clearChildren();
				this.add(stackButtonAddRemove).expand().center().row();
				
				if(properties.intersectionProperties.Damage != null)
				{
					this.add(tableDamage).expand().center().row();
					
					selectboxEdit_DamageType.setText(properties.intersectionProperties.Damage.Type.toString());
					// The stored value is cast to int, so any fractional part is dropped in the
					// display.
					editNumber_DamageLow.setValue((int)properties.intersectionProperties.Damage.Low.value);
					editNumber_DamageHigh.setValue((int)properties.intersectionProperties.Damage.High.value);
					
					selectboxEdit_DamageType.setVisible(true);
					editNumber_DamageLow.setVisible(true);
					editNumber_DamageHigh.setVisible(true);
					btnDeleteDamage.setVisible(true);
					btnAddDamage.setVisible(false);
				}
				else
				{
					selectboxEdit_DamageType.setVisible(false);
					editNumber_DamageLow.setVisible(false);
					editNumber_DamageHigh.setVisible(false);
					btnDeleteDamage.setVisible(false);
					btnAddDamage.setVisible(true);
				}
			}
		}
		
		
		/**
		 * List of effects applied on intersection, kept in the same order as
		 * intersectionProperties.Effects.
		 */
		class EffectIntersectionEffects extends TableEditor
		{
			private xList list;
			
			public EffectIntersectionEffects()
			{
				list = new xList(null, MyGdxGame.LayoutProperties.EditorSmallTextSize, Color.BLACK, 
						"Effects", MyGdxGame.LayoutProperties.EditorSmallTextSize, Color.BLACK, 
						1,
						"Intersection_Effects", null, MyGdxGame.LayoutProperties.EditorSmallTextSize * 7);
				
				// Any change replaces the stored list with the current items in order, so the list
				// control holds the full state.
				list.ChangeAction = () ->
				{
					CurrentSelectedProperties.intersectionProperties.Effects.clear();
					
					for(String name : list.list.getItems()) 
					{ 
						CurrentSelectedProperties.intersectionProperties.Effects.add(name);
					}
				};
				
				// Refuses empty, None and names already in the list, so each effect appears at
				// most once.
				list.AcceptCondition = () ->
				{
					String Selected = DialogSelectboxEditor.getInstance().selectBox.selectBox.getSelected();
					
					if(Selected.isEmpty()) return false;
					if(Selected.equals("None")) return false;
					if(list.list.getItems().contains(Selected, false)) return false;//Already in the list
					
					return true;
				};
				
				// The picker offers every effect not yet in the list, excluding the effect being
				// edited.
				list.setPropertiesAction = () ->
				{
					list.setProperties(null); 
					
					ArrayList<String> effectNames = new ArrayList<>();
					for(String name : effectsList.getEffectNameStrings())
					{
						if(CurrentSelectedProperties.intersectionProperties.Effects.contains(name)) continue;//Already in the list
						if(CurrentSelectedProperties.Name.equals(name)) continue;//This property shouldn't be for the current intersection effect
						
						effectNames.add(name);
					}
					
					Collections.sort(effectNames, ExternalData.stringComparator);
					list.setStrings(effectNames);
				};
				
				list.setGotoAction(() -> { propertiesDialog.propertiesLayout.setTabButton(PropertyTypes.Effect, list.list.getSelected()); });
				
				super.add(list).expandX();
			}
			
			
			/**
			 * The stored names are copied into a libGDX Array because the list control takes that
			 * type; an empty list clears the items.
			 */
			protected void setSelectedProperties(EffectProperties properties)
			{
				if(!properties.intersectionProperties.Effects.isEmpty())
				{
					Array<String> effects = new Array<>();
					for(String name : properties.intersectionProperties.Effects) effects.add(name);
					
					list.list.setItems(effects);
				}
				else
				{
					list.list.clearItems();
				}
			}
		}
		
		
		/**
		 * Buff list on intersection; same rules as the effects list, but the names come from the
		 * UnitBuffs definitions.
		 */
		class EffectIntersectionBuffs extends TableEditor
		{
			private xList list;
			
			public EffectIntersectionBuffs()
			{
				list = new xList(null, MyGdxGame.LayoutProperties.EditorSmallTextSize, Color.BLACK, 
						"Buffs", MyGdxGame.LayoutProperties.EditorSmallTextSize, Color.BLACK, 
						1, 
						"Intersection_Buffs", null, MyGdxGame.LayoutProperties.EditorSmallTextSize * 7);
				
				// Rebuilds the stored buff names from the list items on every change, keeping
				// their order.
				list.ChangeAction = () ->
				{
					CurrentSelectedProperties.intersectionProperties.Buffs.clear();
					
					for(String name : list.list.getItems()) 
					{ 
						CurrentSelectedProperties.intersectionProperties.Buffs.add(name);
					}
				};
				
				list.AcceptCondition = () ->
				{
					String Selected = DialogSelectboxEditor.getInstance().selectBox.selectBox.getSelected();
					
					if(Selected.isEmpty()) return false;
					if(Selected.equals("None")) return false;
					if(list.list.getItems().contains(Selected, false)) return false;//Already in the list
					
					return true;
				};
				
				// Offers every unit buff name not already attached, sorted.
				list.setPropertiesAction = () ->
				{
					list.setProperties(null); 
					
					ArrayList<String> buffNames = new ArrayList<>();
					for(UnitBuffProperties unitBuff : MyGdxGame.Screen.Assets.Properties.UnitBuffs.values())
					{
						if(CurrentSelectedProperties.intersectionProperties.Buffs.contains(unitBuff.Name)) continue;//Already in the list
						
						buffNames.add(unitBuff.Name);
					}
					
					Collections.sort(buffNames, ExternalData.stringComparator);
					list.setStrings(buffNames);
				};
				
				// Goto opens the selected buff in the unit buff tab.
				list.setGotoAction(() -> { propertiesDialog.propertiesLayout.setTabButton(PropertyTypes.UnitBuff, list.list.getSelected()); });
				
				super.add(list).expandX();
			}
			
			
			/**
			 * Mirrors the effects list: it copies the names into an Array, or clears the items
			 * when there are none.
			 */
			protected void setSelectedProperties(EffectProperties properties)
			{
				if(!properties.intersectionProperties.Buffs.isEmpty())
				{
					Array<String> buffNames = new Array<>();
					for(String name : properties.intersectionProperties.Buffs) buffNames.add(name);
					
					list.list.setItems(buffNames);
				}
				else
				{
					list.list.clearItems();
				}
			}
		}
	}
	
	
	/**
	 * Image panel that picks one visual kind (none, texture, particle or line) and shows the
	 * matching editor. As with subtypes, temp copies keep the data of unselected kinds available
	 * while the same effect stays selected.
	 */
	class EffectImage extends TableEditor
	{
		private EffectPropertiesTexture effectTexture;
		private EffectPropertiesParticle effectParticle;
		private EffectPropertiesLine effectLine;
		
		private ExtendedSelectBox selectBoxImageTypes;
		private Stack stackImageProperties;
		
		private TextureProperties tempTextureProperties;
		private ParticleProperties tempParticleProperties;
		private LineProperties tempLineProperties;
		
		public EffectImage()
		{
			super("Image");
			
			effectTexture = new EffectPropertiesTexture();
			effectParticle = new EffectPropertiesParticle();
			effectLine = new EffectPropertiesLine();
			
			selectBoxImageTypes = new ExtendedSelectBox("Image Types", true);
			// These four strings are exactly the values imageTypeChanged handles.
			selectBoxImageTypes.selectBox.setItems(new String[] {"None", "Texture", "Particle", "Line" });
			selectBoxImageTypes.addListener(new ChangeListener()
			{
				 public void changed(ChangeEvent event, Actor actor)
				 {
					 String Selected = selectBoxImageTypes.selectBox.getSelected();
					 if(Selected == null) return;
					 
					 imageTypeChanged(Selected);
				 }
			});
			
			
			super.add(selectBoxImageTypes).padBottom(10).expandX().left().row();
		}
		
		/**
		 * Detaches all three image kinds from the live effect, then attaches and shows only the
		 * chosen one. For None nothing is attached and only the select box stays.
		 */
		private void imageTypeChanged(String ImageType)
		{
			super.clearChildren();
			super.add(selectBoxImageTypes).padBottom(10).expandX().left().row();
			
			CurrentSelectedProperties.lineProperties = null;
			CurrentSelectedProperties.textureProperties = null;
			CurrentSelectedProperties.particleProperties = null;
			
			// An empty image type falls back to a texture
			if(ImageType.isEmpty() || Objects.equals(ImageType, "Texture"))
			{
				// The temp object is attached before the editor loads, because the texture editor
				// reads textureProperties from the live effect.
				CurrentSelectedProperties.textureProperties = tempTextureProperties;
				super.add(effectTexture).expand();
				effectTexture.setSelectedProperties(CurrentSelectedProperties);
			}
			else if(Objects.equals(ImageType, "Particle"))
			{
				CurrentSelectedProperties.particleProperties = tempParticleProperties;
				super.add(effectParticle).expand();
				effectParticle.setSelectedProperties(CurrentSelectedProperties);
			}
			else if(Objects.equals(ImageType, "Line"))
			{
				CurrentSelectedProperties.lineProperties = tempLineProperties;
				super.add(effectLine).expand();
				effectLine.setSelectedProperties(CurrentSelectedProperties);
			}
		}
		
		
		/**
		 * Loads the image kind from the effect. For Summon and Multi_Projectile the panel is
		 * hidden and nothing is read.
		 */
		protected void setSelectedProperties(EffectProperties properties)
		{
			boolean setVisible = (properties.SubType == EffectSubType.Summon || properties.SubType == EffectSubType.Multi_Projectile) ? false : true;
			
			super.setVisible(setVisible);
			if(!setVisible) return;
			
			String imageType = "None";
			tempLineProperties = new LineProperties();
			tempParticleProperties = new ParticleProperties();
			tempTextureProperties = new TextureProperties();
			
			// The checks run line, particle, texture, so the last one found wins: an effect with
			// both line and texture data shows as Texture, and the imageTypeChanged call below
			// then clears the line data from the live effect.
			if(CurrentSelectedProperties.lineProperties != null)
			{
				tempLineProperties = properties.lineProperties.clone();
				imageType = "Line";
			}
			if(CurrentSelectedProperties.particleProperties != null)
			{
				tempParticleProperties = properties.particleProperties.clone();
				imageType = "Particle";
			}
			if(CurrentSelectedProperties.textureProperties != null)
			{
				tempTextureProperties = properties.textureProperties.clone();
				imageType = "Texture";
			}
			
			// imageTypeChanged is called directly after the box is set so the editor is rebuilt
			// even when the selection did not change.
			selectBoxImageTypes.selectBox.setSelected(imageType);
			imageTypeChanged(imageType);
		}
		
		
		/**
		 * Texture editor with a preview image; each control writes into textureProperties of the
		 * live effect and updates the preview.
		 */
		class EffectPropertiesTexture extends Table
		{
			private Table tableProperties;
			
			private ExtendedSelectBox selectBoxTextures;
			private ColorEdit colorEdit_TextureColor;
			private NumberEdit numberEdit_TextureScale;
			private ExtendedSelectBox selectBoxLocation;
			private ExtendedCheckBox checkBoxTop;
			
			private xAnimatedImage Image;
			
			public EffectPropertiesTexture()
			{
				tableProperties = new Table();
				
				// The preview starts with the Rune3_Large texture until a selection arrives.
				Image = new xAnimatedImage(Effect.GetTexture("Rune3_Large"));
				super.add(Image).expandX().row();
				
				selectBoxTextures = new ExtendedSelectBox("Texture Types", true);
				tableProperties.add(selectBoxTextures).expandX().left().row();
				
				ArrayList<String> textures = new ArrayList<>();
				for(String name : MyGdxGame.Screen.Assets.Effects.Entries)
				{
					// Entries starting with particle_, line_ or light are left out of the texture
					// choices.
					if(name.startsWith("particle_") || name.startsWith("line_") || name.startsWith("light")) continue;
					textures.add(name);
				}
				
				Collections.sort(textures, ExternalData.stringComparator);
				selectBoxTextures.setItems(textures);
				
				selectBoxTextures.selectBox.addListener(new ChangeListener()
				{
					 public void changed(ChangeEvent event, Actor actor)
					 {
						 String Selected = selectBoxTextures.selectBox.getSelected();
						 if(Selected == null) return;
						 
						 // The preview takes the new texture along with the current color and
						 // scale, and the name is written to the effect last.
						 Image.setTexture(Effect.GetTexture(Selected));
						 Image.color = CurrentSelectedProperties.textureProperties.getColor();
						 Image.setScale(CurrentSelectedProperties.textureProperties.getScale());
						 Image.pack();
						 
						 CurrentSelectedProperties.textureProperties.Name = Selected;
					 }
				});
				
				
				colorEdit_TextureColor = new ColorEdit(null, MyGdxGame.LayoutProperties.EditorSmallTextSize, Color.BLACK, 
						null, 
						"Texture_Color");
				// The color is stored as its string form and _color is reset to null, then the
				// preview takes its color from getColor().
				colorEdit_TextureColor.AcceptAction = () -> 
				{
					Color value = colorEdit_TextureColor.getValue();
					CurrentSelectedProperties.textureProperties.color = value.toString();
					CurrentSelectedProperties.textureProperties._color = null;
					
					Image.color = CurrentSelectedProperties.textureProperties.getColor();
				};
				// Runs the same update as the accept action, so the preview follows the color
				// while it is being changed.
				colorEdit_TextureColor.ChangeAction = () ->
				{
					Color value = colorEdit_TextureColor.getValue();
					CurrentSelectedProperties.textureProperties.color = value.toString();
					CurrentSelectedProperties.textureProperties._color = null;
					
					Image.color = CurrentSelectedProperties.textureProperties.getColor();
				};
				
				ExtendedLabel lblColor = new ExtendedLabel("Color", Color.BLACK, MyGdxGame.LayoutProperties.EditorSmallTextSize);
				Table temp = new Table();
				temp.add(lblColor).left().row();
				temp.add(colorEdit_TextureColor).left().expandX().row();
				tableProperties.add(temp).fillX().expandX().row();
				
				
				numberEdit_TextureScale = new NumberEdit(100, 1, 1000, 10, 
						MyGdxGame.LayoutProperties.EditorSmallTextSize, Color.WHITE, 
						"Scale", 
						null, Color.BLACK, 
						null,
						"Texture_Scale");
				numberEdit_TextureScale.AcceptAction = () -> 
				{
					// Scale is edited as a percentage: 150 becomes 1.5.
					CurrentSelectedProperties.textureProperties.Scale = numberEdit_TextureScale.getValue() / 100f;
					Image.setScale(CurrentSelectedProperties.textureProperties.getScale());
				};
				tableProperties.add(numberEdit_TextureScale).expandX().fillX().row();
				
				selectBoxLocation = new ExtendedSelectBox("Location", true);
				tableProperties.add(selectBoxLocation).left().row();
				
				// The texture list is reused here to build the sorted RectLocationTypes names.
				textures.clear();
				for(RectLocationTypes loc : RectLocationTypes.values()) textures.add(loc.toString());
				Collections.sort(textures, ExternalData.stringComparator);
				selectBoxLocation.setItems(textures);
				
				selectBoxLocation.selectBox.addListener(new ChangeListener()
				{
					 public void changed(ChangeEvent event, Actor actor)
					 {
						 String Selected = selectBoxLocation.selectBox.getSelected();
						 if(Selected == null) return;
						 
						 // valueOf works because the items come from RectLocationTypes.values().
						 CurrentSelectedProperties.textureProperties.Location = RectLocationTypes.valueOf(Selected);
					 }
				});
				
				checkBoxTop = new ExtendedCheckBox("Draw On Top", 
						MyGdxGame.Screen.Assets.getFont(MyGdxGame.LayoutProperties.EditorSmallTextSize, FontTypes.expressway), 
						Color.BLACK);
				tableProperties.add(checkBoxTop).expandX().left().row();
				
				checkBoxTop.addListener(new ChangeListener()
				{
					@Override
					public void changed(ChangeEvent event, Actor actor) 
					{
						CurrentSelectedProperties.textureProperties.Top = checkBoxTop.isChecked();
					}
				});
				
				tableProperties.pack();
				super.add(tableProperties).expandX().fillX().row();
				super.pack();
			}
			
			
			/**
			 * Selecting the stored texture name fires the texture listener, which also refreshes
			 * the preview.
			 */
			protected void setSelectedProperties(EffectProperties properties)
			{
				selectBoxTextures.selectBox.setSelected(properties.textureProperties.Name);
				colorEdit_TextureColor.setValue(properties.textureProperties.getColor());
				
				selectBoxLocation.selectBox.setSelected(properties.textureProperties.Location.toString());
				checkBoxTop.setChecked(properties.textureProperties.Top);
				
				// Scale is shown as a percentage: 0.75 shows as 75.
				numberEdit_TextureScale.setValue((int)(properties.textureProperties.getScale() * 100f));
			}
		}
		
		
		/**
		 * Particle editor with particle type, location and a draw-on-top flag; the preview shows
		 * the selected particle effect.
		 */
		class EffectPropertiesParticle extends Table
		{
			private Table tableProperties;
			
			private ExtendedSelectBox selectBoxParticles;
			private ExtendedSelectBox selectBoxLocation;
			private ExtendedCheckBox checkBoxTop;
			
			private xAnimatedImage Image;
			
			public EffectPropertiesParticle()
			{
				tableProperties = new Table();
				
				ArrayList<String> particlesNames = new ArrayList<>();
				
				selectBoxParticles = new ExtendedSelectBox("Particle Types", true);
				tableProperties.add(selectBoxParticles).expandX().left().row();
				
				// Particle names come from ExternalData.ParticleFiles and are sorted for display.
				for(String particleName : ExternalData.ParticleFiles) particlesNames.add(particleName);
				Collections.sort(particlesNames, ExternalData.stringComparator);
				selectBoxParticles.setItems(particlesNames);
				
				selectBoxParticles.selectBox.addListener(new ChangeListener()
				{
					 public void changed(ChangeEvent event, Actor actor)
					 {
						 String Selected = selectBoxParticles.selectBox.getSelected();
						 if(Selected == null) return;
						 
						 // The type is written first because the preview is built from the stored
						 // type.
						 CurrentSelectedProperties.particleProperties.Type = Selected;
						 ParticleEffect particleEffect = MyGdxGame.Screen.Assets.getParticleEffect(CurrentSelectedProperties.particleProperties.Type);
						 
						 Image.setTexture(new GameObjectTextureParticle(particleEffect));
					 }
				});
				
				//Particle Location.
				selectBoxLocation = new ExtendedSelectBox("Location", true);
				tableProperties.add(selectBoxLocation).expandX().left().row();
				
				particlesNames.clear();
				for(RectLocationTypes loc : RectLocationTypes.values()) particlesNames.add(loc.toString());
				Collections.sort(particlesNames, ExternalData.stringComparator);
				selectBoxLocation.setItems(particlesNames);
				
				selectBoxLocation.selectBox.addListener(new ChangeListener()
				{
					 public void changed(ChangeEvent event, Actor actor)
					 {
						 String Selected = selectBoxLocation.selectBox.getSelected();
						 if(Selected == null) return;
						 
						 CurrentSelectedProperties.particleProperties.Location = RectLocationTypes.valueOf(Selected);
					 }
				});
				
				checkBoxTop = new ExtendedCheckBox("Draw On Top", 
						MyGdxGame.Screen.Assets.getFont(MyGdxGame.LayoutProperties.EditorSmallTextSize, FontTypes.expressway), 
						Color.BLACK,
						"Particle_Top");
				tableProperties.add(checkBoxTop).expandX().left().row();
				
				checkBoxTop.addListener(new ChangeListener()
				{
					@Override
					public void changed(ChangeEvent event, Actor actor) 
					{
						CurrentSelectedProperties.particleProperties.Top = checkBoxTop.isChecked();
					}
				});
				
				tableProperties.pack();
				super.add(tableProperties).expand();
				
				
				// The preview starts with the Missile texture until a particle is chosen.
				Image = new xAnimatedImage(Effect.GetTexture("Missile"));
				super.add(Image).expand().fill();
			}
			
			
			/**
			 * Only type, location and top are loaded; the preview follows the particle listener.
			 */
			protected void setSelectedProperties(EffectProperties properties)
			{
				selectBoxParticles.selectBox.setSelected(properties.particleProperties.Type);
				
				selectBoxLocation.selectBox.setSelected(properties.particleProperties.Location.toString());
				checkBoxTop.setChecked(properties.particleProperties.Top);
			}
		}
		
		
		/**
		 * Line editor; every change rewrites lineProperties on the live effect and rebuilds the
		 * line preview through initLineImage.
		 */
		class EffectPropertiesLine extends Table
		{
			private Table tableProperties;
			
			private ExtendedCheckBox checkboxBolt;
			private ExtendedCheckBox checkBoxFade;
			private ExtendedCheckBox checkBoxGrow;
			private ExtendedCheckBox checkBoxMove;
			private ExtendedCheckBox checkBoxRetract;
			private NumberEdit editNumber_Length;
			private NumberEdit editNumber_Thickness;
			private NumberEdit editNumber_Speed;
			private ColorEdit colorEdit_LineColor;
			private SelectboxEdit SelectboxEdit_ForkEffect;
			private ExtendedSelectBox selectBoxLocation;
			
			private xAnimatedImage Image;
			
			public EffectPropertiesLine()
			{
				tableProperties = new Table();
				
				//Properties Table Content
				Table tableProperties1 = new Table();
				
				//-Settings Column 1
				checkboxBolt = new ExtendedCheckBox("Bolt", 
						MyGdxGame.Screen.Assets.getFont(MyGdxGame.LayoutProperties.EditorSmallTextSize, FontTypes.expressway), 
						Color.BLACK,
						"Line_Bolt");
				// Each flag checkbox writes its value and redraws the preview, so the preview
				// always matches the stored flags.
				checkboxBolt.addListener(new ChangeListener()
				{
					@Override
					public void changed(ChangeEvent event, Actor actor) 
					{
						CurrentSelectedProperties.lineProperties.Bolt = checkboxBolt.isChecked();
						initLineImage();
					}
				});
				tableProperties1.add(checkboxBolt).expandX().left().row();
				
				checkBoxFade = new ExtendedCheckBox("Fade", 
						MyGdxGame.Screen.Assets.getFont(MyGdxGame.LayoutProperties.EditorSmallTextSize, FontTypes.expressway), 
						Color.BLACK,
						"Line_Fade");
				checkBoxFade.addListener(new ChangeListener()
				{
					@Override
					public void changed(ChangeEvent event, Actor actor) 
					{
						CurrentSelectedProperties.lineProperties.Fade = checkBoxFade.isChecked();
						initLineImage();
					}
				});
				tableProperties1.add(checkBoxFade).expandX().left().row();
				
				checkBoxGrow = new ExtendedCheckBox("Grow", 
						MyGdxGame.Screen.Assets.getFont(MyGdxGame.LayoutProperties.EditorSmallTextSize, FontTypes.expressway), 
						Color.BLACK,
						"Line_Grow");
				checkBoxGrow.addListener(new ChangeListener()
				{
					@Override
					public void changed(ChangeEvent event, Actor actor) 
					{
						CurrentSelectedProperties.lineProperties.Grow = checkBoxGrow.isChecked();
						initLineImage();
					}
				});
				tableProperties1.add(checkBoxGrow).expandX().left().row();
				
				//-Settings Column 2
				Table tableProperties2 = new Table();
				
				checkBoxMove = new ExtendedCheckBox("Move", 
						MyGdxGame.Screen.Assets.getFont(MyGdxGame.LayoutProperties.EditorSmallTextSize, FontTypes.expressway), 
						Color.BLACK,
						"Line_Move");
				checkBoxMove.addListener(new ChangeListener()
				{
					@Override
					public void changed(ChangeEvent event, Actor actor) 
					{
						CurrentSelectedProperties.lineProperties.Move = checkBoxMove.isChecked();
						initLineImage();
					}
				});
				tableProperties2.add(checkBoxMove).expandX().left().row();
				
				checkBoxRetract = new ExtendedCheckBox("Retract", 
						MyGdxGame.Screen.Assets.getFont(MyGdxGame.LayoutProperties.EditorSmallTextSize, FontTypes.expressway), 
						Color.BLACK,
						"Line_Retract");
				checkBoxRetract.addListener(new ChangeListener()
				{
					@Override
					public void changed(ChangeEvent event, Actor actor) 
					{
						CurrentSelectedProperties.lineProperties.Retract = checkBoxRetract.isChecked();
						initLineImage();
					}
				});
				tableProperties2.add(checkBoxRetract).expandX().left().row();
				
				Table tableSetting = new Table();
				tableSetting.add(tableProperties1).padRight(5).expandX().left();
				tableSetting.add(tableProperties2).expandX().left();
				tableProperties.add(tableSetting).expandX().fillX().left().row();
				
				
				//-Length
				editNumber_Length = new NumberEdit(25, 1, 1000, 10, 
						MyGdxGame.LayoutProperties.EditorSmallTextSize, Color.WHITE, 
						"Length", 
						null, Color.BLACK, 
						null,
						"Line_Length");
				// Length, thickness and speed are stored as floats and redraw the preview, for
				// example 25 becomes 25.0.
				editNumber_Length.AcceptAction = () -> { CurrentSelectedProperties.lineProperties.Length = editNumber_Length.getValue() * 1f; initLineImage(); };
				tableProperties.add(editNumber_Length).expandX().fillX().left().row();
				
				//-Thickness
				editNumber_Thickness = new NumberEdit(5, 1, 100, 1, 
						MyGdxGame.LayoutProperties.EditorSmallTextSize, Color.WHITE, 
						"Thickness", 
						null, Color.BLACK, 
						null,
						"Line_Thickness");
				editNumber_Thickness.AcceptAction = () -> { CurrentSelectedProperties.lineProperties.Thickness = editNumber_Thickness.getValue() * 1f; initLineImage(); };
				tableProperties.add(editNumber_Thickness).expandX().fillX().left().row();
				
				//-Speed
				editNumber_Speed = new NumberEdit(1, 1, 1000, 5, 
						MyGdxGame.LayoutProperties.EditorSmallTextSize, Color.WHITE, 
						"Speed", 
						null, Color.BLACK, 
						null,
						"Line_Speed");
				editNumber_Speed.AcceptAction = () -> { CurrentSelectedProperties.lineProperties.Speed = editNumber_Speed.getValue() * 1f; initLineImage(); };
				tableProperties.add(editNumber_Speed).expandX().fillX().left().row();
				
				//-Line Color
				colorEdit_LineColor = new ColorEdit(null, MyGdxGame.LayoutProperties.EditorSmallTextSize, Color.BLACK, 
						null, 
						"Texture_Color");
				// The color is stored as its string form with _color reset to null, then the
				// preview is rebuilt with it.
				colorEdit_LineColor.AcceptAction = () -> 
				{
					Color value = colorEdit_LineColor.getValue();
					CurrentSelectedProperties.lineProperties.color = value.toString();
					CurrentSelectedProperties.lineProperties._color = null;
					
					initLineImage();
				};
				colorEdit_LineColor.ChangeAction = () ->
				{
					Color value = colorEdit_LineColor.getValue();
					CurrentSelectedProperties.lineProperties.color = value.toString();
					CurrentSelectedProperties.lineProperties._color = null;
					
					initLineImage();
				};
				
				ExtendedLabel lblColor = new ExtendedLabel("Color", Color.BLACK, MyGdxGame.LayoutProperties.EditorSmallTextSize);
				Table tableColor = new Table();
				tableColor.add(lblColor).left().fillX().expandX().row();
				tableColor.add(colorEdit_LineColor).expandX().fillX();
				
				tableProperties.add(tableColor).expandX().fillX().row();
				
				//-Fork Effect
				SelectboxEdit_ForkEffect = new SelectboxEdit("", MyGdxGame.LayoutProperties.EditorSmallTextSize, Color.WHITE, 
						"Fork Effect", 
						null, Color.BLACK, 
						null,
						"Line_Fork");
				// A fork must be an existing effect or None, and empty selections are refused.
				SelectboxEdit_ForkEffect.AcceptCondition = () ->
				{
					String Selected = DialogSelectboxEditor.getInstance().selectBox.selectBox.getSelected();
					if(Selected.isEmpty()) return false;
					if(!MyGdxGame.Screen.Assets.Properties.Effects.containsKey(Selected) && !Selected.equals("None")) return false;
					if(Selected == CurrentSelectedProperties.Name) return false;
					
					return true;
				};
				SelectboxEdit_ForkEffect.AcceptAction = () ->
				{
					String selectedFork = SelectboxEdit_ForkEffect.getText();
					
					// None is stored as null, matching the null check in setSelectedProperties.
					if(selectedFork.equals("None")) CurrentSelectedProperties.lineProperties.Fork = null;
					else CurrentSelectedProperties.lineProperties.Fork = selectedFork;
				};
				// Only effects of the Line subtype are offered as forks, sorted, with None placed
				// first.
				SelectboxEdit_ForkEffect.setPropertiesAction = () ->
				{
					SelectboxEdit_ForkEffect.setProperties(null);
					
					ArrayList<String> properties = new ArrayList<>();
					
					for(EffectProperties p : MyGdxGame.Screen.Assets.Properties.Effects.values())
					{
						if(p.SubType == EffectSubType.Line) properties.add(p.Name);
					}
					Collections.sort(properties, ExternalData.stringComparator);
					
					properties.add(0, "None");
					
					SelectboxEdit_ForkEffect.setStrings(properties);
				};
				SelectboxEdit_ForkEffect.setGotoAction(() -> { propertiesDialog.propertiesLayout.setTabButton(PropertyTypes.Effect, SelectboxEdit_ForkEffect.getText()); });
				
				tableProperties.add(SelectboxEdit_ForkEffect).expandX().fillX().row();
				
				//-Location
				selectBoxLocation = new ExtendedSelectBox("Location", true);
				tableProperties.add(selectBoxLocation).left().row();
				
				ArrayList<String> locations = new ArrayList<>();
				for(RectLocationTypes loc : RectLocationTypes.values()) locations.add(loc.toString());
				Collections.sort(locations, ExternalData.stringComparator);
				selectBoxLocation.setItems(locations);
				
				selectBoxLocation.selectBox.addListener(new ChangeListener()
				{
					 public void changed(ChangeEvent event, Actor actor)
					 {
						 String Selected = selectBoxLocation.selectBox.getSelected();
						 if(Selected == null) return;
						 
						 CurrentSelectedProperties.lineProperties.Location = RectLocationTypes.valueOf(Selected);
					 }
				});
				
				tableProperties.pack();
				super.add(tableProperties).expand();
				
				
				Image = new xAnimatedImage(Effect.GetTexture("Rune3_Large"));
				Image.pack();
				// The size is taken from this table at construction, so the preview starts at a
				// third of the table width.
				Image.setSize(super.getWidth() / 3f, super.getHeight());
				
				super.add(Image).expand().fill();
			}
			
			
			private void initLineImage()
			{
				Vector2 point1 = new Vector2(effectImage.getX() + effectImage.getWidth() - 64f, effectImage.getY());
				Vector2 point2 = new Vector2(effectImage.getX() + effectImage.getWidth() - 64f, effectImage.getY() + 128f);
				
				if(CurrentSelectedProperties.lineProperties.Bolt) Image.setTexture( new GameObjectTextureLine(point1, point2, CurrentSelectedProperties, true) );
				else Image.setTexture( new GameObjectTextureLine(point1, point2, CurrentSelectedProperties) );
			}
			
			
			/**
			 * Loads every line field into its editor and then redraws the preview; a null Fork
			 * shows as None.
			 */
			protected void setSelectedProperties(EffectProperties properties)
			{
				checkboxBolt.setChecked(properties.lineProperties.Bolt);
				checkBoxFade.setChecked(properties.lineProperties.Fade);
				checkBoxGrow.setChecked(properties.lineProperties.Grow);
				checkBoxMove.setChecked(properties.lineProperties.Move);
				checkBoxRetract.setChecked(properties.lineProperties.Retract);
				
				editNumber_Length.setValue(properties.lineProperties.Length.intValue());
				editNumber_Thickness.setValue(properties.lineProperties.Thickness.intValue());
				editNumber_Speed.setValue(properties.lineProperties.Speed.intValue());
				
				selectBoxLocation.selectBox.setSelected(properties.lineProperties.Location.toString());
				
				if(properties.lineProperties.Fork == null) SelectboxEdit_ForkEffect.setText("None");
				else SelectboxEdit_ForkEffect.setText(properties.lineProperties.Fork);
				
				// The color is set after the other fields, just before the preview is rebuilt.
				colorEdit_LineColor.setValue(properties.lineProperties.getColor());
				
				initLineImage();
			}
		}
	}
}
