/*
 * Runs the world editor's interface: a top menu bar (the inner EditorMenuBar), a side table of
 * objects and tiles, and the keyboard shortcuts and menu items that lead to the same editing
 * methods. Each edit is recorded as an IAction on UndoActions. Undo moves an action to
 * RedoActions, and any new edit clears the redo list. MapModified tracks unsaved work so that New,
 * Load and Exit can offer to save first. Playing a map passes the checks in isMapValid, writes the
 * map to XML, reloads it as a SerializableMap and hands it to a LoadLevelScreen through
 * MyGdxGame.Game.NextScreenAction. The instance registers for editor events when built, and
 * Dispose must run to unregister it.
 */
package com.ixrino.deadtd.Core.UserInterface.UIManagers;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.ixrino.deadtd.Core.Events.EventTypes;
import com.ixrino.deadtd.Core.Game.Map.Spawning.SpawnGroup;
import com.ixrino.deadtd.Core.Game.Map.Spawning.SpawnUnit;
import com.ixrino.deadtd.Core.Game.Objects.AbstractGameObject;
import com.ixrino.deadtd.Core.Game.Pathing.Path;
import com.ixrino.deadtd.Core.Game.UIBuildable;
import com.ixrino.deadtd.Core.Helpers.RectLocationTypes;
import com.ixrino.deadtd.Core.Map.SerializableMap;
import com.ixrino.deadtd.Core.Map.XmlMap;
import com.ixrino.deadtd.Core.Screens.AbstractScreen;
import com.ixrino.deadtd.Core.Screens.LoadLevelScreen;
import com.ixrino.deadtd.Core.Screens.LoadUIScreen;
import com.ixrino.deadtd.Core.Screens.WorldEditor;
import com.ixrino.deadtd.Core.UserInterface.Actors.Dialogs.Dialogbox;
import com.ixrino.deadtd.Core.UserInterface.Actors.EditorMenu.Menu;
import com.ixrino.deadtd.Core.UserInterface.Actors.EditorMenu.MenuBar;
import com.ixrino.deadtd.Core.UserInterface.Actors.EditorMenu.MenuItem;
import com.ixrino.deadtd.Core.UserInterface.Actors.EditorMenu.PopupMenu;
import com.ixrino.deadtd.Core.UserInterface.Editor.Actions.AbstractGameObjectSnapShot;
import com.ixrino.deadtd.Core.UserInterface.Editor.Actions.ActionObjectRemoved;
import com.ixrino.deadtd.Core.UserInterface.Editor.Actions.ActionObjectsChanged;
import com.ixrino.deadtd.Core.UserInterface.Editor.Actions.IAction;
import com.ixrino.deadtd.Core.UserInterface.Editor.DialogColorEditor;
import com.ixrino.deadtd.Core.UserInterface.Editor.DialogNumberEditor;
import com.ixrino.deadtd.Core.UserInterface.Editor.DialogSelectboxEditor;
import com.ixrino.deadtd.Core.UserInterface.Editor.DialogTextEditor;
import com.ixrino.deadtd.Core.UserInterface.Editor.Dialogs.EditorObjectProperties;
import com.ixrino.deadtd.Core.UserInterface.Editor.Dialogs.EventEditor.EventEditorDialog;
import com.ixrino.deadtd.Core.UserInterface.Editor.Dialogs.LoadCustomMapDialog;
import com.ixrino.deadtd.Core.UserInterface.Editor.Dialogs.LoadMapDialog;
import com.ixrino.deadtd.Core.UserInterface.Editor.Dialogs.MapPropertiesDialog;
import com.ixrino.deadtd.Core.UserInterface.Editor.Dialogs.NewMapDialog;
import com.ixrino.deadtd.Core.UserInterface.Editor.Dialogs.PlayMapDialog;
import com.ixrino.deadtd.Core.UserInterface.Editor.Dialogs.SaveMapDialog;
import com.ixrino.deadtd.Core.UserInterface.Editor.Dialogs.UploadMapDialog;
import com.ixrino.deadtd.Core.UserInterface.Editor.Dialogs.WavePropertiesDialog;
import com.ixrino.deadtd.Core.UserInterface.Editor.Placement.MoveObjectPlacement;
import com.ixrino.deadtd.Core.UserInterface.Editor.Properties.PropertiesDialog;
import com.ixrino.deadtd.Core.UserInterface.Editor.Tables.TabObjectsTiles;
import com.ixrino.deadtd.Core.UserInterface.InvalidProperty;
import com.ixrino.deadtd.Core.UserInterface.Placement.PlacementActor;
import com.ixrino.deadtd.Core.UserInterface.Placement.PlacementTypes;
import com.ixrino.deadtd.MyGdxGame;

import java.util.ArrayList;
import java.util.List;

/**
 * Placement, the selection getters, the stages, getPopup and getDialog are not declared here, so
 * they come from the UiActionManager base or the global MyGdxGame state this class reads
 * throughout.
 */
public class UiEditor extends UiActionManager
{

    public TabObjectsTiles tabObjectsTiles;
    /**
     * Map name without extension, used as the file name by XmlMap.WriteMap and as the preset name
     * in the Save As and Upload dialogs.
     */
    public String CurrentMapName = "NewMap";
    public EditorMenuBar menuBar;

    public static final int MapMinimumWidth = 16;
    public static final int MapMinimumHeight = 16;

    public static final int MapMaxWidth = 44;
    public static final int MapMaxHeight = 44;

    private EditorObjectProperties EditObjectProperties;

    /**
     * Used as a stack whose last element is the newest action. A null entry is allowed, and undo
     * discards it without moving it to RedoActions.
     */
    public List<IAction> UndoActions = new ArrayList<IAction>();
    /**
     * Also a stack. AddUndoAction empties it, but RedoLastAction pushes straight onto UndoActions,
     * so the remaining redo entries survive a redo.
     */
    public List<IAction> RedoActions = new ArrayList<IAction>();

    /**
     * Set by undo, redo, rotate, delete and the EditorMapModified event. Cleared by the Save menu
     * item and by one of the Unsaved Changes dialog callbacks.
     */
    private boolean MapModified = false;

    /**
     * Becomes true on the first DrawUI call and is never reset in this class.
     */
    boolean UIDrawCalled = false;

    public boolean getMapModified()
    {
        return MapModified;
    }

    public void setMapModified(boolean value)
    {
        MapModified = value;
    }

    @Override
    public Actor getSideTable()
    {
        return tabObjectsTiles;
    }

    @Override
    public Actor getTopTable()
    {
        return menuBar.getTable();
    }

    /**
     * Builds the whole interface through this() first, then stores the name. A null mapName throws
     * on toLowerCase.
     */
    public UiEditor(String mapName)
    {
        this();

        // The suffix test is case-insensitive: "Level1.XML" has length 10, so substring(0, 6)
        // gives "Level1".
        if (mapName.toLowerCase().endsWith(".xml"))
        {
            mapName = mapName.substring(0, mapName.length() - 4);
        }
        CurrentMapName = mapName;
    }

    public UiEditor()
    {
        super();
        // Placement is created before the menu bar and side table, which call into it from their
        // listeners and from setSnapToGrid.
        Placement = new PlacementActor(this);

        // mainTable fills the interface stage and only positions the menu bar. The side table is
        // added to the stage separately, so it is not laid out by this table.
        Table mainTable = new Table();
        mainTable.setFillParent(true);

        this.getStageInterface().addActor(mainTable);

        menuBar = new EditorMenuBar(this);

        // Both callbacks are empty, so opening or closing a menu has no side effect.
        menuBar.setMenuListener(new MenuBar.MenuBarListener() {
            @Override
            public void menuOpened(Menu menu) {

            }

            @Override
            public void menuClosed(Menu menu) {

            }
        });

        // Add the menu table to the top of the stage
        mainTable.add(menuBar.getTable()).expandX().fillX().row();

        // Fill the rest of the stage with something, so we can position our menu
        // at the top
        mainTable.add().expand().fill();
        // Added directly to the stage rather than to mainTable, so its placement does not depend
        // on the menu layout.
        tabObjectsTiles = new TabObjectsTiles();
        tabObjectsTiles.setVisible(true);
        this.getStageInterface().addActor(tabObjectsTiles);
        EditObjectProperties = new EditorObjectProperties();

        // Registration lets Notify receive editor events. Dispose removes it again, along with
        // tableObjects.
        MyGdxGame.Events.Editor.add(this);
    }

    @Override
    public void DrawUI(float deltaTime)
    {
        super.DrawUI(deltaTime);
        // The map stage is advanced here, after the base has drawn the interface, so actors on the
        // map update once per drawn frame.
        this.getStageMap().act();
        if (!UIDrawCalled)
        {
            this.UIDrawCalled = true;
        }
    }

    @Override
    public void Resize(int width, int height)
    {
        super.Resize(width, height);
        Placement.resize(width, height);

    }

    @Override
    public void onObjectSelectionChange()
    {
        // The highlight flag is cleared first and set again only when there is a selection, so a
        // null selection always leaves it off.
        MyGdxGame.Screen.Assets.getRendering().DrawEditorSelected = false;

        // With no selection, the properties dialog is hidden and the Selection submenu is
        // disabled. The method returns before the objects table is updated.
        if (getCurrentSelectedObjects() == null)
        {
            if (EditObjectProperties.isVisible())
            {
                EditObjectProperties.hide(null);
            }
            menuBar.MenuItemSelection.setDisabled(true);
            return;
        }
        else
        {
            MyGdxGame.Screen.Assets.getRendering().DrawEditorSelected = true;
            menuBar.MenuItemSelection.setDisabled(false);
        }

        tabObjectsTiles.tableObjects.objectsSelected(getCurrentSelectedObjects());

        // On desktop, the properties dialog opens on selection only if it is already open or the
        // EditorShowObjectDialog setting is on. On other platforms it always opens.
        if (Gdx.app.getType() == Application.ApplicationType.Desktop &&
            !EditObjectProperties.isVisible() &&
            !MyGdxGame.getSettings().EditorShowObjectDialog
        )
        {
            return;
        }

        EditObjectProperties.Show(getCurrentSelectedObjects());
    }

    /**
     * Pops the newest action, runs its undo runnable and pushes it to redo. For example, Undo [A,
     * B] and Redo [] become Undo [A] and Redo [B]. A null entry is dropped, yet the map is still
     * marked modified.
     */
    public void UndoLastAction()
    {
        if (!UndoActions.isEmpty())
        {
            if (UndoActions.get(UndoActions.size() -1) == null)
            {
                UndoActions.remove(UndoActions.size() - 1);
            }
            else
            {
                IAction HeroAction = UndoActions.remove(UndoActions.size() - 1);
                HeroAction.UndoAction().run();
                AddRedoAction(HeroAction);
            }
            setMapModified(true);
        }
        // Runs even when the stack was empty, so the menu items always reflect the current stack
        // sizes.
        updateMenuRedoUndoButtons();
    }

    /**
     * A new edit makes the redo history invalid, so the redo list is emptied before the action is
     * pushed.
     */
    public void AddUndoAction(IAction action)
    {
        if (RedoActions.size() > 0)
        {
            RedoActions.clear();
        }
        UndoActions.add(action);
        updateMenuRedoUndoButtons();
    }

    /**
     * Mirrors UndoLastAction but adds to UndoActions directly instead of through AddUndoAction,
     * because that method would clear the remaining redo entries.
     */
    public void RedoLastAction()
    {
        if (!RedoActions.isEmpty())
        {
            if (RedoActions.get(RedoActions.size() -1) == null)
            {
                RedoActions.remove(RedoActions.size()-1);
            }
            else
            {
                IAction HeroAction = RedoActions.remove(RedoActions.size() - 1);

                HeroAction.RedoAction().run();
                UndoActions.add(HeroAction);
            }
            setMapModified(true);
        }
        updateMenuRedoUndoButtons();
    }

    /**
     * Pushes without clearing anything. Only UndoLastAction calls it in this class.
     */
    public void AddRedoAction(IAction action)
    {
        RedoActions.add(action);
        updateMenuRedoUndoButtons();
    }

    /**
     * Each item is enabled only while its list is non-empty, and a list holding only a null entry
     * still counts as non-empty.
     */
    private void updateMenuRedoUndoButtons()
    {
        menuBar.MenuItemRedo.setDisabled(RedoActions.isEmpty());
        menuBar.MenuItemUndo.setDisabled(UndoActions.isEmpty());
    }

    public void updateTileImages()
    {
        tabObjectsTiles.tableTiles.updateTileImages();
    }

    @Override
    public void Notify(EventTypes eventType, Object data)
    {
        // Only the four cases below react. Every other event type falls through to default and is
        // ignored.
        switch (eventType)
        {
            case SettingChanged:
                // With lighting on, only lightTextureSetup is reset. With lighting off, the
                // shaders are removed from both the sprite batch and the tilemap's sprite cache.
                if (MyGdxGame.getSettings().Lighting)
                {
                    MyGdxGame.Screen.Assets.getRendering().lightTextureSetup = false;
                }
                else
                {
                    MyGdxGame.Screen.Assets.getBatch().setShader(null);
                    MyGdxGame.Screen.Assets.TilemapRenderer.getSpriteCache().setShader(null);
                }
                break;
            case EditorMapModified:
                setMapModified(true);
                break;
            case EditorNewMap:
                updateTileImages();
                ((WorldEditor)MyGdxGame.Screen).setNewShaderColor(MyGdxGame.Screen.Assets.ambientColor, MyGdxGame.Screen.Assets.ambientIntensity);
                MyGdxGame.Screen.Assets.getRendering().VerifyCameraPosition();
                break;
            // Confirm and cancel share one branch, and the placement type decides what is reset.
            // Only a confirmed move on desktop records an undo step.
            case PlacementConfirmed:
            case PlacementCanceled:
                if (Placement.PlacementType == PlacementTypes.MoveObject)
                {
                    if (EditObjectProperties.isVisible()) EditObjectProperties.ButtonMove.setChecked(false);
                    if (eventType == EventTypes.PlacementConfirmed && (Gdx.app.getType() == Application.ApplicationType.Desktop))
                    {
                        // data is expected to be the MoveObjectPlacement that finished. Its
                        // snapshot holds the state before the move, which lets
                        // ActionObjectsChanged restore it.
                        MoveObjectPlacement move = (MoveObjectPlacement) data;
                        AddUndoAction(new ActionObjectsChanged(move.GameObjectSnapShot));
                    }
                    MyGdxGame.Screen.Assets.getRendering().lightTextureRenderCount = 1;
                }
                else if (Placement.PlacementType == PlacementTypes.SelectionPlacement)
                {
                    if (Gdx.app.getType() != Application.ApplicationType.Desktop)
                    {
                        tabObjectsTiles.tableObjects.btnSelection.setChecked(false);
                    }
                }
                else if (Placement.PlacementType == PlacementTypes.BrushPlacement)
                {
                    tabObjectsTiles.tableTiles.uncheckButtons();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public boolean HandleKeyDown(int character)
    {
        switch (character)
        {
            case Input.Keys.SHIFT_LEFT:
            case Input.Keys.SHIFT_RIGHT:
                setContinuousShiftDown(true);
                return false;
        }
        return true;
    }

    @Override
    public boolean HandleKeyUp(int character)
    {
        // Escape cancels a placement in progress, if any, then calls setObject() with no
        // arguments.
        if (character == Input.Keys.ESCAPE)
        {
            if (Placement.gridplacement != null)
            {
                Placement.Cancel();
            }
            setObject();
            return false;
        }


        if (character == Input.Keys.SHIFT_LEFT || character == Input.Keys.SHIFT_RIGHT)
        {
            setContinuousShiftDown(false);
            return false;
        }

        // Delete, F5 and F7 work without Ctrl. Any other key needs Ctrl, which is polled with
        // Gdx.input, so it must still be held when the letter key is released.
        if (character == Input.Keys.FORWARD_DEL)
        {
            removeSelectedObjects();
            return false;
        }

        if (character == Input.Keys.F5)
        {
            playMap();
            return false;
        }
        else if (character == Input.Keys.F7)
        {
            menuBar.playMapDialog.show(MyGdxGame.Screen.UiManager.stageScreen);
            return false;
        }

        if (Gdx.input.isKeyPressed(Input.Keys.CONTROL_LEFT) || Gdx.input.isKeyPressed(Input.Keys.CONTROL_RIGHT))
        {
            if (character == Input.Keys.Z)
            {
                UndoLastAction();
                return false;
            }

            if (character == Input.Keys.Y)
            {
                RedoLastAction();
                return false;
            }

            // Ctrl+R passes false (counterclockwise, -15 degrees) and Ctrl+E passes true (+15
            // degrees), the same calls the Rotate Right and Rotate Left menu items make.
            if (character == Input.Keys.R)
            {
                rotateSelectedObjects(false);
                return false;
            }

            if (character == Input.Keys.E)
            {
                rotateSelectedObjects(true);
                return false;
            }

            if (character == Input.Keys.D)
            {
                showObjectPropertiesDialog();
                return false;
            }

            if (character == Input.Keys.M)
            {
                moveSelectedObjects();
                return false;
            }

            if (character == Input.Keys.S)
            {
                setSnapToGrid();
                return false;
            }
        }
        return true;
    }

    /**
     * An inner class, so each menu bar belongs to one UiEditor. Its listeners call the editor
     * passed to the constructor or recast MyGdxGame.Screen.UiManager to UiEditor.
     */
    public class EditorMenuBar extends MenuBar
    {
        private final UiEditor UIEDITOR;
        public NewMapDialog newMapDialog;
        public LoadMapDialog loadMapDialog;
        public LoadCustomMapDialog loadCustomMapDialog;
        public SaveMapDialog saveMapDialog;
        public WavePropertiesDialog wavePropertiesDialog;
        public PlayMapDialog playMapDialog;
        public MapPropertiesDialog mapPropertiesDialog;
        public UploadMapDialog uploadMapDialog;
        public EventEditorDialog eventEditorDialog;
        public MenuItem MenuItemUndo;
        public MenuItem MenuItemRedo;
        public MenuItem MenuItemSelection;
        public MenuItem MenuItemSelectionDelete;
        public MenuItem MenuItemSelectionMove;
        public MenuItem MenuItemSelectionRotateLeft;
        public MenuItem MenuItemSelectionRotateRight;
        public MenuItem MenuItemSelectionSnapToGrid;
        public PropertiesDialog propertiesDialog;

        /**
         * Created lazily on first use, unlike the other dialogs, which the constructor creates.
         */
        public PropertiesDialog getPropertiesDialog()
        {
            if (propertiesDialog == null)
            {
                propertiesDialog = new PropertiesDialog();
            }
            return propertiesDialog;
        }

        /**
         * Reads MyGdxGame.Screen.Assets for icons and stages, so screen assets must already exist
         * when the UiEditor is built.
         */
        public EditorMenuBar(UiEditor editor)
        {
            super();
            this.UIEDITOR = editor;
            this.newMapDialog = new NewMapDialog();
            this.loadMapDialog = new LoadMapDialog();
            this.loadCustomMapDialog = new LoadCustomMapDialog();
            this.saveMapDialog = new SaveMapDialog();
            this.wavePropertiesDialog = new WavePropertiesDialog();
            this.playMapDialog = new PlayMapDialog();
            this.mapPropertiesDialog = new MapPropertiesDialog();
            this.uploadMapDialog = new UploadMapDialog();
            this.eventEditorDialog = new EventEditorDialog();

            // File Menu
            Menu fileMenu = new Menu("File");
            Menu editMenu = new Menu("Edit");

            MenuItem mainMenuItem = new MenuItem("New Map", MyGdxGame.Screen.Assets.UI.getAtlasRegion("icon_stack"));
            mainMenuItem.addListener(new ChangeListener()
            {
                @Override
                public void changed(ChangeEvent event, Actor actor)
                {
                    // The New Map dialog is shown first. If there are unsaved changes, the Unsaved
                    // Changes prompt is shown after it. One callback saves under the current name
                    // and the other only clears the modified flag.
                    newMapDialog.show(MyGdxGame.Screen.UiManager.stageScreen);
                    if (((UiEditor) MyGdxGame.Screen.UiManager).getMapModified())
                    {
                        Runnable EditorRunnable = () ->
                        {
                            XmlMap.WriteMap(((UiEditor) MyGdxGame.Screen.UiManager).CurrentMapName);
                        };

                        MyGdxGame.Screen.UiManager.getDialog().show("Unsaved Changes", "Do you want to save changes to current map?", null,
                                EditorRunnable,
                                null, () -> ((UiEditor) MyGdxGame.Screen.UiManager).setMapModified(false), Dialogbox.ButtonLabels.YES_NO);
                    }
                }
            });
            fileMenu.addItem(mainMenuItem);

            fileMenu.addItem(new MenuItem("Load Map", MyGdxGame.Screen.Assets.UI.getAtlasRegion("icon_load"), new ChangeListener()
            {
                @Override
                public void changed(ChangeEvent event, Actor actor)
                {
                    loadMapDialog.show(MyGdxGame.Screen.UiManager.stageScreen);
                    if (((UiEditor) MyGdxGame.Screen.UiManager).getMapModified())
                    {
                        // Unlike the New Map handler, this save callback also clears the modified
                        // flag after writing.
                        Runnable EditorRunnable = () ->
                        {
                            XmlMap.WriteMap(((UiEditor) MyGdxGame.Screen.UiManager).CurrentMapName);
                            ((UiEditor) MyGdxGame.Screen.UiManager).setMapModified(false);
                        };

                        MyGdxGame.Screen.UiManager.getDialog().show("Unsaved Changes", "Do you want to save changes to current map?", null,
                                EditorRunnable,
                                null, () -> ((UiEditor) MyGdxGame.Screen.UiManager).setMapModified(false), Dialogbox.ButtonLabels.YES_NO);
                    }

                }
            }));

            fileMenu.addItem(new MenuItem("Save..", MyGdxGame.Screen.Assets.UI.getAtlasRegion("icon_save"), new ChangeListener()
            {
                @Override
                public void changed(ChangeEvent event, Actor actor)
                {
                    // Writes under CurrentMapName without a dialog, then marks the map as saved.
                    editor.saveMap();
                    ((UiEditor) MyGdxGame.Screen.UiManager).setMapModified(false);
                }
            }));
            fileMenu.addItem(new MenuItem("Save As..", MyGdxGame.Screen.Assets.UI.getAtlasRegion("icon_save"), new ChangeListener()
            {
                @Override
                public void changed(ChangeEvent event, Actor actor)
                {
                    saveMapDialog.show(MyGdxGame.Screen.UiManager.stageScreen, editor.CurrentMapName);
                }
            }));

            fileMenu.addItem(new MenuItem("Custom Maps", MyGdxGame.Screen.Assets.UI.getAtlasRegion("icon_save"), new ChangeListener()
            {
                @Override
                public void changed(ChangeEvent event, Actor actor)
                {
                    // Shown on the interface stage, whereas the other dialogs use stageScreen.
                    loadCustomMapDialog.show(MyGdxGame.Screen.UiManager.getStageInterface());
                }
            }));

            fileMenu.addItem(new MenuItem("Upload", MyGdxGame.Screen.Assets.UI.getAtlasRegion("icon_save"), new ChangeListener()
            {
                @Override
                public void changed(ChangeEvent event, Actor actor)
                {
                    uploadMapDialog.show(MyGdxGame.Screen.UiManager.stageScreen, editor.CurrentMapName);
                }
            }));

            fileMenu.addItem(new MenuItem("Exit", new ChangeListener()
            {
                @Override
                public void changed(ChangeEvent event, Actor actor)
                {

                    // The screen change is never made directly here. Assigning
                    // MyGdxGame.Game.NextScreenAction leaves the actual setScreen call to the code
                    // that runs that action. When the map is modified, the switch is assigned only
                    // through the dialog's ExitFuncton callback.
                    if (((UiEditor) MyGdxGame.Screen.UiManager).getMapModified())
                    {
                        Runnable EditorRunnable = () ->
                        {
                            XmlMap.WriteMap(((UiEditor) MyGdxGame.Screen.UiManager).CurrentMapName);
                        };

                        Runnable ExitFuncton = () ->
                        {
                            MyGdxGame.Game.NextScreenAction = () ->
                                MyGdxGame.Game.setScreen(new LoadUIScreen(MyGdxGame.Screen.Assets, AbstractScreen.ScreenType.LevelSelection));
                        };

                        MyGdxGame.Screen.UiManager.getDialog().show("Unsaved Changes", "Do you want to save changes to current map?", null,
                                EditorRunnable,
                                null, ExitFuncton, Dialogbox.ButtonLabels.ACCEPT_CANCEL);
                    }
                    else
                    {
                        MyGdxGame.Game.NextScreenAction = () ->
                            MyGdxGame.Game.setScreen(new LoadUIScreen(MyGdxGame.Screen.Assets, AbstractScreen.ScreenType.LevelSelection));
                    }
                }
            }));

            addMenu(fileMenu);

            MenuItemUndo = new MenuItem("Undo", MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("ui_undo"), new ChangeListener()
            {
                @Override
                public void changed(ChangeEvent event, Actor actor)
                {
                    editor.UndoLastAction();
                }
            });
            MenuItemUndo.setShortcutText("Ctrl + Z");
            // Starts disabled to match the empty undo list. updateMenuRedoUndoButtons toggles it
            // afterwards, and MenuItemRedo is handled the same way.
            MenuItemUndo.setDisabled(true);

            MenuItemRedo = new MenuItem("Redo", MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("ui_redo"), new ChangeListener()
            {
                @Override
                public void changed(ChangeEvent event, Actor actor)
                {
                    editor.RedoLastAction();
                }
            });
            MenuItemRedo.setShortcutText("Ctrl + Y");
            MenuItemRedo.setDisabled(true);

            editMenu.addItem(MenuItemUndo);
            editMenu.addItem(MenuItemRedo);

            MenuItemSelection = new MenuItem("Selection");
            PopupMenu MenuItemSelectionPopupMenu = new PopupMenu();

            MenuItemSelectionDelete = new MenuItem("Delete", MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("ui_trashcan"), new ChangeListener()
            {
                @Override
                public void changed(ChangeEvent event, Actor actor)
                {
                    editor.removeSelectedObjects();
                }
            });
            MenuItemSelectionDelete.setShortcutText("DEL");

            MenuItemSelectionMove = new MenuItem("Move", MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("ui_move"), new ChangeListener()
            {
                @Override
                public void changed(ChangeEvent event, Actor actor)
                {
                    editor.moveSelectedObjects();
                }
            });
            MenuItemSelectionMove.setShortcutText("Ctrl + M");

            MenuItemSelectionRotateLeft = new MenuItem("Rotate Left", MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("ui_rotate_clockwise"), new ChangeListener()
            {
                @Override
                public void changed(ChangeEvent event, Actor actor)
                {
                    editor.rotateSelectedObjects(true);
                }
            });
            MenuItemSelectionRotateLeft.setShortcutText("Ctrl + E");

            MenuItemSelectionRotateRight = new MenuItem("Rotate Right", MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("ui_rotate_anticlockwise"), new ChangeListener()
            {
                @Override
                public void changed(ChangeEvent event, Actor actor)
                {
                    editor.rotateSelectedObjects(false);
                }
            });
            MenuItemSelectionRotateRight.setShortcutText("Ctrl + R");

            MenuItem objectPropertiesMenuItem = new MenuItem("Properties", new ChangeListener()
            {
                @Override
                public void changed(ChangeEvent event, Actor actor)
                {
                    editor.showObjectPropertiesDialog();
                }
            });
            objectPropertiesMenuItem.setShortcutText("Ctrl + D");

            // The checkmark image is shown or hidden by setSnapToGrid, so it mirrors
            // Placement.SnapToGrid rather than holding state of its own.
            MenuItemSelectionSnapToGrid = new MenuItem("Snap To Grid", MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("ui_checkmark"), new ChangeListener()
            {
                @Override
                public void changed(ChangeEvent event, Actor actor)
                {
                    editor.setSnapToGrid();
                }
            });
            MenuItemSelectionSnapToGrid.setShortcutText("Ctrl + S");

            MenuItemSelectionPopupMenu.addItem(MenuItemSelectionDelete);
            MenuItemSelectionPopupMenu.addItem(MenuItemSelectionMove);
            MenuItemSelectionPopupMenu.addItem(MenuItemSelectionRotateLeft);
            MenuItemSelectionPopupMenu.addItem(MenuItemSelectionRotateRight);
            MenuItemSelectionPopupMenu.addItem(objectPropertiesMenuItem);
            MenuItemSelectionPopupMenu.addItem(MenuItemSelectionSnapToGrid);

            MenuItemSelection.setSubMenu(MenuItemSelectionPopupMenu);

            editMenu.addItem(MenuItemSelection);
            // Stays disabled until onObjectSelectionChange sees a non-null selection.
            MenuItemSelection.setDisabled(true);

            PopupMenu mapWndowPopup = new PopupMenu();

            MenuItem mapSubMenu = new MenuItem("Map");
            MenuItem mapPropertiesMenuItem = new MenuItem("Layout", MyGdxGame.Screen.Assets.UI.getAtlasRegion("icon_mapinfo"), new ChangeListener()
            {
                @Override
                public void changed(ChangeEvent event, Actor actor)
                {
                    mapPropertiesDialog.show(MyGdxGame.Screen.UiManager.stageScreen);
                }
            });

            MenuItem waveMenuItem = new MenuItem("Waves", MyGdxGame.Screen.Assets.UI.getAtlasRegion("icon_waves"), new ChangeListener()
            {
                @Override
                public void changed(ChangeEvent event, Actor actor)
                {

                    wavePropertiesDialog.show(MyGdxGame.Screen.UiManager.stageScreen);
                }
            });

            MenuItem eventMenuItem = new MenuItem("Events", MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("ui_events"), new ChangeListener()
            {
                @Override
                public void changed(ChangeEvent event, Actor actor)
                {

                    eventEditorDialog.show(MyGdxGame.Screen.UiManager.stageScreen);
                }
            });

            MenuItem propertiesMenuItem = new MenuItem("Properties", MyGdxGame.Screen.Assets.UI.getAtlasRegion("icon_dna"), new ChangeListener()
            {
                @Override
                public void changed(ChangeEvent event, Actor actor)
                {
                    getPropertiesDialog().show(MyGdxGame.Screen.UiManager.getStageInterface());
                }
            });

            mapWndowPopup.addItem(mapPropertiesMenuItem);
            mapWndowPopup.addItem(waveMenuItem);
            mapWndowPopup.addItem(eventMenuItem);
            mapWndowPopup.addItem(propertiesMenuItem);
            mapSubMenu.setSubMenu(mapWndowPopup);
            editMenu.addItem(mapSubMenu);

            MenuItem MapOptionsMenuItem = new MenuItem("Settings", MyGdxGame.Screen.Assets.UI.getAtlasRegion("icon_gears"), new ChangeListener()
            {
                @Override
                public void changed(ChangeEvent event, Actor actor)
                {
                    MyGdxGame.Game.getSettingsDialog().show(MyGdxGame.Screen.UiManager.stageScreen);
                }
            });
            editMenu.addItem(MapOptionsMenuItem);

            MenuItem playMenuItem = new MenuItem("Play Map", MyGdxGame.Screen.Assets.UI.getAtlasRegion("icon_map"), new ChangeListener()
            {
                @Override
                public void changed(ChangeEvent event, Actor actor)
                {
                    editor.playMap();
                }
            });
            playMenuItem.setShortcutText("F5");
            editMenu.addItem(playMenuItem);

            MenuItem playWaveMenuItem = new MenuItem("Play Map At Wave", MyGdxGame.Screen.Assets.UI.getAtlasRegion("icon_map"), new ChangeListener()
            {
                @Override
                public void changed(ChangeEvent event, Actor actor)
                {
                    playMapDialog.show(MyGdxGame.Screen.UiManager.stageScreen);
                }
            });
            playWaveMenuItem.setShortcutText("F7");
            editMenu.addItem(playWaveMenuItem);

            editMenu.addItem(new MenuItem("Check Paths", MyGdxGame.Screen.Assets.UI.getAtlasRegion("icon_checkpaths"), new ChangeListener()
            {
                @Override
                public void changed(ChangeEvent event, Actor actor)
                {
                    ((UiEditor) MyGdxGame.Screen.UiManager).isPathingValid();
                }
            }));

            addMenu(editMenu);
        }
    }
    @Override
    public void screenInitialized()
    {
        super.screenInitialized();
    }

    @Override
    public void Dispose()
    {
        // Both listeners that the constructor and the objects table registered are removed before
        // the base dispose.
        MyGdxGame.Events.Editor.remove(tabObjectsTiles.tableObjects);
        MyGdxGame.Events.Editor.remove(this);
        // Clears the static instance fields of the four value-editor dialogs, so no reference to
        // them outlives this editor.
        DialogTextEditor.instance = null;
        DialogColorEditor.instance = null;
        DialogNumberEditor.instance = null;
        DialogSelectboxEditor.instance = null;
        super.Dispose();
    }

    /**
     * Runs every check and collects each failure message, rather than stopping at the first
     * failure. One popup then lists them all, or a short success message is shown at the bottom
     * centre.
     */
    public boolean isPathingValid()
    {
        boolean valid = true;
        String result = "";

        if (MyGdxGame.Screen.Assets.Pathing.EndObject == null)
        {
            valid = false;
            result += "No command center found! You need to add one!\n";
        }

        if (MyGdxGame.Screen.Assets.Pathing.SpawnLocations.isEmpty())
        {
            valid = false;
            result += "No Spawns, Add a spawn object on a pathable tile.\n";
        }

        // Rebuild the tile layer and refresh every object's cells before computing the paths.
        MyGdxGame.Screen.Assets.Tile.InitializeTileLayer(MyGdxGame.Screen.Assets.Tile.MapTileIds);
        for (AbstractGameObject object : MyGdxGame.Screen.Assets.getObjects().getAllObjects())
        {
            object.PositionChanged();
            object.updateCellTypes();
        }

        if (!MyGdxGame.Screen.Assets.Pathing.initializeSpawnPaths())
        {
            valid = false;
            result += "Initalizing the paths failed.\n";
        }

        // Counts only ground paths that have steps. For example, with 2 spawn objects where one
        // path has stepCount 0, pathCount is 1 and the check fails.
        int pathCount = 0;
        for(Path p : MyGdxGame.Screen.Assets.Pathing.spawnGroundPaths.values())
        {
            if (p.steps == null || p.stepCount == 0) continue;
            pathCount++;
        }

        if (pathCount != MyGdxGame.Screen.Assets.Pathing.SpawnObjects.size())
        {
            valid = false;
            result += "Number of paths does not match with number of spawns.\n";
        }

        if (!valid)
        {
            MyGdxGame.Screen.UiManager.getPopup().show(result);
        }
        else
        {
            MyGdxGame.Screen.UiManager.getPopup().show("All Paths are valid", null, RectLocationTypes.BottomCenter);
        }
        return valid;
    }

    public boolean isMapValidForPlay()
    {
        // The result depends only on whether msg is empty. Every failing check appends a line, and
        // one centred popup shows them all.
        String msg = "";
        boolean valid = true;

        if (MyGdxGame.Screen.Assets.Pathing.SpawnObjects.values().size() == 0)
        {
            msg += "Map has no valid spawn points!\n";
        }

        if (MyGdxGame.Screen.Assets.Pathing.EndLocation == null || MyGdxGame.Screen.Assets.Pathing.EndObject == null)
        {
            msg += "Map has no valid end location!\n";
        }

        if (!MyGdxGame.Screen.Assets.Pathing.PathsAreValid())
        {
            msg += "Map has invalid paths!\n";
        }

        // Wave initialization runs here as a check, so it executes each time a play is attempted.
        if (!MyGdxGame.Screen.Assets.Waves.Initialize(true))
        {
            msg += "Map failed to generate waves. Check your spawn groups!\n";
        }

        if (!msg.isEmpty())
        {
            getPopup().show(msg, RectLocationTypes.Center);
            return false;
        }
        return valid;
    }

    public boolean isPropertiesValid()
    {
        ArrayList<InvalidProperty> properties = new ArrayList<>();

        // A tower is checked only if its buildable's references are valid and its Type is exactly
        // "Tower". Each isValid call appends its problems to the shared properties list.
        for (UIBuildable build :MyGdxGame.Screen.Assets.Properties.BuildingList)
        {
            if (build.isValidReferences())
            {
                if (build.Type.equals("Tower"))
                {
                    MyGdxGame.Screen.Assets.Properties.Towers.get(build.Name).isValid(properties);
                }
            }
        }

        ArrayList<String> Units = new ArrayList<>();

        // Collects each distinct unit type used by any spawn group. Types with no entry in
        // Properties.Units are skipped rather than reported.
        for (SpawnGroup group : MyGdxGame.Screen.Assets.Properties.SpawnGroups.values())
        {
            for (SpawnUnit unit : group.SpawnUnits)
            {
                if (!Units.contains(unit.UnitType))
                {
                    Units.add(unit.UnitType);
                }
            }
        }

        for (String unit : Units)
        {
            if (MyGdxGame.Screen.Assets.Properties.Units.containsKey(unit))
            {
                MyGdxGame.Screen.Assets.Properties.Units.get(unit).isValid(properties);
            }
        }

        if (properties.isEmpty())
        {
            return true;
        }

        // Each invalid property is turned into one line of the message through its toString.
        String msg = "Invalid Properties Found\n";
        for (InvalidProperty p : properties)
        {
            msg+= p.toString() + "\n";
        }

        getDialog().show("Invalid Properties", msg);

        return false;
    }

    public void showObjectPropertiesDialog()
    {
        // Needs a current single selected object and does nothing if the dialog is already open.
        // The dialog is then given the whole selection list.
        if (getCurrentSelectedObject() == null)
        {
            return;
        }

        if (EditObjectProperties.isVisible())
        {
            return;
        }

        EditObjectProperties.Show(getCurrentSelectedObjects());
    }

    public void rotateSelectedObjects(boolean clockwise)
    {
        if (getCurrentSelectedObject() == null)
        {
            return;
        }

        // The step is a fixed 15 degrees. For example, an angle of 30 rotated counterclockwise
        // becomes 15, because angle is updated in place and that new value is passed to
        // SetRotation.
        float rotate = 15f;
        if (!clockwise)
        {
            rotate = -rotate;
        }

        AbstractGameObjectSnapShot[] snapShots = new AbstractGameObjectSnapShot[getCurrentSelectedObjects().size()];
        int index = 0;
        for (AbstractGameObject object : getCurrentSelectedObjects())
        {
            // The snapshot is taken before the angle changes, so the undo action can restore the
            // original rotation of every selected object at once.
            snapShots[index] = new AbstractGameObjectSnapShot(object);
            object.SetRotation(object.angle+= rotate);
            index++;
        }
        setMapModified(true);
        AddUndoAction(new ActionObjectsChanged(snapShots));
    }

    public void removeSelectedObjects()
    {
        if (getCurrentSelectedObjects() == null)
        {
            return;
        }

        // The selection is copied into its own list, which the undo action keeps. The undo step is
        // recorded before any object is removed.
        ArrayList<AbstractGameObject> removeObjects = new ArrayList<>();
        for (AbstractGameObject object : getCurrentSelectedObjects())
        {
            removeObjects.add(object);
        }
        AddUndoAction(new ActionObjectRemoved(removeObjects));
        // Removes from the last element to the first.
        for (int index = removeObjects.size() -1; index >= 0; index--)
        {
            AbstractGameObject object = removeObjects.get(index);
            MyGdxGame.Screen.Assets.getObjects().RemoveObject(object);
        }

        setMapModified(true);
        // The selection is reset and any grid placement is cancelled, so nothing stays attached to
        // the deleted objects.
        setObject();
        if (Placement.gridplacement != null)
        {
            Placement.Cancel();
        }
    }

    public void moveSelectedObjects()
    {
        if (getCurrentSelectedObject() == null)
        {
            return;
        }

        // An active placement is cancelled first, so only one placement runs at a time. The undo
        // entry for the move is added later in Notify, when PlacementConfirmed arrives.
        if (Placement.gridplacement != null)
        {
            Placement.Cancel();
        }

        Placement.SetPlacement(PlacementTypes.MoveObject, getCurrentSelectedObject(), true);
    }

    /**
     * Toggles the flag, then copies the new value to both the menu checkmark and the side-table
     * checkbox, so all three stay in step.
     */
    public void setSnapToGrid()
    {
        Placement.SnapToGrid = !Placement.SnapToGrid;
        this.menuBar.MenuItemSelectionSnapToGrid.getImage().setVisible(Placement.SnapToGrid);
        tabObjectsTiles.tableObjects.cbSnapToGrid.setChecked(Placement.SnapToGrid);
    }

    private void saveMap()
    {
        XmlMap.WriteMap(CurrentMapName);
    }

    public void setContinuousShiftDown(boolean b)
    {
        Placement.ContinuousShiftDown = b;
        // Programmatic change events are turned off while the checkbox is set, so its own listener
        // does not fire back into Placement. They are turned on again afterwards.
        tabObjectsTiles.tableObjects.cbContinuePlacement.setProgrammaticChangeEvents(false);
        tabObjectsTiles.tableObjects.cbContinuePlacement.setChecked(b);
        tabObjectsTiles.tableObjects.cbContinuePlacement.setProgrammaticChangeEvents(true);
    }

    /**
     * The checks run in order and stop at the first failure. Because the pathing check runs first,
     * its popup appears on every attempt, including a successful one. Properties are checked only
     * when they differ from the defaults.
     */
    public boolean isMapValid()
    {
        if (!isPathingValid())
        {
            return false;
        }

        if (!isMapValidForPlay())
        {
            return false;
        }

        if (!MyGdxGame.Screen.Assets.Properties.getIsDefaultValues())
        {
            if (!isPropertiesValid())
            {
                return false;
            }
        }

        return true;
    }

    public void playMap()
    {
        if (!isMapValid())
        {
            return;
        }

        // The map is saved under its current name and then read back from that same name, so the
        // test run uses exactly what was written.
        String temp = CurrentMapName;
        XmlMap.WriteMap(temp);
        SerializableMap map = new SerializableMap(temp);
        // Points and life start from their configured starting values. LevelPath is "Levels/" plus
        // the name, for example "Levels/Level1".
        map.waveInfo.CurrentPoints = map.waveInfo.StartingPoints;
        map.waveInfo.CurrentLife = map.waveInfo.StartingLife;
        map.LevelPath = "Levels/" + temp;

        // Both the EditorTestingMap flag and the switch to LoadLevelScreen are deferred into
        // NextScreenAction rather than run during this call.
        MyGdxGame.Game.NextScreenAction = () ->
        {
            MyGdxGame.Screen.Assets.EditorTestingMap = true;
            MyGdxGame.Game.setScreen(new LoadLevelScreen(MyGdxGame.Screen.Assets, map));
        };
    }
}
