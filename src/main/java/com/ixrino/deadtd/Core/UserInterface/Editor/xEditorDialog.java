/*
 * Builds a centered editor dialog on top of xWindow with a black border, a faded background and
 * two buttons, Accept and Cancel. Accept runs the public Action callback, if one is set, and then
 * calls result(true). Cancel, and on desktop the Escape key, call result(false). The dialog
 * records its coordinates whenever it moves while visible and again when it is hidden, so callers
 * can reopen it where it was through getLastPosX and getLastPosY.
 */
package com.ixrino.deadtd.Core.UserInterface.Editor;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.ixrino.deadtd.Core.Helpers.FontTypes;
import com.ixrino.deadtd.Core.UserInterface.Actors.Dialogs.xWindow;
import com.ixrino.deadtd.Core.UserInterface.Actors.ExtendedTextImageButton;
import com.ixrino.deadtd.Core.UserInterface.ScreenPosition;
import com.ixrino.deadtd.MyGdxGame;

public class xEditorDialog extends xWindow
{
  //Properties
  public InputListener InputListenerDesktopEscapeClose;
  /**
   * Coordinates recorded by hide or by positionChanged while visible; both stay at 0 until one of
   * those runs.
   */
  private float lastPosX, lastPosY;
  public float getLastPosX()
  {
    return lastPosX;
  }
  public float getLastPosY()
  {
    return lastPosY;
  }

  public xEditorDialog(String title)
  {
    super(title, MyGdxGame.LayoutProperties.DialogTitleTextSize);
    setBorder(2, Color.BLACK, false);
    setScreenPosition(ScreenPosition.Center);
    setFadeBackground(true);

    //Close with ESC key
    if (Gdx.app.getType()== Application.ApplicationType.Desktop)
    {
      // Only created on desktop, so on other platforms this field stays null and callers must
      // check it before removing the listener.
      InputListenerDesktopEscapeClose = new InputListener()
      {
        @Override
        public boolean keyDown(InputEvent event, int keycode)
        {
          if (keycode == Input.Keys.ESCAPE)
          {
            result(false);
            // Returning false leaves the Escape press unhandled, so other listeners on the way can
            // still receive it after the dialog has reacted.
            return false;
          }
          return super.keyDown(event, keycode);
        }
      };
      addListener(InputListenerDesktopEscapeClose);
    }

    // Both buttons share this one array; going by the asset names the slots are up, down, disabled
    // and hover, with the down patch reused for the last two entries.
    Drawable[] drawables = {
      MyGdxGame.Screen.Assets.getNinePatchDrawable("button2_up", MyGdxGame.LayoutProperties.DialogButtonWidth, MyGdxGame.LayoutProperties.DialogButtonHeight),
      MyGdxGame.Screen.Assets.getNinePatchDrawable("button2_down", MyGdxGame.LayoutProperties.DialogButtonWidth, MyGdxGame.LayoutProperties.DialogButtonHeight),
      MyGdxGame.Screen.Assets.getNinePatchDrawable("button2_disabled", MyGdxGame.LayoutProperties.DialogButtonWidth, MyGdxGame.LayoutProperties.DialogButtonHeight),
      MyGdxGame.Screen.Assets.getNinePatchDrawable("button2_hover", MyGdxGame.LayoutProperties.DialogButtonWidth, MyGdxGame.LayoutProperties.DialogButtonHeight),
      MyGdxGame.Screen.Assets.getNinePatchDrawable("button2_down", MyGdxGame.LayoutProperties.DialogButtonWidth, MyGdxGame.LayoutProperties.DialogButtonHeight),
      MyGdxGame.Screen.Assets.getNinePatchDrawable("button2_down", MyGdxGame.LayoutProperties.DialogButtonWidth, MyGdxGame.LayoutProperties.DialogButtonHeight)
    };
    //Buttons
    //Accept
    btnAccept = new ExtendedTextImageButton("Accept", Color.WHITE, MyGdxGame.LayoutProperties.DialogButtonTextSize, FontTypes.expressway, drawables);
    btnAccept.Checkable = false;
    // Action runs before result(true), so its work is finished before the dialog result is
    // handled.
    btnAccept.Action = () ->
    {
      if (Action != null)
        Action.run();
      result(true);
    };

    //Cancel
    btnCancel = new ExtendedTextImageButton("Cancel", Color.WHITE, MyGdxGame.LayoutProperties.DialogButtonTextSize, FontTypes.expressway, drawables);
    btnCancel.Checkable = false;
    btnCancel.Action = () ->
    {
      result(false);
    };

    //Add the buttons to the button table
    buttonTable.add(btnAccept).padRight(2f);
    buttonTable.add(btnCancel).padLeft(2f);
  }

  @Override
  public void hide(Object ActionResult)
  {
    super.hide(ActionResult);
    // Read after super.hide returns, because positionChanged stops recording once the dialog is no
    // longer visible.
    lastPosX = getX();
    lastPosY = getY();
  }


  @Override
  protected void positionChanged()
  {
    super.positionChanged();
    //Only remember the position while the dialog is visible
    if (isVisible())
    {
      lastPosX = getX();
      lastPosY = getY();
    }
  }

  //Actions
  public Runnable Action;

  //UI Elements
  protected ExtendedTextImageButton btnAccept, btnCancel;
}
