package com.ixrino.deadtd.Core.UserInterface.Editor.Properties;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Array;
import com.ixrino.deadtd.Core.Game.Map.Spawning.SpawnGroup;
import com.ixrino.deadtd.Core.Game.Map.Spawning.SpawnUnit;
import com.ixrino.deadtd.Core.Game.Map.Spawning.Wave;
import com.ixrino.deadtd.Core.Game.Objects.CommandCenterObject;
import com.ixrino.deadtd.Core.Game.Objects.SpawnObject;
import com.ixrino.deadtd.Core.Game.Objects.Units.Unit;
import com.ixrino.deadtd.Core.Game.Objects.Units.UnitProperties;
import com.ixrino.deadtd.Core.Game.Tiles.SubCell;
import com.ixrino.deadtd.Core.Game.Tiles.TileType;
import com.ixrino.deadtd.Core.Helpers.FontTypes;
import com.ixrino.deadtd.Core.Helpers.VectorCell;
import com.ixrino.deadtd.Core.UserInterface.Actors.Dialogs.Dialogbox;
import com.ixrino.deadtd.Core.UserInterface.Actors.Dialogs.xWindow;
import com.ixrino.deadtd.Core.UserInterface.Actors.ExtendedCheckBox;
import com.ixrino.deadtd.Core.UserInterface.Actors.xImageButton;
import com.ixrino.deadtd.Core.UserInterface.Actors.xTable;
import com.ixrino.deadtd.Core.UserInterface.Editor.DialogSelectboxEditor;
import com.ixrino.deadtd.Core.UserInterface.Editor.ExtendedSelectBox;
import com.ixrino.deadtd.Core.UserInterface.Editor.xEditorDialog;
import com.ixrino.deadtd.ExternalData;
import com.ixrino.deadtd.MyGdxGame;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class SpawnGroupPropertiesDialog extends TablePropertiesLayout
{

    private SpawnGroup CurrentSelectedSpawnGroup;
    private SpawnGroup LastSelectedSpawnGroup;

    private PropertiesDialog propertiesDialog;


    // UI elements
    private SpawnGroupPropertiesList spawnGroupPropertiesList;
    class SpawnGroupPropertiesList extends TableEditor
    {
        private TablePropertyList propertySelectionTable;
        public SpawnGroupPropertiesList()
        {
            super();

            super.setBorderSize( 2 );
            super.setBackground( MyGdxGame.Screen.Assets.getNinePatchDrawable( "mediumgray" ) );

            // add the list of available spawngroups
            propertySelectionTable = new TablePropertyList( "Spawn Groups", PropertyTypes.Spawn );
            // The default listener is replaced so that a selection change goes through
            // changeCurrentSpawnGroupProperties, which settles the previous group first.
            propertySelectionTable.selectBox.removeDefaultChangeListener();
            propertySelectionTable.selectBox.addListener( new ChangeListener()
            {
                @Override
                public void changed( ChangeEvent event, Actor actor )
                {
                    String selectedItem = propertySelectionTable.selectBox.selectBox.getSelected();
                    if( selectedItem == null )
                        return;

                    changeCurrentSpawnGroupProperties( selectedItem );
                }
            } );

            // adding a new property to the list
            propertySelectionTable.Condition_Add = ( name ) ->
            {
                return MyGdxGame.Screen.Assets.Properties.SpawnGroups.containsKey( name ) == false; // new name must be unique
            };

            propertySelectionTable.Action_Add = ( name ) ->
            {
                // create a completely new spawn group
                SpawnGroup newSpawnGroup = new SpawnGroup( ExternalData.SpawnGroups.get( "ZombieSingle" ) );
                newSpawnGroup.Name = name;

                // add the new spawn group
                MyGdxGame.Screen.Assets.Properties.SpawnGroups.put( name, newSpawnGroup );

                // update the spawn groups  list
                updatePropertiesList( false );
                // Selecting the new name fires the change listener, so the new group is loaded
                // through the usual path and the previous one is settled.
                propertySelectionTable.selectBox.selectBox.setSelected( name );

                // add the new entry
                addModifiedEntry( name, ModificationType.Added );

                // set the properties to be modified
                MyGdxGame.Screen.Assets.Properties.spawnGroupsModified = true;
            };

            // adding a copy of the current property to the list
            propertySelectionTable.Condition_Copy = ( name ) ->
            {
                return MyGdxGame.Screen.Assets.Properties.SpawnGroups.containsKey( name ) == false; // new name must be unique
            };

            propertySelectionTable.Action_Copy = ( name ) ->
            {
                // The copy is taken from the current in-memory group, including edits that have
                // not been recorded yet.
                SpawnGroup newSpawnGroup = new SpawnGroup( CurrentSelectedSpawnGroup );
                newSpawnGroup.Name = name;

                // add the new spawn group
                MyGdxGame.Screen.Assets.Properties.SpawnGroups.put( name, newSpawnGroup );

                // update the spawn groups list
                updatePropertiesList( false );
                propertySelectionTable.selectBox.selectBox.setSelected( name );

                // add the new entry
                addModifiedEntry( name, ModificationType.Added );

                // set the properties to be modified
                MyGdxGame.Screen.Assets.Properties.spawnGroupsModified = true;
            };

            // removing a property from the list, asking for a replacement if it has references
            propertySelectionTable.Action_Remove = ( name ) ->
            {
                if( checkPropertyHasReferences( name ) )
                {
                    // update references, select replacement
                    DialogSelectboxEditor selectDialog = DialogSelectboxEditor.getInstance();
                    selectDialog.setProperties( null );
                    ArrayList<String> list = getSpawnGroupNames();
                    // The group being removed is taken out of the replacement choices. The
                    // validator below also rejects choosing it, in case it is still selected.
                    list.remove( name );
                    selectDialog.setStrings( list );
                    selectDialog.setContentString( "The property has references in other objects.\nChoose a replacement property to update the objects." );
                    selectDialog.show( MyGdxGame.Screen.UiManager.stageScreen, "Warning! Reference Update", "None",
                    () ->
                    {
                        // replace all occurances of this property with the new one
                        String selectedName = DialogSelectboxEditor.getInstance().selectBox.selectBox.getSelected();
                        updatePropertyReferences( name, selectedName );
                        removeProperty( name );
                    },
                     () ->
                    {
                        if( DialogSelectboxEditor.getInstance().selectBox.selectBox.getSelected().equals( name ) )
                        {
                            return false;
                        }
                        else
                        {
                            return true;
                        }
                    } );
                }
                else
                {
                    removeProperty( name );
                }
            };

            // revert currently selected tab to the base properties
            propertySelectionTable.buttonRevert.Action = () ->
            {
                PropertiesDialog.PropertiesLayout.PropertiesTab.TabButton button = propertiesDialog.propertiesLayout.propertiesTab.getCurrentSelectedButton();
                if( button.isModified() )
                {
                    Runnable runnable = () ->
                    {
                        // replace the entry of this properties name with the copy of the original unmodified
                        SpawnGroup original = (SpawnGroup)button.Properties;
                        // Removal and insertion are two steps because the current name may have
                        // been changed since the baseline was taken; the original is put back
                        // under its original name.
                        MyGdxGame.Screen.Assets.Properties.SpawnGroups.remove( CurrentSelectedSpawnGroup.Name );
                        removeModifiedEntry( CurrentSelectedSpawnGroup.Name );
                        MyGdxGame.Screen.Assets.Properties.SpawnGroups.put( original.Name, original );
                        SpawnGroupPropertiesDialog.this.show( original.Name );
                    };

                    MyGdxGame.Screen.UiManager.getDialog().show( "Revert Property", "Are you sure you want to revert the property " + CurrentSelectedSpawnGroup.Name + " back to default values?", null,
                    runnable, null, null, Dialogbox.ButtonLabels.YES_NO );
                }
            };

            // reset all properties to the default base properties
            propertySelectionTable.Action_ResetAll = ( name ) ->
            {
                // After a full reset the list refresh keeps the current selection where that name
                // still exists.
                MyGdxGame.Screen.Assets.Properties.ResetSpawnGroupPropertiesToDefault();
                updatePropertiesList( true );
            };

            this.add( propertySelectionTable );
        }

        protected void updatePropertiesList( boolean keepSelection )
        {
            this.propertySelectionTable.selectBox.setItems( getSpawnGroupNames(), keepSelection );
        }

        private void removeProperty( String name )
        {
            // remove the property from the list
            int prevIndex = this.propertySelectionTable.selectBox.selectBox.getSelectedIndex();
            MyGdxGame.Screen.Assets.Properties.SpawnGroups.remove( name );
            updatePropertiesList( false );

            // update selected index, either stay the same or lower if needed at the end of list
            if( MyGdxGame.Screen.Assets.Properties.SpawnGroups.isEmpty() == false )
            {
                int length = this.propertySelectionTable.selectBox.selectBox.items.size;
                int newIndex = prevIndex;
                if( length <= prevIndex )
                {
                    newIndex = length - 1;
                }
                this.propertySelectionTable.selectBox.selectBox.setSelectedIndex( newIndex );
            }

            // record the modification to the entry
            addModifiedEntry( name, ModificationType.Removed );

            // set the properties to be modified
            MyGdxGame.Screen.Assets.Properties.spawnGroupsModified = true;
        }

        protected ArrayList<String> getSpawnGroupNames()
        {
            ArrayList<String> items = new ArrayList<String>();
            Collection<SpawnGroup> values = MyGdxGame.Screen.Assets.Properties.SpawnGroups.values();

            for( SpawnGroup newSpawnGroup : values )
            {
                items.add( newSpawnGroup.Name );
            }

            // Names are sorted so that the select box order does not depend on the map's iteration
            // order.
            Collections.sort( items, ExternalData.stringComparator );

            return items;
        }

        protected boolean checkPropertyHasReferences( String name )
        {
            // no other resources depend upon any spawn group
            return false;
        }

        // replace all references of a property with another
        protected void updatePropertyReferences( String oldPropertyName, String newPropertyName )
        {
            // do nothing
        }
    }

    // properties of the current selected spawngroup
    private TableSpawnGroupProperties tableSpawnGroupProperties;
    class TableSpawnGroupProperties extends TableEditor
    {
        // name
        private LabelEdit lblEdit_Name = new LabelEdit( "", MyGdxGame.LayoutProperties.EditorSmallTextSize, Color.WHITE, "Name", null, Color.BLACK, null, "SpawnGroup_Name" );

        private NumberEdit editNumber_StartDelay;
        private NumberEdit editNumber_EndDelay;

        private ExtendedCheckBox cbMergeGroup;
        private ExtendedCheckBox cbShareSpawn;
        private ExtendedCheckBox cbAddToBiggest;
        private NumberEdit editNumber_WaveTimer;

        public TableSpawnGroupProperties()
        {
            super( "Properties" );

            // add name
            lblEdit_Name.AcceptCondition = (name) ->
            {
                if( name.isEmpty() )
                {
                    return false;
                }
                else
                {
                    return MyGdxGame.Screen.Assets.Properties.SpawnGroups.containsKey( name ) == false;
                }
            };

            lblEdit_Name.AcceptAction = () ->
            {
                // update the selected property name
                String newName = lblEdit_Name.getText();
                // The group is moved to the new key in the map while remaining the same object, so
                // CurrentSelectedSpawnGroup stays valid after the rename.
                String oldName = CurrentSelectedSpawnGroup.Name;
                CurrentSelectedSpawnGroup.Name = newName;

                // remove the entry under the old name and add it under the new name
                MyGdxGame.Screen.Assets.Properties.SpawnGroups.remove( oldName );
                MyGdxGame.Screen.Assets.Properties.SpawnGroups.put( newName, CurrentSelectedSpawnGroup );

                // update list and set new name to be selected
                spawnGroupPropertiesList.updatePropertiesList( true );
                spawnGroupPropertiesList.propertySelectionTable.selectBox.setSelected( newName, true );

                // update tab button name, but keep the same properties as originally set ( keep modification difference )
                propertiesDialog.propertiesLayout.setCurrentTabButtonName( newName );
            };
            super.add( lblEdit_Name ).expandX().left().row();

            // spawn delays
            Table tableSpawnGrouurp = new Table();
            // The delay is edited in milliseconds from 0 to 10000 in steps of 100 and stored in
            // seconds; for example, 2500 becomes 2.5.
            editNumber_StartDelay = new NumberEdit( 0, 0, 10000, 100, MyGdxGame.LayoutProperties.EditorSmallTextSize, Color.WHITE, "Start Delay", null, Color.BLACK, null, "SpawnGroup_StartDelay" );
            editNumber_StartDelay.AcceptAction = () ->
            {
                CurrentSelectedSpawnGroup.StartDelay = (float)editNumber_StartDelay.getValue() / 1000.0f;
            };

            tableSpawnGrouurp.add( editNumber_StartDelay ).expandX().fillX().left().row();

            editNumber_EndDelay = new NumberEdit( 0, 0, 10000, 100, MyGdxGame.LayoutProperties.EditorSmallTextSize, Color.WHITE, "End Delay", null, Color.BLACK, null, "SpawnGroup_EndDelay" );
            editNumber_EndDelay.AcceptAction = () ->
            {
                CurrentSelectedSpawnGroup.EndDelay = (float)editNumber_EndDelay.getValue() / 1000.0f;
            };

            tableSpawnGrouurp.add( editNumber_EndDelay ).expandX().fillX().left().row();

            super.add( tableSpawnGrouurp ).expandX().fillX().left().row();


            // main properties modifiers
            Table tableProperties = new Table();

            cbMergeGroup = new ExtendedCheckBox( "Merge Group", MyGdxGame.Screen.Assets.getFont( MyGdxGame.LayoutProperties.EditorSmallTextSize, FontTypes.expressway ), Color.BLACK, "SpawnGroup_MergeGroup" );
            tableProperties.add( cbMergeGroup ).expandX().left().padBottom( 5 ).row();

            cbMergeGroup.addListener( new ChangeListener()
            {
                @Override
                public void changed( ChangeEvent event, Actor actor )
                {
                    CurrentSelectedSpawnGroup.MergeGroup = cbMergeGroup.isChecked();
                }
            } );

            cbShareSpawn = new ExtendedCheckBox( "Share Spawn", MyGdxGame.Screen.Assets.getFont( MyGdxGame.LayoutProperties.EditorSmallTextSize, FontTypes.expressway ), Color.BLACK, "SpawnGroup_ShareSpawn" );
            tableProperties.add( cbShareSpawn ).expandX().left().padBottom( 5 ).row();

            cbShareSpawn.addListener( new ChangeListener()
            {
                @Override
                public void changed( ChangeEvent event, Actor actor )
                {
                    CurrentSelectedSpawnGroup.ShareSpawn = cbShareSpawn.isChecked();
                }
            } );

            cbAddToBiggest = new ExtendedCheckBox( "Add To Biggest", MyGdxGame.Screen.Assets.getFont( MyGdxGame.LayoutProperties.EditorSmallTextSize, FontTypes.expressway ), Color.BLACK, "SpawnGroup_AddToBiggestGroup" );
            tableProperties.add( cbAddToBiggest ).expandX().left().padBottom( 5 ).row();

            cbAddToBiggest.addListener( new ChangeListener()
            {
                @Override
                public void changed( ChangeEvent event, Actor actor )
                {
                    CurrentSelectedSpawnGroup.AddToBiggestGroup = cbAddToBiggest.isChecked();
                }
            } );
            super.add( tableProperties ).expandX().left().row();

            // Unlike the delays, the wave timer is stored as entered, with no unit conversion, in
            // the range 0 to 1000 in steps of 25.
            editNumber_WaveTimer = new NumberEdit( 0, 0, 1000, 25, MyGdxGame.LayoutProperties.EditorSmallTextSize, Color.WHITE, "Wave Timer", null, Color.BLACK, null, "SpawnGroup_WaveTimer" );
            editNumber_WaveTimer.AcceptAction = () ->
            {
                CurrentSelectedSpawnGroup.WaveTimer = (float)editNumber_WaveTimer.getValue();
            };
            super.add( editNumber_WaveTimer ).expandX().fillX().left().row();
        }

        protected void setSelectedSpawnGroupProperties( SpawnGroup spawnGroup )
        {
            lblEdit_Name.setText( spawnGroup.Name );

            editNumber_StartDelay.setValue( (int)(spawnGroup.StartDelay * 1000.0f ) );
            editNumber_EndDelay.setValue( (int)(spawnGroup.EndDelay * 1000.0f ) );

            cbMergeGroup.setChecked( spawnGroup.MergeGroup );
            cbAddToBiggest.setChecked( spawnGroup.AddToBiggestGroup );
            cbShareSpawn.setChecked( spawnGroup.ShareSpawn );

            // The wave timer is shown as its integer part, so a fractional stored value loses its
            // fraction in the editor.
            editNumber_WaveTimer.setValue(spawnGroup.WaveTimer.intValue());
        }
    }

    // used for restrictions on spawngroups
    private TableSpawnGroupRestrictions tableSpawnGroupRestrictions;
    class TableSpawnGroupRestrictions extends TableEditor
    {
        private NumberEdit editNumber_GroupID = new NumberEdit( 0, 0, 100, 1, MyGdxGame.LayoutProperties.EditorSmallTextSize, Color.WHITE, "Group ID", null, Color.BLACK, null, "SpawnGroup_GroupID" );
        private ExtendedCheckBox cbSharedID;
        private NumberEdit editNumber_MinWave;
        private NumberEdit editNumber_WaveInterval;

        public TableSpawnGroupRestrictions()
        {
            super( "Restrictions" );

            editNumber_GroupID.AcceptAction = () -> {
                CurrentSelectedSpawnGroup.GroupID = editNumber_GroupID.getValue();
            };

            cbSharedID = new ExtendedCheckBox( "Shared ID", MyGdxGame.Screen.Assets.getFont( MyGdxGame.LayoutProperties.EditorSmallTextSize, FontTypes.expressway ), Color.BLACK, "SpawnGroup_SharedID" );
            cbSharedID.addListener( new ChangeListener()
            {
                @Override
                public void changed( ChangeEvent event, Actor actor )
                {
                    CurrentSelectedSpawnGroup.SharedID = cbSharedID.isChecked();
                }
            } );

            editNumber_MinWave = new NumberEdit( 0, 0, 100, 1, MyGdxGame.LayoutProperties.EditorSmallTextSize, Color.WHITE, "Minimum Wave #", null, Color.BLACK, null, "SpawnGroup_MinimumWaveCount" );
            editNumber_MinWave.AcceptAction = () -> {
                CurrentSelectedSpawnGroup.MinimumWaveCount = editNumber_MinWave.getValue();
            };

            // Wave interval is the only restriction that allows -1; the other restriction numbers
            // start at 0.
            editNumber_WaveInterval = new NumberEdit( 0, -1, 50, 1, MyGdxGame.LayoutProperties.EditorSmallTextSize, Color.WHITE, "Wave Interval", null, Color.BLACK, null, "SpawnGroup_WaveInterval" );
            editNumber_WaveInterval.AcceptAction = () -> {
                CurrentSelectedSpawnGroup.WaveInterval = editNumber_WaveInterval.getValue();
            };

            super.add(editNumber_GroupID).expandX().fillX().left().row();
            super.add( cbSharedID ).expandX().left().row();
            super.add( editNumber_MinWave ).expandX().fillX().left().row();
            super.add( editNumber_WaveInterval ).expandX().fillX().left().row();
        }

        protected void setSelectedSpawnGroupProperties( SpawnGroup spawnGroup )
        {
            editNumber_MinWave.setValue( spawnGroup.MinimumWaveCount );
            editNumber_WaveInterval.setValue( spawnGroup.WaveInterval );
            editNumber_GroupID.setValue(spawnGroup.GroupID);

            cbSharedID.setChecked( spawnGroup.SharedID );
        }

    }

    // the spawn units for the current selected spawngroup
    private TableSpawnGroupUnits tableSpawnGroupUnits; // used to show the current list of spawn units and tools to edit it
    class TableSpawnGroupUnits extends TableEditor
    {
        private List<SpawnUnit> spawnUnits; // editable copy of the selectedspawngroups spawn units

        private ExtendedSelectBox sbSpawnUnits;
        private xImageButton btnAdd;
        private xImageButton btnRemove;
        private xImageButton btnEdit;
        private com.badlogic.gdx.scenes.scene2d.ui.List<String> listSpawnUnits;
        private xImageButton btnUp;
        private xImageButton btnDown;

        class DialogSpawnUnitProperties extends xEditorDialog
        {
            public SpawnUnit CurrentSpawnUnit;
            public String SpawnUnitName;

            // units
            private ExtendedSelectBox sbUnitTypes;

            // total and delays
            NumberEdit editNumber_Total;
            NumberEdit editNumber_DelayStart;
            NumberEdit editNumber_DelayEnd;

            public DialogSpawnUnitProperties()
            {
                super( "Spawn Unit Properties" );
                super.titleLabel.setColor( Color.BLACK );
                super.setBackground( MyGdxGame.Screen.Assets.getNinePatchDrawable( "editortable" ) );

                // add the table
                sbUnitTypes = new ExtendedSelectBox( "Monster Type", true, MyGdxGame.LayoutProperties.EditorSmallTextSize, FontTypes.expressway, Color.BLACK, 1 );
                this.contentTable.add( sbUnitTypes ).expand().center().row();

                sbUnitTypes.addListener( new ChangeListener()
                {
                    @Override
                    public void changed( ChangeEvent event, Actor actor )
                    {
                        String unitType = sbUnitTypes.selectBox.getSelected();
                        if( unitType == null || CurrentSpawnUnit == null )
                            return;

                        CurrentSpawnUnit.UnitType = unitType;

                    }
                } );

                // Total is limited to the range 1 to 10 in steps of 1, so every spawn unit spawns
                // at least one unit.
                editNumber_Total = new NumberEdit( 1, 1, 10, 1, MyGdxGame.LayoutProperties.EditorSmallTextSize, Color.WHITE, "Total", null, Color.BLACK, null, "SpawnUnit_Total" );
                editNumber_Total.AcceptAction = () -> {
                    CurrentSpawnUnit.Total = editNumber_Total.getValue();
                };

                this.contentTable.add( editNumber_Total ).expandX().left().row();


                editNumber_DelayStart = new NumberEdit( 0, 0, 10000, 100, MyGdxGame.LayoutProperties.EditorSmallTextSize, Color.WHITE, "Start Delay", null, Color.BLACK, null, "SpawnUnit_StartDelay" );
                editNumber_DelayStart.AcceptAction = () -> {
                    CurrentSpawnUnit.StartDelay = (float)editNumber_DelayStart.getValue() / 1000.0f;
                };

                this.contentTable.add( editNumber_DelayStart ).expandX().left().row();

                editNumber_DelayEnd = new NumberEdit( 0, 0, 10000, 100, MyGdxGame.LayoutProperties.EditorSmallTextSize, Color.WHITE, "End Delay", null, Color.BLACK, null, "SpawnUnit_EndDelay" );
                editNumber_DelayEnd.AcceptAction = () -> {
                    CurrentSpawnUnit.EndDelay = (float)editNumber_DelayEnd.getValue() / 1000.0f;
                };

                this.contentTable.add( editNumber_DelayEnd ).expandX().left().row();
            }


            // submit choosen item
            @Override
            protected void result( Object object )
            {
                super.result( object );
            }

            public xWindow show( Stage stage, int selectedIndex )
            {
                // retrieve and fill the property types
                ArrayList<String> items = new ArrayList<String>();
                for( UnitProperties props : MyGdxGame.Screen.Assets.Properties.Units.values() )
                {
                    items.add( props.Type );
                }
                Collections.sort( items, ExternalData.stringComparator );
                sbUnitTypes.setItems( items );

                // edit an existing item
                if( selectedIndex >= 0 )
                {
                    // A negative index opens the dialog for a new unit; a valid index edits a copy
                    // of that unit, so cancelling leaves the stored unit unchanged.
                    SpawnUnit spawnUnit = spawnUnits.get( selectedIndex );
                    SpawnUnitName = sbSpawnUnits.selectBox.getSelected();
                    // The caption is cut just before "]", so for "[2] Zombie(3)..." the name
                    // becomes "[2" and the edit action prepends it to the rebuilt caption.
                    SpawnUnitName = SpawnUnitName.substring( 0, SpawnUnitName.indexOf( "]" ) );

                    CurrentSpawnUnit = new SpawnUnit( spawnUnit );

                    // select the current spawn unit type
                    sbUnitTypes.selectBox.setSelected( CurrentSpawnUnit.UnitType );
                }
                else
                {
                    // new item to be added
                    CurrentSpawnUnit = new SpawnUnit();
                    CurrentSpawnUnit.Total = 1;
                    // A new unit defaults to a total of 1 and the first unit type in sorted order.
                    // This needs at least one unit type to be defined.
                    CurrentSpawnUnit.UnitType = sbUnitTypes.selectBox.items.get( 0 ); // select the first overall item
                    sbUnitTypes.selectBox.setSelectedIndex( 0 ); // select the first item
                }


                editNumber_Total.setValue( CurrentSpawnUnit.Total );
                // Delays are stored in seconds and edited in milliseconds, so 0.5 s is shown as
                // 500 and cast to int, which drops any fraction below 1 ms.
                editNumber_DelayStart.setValue( (int)( CurrentSpawnUnit.StartDelay * 1000.0f ) );
                editNumber_DelayEnd.setValue( (int)( CurrentSpawnUnit.EndDelay * 1000.0f ) );

                return super.show( stage );
            }
        }

        public TableSpawnGroupUnits()
        {
            super( "Spawn Units" );

            // add the select box used to select which spawn unit to view
            sbSpawnUnits = new ExtendedSelectBox();
            sbSpawnUnits.addListener( new ChangeListener()
            {
                @Override
                public void changed( ChangeEvent event, Actor actor )
                {
                    String selectedItem = sbSpawnUnits.selectBox.getSelected();
                    if( selectedItem == null )
                        return;
                    updateSelectedSpawnUnitFromSelectbox();
                }
            } );

            super.add( sbSpawnUnits ).expandX().fillX().top().center().row();


            // add the action buttons
            btnAdd = new xImageButton( MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion( "ui_add" ), MyGdxGame.LayoutProperties.EditorSmallButtonSize, MyGdxGame.LayoutProperties.EditorSmallButtonSize, "button2" );
            btnAdd.Checkable = false;
            btnAdd.Action = () ->
            {
                // open up the edit data dialog
                DialogSpawnUnitProperties dialog = new DialogSpawnUnitProperties();
                dialog.Action = () ->
                {
                    addItem( dialog.CurrentSpawnUnit );
                };
                dialog.show( MyGdxGame.Screen.UiManager.stageScreen, -1 );
            };

            btnRemove = new xImageButton( MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion( "ui_cross" ), MyGdxGame.LayoutProperties.EditorSmallButtonSize, MyGdxGame.LayoutProperties.EditorSmallButtonSize, "button2" );
            btnRemove.Checkable = false;
            btnRemove.Action = () ->
            {
                MyGdxGame.Screen.UiManager.getDialog().show( "Delete Entry", "Are you sure you want to delete the spawn unit entry?\n" + sbSpawnUnits.selectBox.getSelected(), null,
                () ->
                {
                        removeSelectedItem();
                }
                , null, null, Dialogbox.ButtonLabels.YES_NO );
            };


            // edit
            btnEdit = new xImageButton( MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion( "ui_pencil" ), MyGdxGame.LayoutProperties.EditorSmallButtonSize, MyGdxGame.LayoutProperties.EditorSmallButtonSize, "button2" );
            btnEdit.Checkable = false;
            btnEdit.Action = () ->
            {
                // open up the edit data dialog
                DialogSpawnUnitProperties dialog = new DialogSpawnUnitProperties();
                dialog.Action = () ->
                {
                    // The edited copy replaces the entry at the select box index, and only that
                    // entry's caption is rebuilt, so positions and the other captions stay
                    // unchanged.
                    int selectedIndex = sbSpawnUnits.selectBox.getSelectedIndex();
                    SpawnUnit newSpawnUnit = new SpawnUnit( dialog.CurrentSpawnUnit );
                    spawnUnits.set( selectedIndex, newSpawnUnit );

                    sbSpawnUnits.selectBox.getItems().set( selectedIndex, dialog.SpawnUnitName + newSpawnUnit.UnitType.toString() + "(" + newSpawnUnit.Total.toString() + ")" + " (" + newSpawnUnit.StartDelay + ")" + " (" + newSpawnUnit.EndDelay + ")" );

                    updateSelectedSpawnGroupUnits();

                    // updates all the components for this spawngroup
                    setSelectedSpawnGroupProperties( CurrentSelectedSpawnGroup );


                    // reselect the same item in the listbox, it should just be its index as nothing is being removed or changed order
                    listSpawnUnits.setSelectedIndex( selectedIndex );
                };
                dialog.show( MyGdxGame.Screen.UiManager.stageScreen, sbSpawnUnits.selectBox.getSelectedIndex() );

            };

            // add the tools used to modify spawn unit data
            Table tableAddRemoveEdit = new Table();

            tableAddRemoveEdit.add( btnAdd ).padRight( 5 );
            tableAddRemoveEdit.add( btnRemove ).padRight( 5 );
            tableAddRemoveEdit.add( btnEdit );

            super.add( tableAddRemoveEdit ).expandX().fillX().center().row();

            // add the list box used to read all the spawn units in a human friendly manner
            com.badlogic.gdx.scenes.scene2d.ui.List.ListStyle listStyle = new com.badlogic.gdx.scenes.scene2d.ui.List.ListStyle(
            MyGdxGame.Screen.Assets.getFont( MyGdxGame.LayoutProperties.EditorSmallTextSize, FontTypes.expressway ),
            Color.BLACK,
            Color.WHITE,
            MyGdxGame.Screen.Assets.getNinePatchDrawable( "selection" ) );
            listStyle.background = MyGdxGame.Screen.Assets.getNinePatchDrawable( "darkgray" );

            listSpawnUnits = new com.badlogic.gdx.scenes.scene2d.ui.List<String>( listStyle );

            listSpawnUnits.addListener( new ChangeListener()
            {
                @Override
                public void changed( ChangeEvent event, Actor actor )
                {
                    String selectedItem = listSpawnUnits.getSelected();
                    if( selectedItem == null )
                        return;
                    updateSelectedSpawnUnitFromList();
                }
            } );

            // add list box and move buttons
            super.add( listSpawnUnits ).expand().fill().minHeight( MyGdxGame.LayoutProperties.EditorSmallTextSize * 5 ).center().row();

            // add the move up and move down buttons
            btnUp = new xImageButton( MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion( "ui_uparrow" ), MyGdxGame.LayoutProperties.EditorSmallButtonSize, MyGdxGame.LayoutProperties.EditorSmallButtonSize, "button2" );
            btnUp.Checkable = false;
            btnUp.Action = () ->
            {
                changeSelectedIndex( true );
            };

            btnDown = new xImageButton( MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion( "ui_downarrow" ), MyGdxGame.LayoutProperties.EditorSmallButtonSize, MyGdxGame.LayoutProperties.EditorSmallButtonSize, "button2" );
            btnDown.Checkable = false;
            btnDown.Action = () -> { changeSelectedIndex( false ); };

            Table tableUpDown = new Table();
            tableUpDown.add( btnUp ).padRight( 5 );
            tableUpDown.add( btnDown );

            super.add( tableUpDown ).expandX().fillX().center();
        }

        /**
         * The units are copied into an editable list and captioned as "[index] type(total) (start)
         * (end)". The index prefix is what the unit dialog later strips to find the position.
         */
        private void setSelectedSpawnGroupProperties( SpawnGroup spawnGroup )
        {
            // get a copy of what is effectively the array holding all the current spawngroup data
            this.spawnUnits = new ArrayList<SpawnUnit>();

            Array<String> items = new Array<String>();
            int length = spawnGroup.SpawnUnits.size();
            for( int i = 0; i < length; i++ )
            {
                com.ixrino.deadtd.Core.Game.Map.Spawning.SpawnUnit spawnUnit = spawnGroup.SpawnUnits.get( i );

                // add a copy of the spawn unit
                this.spawnUnits.add( new SpawnUnit( spawnUnit ) );

                // add a string to display in the selectbox and list for this spawn unit
                items.add( "[" + i + "] " + spawnUnit.UnitType.toString() + "(" + spawnUnit.Total + ")" + " (" + spawnUnit.StartDelay + ")" + " (" + spawnUnit.EndDelay + ")" );
            }

            // Both the select box and the list get the same caption array so that the same index
            // means the same unit in both.
            sbSpawnUnits.setItems( items, true );
            listSpawnUnits.setItems( items );
        }

        /**
         * Every button is disabled first and enabled again only for a valid selection. Up needs an
         * entry above, down needs an entry below, and these mirror the rules in
         * updateSelectedSpawnUnitFromList.
         */
        private void updateSelectedSpawnUnitFromSelectbox()
        {
            btnEdit.setDisabled( true );
            btnUp.setDisabled( true );
            btnDown.setDisabled( true );
            btnRemove.setDisabled( true );

            int selected = sbSpawnUnits.selectBox.getSelectedIndex();
            if( selected < 0 )
                return;

            btnRemove.setDisabled( false );
            btnEdit.setDisabled( false );
            // The guard on differing indexes stops the two widgets from endlessly setting each
            // other's selection through their change listeners.
            if( listSpawnUnits.getSelectedIndex() != selected )
            {
                listSpawnUnits.setSelectedIndex( selected ); // update the list to be the same as the select box
            }
            if( selected > 0 )
            {
                btnUp.setDisabled( false );
            }
            if( selected < spawnUnits.size() - 1 )
            {
                btnDown.setDisabled( false );
            }
        }

        private void updateSelectedSpawnUnitFromList()
        {
            btnEdit.setDisabled( true );
            btnUp.setDisabled( true );
            btnDown.setDisabled( true );
            btnRemove.setDisabled( true );

            int selected = listSpawnUnits.getSelectedIndex();
            if( selected < 0 )
                return;


            btnRemove.setDisabled( false );
            btnEdit.setDisabled( false );
            if( sbSpawnUnits.selectBox.getSelectedIndex() != selected )
            {
                sbSpawnUnits.setSelectedIndex( selected ); // update the selectbox to be the same as the list
            }
            if( selected > 0 )
            {
                btnUp.setDisabled( false );
            }
            if( selected < spawnUnits.size() - 1 )
            {
                btnDown.setDisabled( false );
            }
        }

        /**
         * Swaps the selected unit with its neighbour in the editable list and in the shared
         * caption array, then writes the order back to the group and the preview.
         */
        private void changeSelectedIndex( boolean up )
        {
            int prevIndex = sbSpawnUnits.selectBox.getSelectedIndex();

            // check valid range
            if( up && prevIndex == 0 )
                return;

            if( up == false && prevIndex > spawnUnits.size() )
                return;

            // copy the item
            SpawnUnit copy = new SpawnUnit( spawnUnits.get( prevIndex ) );

            // copy the item we are overwriting
            SpawnUnit overrideCopy = spawnUnits.get( prevIndex + (up ? -1 : 1 ) );

            // replace
            spawnUnits.set( prevIndex, overrideCopy );
            spawnUnits.set( prevIndex + (up ? -1 : 1 ), copy );

            // alter the names in the internal list
            Array<String> items = listSpawnUnits.getItems();
            // The captions keep their original "[index]" prefix after a swap, so the prefix
            // reflects the old position until the group is reloaded.
            String tempText = items.get( prevIndex );
            items.set( prevIndex, items.get( prevIndex + (up ? -1 : 1 ) ) );
            items.set( prevIndex + (up ? -1 : 1 ), tempText );

            listSpawnUnits.setItems( items );
            sbSpawnUnits.setItems( items );

            int newIndex = prevIndex + (up ? -1 : 1 );
            listSpawnUnits.setSelectedIndex( newIndex );

            updateSelectedSpawnGroupUnits();

            // update enabled state of buttons
            newIndex = prevIndex + (!up ? 1 : -1 );
            btnDown.setDisabled( true );
            btnUp.setDisabled( true );

            if( newIndex > 0 )
            {
                btnUp.setDisabled( false );
            }

            if( newIndex < spawnUnits.size() - 1 )
            {
                btnDown.setDisabled( false );
            }
        }

        /**
         * After removal the selection moves to the previous entry, or stays at 0 when the first
         * entry was removed, and all buttons are disabled once the list is empty.
         */
        private void removeSelectedItem()
        {
            int selected = sbSpawnUnits.selectBox.getSelectedIndex();
            if( selected < 0 )
                return;

            spawnUnits.remove( selected );

            // The group is rewritten before the captions change, so the stored units match the
            // editable list even if the list update fails.
            updateSelectedSpawnGroupUnits();

            Array<String> items = listSpawnUnits.getItems();
            items.removeIndex( selected );
            listSpawnUnits.setItems( items );
            sbSpawnUnits.setItems( items );

            if( items.size < 1 )
            {
                btnUp.setDisabled( true );
                btnDown.setDisabled( true );
                btnEdit.setDisabled( true );
                btnRemove.setDisabled( true );
            }
            else
            {
                int newIndex = selected;
                if( newIndex > 0 )
                    newIndex--;
                listSpawnUnits.setSelectedIndex( newIndex );
            }
        }

        /**
         * After adding, the whole table is rebuilt from the group so that the captions and their
         * index prefixes are regenerated.
         */
        private void addItem( SpawnUnit spawnUnit )
        {
            // create copy of the spawn unit and add to list
            spawnUnits.add( new SpawnUnit( spawnUnit ) );
            updateSelectedSpawnGroupUnits();

            // updates all the components for this spawngroup
            setSelectedSpawnGroupProperties( CurrentSelectedSpawnGroup );
        }

        // update the current selected spawngroups units with an updated version
        private void updateSelectedSpawnGroupUnits()
        {
            // clear current units
            CurrentSelectedSpawnGroup.SpawnUnits.clear();

            // copy all the spawnunits back
            int length = spawnUnits.size();
            for( int i = 0; i < length; i++ )
            {
                SpawnUnit spawnUnit = spawnUnits.get( i );

                CurrentSelectedSpawnGroup.SpawnUnits.add( new com.ixrino.deadtd.Core.Game.Map.Spawning.SpawnUnit( spawnUnit ) );
            }

            // update the preview
            tableSpawnGroupPreview.setSelectedSpawnGroupProperties( CurrentSelectedSpawnGroup );
        }
    }

    // preview the result of the current spawngroup properties
    private TableSpawnGroupPreview tableSpawnGroupPreview;
    class TableSpawnGroupPreview extends xTable
    {
        // used for wave generation and spawn
        VectorCell currentDestination;
        Wave wave;
        /**
         * init is false until a wave has been built for the current selection and settings.
         */
        boolean init = false;
        /**
         * This is the starting difficulty cap for wave generation; draw raises it after each
         * failure.
         */
        int maxDifficulty = 500;
        int waveNumber = 1;
        boolean spawn_left = true;
        boolean spawn_middle = true;
        boolean spawn_right = true;
        List<SpawnObject> spawns = new ArrayList<SpawnObject>();
        private ArrayList<Unit> Units = new ArrayList<Unit>();

        /**
         * This is a fixed simulation step in seconds used for all preview movement and spawning.
         */
        final float deltaTime = 0.045f;

        // object used to display with spawngroups
        CommandCenterObject commandCenter;

        public TableSpawnGroupPreview()
        {
            super( 2, Color.BLACK, false );

            super.setBackground( MyGdxGame.Screen.Assets.getNinePatchDrawable( "gray" ) );

            // add the command center object, this is always the end point
            commandCenter = new CommandCenterObject( 128.0f, 128.0f );
            commandCenter.SetRotation( commandCenter.getRotation() + 180 );
        }

        /**
         * Only the preview state is reset here; the wave itself is rebuilt on the next draw. The
         * preview starts at the group's minimum wave when that is above zero, otherwise at wave 1.
         */
        private void setSelectedSpawnGroupProperties( SpawnGroup spawnGroup )
        {
            init = false;

            // starting difficulty, raised by 500 each time the wave generation fails
            maxDifficulty = 500;

            if( spawnGroup.MinimumWaveCount.intValue() > 0 )
            {
                waveNumber = spawnGroup.MinimumWaveCount;
            }
            else
            {
                waveNumber = 1;
            }

        }

        @Override
        public void draw( Batch batch, float parentAlpha )
        {
            super.draw( batch, parentAlpha );

            if( CurrentSelectedSpawnGroup == null || CurrentSelectedSpawnGroup.SpawnUnits.isEmpty() )
                return;


            // Wave construction runs once per selection; setSelectedSpawnGroupProperties clears
            // init so the next draw rebuilds the preview from scratch.
            if( init == false && CurrentSelectedSpawnGroup != null )
            {
                Units.clear();

                // position the commandcenter at the start, this stays fixed at this point for the rest of the preview
                currentDestination = new VectorCell( super.getX() + super.getWidth() / 2.0f - commandCenter.Width / 2.0f, super.getY() + super.getHeight() - commandCenter.Height );
                commandCenter.SetPosition( currentDestination.x, currentDestination.y );

                // set position for spawns to goto
                currentDestination.set( commandCenter.getBounds().Center.x, commandCenter.getBounds().Center.y );

                // reset the usage count of the spawngroup for this wave
                CurrentSelectedSpawnGroup.TotalTimesUsed = 0;

                List<SpawnGroup> spawnGroups = new ArrayList<SpawnGroup>();
                spawnGroups.add( CurrentSelectedSpawnGroup );

                setupSpawnObjects();

                wave = null;
                try
                {
                    wave = new Wave( waveNumber, maxDifficulty, true, spawnGroups, spawns );
                }
                catch( Exception e )
                {
                    // increase the difficulty if its not working and try again on the next draw
                    maxDifficulty += 500;
                    return;
                }

                init = true;
            }

            if( wave != null && wave.ActiveSpawnPoints.isEmpty() == false )
            {
                // update all spawn points
                for( int i = 0; i < wave.ActiveSpawnPoints.size(); i++ )
                {
                    Wave.SpawningPoint spawnPoint = wave.ActiveSpawnPoints.get( i );
                    if( spawnPoint.getActive() == true )
                    {
                        List<Unit> newUnits;
                        // A fixed step of 0.045 s is used instead of the real frame time, so the
                        // preview advances by the same amount every frame whatever the frame rate.
                        newUnits = spawnPoint.update( deltaTime, true );
                        if( newUnits != null && newUnits.isEmpty() == false )
                        {
                            // add all the units to the global list
                            Iterator<Unit> it = newUnits.iterator();
                            while( it.hasNext() )
                            {
                                Unit unit = it.next();

                                // initial fix on spawn
                                unit.setAngleVelocity( currentDestination, unit.Speed.getValue() );
                                unit.checkRotation( currentDestination );
                                unit.SetRotation( unit._desiredAngle );

                                Units.add( unit );
                            }
                        }
                    }
                }
            }

            commandCenter.Draw( batch, deltaTime );

            Iterator<SpawnObject> it = spawns.iterator();
            while( it.hasNext() )
            {
                SpawnObject spawn = it.next();
                spawn.Draw( batch );
            }

            if( Units.isEmpty() == false )
            {
                Unit unit;

                // update and then draw them
                // iterate through units backwards as units may be removed in the loop
                for( int i = Units.size() - 1; i >= 0; i-- )
                {
                    unit = Units.get( i );

                    // remove units that have reached the destination
                    if( unit.getBounds().Center.dst( currentDestination ) <= 64 )
                    {
                        Units.remove( i );
                    }
                    else
                    {
                        // move the unit towards its destination
                        unit.SetPosition( unit.position.x + unit.getVelocity().x * deltaTime, unit.position.y + unit.getVelocity().y * deltaTime );

                        // draw the unit texture
                        unit.getTexture().Draw( batch, deltaTime, unit.angle );
                    }
                }
            }
            else if( wave != null && wave.ActiveSpawnPoints.isEmpty() == true )
            {
                // no more units, so next loop reset
                wave.Reset();
            }
        }

        /**
         * Builds up to three 64 by 64 spawn points along the bottom edge of the preview, at the
         * left, the right and the middle, each flagged by its own spawn_ field.
         */
        private void setupSpawnObjects()
        {
            spawns.clear();

            // left spawn
            if( spawn_left == true )
            {
                SpawnObject spawnObject = new SpawnObject( super.getX(), super.getY(), 64.0f, 64.0f );
                int x = (int)( super.getX() ) / 32;
                int y = (int)( super.getY() ) / 32;
                spawnObject.setSubCells( new SubCell[] { new SubCell( x, y, TileType.PathFull, null ), new SubCell( x + 32, y, TileType.PathFull, null ), new SubCell( x, y + 32, TileType.PathFull, null ), new SubCell( x + 32, y + 32, TileType.PathFull, null ) } );
                spawns.add( spawnObject );
            }

            // right spawn
            if( spawn_right == true )
            {
                SpawnObject spawnObject = new SpawnObject( super.getX() + super.getWidth() - 64, super.getY(), 64.0f, 64.0f );
                int x = (int)( super.getX() + super.getWidth() - 64 ) / 32;
                int y = (int)( super.getY() ) / 32;
                spawnObject.setSubCells( new SubCell[] { new SubCell( x, y, TileType.PathFull, null ), new SubCell( x + 32, y, TileType.PathFull, null ), new SubCell( x, y + 32, TileType.PathFull, null ), new SubCell( x + 32, y + 32, TileType.PathFull, null ) } );

                spawns.add( spawnObject );
            }

            // middle spawn
            if( spawn_middle == true )
            {
                SpawnObject spawnObject = new SpawnObject( super.getX() + super.getWidth() / 2 - 32, super.getY(), 64.0f, 64.0f );
                int x = (int)( super.getX() + super.getWidth() / 2 - 32 ) / 32;
                int y = (int)( super.getY() ) / 32;
                spawnObject.setSubCells( new SubCell[] { new SubCell( x, y, TileType.PathFull, null ), new SubCell( x + 32, y, TileType.PathFull, null ), new SubCell( x, y + 32, TileType.PathFull, null ), new SubCell( x + 32, y + 32, TileType.PathFull, null ) } );

                spawns.add( spawnObject );
            }
        }
    }

    public SpawnGroupPropertiesDialog( PropertiesDialog propertiesDialog )
    {
        super();

        this.propertiesDialog = propertiesDialog;

        // add the top selectable names
        this.spawnGroupPropertiesList = new SpawnGroupPropertiesList();

        Table tableLayout = new Table();
        Table spawnGroupDetails = new Table();

        // add the properties table
        this.tableSpawnGroupProperties = new TableSpawnGroupProperties();
        spawnGroupDetails.add( this.tableSpawnGroupProperties ).expandX().top().pad( 10 );

        // add the restrictions
        this.tableSpawnGroupRestrictions = new TableSpawnGroupRestrictions();
        spawnGroupDetails.add( this.tableSpawnGroupRestrictions ).expandX().top().pad( 10 );

        // add the spawn units
        this.tableSpawnGroupUnits = new TableSpawnGroupUnits();
        spawnGroupDetails.add( this.tableSpawnGroupUnits ).pad( 10 ).expand().center().top();

        // add the table left side ( details and spawn units )
        tableLayout.add( spawnGroupDetails ).top().left();


        // used to show a sample of what the selected item does, like a spawngroup in a spawn
        this.tableSpawnGroupPreview = new TableSpawnGroupPreview();
        tableLayout.add( tableSpawnGroupPreview ).maxWidth( 480 ).maxHeight( 512 ).expand().fill();


        // add to the top of this dialog the possible spawngroup names
        super.add( this.spawnGroupPropertiesList ).top().center().expandX().fillX().row();

        // add this left right layout below the main title bar
        super.add( tableLayout ).fill().expand().center().row();
    }

    /**
     * Selecting a group first settles the one being left, checking it for modifications and for
     * being empty, and only then loads the new group into all four tables.
     */
    private void changeCurrentSpawnGroupProperties( String name )
    {
        // This is the live object stored in the shared map, not a copy, so the editor tables write
        // their changes straight into the stored group.
        SpawnGroup spawnGroupProperties = MyGdxGame.Screen.Assets.Properties.SpawnGroups.get( name );
        boolean updateModifications = false;

        //  alter whether this item is modified or not
        if( CurrentSelectedSpawnGroup == null )
        {
            // started off with the initial item selected, record the properties for those base properties
            LastSelectedSpawnGroup = new SpawnGroup( spawnGroupProperties );
        }
        else
        {
            // check modification difference between the current spawngroup property values and the previous ones upon entry of this dialog for that property
            if( LastSelectedSpawnGroup.equals( CurrentSelectedSpawnGroup ) == false )
            {
                // set spawngroup list as being modified
                MyGdxGame.Screen.Assets.Properties.spawnGroupsModified = true;

                // set at least the modification of the spawngroup name itself
                addModifiedEntry( CurrentSelectedSpawnGroup.Name );

                // set the current tab as modified
                updateModifications = true;
            }

            // A group left with no spawn units is deleted from the shared map when the user
            // switches away, so every saved spawn group holds at least one unit.
            if( CurrentSelectedSpawnGroup.SpawnUnits.isEmpty() == true )
            {
                String spawnGroupName = CurrentSelectedSpawnGroup.Name;

                // this spawngroup needs deleting as it has no spawn units
                MyGdxGame.Screen.Assets.Properties.SpawnGroups.remove( spawnGroupName );
                MyGdxGame.Screen.Assets.Properties.spawnGroupsModified = true;

                // remove the tab as the spawngroup has been deleted
                propertiesDialog.propertiesLayout.removeTabButton( PropertyTypes.Spawn, spawnGroupName, false );

                // show message to indicate this issue
                MyGdxGame.Screen.UiManager.getDialog().show( "Spawn Group Invalid", "The spawn group " + spawnGroupName + " has been removed because it contained no spawn units!", null, null, null, null, Dialogbox.ButtonLabels.OK_CANCEL );
            }

            // record the new base modification base
            LastSelectedSpawnGroup = new SpawnGroup( spawnGroupProperties );
        }

        // record this new spawngroup as the one selected
        CurrentSelectedSpawnGroup = spawnGroupProperties;

        // Update all the tables to display the new properties for the selected spawngroup
        tableSpawnGroupProperties.setSelectedSpawnGroupProperties( CurrentSelectedSpawnGroup );
        tableSpawnGroupRestrictions.setSelectedSpawnGroupProperties( CurrentSelectedSpawnGroup );
        tableSpawnGroupUnits.setSelectedSpawnGroupProperties( CurrentSelectedSpawnGroup );
        tableSpawnGroupPreview.setSelectedSpawnGroupProperties( CurrentSelectedSpawnGroup );

        // refresh the list in case a spawngroup was removed, then update which spawngroup item is currently selected in the selectbox of the list
        spawnGroupPropertiesList.updatePropertiesList( true );
        spawnGroupPropertiesList.propertySelectionTable.selectBox.setSelected( name, true );

        // mark the new tab with the current properties, false if it is to update the modification status like when changing parameters
        propertiesDialog.propertiesLayout.setTabButton( PropertyTypes.Spawn, name, LastSelectedSpawnGroup, !updateModifications );
    }

    @Override
    public void show()
    {
        // Clearing the current group makes changeCurrentSpawnGroupProperties treat the next
        // selection as the first one, so it only snapshots the group and skips the modification
        // and empty-group checks for a group from an earlier showing.
        CurrentSelectedSpawnGroup = null;

        spawnGroupPropertiesList.updatePropertiesList( true );

        // The select box keeps its previous selection after the refresh, so reopening the dialog
        // returns to the same group when it still exists.
        changeCurrentSpawnGroupProperties( spawnGroupPropertiesList.propertySelectionTable.selectBox.selectBox.getSelected() );
    }

    @Override
    public void show( String name )
    {
        CurrentSelectedSpawnGroup = null;

        spawnGroupPropertiesList.updatePropertiesList( true );

        // The name is selected directly rather than taken from the select box, so the revert
        // action can jump straight to the restored group.
        changeCurrentSpawnGroupProperties( name );
    }

    @Override
    public void hide()
    {
        // record the modification of the current spawngroup
        if( MyGdxGame.Screen.Assets.Properties.spawnGroupsModified == false || isModified() == false )
        {
            // check modification difference between the current spawngroup property values and the previous ones upon entry of this dialog for that property
            if( LastSelectedSpawnGroup != null && LastSelectedSpawnGroup.equals( CurrentSelectedSpawnGroup ) == false )
            {
                // set spawngroup list as being modified
                MyGdxGame.Screen.Assets.Properties.spawnGroupsModified = true;

                // set at least the modification of the spawngroup name itself
                addModifiedEntry( CurrentSelectedSpawnGroup.Name );
            }
        }

        // This repeats the empty-group rule from changeCurrentSpawnGroupProperties for the group
        // that is open when the dialog closes, because no later selection change would catch it.
        if( CurrentSelectedSpawnGroup.SpawnUnits.isEmpty() == true )
        {
            String spawnGroupName = CurrentSelectedSpawnGroup.Name;

            // this spawngroup needs deleting as it has no spawn units
            MyGdxGame.Screen.Assets.Properties.SpawnGroups.remove( spawnGroupName );
            MyGdxGame.Screen.Assets.Properties.spawnGroupsModified = true;

            // remove the tab as the spawngroup has been deleted
            propertiesDialog.propertiesLayout.removeTabButton( PropertyTypes.Spawn, spawnGroupName, false );

            // show message to indicate this issue
            MyGdxGame.Screen.UiManager.getDialog().show( "Spawn Group Invalid", "The spawn group " + spawnGroupName + " has been removed because it contained no spawn units!", null, null, null, null, Dialogbox.ButtonLabels.OK_CANCEL );
        }
    }
}
