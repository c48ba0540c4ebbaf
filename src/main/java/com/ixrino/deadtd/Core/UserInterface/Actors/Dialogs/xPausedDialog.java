/*
 * Builds the pause menu: a centered, bordered window with a faded background, holding a column of
 * red clickable labels for resume, restart or forfeit, settings and quit. Showing it sets the
 * screen's Paused flag. In endless mode it also swaps the restart label for the forfeit label,
 * which share one stack cell. Resume, by click or by Escape on desktop, goes through result(true),
 * which hides the window. hide then asks the screen to unpause on the next render when the speed
 * is above zero. Restart and quit open confirmation boxes whose confirm actions call
 * WorldController, while forfeit marks the level finished and raises a victory event.
 */
package com.ixrino.deadtd.Core.UserInterface.Actors.Dialogs;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.ixrino.deadtd.Core.Events.EventTypes;
import com.ixrino.deadtd.Core.Helpers.FontTypes;
import com.ixrino.deadtd.Core.Helpers.Helper;
import com.ixrino.deadtd.Core.Screens.WorldController;
import com.ixrino.deadtd.Core.UserInterface.Actors.ExtendedLabel;
import com.ixrino.deadtd.Core.UserInterface.ScreenPosition;
import com.ixrino.deadtd.ExternalData;
import com.ixrino.deadtd.MyGdxGame;

public class xPausedDialog extends xWindow
{
    private xDialogbox dialogbox_ConfirmQuit;
    private xDialogbox dialogbox_ConfirmRestart;
    private Table tableButtons;
    private ExtendedLabel lblResume;
    private ExtendedLabel lblRestart;
    private ExtendedLabel lblForfeit;
    private ExtendedLabel lblSettings;
    private ExtendedLabel lblQuit;

    public xPausedDialog()
    {
        // Passes an empty title and false for the modal flag, with a style from
        // getWindowStyle(18).
        super("", false, getWindowStyle(18));
        //remove title bar
        super.clearChildren();
        this.setBorder(2, Color.WHITE, false);
        this.setScreenPosition(ScreenPosition.Center);
        this.setFadeBackground(true);

        // The Escape listener is attached only when the app runs as a desktop application.
        if (Gdx.app.getType() == Application.ApplicationType.Desktop)
        {
            this.addListener(new InputListener()
            {
                @Override
                public boolean keyDown(InputEvent event, int keycode)
                {
                    // resume the game on this key
                    if (keycode == Input.Keys.ESCAPE)
                    {
                        // Hides the window and recomputes Paused from the current speed.
                        result(true);
                        // Marked handled, so the same Escape does not reopen the menu it closed.
                        return true;
                    }
                    // Other keys fall back to the default InputListener handling.
                    return super.keyDown(event, keycode);
                }
            });
        }


        // Both confirmation boxes are built once here and reused each time their label is
        // released.
        this.dialogbox_ConfirmQuit = new xDialogbox(ExternalData.LocaleEntries.get("Quit").Name, ExternalData.LocaleEntries.get("Quit").Description);
        this.dialogbox_ConfirmQuit.confirmAction = () -> WorldController.quitWorldController();

        this.dialogbox_ConfirmRestart = new xDialogbox(ExternalData.LocaleEntries.get("Restart").Name, ExternalData.LocaleEntries.get("Restart").Description);
        this.dialogbox_ConfirmRestart.confirmAction = () -> WorldController.restartWorldController();
        this.tableButtons = new Table();
        Color color = Color.RED;

        lblResume = new ExtendedLabel(ExternalData.LocaleEntries.get("Resume").Name, color, MyGdxGame.LayoutProperties.PausedMenuOptionTextSize, FontTypes.expressway);
        lblResume.addListener(new InputListener()
        {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button)
            {
                // touchUp reaches this listener even when the pointer is released away from the
                // label, so the Helper.InBounds check lets a drag off the label cancel the action.
                if (Helper.InBounds(new Vector2(x, y), lblResume))
                    result(true);
            }


            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
            {
                // Returning true claims the touch, which scene2d requires before it delivers the
                // matching touchUp to this listener.
                return true;
            }
        });

        lblResume.pack();
        this.tableButtons.add(this.lblResume).center().row();
        lblResume.Action = () -> result(true);

        // The Stack puts restart and forfeit in the same table cell, so whichever one is visible
        // sits in the same row position.
        Stack stack = new Stack();
        this.tableButtons.add(stack).center().row();


        lblRestart = new ExtendedLabel(ExternalData.LocaleEntries.get("Restart").Name, color, MyGdxGame.LayoutProperties.PausedMenuOptionTextSize, FontTypes.expressway);
        lblRestart.addListener(new InputListener()
        {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button)
            {
                if (Helper.InBounds(new Vector2(x, y), lblRestart))
                {

                    // Opens the confirmation on the UI manager's screen stage rather than on this
                    // window.
                    dialogbox_ConfirmRestart.show(MyGdxGame.Screen.UiManager.stageScreen);
                }
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
            {
                return true;
            }
        });

        lblRestart.pack();
        stack.add(lblRestart);

        lblForfeit = new ExtendedLabel(ExternalData.LocaleEntries.get("Forfeit").Description, color, MyGdxGame.LayoutProperties.PausedMenuOptionTextSize, FontTypes.expressway);
        lblForfeit.addListener(new InputListener()
        {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button)
            {
                if (Helper.InBounds(new Vector2(x, y), lblForfeit))
                {
                    // The level is marked finished and the game paused before LevelVictory is
                    // raised, so handlers of that event see both states already set.
                    MyGdxGame.Screen.Assets.Waves.FinishedLevel = true;
                    MyGdxGame.Screen.Paused = true;
                    MyGdxGame.Events.Game.RaiseEvent(EventTypes.LevelVictory);
                }

            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
            {
                return true;
            }
        });

        lblForfeit.pack();
        // Starts hidden. show() reveals it only in endless mode.
        lblForfeit.setVisible(false);
        stack.add(lblForfeit);


        lblSettings = new ExtendedLabel(ExternalData.LocaleEntries.get("Settings").Description, color, MyGdxGame.LayoutProperties.PausedMenuOptionTextSize, FontTypes.expressway);
        lblSettings.addListener(new InputListener()
        {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button)
            {
                // Settings is a separate shared dialog from the game object and is shown on the
                // same screen stage as the confirmations.
                if (Helper.InBounds(new Vector2(x, y), lblSettings))
                    MyGdxGame.Game.getSettingsDialog().show(MyGdxGame.Screen.UiManager.stageScreen);
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
            {
                return true;
            }
        });

        this.tableButtons.add(this.lblSettings).center().row();


        lblQuit = new ExtendedLabel(ExternalData.LocaleEntries.get("Quit").Name, color, MyGdxGame.LayoutProperties.PausedMenuOptionTextSize, FontTypes.expressway);
        lblQuit.addListener(new InputListener()
        {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button)
            {
                if (Helper.InBounds(new Vector2(x, y), lblQuit))
                    dialogbox_ConfirmQuit.show(MyGdxGame.Screen.UiManager.stageScreen);
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
            {
                return true;
            }
        });

        this.tableButtons.add(this.lblQuit).center();
        this.add(this.tableButtons);
    }

    @Override
    public xWindow show(Stage stage)
    {
        // Paused is set before the window is shown, so the game is stopped while the menu is up.
        MyGdxGame.Screen.Paused = true;

        // The isVisible test makes the swap a one-time step: once restart is hidden, this
        // condition stays false on later shows.
        if (MyGdxGame.Screen.Assets.Waves.Endless && lblRestart.isVisible())
        {
            lblRestart.setVisible(false);
            lblForfeit.setVisible(true);
        }

        xWindow window = super.show(stage);

        // Centres the window on the full graphics size after super.show. For example, on 1280x720
        // a 400x300 window lands at (640-200, 360-150) = (440, 210).
        window.setPosition(Gdx.graphics.getWidth() / 2 - window.getWidth() / 2, Gdx.graphics.getHeight() / 2 - window.getHeight() / 2);

        return window;
    }

    @Override
    protected void result(Object value)
    {
        // The value is cast to boolean. A false value leaves the window open but still recomputes
        // Paused below.
        if ((boolean) value)
        {
            hide(null);
        }

        // Paused stays true only when the screen speed is zero, so a zero-speed state remains
        // paused after the menu closes.
        MyGdxGame.Screen.Paused = MyGdxGame.Screen.getSpeed() == 0;
    }

    @Override
    public void hide(Object value)
    {
        super.hide(value);
        // Clearing Paused is deferred to the next render, and it is requested only when the speed
        // is positive. A zero speed leaves the game paused after hiding.
        MyGdxGame.Screen.UnpauseNextRender = MyGdxGame.Screen.getSpeed() > 0;
    }
}
