/*
 * Base window for the game's dialogs. It replaces the scene2d Window title bar with its own row,
 * an ExtendedLabel plus an optional exit button, followed by a content table and a button table
 * that subclasses fill. show remembers the stage and the actors holding keyboard and scroll focus,
 * packs the window, adds it, takes both focuses and places it by ShowPosition. hide returns focus
 * to those actors, removes the window now or after an action, and raises InfoDialogClosed. result
 * is the hook buttons call; by default it just hides.
 */
package com.ixrino.deadtd.Core.UserInterface.Actors.Dialogs;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.FocusListener;
import com.ixrino.deadtd.Core.Events.EventTypes;
import com.ixrino.deadtd.Core.Helpers.FontTypes;
import com.ixrino.deadtd.Core.Helpers.Helper;
import com.ixrino.deadtd.Core.UserInterface.Actors.ExtendedLabel;
import com.ixrino.deadtd.Core.UserInterface.Actors.ImgButton;
import com.ixrino.deadtd.Core.UserInterface.ScreenPosition;
import com.ixrino.deadtd.MyGdxGame;

public class xDialog extends Window {
    public Table titleTable;
    public Table buttonTable;
    public Table contentTable;
    /**
     * Built in initialize and removed in hide; while attached, it can cancel a focus change away
     * from a modal dialog that is topmost on the stage.
     */
    FocusListener focusListener;
    /**
     * Set by show and never cleared, so getStage keeps returning it after the window is removed;
     * hide needs it to restore focus.
     */
    protected Stage thisStage;
    /**
     * Focus holders outside this dialog, captured in show and restored by hide.
     */
    Actor previousKeyboardFocus, previousScrollFocus;
    /**
     * Read only when show runs; the default puts the window at the screen origin.
     */
    public ScreenPosition ShowPosition = ScreenPosition.BottomLeft;
     public ExtendedLabel Title;
    public ImgButton buttonExit;
    /**
     * Added as a capture listener while a hide action runs, so touches on the dialog are
     * cancelled; the hide sequence removes it again.
     */
    protected InputListener ignoreTouchDown = new InputListener() {
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            event.cancel();
            return false;
        }
    };
    /**
     * Lets the anonymous listeners refer to the dialog itself.
     */
    protected final xDialog thisDialog = this;

    /**
     * Uses draw as the window background and the expressway title font, with a close button when
     * asked.
     */
    public xDialog(Drawable draw, boolean showCloseButton) {
        super("", new WindowStyle(MyGdxGame.Screen.Assets.getFont(MyGdxGame.LayoutProperties.DialogTitleTextSize, FontTypes.expressway), Color.WHITE,
                draw));
        initialize(showCloseButton, FontTypes.expressway, Color.WHITE, MyGdxGame.LayoutProperties.DialogTitleTextSize);
    }

    /**
     * Builds the same title, content and button rows but no close button, for subclasses that add
     * their own title controls.
     */
    protected xDialog(String title, WindowStyle style, FontTypes titleFont, Color titleColor, int titleFontSize) {
        super(title, style);
        initialize(false, titleFont, titleColor, titleFontSize);
    }

    private void initialize() {
        initialize(true, FontTypes.expressway, Color.WHITE, MyGdxGame.LayoutProperties.DialogTitleTextSize);
    }

    private void initialize(boolean showCloseButton, FontTypes Font, Color titleColor, int titleFontSize) {
        // Modal is off by default, so the focus guard below does nothing unless a subclass turns
        // it on.
        setModal(false);
        // The inherited title bar is emptied and a new titleTable becomes the first row; its label
        // reuses the text the Window was built with.
        super.getTitleTable().clear();
        add(titleTable = new Table()).expandX().fillX().top().row();
        Title = new ExtendedLabel(super.getTitleLabel().getText(), titleColor, titleFontSize, Font);
        titleTable.add(Title).expandX().left().padLeft(15);

        if (showCloseButton) {
            buttonExit = new ImgButton(MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("ui_exit"),
                    MyGdxGame.LayoutProperties.DialogExitButtonSize, MyGdxGame.LayoutProperties.DialogExitButtonSize, "button2");
            buttonExit.addListener(new InputListener() {
                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    // The close fires only if the release point is still inside the button, so
                    // dragging off cancels it; touchDown returning true is what makes touchUp
                    // arrive.
                    if (Helper.InBounds(new Vector2(x, y), buttonExit)) {
                        // The base result hides the dialog.
                        result(false);
                    }
                }

                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    return true;
                }
            });
            titleTable.add(buttonExit).right().bottom();
        }

        // Rows are fixed in this order: title, content taking the spare space, then buttons at the
        // bottom.
        defaults().space(6);
        add(contentTable = new Table()).expand().fill().pad(5).row();

        contentTable.defaults().space(6);

        add(buttonTable = new Table()).expandX().fillX().bottom();

        focusListener = new FocusListener() {
            @Override
            public void keyboardFocusChanged(FocusEvent event, Actor actor, boolean focused) {
                if (!focused) focusChanged(event);
            }

            @Override
            public void scrollFocusChanged(FocusEvent event, Actor actor, boolean focused) {
                if (!focused) focusChanged(event);
            }

            private void focusChanged(FocusEvent event) {
                Stage stage = thisStage;
                // Any focus loss pauses the game screen, whether or not the change is cancelled.
                MyGdxGame.Screen.Paused = true;
                // The change is cancelled only when the dialog is modal and is the last child of
                // the stage root. The new actor must also lie outside the dialog and be neither of
                // the actors that held focus before it opened.
                if (thisDialog.isModal() && stage != null && stage.getRoot().getChildren().size > 0
                        && stage.getRoot().getChildren().peek() == thisDialog) {
                    Actor newFocusedActor = event.getRelatedActor();
                    if (newFocusedActor != null && !newFocusedActor.isDescendantOf(thisDialog)
                            && !newFocusedActor.equals(previousKeyboardFocus) && !newFocusedActor.equals(previousScrollFocus)) {
                        event.cancel();
                    }
                }
            }
        };
    }

    @Override
    public Stage getStage() {
        return thisStage;
    }

    public xDialog show(Stage stage) {
        this.thisStage = stage;
        // Clearing actions and the touch blocker lets a dialog still running a hide action be
        // shown again at once.
        clearActions();
        removeCaptureListener(ignoreTouchDown);

        // A previous focus holder is kept only if it lies outside this dialog, so focus is never
        // restored to the dialog's own children.
        previousKeyboardFocus = null;
        Actor actor = stage.getKeyboardFocus();
        if (actor != null && !actor.isDescendantOf(this)) previousKeyboardFocus = actor;

        previousScrollFocus = null;
        actor = stage.getScrollFocus();
        if (actor != null && !actor.isDescendantOf(this)) previousScrollFocus = actor;

        // pack must come before setPosition, which uses getWidth and getHeight.
        pack();
        stage.addActor(this);
        stage.setKeyboardFocus(this);
        stage.setScrollFocus(this);
        setPosition();

        return this;
    }

    private void setPosition() {
        switch (ShowPosition) {
            case CenterTop:
                // Screen sizes are halved with integer division and results cast to int. For
                // example, a 400-wide window on a 1280-wide screen gets x = 640 - 200 = 440.
                setPosition((int) ((Gdx.graphics.getWidth() / 2) - (getWidth() / 2)), (int) (Gdx.graphics.getHeight() - this.getHeight()));
                break;
            case TopLeft:
                setPosition(0, (int) (Gdx.graphics.getHeight() - this.getHeight()));
                break;
            case TopRight:
                setPosition((int) (Gdx.graphics.getWidth() - this.getWidth()), (int) (Gdx.graphics.getHeight() - this.getHeight()));
                break;
            case CenterBottom:
                setPosition((int) ((Gdx.graphics.getWidth() / 2) - (getWidth() / 2)), 0);
                break;
            case BottomLeft:
                setPosition(0, 0);
                break;
            case BottomRight:
                setPosition((int) (Gdx.graphics.getWidth() - this.getWidth()), 0);
                break;
            case CenterLeft:
                setPosition(0, (int) ((Gdx.graphics.getHeight() / 2) - (getHeight() / 2)));
                break;
            case CenterRight:
                setPosition((int) (Gdx.graphics.getWidth() - this.getWidth()), (int) ((Gdx.graphics.getHeight() / 2) - (getHeight() / 2)));
                break;
            case Center:
                setPosition((int) ((Gdx.graphics.getWidth() / 2) - (getWidth() / 2)), (int) ((Gdx.graphics.getHeight() / 2) - (getHeight() / 2)));
                break;
            // A ShowPosition with no case here leaves the window where it is.
            default:
                break;
        }

    }

    public void hide(Action action) {
        Stage stage = thisStage;
        if (stage != null) {
            removeListener(focusListener);
            // A saved actor that has since left its stage is dropped, so focus goes to null rather
            // than to a detached actor.
            if (previousKeyboardFocus != null && previousKeyboardFocus.getStage() == null) previousKeyboardFocus = null;
            Actor actor = stage.getKeyboardFocus();
            // Focus is handed back only if nothing holds it or it sits inside this dialog; focus
            // moved elsewhere meanwhile is left alone.
            if (actor == null || actor.isDescendantOf(this)) stage.setKeyboardFocus(previousKeyboardFocus);
            if (previousScrollFocus != null && previousScrollFocus.getStage() == null) previousScrollFocus = null;
            actor = stage.getScrollFocus();
            if (actor == null || actor.isDescendantOf(this)) stage.setScrollFocus(previousScrollFocus);
        }
        // With an action, the window stays until the sequence finishes: the action, then removal
        // of the touch blocker, then removal from the stage; without one it is removed at once.
        if (action != null) {
            addCaptureListener(ignoreTouchDown);
            addAction(Actions.sequence(action, Actions.removeListener(ignoreTouchDown, true), Actions.removeActor()));
        } else
            remove();

        // The event fires right away in both cases, before any hide action has finished.
        MyGdxGame.Events.Game.RaiseEvent(EventTypes.InfoDialogClosed, this);
    }

    /**
     * Subclasses override this to act on the button value, then call super to close.
     */
    protected void result(Object object) {
        thisDialog.hide(null);
    }
}
