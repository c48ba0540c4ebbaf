/*
 * A non-modal properties dialog that edits one or more selected editor objects in place and can
 * roll those edits back. Show copies the selection into GameObjects, takes a snapshot of each
 * object and fills the controls while isShowing is set, so the size and tile-type handlers ignore
 * that setup. After that, the buttons and editors change the listed objects directly. hide(true)
 * restores every snapshot, and hide(false) records one undo action if any object changed. hide
 * then sets GameObjects to null, so the handlers that check for null do nothing until Show is
 * called again.
 */
package com.ixrino.deadtd.Core.UserInterface.Editor.Dialogs;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Array;
import com.ixrino.deadtd.Core.Events.EventTypes;
import com.ixrino.deadtd.Core.Game.Objects.AbstractGameObject;
import com.ixrino.deadtd.Core.Game.Objects.AbstractProperties;
import com.ixrino.deadtd.Core.Game.Objects.ObjectTypes;
import com.ixrino.deadtd.Core.Game.Tiles.TileType;
import com.ixrino.deadtd.Core.Helpers.FontTypes;
import com.ixrino.deadtd.Core.UserInterface.Actors.ExtendedLabel;
import com.ixrino.deadtd.Core.UserInterface.Actors.xImageButton;
import com.ixrino.deadtd.Core.UserInterface.Editor.Actions.AbstractGameObjectSnapShot;
import com.ixrino.deadtd.Core.UserInterface.Editor.Actions.ActionObjectRemoved;
import com.ixrino.deadtd.Core.UserInterface.Editor.Actions.ActionObjectsChanged;
import com.ixrino.deadtd.Core.UserInterface.Editor.ExtendedSelectBox;
import com.ixrino.deadtd.Core.UserInterface.Editor.ExtendedTextField;
import com.ixrino.deadtd.Core.UserInterface.Editor.NumberEditor;
import com.ixrino.deadtd.Core.UserInterface.Editor.Properties.ColorEdit;
import com.ixrino.deadtd.Core.UserInterface.Editor.Properties.LabelEdit;
import com.ixrino.deadtd.Core.UserInterface.Editor.Properties.NumberEdit;
import com.ixrino.deadtd.Core.UserInterface.Editor.xEditorDialog;
import com.ixrino.deadtd.Core.UserInterface.Placement.PlacementTypes;
import com.ixrino.deadtd.Core.UserInterface.ScreenPosition;
import com.ixrino.deadtd.Core.UserInterface.UIManagers.UiEditor;
import com.ixrino.deadtd.MyGdxGame;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class EditorObjectProperties extends xEditorDialog
{

	/**
	 * The single object being edited, set by Show only when exactly one object is selected; the
	 * light-colour and light-range editors write to it.
	 */
	private AbstractGameObject GameObject;
	/**
	 * Per-object copies taken in Show, in the same order as GameObjects, so index i of one list
	 * matches index i of the other in hide.
	 */
	private AbstractGameObjectSnapShot[] GameObjectSnapShots;
	/**
	 * A private copy of the selection, or null while the dialog is hidden.
	 */
	private List<AbstractGameObject> GameObjects;
	public ExtendedTextField Name; // Not used.

	private boolean isShowing = false; // true while Show is populating the controls

	/**
	 * Remembers whether the dialog was collapsed when it was last hidden, so Show can collapse it
	 * again.
	 */
	private boolean minimized = false;

	public xImageButton ButtonRotate;
	public xImageButton ButtonRotateCounter;
	public xImageButton ButtonRemove;
	public xImageButton ButtonMove;
	HorizontalGroup hGroupButtons;

	public ExtendedLabel lblInfo;
	ExtendedSelectBox selectBox_ObjectNames;
	Table tableInfo;

	Table tableSize;
	public NumberEditor numberWidth;
	public NumberEditor numberHeight;

	public LabelEdit lblEdit_Group;

	public ExtendedSelectBox selectBoxTileType;

	ColorEdit colorEdit_LightColor;
	NumberEdit editNumber_LightRange;

	Table tableLight;

	public EditorObjectProperties()
	{
		super("Properties");

		setScreenPosition(ScreenPosition.BottomLeft);
		setModal(false);
		setMovable(true);
		setIsExpandable(true);
		setFadeBackground(false);

		ButtonRotate = new xImageButton(MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("ui_rotate_clockwise"),
				MyGdxGame.LayoutProperties.EditorPropertiesButtonSize, MyGdxGame.LayoutProperties.EditorPropertiesButtonSize, "button2");
		ButtonRotate.Checkable = false;
		// Each click adds 15 to every selected object's angle and applies the new angle, so an
		// object at 350 goes to 365.
		ButtonRotate.Action = () -> {
			if (GameObjects != null)
			{
				for (AbstractGameObject GameObject2 : GameObjects)
				{
					GameObject2.SetRotation(GameObject2.angle += 15);
				}
			}
		};

		ButtonRotateCounter = new xImageButton(MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("ui_rotate_anticlockwise"),
				MyGdxGame.LayoutProperties.EditorPropertiesButtonSize, MyGdxGame.LayoutProperties.EditorPropertiesButtonSize, "button2");
		ButtonRotateCounter.Checkable = false;
		ButtonRotateCounter.Action = () -> {
			if (GameObjects != null)
			{
				for (AbstractGameObject GameObject2 : GameObjects)
				{
					GameObject2.SetRotation(GameObject2.angle -= 15);
				}
			}
		};

		ButtonRemove = new xImageButton(MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("ui_trashcan"),
				MyGdxGame.LayoutProperties.EditorPropertiesButtonSize, MyGdxGame.LayoutProperties.EditorPropertiesButtonSize, "button2");
		ButtonRemove.Checkable = false;
		ButtonRemove.Action = () -> {

			// Removal works on the manager's current selection, not on GameObjects.
			if (MyGdxGame.Screen.UiManager.getCurrentSelectedObjects() != null)
			{
				// The selection is first copied into a fixed list, which is handed to the undo
				// action and also driven by the removal loop.
				ArrayList<AbstractGameObject> rList = new ArrayList<AbstractGameObject>();
				for (AbstractGameObject r : MyGdxGame.Screen.UiManager.getCurrentSelectedObjects())
				{
					rList.add(r);
				}
				((UiEditor) MyGdxGame.Screen.UiManager).AddUndoAction(new ActionObjectRemoved(rList));

				// Objects are removed from the last to the first.
				for (int i = rList.size() - 1; i >= 0; i--)
				{
					AbstractGameObject GameObject1 = rList.get(i);
					MyGdxGame.Screen.Assets.getObjects().RemoveObject(GameObject1);
				}

				MyGdxGame.Events.Editor.RaiseEvent(EventTypes.EditorMapModified);

				MyGdxGame.Screen.UiManager.setObject();
			}

			// Passing null skips both the restore branch and the undo-recording branch of hide,
			// because the removal already added its own undo action.
			hide(null);
		};

		ButtonMove = new xImageButton(MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("ui_move"),
				MyGdxGame.LayoutProperties.EditorPropertiesButtonSize, MyGdxGame.LayoutProperties.EditorPropertiesButtonSize, "button2");
		// Checking the button starts move placement for the first object, and unchecking cancels
		// it; Show disables the button whenever more than one object is selected.
		ButtonMove.Action = () -> {
			if (!ButtonMove.isChecked())
			{
				// Cancel Move
				MyGdxGame.Screen.UiManager.Placement.Cancel();
			}
			else
			{
				MyGdxGame.Screen.UiManager.Placement.SetPlacement(PlacementTypes.MoveObject, GameObjects.get(0), true);
			}
		};

		hGroupButtons = new HorizontalGroup();
		hGroupButtons.space(10);
		hGroupButtons.addActor(ButtonMove);
		hGroupButtons.addActor(ButtonRotate);
		hGroupButtons.addActor(ButtonRotateCounter);
		hGroupButtons.addActor(ButtonRemove);

		lblInfo = new ExtendedLabel("Object", Color.WHITE, MyGdxGame.LayoutProperties.EditorSmallTextSize, FontTypes.zrnic);
		selectBox_ObjectNames = new ExtendedSelectBox(MyGdxGame.LayoutProperties.GameSidebarBuffTitleTextSize, FontTypes.expressway,
				Color.WHITE);
		// Picking a name in the list is only meaningful when several objects are selected, because
		// this list is shown only then.
		selectBox_ObjectNames.Action = () -> {
			selectboxObjectNamesChanged();
		};

		tableInfo = new Table();
		tableInfo.add(lblInfo).expandX().fillX().row();
		tableInfo.add(selectBox_ObjectNames).expandX().fillX();

		tableSize = new Table();

		Table tableWidth = new Table();
		tableWidth.add(new ExtendedLabel("Width", Color.WHITE, MyGdxGame.LayoutProperties.EditorSmallTextSize, FontTypes.zrnic)).expandX()
				.center().row();
		numberWidth = new NumberEditor();
		// The range is 32 to 512 in steps of 16, and with typing and dragging turned off the value
		// can only be changed by stepping.
		numberWidth.minValue = 32;
		numberWidth.maxValue = 512;
		numberWidth.setTyping(false);
		numberWidth.setDragging(false);
		numberWidth.incrementValue = 16;
		numberWidth.setValue(32);
		// Sets the rounded width on every selected object and keeps each object's own height; the
		// handler is skipped while Show is filling the controls.
		numberWidth.ValueChangeAction = () -> {
			if (!isShowing && GameObjects != null)
			{
				for (AbstractGameObject GameObject : GameObjects)
				{
					GameObject.SetSize(Math.round(numberWidth.currentValue), GameObject.Height);
				}
			}
		};
		tableWidth.add(numberWidth);

		Table tableHeight = new Table();
		tableHeight.add(new ExtendedLabel("Height", Color.WHITE, MyGdxGame.LayoutProperties.EditorSmallTextSize, FontTypes.zrnic)).expandX()
				.center().row();
		numberHeight = new NumberEditor();
		numberHeight.minValue = 32;
		numberHeight.maxValue = 512;
		numberHeight.setTyping(false);
		numberHeight.setDragging(false);
		numberHeight.incrementValue = 16;
		numberHeight.setValue(32);
		// Sets the rounded height on every selected object and keeps each object's own width.
		numberHeight.ValueChangeAction = () -> {
			if (!isShowing && GameObjects != null)
			{
				for (AbstractGameObject GameObject : GameObjects)
				{
					GameObject.SetSize(GameObject.Width, Math.round(numberHeight.currentValue));
				}
			}
		};
		tableHeight.add(numberHeight);

		tableSize.add(tableWidth).expandX().fillX().row();
		tableSize.add(tableHeight).expandX().fillX().row();

		lblEdit_Group = new LabelEdit("", MyGdxGame.LayoutProperties.EditorSmallTextSize, Color.WHITE, "Group", null, Color.WHITE, null,
				null);
		lblEdit_Group.AllowSpace = true;
		lblEdit_Group.MaximumStringLength = 30;
		// On accept, the typed text becomes the group of every selected object, including an empty
		// group when Show blanked the field because the groups differed.
		lblEdit_Group.AcceptAction = () -> {
			if (GameObjects != null)
			{
				for (AbstractGameObject gameObject : GameObjects)
				{
					gameObject.Group = lblEdit_Group.getText();
				}
			}
		};

		this.selectBoxTileType = new ExtendedSelectBox("Tile Type");
		// The list is filled from each TileType constant's toString, and the listener below turns
		// the selected string back into a constant with valueOf.
		Array<String> tileTypesArray = new Array<String>();
		for (TileType type : TileType.values())
		{
			tileTypesArray.add(type.toString());
		}
		this.selectBoxTileType.setItems(tileTypesArray, true);
		this.selectBoxTileType.selectBox.addListener(new ChangeListener()
		{
			@Override
			public void changed(ChangeEvent event, Actor actor)
			{
				if (isShowing)
				{
					return;
				}

				TileType newTileType = TileType.valueOf(selectBoxTileType.selectBox.getSelected());

				if (GameObjects != null)
				{
					for (AbstractGameObject gameObject : GameObjects)
					{
						gameObject.setTileType(newTileType);
					}
				}
			}
		});

		this.colorEdit_LightColor = new ColorEdit("Light Color", MyGdxGame.LayoutProperties.EditorSmallTextSize, Color.WHITE, null, null);
		// Both accept and live change apply the colour and clear the renderer's lightTextureSetup
		// flag, so the colour is applied while the user is still picking it.
		colorEdit_LightColor.AcceptAction = () -> {

			Color newColor = colorEdit_LightColor.getValue();
			this.GameObject.setLightColor(newColor);
			MyGdxGame.Screen.Assets.getRendering().lightTextureSetup = false;
		};
		colorEdit_LightColor.ChangeAction = () -> {

			Color newColor = colorEdit_LightColor.getValue();
			this.GameObject.setLightColor(newColor);
			MyGdxGame.Screen.Assets.getRendering().lightTextureSetup = false;
		};

		this.editNumber_LightRange = new NumberEdit(64, 16, 1024, 16, MyGdxGame.LayoutProperties.EditorSmallTextSize, Color.WHITE,
				"Light Range", null, Color.WHITE, null, null);
		editNumber_LightRange.AcceptAction = () -> {

			float newRange = editNumber_LightRange.getValue();
			this.GameObject.setRange(newRange);
			MyGdxGame.Screen.Assets.getRendering().lightTextureSetup = false;
		};

		// Light color and range editors

		tableLight = new Table();
		tableLight.add(colorEdit_LightColor).row();
		tableLight.add(editNumber_LightRange).row();

		// Add to ContentTable

		contentTable.add(hGroupButtons).padBottom(10).row();
		contentTable.add(tableInfo).expandX().fillX().row();
		contentTable.add(lblEdit_Group).expandX().fillX().row();
		contentTable.add(tableSize).expandX().fillX().row();
		contentTable.add(tableLight).expandX().fillX().row();

		contentTable.pack();

		// Accept keeps the edits and may record an undo action; cancel restores the snapshots;
		// both then clear the selection by calling setObject with no argument.
		btnAccept.Action = () -> {
			hide(false);
			MyGdxGame.Screen.UiManager.setObject();
		};

		btnCancel.Action = () -> {
			hide(true);
			MyGdxGame.Screen.UiManager.setObject();
		};

		// The close button also restores the snapshots, but it clears the selection only when the
		// app is not running on desktop.
		buttonExit.Action = () -> {
			hide(true);
			if (Gdx.app.getType() != Application.ApplicationType.Desktop)
			{
				MyGdxGame.Screen.UiManager.setObject();
			}
		};
	}

	/**
	 * Does nothing when no entry is selected or when fewer than two objects are listed. Otherwise
	 * it takes the entry at that index out of the working list and calls setObject with each
	 * remaining object in turn.
	 */
	void selectboxObjectNamesChanged()
	{
		int index = selectBox_ObjectNames.selectBox.getSelectedIndex();

		if (index < 0 || GameObjects.size() <= 1)
		{
			return;
		}

		AbstractGameObject chosenGameobject = GameObjects.remove(index);

		for (AbstractGameObject gameObject : GameObjects)
		{
			MyGdxGame.Screen.UiManager.setObject(gameObject);
		}
	}

	/**
	 * Precondition: objects must not be empty, because the first element is read without a check.
	 */
	public void Show(Collection<AbstractGameObject> objects)
	{
		isShowing = true;

		GameObjects = new ArrayList<AbstractGameObject>(objects); // put objects into list

		final int countTotalObjects = objects.size();

		// The group starts as the first object's group and becomes empty as soon as one object
		// differs, so the groups A, A and B show an empty field.
		String forGroup = GameObjects.get(0).Group;

		ArrayList<String> SelectNames = new ArrayList<String>();

		GameObjectSnapShots = new AbstractGameObjectSnapShot[countTotalObjects];

		for (int i = 0; i < countTotalObjects; i++)
		{
			AbstractGameObject gameObject = GameObjects.get(i);

			GameObjectSnapShots[i] = new AbstractGameObjectSnapShot(gameObject);

			SelectNames.add(gameObject.getEditorObjectName());

			if (!forGroup.equals(gameObject.Group))
			{
				forGroup = "";
			}
		}

		lblEdit_Group.setText(forGroup);

		// The light table is always removed and is added back later only for a single light
		// object, so it never shows for a multiple selection.
		AbstractGameObject firstObject = GameObjects.get(0);

		// Light settings are only shown for a single light object

		contentTable.removeActor(tableLight);

		// Handle Info and Parameters

		selectBox_ObjectNames.setVisible(false);

		if (GameObjects.size() > 1)
		{
			// multiple selected objects.

			ButtonMove.setDisabled(true); // Moving only works with a single selected object

			String forLabelString = "Total Objects: " + GameObjects.size() + "\n";

			forLabelString += "Name: " + firstObject.getObjectName();

			lblInfo.setText(forLabelString);

			selectBox_ObjectNames.setItems(SelectNames, true);
			selectBox_ObjectNames.setVisible(true);
		}
		else
		{
			GameObject = GameObjects.get(0);

			ButtonMove.setDisabled(false); // Now we can click on it

			String forLabelString = "Name: " + GameObject.getObjectName() + "\n";

			if (GameObject.getProperties() != null)
			{
				forLabelString += "Type: " + (GameObject.getProperties()).Type + "\n";
			}

			String LocationYTiled;
			String LocationXTiled;
			String LocationX;
			String LocationY;

			// A fractional coordinate is shown with two decimals and its tile (the coordinate
			// divided by 64) with one decimal, and a whole coordinate is shown as integers. For
			// example, x = 100.5 shows as 100.50 and 1.6, and x = 100 shows as 100 and 1.
			if (GameObject.position.x % 1 != 0)
			{
				LocationX = String.format("%.2f", GameObject.position.x);
				LocationXTiled = String.format("%.1f", GameObject.position.x / 64);
			}
			else
			{
				LocationX = String.format("%d", (int) GameObject.position.x);
				LocationXTiled = String.format("%d", (int) (GameObject.position.x / 64));
			}

			if (GameObject.position.y % 1 != 0)
			{
				LocationY = String.format("%.2f", GameObject.position.y);
				LocationYTiled = String.format("%.1f", GameObject.position.y / 64);
			}
			else
			{
				LocationY = String.format("%d", (int) GameObject.position.y);
				LocationYTiled = String.format("%d", (int) (GameObject.position.y / 64));
			}

			forLabelString += String.format("Location: [%s,%s][%s,%s]", LocationX, LocationY, LocationXTiled, LocationYTiled);

			lblInfo.setText(forLabelString);

			if (GameObject.isLightObject())
			{
				contentTable.add(tableLight).expandX().fillX().row();

				editNumber_LightRange.setValue((int) GameObject.getRange());
				colorEdit_LightColor.setValue(GameObject.getLightColor());
			}
		}

		// Size editors are hidden when the first object is a Tower; width, height and tile type
		// all show the first object's values.
		boolean showSize = firstObject.getObjectType() == ObjectTypes.Tower ? false : true;
		tableSize.setVisible(showSize);
		numberWidth.setValue(Math.round(firstObject.Width));
		numberHeight.setValue(Math.round(firstObject.Height));

		selectBoxTileType.selectBox.setSelected(firstObject.getTileType().toString());

		// The collapsed state is read before show(), and the dialog is collapsed again afterwards
		// if it was collapsed when last hidden.
		boolean wasMinimized = minimized;
		show(MyGdxGame.Screen.UiManager.getStageInterface());
		setPosition(getLastPosX(), getLastPosY());
		if (wasMinimized)
		{
			minusExpand();
		}

		// This is cleared only at the end, so the setValue and setSelected calls above do not fire
		// the handlers that check isShowing.
		isShowing = false;
	}

	@Override
	public void hide(Object res)
	{
		// The collapsed state is captured before super.hide runs and is stored in minimized at the
		// end.
		boolean wasCollapsed = (isExpanded()) ? false : true;

		super.hide(res);

		if (res != null && res instanceof Boolean && (Boolean) res == true)
		{
			// cancelled

			// undo
			if (GameObjects != null)
			{
				// Each snapshot writes its stored state back to its object; this relies on the
				// snapshot array having been built for the same list.
				for (int i = 0; i < GameObjects.size(); i++)
				{
					GameObjectSnapShots[i].resetAbstractGameObject();
				}
			}
		}
		else if (res != null && res instanceof Boolean && (Boolean) res == false)
		{
			// A single changed object is enough to record one undo action that covers all the
			// snapshots.
			boolean foundModified = false;
			for (AbstractGameObjectSnapShot GameObjectSnapShot : GameObjectSnapShots)
			{
				if (!GameObjectSnapShot.unchanged())
				{
					// this object is modified
					foundModified = true;
					break;
				}
			}

			if (foundModified)
			{
				// At this point, the snapshot has the OLD version in it
				// so update the Undo actions with the old one.

				((UiEditor) MyGdxGame.Screen.UiManager).AddUndoAction(new ActionObjectsChanged(GameObjectSnapShots));

				// throw the modified event
				MyGdxGame.Events.Editor.RaiseEvent(EventTypes.EditorMapModified);

			}
		}

		// A move that is still in progress is cancelled, so placement does not keep using an
		// object after the dialog closes.
		if (ButtonMove.isChecked())
		{
			ButtonMove.setChecked(false);
			MyGdxGame.Screen.UiManager.Placement.Cancel();
		}

		// Clearing these turns the null-checked handlers into no-ops until the next Show.
		GameObject = null;
		GameObjects = null;
		minimized = wasCollapsed;

		MyGdxGame.Screen.Assets.getRendering().lightTextureSetup = false;
	}

	@Override
	protected void minusExpand()
	{
		super.minusExpand();

		// Keeps minimized in step with every collapse or expand the user makes.
		minimized = !this.isExpanded();
	}

	/**
	 * Shows the object count for a multiple selection; otherwise it shows the single object's
	 * name, type and position. It reads getProperties().Type without the null check that Show
	 * performs.
	 */
	private void updateInformationLabel()
	{
		if (GameObjects.size() > 1)
		{
			lblInfo.setText("Total Objects: " + GameObjects.size());
		}
		else
		{
			lblInfo.setText("Object Name: " + GameObject.getObjectName() + " Type: " + (GameObject.getProperties()).Type
					+ "\nLocation: " + GameObject.position.toString());
		}
	}

}
