/*
 * Builds one libGDX input multiplexer for a screen and makes it the global input processor as soon
 * as an instance is constructed. When requested, the multiplexer starts with a GestureDetector
 * that reports gestures back to this listener, and on desktop an InputDesktopManager is appended
 * to handle keys and scrolling. More processors can join the same multiplexer later, and by
 * default it is reinstalled after each addition. setIgnoreInput keeps the ignore flag in step
 * between this listener and the desktop processor.
 */
package com.ixrino.deadtd.Core.UserInterface.Input;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Vector2;
import com.ixrino.deadtd.Core.Helpers.DebuggingTypes;
import com.ixrino.deadtd.MyGdxGame;

/**
 * Base gesture listener that combines an optional gesture detector and, on desktop,
 * a keyboard/mouse processor into one input multiplexer and installs it as the input processor.
 */
public abstract class AbstractInputListener implements GestureDetector.GestureListener {
    /**
     * GestureDetector tuning, passed in its constructor order: half tap square size in pixels,
     * then tap count interval, long press duration and max fling delay in seconds.
     */
    private final float HalfTapSquareSize = 20f;
    private final float TapCountInterval = 0.5f;
    private final float LongPressDuration = 1.1f;
    private final float MaxFlingDelay = .15f;
    public InputMultiplexer inputMultiplexer;
    public InputDesktopManager inputDesktop;
    protected GestureDetector gestureDetector;
    private Boolean IgnoreInput = false;

    public AbstractInputListener(boolean GestureDetectorTemp) {
        if (GestureDetectorTemp) {
            // Added first, so gestures are tried before any processor added later; the multiplexer
            // stops at the first processor that returns true.
            this.gestureDetector = new GestureDetector(HalfTapSquareSize, TapCountInterval, LongPressDuration,
                    MaxFlingDelay, this);
            this.inputMultiplexer = new InputMultiplexer(this.gestureDetector);
        } else {
            this.inputMultiplexer = new InputMultiplexer();
        }

        // The desktop processor goes after the detector and only sees events that the detector did
        // not consume.
        if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
            this.inputDesktop = new InputDesktopManager();
            inputMultiplexer.addProcessor(this.inputDesktop);
        }
        // Replaces whatever processor was active before, so constructing a listener takes over all
        // input.
        SetInputController(inputMultiplexer);
    }

    public GestureDetector getGestureDetector() {
        return gestureDetector;
    }

    public AbstractInputListener() {
        this(true);
    }

    public Boolean getIgnoreInput() {
        return IgnoreInput;
    }

    public void setIgnoreInput(Boolean ignoreInput) {
        IgnoreInput = ignoreInput;
        // The desktop processor checks its own copy of the flag, so without this step keys and
        // scrolling would still act while input is ignored.
        if (inputDesktop != null) {
            inputDesktop.IgnoreInput = ignoreInput;
        }
    }

    public void SetInputController(InputProcessor inputProcessor) {
        if (MyGdxGame.getSettings().DebugLogging) {
            MyGdxGame.Log(DebuggingTypes.Input, "Setting input processor " + inputProcessor.toString());
        }
        Gdx.input.setInputProcessor(inputProcessor);
    }

    public void AddInputProcessor(InputProcessor inputProcessor) {
        AddInputProcessor(inputProcessor, true);
    }

    public void AddInputProcessor(InputProcessor inputProcessor, int i) {
        AddInputProcessor(inputProcessor, i, true);
    }

    public void AddInputProcessor(InputProcessor inputProcessor, boolean setController) {
        // Array.contains with identity false compares by equals; a processor that is already
        // present is skipped, and the controller is then not reinstalled.
        if (!inputMultiplexer.getProcessors().contains(inputProcessor, false)) {
            inputMultiplexer.addProcessor(inputProcessor);
            if (setController) {
                // Reinstalling the same multiplexer makes it the active processor again if another
                // one was installed in the meantime.
                SetInputController(inputMultiplexer);
            }
        }
    }

    public void AddInputProcessor(InputProcessor inputProcessor, int i, boolean setController) {
        if (!inputMultiplexer.getProcessors().contains(inputProcessor, false)) {
            // Index i sets the priority: lower indexes receive events first. It must lie between 0
            // and the current processor count.
            inputMultiplexer.addProcessor(i, inputProcessor);
            if (setController) {
                SetInputController(inputMultiplexer);
            }
        }
    }

    /**
     * Every default callback returns false, so unhandled gestures pass on to later processors in
     * the multiplexer.
     */
    @Override
    public boolean touchDown(float x, float y, int pointer, int button) {
        return false;
    }

    @Override
    public boolean tap(float x, float y, int count, int button) {
        return false;
    }

    @Override
    public boolean longPress(float x, float y) {
        return false;
    }

    @Override
    public boolean fling(float velocityX, float velocityY, int button) {
        return false;
    }

    @Override
    public boolean pan(float x, float y, float deltaX, float deltaY) {
        return false;
    }

    @Override
    public boolean panStop(float x, float y, int pointer, int button) {
        return false;
    }

    @Override
    public boolean zoom(float originalDistance, float currentDistance) {
        return false;
    }

    @Override
    public boolean pinch(Vector2 initialFirstPointer, Vector2 initialSecondPointer, Vector2 firstPointer, Vector2 secondPointer) {
        return false;
    }
}
