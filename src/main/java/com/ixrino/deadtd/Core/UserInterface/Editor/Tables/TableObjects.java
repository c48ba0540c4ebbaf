/*
 * Builds the editor side panel for placing new map objects and for browsing and selecting the
 * objects already on the map. Picking a type in the type box refills the name box, and picking a
 * name updates the preview and enables the add and remove buttons. Add hands a fresh object from
 * getObjectPlacement to the placement controller. On object added or removed events, Notify
 * rebuilds currentGameObjects and the current-objects box in the same order, so a box index maps
 * straight to a list entry, and then rebuilds the group list.
 */
package com.ixrino.deadtd.Core.UserInterface.Editor.Tables;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Array;
import com.ixrino.deadtd.Core.Events.EventTypes;
import com.ixrino.deadtd.Core.Events.GameEventListener;
import com.ixrino.deadtd.Core.Game.Objects.AbstractGameObject;
import com.ixrino.deadtd.Core.Game.Objects.BuildingObject;
import com.ixrino.deadtd.Core.Game.Objects.CommandCenterObject;
import com.ixrino.deadtd.Core.Game.Objects.MapObject;
import com.ixrino.deadtd.Core.Game.Objects.ObjectTypes;
import com.ixrino.deadtd.Core.Game.Objects.SceneryObject;
import com.ixrino.deadtd.Core.Game.Objects.SpawnObject;
import com.ixrino.deadtd.Core.Game.Objects.Towers.TowerObject;
import com.ixrino.deadtd.Core.Game.Objects.Towers.TowerProperties;
import com.ixrino.deadtd.Core.Game.Objects.Units.Unit;
import com.ixrino.deadtd.Core.Game.Rendering.GameObjectTexture;
import com.ixrino.deadtd.Core.Helpers.FontTypes;
import com.ixrino.deadtd.Core.Helpers.Helper;
import com.ixrino.deadtd.Core.UserInterface.Actors.ExtendedCheckBox;
import com.ixrino.deadtd.Core.UserInterface.Actors.ExtendedLabel;
import com.ixrino.deadtd.Core.UserInterface.Actors.ExtendedTextImageButton;
import com.ixrino.deadtd.Core.UserInterface.Actors.Tables.TableWorldControllerSide;
import com.ixrino.deadtd.Core.UserInterface.Actors.xAnimatedImage;
import com.ixrino.deadtd.Core.UserInterface.Actors.xImageButton;
import com.ixrino.deadtd.Core.UserInterface.Editor.ExtendedSelectBox;
import com.ixrino.deadtd.Core.UserInterface.Placement.PlacementTypes;
import com.ixrino.deadtd.MyGdxGame;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Registers itself with the editor events at the end of its constructor, so Notify is how it
 * learns about objects being added or removed.
 */
public class TableObjects extends TableWorldControllerSide implements GameEventListener {
    /**
     * Kept in step with the type box by its change listener; getObjectPlacement and
     * updateObjectImage both branch on it.
     */
    public ObjectTypes placementObjectType = ObjectTypes.Scenery;
    /**
     * Null until a name is picked. The add and remove buttons stay disabled while it is null, and
     * the add handler checks it before calling getObjectPlacement, which calls startsWith on it.
     */
    public String placementObjectName = null;


    /**
     * Parallel to the items of selectboxCurrentObjects: entry i is the object shown as item i,
     * which lets selectboxCurrentObjectsChanged and objectsSelected convert between box indices
     * and objects. Only Notify refills it.
     */
    private List<AbstractGameObject> currentGameObjects = new ArrayList<>();

    /**
     * Distinct, non-empty Group values of all objects, sorted; rebuilt from scratch by
     * updateSelectboxGroups and used as the groups box items.
     */
    ArrayList<String> objectGroups = new ArrayList<>();

    ExtendedSelectBox selectboxCurrentObjects;
    ExtendedSelectBox selectboxGroups;
    EditorObjectButtons EditObjectButtons;
    public ExtendedTextImageButton btnSelection;
    public ExtendedCheckBox cbContinuePlacement;
    public ExtendedCheckBox cbSnapToGrid;

    ExtendedSelectBox selectboxObjTypes;
    ExtendedSelectBox selectboxPlacementNames;


    /**
     * Preview of the chosen object. imageTurret is added after imageBase, so it is drawn on top
     * and a tower shows its turret over its base.
     */
    private Stack stackImages;
    private xAnimatedImage imageBase;
    private xAnimatedImage imageTurret;

    /**
     * Shows the preview size as width and height; it starts with fixed text until
     * updateObjectImage sets it.
     */
    ExtendedLabel lbl_ImageAspect;




    /**
     * Builds the layout from top to bottom: current objects box, groups box, add and remove
     * buttons, the optional selection toggle, the placement checkboxes, the type and name boxes,
     * and the preview. The preview starts hidden, and both buttons start disabled until a name is
     * chosen.
     */
    public TableObjects() {
        // Width of the type and name boxes, 10% of the screen width, e.g. 192 on a 1920-pixel-wide
        // screen.
        float buttonWidth = Gdx.graphics.getWidth() * 0.10f;

        // Empties the inherited title table before the editor controls are added.
        tableTitle.clearChildren();

        selectboxCurrentObjects = new ExtendedSelectBox("Current Objects", true, MyGdxGame.LayoutProperties.GameSidebarBuffTitleTextSize, FontTypes.expressway, Color.WHITE);
        // Choosing an entry here selects the matching map object and moves the camera to it.
        selectboxCurrentObjects.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeListener.ChangeEvent event, Actor actor) {
                selectboxCurrentObjectsChanged();
            }
        });

        super.add(selectboxCurrentObjects).expandX().fillX().width(super.getWidth()).row();

        selectboxGroups = new ExtendedSelectBox("Groups", true, MyGdxGame.LayoutProperties.GameSidebarBuffTitleTextSize, FontTypes.expressway, Color.WHITE);
        selectboxGroups.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeListener.ChangeEvent event, Actor actor) {
                selectboxGroupsChanged();
            }
        });

        super.add(selectboxGroups).expandX().fillX().width(super.getWidth()).row();

        super.add(EditObjectButtons = new EditorObjectButtons()).center().row();

        // Enabled by the name box listener once a placement name is chosen.
        EditObjectButtons.ButtonAdd.setDisabled(true);
        // touchDown returns true so this button also receives the touchUp. touchUp acts only if
        // the release is inside the button, so dragging off the button cancels the press.
        EditObjectButtons.ButtonAdd.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (Helper.InBounds(new Vector2(x,y), EditObjectButtons.ButtonAdd)) {
                    if (placementObjectType != ObjectTypes.None && placementObjectName != null) {
                        // COMMAND CENTER
                        if (placementObjectName.equals("CommandCenter")) {
                            // Only one command center is allowed: if the objects registry already
                            // holds one, a popup is shown and placement never starts.
                            if (MyGdxGame.Screen.Assets.getObjects().CommandCenter  != null) {
                                MyGdxGame.Screen.UiManager.getPopup().show("There is already a command center!");
                                return;
                            }
                        }
                        // Starts editor placement with a newly built object, so each press places
                        // a separate instance for the current type and name.
                        MyGdxGame.Screen.UiManager.Placement.SetPlacement(PlacementTypes.EditorObjectPlacement, getObjectPlacement());
                        MyGdxGame.Screen.UiManager.setObject();
                    }
                }
            }
        });

        // Enabled and disabled together with the add button. Its handler lives in
        // EditorObjectButtons and deletes the current selection rather than anything named in the
        // name box.
        EditObjectButtons.ButtonRemove.setDisabled(true);

        // Only non-desktop builds get the selection toggle; on desktop btnSelection stays null,
        // which setVisible checks before using it.
        if (Gdx.app.getType() != Application.ApplicationType.Desktop) {
            super.add(btnSelection = new ExtendedTextImageButton("Select Mode", MyGdxGame.LayoutProperties.DialogButtonWidth, MyGdxGame.LayoutProperties.DialogButtonHeight)).center().row();
            btnSelection.addListener(new InputListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    return true;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    if (Helper.InBounds(new Vector2(x, y), btnSelection)) {
                        // Checked switches the placement controller to selection placement;
                        // unchecking hides the placement controller instead.
                        if (btnSelection.isChecked()) {
                            MyGdxGame.Screen.UiManager.Placement.SetPlacement(PlacementTypes.SelectionPlacement);
                            MyGdxGame.Screen.UiManager.setObject();
                        } else {
                            MyGdxGame.Screen.UiManager.Placement.setVisible(false);
                        }
                    }
                }
            });
        }

        Table tableBottom = new Table();

        tableBottom.add(cbContinuePlacement = new ExtendedCheckBox("Continuous Placement")).expandX().left().padBottom(10).row();
        // Copies the checkbox state to the placement controller's Continuous flag only on a
        // release inside the box; setVisible copies it again whenever the panel is shown.
        cbContinuePlacement.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (Helper.InBounds(new Vector2(x, y), cbContinuePlacement)) {
                    MyGdxGame.Screen.UiManager.Placement.Continuous = cbContinuePlacement.isChecked();
                }
            }
        });

        tableBottom.add(cbSnapToGrid = new ExtendedCheckBox("Snap to Grid")).expandX().left().padBottom(10).row();
        // Starts checked; later changes are copied to Placement.SnapToGrid by the listener below.
        cbSnapToGrid.setChecked(true);
        cbSnapToGrid.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeListener.ChangeEvent event, Actor actor) {
                MyGdxGame.Screen.UiManager.Placement.SnapToGrid = cbSnapToGrid.isChecked();
            }

        });
        super.add(tableBottom).expandX().left().row();

        // Object selection options
        List<String> listObjectTypes = new ArrayList<>();

        // Offers every object type except Unit, Effect, CommandCenter, Drone and Building, keeping
        // the remaining ones in enum declaration order.
        for (ObjectTypes objectType : ObjectTypes.values()) {
            if (objectType == ObjectTypes.Unit || objectType == ObjectTypes.Effect || objectType == ObjectTypes.CommandCenter
                    || objectType == ObjectTypes.Drone || objectType == ObjectTypes.Building)
                continue;

            listObjectTypes.add(objectType.toString());
        }

        // Copied into a libGDX Array, which is the collection type passed to setItems here.
        Array<String> arrayObjectTypes = new Array<>();
        for (int i = 0; i < listObjectTypes.size(); i++)
            arrayObjectTypes.add(listObjectTypes.get(i));

        Table tableObjectSelection = new Table();

        tableObjectSelection.add(selectboxObjTypes = new ExtendedSelectBox("Type", true, MyGdxGame.LayoutProperties.EditorSmallTextSize, FontTypes.expressway, Color.WHITE)).width(buttonWidth).row();
        tableObjectSelection.add(selectboxPlacementNames = new ExtendedSelectBox("Objects", true, MyGdxGame.LayoutProperties.EditorSmallTextSize, FontTypes.expressway, Color.WHITE)).width(buttonWidth).row();

        super.add(tableObjectSelection).width(buttonWidth).row();

        // A new name updates placementObjectName, the preview and both buttons. A null selection
        // disables the buttons, hides the preview and unchecks continuous placement.
        selectboxPlacementNames.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeListener.ChangeEvent event, Actor actor) {
                placementObjectName = selectboxPlacementNames.selectBox.getSelected();
                updateObjectImage();
                EditObjectButtons.ButtonAdd.setDisabled(placementObjectName == null);
                EditObjectButtons.ButtonRemove.setDisabled(placementObjectName == null);
            }
        });


        selectboxObjTypes.setItems(arrayObjectTypes, true);
        selectboxObjTypes.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeListener.ChangeEvent event, Actor actor) {
                // The selected item is turned back into a constant with valueOf, then the name box
                // is refilled for that type before the names change event is fired.
                placementObjectType = ObjectTypes.valueOf(selectboxObjTypes.selectBox.getSelected());
                populateObjectPlacementNames();
                // Fire names changed too
                selectboxPlacementNames.selectBox.fire(new ChangeEvent());
            }
        });
        selectboxObjTypes.pack();

        //Object image
        stackImages = new Stack();
        // Initial textures so both images exist before any name is chosen; updateObjectImage
        // replaces them.
        imageBase = new xAnimatedImage(TowerObject.GetTexture("base_3_1"));
        stackImages.add(imageBase);

        imageTurret = new xAnimatedImage(TowerObject.GetTexture("Turret_Cannon3"));
        stackImages.add(imageTurret);

        // Hidden until updateObjectImage has a name to show.
        stackImages.setVisible(false);

        Table tableImage = new Table();
        tableImage.add(stackImages).expand().center().row();
        tableImage.add(lbl_ImageAspect = new ExtendedLabel("64x64")).expandX().center();

        super.add(tableImage).expand();


        // Registration happens last, after every control Notify touches has been created.
        MyGdxGame.Events.Editor.add(this);
    }

    /**
     * Builds the name list for placementObjectType, sorts it with Helper.stringComparator and sets
     * it on the name box. Tower names come from the type of each tower property entry, Scenery
     * names from the environment entries, and Map gets three fixed names. Any other type leaves
     * the list empty, so the name box becomes empty.
     */
    private void populateObjectPlacementNames() {
        List<String> listObjectNames = new ArrayList<>();

        switch (placementObjectType) {
            case Tower:
                for (TowerProperties tower : MyGdxGame.Screen.Assets.Properties.Towers.values()) {
                    listObjectNames.add(tower.Type);
                }
                break;
            case Scenery:

                // Entries starting with any of the listed prefixes are skipped, e.g. names
                // beginning with Ground_ or Path never appear; every other entry is offered as
                // scenery.
                for (String scenery : MyGdxGame.Screen.Assets.Environment.Entries) {
                    // Remove group items
                    if (scenery.startsWith("Ground_")
                            || scenery.startsWith("Path")
                            || scenery.startsWith("Editor_")
                            || scenery.startsWith("Command")
                            || scenery.startsWith("Ash")
                            || scenery.startsWith("Blood")
                            || scenery.startsWith("Ice")
                            || scenery.startsWith("Toxic")
                    ) {
                        continue;
                    }
                    listObjectNames.add(scenery);
                }
                break;

            case Map:
                // These three names are what getObjectPlacement turns into CommandCenterObject,
                // MapObject and SpawnObject for the Map type.
                listObjectNames.add("CommandCenter");
                listObjectNames.add("Editor_Blocked");
                listObjectNames.add("Editor_Spawn");

                break;
        }

        Collections.sort(listObjectNames, Helper.stringComparator);

        Array<String> arrayObjectNames = new Array<>();

        for (String name : listObjectNames) {
            arrayObjectNames.add(name);
        }

        selectboxPlacementNames.setItems(arrayObjectNames, true);
    }

    /**
     * Shows a preview for the current type and name. With no name it hides the preview and label
     * and unchecks continuous placement. Otherwise Scenery and Map use scenery textures, Building
     * and Unit their own lookups, and a tower its base texture info, if any, with the turret layer
     * shown only when turret info exists.
     */
    private void updateObjectImage() {
        if (placementObjectName == null) {
            stackImages.setVisible(false);
            lbl_ImageAspect.setVisible(false);
            cbContinuePlacement.setChecked(false);

            return;
        }

        // Reset first so a turret from a previously previewed tower does not stay over the image
        // of a non-tower.
        imageTurret.setVisible(false);
        stackImages.setVisible(true);
        lbl_ImageAspect.setVisible(true);

        GameObjectTexture texture = null;

        if (placementObjectType == ObjectTypes.Scenery || placementObjectType == ObjectTypes.Map) {
            texture = SceneryObject.GetTexture(placementObjectName);
        } else if (placementObjectType == ObjectTypes.Building) {
            texture = BuildingObject.GetTexture(placementObjectName);
        } else if (placementObjectType == ObjectTypes.Tower) {
            TowerProperties towerProperties = MyGdxGame.Screen.Assets.Properties.Towers.get(placementObjectName);

            if (towerProperties.TextureTurretInfo != null) {
                imageTurret.setTexture(TowerObject.GetTexture(towerProperties.TextureTurretInfo.Name, towerProperties.TextureTurretInfo.getColor(), towerProperties.TextureTurretInfo.getScale()));
                imageTurret.color = imageTurret.Texture.getColor();
                imageTurret.setVisible(true);
            } else {
                imageTurret.setVisible(false);
            }

            // A tower without base info leaves texture null, so the base image and label keep what
            // the previous preview set.
            if (towerProperties.TextureBaseInfo != null) {
                texture = TowerObject.GetTexture(towerProperties.TextureBaseInfo.Name, towerProperties.TextureBaseInfo.getColor(), towerProperties.TextureBaseInfo.getScale());
            }
        } else if (placementObjectType == ObjectTypes.Unit) {
            texture = Unit.GetTexture(placementObjectName);
        }

        if (texture != null) {
            // A splittable region reports the size of its first frame, not of the whole sheet;
            // e.g. a sheet of four 64x64 frames is shown as Width 64 Height 64.
            if (texture.TextureRegion != null && texture.TextureRegion.CanSplit) {
                TextureRegion textureFrame = texture.TextureRegion.getSplitTextureRegions()[0];
                lbl_ImageAspect.setText("Width " + textureFrame.getRegionWidth() + " Height " + textureFrame.getRegionHeight());

                imageBase.setTexture(texture);
                imageBase.color = texture.getColor();
            } else {
                // A texture that cannot be split reports its full width and height.
                lbl_ImageAspect.setText("Width " + texture.getWidth() + " Height " + texture.getHeight());

                imageBase.setTexture(texture);
            }
        }
    }

    /**
     * Creates a new object for the add button on every call, from placementObjectType and
     * placementObjectName; the name must be non-null for Scenery, Tower and Map. Any other type
     * returns null.
     */
    public AbstractGameObject getObjectPlacement() {
        if (placementObjectType == ObjectTypes.Scenery) {

            // Scenery names starting with firepost or light become a BuildingObject, e.g. light_2
            // gives a BuildingObject; every other scenery name becomes a SceneryObject.
            if (placementObjectName.startsWith("firepost") || placementObjectName.startsWith("light")) {
                return new BuildingObject(placementObjectName);
            } else {
                return new SceneryObject(placementObjectName);
            }
        }
        else if (placementObjectType == ObjectTypes.Tower) {
            return new TowerObject(placementObjectName);
        }
        else if (placementObjectType == ObjectTypes.Map) {
            // The command center is built with 192, 192 while other map objects get 64, 64. Names
            // that neither start with CommandCenter nor equal Editor_Spawn, such as
            // Editor_Blocked, become a plain MapObject.
            if (placementObjectName.startsWith("CommandCenter")) {
                return new CommandCenterObject(placementObjectName, 192, 192);
            } else if (placementObjectName.equals("Editor_Spawn")) {
                return new SpawnObject(placementObjectName, 64,64);
            }

            return new MapObject(placementObjectName, 64, 64);
        }

        return null;
    }

    /**
     * When shown, unchecks the selection toggle, hides the placement controller and applies the
     * continuous checkbox to it again. The null checks let this run while UiManager or its
     * Placement is not yet set; hiding runs nothing extra.
     */
    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);

        if (visible) {
            if (btnSelection != null)
                btnSelection.setChecked(false);

            if (MyGdxGame.Screen.UiManager != null && MyGdxGame.Screen.UiManager.Placement != null) {
                MyGdxGame.Screen.UiManager.Placement.setVisible(false);
                MyGdxGame.Screen.UiManager.Placement.Continuous = cbContinuePlacement.isChecked();
            }
        }
    }

    /**
     * Copies a selection made on the map into the current-objects box. One object moves the box to
     * that object's index only if the index differs. Several objects are matched to box items by
     * index and set as the box selection. Objects not in currentGameObjects are ignored, and an
     * empty collection takes the multiple-object branch and returns without a change.
     */
    public void objectsSelected(Collection<AbstractGameObject> objects) {
        List<AbstractGameObject> selectedObjects = new ArrayList<>(objects);

        // Single object
        if (selectedObjects.size() == 1) {
            AbstractGameObject selectedObject = selectedObjects.get(0);
            // The object itself is looked up, since the select box items and currentGameObjects
            // share the same order.
            int selectedIndex = currentGameObjects.indexOf(selectedObject);

            if (selectedIndex >= 0 && selectboxCurrentObjects.selectBox.getSelectedIndex() != selectedIndex) {
                selectboxCurrentObjects.setSelectedIndex(selectedIndex, true);
            }
        } else {
            // Controlled selection for multiple items
            Array<String> names = new Array<>();
            for (AbstractGameObject object : selectedObjects) {
                int index = currentGameObjects.indexOf(object);
                if (index >= 0) {
                    names.add(selectboxCurrentObjects.selectBox.getItems().get(index));
                }
            }

            if (names.size == 0) {
                return;
            }

            // Programmatic change events are switched off only around setAll, so the box shows the
            // new selection without a ChangeEvent reaching selectboxCurrentObjectsChanged, which
            // would push a selection back and move the camera.
            selectboxCurrentObjects.selectBox.selection.setProgrammaticChangeEvents(false);
            selectboxCurrentObjects.selectBox.selection.setAll(names);
            selectboxCurrentObjects.selectBox.selection.setProgrammaticChangeEvents(true);
        }
    }
    /**
     * Maps the selected index to currentGameObjects, which relies on both sharing the same order.
     * If the object is not selected yet, the UI manager is given the current selection if it is
     * non-empty, otherwise this object alone. The camera is then centered on the object's bounds
     * either way; a negative index does nothing.
     */
    private void selectboxCurrentObjectsChanged() {
        int index = selectboxCurrentObjects.selectBox.getSelectedIndex();
        if (index >= 0) {
            AbstractGameObject object = currentGameObjects.get(index);
            if (!object.IsSelected) {
                if (MyGdxGame.Screen.UiManager.getCurrentSelectedObjects() != null && MyGdxGame.Screen.UiManager.getCurrentSelectedObjects().size() > 0) {
                    MyGdxGame.Screen.UiManager.setObject(MyGdxGame.Screen.UiManager.getCurrentSelectedObjects());
                } else {
                    MyGdxGame.Screen.UiManager.setObject(object);
                }

            }

            // Set camera
            MyGdxGame.Screen.Assets.getRendering().SetCameraPosition(object.getBounds().Center.x, object.getBounds().Center.y);
        }
    }


    /**
     * Collects every object whose Group equals the chosen group name and hands the list to the UI
     * manager as the selection. A negative index, meaning nothing chosen, does nothing.
     */
    void selectboxGroupsChanged() {
        if (selectboxGroups.selectBox.getSelectedIndex() >= 0) {
            String group = selectboxGroups.selectBox.getSelected();
            ArrayList<AbstractGameObject> groupObjects = new ArrayList<>();

            for (AbstractGameObject object : MyGdxGame.Screen.Assets.getObjects().getAllObjects()) {
                // Objects with no group are skipped, since updateSelectboxGroups never lists an
                // empty group.
                if (object.Group.isEmpty()) {
                    continue;
                }

                if (object.Group.equals(group)) {
                    groupObjects.add(object);
                }
            }

            // Select them in the ui
            MyGdxGame.Screen.UiManager.setObject(groupObjects);
        }
    }

    /**
     * Rebuilds objectGroups with one entry per distinct non-empty Group, found with contains, then
     * sorts them. E.g. groups B, A, B and an empty one give the items A, B.
     */
    void updateSelectboxGroups() {
        objectGroups.clear();
        for (AbstractGameObject object : MyGdxGame.Screen.Assets.getObjects().getAllObjects()) {
            if (object.Group.isEmpty())
                continue;

            if (!objectGroups.contains(object.Group))
                objectGroups.add(object.Group);
        }

        Collections.sort(objectGroups, Helper.stringComparator);

        selectboxGroups.setItems(objectGroups, true);
    }

    /**
     * Only add and remove events rebuild the object list, but updateSelectboxGroups runs for every
     * event this panel receives. Objects are listed in a fixed order: towers, then scenery, then
     * map objects. Each name is checked against the names added so far, so duplicates are numbered
     * in that order.
     */
    @Override
    public void Notify(EventTypes event, Object data) {
        if (event == EventTypes.GameObjectAdded || event == EventTypes.GameObjectRemoved) {
            currentGameObjects.clear();
            Array<String> currentObjectNames = new Array<>();

            // Add towers
            for (AbstractGameObject object : MyGdxGame.Screen.Assets.getObjects().Towers.getTowers()) {
                currentGameObjects.add(object);

                currentObjectNames.add(generateObjectName(object.getEditorObjectName(), currentObjectNames));
            }
            // Add scenery
            for (AbstractGameObject object : MyGdxGame.Screen.Assets.getObjects().Scenery.values()) {
                currentGameObjects.add(object);

                currentObjectNames.add(generateObjectName(object.getEditorObjectName(), currentObjectNames));
            }
            // Add spawn, command center, blocked tiles
            for (AbstractGameObject object : MyGdxGame.Screen.Assets.getObjects().mapObjects) {
                currentGameObjects.add(object);

                currentObjectNames.add(generateObjectName(object.getEditorObjectName(), currentObjectNames));
            }

            // Add objects to selectbox
            selectboxCurrentObjects.setItems(currentObjectNames, true);
        }

        updateSelectboxGroups();
    }

    /**
     * Returns name unchanged if it is not yet in existingNames; otherwise it tries name_1, name_2
     * and so on and returns the first one not present. E.g. with Tree and Tree_1 present, Tree
     * gives Tree_2. contains with false compares with equals rather than identity.
     */
    private String generateObjectName(String name, Array<String> existingNames) {
        if (existingNames.contains(name, false)) {
            int count = 1;
            String newName;

            do {
                newName = name + "_" + count;
                count++;
            } while (existingNames.contains(newName, false));

            return newName;
        }else {
            return name;
        }
    }

    /**
     * Holds the add and remove buttons in one row on the darkgray nine-patch. TableObjects
     * disables both and attaches the add handler, while the remove handler is attached here.
     */
    class EditorObjectButtons extends Table  {
        public xImageButton ButtonAdd;
        public xImageButton ButtonRemove;

        public EditorObjectButtons() {
            super.setBackground(MyGdxGame.Screen.Assets.getNinePatchDrawable("darkgray"));

            ButtonAdd = new xImageButton(MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("ui_add"), MyGdxGame.LayoutProperties.MainMenuItemHeight, MyGdxGame.LayoutProperties.MainMenuItemHeight, "button2");
            ButtonAdd.Checkable = false;
            ButtonRemove = new xImageButton(MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("ui_trashcan"), MyGdxGame.LayoutProperties.MainMenuItemHeight, MyGdxGame.LayoutProperties.MainMenuItemHeight, "button2");
            ButtonRemove.Checkable = false;
            ButtonRemove.addListener(new InputListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    return true;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    if (Helper.InBounds(new Vector2(x,y), ButtonRemove)) {
                        // Removes using a copy of the selection, so RemoveObject runs while
                        // iterating a separate list rather than the collection
                        // getCurrentSelectedObjects returned. Removal goes from the last copied
                        // object to the first.
                        if (MyGdxGame.Screen.UiManager.getCurrentSelectedObjects() != null) {
                            List<AbstractGameObject> selectedObjects = new ArrayList<>();

                            for (AbstractGameObject object : MyGdxGame.Screen.UiManager.getCurrentSelectedObjects()) {
                                selectedObjects.add(object);
                            }

                            for (int i = selectedObjects.size() - 1; i >= 0; i--) {
                                AbstractGameObject object = selectedObjects.get(i);
                                MyGdxGame.Screen.Assets.getObjects().RemoveObject(object);
                            }

                            // EditorMapModified is raised once, after all removals, and then
                            // setObject is called with no argument.
                            MyGdxGame.Events.Editor.RaiseEvent(EventTypes.EditorMapModified);
                            MyGdxGame.Screen.UiManager.setObject();
                        }
                    }
                }
            });

            super.add(ButtonAdd);
            super.add(ButtonRemove);

            // Sizes this table to fit its two buttons.
            super.pack();
        }
    }
}
