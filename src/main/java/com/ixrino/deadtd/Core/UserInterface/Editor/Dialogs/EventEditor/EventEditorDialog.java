/*
 * Edits the wave events in the shared wave info through a working copy that reaches the shared
 * list only on accept. show fills Events with clones of the shared events, the user edits that
 * list, and Hide(true) clears the shared list and refills it with clones of Events. A select box
 * picks currentSelectedEvent, whose actions the list table shows. A single action dialog adds or
 * edits those actions through one sub-table per action type, and each sub-table holds the Action
 * it is building. Preview mode in the action dialog and the event preview table both swap the
 * shared object manager for a temporary one, and each must put the saved manager back afterwards.
 * Picking a location for an object or an effect registers that sub-table for game events, and the
 * pick finishes in its Notify handler.
 */
package com.ixrino.deadtd.Core.UserInterface.Editor.Dialogs.EventEditor;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.ixrino.deadtd.Core.Events.EventTypes;
import com.ixrino.deadtd.Core.Events.GameEventListener;
import com.ixrino.deadtd.Core.Game.Map.WaveEvents.Action;
import com.ixrino.deadtd.Core.Game.Map.WaveEvents.ActionTypes;
import com.ixrino.deadtd.Core.Game.Map.WaveEvents.AddEffect;
import com.ixrino.deadtd.Core.Game.Map.WaveEvents.AddObject;
import com.ixrino.deadtd.Core.Game.Map.WaveEvents.Event;
import com.ixrino.deadtd.Core.Game.Map.WaveEvents.Message;
import com.ixrino.deadtd.Core.Game.Map.WaveEvents.RemoveGroup;
import com.ixrino.deadtd.Core.Game.Map.WaveEvents.SetCamera;
import com.ixrino.deadtd.Core.Game.Objects.AbstractGameObject;
import com.ixrino.deadtd.Core.Game.Objects.CommandCenterObject;
import com.ixrino.deadtd.Core.Game.Objects.Effects.Effect;
import com.ixrino.deadtd.Core.Game.Objects.Effects.EffectProperties;
import com.ixrino.deadtd.Core.Game.Objects.Effects.EffectSubType;
import com.ixrino.deadtd.Core.Game.Objects.GameObjectInfo;
import com.ixrino.deadtd.Core.Game.Objects.ObjectManager;
import com.ixrino.deadtd.Core.Game.Objects.ObjectTypes;
import com.ixrino.deadtd.Core.Game.Objects.SceneryObject;
import com.ixrino.deadtd.Core.Game.Objects.SpawnObject;
import com.ixrino.deadtd.Core.Game.Objects.Towers.TowerObject;
import com.ixrino.deadtd.Core.Game.Objects.Towers.TowerProperties;
import com.ixrino.deadtd.Core.Game.Tiles.TileType;
import com.ixrino.deadtd.Core.Helpers.DebuggingTypes;
import com.ixrino.deadtd.Core.Helpers.FontTypes;
import com.ixrino.deadtd.Core.Helpers.Helper;
import com.ixrino.deadtd.Core.Helpers.RectLocationTypes;
import com.ixrino.deadtd.Core.Helpers.VectorCell;
import com.ixrino.deadtd.Core.Screens.WorldEditor;
import com.ixrino.deadtd.Core.UserInterface.Actors.Dialogs.Dialogbox;
import com.ixrino.deadtd.Core.UserInterface.Actors.Dialogs.xWindow;
import com.ixrino.deadtd.Core.UserInterface.Actors.ExtendedCheckBox;
import com.ixrino.deadtd.Core.UserInterface.Actors.ExtendedLabel;
import com.ixrino.deadtd.Core.UserInterface.Actors.xImageButton;
import com.ixrino.deadtd.Core.UserInterface.Actors.xTable;
import com.ixrino.deadtd.Core.UserInterface.Editor.DialogNumberEditor;
import com.ixrino.deadtd.Core.UserInterface.Editor.ExtendedSelectBox;
import com.ixrino.deadtd.Core.UserInterface.Editor.Properties.LabelEdit;
import com.ixrino.deadtd.Core.UserInterface.Editor.Properties.NumberEdit;
import com.ixrino.deadtd.Core.UserInterface.Editor.xEditorDialog;
import com.ixrino.deadtd.Core.UserInterface.Editor.xTextArea;
import com.ixrino.deadtd.Core.UserInterface.Placement.PlacementTypes;
import com.ixrino.deadtd.MyGdxGame;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Editor used to add, remove, and edit wave events. This dialog has another dialog as a child to edit actions.
 */
public class EventEditorDialog extends xEditorDialog {

    /**
     * Builds the event picker row, the preview strip and the action list, in that order, inside
     * contentTable. It wires the accept, cancel and exit buttons to Hide and creates one
     * ActionEditDialog that is reused for every action edit. No events are loaded here: Events
     * stays null until show calls updateEvents.
     */
    public EventEditorDialog() {
        super("Event Editor");

        //dialog properties
        setModal(false);
        setMovable(true);
        setFadeBackground(false);
        setIsExpandable(true);

        // On desktop the base dialog's InputListenerDesktopEscapeClose listener is detached. On
        // other platforms it stays attached.
        if (Gdx.app.getType() == Application.ApplicationType.Desktop)
            super.removeListener(InputListenerDesktopEscapeClose);

        Table table = new Table();
        Table tableSelect = new Table();

        sbEvents = new ExtendedSelectBox(MyGdxGame.LayoutProperties.EditorSmallTextSize, FontTypes.expressway, Color.WHITE);
        // Every selection change, including the one that updateEventList's explicit call repeats
        // after refilling the box, points currentSelectedEvent at the matching entry of Events and
        // rebuilds the action list.
        sbEvents.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, com.badlogic.gdx.scenes.scene2d.Actor actor) {
                sbEventsSelectionChanged();
            }
        });

        btnAddEvent = new xImageButton(MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("ui_add"), MyGdxGame.LayoutProperties.EditorPropertiesButtonSize, MyGdxGame.LayoutProperties.EditorPropertiesButtonSize, "button2");
        btnAddEvent.Checkable = false;
        // A new NewEventDialog is created on each press. It reads Events for its duplicate-wave
        // check, so the editor must have been shown, which fills Events, before this button can be
        // used.
        btnAddEvent.Action = () -> {
            NewEventDialog dialog = new NewEventDialog();
            dialog.show(MyGdxGame.Screen.UiManager.stageScreen);
        };

        btnRemoveEvent = new xImageButton(MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("ui_cross"), MyGdxGame.LayoutProperties.EditorPropertiesButtonSize, MyGdxGame.LayoutProperties.EditorPropertiesButtonSize, "button2");
        btnRemoveEvent.Checkable = false;
        // The confirmation text is built from the selection when the button is pressed. The index
        // is read again inside the yes callback, and a negative index, which means nothing is
        // selected, skips the removal.
        btnRemoveEvent.Action = () -> MyGdxGame.Screen.UiManager.getDialog().show(
                "Delete Event", "Are you sure you want to delete the event:\r\n" + sbEvents.selectBox.getSelected(), null,
                () -> {
                    if (sbEvents.selectBox.getSelectedIndex() >= 0)
                        removeEvent(sbEvents.selectBox.getSelectedIndex());
                }, null, null, Dialogbox.ButtonLabels.YES_NO);

        tableSelect.add(btnAddEvent);
        tableSelect.add(sbEvents);
        tableSelect.add(btnRemoveEvent);

        ExtendedLabel ebLabelTitle = new ExtendedLabel("Events", Color.WHITE, MyGdxGame.LayoutProperties.EditorSmallTextSize, FontTypes.expressway);
        ebLabelTitle.setAlignment(Align.center);
        table.add(ebLabelTitle).expandX().fillX().center().row();
        table.add(tableSelect);

        list = new ListTable();
        tablePreview = new TablePreviewEvent();

        // The rows stack from top to bottom: event picker, preview controls, then the action list,
        // which is the only row that expands in both directions.
        contentTable.add(table).expandX().fillX().center().row();
        contentTable.add(tablePreview).expandX().fillX().center().row();
        contentTable.add(list).expand().fill().row();

        //set dialog actions
        btnAccept.Action = () -> {
            // Accept is the only path that writes the working events back to the shared wave info.
            // Cancel and the exit button call Hide(false), which leaves the shared list as it was.
            Hide(true);
        };
        btnCancel.Action = () -> {
            Hide(false);
        };
        buttonExit.Action = () -> {
            Hide(false);
        };

        // This one instance serves both adding and editing. Its show and Show methods reset its
        // mode, index and body each time, so no state carries over from the previous use.
        actionDialog = new ActionEditDialog();
    }
    /**
     * Working copy of the shared event list, rebuilt by updateEvents on each show. The select box
     * items are built from it in the same order, so select box index i always refers to
     * Events.get(i).
     */
    public ArrayList<Event> Events;
    /**
     * Event whose actions are listed and edited, or null when the select box has no selection.
     * Action edits write straight into its Actions list.
     */
    Event currentSelectedEvent;
    ExtendedSelectBox sbEvents;
    xImageButton btnAddEvent;
    xImageButton btnRemoveEvent;
    ListTable list;
    TablePreviewEvent tablePreview;
    ActionEditDialog actionDialog;

    /**
     * Appends an empty event for the wave, sorts the list by wave with
     * Event.EventWaveNumberComparator, refills the select box, and then selects the new event's
     * position.
     */
    void addEvent(int wave) {
        Event e = new Event();
        e.Wave = wave;
        Events.add(e);
        Collections.sort(Events, Event.EventWaveNumberComparator);
        updateEventList();

        // Sorting moves the new event away from the end, so a linear search finds the first event
        // with this wave. Example: waves 2 and 5 plus addEvent(3) sort to 2, 3, 5, and the search
        // stops at index 1. If no event matched, index 0 would be selected.
        int t = Events.size();
        int t2 = 0;
        for (int i = 0; i < t; i++) {
            if (Events.get(i).Wave == wave) {
                t2 = i;
                break;
            }
        }
        sbEvents.selectBox.setSelectedIndex(t2);
    }

    /**
     * The index comes from the select box, which follows Events order. updateEventList then
     * refreshes the labels and re-runs the selection handler, so currentSelectedEvent moves off
     * the removed event.
     */
    void removeEvent(int index) {
        Events.remove(index);
        updateEventList();
    }

    /**
     * Clears currentSelectedEvent before reading the index, so an empty box, where the index is
     * -1, leaves no earlier event selected when the action list is rebuilt.
     */
    private void sbEventsSelectionChanged() {

            //refresh actions
            currentSelectedEvent = null;
            int t = sbEvents.selectBox.getSelectedIndex();
            if (t >= 0) {
                currentSelectedEvent = Events.get(t);
            }
            list.updateActionList();
    }

    /**
     * Replaces the working list with clones of the shared events, so edits stay apart from the
     * shared data until Hide(true). A null or empty shared list gives an empty working list.
     */
    void updateEvents() {
        Events = new ArrayList<>();
        if (MyGdxGame.Screen.Assets.Waves.Info.Events != null && !MyGdxGame.Screen.Assets.Waves.Info.Events.isEmpty())
            for (Event e : MyGdxGame.Screen.Assets.Waves.Info.Events)
                Events.add(e.clone());
    }

    @Override
    public xWindow show(Stage stage) {
        // Reloading here throws away unsaved edits from an earlier cancelled session before the
        // dialog appears.
        updateEvents();
        updateEventList();
        return super.show(stage);
    }

    /**
     * Stops a running event preview first, so the real object manager is back in place before the
     * dialog closes. With keepChanges, the shared list is created if it is null, then cleared and
     * refilled with clones of the working events.
     */
    public void Hide(boolean keepChanges) {

        //if preview is open, cleanup and remove it
        if (tablePreview.shouldUpdateObjectManager)
            tablePreview.finishPlayingEvent();

        if (keepChanges) { //copy new events to info

            if (MyGdxGame.Screen.Assets.Waves.Info.Events == null)
                MyGdxGame.Screen.Assets.Waves.Info.Events = new ArrayList<>();

                // The existing shared list object is cleared and refilled rather than replaced, so
                // every reference to that same ArrayList sees the new contents.
                MyGdxGame.Screen.Assets.Waves.Info.Events.clear();

                for (Event e : Events)
                    MyGdxGame.Screen.Assets.Waves.Info.Events.add(e.clone());
        }

        super.hide(null);
    }

    /**
     * Builds the labels with getLabelString in Events order, so the item positions match the list
     * indices. The final explicit call refreshes currentSelectedEvent and the action list whether
     * or not setItems triggered the change listener.
     */
    void updateEventList() {
        Array<String> eventLabels = new Array<>();
        if (Events != null && !Events.isEmpty()) {
            for (Event e : Events)
                eventLabels.add(e.getLabelString());
        }
        sbEvents.setItems(eventLabels, true);

        sbEventsSelectionChanged();
    }

    /**
     * Dialog for adding and editing the actions of the selected event.
     */
    class ActionEditDialog extends xEditorDialog {

        ExtendedSelectBox sbActionTypes;
        Table tableSelectActionTypes;
        TableActionAddObject tableActionAddObject;
        TableActionMessage tableActionMessage;
        TableActionRemoveGroup tableActionRemoveGroup;
        TableActionAddEffect tableActionAddEffect;
        TableActionSetCamera tableActionSetCamera;

        /**
         * Set to true by Show(action, index) and to false by show(stage). hide uses it to choose
         * between replacing the entry at originalActionIndex and appending a new action.
         */
        boolean editingAction;
        /**
         * -1 while adding. It holds the list index of the action being edited only after Show has
         * run.
         */
        int originalActionIndex;

        /**
         * Builds a header holding the type selector and the preview checkbox, and creates every
         * action sub-table once. sbActionTypesSelectionChanged decides which single sub-table sits
         * under the header at any moment.
         */
        public ActionEditDialog() {
            super("New Action");
            editingAction = false;
            originalActionIndex = -1;

            //background and table properties
            super.setBackground(MyGdxGame.Screen.Assets.getNinePatchDrawable("editortable"));
            titleLabel.setColor(Color.BLACK);

            //dialog properties
            setModal(false);
            setMovable(true);
            setFadeBackground(false);
            setIsExpandable(true);

            if (Gdx.app.getType() == Application.ApplicationType.Desktop)
                super.removeListener(InputListenerDesktopEscapeClose);

            ExtendedLabel ebLabelActionType = new ExtendedLabel("Action Type", Color.BLACK, MyGdxGame.LayoutProperties.EditorSmallTextSize, FontTypes.expressway);
            ebLabelActionType.setAlignment(Align.center);

            sbActionTypes = new ExtendedSelectBox(MyGdxGame.LayoutProperties.EditorSmallTextSize, FontTypes.expressway, Color.WHITE);
            // A change made in the type box passes null, so the newly chosen sub-table starts from
            // a fresh action rather than the one being edited.
            sbActionTypes.addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, com.badlogic.gdx.scenes.scene2d.Actor actor) {
                    sbActionTypesSelectionChanged(null);
                }
            });

            // Every ActionTypes value except None is listed in declaration order.
            // sbActionTypesSelectionChanged turns the selected text back into the enum with
            // valueOf, so each item must stay the exact constant name.
            Array<String> actions = new Array<>();
            for (ActionTypes a : ActionTypes.values()) {
                if (a != ActionTypes.None) {
                    actions.add(a.name());
                }
            }
            sbActionTypes.setItems(actions, true);

            //add checkbox to enable / disable preview mode
            cbPreviewMode = new ExtendedCheckBox("Preview Mode",
                    MyGdxGame.Screen.Assets.getFont(MyGdxGame.LayoutProperties.EditorSmallTextSize, FontTypes.expressway),
                    Color.BLACK, null);
            // Checking the box installs the temporary object manager. Unchecking it restores the
            // real manager, and if the remove-group table is on screen, refreshes that table so
            // its selection points at real objects again.
            cbPreviewMode.addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, com.badlogic.gdx.scenes.scene2d.Actor actor) {
                    if (cbPreviewMode.isChecked())
                        showTempObjectManager();
                    else { //preview was just closed
                        removeTempObjectManager();

                        if (tableActionRemoveGroup.hasParent() && tableActionRemoveGroup.getParent().equals(contentTable))
                            tableActionRemoveGroup.update();
                    }

                }
            });

            tableSelectActionTypes = new Table();
            tableSelectActionTypes.add(ebLabelActionType).expandX().fillX().center().row();
            tableSelectActionTypes.add(sbActionTypes).expandX().fillX().center().row();
            tableSelectActionTypes.add(cbPreviewMode).expandX().fillX().right().row();

            contentTable.add(tableSelectActionTypes).row();

            // All five sub-tables are built once and kept. Switching the action type re-adds the
            // matching existing instance instead of creating a new one.
            tableActionAddObject = new TableActionAddObject();
            tableActionMessage = new TableActionMessage();
            tableActionRemoveGroup = new TableActionRemoveGroup();
            tableActionAddEffect = new TableActionAddEffect();
            tableActionSetCamera = new TableActionSetCamera();

            // This is only the starting body. sbActionTypesSelectionChanged clears contentTable
            // and rebuilds it whenever the type changes or the dialog is shown.
            contentTable.add(tableActionAddObject).expand().fill();

            //set dialog actions
            btnAccept.Action = () -> hide(true);
            // Cancel and exit pass false, which hide treats as discard. Accept passes true, and
            // any result that is not the Boolean false is kept.
            btnCancel.Action = () -> hide(false);
            buttonExit.Action = () -> hide(false);
        }

        /**
         * Action being added or edited. When the dialog is kept, hide replaces it with a clone of
         * the visible sub-table's action before storing it.
         */
        Action CurrentAction;
        ExtendedCheckBox cbPreviewMode;
        /**
         * Real object manager saved while preview mode has the temporary manager installed. The
         * remove-group preview also reads it to find the members of a group.
         */
        ObjectManager CurrentObjectManager;

        /**
         * Ambient intensity, saved together with OriginalShaderRGB when the temporary manager is
         * first installed. removeTempObjectManager restores both.
         */
        float OriginalShaderAlpha;
        Vector3 OriginalShaderRGB;
        /**
         * Clone taken when an edit starts. Each sub-table edits the list's own Action object, so a
         * cancelled edit writes a clone of this snapshot back to undo those changes.
         */
        Action originalAction;

        /**
         * Entry point for editing. It calls show(stage) first, which resets the dialog as if
         * adding, and the fields set afterwards override that reset. The explicit
         * selection-changed call passes the existing action, so the sub-table ends up editing that
         * very object whatever state the type box listener left behind.
         */
        public void Show(Action action, int actionIndex) {
            show(MyGdxGame.Screen.UiManager.getStageInterface());
            originalActionIndex = actionIndex;
            CurrentAction = action;
            editingAction = true;
            originalAction = action.clone();
            titleLabel.setText("Edit Action");
            sbActionTypes.setSelected(CurrentAction.getType().name(), true);
            sbActionTypesSelectionChanged(CurrentAction);
        }

        @Override
        public xWindow show(Stage stage) {
            // The temporary manager is installed before the body is rebuilt, so any preview object
            // the sub-table creates goes into it and not into the real manager.
            if (cbPreviewMode.isChecked()) //add temp object manager at very beginning so the onadds aren't performed on normal object manager
                showTempObjectManager();
            CurrentAction = new AddObject();
            originalActionIndex = -1;
            // The fresh AddObject is used only if the first listed type is AddObject. Every other
            // sub-table ignores a prevAction of a different type and creates its own action.
            sbActionTypes.selectBox.setSelectedIndex(0);
            sbActionTypesSelectionChanged(CurrentAction);

            //shrink the event editor dialog if it is expanded
            if (EventEditorDialog.this.isExpanded())
                EventEditorDialog.this.minusExpand();

            titleLabel.setText("Add Action");
            editingAction = false;
            return super.show(stage);
        }

        @Override
        public void hide(Object result) {
            //revert list size
            if (!EventEditorDialog.this.isExpanded())
                EventEditorDialog.this.minusExpand();

            // The preview manager is removed only after the base hide has run. Objects placed
            // during the preview never reach the real manager.
            super.hide(result);

            // The checkbox keeps its state, so the next show reinstalls the temporary manager if
            // preview mode is still checked.
            if (TempObjectManager != null) //if temp object manager is displayed, then make normal ObjectManager visible. changes to temp will not be saved.
                removeTempObjectManager();

            //stop any location placement that is still running
            tableActionAddObject.hide();
            tableActionAddEffect.hide();

            //if the result is a boolean and is false, then discard changes
            if (result instanceof Boolean) {
                // Discard path. In edit mode the list entry is overwritten with a clone of the
                // snapshot. In add mode nothing has been added yet, so returning is enough, and
                // the action list is not rebuilt.
                if (!((Boolean) result)) {
                    //set action to original for edit mode
                    if (editingAction)
                        currentSelectedEvent.Actions.set(originalActionIndex, originalAction.clone());
                    return;
                }
            }

            //find content table and take current action and create clone to add to list
            for (int c = 0; c < (contentTable.getChildren().items).length - 1; c++) {
                // The header table is always child 0 and is not an xTableAction, so the first
                // xTableAction found is the sub-table for the current type.
                Actor a = (contentTable.getChildren().items)[c];

                if (a instanceof xTableAction) {
                    CurrentAction = ((xTableAction) a).getAction().clone();
                    break;
                }
            }
            // A clone is stored rather than CurrentAction itself. Edit mode replaces the action at
            // its original index, and add mode appends the action at the end.
            if (editingAction) {
                currentSelectedEvent.Actions.set(originalActionIndex, CurrentAction.clone());
            } else {
                currentSelectedEvent.Actions.add(CurrentAction.clone());
            }
            list.updateActionList();
        }

        /**
         * Rebuilds the body for the selected type: it clears contentTable, re-adds the header,
         * adds the matching sub-table and calls that table's show with prevAction. Each sub-table
         * keeps prevAction only when its type matches and otherwise starts a new action, so
         * passing null always gives a fresh one.
         */
        void sbActionTypesSelectionChanged(Action prevAction) {

                //replace content table with new one based on new selection
                contentTable.clearChildren();

                //add back the select table
                contentTable.add(tableSelectActionTypes).row();

                //add new action level
                int t = sbActionTypes.selectBox.getSelectedIndex();

                // When it returns here, the body holds only the header until the next selection
                // change.
                if (t < 0) //selectBox is being clear for some reason
                    return;

                // valueOf throws IllegalArgumentException for text that is not a constant name.
                // This relies on the items having been filled from ActionTypes names in the
                // constructor.
                ActionTypes a = ActionTypes.valueOf(sbActionTypes.selectBox.getSelected());
                switch (a) {
                    case AddObject:
                        contentTable.add(tableActionAddObject).expand().fill();
                        pack();
                        tableActionAddObject.show(prevAction);
                        break;
                    case Message:
                        contentTable.add(tableActionMessage).expand().fill();
                        tableActionMessage.show(prevAction);
                        break;
                    case RemoveGroup:
                        contentTable.add(tableActionRemoveGroup).expand().fill();
                        tableActionRemoveGroup.show(prevAction);
                        break;
                        case AddEffect:
                            contentTable.add(tableActionAddEffect).expand().fill();
                            tableActionAddEffect.show(prevAction);
                            break;
                        case SetCamera:
                            contentTable.add(tableActionSetCamera).expand().fill();
                            tableActionSetCamera.show(prevAction);
                            break;
                }
        }

        /**
         * Non-null only while preview mode's replacement manager is installed. hide and
         * showTempObjectManager both test it.
         */
        ObjectManager TempObjectManager;
        /**
         * Neutral white at intensity 1 is applied to the shader while previewing.
         */
        final Vector3 TempShaderRGB = new Vector3(1f, 1f, 1f);

        /**
         * Installs the temporary manager and saves the real manager and the ambient values only if
         * none is installed yet. A repeated call while previewing therefore cannot overwrite the
         * saved originals with the preview values. Every call then turns off object selection,
         * applies the preview shading and refreshes whichever sub-table is on screen, so its
         * preview appears in the temporary manager.
         */
        void showTempObjectManager() {

            if (TempObjectManager == null) {
                //save current object manager and create new object manager for preview
                TempObjectManager = new ObjectManager();
                TempObjectManager.setShouldCullObjects(false);
                CurrentObjectManager = MyGdxGame.Screen.Assets.getObjects();
                MyGdxGame.Screen.Assets.setObjects(TempObjectManager);

                OriginalShaderRGB = new Vector3(MyGdxGame.Screen.Assets.ambientColor.x, MyGdxGame.Screen.Assets.ambientColor.y, MyGdxGame.Screen.Assets.ambientColor.z);
                OriginalShaderAlpha = MyGdxGame.Screen.Assets.ambientIntensity;
            }
            MyGdxGame.Screen.UiManager.CanSelectObjects = false;

            ((WorldEditor) MyGdxGame.Screen).setNewShaderColor(TempShaderRGB, 1f);

            MyGdxGame.Screen.Assets.getRendering().lightTextureRenderCount = 2; //force lights to re-render

            // At most one of these three sub-tables is a child of contentTable at a time. The
            // message and camera tables have no preview to refresh.
            if (tableActionAddObject.hasParent() && tableActionAddObject.getParent().equals(contentTable)) //if AddObject Selected, then update
                tableActionAddObject.updateGameObject();
            else if (tableActionAddEffect.hasParent() && tableActionAddEffect.getParent().equals(contentTable))
                tableActionAddEffect.update();
            else if (tableActionRemoveGroup.hasParent() && tableActionRemoveGroup.getParent().equals(contentTable))
                tableActionRemoveGroup.update();
        }

        /**
         * Expects an earlier showTempObjectManager to have saved CurrentObjectManager and
         * OriginalShaderRGB. hide checks TempObjectManager first, and the checkbox can only be
         * unchecked after it has been checked. The reset applies to whichever manager is current,
         * which here is the temporary one.
         */
        void removeTempObjectManager() {
            //restore normal object manager
            MyGdxGame.Screen.Assets.getObjects().Reset(); //reset and return the game objects

            MyGdxGame.Screen.Assets.setObjects(CurrentObjectManager);
            TempObjectManager = null;

            //restore old shader
            ((WorldEditor) MyGdxGame.Screen).setNewShaderColor(new Vector3(OriginalShaderRGB.x, OriginalShaderRGB.y, OriginalShaderRGB.z), OriginalShaderAlpha);
            MyGdxGame.Screen.Assets.getRendering().lightTextureRenderCount = 2; //force lights to re-render

            MyGdxGame.Screen.UiManager.CanSelectObjects = true;
        }
    }

    /**
     * Table for creating actions of type {@link ActionTypes#AddObject}.
     */
    class TableActionAddObject extends xTableAction implements GameEventListener {
        /**
         * Action edited by the controls. It is the list's own AddObject while editing and a new
         * AddObject while adding.
         */
        AddObject addObjectAction;
        ExtendedSelectBox sbObjectTypes;
        ExtendedSelectBox sbObjectNames;
        ExtendedLabel lblLocation;
        xImageButton btnSetLocation;
        NumberEdit editNumber_Width;
        NumberEdit editNumber_Height;
        NumberEdit editNumber_Rotation;
        /**
         * Preview object rebuilt from the action by updateGameObject. It is also passed to
         * placement as the object being positioned.
         */
        AbstractGameObject CurrentObject;

        /**
         * The controls write straight into addObjectAction through their listeners, so getAction
         * always returns the values on screen.
         */
        public TableActionAddObject() {
            super(Color.WHITE);
            addObjectAction = new AddObject();

            Table tableTypeName = new Table();

            Table tableSelectType = new Table();
            ExtendedLabel lblType = new ExtendedLabel("Object Type", Color.BLACK, MyGdxGame.LayoutProperties.EditorSmallTextSize, FontTypes.expressway);
            lblType.setAlignment(Align.center);
            sbObjectTypes = new ExtendedSelectBox(MyGdxGame.LayoutProperties.EditorSmallTextSize, FontTypes.expressway, Color.WHITE);
            // These texts go through ObjectTypes.valueOf in the listener and in
            // populateObjectNamesList, so they must match enum constant names exactly.
            sbObjectTypes.setItems(new String[]{"Scenery", "Tower", "Map"});
            // A type change stores the type and refills the name list. The name is then set by the
            // name box's own listener.
            sbObjectTypes.addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, com.badlogic.gdx.scenes.scene2d.Actor actor) {
                    if (addObjectAction != null)
                        addObjectAction.Type = ObjectTypes.valueOf(sbObjectTypes.selectBox.getSelected());
                    populateObjectNamesList();
                }

            });

            tableSelectType.add(lblType).expandX().fillX().center().row();
            tableSelectType.add(sbObjectTypes).expandX().fillX().center();

            Table tableSelectName = new Table();
            ExtendedLabel lblName = new ExtendedLabel("Object Name", Color.BLACK, MyGdxGame.LayoutProperties.EditorSmallTextSize,
                    FontTypes.expressway);
            lblName.setAlignment(Align.center);
            sbObjectNames = new ExtendedSelectBox(MyGdxGame.LayoutProperties.EditorSmallTextSize, FontTypes.expressway, Color.WHITE);
            sbObjectNames.addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, com.badlogic.gdx.scenes.scene2d.Actor actor) {
                    if (addObjectAction != null) {
                        addObjectAction.Name = sbObjectNames.selectBox.getSelected();
                        updateGameObject();
                    }
                }
            });
            tableSelectName.add(lblName).expandX().fillX().center().row();
            tableSelectName.add(sbObjectNames).expandX().fillX().center();

            tableTypeName.add(tableSelectType);
            tableTypeName.add(tableSelectName);

            // The type and name row is 35% of the screen width; on a 1920-pixel-wide screen that
            // is 672 pixels.
            float widthSize = Gdx.graphics.getWidth() * 0.35f;
            add(tableTypeName).expandX().fillX().width(widthSize).row();

            Table tableLocation = new Table();
            lblLocation = new ExtendedLabel("Location [0,0]", Color.BLACK, MyGdxGame.LayoutProperties.EditorSmallTextSize, FontTypes.expressway);
            btnSetLocation = new xImageButton(MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("ui_buff_target"), MyGdxGame.LayoutProperties.EditorPropertiesButtonSize, MyGdxGame.LayoutProperties.EditorPropertiesButtonSize, "button2");
            btnSetLocation.Checkable = false;
            btnSetLocation.Action = () -> setupLocationPlacement();

            tableLocation.add(lblLocation);
            tableLocation.add(btnSetLocation);

            //Add Object Info Table
            Table tableInfo = new Table();

            editNumber_Width = new NumberEdit(64, 32, 256, 32, MyGdxGame.LayoutProperties.EditorSmallTextSize, Color.WHITE,
                    "Width", null, Color.BLACK, 8, null);
            // Each step stores the value in the action as a float and rebuilds the preview object,
            // so the preview follows every change.
            editNumber_Width.ValueChangeAction = () -> {
                //new width, so update
                if (addObjectAction != null) {
                    addObjectAction.Width = editNumber_Width.getValue() * 1f;
                    updateGameObject();
                }
            };

            editNumber_Height = new NumberEdit(64, 32, 256, 32, MyGdxGame.LayoutProperties.EditorSmallTextSize, Color.WHITE,
                    "Height", null, Color.BLACK, 8, null);
            editNumber_Height.ValueChangeAction = () -> {
                //new height, so update
                if (addObjectAction != null) {
                    addObjectAction.Height = editNumber_Height.getValue() * 1f;
                    updateGameObject();
                }
            };

            editNumber_Rotation = new NumberEdit(0, 0, 360, 18, MyGdxGame.LayoutProperties.EditorSmallTextSize, Color.WHITE,
                    "Rotation", null, Color.BLACK, 8, null);
            editNumber_Rotation.ValueChangeAction = () -> {
                //new rotation, so update
                if (addObjectAction != null) {
                    addObjectAction.Angle = editNumber_Rotation.getValue() * 1f;
                    updateGameObject();
                }
            };

            add(tableLocation).expandX().fillX().row();
            add(editNumber_Width).expandX().fillX().row();
            add(editNumber_Height).expandX().fillX().row();
            add(editNumber_Rotation).expandX().fillX().row();
        }

        @Override
        public com.ixrino.deadtd.Core.Game.Map.WaveEvents.Action getAction() {
            return addObjectAction;
        }

        /**
         * Creates a fresh object from the type and name on each call. For Map, only Editor_Spawn
         * produces an object; any other Map name leaves CurrentObject null and nothing is shown.
         * With preview on, the current manager is reset before the object is added, so only one
         * preview object exists at a time.
         */
        void updateGameObject() {
            CurrentObject = null;
            switch (addObjectAction.Type) {
                case Scenery:
                    CurrentObject = new SceneryObject(addObjectAction.Name);
                    break;
                case Tower:
                    CurrentObject = new TowerObject(addObjectAction.Name);
                    break;
                case Map:
                    if (addObjectAction.Name.equals("Editor_Spawn")) {

                        // A spawn object takes its position and size through its constructor, and
                        // resetCellTypes runs before the common size, rotation and position
                        // setters below.
                        CurrentObject = new SpawnObject(addObjectAction.Location.x, addObjectAction.Location.y, addObjectAction.Width.floatValue(), addObjectAction.Height.floatValue());
                        ((SpawnObject)CurrentObject).resetCellTypes();
                    }
                    break;
            }

            if (CurrentObject != null) {
                CurrentObject.SetSize(addObjectAction.Width, addObjectAction.Height);
                CurrentObject.SetRotation(addObjectAction.Angle);
                CurrentObject.SetPosition(addObjectAction.Location.x, addObjectAction.Location.y);
                CurrentObject.setTileType(TileType.None);

                if (actionDialog.cbPreviewMode.isChecked()) {
                    MyGdxGame.Screen.Assets.getObjects().Reset();
                    MyGdxGame.Screen.Assets.getObjects().AddNewObject(CurrentObject);
                }
            }
        }

        /**
         * When editing, the existing AddObject is used as is and its preview is built at once. The
         * type box is set from the action before the names are refilled, so the name list matches
         * that type, and update then pushes the name, location and numbers into the controls.
         */
        void show(Action prevAction) {
            if (prevAction != null && prevAction.getType() == ActionTypes.AddObject) {
                addObjectAction = (AddObject) prevAction;
                updateGameObject();
            } else
                addObjectAction = new AddObject();
            sbObjectTypes.selectBox.setSelected(addObjectAction.Type.name());
            populateObjectNamesList();

            update();
        }

        /**
         * Copies the action's values into the controls. The location text uses libGDX
         * Vector2.toString, so a location of (3, 4) shows as "Location [(3.0,4.0)]".
         */
        void update() {
            if (addObjectAction != null) {
                sbObjectTypes.selectBox.setSelected(addObjectAction.Type.name());
                sbObjectNames.selectBox.setSelected(addObjectAction.Name);
                lblLocation.setText(String.format("Location [%s]", addObjectAction.Location.toString()));
                editNumber_Height.setValue(addObjectAction.Height.intValue());
                editNumber_Width.setValue(addObjectAction.Width.intValue());
                editNumber_Rotation.setValue(addObjectAction.Angle.intValue());
            }
        }

        /**
         * Called from the action dialog's hide. It unregisters this table from game events and
         * cancels any placement still running.
         */
        void hide() {
            MyGdxGame.Events.Game.remove(TableActionAddObject.this);

            MyGdxGame.Screen.UiManager.Placement.Cancel(); //cancel any placement
        }

        /**
         * Builds the sorted name list for the selected type. Tower gives the tower property types,
         * Scenery gives environment entries without the excluded prefixes, and Map gives only
         * Editor_Spawn. An entry starting with Path or Blood, for example, is skipped.
         */
        private void populateObjectNamesList() {
            List<String> objectNames = new ArrayList<>();
            String name;
            ObjectTypes type = ObjectTypes.valueOf(sbObjectTypes.selectBox.getSelected());

            switch (type) {
                case Tower:
                    for (TowerProperties a : MyGdxGame.Screen.Assets.Properties.Towers.values()) {
                        name = a.Type;
                        objectNames.add(name);
                    }
                    break;
                case Scenery:
                    for (String str : MyGdxGame.Screen.Assets.Environment.Entries) {
                        if (str.startsWith("Ground_") || str.startsWith("Path") || str.startsWith("Editor_") ||
                                str.startsWith("Command") || str.startsWith("Ash") || str.startsWith("Blood") || str.startsWith("Ice") || str.startsWith("Toxic"))
                            continue; //don't add ground, path, editor or decal objects
                        objectNames.add(str);
                    }
                    break;
                case Map:
                    objectNames.add("Editor_Spawn");
                        break;
            }

            // Sorted with Helper.stringComparator before the names are copied into a libGDX Array
            // for the select box.
            Collections.sort(objectNames, Helper.stringComparator);

            Array<String> stringarray = new Array<>();
            for (String s : objectNames) {
                stringarray.add(s);
            }
            sbObjectNames.setItems(stringarray, false);
        }

        /**
         * Registers for game events before placement starts, so the placement notifications reach
         * Notify. The custom validity check returns false for every cell, and CurrentObject is
         * passed as the object being placed.
         */
        void setupLocationPlacement() {
            MyGdxGame.Events.Game.add(TableActionAddObject.this);
            MyGdxGame.Screen.UiManager.Placement.ValidCustomCondition = (vc) -> {//true for valid, false for not valid
                return false;
            };
            MyGdxGame.Screen.UiManager.Placement.SetPlacement(PlacementTypes.EditorEventPlacement, CurrentObject);
        }

        /**
         * Unregisters, reads the placed object's cell position into the action, refreshes the
         * controls, rebuilds the preview at the new position and only then cancels the placement,
         * so the position is read before Cancel runs.
         */
        void cleanupLocationPlacement() {
            MyGdxGame.Events.Game.remove(TableActionAddObject.this);
            VectorCell vc = MyGdxGame.Screen.UiManager.Placement.PlacementObject.position;
            addObjectAction.Location = new Vector2(vc.x, vc.y);
            update();
            updateGameObject();

            MyGdxGame.Screen.UiManager.Placement.Cancel();
        }

        /**
         * Touch-up and confirm both take the chosen location. PlacementEnded only unregisters and
         * cancels, so the stored location stays as it was. Every event is logged, and any other
         * event type is ignored.
         */
        @Override
        public void Notify(EventTypes e, Object object) {
            MyGdxGame.Log(DebuggingTypes.None, e.toString());

            switch (e) {
                case PlacementTouchUp:
                case PlacementConfirmed:
                    cleanupLocationPlacement();
                    break;
                case PlacementEnded:
                    MyGdxGame.Events.Game.remove(TableActionAddObject.this);

                    //remove all placement if cancelled
                    MyGdxGame.Screen.UiManager.Placement.Cancel();
                    break;
            }
        }
    }

    /**
     * Table for creating actions of type {@link ActionTypes#Message}.
     */
    class TableActionMessage extends xTableAction {
        /**
         * Message being edited; when editing, it is the list's own object.
         */
        Message messageAction;
        ExtendedSelectBox sbPopupLocation;
        xTextArea textArea;

        public TableActionMessage() {
            super(Color.WHITE);
            messageAction = new Message();

            ExtendedLabel lblPopupLocationLabel = new ExtendedLabel("Location", Color.BLACK, MyGdxGame.LayoutProperties.EditorSmallTextSize,
                    FontTypes.expressway);

            sbPopupLocation = new ExtendedSelectBox(MyGdxGame.LayoutProperties.EditorSmallTextSize, FontTypes.expressway, Color.WHITE);
            // These texts go through RectLocationTypes.valueOf in the listener, so they must match
            // enum constant names exactly.
            sbPopupLocation.setItems(new String[]{"TopCenter", "Center", "BottomCenter"});
            sbPopupLocation.addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, com.badlogic.gdx.scenes.scene2d.Actor actor) {
                    if (sbPopupLocation.selectBox.getSelectedIndex() < 0) //selectBox is being clear for some reason
                        return;
                    messageAction.Location = RectLocationTypes.valueOf(sbPopupLocation.selectBox.getSelected());
                }
            });

            Table tablePopup = new Table();
            tablePopup.add(lblPopupLocationLabel).expandX().fillX().center().row();
            tablePopup.add(sbPopupLocation).expandX().fillX().center();

            TextField.TextFieldStyle style = new TextField.TextFieldStyle(MyGdxGame.Screen.Assets.getFont(MyGdxGame.LayoutProperties.CheckboxTextSize, FontTypes.expressway), Color.WHITE,
                    new NinePatchDrawable(MyGdxGame.Screen.Assets.SharedUI.textureAtlas.createPatch("cursor")), MyGdxGame.Screen.Assets.getNinePatchDrawable("selection"),
                    new NinePatchDrawable(MyGdxGame.Screen.Assets.SharedUI.textureAtlas.createPatch("MoneyBackground")));

            textArea = new xTextArea("", style);
            textArea.AllowSpace = true;
            // Caps the message at 256 characters.
            textArea.setMaximumStringLength(256);
            // Every edit copies the whole text into the action, so no separate save step is needed
            // before the dialog reads getAction.
            textArea.addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, com.badlogic.gdx.scenes.scene2d.Actor actor) {
                    messageAction.Text = textArea.getText();
                }
            });

            add(tablePopup).expandX().fillX().center().row();
            add(textArea).expand().fill();
        }

        @Override
        public com.ixrino.deadtd.Core.Game.Map.WaveEvents.Action getAction() {
            return messageAction;
        }

        /**
         * Keeps prevAction only when it is a Message and otherwise starts a new one, then fills
         * the controls from it.
         */
        void show(Action prevAction) {
            if (prevAction != null && prevAction.getType() == ActionTypes.Message)
                messageAction = (Message) prevAction;
            else
                messageAction = new Message();
            update();
        }

        /**
         * setText and setSelected push the action's values into the controls. Only the three
         * locations listed in the box, TopCenter, Center and BottomCenter, have a matching item to
         * select.
         */
        void update()
        {
            textArea.setText(messageAction.Text);
            sbPopupLocation.selectBox.setSelected(messageAction.Location.name());
        }
    }

    /**
     * Table for creating actions of type {@link ActionTypes#RemoveGroup}.
     */
    class TableActionRemoveGroup extends xTableAction {
        RemoveGroup removeGroupAction;
        LabelEdit lblEdit_GroupName;

        @Override
        public Action getAction() {
            return removeGroupAction;
        }

        public TableActionRemoveGroup() {
            super(Color.WHITE);
            // Starts with an empty group name, which update treats as nothing to highlight or
            // preview.
            removeGroupAction = new RemoveGroup("");

            lblEdit_GroupName = new LabelEdit("", MyGdxGame.LayoutProperties.EditorSmallTextSize, Color.WHITE,
                    "Group Name", null, Color.WHITE, null, null);
            lblEdit_GroupName.setLabelDisabled(false);
            lblEdit_GroupName.setAllowSpace(false);
            lblEdit_GroupName.setAllowEnter(false);
            lblEdit_GroupName.setAllowTab(false);
            lblEdit_GroupName.setAllowMiscCharacters(false);
            lblEdit_GroupName.buttonEdit.setVisible(false);
            lblEdit_GroupName.MaximumStringLength = 30;
            // The accept path refuses empty text and stores the text as the group name.
            lblEdit_GroupName.AcceptCondition = (text) -> !text.isEmpty();
            lblEdit_GroupName.AcceptAction = () -> removeGroupAction.Group = lblEdit_GroupName.getText();
            // This listener stores every edit as it is typed, so the group can also become empty
            // this way even though AcceptCondition rejects empty text on accept.
            lblEdit_GroupName.TextArea.addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, com.badlogic.gdx.scenes.scene2d.Actor actor) {
                    removeGroupAction.Group = lblEdit_GroupName.getText();
                }
            });

            add(lblEdit_GroupName).expandX().fillX().center();
        }

        void show(Action prevAction) {
            if (prevAction != null && prevAction.getType() == ActionTypes.RemoveGroup)
                removeGroupAction = (RemoveGroup) prevAction;
            else
                removeGroupAction = new RemoveGroup("");
            update();
        }

        /**
         * Does nothing beyond setting the text when the group is empty. In preview mode, it
         * collects the members from the saved real manager, resets the current manager and adds
         * objects rebuilt from each member's GameObjectInfo, so the preview shows only the group.
         * Without preview, it selects the members in the real manager. Members are matched by
         * exact string equality of Group.
         */
        void update() {
            lblEdit_GroupName.setText(removeGroupAction.Group);

            //preview mode preview (if selected)
            if (!removeGroupAction.Group.isEmpty()) {
                ArrayList<AbstractGameObject> objects = new ArrayList<>();
                // This branch reads actionDialog.CurrentObjectManager, which is set when
                // showTempObjectManager installs the preview manager.
                if (actionDialog.cbPreviewMode.isChecked()) { //if preview is enabled, then we need to refresh events
                    //collect the group's objects from the real object manager
                    for (AbstractGameObject o : actionDialog.CurrentObjectManager.getAllObjects()) {
                        if (o.Group.equals(removeGroupAction.Group)) {
                            objects.add(o);
                        }
                    }
                    MyGdxGame.Screen.Assets.getObjects().Reset();
                    for (AbstractGameObject o : objects) { // show only the group's objects in the preview
                        GameObjectInfo goi = o.getGameObjectInfo();
                        AbstractGameObject ago = goi.getAbstractGameObject();
                        MyGdxGame.Screen.Assets.getObjects().AddNewObject(ago);
                    }
                    MyGdxGame.Screen.UiManager.setObject();
                } else { //no preview, going to set group objects to selected
                    for (AbstractGameObject o : MyGdxGame.Screen.Assets.getObjects().getAllObjects()) {
                        if (o.Group.equals(removeGroupAction.Group)) {
                            objects.add(o);
                        }
                    }
                    MyGdxGame.Screen.UiManager.setObject(objects);
                }
            }
        }
    }

    /**
     * Table for creating actions of type {@link ActionTypes#AddEffect}.
     */
    class TableActionAddEffect extends xTableAction implements GameEventListener {
        AddEffect addEffectAction;
        ExtendedLabel lblLocation;
        xImageButton btnSetLocation;
        ExtendedSelectBox sbEffects;

        @Override
        public Action getAction() {
            return addEffectAction;
        }

        public TableActionAddEffect() {
            super(Color.WHITE);
            // Effect being edited; when editing, it is the list's own AddEffect object.
            addEffectAction = new AddEffect();

            // Only effects whose SubType is None are offered. The list is built once here from the
            // effect properties.
            ArrayList<String> effects = new ArrayList<>();
            for (EffectProperties e : MyGdxGame.Screen.Assets.Properties.Effects.values())
                if (e.SubType == EffectSubType.None)
                    effects.add(e.Name);

            Table tableSelectName = new Table();
            ExtendedLabel lblName = new ExtendedLabel("Effect", Color.BLACK, MyGdxGame.LayoutProperties.EditorSmallTextSize, FontTypes.expressway);
            lblName.setAlignment(Align.center);
            sbEffects = new ExtendedSelectBox(MyGdxGame.LayoutProperties.EditorSmallTextSize, FontTypes.expressway, Color.WHITE);
            sbEffects.setItems(effects, true);
            // Choosing an effect stores its name and calls update, which relabels the location and
            // rebuilds the preview effect if preview is on.
            sbEffects.addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, com.badlogic.gdx.scenes.scene2d.Actor actor) {
                    if (addEffectAction != null) {
                        addEffectAction.Name = sbEffects.selectBox.getSelected();
                        update();
                    }
                }
            });
            tableSelectName.add(lblName).expandX().fillX().center().row();
            tableSelectName.add(sbEffects).expandX().fillX().center();

            Table tableLocation = new Table();
            lblLocation = new ExtendedLabel("Location [0,0]", Color.BLACK, MyGdxGame.LayoutProperties.EditorSmallTextSize, FontTypes.expressway);
            btnSetLocation = new xImageButton(MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("ui_buff_target"), MyGdxGame.LayoutProperties.EditorPropertiesButtonSize, MyGdxGame.LayoutProperties.EditorPropertiesButtonSize, "button2");
            btnSetLocation.Checkable = false;
            btnSetLocation.Action = () -> setupLocationPlacement();

            tableLocation.add(lblLocation);
            tableLocation.add(btnSetLocation);

            add(tableSelectName).expandX().fillX().row();
            add(tableLocation).expandX().fillX().row();
        }

        /**
         * Keeps prevAction only when it is an AddEffect and otherwise starts a new one, then
         * refreshes the label, the selection and the preview.
         */
        void show(Action prevAction) {
            if (prevAction != null && prevAction.getType() == ActionTypes.AddEffect)
                addEffectAction = (AddEffect) prevAction;
            else
                addEffectAction = new AddEffect();

            update();
        }

        /**
         * Called from the action dialog's hide. It unregisters this table and cancels any location
         * placement still running.
         */
        void hide() {
            MyGdxGame.Events.Game.remove(this);
            MyGdxGame.Screen.UiManager.Placement.Cancel();
        }

        /**
         * Updates the label and the selection, then, with preview on, resets the current manager
         * and obtains one effect with the action's name at its cell. The preview effect is kept in
         * currentEffect, and nothing is obtained when no effect is selected.
         */
        void update() {

            lblLocation.setText(String.format("Location [%s, %s]", addEffectAction.X, addEffectAction.Y));
            sbEffects.selectBox.setSelected(addEffectAction.Name);

            //preview mode
            if (actionDialog.cbPreviewMode.isChecked()) {

                //need to remove add effects from tempObjectManager, then re-add the selected one
                MyGdxGame.Screen.Assets.getObjects().Reset();
                int index = sbEffects.selectBox.getSelectedIndex();
                if (index >= 0) {
                    EffectProperties p = MyGdxGame.Screen.Assets.Properties.Effects.get(addEffectAction.Name);
                    VectorCell location = new VectorCell(addEffectAction.X, addEffectAction.Y);
                    currentEffect = MyGdxGame.Screen.Assets.getObjects().Effects.obtain(p, location);
                }
            }
        }

        /**
         * Last preview effect obtained by update. act works on it every frame while it is
         * non-null.
         */
        Effect currentEffect; //for preview

        /**
         * After the base act, calls resetAnimations on the stored preview effect every frame.
         */
        @Override
        public void act(float delta) {
            super.act(delta);
            if (currentEffect != null)
                currentEffect.resetAnimations();
        }

        /**
         * Unlike the object table, this placement passes no object. cleanupLocationPlacement reads
         * the chosen cell from gridplacement.Location, and the custom validity check returns false
         * for every cell.
         */
        void setupLocationPlacement() {
            MyGdxGame.Events.Game.add(TableActionAddEffect.this);
            MyGdxGame.Screen.UiManager.Placement.ValidCustomCondition = (vc) -> {//true for valid, false for not valid
                return false;
            };
            MyGdxGame.Screen.UiManager.Placement.SetPlacement(PlacementTypes.Location);
        }

        /**
         * Unregisters, copies the chosen cell into X and Y, refreshes the label and the preview,
         * and cancels placement only after the cell has been read.
         */
        void cleanupLocationPlacement() {
            MyGdxGame.Events.Game.remove(TableActionAddEffect.this);
            VectorCell vc = MyGdxGame.Screen.UiManager.Placement.gridplacement.Location;
            addEffectAction.X = vc.x;
            addEffectAction.Y = vc.y;
            update();

            MyGdxGame.Screen.UiManager.Placement.Cancel();
        }

        /**
         * Touch-up and confirm store the picked cell. PlacementEnded only unregisters and cancels,
         * leaving X and Y unchanged. Every event is logged first.
         */
        @Override
        public void Notify(EventTypes e, Object object) {
            MyGdxGame.Log(DebuggingTypes.None, e.toString());

            switch (e) {
                case PlacementTouchUp:
                case PlacementConfirmed:
                    cleanupLocationPlacement();
                    break;
                case PlacementEnded:
                    MyGdxGame.Events.Game.remove(TableActionAddEffect.this);
                    //remove all placement if cancelled
                    MyGdxGame.Screen.UiManager.Placement.Cancel();
                    break;
            }
        }
    }

    /**
     * Table for creating actions of type {@link ActionTypes#SetCamera}.
     */
    class TableActionSetCamera extends xTableAction {
        /**
         * First assigned in show, so update, setCameraValues and the zoom checkbox all expect show
         * to have run.
         */
        SetCamera setCameraAction;
        ExtendedLabel lblCameraLocation;
        xImageButton btnSetCamera;
        ExtendedCheckBox cbEnableZoom;

        @Override
        public Action getAction() {
            return setCameraAction;
        }

        public TableActionSetCamera() {
            super(Color.WHITE);
            lblCameraLocation = new ExtendedLabel("Location [0,0] Zoom [0]", Color.BLACK, MyGdxGame.LayoutProperties.EditorSmallTextSize, FontTypes.expressway);
            btnSetCamera = new xImageButton(MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("ui_camera"), MyGdxGame.LayoutProperties.EditorPropertiesButtonSize, MyGdxGame.LayoutProperties.EditorPropertiesButtonSize, "button2");
            btnSetCamera.Checkable = false;
            btnSetCamera.Action = () -> setCameraValues();

            Table tableLocation = new Table();
            tableLocation.add(lblCameraLocation);
            tableLocation.add(btnSetCamera);

            cbEnableZoom = new ExtendedCheckBox("Enable Zoom", MyGdxGame.Screen.Assets.getFont(MyGdxGame.LayoutProperties.EditorSmallTextSize, FontTypes.expressway), Color.BLACK, null);
            // Toggling zoom calls update. Unchecking sets Zoom to -1 at once, while checking
            // leaves Zoom at -1 until the camera button copies the live zoom.
            cbEnableZoom.addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, com.badlogic.gdx.scenes.scene2d.Actor actor) {
                    update();
                }
            });

            add(tableLocation).expandX().fillX().row();
            add(cbEnableZoom).expandX().fillX().row();
        }
        /**
         * Copies the live camera position and zoom, and update then sets Zoom to -1 if zoom is
         * off. Example: camera at (400, 300) with zoom 1.5 and zoom disabled gives X 400, Y 300
         * and Zoom -1.
         */
        void setCameraValues() {
            OrthographicCamera cam = MyGdxGame.Screen.Assets.getCam();
            setCameraAction.X = cam.position.x;
            setCameraAction.Y = cam.position.y;
            setCameraAction.Zoom = cam.zoom;
            update();
        }
        /**
         * A stored zoom of 0 or more means zoom was enabled, so the checkbox follows it. A new
         * action leaves the checkbox as the previous use left it.
         */
        void show(Action prevAction) {
            if (prevAction != null && prevAction.getType() == ActionTypes.SetCamera) {
                setCameraAction = (SetCamera) prevAction;
                cbEnableZoom.setChecked(setCameraAction.Zoom >= 0f);
            }
            else
                setCameraAction = new SetCamera();

            update();
        }

        /**
         * -1 marks zoom as disabled and matches the >= 0 test in show. The label shows the values
         * as formatted by %s.
         */
        void update() {
            if (!cbEnableZoom.isChecked())
                setCameraAction.Zoom = -1f;

            lblCameraLocation.setText(String.format("Location [%s, %s] Zoom [%s]", setCameraAction.X, setCameraAction.Y, setCameraAction.Zoom));
        }
    }

    /**
     * This table lists the actions of the selected event and is used to add, remove, edit, or reorder
     * them. See {@link com.ixrino.deadtd.Core.Game.Map.WaveEvents.Action}.
     */
    class ListTable extends xTable {
        xImageButton btnAddAction;
        xImageButton btnRemoveAction;
        xImageButton btnEditAction;
        /**
         * Labels are built by updateActionList in the order of currentSelectedEvent.Actions, so a
         * list index is also an action index.
         */
        public com.badlogic.gdx.scenes.scene2d.ui.List list;
        xImageButton btnUpAction;
        xImageButton btnDownAction;
        public ScrollPane scrollPane;

        public ListTable() {
            super(Align.center, Color.WHITE, false);

            Table tableMain = new Table();

            ExtendedLabel ebLabelTitle = new ExtendedLabel("Actions", Color.WHITE, MyGdxGame.LayoutProperties.EditorSmallTextSize, FontTypes.expressway);
            ebLabelTitle.setAlignment(Align.center);

            Table header = new Table();
            btnAddAction = new xImageButton(MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("ui_add"), MyGdxGame.LayoutProperties.EditorPropertiesButtonSize, MyGdxGame.LayoutProperties.EditorPropertiesButtonSize, "button2");
            btnAddAction.Checkable = false;
            // Opens the action dialog in add mode. On accept it appends to
            // currentSelectedEvent.Actions, which needs a selected event.
            btnAddAction.Action = () -> {
                actionDialog.show(MyGdxGame.Screen.UiManager.getStageInterface());
            };

            btnRemoveAction = new xImageButton(MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("ui_cross"), MyGdxGame.LayoutProperties.EditorPropertiesButtonSize, MyGdxGame.LayoutProperties.EditorPropertiesButtonSize, "button2");
            btnRemoveAction.Checkable = false;
            // The name is taken from the selection when the button is pressed, and the index is
            // read again only when yes is chosen. act disables this button while nothing is
            // selected.
            btnRemoveAction.Action = () -> {
                String name = list.getSelected().toString();
                        MyGdxGame.Screen.UiManager.getDialog().show(
                        "Delete Action", "Are you sure you want to delete the action:\r\n" + name, null,
                        () -> {
                            removeAction(list.getSelectedIndex());
                        }, null, null, Dialogbox.ButtonLabels.YES_NO);

            };

            btnEditAction = new xImageButton(MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("ui_pencil"), MyGdxGame.LayoutProperties.EditorPropertiesButtonSize, MyGdxGame.LayoutProperties.EditorPropertiesButtonSize, "button2");
            btnEditAction.Checkable = false;
            // Passes the list's own Action object and its index, so the dialog edits that object
            // in place and keeps a snapshot for cancel.
            btnEditAction.Action = () -> {
                int index = list.getSelectedIndex();
                if (index < 0)
                    return;
                Action a = currentSelectedEvent.Actions.get(index);
                actionDialog.Show(a, index);
            };

            header.add(btnAddAction);
            header.add(btnRemoveAction);
            header.add(btnEditAction);

            com.badlogic.gdx.scenes.scene2d.ui.List.ListStyle style = new com.badlogic.gdx.scenes.scene2d.ui.List.ListStyle();
            style.font = MyGdxGame.Screen.Assets.getFont(MyGdxGame.LayoutProperties.EditorSmallTextSize, FontTypes.expressway);
            style.fontColorUnselected = Color.WHITE;
            style.fontColorSelected = Color.BLACK;
            style.background = MyGdxGame.Screen.Assets.getNinePatchDrawable("darkgray");
            style.selection = MyGdxGame.Screen.Assets.getNinePatchDrawable("selection");
            list = new com.badlogic.gdx.scenes.scene2d.ui.List<>(style);

            ScrollPane.ScrollPaneStyle styleScrollpane = new ScrollPane.ScrollPaneStyle(MyGdxGame.Screen.Assets.getNinePatchDrawable("darkgray"), null,
                    new NinePatchDrawable(MyGdxGame.Screen.Assets.SharedUI.textureAtlas.createPatch("scroll-knob-horizontal")), null,
                    new NinePatchDrawable(MyGdxGame.Screen.Assets.SharedUI.textureAtlas.createPatch("scroll-knob-vertical")));

            scrollPane = new ScrollPane(list, styleScrollpane);
            // Scrollbars stay visible and do not fade.
            scrollPane.setScrollbarsVisible(true);
            scrollPane.setFadeScrollBars(false);

            Table footer = new Table();
            btnUpAction = new xImageButton(MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("ui_uparrow"), MyGdxGame.LayoutProperties.EditorPropertiesButtonSize, MyGdxGame.LayoutProperties.EditorPropertiesButtonSize, "button2");
            btnUpAction.Checkable = false;
            btnUpAction.PlaySound = false;
            // act shows this button only when an item exists above the selection, so index - 1
            // stays in range.
            btnUpAction.Action = () -> {
                int index = list.getSelectedIndex();
                swap(index, index - 1);
            };

            btnDownAction = new xImageButton(MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("ui_downarrow"), MyGdxGame.LayoutProperties.EditorPropertiesButtonSize, MyGdxGame.LayoutProperties.EditorPropertiesButtonSize, "button2");
            btnDownAction.Checkable = false;
            btnDownAction.PlaySound = false;
            // act shows this button only when an item exists below the selection, so index + 1
            // stays in range.
            btnDownAction.Action = () -> {
                int index = list.getSelectedIndex();
                swap(index, index + 1);
            };

            footer.add(btnUpAction);
            footer.add(btnDownAction);

            // The list area is sized from the screen: on 1920 by 1080 it is 672 pixels wide and
            // 432 high.
            float sizeWidth = Gdx.graphics.getWidth() * 0.35f;
            float sizeHeight = Gdx.graphics.getHeight() * 0.40f;

            tableMain.add(ebLabelTitle).expand().fill().row();
            tableMain.add(header).expandX().fillX().center().row();
            tableMain.add(scrollPane).expand().fill().height(sizeHeight).width(sizeWidth).row();
            tableMain.add(footer).expandX().fillX().center().row();

            add(tableMain).expand().fill().row();
        }

        /**
         * Swaps the displayed labels and puts a clone of each action at the other index. The
         * labels keep their [n] prefixes until the next updateActionList. Example: "[1] A" and
         * "[2] B" with B moved up show "[2] B" then "[1] A", and Actions becomes B, A.
         */
        void swap(int indexA, int indexB) {
            list.getItems().swap(indexA, indexB);
            Action action1 = currentSelectedEvent.Actions.get(indexA).clone();
            Action action2 = currentSelectedEvent.Actions.get(indexB).clone();

            currentSelectedEvent.Actions.set(indexA, action2);
            currentSelectedEvent.Actions.set(indexB, action1);
        }

        /**
         * Removes the entry from both the displayed items and Actions at the same index, then
         * rebuilds the labels so the numbering runs from 1 again.
         */
        void removeAction(int index) {
            list.getItems().removeIndex(index);
            currentSelectedEvent.Actions.remove(index);
            updateActionList();
        }

        /**
         * Labels are one-based, so the third action appears as "[3] " followed by its editor
         * label. With no selected event the list is empty.
         */
        public void updateActionList() {
            Array<String> items = new Array<>();

            if (currentSelectedEvent != null) {
                int counter = 1;
                for (Action a : currentSelectedEvent.Actions) {
                    items.add(String.format("[%s] %s", counter, a.getEditorLabel()));
                    counter += 1;
                }
            }
            list.setItems(items);
        }

        /**
         * Sets the button states every frame from the selection. Remove and edit are disabled
         * without a selection, and up and down appear only where the move is possible. Example
         * with 3 items: index 0 shows down, index 2 shows up and index 1 shows both. A single item
         * shows neither.
         */
        @Override
        public void act(float delta) {
            super.act(delta);

            int selectedIndex = list.getSelectedIndex();

            btnDownAction.setVisible(false);
            btnUpAction.setVisible(false);

            if (selectedIndex < 0) {
                btnRemoveAction.setDisabled(true);
                btnEditAction.setDisabled(true);
            } else {
                btnRemoveAction.setDisabled(false);
                btnEditAction.setDisabled(false);

                if (selectedIndex == 0) { //selected index is top so only show down
                    if (list.getItems().size > 1)
                        btnDownAction.setVisible(true);
                } else if (selectedIndex == list.getItems().size - 1) { //selected index is bottom so only show up
                    btnUpAction.setVisible(true);
                } else { //other indexes so show both
                    btnDownAction.setVisible(true);
                    btnUpAction.setVisible(true);
                }
            }
        }
    }

    /**
     * This class shows the preview of what actions are being done in an event.
     * The shared {@link com.ixrino.deadtd.Core.Game.Objects.ObjectManager} is
     * replaced with a new object manager that stores the state of the game before the event is played.
     */
    class TablePreviewEvent extends xTable {
        xImageButton btnPlay;
        xImageButton btnPause;
        ObjectManager CurrentObjectManager; // used for storing real obj manager during preview
        /**
         * Temporary manager installed while an event plays; it is null otherwise.
         */
        ObjectManager TempObjectManager;
        /**
         * Event being played. act checks its actions each frame to see whether the preview is
         * complete.
         */
        Event previewEvent;
        /**
         * True from playEvent until finishPlayingEvent. It drives the per-frame update and tells
         * Hide and the pause button whether cleanup is needed.
         */
        boolean shouldUpdateObjectManager = false;

        public TablePreviewEvent() {
            super(Align.center, Color.WHITE, false);

            btnPlay = new xImageButton(MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("ui_play"), MyGdxGame.LayoutProperties.EditorPropertiesButtonSize, MyGdxGame.LayoutProperties.EditorPropertiesButtonSize, "button2");
            btnPlay.Checkable = false;
            btnPlay.Action = () -> {
                playEvent();
            };

            btnPause = new xImageButton(MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("ui_pause"), MyGdxGame.LayoutProperties.EditorPropertiesButtonSize, MyGdxGame.LayoutProperties.EditorPropertiesButtonSize, "button2");
            btnPause.Checkable = false;
            // Cleans up only while something is playing, because finishPlayingEvent reinstalls the
            // manager that playEvent saved.
            btnPause.Action = () -> {
                if (shouldUpdateObjectManager)
                    finishPlayingEvent();
            };

            Table tableButtons = new Table();
            tableButtons.add(btnPlay);
            tableButtons.add(btnPause);

            add(tableButtons).expandX().fillX().center();
        }

        // on play, put game in a state before event has fired
        void playEvent() {
            // Needs a selected event. It builds a temporary manager seeded with objects rebuilt
            // from the real manager's GameObjectInfo, replays the AddObject and RemoveGroup
            // actions of every earlier event in the working list, then runs every action of the
            // selected event. Example: selecting index 2 replays those two types from indices 0
            // and 1, then runs all of index 2.
            int selectedEventIndex = sbEvents.selectBox.getSelectedIndex();

            if (selectedEventIndex < 0)
                return;

            if (EventEditorDialog.this.isExpanded())
                EventEditorDialog.this.minusExpand();

            //prevent objects from being selected
            MyGdxGame.Screen.UiManager.CanSelectObjects = false;

            //on enabled, need to add objects that would have been added from the wave info
            if (TempObjectManager == null) {
                //create new object manager for preview
                TempObjectManager = new ObjectManager();
                TempObjectManager.setShouldCullObjects(false);

                ArrayList<GameObjectInfo> objectInfos = new ArrayList<>();
                // The infos are collected before the swap, while getObjects still returns the real
                // manager. The temporary manager is reset after the swap and before being seeded.
                for (AbstractGameObject a : MyGdxGame.Screen.Assets.getObjects().getAllObjects())
                    objectInfos.add(a.getGameObjectInfo());

                CurrentObjectManager = MyGdxGame.Screen.Assets.getObjects();
                MyGdxGame.Screen.Assets.setObjects(TempObjectManager);

                //reset map info
                TempObjectManager.Reset();

                //add WaveInfo objects
                for (GameObjectInfo o : objectInfos)
                    TempObjectManager.AddNewObject(o.getAbstractGameObject());
            }

            //add event actions that would have been added before the event executed
            Event e;
            // Pressing play again while playing keeps the existing temporary manager, and these
            // earlier actions and the selected event run again on top of it.
            if (selectedEventIndex > 0) {
                for (int c = 0; c < selectedEventIndex; c++) //only the events before the one we're about to run
                {
                    e = Events.get(c);
                    for (Action a : e.Actions)
                        if (a.getType() == ActionTypes.RemoveGroup || a.getType() == ActionTypes.AddObject)
                            a.Run(); //automatically adds to ObjectManager
                }
            }

            //now we can play the event we actually want to test

                //add event actions that will trigger with the event
                e = Events.get(selectedEventIndex);
                // Every action of the selected event runs, whatever its type, and previewEvent is
                // stored so act can check when they are done.
                previewEvent = e;
                for (Action a : e.Actions)
                    a.Run();

                shouldUpdateObjectManager = true;
        }

        /**
         * Resets the temporary manager, reinstalls the saved real one and turns object selection
         * back on. It then calls OnAdd on the first CommandCenterObject in the real manager's
         * mapObjects.
         */
        void finishPlayingEvent() {
            shouldUpdateObjectManager = false;
            previewEvent = null;

            //cleanup
            MyGdxGame.Screen.Assets.getObjects().Reset(); //reset and return the game objects

            MyGdxGame.Screen.Assets.setObjects(CurrentObjectManager);
            TempObjectManager = null;
            MyGdxGame.Screen.UiManager.CanSelectObjects = true;

            for (AbstractGameObject o : CurrentObjectManager.mapObjects)
			    if (o instanceof CommandCenterObject) {
					o.OnAdd();
					break;
				}

            //expand dialog if not expanded
            if (!EventEditorDialog.this.isExpanded())
                EventEditorDialog.this.minusExpand();
        }

        @Override
        public void act(float delta) {
            super.act(delta);

            // While playing, the current manager advances by a fixed 0.0166 seconds per frame,
            // whatever delta is. The preview ends once every action of the previewed event reports
            // finished, so an event with no actions ends on the first frame.
            if (shouldUpdateObjectManager) {
                MyGdxGame.Screen.Assets.getObjects().Update(.0166f);

                boolean hasCompletedPreview = true;
                for (Action a : previewEvent.Actions) {
                    if (!a.isFinished()) {
                        hasCompletedPreview = false;
                        break;
                    }
                }
                if (hasCompletedPreview)
                    finishPlayingEvent();
            }
        }
    }

    /**
     * Dialog for adding a new event for a wave number.
     */
    class NewEventDialog extends xEditorDialog {
        private NumberEdit editNumber_WaveNumber = new NumberEdit(1, 1, 1000, 1, MyGdxGame.LayoutProperties.EditorSmallTextSize, Color.WHITE,
                "Wave Number", null, Color.WHITE, 8, null);

        public NewEventDialog() {
            super("Add New Event");

            // The wave number's text field is left enabled for input.
            editNumber_WaveNumber.textField.setDisabled(false);

            // On desktop the NumberEdit's buttonEdit is hidden. Elsewhere an AcceptCondition
            // rejects a wave that already has an event, reading the value from
            // DialogNumberEditor's shared instance.
            if (Gdx.app.getType() == Application.ApplicationType.Desktop)
                editNumber_WaveNumber.buttonEdit.setVisible(false);
            else //reject wave numbers that already have an event
            {
                editNumber_WaveNumber.AcceptCondition = () -> {
                    int wave = DialogNumberEditor.getInstance().getCurrentValue();
                    for (Event e : Events)
                        if (e.Wave == wave)
                            return false;
                    return true;
                };
            }

            contentTable.add(editNumber_WaveNumber).expandX().fillX().center();

            // Accept adds the event only to the working list. Nothing reaches the shared wave info
            // until the event editor's Hide(true).
            btnAccept.Action = () -> {
                EventEditorDialog.this.addEvent(editNumber_WaveNumber.getValue());
                hide(null);
            };
        }

        @Override
        public void act(float delta) {
            super.act(delta);

            // Every frame, accept is disabled while the entered wave already has an event, which
            // keeps waves unique within Events. Example: with events for waves 1 and 3, entering 3
            // disables accept and entering 2 enables it.
            int currentEventNumber = editNumber_WaveNumber.getValue();

            boolean eventIsUnique = true;
            for (Event e : Events)
                    if (e.Wave == currentEventNumber) {
                        eventIsUnique = false;
                        break;
                    }

                if (eventIsUnique)
                    btnAccept.setDisabled(false);
                else
                    btnAccept.setDisabled(true);
        }
    }
}
