/*
 * Runs a full-screen properties editor over the map editor, with a top bar for New, Load, Save and
 * Exit, a left column of category buttons and, on the right, a tab strip above a stack of
 * per-category layouts. At most one layout is meant to be visible at a time. Opening takes a
 * restore copy of Screen.Assets.Properties, moves the live towers into a local list and blocks
 * editor input. Closing asks whether to keep changes when any layout reports modifications, or
 * restores the copy if not. It then clears the object managers, renames towers whose type was
 * remapped, drops towers whose type no longer exists and re-adds the rest. Each tab can hold a
 * properties snapshot that is compared with the current collection entry to tell whether that
 * entry was edited.
 */
package com.ixrino.deadtd.Core.UserInterface.Editor.Properties;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.ixrino.deadtd.Assets.AssetTextureRegion;
import com.ixrino.deadtd.Core.Events.EventTypes;
import com.ixrino.deadtd.Core.Game.Map.Spawning.SpawnGroup;
import com.ixrino.deadtd.Core.Game.Objects.AbstractProperties;
import com.ixrino.deadtd.Core.Game.Objects.Effects.EffectProperties;
import com.ixrino.deadtd.Core.Game.Objects.ObjectRenderFlags;
import com.ixrino.deadtd.Core.Game.Objects.Towers.TowerBuffs.TowerBuffProperties;
import com.ixrino.deadtd.Core.Game.Objects.Towers.TowerObject;
import com.ixrino.deadtd.Core.Game.Objects.Towers.TowerProperties;
import com.ixrino.deadtd.Core.Game.Objects.Units.UnitBuffs.UnitBuffProperties;
import com.ixrino.deadtd.Core.Game.Objects.Units.UnitProperties;
import com.ixrino.deadtd.Core.Game.PropertiesCollection;
import com.ixrino.deadtd.Core.Helpers.FontTypes;
import com.ixrino.deadtd.Core.Helpers.Helper;
import com.ixrino.deadtd.Core.UserInterface.Actors.Dialogs.Dialogbox;
import com.ixrino.deadtd.Core.UserInterface.Actors.ExtendedLabel;
import com.ixrino.deadtd.Core.UserInterface.Actors.ExtendedTextImageButton;
import com.ixrino.deadtd.Core.UserInterface.Actors.xImageButton;
import com.ixrino.deadtd.Core.UserInterface.Editor.DialogTextEditor;
import com.ixrino.deadtd.Core.UserInterface.Editor.Dialogs.LoadPropertiesDialog;
import com.ixrino.deadtd.Core.UserInterface.UIManagers.UiEditor;
import com.ixrino.deadtd.ExternalData;
import com.ixrino.deadtd.MyGdxGame;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Objects;

import static com.ixrino.deadtd.MyGdxGame.LayoutProperties;
import static com.ixrino.deadtd.MyGdxGame.Screen;

/**
 * Replaces the usual Dialog content with two actors placed by hand: the bar across the top and the
 * editing layout below it.
 */
public class PropertiesDialog extends Dialog
{
    private PropertiesBar propertiesBar;

    public PropertiesLayout propertiesLayout;

    /**
     * Restore point taken in show_load; the "no" answer in hide puts a new collection built from
     * it back into Screen.Assets.Properties.
     */
    PropertiesCollection Original_Properties;
    boolean PropertiesModified = false;
    /**
     * Towers taken out of play while the dialog is open; hide_actually re-adds them and then
     * empties this list, so the next opening starts from an empty list.
     */
    ArrayList<TowerObject> towers = new ArrayList<>();
    /**
     * Keys are tower types as the towers currently hold them and values are the types they are
     * renamed to, as read in hide_actually; the discard path clears it so towers keep their old
     * types.
     */
    HashMap<String, String> towers_types_modified = new HashMap<>();

    public PropertiesDialog()
    {
        // Empty title and no window background; the dialog draws only through the actors added
        // below.
        super("", new WindowStyle(Screen.Assets.getFont(18, FontTypes.expressway), Color.WHITE,
                null));

        super.setFillParent(true);
        // Removes the tables Window and Dialog put in the dialog, so only the bar and the layout
        // added below are children.
        super.clearChildren();
        // The dialog itself takes no touches, only its children do.
        super.setTouchable(Touchable.childrenOnly);

        // Sizes come from the screen size at construction; for example, a 1080-pixel-high screen
        // gives a 108-pixel bar and a 972-pixel layout under it.
        float BAR_HEIGHT = Gdx.graphics.getHeight() * 0.1f;

        this.propertiesBar = new PropertiesBar();
        propertiesBar.setHeight(BAR_HEIGHT);
        propertiesBar.setWidth(Gdx.graphics.getWidth());
        // Actors added with addActor are not laid out as table cells, so the bar is placed by hand
        // with its top at the screen's top edge.
        propertiesBar.setPosition(0, Gdx.graphics.getHeight() - BAR_HEIGHT);
        super.addActor(propertiesBar);

        propertiesLayout = new PropertiesLayout();
        propertiesLayout.setWidth(Gdx.graphics.getWidth());
        propertiesLayout.setHeight(Gdx.graphics.getHeight() - BAR_HEIGHT);
        propertiesLayout.setPosition(0,0);
        super.addActor(propertiesLayout);
    }

    /**
     * Prepares the editor state before showing; the null action shows the dialog without an
     * animation.
     */
    @Override
    public Dialog show(Stage stage)
    {
        show_load();

        return super.show(stage, null);
    }
    /**
     * Also called while the dialog is already open, for example when properties are loaded. In
     * that case the restore point becomes the properties at that moment, so a later "no" rolls
     * back only to there.
     */
    public void show_load()
    {
        this.Original_Properties = new PropertiesCollection(Screen.Assets.Properties);

        // The towers are copied only when the dialog opens; the manager is cleared only in
        // hide_actually, so a call while it is shown (loading properties) keeps the list.
        if (!hasParent())
            for (TowerObject t : Screen.Assets.getObjects().Towers.getTowers())
            {   towers.add(t);   }

        // Blocks map input, object selection and both editor tables so the editor underneath
        // cannot change while the dialog covers it; hide_actually undoes all four.
        Screen.Input.setIgnoreInput(true);
        Screen.UiManager.CanSelectObjects = false;
        Screen.UiManager.getSideTable().setTouchable(Touchable.disabled);
        Screen.UiManager.getTopTable().setTouchable(Touchable.disabled);

        // Each opening starts with no recorded modifications, no visible layout and an empty tab
        // strip.
        propertiesLayout.resetModifications();
        propertiesLayout.hideCurrentLayout();
        propertiesLayout.clearTabButtons();
    }

    /**
     * Overrides Dialog.hide, so Exit and any other hide call go through the unsaved-changes check.
     * When changes exist, the dialog stays open and only the message box callbacks close it,
     * passing a null action instead of the one given here.
     */
    @Override
    public void hide(Action action)
    {
        // The visible layout gets its hide() call before the check below runs.
        propertiesLayout.hideCurrentLayout();

        // Keeping the changes raises EditorMapModified so the map is marked as changed.
        Runnable action_yes = () ->  {   hide_actually(null);   MyGdxGame.Events.Editor.RaiseEvent(EventTypes.EditorMapModified);     };
        // Discarding restores the snapshot and forgets tower renames, so hide_actually checks the
        // towers against the restored towers table.
        Runnable action_no = () -> {   Screen.Assets.Properties = new PropertiesCollection(Original_Properties);  towers_types_modified.clear();    hide_actually(null);    };

        // Looks at every layout, visible or not.
        if (propertiesLayout.checkForChanges())
        {
            MyGdxGame.Screen.UiManager.getDialog().show("Properties Modified", "Properties were modified, do you want to save the changes?", null, action_yes, null, action_no, Dialogbox.ButtonLabels.YES_NO);
        } else
        {
            hide_actually(action);
        }
    }

    /**
     * Order matters here. Renaming runs before removeTowersWithIncorrectProperties, which checks
     * each tower's Type against the current towers table. For example, with a mapping of "Cannon"
     * to "HeavyCannon", a tower of type "Cannon" first becomes "HeavyCannon" and is then found and
     * kept; checked the other way round, it would be dropped.
     */
    private void hide_actually(Action action)
    {
        Screen.Input.setIgnoreInput(false);
        Screen.UiManager.getSideTable().setTouchable(Touchable.enabled);
        Screen.UiManager.getTopTable().setTouchable(Touchable.enabled);

        Screen.UiManager.CanSelectObjects = true;

        // Clears the managers so no leftover objects remain; only the saved towers are put back
        // below.
        Screen.Assets.getObjects().Towers.Clear();
        Screen.Assets.getObjects().Effects.clear();
        Screen.Assets.getObjects().Particles.Clear();
        Screen.Assets.getObjects().UnitPool.Clear();
        Screen.Assets.getObjects().UnitBuffPool.Clear();

        //update towers properties before adding them back
        if (!towers_types_modified.isEmpty())
        {
            for(TowerObject t : towers)
            {
                if (towers_types_modified.containsKey(t.Properties.Type))
                {
                    String newtype = towers_types_modified.get(t.Properties.Type);

                    t.Properties.Type = newtype;
                    t.setObjectName(newtype);
                }
            }
        }

        // Towers whose type is missing from the current towers table are dropped and not re-added.
        propertiesBar.removeTowersWithIncorrectProperties();

        for (TowerObject t : towers)
        {   Screen.Assets.getObjects().Towers.Add(t);   }
        towers.clear();

        // Restores all rendering options for the objects once the dialog closes.
        Screen.Assets.getObjects().setRenderingFlags(ObjectRenderFlags.ALL_OPTS);

        super.hide(action);
    }

    /**
     * Top bar: New, Load and Save sit in a left-aligned group and Exit sits at the top right.
     */
    class PropertiesBar extends Table
    {
        public PropertiesBar()
        {
            super.setBackground(Screen.Assets.getNinePatchDrawable("darkgray"));

            this.buttonNew = new ExtendedTextImageButton(Screen.Assets.SharedUI.getAtlasRegion("ui_new"), "New", Color.WHITE, LayoutProperties.EditorSmallTextSize, FontTypes.expressway, LayoutProperties.DialogButtonWidth, LayoutProperties.DialogButtonHeight, "button2");
            this.buttonNew.Checkable = false;
            // touchDown returns true so that this listener also receives the touchUp. The reset
            // prompt appears only when Helper.InBounds accepts the release point against the
            // button.
            this.buttonNew.addListener(new InputListener()
            {
                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button)
                {
                    if (Helper.InBounds(new Vector2(x, y), buttonNew))
                    {
                        // Hides the layouts and clears all tabs before resetting, so no open tab
                        // or layout is left showing an entry from the replaced values.
                        Runnable action = () -> {   propertiesLayout.hideCurrentLayout();  propertiesLayout.clearTabButtons();   Screen.Assets.Properties.ResetToDefaults(); };
                        Screen.UiManager.getDialog().show("Reset to Default", "Are you sure you wish to reset all properties to the default values? Unsaved changes will be lost!", null, action, null, null, Dialogbox.ButtonLabels.YES_NO);
                    }
                }

                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
                {   return true;    }
            });

            this.buttonLoad = new ExtendedTextImageButton(Screen.Assets.SharedUI.getAtlasRegion("ui_open"), "Load", Color.WHITE, LayoutProperties.EditorSmallTextSize, FontTypes.expressway, LayoutProperties.DialogButtonWidth, LayoutProperties.DialogButtonHeight, "button2");
            this.buttonLoad.Checkable = false;
            this.buttonLoad.Action = () -> new LoadPropertiesDialog().show(Screen.UiManager.getStageInterface());

            this.buttonSave= new ExtendedTextImageButton(Screen.Assets.SharedUI.getAtlasRegion("ui_save"), "Save", Color.WHITE, LayoutProperties.EditorSmallTextSize, FontTypes.expressway, LayoutProperties.DialogButtonWidth, LayoutProperties.DialogButtonHeight, "button2");
            this.buttonSave.Checkable = false;
            // Hides the current layout first, then asks for a file name, pre-filled with the
            // current map name. The validator s -> true accepts any text. Entering "level1" writes
            // the current properties to the local file Properties/level1.properties.
            this.buttonSave.Action = () ->
            {
                propertiesLayout.hideCurrentLayout();
                DialogTextEditor.getInstance().show(Screen.UiManager.stageScreen, "Save Properties", ((UiEditor)Screen.UiManager).CurrentMapName, () ->
                {
                    FileHandle file = Gdx.files.local("Properties/" + DialogTextEditor.getInstance().textArea.getText() + ".properties");

                    Screen.Assets.Properties.Write(file);

                }, s -> true);


            };

            Table t = new Table();
            t.add(buttonNew);
            t.add(buttonLoad);
            t.add(buttonSave);

            super.add(t).expand().left();

            this.buttonExit = new xImageButton(Screen.Assets.SharedUI.getAtlasRegion("ui_exit"), LayoutProperties.DialogExitButtonSize, LayoutProperties.DialogExitButtonSize, "button2");
            this.buttonExit.Checkable = false;
            // Same touchDown/touchUp pattern as New; a release inside the button sets a false
            // result and hides through the overridden hide, so the save prompt can appear.
            this.buttonExit.addListener(new InputListener()
            {
                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button)
                {
                    if (Helper.InBounds(new Vector2(x, y), buttonExit))
                    {
                        PropertiesDialog.this.result(false);
                        PropertiesDialog.this.hide(null);
                    }
                }

                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
                {   return true;    }
            });

            super.add(this.buttonExit).expandX().top().right();
        }

        private ArrayList<String> getPropertiesFileList()
        {
            ArrayList<String> files;
            FileHandle dir = Gdx.files.local("Properties");

            FileHandle list[] = dir.list();

            files = new ArrayList<String>();

            for (FileHandle file : list)
            {
                if (file.name().toLowerCase().contains(".properties"))
                {
                    files.add(file.name());
                }
            }

            Collections.sort(files, ExternalData.stringComparator);

            return files;
        }

        private ExtendedTextImageButton buttonCopy;
        private ExtendedTextImageButton buttonNew;
        private ExtendedTextImageButton buttonLoad;
        private ExtendedTextImageButton buttonSave;
        private xImageButton buttonExit;

        /**
         * Walks backwards so that removing by index never shifts an element that has not been
         * visited yet. For example, with [A, B, C] and B's type missing: index 2 is kept, index 1
         * is removed giving [A, C], index 0 is kept, and the method returns 1.
         */
        private int removeTowersWithIncorrectProperties()
        {
            int removed = 0;

            for(int i = towers.size()-1; i >=0; i--)
            {
                TowerObject t = towers.get(i);

                if (!Screen.Assets.Properties.Towers.containsKey(t.Properties.Type))
                {   towers.remove(i);    removed++;    }
            }

            return removed;
        }
    }

    /**
     * Left column of category buttons plus a content area with the tab strip over a Stack. The
     * methods below cast every Stack child to TablePropertiesLayout, so all eight children added
     * here must stay of that type.
     */
    public class PropertiesLayout extends Table
    {
        private UnitPropertiesDialog unitPropertiesDialog;
        private TowerPropertiesDialog towerPropertiesDialog;
        private EffectPropertiesDialog effectPropertiesDialog;
        private SpawnGroupPropertiesDialog spawnGroupPropertiesDialog;
        private TowerBuffPropertiesDialog towerBuffPropertiesDialog;
        private UnitBuffPropertiesDialog unitBuffPropertiesDialog;
        private BuildListPropertiesDialog buildListPropertiesDialog;
        private DronePropertiesDialog dronePropertiesDialog;

        public ExtendedTextImageButton buttonUnits;
        public ExtendedTextImageButton buttonTowers;
        public ExtendedTextImageButton buttonEffects;
        public ExtendedTextImageButton buttonUnitBuffs;
        public ExtendedTextImageButton buttonTowerBuffs;
        public ExtendedTextImageButton buttonSpawnTypes;
        public ExtendedTextImageButton buttonBuildList;
        public ExtendedTextImageButton buttonDroneProperties;

        public Table tableButtons;

        public Stack propertiesStack;
        public PropertiesTab propertiesTab;
        public Table tableContent;

        public PropertiesLayout()
        {
            super.setBackground(Screen.Assets.getNinePatchDrawable("lightgray"));

            // Each category layout gets a reference to this dialog and starts hidden.
            this.unitPropertiesDialog = new UnitPropertiesDialog(PropertiesDialog.this);
            this.unitPropertiesDialog.setVisible(false);

            this.towerPropertiesDialog = new TowerPropertiesDialog(PropertiesDialog.this);
            this.towerPropertiesDialog.setVisible(false);

            this.effectPropertiesDialog = new EffectPropertiesDialog(PropertiesDialog.this);
            this.effectPropertiesDialog.setVisible(false);

            this.spawnGroupPropertiesDialog = new SpawnGroupPropertiesDialog(PropertiesDialog.this);
            this.spawnGroupPropertiesDialog.setVisible(false);

            this.towerBuffPropertiesDialog = new TowerBuffPropertiesDialog(PropertiesDialog.this);
            this.towerBuffPropertiesDialog.setVisible(false);

            this.unitBuffPropertiesDialog = new UnitBuffPropertiesDialog(PropertiesDialog.this);
            this.unitBuffPropertiesDialog.setVisible(false);

            this.buildListPropertiesDialog = new BuildListPropertiesDialog(PropertiesDialog.this);
            this.buildListPropertiesDialog.setVisible(false);

            this.dronePropertiesDialog = new DronePropertiesDialog(PropertiesDialog.this);
            this.dronePropertiesDialog.setVisible(false);

            // Every category button follows the same pattern: hide whatever layout is visible,
            // make its own layout visible, then call that layout's no-argument show().
            this.buttonUnits = new ExtendedTextImageButton("Units", Color.WHITE, LayoutProperties.EditorSmallTextSize, FontTypes.expressway, LayoutProperties.DialogButtonWidth, LayoutProperties.DialogButtonHeight, "button2");
            this.buttonUnits.Checkable = false;
            this.buttonUnits.Action = () ->
            {
                hideCurrentLayout();
                unitPropertiesDialog.setVisible(true);
                unitPropertiesDialog.show();
            };

            this.buttonTowers = new ExtendedTextImageButton("Towers", Color.WHITE, LayoutProperties.EditorSmallTextSize, FontTypes.expressway, LayoutProperties.DialogButtonWidth, LayoutProperties.DialogButtonHeight, "button2");
            this.buttonTowers.Checkable = false;
            this.buttonTowers.Action = () ->
            {
              hideCurrentLayout();
              towerPropertiesDialog.setVisible(true);
              towerPropertiesDialog.show();
            };

            this.buttonEffects = new ExtendedTextImageButton("Effects", Color.WHITE, LayoutProperties.EditorSmallTextSize, FontTypes.expressway, LayoutProperties.DialogButtonWidth, LayoutProperties.DialogButtonHeight, "button2");
            this.buttonEffects.Checkable = false;
            this.buttonEffects.Action = () ->
            {
              hideCurrentLayout();
              effectPropertiesDialog.setVisible(true);
              effectPropertiesDialog.show();
            };

            this.buttonUnitBuffs = new ExtendedTextImageButton("Unit Buffs", Color.WHITE, LayoutProperties.EditorSmallTextSize, FontTypes.expressway, LayoutProperties.DialogButtonWidth, LayoutProperties.DialogButtonHeight, "button2");
            this.buttonUnitBuffs.Checkable = false;
            this.buttonUnitBuffs.Action = () ->
            {
              hideCurrentLayout();
              unitBuffPropertiesDialog.setVisible(true);
              unitBuffPropertiesDialog.show();
            };

            this.buttonTowerBuffs = new ExtendedTextImageButton("Tower Buffs", Color.WHITE, LayoutProperties.EditorSmallTextSize, FontTypes.expressway, LayoutProperties.DialogButtonWidth, LayoutProperties.DialogButtonHeight, "button2");
            this.buttonTowerBuffs.Checkable = false;
            this.buttonTowerBuffs.Action = () ->
            {
              hideCurrentLayout();
              towerBuffPropertiesDialog.setVisible(true);
              towerBuffPropertiesDialog.show();
            };

            this.buttonSpawnTypes = new ExtendedTextImageButton("Spawns", Color.WHITE, LayoutProperties.EditorSmallTextSize, FontTypes.expressway, LayoutProperties.DialogButtonWidth, LayoutProperties.DialogButtonHeight, "button2");
            this.buttonSpawnTypes.Checkable = false;
            this.buttonSpawnTypes.Action = () ->
            {
                hideCurrentLayout();
                spawnGroupPropertiesDialog.setVisible(true);
                spawnGroupPropertiesDialog.show();
            };

            this.buttonBuildList = new ExtendedTextImageButton("Build List", Color.WHITE, LayoutProperties.EditorSmallTextSize, FontTypes.expressway, LayoutProperties.DialogButtonWidth, LayoutProperties.DialogButtonHeight, "button2");
            this.buttonBuildList.Checkable = false;
            this.buttonBuildList.Action = () ->
            {
                hideCurrentLayout();
                buildListPropertiesDialog.setVisible(true);
                buildListPropertiesDialog.show();
            };

            this.buttonDroneProperties = new ExtendedTextImageButton("Drones", Color.WHITE, LayoutProperties.EditorSmallTextSize, FontTypes.expressway, LayoutProperties.DialogButtonWidth, LayoutProperties.DialogButtonHeight, "button2");
            this.buttonDroneProperties.Checkable = false;
            this.buttonDroneProperties.Action = () ->
            {
                hideCurrentLayout();
                dronePropertiesDialog.setVisible(true);
                dronePropertiesDialog.show();
            };


            this.tableButtons = new Table();
            this.tableButtons.setBackground(Screen.Assets.getNinePatchDrawable("darkgray"));
            this.tableButtons.add(buttonUnits).row();
            this.tableButtons.add(buttonTowers).row();
            this.tableButtons.add(buttonEffects).row();
            this.tableButtons.add(buttonUnitBuffs).row();
            this.tableButtons.add(buttonTowerBuffs).row();
            this.tableButtons.add(buttonSpawnTypes).row();
            this.tableButtons.add(buttonBuildList).row();
            this.tableButtons.add(buttonDroneProperties).row();

            // The button column keeps to the top and stretches vertically; the content table takes
            // the remaining space.
            super.add(this.tableButtons).top().fillY().expandY();

            this.propertiesStack = new Stack();
            this.propertiesStack.add(unitPropertiesDialog);
            this.propertiesStack.add(towerPropertiesDialog);
            this.propertiesStack.add(effectPropertiesDialog);
            this.propertiesStack.add(unitBuffPropertiesDialog);
            this.propertiesStack.add(towerBuffPropertiesDialog);
            this.propertiesStack.add(spawnGroupPropertiesDialog);
            this.propertiesStack.add(buildListPropertiesDialog);
            this.propertiesStack.add(dronePropertiesDialog);

            propertiesTab = new PropertiesTab();

            tableContent = new Table();
            // The tab strip height is 1.1 times the dialog button height; for example, a 40-pixel
            // button height gives a 44-pixel strip above the stack.
            tableContent.add(propertiesTab).expandX().fillX().height(LayoutProperties.DialogButtonHeight * 1.1f).row();
            tableContent.add(this.propertiesStack).expand().fill();

            super.add(tableContent).expand().fill();
        }

        /**
         * Every child of tableButtons is an ExtendedTextImageButton, so the cast holds; any other
         * actor added there would throw ClassCastException here.
         */
        public void setButtonDisable(boolean isDisabled)
        {
            for(Actor button: tableButtons.getChildren())
            {   ((ExtendedTextImageButton)button).setDisabled(isDisabled);          }
        }

        /**
         * getChildren().items is the backing array of the child list and can hold null slots past
         * its real size, which is why null is checked here and in the loops below.
         */
        private void resetModifications()
        {
            for (Actor actor : propertiesStack.getChildren().items)
            {
                if (actor != null)
                {
                    TablePropertiesLayout layout = (TablePropertiesLayout) actor;
                    layout.moddedEntries.clear();
                }
            }
        }

        /**
         * Only a visible layout gets its hide() call, but every layout ends up invisible.
         */
        private void hideCurrentLayout()
        {
            for (Actor actor : propertiesStack.getChildren().items)
            {
                if (actor != null)
                {
                    TablePropertiesLayout layout = (TablePropertiesLayout) actor;
                    if(actor.isVisible())
                    {   layout.hide();  }

                    actor.setVisible(false);
                }
            }
        }

        private void clearTabButtons()
        {
            propertiesTab.hGroup.clearChildren();
            propertiesTab.buttons.clear();
            propertiesTab.currentSelectedButton = null;
        }

        private TablePropertiesLayout currentVisibleLayout()
        {
            for (Actor actor : propertiesStack.getChildren().items)
            {
                if (actor != null)
                {
                    TablePropertiesLayout layout = (TablePropertiesLayout) actor;

                    if(actor.isVisible())
                    {   return layout;  }
                }
            }

            return null;
        }

        /**
         * Returns true as soon as one layout reports a modification, whether or not it is
         * currently visible.
         */
        private boolean checkForChanges()
        {
            for(Actor actor : propertiesStack.getChildren().items)
            {
                if (actor != null)
                {
                    if (((TablePropertiesLayout)actor).isModified())
                    {   return true;    }
                }
            }

            return false;
        }

        /**
         * Maps the tab's type to its layout. The layout is swapped in only if it is not already
         * showing, but show(name) always runs, so moving between two tabs of the same type loads
         * the other entry into the same layout.
         */
        private void tabButtonClicked(PropertiesTab.TabButton button)
        {
            TablePropertiesLayout layout;

            switch(button.propertyType)
            {
                case Tower:
                    layout = towerPropertiesDialog; break;
                case Unit:
                    layout = unitPropertiesDialog; break;
                case Effect:
                    layout = effectPropertiesDialog; break;
                case Spawn:
                    layout = spawnGroupPropertiesDialog; break;
                case TowerBuff:
                    layout = towerBuffPropertiesDialog; break;
                case UnitBuff:
                    layout = unitBuffPropertiesDialog; break;
                default:
                    layout = null;
            }

            if (!layout.isVisible())
            {
                hideCurrentLayout();
                layout.setVisible(true);
            }

            layout.show(button.propertyName);
        }

        /**
         * The two-argument form never replaces the selected tab; it either reuses a matching tab
         * or adds a new one.
         */
        public void setTabButton(PropertyTypes type, String name) { setTabButton(type, name, false); }
        public void setTabButton(PropertyTypes type, String name, boolean replaceSelected)
        {   propertiesTab.setCheckedButton(type, name, replaceSelected); }
        public void setTabButton(PropertyTypes type, String name, AbstractProperties properties, boolean replaceSelected)
        {   propertiesTab.setCheckedButton(type, name, properties, replaceSelected); }
        public void removeTabButton(PropertyTypes type, String name, boolean currentTabVisible)
        {   propertiesTab.removeButton(type, name, currentTabVisible); }
        /**
         * Clears the check state on every tab and the selection without calling tabButtonClicked,
         * so the visible layout is left as it is.
         */
        public void uncheckTabButtons()
        {
            for(PropertiesTab.TabButton button : propertiesTab.buttons)
            {   button.button.setChecked(false);    }

            propertiesTab.currentSelectedButton = null;
        }
        /**
         * Renames the selected tab in place, keeping its type; it does nothing when no tab is
         * selected.
         */
        public void setCurrentTabButtonName(String newName)
        {
            if (propertiesTab.currentSelectedButton != null)
            {   propertiesTab.currentSelectedButton.setType(propertiesTab.currentSelectedButton.propertyType, newName); }
        }

        /**
         * Tab strip in which buttons and hGroup's children are kept in the same order: every
         * insert, removal and swap below is applied to both, so an index in one is valid in the
         * other.
         */
        public class PropertiesTab extends Table
        {
            private PropertiesTab.TabButton currentSelectedButton;
            private ArrayList<PropertiesTab.TabButton> buttons;

            private HorizontalGroup hGroup;
            private ScrollPane scrollPane;

            public TabButton getCurrentSelectedButton()
            {   return currentSelectedButton;   }

            public PropertiesTab()
            {
                super.setBackground(Screen.Assets.getNinePatchDrawable("editortable"));

                this.buttons = new ArrayList<>();

                this.hGroup = new HorizontalGroup();

                this.scrollPane = new ScrollPane(hGroup);
                // Horizontal scrolling only; vertical scrolling is disabled.
                this.scrollPane.setScrollingDisabled(false, true);

                super.add(this.scrollPane).expandX().fillX();
            }

            /**
             * New tabs always go to the front, becoming the leftmost tab in both the list and the
             * group.
             */
            private void addButton(PropertiesTab.TabButton button)
            {
                buttons.add(0, button);

                hGroup.addActorAt(0, button);
            }
            /**
             * The close icon uses this form, so closing a tab can select a neighbour.
             */
            private void removeButton(PropertiesTab.TabButton button) { removeButton(button, true); }
            /**
             * Checked state, index and size are read before removal. With currentTabVisible false,
             * the tab is only removed. Otherwise, if the removed tab was checked and others
             * remain, the tab now at the same index is selected, or the previous one if the last
             * tab was removed. For example, with three tabs, removing index 2 selects index 1 and
             * removing index 0 selects the former index 1. Removing the only tab hides the layouts
             * and clears the selection.
             */
            private void removeButton(PropertiesTab.TabButton button, boolean currentTabVisible)
            {
                boolean checked = button.button.isChecked();
                int index = buttons.indexOf(button);
                int size = buttons.size();
                PropertiesTab.TabButton removed = buttons.remove(index);

                hGroup.removeActor(removed);

                if (!currentTabVisible)
                {   return;     }

                if (size > 1)
                {
                    if (checked)
                    {
                        int newActorIndex = (index == size-1) ? (index-1) : index;

                        setCheckedButton(buttons.get(newActorIndex));
                    }
                }
                else {  hideCurrentLayout(); currentSelectedButton = null;  }
            }

            /**
             * A tab with the same type and name is selected, or left alone if already checked, in
             * which case its layout is not reloaded. With replaceSelected and a selected tab of
             * the same type, that tab is renamed and reselected instead of adding a new one.
             * Otherwise a new tab is added at the front and selected.
             */
            private void setCheckedButton(PropertyTypes propertyType, String propertyName, boolean replaceSelected)
            {
                for (PropertiesTab.TabButton button : buttons)
                {
                    if (button.propertyType.equals(propertyType) && button.propertyName.equals(propertyName))
                    {
                        if (!button.button.isChecked())
                        {   setCheckedButton(button);    }

                        return;
                    }
                }

                if (replaceSelected)
                {
                    if (currentSelectedButton != null && currentSelectedButton.propertyType == propertyType)
                    {
                        currentSelectedButton.setType(propertyType, propertyName);

                        setCheckedButton(currentSelectedButton);
                        return;
                    }
                }

                PropertiesTab.TabButton button = new PropertiesTab.TabButton(propertyType, propertyName);
                addButton(button);
                setCheckedButton(button);
            }
            /**
             * Same search as the overload above, but also stores a properties snapshot on the tab.
             * An existing tab keeps its old snapshot while isModified is true, so the baseline of
             * a tab with pending edits is not overwritten.
             */
            private void setCheckedButton(PropertyTypes propertyType, String propertyName, AbstractProperties properties, boolean replaceSelected)
            {
                for (PropertiesTab.TabButton button : buttons)
                {
                    if (button.propertyType.equals(propertyType) && button.propertyName.equals(propertyName))
                    {
                        if (!button.button.isChecked())
                        {   setCheckedButton(button);    }
                        if (!button.isModified())
                        {   button.setProperties(properties);   }

                        return;
                    }
                }

                if (replaceSelected)
                {
                    if (currentSelectedButton != null && currentSelectedButton.propertyType == propertyType)
                    {
                        currentSelectedButton.setType(propertyType, propertyName);
                        currentSelectedButton.setProperties(properties);

                        setCheckedButton(currentSelectedButton);
                        return;
                    }
                }

                PropertiesTab.TabButton button = new PropertiesTab.TabButton(propertyType, propertyName, properties);
                addButton(button);
                setCheckedButton(button);
            }
            /**
             * The single place where selection happens: all tabs are unchecked, this one is
             * checked and recorded, scrolled into view, and its layout is opened through
             * tabButtonClicked.
             */
            protected void setCheckedButton(PropertiesTab.TabButton button)
            {
                for(PropertiesTab.TabButton b : buttons)
                {   b.setChecked(false);    }

                button.setChecked(true);
                currentSelectedButton =  button;

                scrollPane.scrollTo(button.getX(), button.getY(), button.getWidth(), button.getHeight());

                tabButtonClicked(button);
            }
            /**
             * Finds the tab by type and name; it does nothing when no tab matches.
             */
            protected void removeButton(PropertyTypes propertyType, String propertyName, boolean currentTabVisible)
            {
                PropertiesTab.TabButton button = null;

                for (PropertiesTab.TabButton b : buttons)
                {
                    if (b.propertyName.equals(propertyName) && b.propertyType == propertyType)
                    {  button = b;      break;     }
                }

                if (button != null)
                {   removeButton(button, currentTabVisible);    }
            }

            /**
             * Reorders tabs while one is dragged. The left edge of the dragged tab is the sum of
             * the widths of the tabs before it, and the drag point is moved into the group's
             * coordinates to compare against that edge.
             */
            protected void tabButtonDragged(TabButton button, float dragPosX, float dragPosY)
            {
                Vector2 localCoordsToParent = button.localToParentCoordinates(new Vector2(dragPosX, dragPosY));
                int actorIndex = buttons.indexOf(button);
                float thisButtonLeftX = 0.0f;

                for (int i = 0; i < actorIndex; i++)
                {   thisButtonLeftX += buttons.get(i).getWidth();   }

                if (localCoordsToParent.x < thisButtonLeftX)
                {
                    if (actorIndex == 0)
                    {   return; }
                    // Swaps left only when the distance from the pointer to this tab's right edge
                    // reaches the left neighbour's width. For example, with this tab at 200 to 300
                    // and a left neighbour 150 wide, a pointer at 190 gives 110, so no swap
                    // happens; at 140 it gives 160 and the tabs swap. This keeps a swapped tab
                    // from immediately swapping back.
                    if (((thisButtonLeftX + button.getWidth()) - localCoordsToParent.x) < buttons.get(actorIndex-1).getWidth())
                    {   return; }

                    // The list and the group are swapped together to keep their order identical,
                    // then the group is re-laid out.
                    buttons.set(actorIndex, buttons.get(actorIndex-1));
                    buttons.set(actorIndex-1, button);
                    hGroup.swapActor(actorIndex-1, actorIndex);
                    hGroup.invalidateHierarchy();
                }
                else if (localCoordsToParent.x > thisButtonLeftX+button.getWidth())
                {
                    if (actorIndex == buttons.size()-1) {return;}
                    // Swaps right only when the pointer passes this tab's left edge plus the right
                    // neighbour's width. For example, with the left edge at 200 and a neighbour
                    // 150 wide, a pointer at 320 does nothing and a pointer at 360 swaps.
                    if (localCoordsToParent.x < thisButtonLeftX + buttons.get(actorIndex+1).getWidth()){return;}

                    buttons.set(actorIndex, buttons.get(actorIndex+1));
                    buttons.set(actorIndex+1, button);
                    hGroup.swapActor(actorIndex+1, actorIndex);
                    hGroup.invalidateHierarchy();
                }
            }

            /**
             * One tab: a Button holding the category icon, an ellipsized name label and a close
             * image, plus an optional properties snapshot used by isModified.
             */
            public class TabButton extends Table
            {
                /**
                 * Lets the anonymous listeners below refer to the tab, since this inside them is
                 * the listener.
                 */
                private final TabButton thisActor = this;
                private Button button;

                protected PropertyTypes propertyType;
                protected String propertyName;
                protected Runnable Action;

                /**
                 * Snapshot set when the tab was opened with properties, or by setProperties; it is
                 * null for tabs created without one.
                 */
                protected AbstractProperties Properties;

                private Image imageIcon;
                private ExtendedLabel label;
                private Image imageClose;

                /**
                 * Looks up the current collection entry for this tab's type and name; it returns
                 * null for types without a case or for names not in the collection.
                 */
                private AbstractProperties getCurrentProperties()
                {
                    switch(propertyType)
                    {
                        case Tower: return Screen.Assets.Properties.Towers.get(propertyName);
                        case Unit: return Screen.Assets.Properties.Units.get(propertyName);
                        case Effect: return Screen.Assets.Properties.Effects.get(propertyName);
                        case Spawn: return Screen.Assets.Properties.SpawnGroups.get(propertyName);
                        case TowerBuff: return Screen.Assets.Properties.TowerBuffs.get(propertyName);
                        case UnitBuff: return Screen.Assets.Properties.UnitBuffs.get(propertyName);
                        default: return null;
                    }
                }

                /**
                 * Returns false when the tab has no snapshot or its name is no longer in the
                 * collection; otherwise it compares the snapshot with the current entry through
                 * the type's own equality. UnitBuffProperties is compared through its Equals
                 * method.
                 */
                public boolean isModified()
                {
                    AbstractProperties p = getCurrentProperties();

                    if (Properties == null || p == null)
                    {   return false;   }

                    switch(propertyType)
                    {
                        case Tower:
                            return !((TowerProperties)this.Properties).equals(((TowerProperties)p));
                        case Unit:
                            return !((UnitProperties)this.Properties).equals(((UnitProperties)p));
                        case Effect:
                            return !((EffectProperties)this.Properties).equals(((EffectProperties)p));
                        case Spawn:
                            return !((SpawnGroup)this.Properties).equals(((SpawnGroup)p));
                        case TowerBuff:
                            return !((TowerBuffProperties)this.Properties).equals(((TowerBuffProperties)p));
                        case UnitBuff:
                            return !((UnitBuffProperties)this.Properties).Equals(((UnitBuffProperties)p));
                        default: return !(Properties.equals(p));
                    }
                }

                public TabButton(PropertyTypes propertyType, String propertyName)
                {
                    this.propertyType = propertyType;
                    this.propertyName = propertyName;

                    Button.ButtonStyle style = new Button.ButtonStyle();
                    style.up = Screen.Assets.getNinePatchDrawable("button2_up");
                    style.down = Screen.Assets.getNinePatchDrawable("button2_down");
                    style.disabled = Screen.Assets.getNinePatchDrawable("button2_disabled");
                    style.over = Screen.Assets.getNinePatchDrawable("button2_hover");
                    style.checked = Screen.Assets.getNinePatchDrawable("button2_checked");
                    style.checkedOver = Screen.Assets.getNinePatchDrawable("button2_checked_hover");

                    this.button = new Button(style);

                    this.imageIcon = new Image(getIconImage(propertyType));
                    this.button.add(imageIcon).width(LayoutProperties.DialogButtonHeight).height(LayoutProperties.DialogButtonHeight);

                    this.label = new ExtendedLabel(propertyName, Color.WHITE, LayoutProperties.EditorSmallTextSize, FontTypes.zrnic);
                    this.label.setAlignment(Align.center);
                    this.label.setEllipsis(true);
                    this.label.setWidth(LayoutProperties.DialogButtonWidth);

                    this.button.add(label).padLeft(1.0f);

                    // Clicking a tab selects it, which also opens its layout.
                    this.Action = () -> setCheckedButton(this);

                    super.add(this.button);
                    super.addListener(new InputListener()
                    {
                        @Override
                        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
                        {   MyGdxGame.Events.Game.RaiseEvent(EventTypes.ButtonTouchDown);  return true;  }
                        @Override
                        public void touchUp(InputEvent event, float x, float y, int pointer, int button)
                        {
                            // The selection runs only when Helper.InBounds accepts the release
                            // point against the whole tab.
                            if (Helper.InBounds(new Vector2(x, y), thisActor))
                            {
                                MyGdxGame.Events.Game.RaiseEvent(EventTypes.ButtonTouchUp);
                                if (Action != null)
                                {   Action.run();   }
                            }
                        }
                        @Override
                        public void touchDragged(InputEvent event, float x, float y, int pointer)
                        {   tabButtonDragged(thisActor, x, y);   }
                    });

                    this.imageClose = new Image(Screen.Assets.SharedUI.getAtlasRegion("ui_exit"));
                    this.imageClose.addListener(new InputListener()
                    {
                        @Override
                        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
                        {   MyGdxGame.Events.Game.RaiseEvent(EventTypes.ButtonTouchDown);   return true;    }

                        @Override
                        public void touchUp(InputEvent event, float x, float y, int pointer, int button)
                        {
                            // Removes this tab through the one-argument removeButton, so a
                            // neighbour is selected when this tab was checked.
                            if (Helper.InBounds(new Vector2(x, y), imageClose))
                            {   propertiesTab.removeButton(thisActor);   }
                        }
                    });
                    button.add(imageClose).width(LayoutProperties.DialogButtonHeight).height(LayoutProperties.DialogButtonHeight);
                }
                public TabButton(PropertyTypes propertyType, String propertyName, AbstractProperties properties)
                {   this(propertyType, propertyName); Properties = properties;  }

                /**
                 * Changes only the type, name and label; the stored snapshot stays as it was.
                 */
                public void setType(PropertyTypes propertyType, String propertyName)
                {
                    this.propertyType = propertyType;
                    this.propertyName = propertyName;
                    this.label.setText(propertyName);
                }

                public void setProperties(AbstractProperties properties)
                {
                    this.Properties = properties;
                }

                /**
                 * Types without their own case fall back to the unit icon.
                 */
                private AssetTextureRegion getIconImage(PropertyTypes type)
                {
                    switch (type)
                    {
                        case Tower: return Screen.Assets.SharedUI.getAtlasRegion("ui_tower");
                        case Unit: return Screen.Assets.SharedUI.getAtlasRegion("ui_unit");
                        case Effect:  return Screen.Assets.SharedUI.getAtlasRegion("ui_effect");

                        case Spawn: return Screen.Assets.SharedUI.getAtlasRegion("ui_spawn");
                        case TowerBuff: return Screen.Assets.SharedUI.getAtlasRegion("ui_towerbuff");
                        case UnitBuff: return Screen.Assets.SharedUI.getAtlasRegion("ui_unitbuff");
                        default: return Screen.Assets.SharedUI.getAtlasRegion("ui_unit");
                    }
                }

                /**
                 * A checked tab shows a cyan label and an unchecked one a white label.
                 */
                public void setChecked(boolean isChecked)
                {
                    this.button.setChecked(isChecked);

                    if (isChecked)
                    {   this.label.setColor(Color.CYAN);    }
                    else
                    {   this.label.setColor(Color.WHITE);   }
                }

                /**
                 * Two tabs are equal when type and name match, and hashCode uses the same two
                 * fields. buttons.indexOf and the search loops therefore treat such tabs as the
                 * same tab.
                 */
                @Override
                public boolean equals(Object o)
                {
                    if (this == o) return true;
                    if (o == null || getClass() != o.getClass()) return false;
                    TabButton action = (TabButton) o;
                    return propertyType == action.propertyType &&
                            propertyName.equals(action.propertyName);
                }

                @Override
                public int hashCode()
                {
                    return Objects.hash(propertyType, propertyName);
                }
            }
        }
    }
}
