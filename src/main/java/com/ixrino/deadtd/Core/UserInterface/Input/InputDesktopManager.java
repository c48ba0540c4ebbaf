/*
 * Acts as a processor in the listener's multiplexer for raw keyboard, mouse and scroll events.
 * When IgnoreInput is set, each callback returns false without acting. Key presses and releases go
 * to the current screen's UI manager, touch and mouse-move callbacks do nothing, and scrolling
 * zooms the camera. The flag is written through AbstractInputListener.setIgnoreInput.
 */
package com.ixrino.deadtd.Core.UserInterface.Input;

import com.badlogic.gdx.InputProcessor;
import com.ixrino.deadtd.Core.Helpers.DebuggingTypes;
import com.ixrino.deadtd.MyGdxGame;

/**
 * Desktop keyboard and mouse input: forwards key events to the UI manager
 * and zooms the camera on mouse scroll.
 */
public class InputDesktopManager implements InputProcessor {

    public Boolean IgnoreInput = false;
    private static int ZoomValue = 10;

    @Override
    public boolean keyDown(int keycode) {
        if (IgnoreInput) {
            return false;
        }

        if (MyGdxGame.getSettings().DebugLogging) {
            MyGdxGame.Log(DebuggingTypes.Input, "keyDown: " + keycode);
        }

        // The UI manager's result is returned as the consumed flag; true stops the multiplexer
        // from passing the key to later processors.
        return MyGdxGame.Screen.UiManager.HandleKeyDown(keycode);
    }

    @Override
    public boolean keyUp(int keycode) {
        if (IgnoreInput) {
            return false;
        }

        if (MyGdxGame.getSettings().DebugLogging) {
            MyGdxGame.Log(DebuggingTypes.Input, "keyUp: " + keycode);
        }

        return MyGdxGame.Screen.UiManager.HandleKeyUp(keycode);
    }

    @Override
    public boolean keyTyped(char character) {
        if (IgnoreInput) {
            return false;
        }
        return false;
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        if (IgnoreInput) {
            return false;
        }

        return false;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        if (IgnoreInput) {
            return false;
        }

        return false;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        if (IgnoreInput) {
            return false;
        }

        return false;
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        if (IgnoreInput) {
            return false;
        }

        return false;
    }

    @Override
    public boolean scrolled(float amountX, float amountY) {
        if (IgnoreInput) {
            return false;
        }

        if (MyGdxGame.getSettings().DebugLogging) {
            MyGdxGame.Log(DebuggingTypes.Input, "Desktop - scrolled: x " + amountX + ", y: " + amountY);
        }

        // A positive amountY passes true, while zero or negative passes false; for example 1 gives
        // true and -1 gives false. Returning false leaves the scroll available to later
        // processors.
        MyGdxGame.Screen.Assets.getRendering().ZoomCamera(amountY > 0);
        return false;
    }

}
