/*
 * Turns gestures into game actions: taps select objects, drags pan the camera or move the hero's
 * rally point, and pinch-zoom and fling adjust the camera. Behaviour depends on screen type and
 * platform. In the editor, right clicks are forwarded to the placement actor. In a desktop game,
 * right clicks set the hero's rally location. Elsewhere, touching the hero and then dragging
 * starts hero placement. State carries between callbacks: touchDown records rightClicked and
 * HeroTouchedDown, and later tap and pan calls read them. Screen points are converted through the
 * UI manager's stage map before objects are tested.
 */
package com.ixrino.deadtd.Core.UserInterface.Input;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Buttons;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.ixrino.deadtd.Core.Events.EventTypes;
import com.ixrino.deadtd.Core.Game.Objects.AbstractGameObject;
import com.ixrino.deadtd.Core.Game.Objects.Heroes.Hero;
import com.ixrino.deadtd.Core.Game.Objects.ObjectTypes;
import com.ixrino.deadtd.Core.Helpers.DebuggingTypes;
import com.ixrino.deadtd.Core.Helpers.Helper;
import com.ixrino.deadtd.Core.Helpers.VectorCell;
import com.ixrino.deadtd.Core.Screens.AbstractScreen;
import com.ixrino.deadtd.Core.UserInterface.Placement.PlacementTypes;
import com.ixrino.deadtd.MyGdxGame;

public class InputManager extends AbstractInputListener {
    /**
     * Computed only in the constructors from the screen active at that moment; a later change of
     * screen type does not update it.
     */
    boolean DesktopGame = false;
    boolean rightClicked = false;
    public boolean HeroSelected = false;
    boolean HeroTouchedDown = false;
    /**
     * Scratch vectors reused on each event; stageCoords is replaced by whatever
     * screenToStageCoordinates returns.
     */
    Vector2 localCoords = new Vector2();
    Vector2 stageCoords = new Vector2();

    /**
     * Input manager for the game's gestures. DesktopGame is set when a game or
     * level-load screen runs on desktop.
     */
    public InputManager() {
        super();
        DesktopGame = (MyGdxGame.Screen.type() == AbstractScreen.ScreenType.Game
                || MyGdxGame.Screen.type() == AbstractScreen.ScreenType.LoadLevel)
                && Gdx.app.getType() == Application.ApplicationType.Desktop;
    }

    public InputManager(boolean inputListener) {
        super(inputListener);
        DesktopGame = (MyGdxGame.Screen.type() == AbstractScreen.ScreenType.Game
                || MyGdxGame.Screen.type() == AbstractScreen.ScreenType.LoadLevel)
                && Gdx.app.getType() == Application.ApplicationType.Desktop;
    }

    @Override
    public boolean touchDown(float x, float y, int pointer, int button) {
        if (getIgnoreInput()) {
            return false;
        }

        // On the game screen, touches over the top controller or side table are left to those
        // tables; returning false lets the event continue.
        if (MyGdxGame.Screen.type() == AbstractScreen.ScreenType.Game && !isWithinMapStage(x, y)) {
            return false;
        }

        if (MyGdxGame.getSettings().DebugLogging) {
            MyGdxGame.Log(DebuggingTypes.Input, String.format("Input TouchDown x %s, y %s", x, y));
        }

        // Kept for pan, which decides on camera movement from the button of the touch that began
        // the drag.
        rightClicked = button == Buttons.RIGHT;
        if (rightClicked) {
            if (MyGdxGame.Screen.type() == AbstractScreen.ScreenType.Editor) {
                // Switches to selection placement, then sends the click on as a stage touch-down,
                // returning before UiTouchDown is raised.
                MyGdxGame.Screen.UiManager.Placement.SetPlacement(PlacementTypes.SelectionPlacement);
                MyGdxGame.Screen.UiManager.setObject();

                localCoords.set(x, y);
                stageCoords = MyGdxGame.Screen.UiManager.getStageMap().screenToStageCoordinates(localCoords);

                // Forward the right click to the placement actor as a stage touch-down
                InputEvent inputEvent = new InputEvent();
                inputEvent.setType(InputEvent.Type.touchDown);
                inputEvent.setStageX(stageCoords.x);
                inputEvent.setStageY(stageCoords.y);
                inputEvent.setButton(Buttons.RIGHT);
                MyGdxGame.Screen.UiManager.Placement.fire(inputEvent);

                return false;
            }

            // Only runs when the UI's selected object is a hero; the rally location is set on the
            // object manager's CurrentHero at the clicked stage point.
            if (DesktopGame && HeroSelected) {
                if (MyGdxGame.Screen.UiManager.getCurrentSelectedObject() != null
                        && MyGdxGame.Screen.UiManager.getCurrentSelectedObject().getObjectType() == ObjectTypes.Hero) {
                    localCoords.set(x, y);
                    stageCoords = MyGdxGame.Screen.UiManager.getStageMap().screenToStageCoordinates(localCoords);

                    MyGdxGame.Screen.Assets.getObjects().CurrentHero.setRallyLocation(new VectorCell(stageCoords.x, stageCoords.y));
                }
            }
        } else if (!DesktopGame && HeroSelected) {
            localCoords.set(x, y);
            stageCoords = MyGdxGame.Screen.UiManager.getStageMap().screenToStageCoordinates(localCoords);

            Hero heroObj = MyGdxGame.Screen.Assets.getObjects().CurrentHero;
            if (heroObj != null && heroObj.getAllowSelection() && !heroObj.getIsCulled() &&
                    heroObj.getBounds().contains(stageCoords.x, stageCoords.y)) {
                HeroTouchedDown = true;
            }
        }

        // Raised for every touch that reaches here, desktop right clicks included, but not for
        // editor right clicks or touches filtered out above.
        MyGdxGame.Events.Game.RaiseEvent(EventTypes.UiTouchDown);
        return false;
    }

    @Override
    public boolean tap(float x, float y, int count, int button) {
        // Cleared first, even when input is ignored, so a tap with no drag leaves no hero
        // placement pending.
        HeroTouchedDown = false;
        if (getIgnoreInput()) {
            return false;
        }

        if (MyGdxGame.Screen.type() == AbstractScreen.ScreenType.Game && !isWithinMapStage(x, y)) {
            return false;
        }

        if (MyGdxGame.getSettings().DebugLogging) {
            MyGdxGame.Log(DebuggingTypes.Input, "Input tap x " + x + ", y " + y + " count " + count);
        }

        if (count > 1) {
            // A double tap raises UiAction_None unless it is a right-button tap in a desktop game
            // with a hero selected; for example, count 2 with RIGHT, DesktopGame and HeroSelected
            // all true raises nothing.
            if (button != Buttons.RIGHT || !DesktopGame || !HeroSelected)
                MyGdxGame.Events.Game.RaiseEvent(EventTypes.UiAction_None);
        } else {
            // Single taps only select with the left button, and only while the UI allows object
            // selection.
            if (button != Buttons.LEFT || !MyGdxGame.Screen.UiManager.CanSelectObjects)
                return false;

            localCoords.set(x, y);
            stageCoords = MyGdxGame.Screen.UiManager.getStageMap().screenToStageCoordinates(localCoords);

            // On a hit the object becomes the UI selection and true consumes the tap; a miss falls
            // through to false.
            AbstractGameObject gameObject = MyGdxGame.Screen.Assets.getObjects().handleTouchDown(stageCoords.x, stageCoords.y);
            if (gameObject != null) {
                if (MyGdxGame.getSettings().DebugLogging) {
                    MyGdxGame.Log(DebuggingTypes.Input, String.format("Object Clicked %s", gameObject.getObjectName()));
                }
                MyGdxGame.Screen.UiManager.setObject(gameObject);
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean longPress(float x, float y) {
        if (getIgnoreInput()) {
            return false;
        }

        if (MyGdxGame.getSettings().DebugLogging) {
            MyGdxGame.Log(DebuggingTypes.Input, "Input longPress x " + x + ", y " + y);
        }
        return false;
    }

    @Override
    public boolean fling(float velocityX, float velocityY, int button) {
        if (getIgnoreInput()) {
            return false;
        }

        if (MyGdxGame.getSettings().DebugLogging) {
            MyGdxGame.Log(DebuggingTypes.Input, "Input fling velocityX " + velocityX + ", velocityY " + velocityY + " button " + button);
        }
        // Fling is reported when the finger lifts, so the camera position is checked here as in
        // panStop.
        MyGdxGame.Screen.Assets.getRendering().VerifyCameraPosition();
        MyGdxGame.Screen.Assets.getRendering().lightTextureRenderCount = 2;
        return false;
    }

    @Override
    public boolean pan(float x, float y, float deltaX, float deltaY) {
        if (getIgnoreInput()) {
            return false;
        }

        if (MyGdxGame.Screen.type() == AbstractScreen.ScreenType.Game && !isWithinMapStage(x, y)) {
            return false;
        }

        if (MyGdxGame.getSettings().DebugLogging) {
            MyGdxGame.Log(DebuggingTypes.Input, "Input pan x " + x + ", y " + y + " deltaX " + deltaX + ", deltaY " + deltaY);
        }

        // Dragging a touched hero starts hero placement to set its rally location
        if (HeroTouchedDown) {
            // The action reads gridplacement.Location when the placement actor runs it, not when
            // it is assigned here.
            MyGdxGame.Screen.UiManager.Placement.CustomAction = () -> {
                MyGdxGame.Screen.Assets.getObjects().CurrentHero.setRallyLocation(MyGdxGame.Screen.UiManager.Placement.gridplacement.Location);
            };

            MyGdxGame.Screen.UiManager.Placement.SetPlacement(PlacementTypes.HeroPlacement);
            localCoords.set(x, y);
            stageCoords = MyGdxGame.Screen.UiManager.getStageMap().screenToStageCoordinates(localCoords);

            // The synthetic touch-down carries touch focus, the stage and the placement actor as
            // listener, so the placement treats the drag as starting on it.
            InputEvent inputEvent = new InputEvent();
            inputEvent.setTouchFocus(true);
            inputEvent.setType(InputEvent.Type.touchDown);
            inputEvent.setStageX(stageCoords.x);
            inputEvent.setStageY(stageCoords.y);
            inputEvent.setStage(MyGdxGame.Screen.UiManager.stageMap);
            inputEvent.setListenerActor(MyGdxGame.Screen.UiManager.Placement);
            MyGdxGame.Screen.UiManager.Placement.fire(inputEvent);

            // Placement starts once per drag; later pan events of the same drag take the camera
            // branch below.
            HeroTouchedDown = false;

            return true;
        } else {
            // The camera stays still for right-button drags in the editor and for right-button
            // drags in a desktop game with a hero selected; any other drag translates it by the
            // deltas.
            if (!rightClicked || MyGdxGame.Screen.type() != AbstractScreen.ScreenType.Editor) {
                if (rightClicked && DesktopGame && HeroSelected) {
                    return false;
                }

                MyGdxGame.Screen.Assets.getRendering().TranslateCamera(deltaX, deltaY);
            }
        }
        return false;
    }

    @Override
    public boolean panStop(float x, float y, int pointer, int button) {
        if (getIgnoreInput()) {
            return false;
        }

        if (MyGdxGame.Screen.type() == AbstractScreen.ScreenType.Game && !isWithinMapStage(x, y)) {
            return false;
        }

        if (MyGdxGame.getSettings().DebugLogging) {
            MyGdxGame.Log(DebuggingTypes.Input, "Input panStop x " + x + ", y " + y + " pointer " + pointer + ", button " + button);
        }

        // Runs after every pan that ends outside the UI tables, keeping the camera position
        // checked after manual translation.
        MyGdxGame.Screen.Assets.getRendering().VerifyCameraPosition();

        return false;
    }

    @Override
    public boolean zoom(float originalDistance, float currentDistance) {
        if (getIgnoreInput()) {
            return false;
        }

        if (MyGdxGame.getSettings().DebugLogging) {
            MyGdxGame.Log(DebuggingTypes.Input, "Input zoom originalDistance " + originalDistance + ", currentDistance " + currentDistance);
        }

        // Equal distances give no direction. Otherwise spreading the fingers, for example from 100
        // to 150, passes true, and pinching in passes false.
        if (originalDistance == currentDistance) {
            return false;
        }

        MyGdxGame.Screen.Assets.getRendering().ZoomCamera(originalDistance < currentDistance);
        return false;
    }

    @Override
    public boolean pinch(Vector2 initialFirstPointer, Vector2 initialSecondPointer, Vector2 firstPointer,
                         Vector2 secondPointer) {
        if (getIgnoreInput()) {
            return false;
        }

        if (MyGdxGame.getSettings().DebugLogging) {
            MyGdxGame.Log(DebuggingTypes.Input, "Input pinch initialFirstPointer " + initialFirstPointer + ", initialSecondPointer "
                            + initialSecondPointer + " firstPointer " + firstPointer + " secondPointer "
                            + secondPointer);
        }
        return false;
    }

    @Override
    public void pinchStop() {
        if (getIgnoreInput()) {
            return;
        }
    }

    // True when the point lies outside both the top controller table and the side table
    private boolean isWithinMapStage(float x, float y) {
        // The side table's rectangle is tested with its y raised by the top controller's height,
        // not at its own position.
        return
                !Helper.InBounds(x, y, MyGdxGame.Screen.UiManager.TableTopController)
                        && !Helper.InBounds(x, y, MyGdxGame.Screen.UiManager.getSideTable().getX(), MyGdxGame.Screen.UiManager.getSideTable().getY() + MyGdxGame.Screen.UiManager.TableTopController.getHeight(), MyGdxGame.Screen.UiManager.getSideTable().getWidth(), MyGdxGame.Screen.UiManager.getSideTable().getHeight());
    }

}
