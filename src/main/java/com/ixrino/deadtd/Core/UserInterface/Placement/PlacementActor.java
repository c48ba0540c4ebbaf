/*
 * Turns pointer input on the map stage into placement previews and actions, for both the game and
 * the level editor. The actor covers the whole map and stays hidden until SetPlacement picks a
 * PlacementTypes value and an optional object. Pointer down, drag or mouse movement then builds
 * the matching PlacementObject through getPlacementActor and keeps updating it. Pointer up runs
 * it, confirms it or drops it, depending on the type and the platform. Confirm and Cancel hide the
 * actor and reset the shared placement state, while setGridPlacementActor raises PlacementStarted
 * or PlacementEnded as the current placement appears or goes away.
 */
package com.ixrino.deadtd.Core.UserInterface.Placement;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.ixrino.deadtd.Core.Events.EventTypes;
import com.ixrino.deadtd.Core.Game.Objects.AbstractGameObject;
import com.ixrino.deadtd.Core.Game.Objects.GameObjectInfo;
import com.ixrino.deadtd.Core.Game.Objects.Heroes.HeroSkill;
import com.ixrino.deadtd.Core.Game.Objects.ObjectTypes;
import com.ixrino.deadtd.Core.Helpers.Helper;
import com.ixrino.deadtd.Core.Screens.AbstractScreen;
import com.ixrino.deadtd.Core.UserInterface.Editor.Actions.IAction;
import com.ixrino.deadtd.Core.UserInterface.Editor.Placement.BrushPlacement;
import com.ixrino.deadtd.Core.UserInterface.Editor.Placement.ContinuousTilePlacement;
import com.ixrino.deadtd.Core.UserInterface.Editor.Placement.EditorEventPlacement;
import com.ixrino.deadtd.Core.UserInterface.Editor.Placement.EditorObjectPlacement;
import com.ixrino.deadtd.Core.UserInterface.Editor.Placement.MoveObjectPlacement;
import com.ixrino.deadtd.Core.UserInterface.Editor.Placement.SelectionPlacement;
import com.ixrino.deadtd.Core.UserInterface.UIManagers.UiActionManager;
import com.ixrino.deadtd.Core.UserInterface.UIManagers.UiEditor;
import com.ixrino.deadtd.MyGdxGame;

public class PlacementActor extends Actor {

	/**
	 * Current placement preview, null while nothing is being placed; change it through
	 * setGridPlacementActor so the start and end events are raised.
	 */
	public PlacementObject gridplacement;
	public PlacementTypes PlacementType = PlacementTypes.None;
	public boolean SnapToGrid = true;
	public Runnable CustomAction;
	/**
	 * BrushSize and AutoTile are handed only to the continuous tile and brush placements built in
	 * getPlacementActor.
	 */
	public int BrushSize = 1;
	public boolean AutoTile = true;
	public boolean Continuous = false;
	public boolean ContinuousShiftDown = false;
	/**
	 * Passed to Run for tile placements; a BrushPlacement is built with a flag that is true only
	 * when this is 0.
	 */
	public int TileIndex = 0;
	/**
	 * Checked by location, area, hero and game-object placements; Confirm and Cancel clear it only
	 * while resetCustomCondition is true.
	 */
	public PlacementCondition ValidCustomCondition;
	/**
	 * When true, dragging outside the playable screen area no longer raises UiAction_CancelBuild.
	 */
	public boolean IgnoreOutOfBounds = false;
	/**
	 * When true, every pointer listener returns without acting, though touchDown still reports the
	 * touch as handled.
	 */
	public boolean IgnoreInput = false;
	public TouchType LastTouchType = TouchType.Up;
	private boolean resetCustomCondition = true;
	/**
	 * Returning early when both old and new values are null keeps PlacementEnded from being raised
	 * twice; any non-null value raises PlacementStarted, even when it replaces another placement.
	 */
	public void setGridPlacementActor(PlacementObject value) {
		if (value == null && gridplacement == null)
			return;

		gridplacement = value;
		if (value == null)
			MyGdxGame.Events.Game.RaiseEvent(EventTypes.PlacementEnded);
		else
			MyGdxGame.Events.Game.RaiseEvent(EventTypes.PlacementStarted);

	}
	public AbstractGameObject PlacementObject;
	public HeroSkill heroSkill;
	final protected UiActionManager UIManager;

	// #region Constructor

	public PlacementActor(UiActionManager uiActionManager) {

		super();
		UIManager = uiActionManager;
		// Hidden until SetPlacement shows it; touchDragged also ignores input while the actor is
		// hidden.
		super.setVisible(false);
		// Covering the whole map lets a touch anywhere on it reach this actor.
		super.setBounds(0, 0, MyGdxGame.Screen.Assets.MapWidth, MyGdxGame.Screen.Assets.MapHeight);

		super.addListener(new InputListener() {

			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {

				if (IgnoreInput == true)
					return true;

				// TouchDown always returns true, so this listener claims the touch and goes on to
				// receive its drag and up events.
				boolean ret = TouchDown(event, x, y, pointer, button);

				setLastTouchType(TouchType.Down);

				MyGdxGame.Events.Game.RaiseEvent(EventTypes.PlacementTouchDown);
				return ret;

			}

			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {

				if (gridplacement == null || IgnoreInput == true)
					return;

				setLastTouchType(TouchType.Up);

				// A false result means the placement chain ended inside TouchUp, so
				// PlacementTouchUp is not raised.
				if (TouchUp(event, x, y, pointer, button) == false)
					return;

				MyGdxGame.Events.Game.RaiseEvent(EventTypes.PlacementTouchUp);

			}

			@Override
			public void touchDragged(InputEvent event, float x, float y,
					int pointer) {
				if (IgnoreInput == true || !PlacementActor.this.isVisible())
					return;

				TouchDragged(event, x, y, pointer);
				setLastTouchType(TouchType.Drag);

			}
		});

		// Mouse-move tracking is added only on desktop; in editor screens, leaving the actor's
		// bounds also cancels the placement.
		if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
			if (MyGdxGame.Screen.type() == AbstractScreen.ScreenType.Editor || MyGdxGame.Screen.type() == AbstractScreen.ScreenType.LoadEditor) {
				super.addListener(new InputListener() {
					@Override
					public boolean mouseMoved(InputEvent event, float x, float y) {
						return MouseMoved(event, x, y);
					}

					@Override
					public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
						if (!Helper.InBounds(x, y, getActor()))
							Cancel();

					}

				});
			} else if (MyGdxGame.Screen.type() == AbstractScreen.ScreenType.Game
					|| MyGdxGame.Screen.type() == AbstractScreen.ScreenType.LoadLevel) {

				super.addListener(new InputListener() {
					@Override
					public boolean mouseMoved(InputEvent event, float x, float y) {
						return MouseMoved(event, x, y);
					}

				});

			}

		}

		UIManager.getStageMap().addActor(this);

	}

	// #endregion

	// #region Properties


	public boolean getContinuous() {
		// Continuous placement is on if either Continuous or ContinuousShiftDown is set.
		return Continuous || ContinuousShiftDown;
	}

	public void setLastTouchType(TouchType value) {
		LastTouchType = value;

	}

	public boolean getResetCustomCondition() {
		return resetCustomCondition;
	}

	public void setResetCustomCondition(boolean value) {
		resetCustomCondition = value;
	}

	// #endregion

	// #region Actions

	public void RemoveFromStage() {
		UIManager.getStageMap().getActors().removeValue(this, true);
	}

	// #region Set Placement Actor

	public void SetPlacement(PlacementTypes type) {
		// Keeps the current PlacementObject, so a caller can set PlacementObject first and then
		// change only the type.
		SetPlacement(type, PlacementObject);
	}

	public void SetPlacement(PlacementTypes type, AbstractGameObject object) {
		SetPlacement(type, object, false);
	}

	public void SetPlacement(PlacementTypes type, AbstractGameObject object, boolean touchDown) {

		// If the user is currently placing, this will cancel their placement,
		// replace it with a new one and simulate a touch down event.
		if (gridplacement != null) {
			gridplacement.clear();
			setGridPlacementActor(null);
		}

		PlacementType = type;
		PlacementObject = object;
		MyGdxGame.Events.Game.RaiseEvent(EventTypes.PlacementSet, type);
		this.setVisible(true);

		// Replays a pointer-down at the object's position through this actor's own listeners, so
		// object must be non-null here; touch focus on the screen stage is dropped and the map
		// stage acts once before the event fires.
		if (touchDown == true) {

			UIManager.stageScreen.cancelTouchFocus();
			UIManager.getStageMap().act();
			InputEvent event = new InputEvent();

			event.setType(InputEvent.Type.touchDown);
			event.setStageX(object.position.x);
			event.setStageY(object.position.y);

			this.fire(event);

		}

	}

	public void SetPlacement(AbstractGameObject object) {
		SetPlacement(object, false);
	}

	public void SetPlacement(AbstractGameObject object, boolean touchDown) {
		SetPlacement(PlacementTypes.GameObjectPlacement, object, touchDown);
	}

	// #endregion
	
	// #region Confirm & Cancel

	public void Confirm() {

		// The event carries the placement before it runs and is cleared, and it carries null when
		// nothing was being placed.
		MyGdxGame.Events.Game.RaiseEvent(EventTypes.PlacementConfirmed, gridplacement);

		if (gridplacement != null)
			gridplacement.Run(true);

		this.setVisible(false);
		// Removes the grid squares drawn for the preview.
		MyGdxGame.Screen.Assets.getRendering().gridPlacement_Squares.clear();

		if (gridplacement != null) {
			gridplacement.clear();
		}
		setGridPlacementActor(null);

		CustomAction = null;
		heroSkill = null;
		PlacementObject = null;
		PlacementType = PlacementTypes.None;

		// While resetCustomCondition is false, ValidCustomCondition survives Confirm and applies
		// to later placements.
		if (getResetCustomCondition())
			ValidCustomCondition = null;

	}

	public void Cancel() {

		MyGdxGame.Events.Game.RaiseEvent(EventTypes.PlacementCanceled);

		if (gridplacement != null)
			gridplacement.clear();
		setGridPlacementActor(null);

		// Unlike Confirm, Cancel never runs the placement; it also drops this actor's touch focus
		// so no further drag or up events reach it.
		UIManager.getStageMap().cancelTouchFocus(this);
		this.setVisible(false);
		PlacementObject = null;
		PlacementType = PlacementTypes.None;
		CustomAction = null;
		heroSkill = null;

		if (getResetCustomCondition() )
			ValidCustomCondition = null;
	}

	// #endregion

	// #region Event Listeners

	private boolean TouchDown(InputEvent event, float x, float y, int pointer, int button) {

		// Game-object and move placements are not created on touch down; drag or mouse movement
		// creates them instead.
		if (PlacementType == PlacementTypes.GameObjectPlacement || PlacementType == PlacementTypes.MoveObject)
			return true;

		Vector2 position = new Vector2(x, y);
		if (gridplacement == null) {
			// ContinuousTilePlacement and SelectionPlacement are created only here, because
			// TouchDragged and MouseMoved leave them out.
			switch (this.PlacementType) {
			
			case Location:
			case HeroPlacement:
			case Area:
			case ContinuousTilePlacement:
			case BrushPlacement:
			case EditorObjectPlacement:
			case EditorEventPlacement:
			case SelectionPlacement:
				setGridPlacementActor(getPlacementActor(PlacementType, position));
				break;

			}
		}

		return true;

	}

	private boolean TouchUp(InputEvent event, float x, float y, int pointer, int button) {
		if (gridplacement == null) {
			MyGdxGame.Events.Game.RaiseEvent(EventTypes.UiAction_CancelBuild);
			return true;
		}
		Vector2 position = new Vector2(x, y);
		// Releasing outside the actor drops the preview without running it.
		if (!Helper.InBounds(position, this))
			setGridPlacementActor(null);
		else if (gridplacement != null)

			switch (this.PlacementType) {
			case Location:
				// A location is not confirmed on release; the release only moves the preview.
				gridplacement.update(x, y, TouchType.Down);
				break;
			case EditorObjectPlacement:

				// Each valid editor placement runs once and its action is recorded for undo, which
				// needs UIManager to be a UiEditor.
				if (gridplacement.isValid()) {

					// Run the action
					IAction act = gridplacement.Run(0);

					((UiEditor) UIManager).AddUndoAction(act);

					gridplacement.clear();
					setGridPlacementActor(null);

					// Create new actor to place
					if (getContinuous() == true) {
						ObjectTypes type = ((UiEditor) MyGdxGame.Screen.UiManager).tabObjectsTiles.tableObjects.placementObjectType;
						String name = ((UiEditor) MyGdxGame.Screen.UiManager).tabObjectsTiles.tableObjects.placementObjectName;

						// A map object whose name starts with CommandCenter ends continuous
						// placement after one; returning false skips the PlacementTouchUp event.
						if (type == ObjectTypes.Map && name.startsWith("CommandCenter")) {
							this.setVisible(false);
							return false;
						}


						// The next object comes from the table's current template by way of
						// GameObjectInfo; on desktop a fresh preview is built at the release point
						// and refreshed through MouseMoved.
						AbstractGameObject t = ((UiEditor) MyGdxGame.Screen.UiManager).tabObjectsTiles.tableObjects.getObjectPlacement();
						PlacementObject = new GameObjectInfo(t).getAbstractGameObject();
						if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
							this.SetPlacement(PlacementTypes.EditorObjectPlacement);
							setGridPlacementActor(getPlacementActor(PlacementType, position));
							MouseMoved(null, x, y);
						}

					} else {
						this.setVisible(false);

					}

				}

				break;
			case HeroPlacement:
			case Area:

				// On desktop, and for hero placement on any platform, a valid release confirms;
				// elsewhere an area release only moves the preview.
				if (Gdx.app.getType() == Application.ApplicationType.Desktop
						|| PlacementType == PlacementTypes.HeroPlacement) {
					if (gridplacement.isValid())
						Confirm();
				} else
					gridplacement.update(x, y, TouchType.Down);

				break;
			case ContinuousTilePlacement:
			case BrushPlacement:

				if (gridplacement.isValid()) {

					// Paints with TileIndex; on mobile the preview is dropped so the next touch
					// builds a new one, while on desktop it stays and is updated as a drag.
					gridplacement.Run(TileIndex);

					// On mobile, must be touched
					if (Gdx.app.getType() != Application.ApplicationType.Desktop) {
						gridplacement.clear();
						setGridPlacementActor(null);
					} else
						gridplacement.update(x, y, TouchType.Drag);

				}

				break;

			case GameObjectPlacement:

				// Must touch twice to confirm - Turn off when appropriate
				// setting is selected
				if (MyGdxGame.getSettings().ConfirmBuild || !gridplacement.isValid()) {
					gridplacement.update(x, y, TouchType.Down);

					if (this.getContinuous() == true && gridplacement.isValid()) {

						AbstractGameObject gridPlacementObject = ((GameObjectPlacement) gridplacement).GameObject;

						// Stops after this build when the money could not cover two: with cost 50
						// and money 90, 100 > 90, so this object is placed and placement ends,
						// while with money 100 placement goes on.
						if (gridPlacementObject.getCost() * 2 > MyGdxGame.Screen.Assets.getWaves().Money) {
							gridplacement.Run(0);
							gridplacement.clear();
							gridplacement = null;
							this.setVisible(false);
							MyGdxGame.Events.Game.RaiseEvent(EventTypes.PlacementCanceled);
							return false;
						}
						gridplacement.Run(0);
						gridplacement.clear();
						setGridPlacementActor(null);
						// Starts the next copy of the same object with a replayed touch down, then
						// MouseMoved rebuilds the preview under the pointer.
						this.SetPlacement(gridPlacementObject, true);
						MouseMoved(null, x, y);

					}

				} else {
					MyGdxGame.Events.Game.RaiseEvent(EventTypes.UiAction_ConfirmBuild);
				}

				break;

			case EditorEventPlacement:
			case SelectionPlacement:
			case MoveObject:

				// These types run with 0 and then pass through Confirm, which ends the placement.
				if (gridplacement.isValid()) {
					gridplacement.Run(0);
					Confirm();
				}
				break;
			}

		return true;
	}

	public void TouchDragged(InputEvent event, float x, float y, int pointer) {
		Vector2 position = new Vector2(x, y);

		// stageToScreenCoordinates writes into the vector it is given, so a copy keeps position in
		// stage units; the result counts y from the top of the screen.
		Vector2 screenCoords = UIManager.getStageMap().stageToScreenCoordinates(new Vector2(position.x, position.y));

		float sideWidth = UIManager.getSideTable().getWidth();

		// The playable area leaves out the side table on the right and a band at the top: with a
		// screen 1280 wide, a side table 200 wide and a viewport top size of 600, a point counts
		// as outside when x is above 1080 or y is below 600 / 6 - 40 = 60.
		if (screenCoords.x < 0 || screenCoords.y < 0
				|| screenCoords.x > Gdx.graphics.getWidth() - sideWidth
				|| screenCoords.y > Gdx.graphics.getHeight() || screenCoords.y < ((MyGdxGame.Screen.getViewportTopSize() / 6)- 40)) {

			if (gridplacement != null) {
				if (IgnoreOutOfBounds == false)
					MyGdxGame.Events.Game.RaiseEvent(EventTypes.UiAction_CancelBuild);

			}
		} else if (Helper.InBounds(position, this))
			if (gridplacement == null)
				switch (this.PlacementType) {
				case Location:
				case HeroPlacement:
				case Area:
				case GameObjectPlacement:
				case MoveObject:
					setGridPlacementActor(getPlacementActor(PlacementType, position));
					break;
				}
			else
				gridplacement.update(x, y, TouchType.Drag);

	}

	/**
	 * May be called with a null event, as TouchUp does; the event only reaches TouchDragged, which
	 * does not read it, and SelectionPlacement returns false so the move stays unhandled.
	 */
	public boolean MouseMoved(InputEvent event, float x, float y) {
		if (PlacementType == PlacementTypes.SelectionPlacement) {
			return false;
		}

		Vector2 position = new Vector2(x, y);

		if (gridplacement == null) {

			switch (this.PlacementType) {
			case Location:
			case HeroPlacement:
			case Area:
			case BrushPlacement:
			case EditorObjectPlacement:
			case EditorEventPlacement:
			case MoveObject:
				setGridPlacementActor(getPlacementActor(PlacementType, position));
				break;
			// A new game-object preview is positioned at once and reported as a touch up, so it
			// shows under the pointer before any click.
			case GameObjectPlacement:
				setGridPlacementActor(getPlacementActor(PlacementType, position));
				gridplacement.update(x, y, TouchType.Down);
				MyGdxGame.Events.Game.RaiseEvent(EventTypes.PlacementTouchUp);
				break;
			}

		} else {
			// In the game screen with ConfirmBuild on, an existing preview stays put until the
			// next touch; hero and area previews always follow the pointer.
			if (MyGdxGame.Screen.type() == AbstractScreen.ScreenType.Game && (PlacementType != PlacementTypes.HeroPlacement && PlacementType != PlacementTypes.Area)) {

				if (MyGdxGame.getSettings().ConfirmBuild == false) {
					TouchDragged(event, x, y, 0);
					MyGdxGame.Events.Game.RaiseEvent(EventTypes.PlacementTouchUp);
				}
				return true;

			} else {
				TouchDragged(event, x, y, 0);
			}
		}

		return true;
	}

	public void resize(int width, int height) {
	}

	// #endregion

	// #endregion

	// #region Methods

	public PlacementObject getPlacementActor(PlacementTypes type, Vector2 position) {

		// Maps each type to its placement class; None gives null, which leaves no placement
		// active.
		switch (type) {
		case Location:

			return new LocationPlacement(position, CustomAction, ValidCustomCondition);
		case Area:

			return new AreaPlacement(position, heroSkill, CustomAction, ValidCustomCondition);
		case HeroPlacement:

			return new HeroPlacement(position, CustomAction, ValidCustomCondition);
		case ContinuousTilePlacement:

			return new ContinuousTilePlacement(position, BrushSize, AutoTile);
		case BrushPlacement:

			return new BrushPlacement(position, TileIndex == 0, BrushSize, AutoTile);
		case EditorObjectPlacement:

			return new EditorObjectPlacement(position, SnapToGrid, PlacementObject);

		case EditorEventPlacement:
			return new EditorEventPlacement(position, PlacementObject);
		case SelectionPlacement:

			return new SelectionPlacement(position);

		case GameObjectPlacement:

			return new GameObjectPlacement(position, SnapToGrid, PlacementObject,
					ValidCustomCondition);

		case MoveObject:

			// Snap to bottom left
			Vector2 pos = PlacementObject.getBounds().BottomLeft;

			return new MoveObjectPlacement(pos, SnapToGrid, PlacementObject);
		default:
			return null;
		}

	}

	/**
	 * Lets the anonymous listeners above reach this actor.
	 */
	private Actor getActor() {
		return this;
	}

	// #endregion

}
