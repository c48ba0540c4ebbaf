/*
 * Shows the level selection menu over a full-screen background, or only a small animated loading
 * image while LoadingLevel is set. The constructor builds the UI and input managers and shows the
 * Play Services sign-in on Android. When a map was played before, it also moves the level buttons
 * to that map and may request review info. Each render first runs and clears the queued render
 * actions, then opens a pending review window once, then draws either the loading image or the
 * background with the UI on top. dispose hides the sign-in again on Android.
 */
package com.ixrino.deadtd.Core.Screens;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL30;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.ixrino.deadtd.Assets.AssetContainer;
import com.ixrino.deadtd.Core.Game.Rendering.GameObjectTexture;
import com.ixrino.deadtd.Core.Helpers.LevelOutcome;
import com.ixrino.deadtd.Core.UserInterface.Actors.xAnimatedImage;
import com.ixrino.deadtd.Core.UserInterface.Input.InputManager;
import com.ixrino.deadtd.Core.UserInterface.UIManagers.UiLevelSelection;
import com.ixrino.deadtd.MyGdxGame;

import java.util.ArrayList;

public class LevelSelection extends AbstractScreen {
    public ArrayList<Runnable> RenderedActions = new ArrayList<Runnable>();
    public Sprite textureBackground;
    /**
     * When true, render draws only loadingImage and skips both the background and the UI.
     */
    public boolean LoadingLevel = false;
    //indicates whether the review window should be launched on the next render
    private boolean shouldLaunchPlayServiceReview = false;
    xAnimatedImage loadingImage;

    public LevelSelection(AssetContainer assets) {
        super(assets);

        UiManager = new UiLevelSelection();
        Input = new InputManager(false);
        Input.AddInputProcessor(UiManager.stageScreen, 0);
        // Input starts ignored, and nothing in this class sets it back.
        Input.setIgnoreInput(true);
        textureBackground = new Sprite(Assets.UI.getAtlasRegion("background"));
        // The sprite is sized once from the screen size at construction; resize does not touch it.
        textureBackground.setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        textureBackground.setPosition(0, 0);
        loadingImage = new xAnimatedImage(new GameObjectTexture(MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("loading_pixels"), true, 64, 64, 0.2f));
        loadingImage.setSize(128, 128);
        // Placed in the top-left corner: with a 128-pixel image y = height - 128, so on a
        // 720-pixel-high screen it starts at 592.
        loadingImage.setPosition(0,Gdx.graphics.getHeight() - 128);

        //show sign in on level selection screen
        if(Gdx.app.getType() == Application.ApplicationType.Android && MyGdxGame.PLAYSERVICES != null && !MyGdxGame.PLAYSERVICES.IsSignedIn() )
        {
           MyGdxGame.PLAYSERVICES.setLoginVisibility(true);
        }

        // Only a non-null CurrentMap makes the button page jump to that map, and only in that case
        // can a review be requested.
        if(Assets.CurrentMap != null)
        {
            ((UiLevelSelection) UiManager).LevelSelection.changeButtonPage(Assets.CurrentMap,Assets.UsingLocalPath);
            //request review info unless the last level was lost
            if(Assets.LastLevelOutcome!= LevelOutcome.Defeat && !MyGdxGame.PlayService_ReviewedApp && MyGdxGame.PLAYSERVICES != null)
            {
                MyGdxGame.PLAYSERVICES.RequestReviewInfo();
                //launch the review window on the next render
                shouldLaunchPlayServiceReview = true;
            }


        }
    }

    @Override
    public void render(float delta) {


        if (ScreenPaused) return;

        if (!getRenderActions().isEmpty()) {
            for (Runnable r : getRenderActions()) {
                r.run();
            }
            getRenderActions().clear();
        }

        // The flag is set only in the constructor and only when PLAYSERVICES was non-null, so it
        // is used here without a check. Setting PlayService_ReviewedApp makes later LevelSelection
        // screens skip the request.
        if(shouldLaunchPlayServiceReview)
        {
            MyGdxGame.PLAYSERVICES.LaunchReviewInfo();
            shouldLaunchPlayServiceReview = false;
            //mark that the review window was opened already
            MyGdxGame.PlayService_ReviewedApp = true;
        }

        // Clear OpenGL
        Gdx.gl.glClear(GL30.GL_COLOR_BUFFER_BIT);

        // The viewport is shrunk by the base class's right and top sizes. For example, a 1280x720
        // screen with a right size of 100 and a top size of 0 draws into 1180x720 from the
        // bottom-left corner.
        Gdx.gl.glViewport(0, 0, Gdx.graphics.getWidth() - getViewportRightSize(), Gdx.graphics.getHeight() - getViewportTopSize());

        if(LoadingLevel)
        {
            Assets.getBatch().begin();
            // A parent alpha of 0.01f is passed to the image's draw.
            loadingImage.draw(Assets.getBatch(),0.01f);
            Assets.getBatch().end();

        }
        else {
            // The batch is ended before DrawUI, so the UI is drawn on top of the background.
            Assets.getBatch().begin();
            textureBackground.draw(Assets.getBatch());
            Assets.getBatch().end();

            // Render UI
            UiManager.DrawUI(delta);

        }

    }

    @Override
    public void resize(int width, int height) {
        // The base resize runs first, then the UI stage; the background keeps its constructor
        // size.
        super.resize(width, height);
        UiManager.Resize(width, height);
    }

    @Override
    public void dispose() {
        super.dispose();

        //hide the google play services sign in on dispose
        if(Gdx.app.getType() == Application.ApplicationType.Android && MyGdxGame.PLAYSERVICES != null )
        {
               MyGdxGame.PLAYSERVICES.setLoginVisibility(false);
        }
    }

    @Override
    public ScreenType type() {
        return ScreenType.LevelSelection;
    }
}
