/*
 * Provides the shared state for game screens: input, assets, the UI manager, pause flags and the
 * screen margins left unused by the map. Each margin is stored both as pixels and as a fraction of
 * the window, and a dirty flag makes the next getter recompute the pixels from the fraction and
 * the current window size. render first runs at most one queued render action per frame, and only
 * then handles an unpause delayed by two frames. The assets constructor registers the instance as
 * MyGdxGame.Screen.
 */
package com.ixrino.deadtd.Core.Screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.ixrino.deadtd.Assets.AssetContainer;
import com.ixrino.deadtd.Core.Helpers.DebuggingTypes;
import com.ixrino.deadtd.Core.UserInterface.Actors.Dialogs.xDialog;
import com.ixrino.deadtd.Core.UserInterface.Actors.Dialogs.xPausedDialog;
import com.ixrino.deadtd.Core.UserInterface.Input.InputManager;
import com.ixrino.deadtd.Core.UserInterface.UIManagers.UiActionManager;
import com.ixrino.deadtd.MyGdxGame;

import java.util.ArrayList;

public abstract class AbstractScreen implements Screen {
    public InputManager Input;
    public AssetContainer Assets;

    public xPausedDialog PausedMenu;
    public UiActionManager UiManager;


    // Percentage of the screen that is unused by the map display.
    // Use setter methods to control the actual size.
    public int viewportTopSize = 0, viewportBottomSize = 0, viewportLeftSize = 0, viewportRightSize = 0;
    /**
     * These are fractions of the window height or width rather than 0 to 100, because the getters
     * multiply them by the window size directly.
     */
    public float viewportTopPercent = 0f;
    public float viewportRightPercent = 0f;
    public float viewportBottomPercent = 0f;
    public float viewportLeftPercent = 0f;

    /**
     * While a flag is true, the matching getter recomputes its pixel size on the next call and
     * then clears the flag.
     */
    private boolean topsize_update = true, rightsize_update = true,
            bottomsize_update = true, leftsize_update = true;

    /**
     * Actions run one per render call, first in, first out.
     */
    private ArrayList<Runnable> RenderActions = new ArrayList<>();


    /**
     * Paused is the game-level pause, changed by setSpeed and by the delayed unpause. ScreenPaused
     * tracks only the lifecycle calls pause and resume.
     */
    public Boolean Paused = true; // We Want the game to Start Paused.
    public Boolean IgnoreRendering = false;
    public boolean initialized = false; // Indicates if the Screen has already been Initialized
    public boolean UnpauseNextRender = false;
    private boolean UnpauseStepped = false;
    public boolean ScreenPaused = false;


    private float Speed = 0f;


    public ScreenType type() {
        return ScreenType.None;
    }


    public AbstractScreen() {
    }

    /**
     * Setting the global screen first lets subclass constructors reach MyGdxGame.Screen.Assets, as
     * CreditsScreen does.
     */
    public AbstractScreen(AssetContainer assets) {
        MyGdxGame.Screen = this;
        Assets = assets;

        UiManager = new UiActionManager();
    }

    /**
     * For example, a 720-pixel window with a bottom fraction of 0.1 gives 72 pixels, which is
     * cached until a setter or resize marks the value dirty again.
     */
    public int getViewportBottomSize() {
        if (bottomsize_update) {
            viewportBottomSize = (int) (Gdx.graphics.getHeight() * viewportBottomPercent);
            bottomsize_update = false;
        }
        return viewportBottomSize;
    }

    public int getViewportTopSize() {
        return getViewportTopSize(false);
    }

    /**
     * Passing true recomputes the size even when the dirty flag is clear.
     */
    public int getViewportTopSize(boolean force) {
        if (topsize_update||force) {
            viewportTopSize = (int) (Gdx.graphics.getHeight() * viewportTopPercent);
            topsize_update = false;
        }
        return viewportTopSize;
    }

    public int getViewportLeftSize() {
        if (leftsize_update) {
            viewportLeftSize = (int) (Gdx.graphics.getWidth() * viewportLeftPercent);
            leftsize_update = false;
        }
        return viewportLeftSize;
    }

    public int getViewportRightSize() {
        if (rightsize_update) {
            viewportRightSize = (int) (Gdx.graphics.getWidth() * viewportRightPercent);
            rightsize_update = false;
        }
        return viewportRightSize;
    }

    /**
     * The percent is stored as well, and the flag is set, so the next getter rebuilds the pixels
     * from the percent. After a resize the margin therefore scales with the window instead of
     * keeping its pixel value, and the int cast can shift it by a pixel.
     */
    public void setViewportTopSize(int viewportTopSize) {
        this.viewportTopSize = viewportTopSize;
        this.viewportTopPercent = viewportTopSize / (float) Gdx.graphics.getHeight();

        topsize_update = true;
    }

    public void setViewportBottomSize(int viewport_bottom_size) {
        viewportBottomSize = viewport_bottom_size;
        viewportBottomPercent = viewport_bottom_size / (float) Gdx.graphics.getHeight();

        bottomsize_update = true;
    }

    public void setViewportLeftSize(int viewportLeftSize) {
        this.viewportLeftSize = viewportLeftSize;
        this.viewportLeftPercent = viewportLeftSize / (float) Gdx.graphics.getWidth();

        leftsize_update = true;
    }

    public void setViewportRightSize(int viewportRightSize) {
        this.viewportRightSize = viewportRightSize;
        this.viewportRightPercent = viewportRightSize / (float) Gdx.graphics.getWidth();

        rightsize_update = true;
    }

    public void setViewportTopPercent(float viewportTopPercent) {
        this.viewportTopPercent = viewportTopPercent;

        topsize_update = true;
    }

    public void setViewportRightPercent(float viewportRightPercent) {
        this.viewportRightPercent = viewportRightPercent;

        rightsize_update = true;
    }

    public void setViewportBottomPercent(float viewportBottomPercent) {
        this.viewportBottomPercent = viewportBottomPercent;

        bottomsize_update = true;
    }

    public void setViewportLeftPercent(float viewportLeftPercent) {
        this.viewportLeftPercent = viewportLeftPercent;

        leftsize_update = true;
    }

    private void dirtyReset(){
        topsize_update = true;
        rightsize_update = true;
        bottomsize_update = true;
        leftsize_update = true;
    }

    public void AddRenderAction(Runnable action){
        RenderActions.add(action);
    }

    public ArrayList<Runnable> getRenderActions(){
        return RenderActions;
    }

    /**
     * The fractions are set after this(assets), and the dirty flags start true, so the first
     * getter calls use them.
     */
    public AbstractScreen(AssetContainer assets, float viewportBottomPercent, float viewportRightPercent) {
        this(assets);
        this.viewportBottomPercent = viewportBottomPercent;
        this.viewportRightPercent = viewportRightPercent;
    }

    @Override
    public void resize(int width, int height) {
        // A window reported as 0 by 0 means it was minimized; returning early keeps the stored
        // sizes from being recomputed as zero.
        if (width == 0 && height == 0) {
            // this is so the minimized is paused.
            pause();
            return;
        }
        dirtyReset();

        // The sizes are computed from the new width and height at once, but the flags set just
        // above make the getters recompute them again from Gdx.graphics.
        viewportRightSize = (int) (width * viewportRightPercent);
        viewportTopSize = (int) (height * viewportTopPercent);
        viewportBottomSize = (int) (height * viewportBottomPercent);
        viewportLeftSize = (int) (width * viewportLeftPercent);


        // Only a pause recorded by this class is undone, for example when the window is restored
        // after being minimized.
        if (ScreenPaused) resume();

        if (MyGdxGame.getSettings().DebugLogging)
            MyGdxGame.Log(DebuggingTypes.None, "Window Resized Width: " + width + " Height " + height);
    }


    @Override
    public void render(float delta) {
        // A queued action uses up the whole frame, so three queued actions delay the unpause logic
        // by three frames. Subclasses get this behaviour only if they call super.render.
        if (!RenderActions.isEmpty()){
            RenderActions.remove(0).run();

            return;
        }
        // On the first frame after UnpauseNextRender is set, only the step flag is set. On the
        // second frame both flags are cleared and the game may be unpaused.
        if (UnpauseNextRender) {
            if (!UnpauseStepped) {
                UnpauseStepped = true;
            } else {
                // Unpause on the second frame, unless a dialog on stage holds keyboard focus
                UnpauseStepped = false;
                UnpauseNextRender = false;
                Actor keyFocused = UiManager.stageScreen.getKeyboardFocus();
                // The game stays paused while the keyboard focus is an xDialog that is still on a
                // stage.
                if (keyFocused == null || !(keyFocused instanceof xDialog) || keyFocused.getStage() == null) {
                    Paused = false;
                }
            }
        }

    }

    @Override
    public void pause() {
        ScreenPaused = true;

    }

    @Override
    public void resume() {
        ScreenPaused = false;
    }

    @Override
    public void hide() {

    }

    @Override
    public void show() {

    }

    @Override
    public void dispose() {
        // Both references are null-checked because the no-argument constructor leaves them unset.
        if (UiManager != null) UiManager.Dispose();
        if (Assets != null) {
            Assets.ResetRendering();
        }
    }

    public float getSpeed() {
        return Speed;
    }

    /**
     * A speed of 0 pauses the game, and any other value, including a negative one, unpauses it.
     */
    public void setSpeed(float Speed) {
        this.Speed = Speed;
        this.Paused = Speed == 0;
    }

    public enum ScreenType {
        None, Game, Editor, LoadEditor, LoadUI, LoadLevel, LevelSelection, HeroSelection, PlayerTraits, MainMenu, Credits, Test, Test2, Resume, Tutorial
    }
}
