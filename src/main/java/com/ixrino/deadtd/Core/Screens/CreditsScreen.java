/*
 * Shows the credits: a full-screen table with a background and the credits text, a "Return" label
 * centred at the bottom and an image in the bottom-right corner, all on the UI stage. render only
 * clears the screen and draws that stage. Releasing a touch or click over the return label queues
 * a switch to the level selection screen.
 */
package com.ixrino.deadtd.Core.Screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.ixrino.deadtd.Assets.AssetContainer;
import com.ixrino.deadtd.Core.Helpers.FontTypes;
import com.ixrino.deadtd.Core.Helpers.Helper;
import com.ixrino.deadtd.Core.UserInterface.Actors.ExtendedLabel;
import com.ixrino.deadtd.Core.UserInterface.Input.InputManager;
import com.ixrino.deadtd.Core.UserInterface.UIManagers.UiActionManager;
import com.ixrino.deadtd.ExternalData;
import com.ixrino.deadtd.MyGdxGame;

public class CreditsScreen extends AbstractScreen {
    private ExtendedLabel lblInfo;
    private ExtendedLabel lblClose;

    public CreditsScreen(AssetContainer assets) {
        super(assets);
        // This replaces the manager made by the base constructor, and every actor below goes onto
        // this new manager's stage.
        UiManager = new UiActionManager();

        Input = new InputManager(false);
        // The stage is registered at index 0 of the input manager, so it receives the input
        // events.
        Input.AddInputProcessor(UiManager.stageScreen, 0);

        Table layout = new Table();
        layout.setFillParent(true);


        // MyGdxGame.Screen is already this screen, set by the super constructor, so this reads the
        // same Assets field.
        layout.setBackground(new TextureRegionDrawable(MyGdxGame.Screen.Assets.UI.getAtlasRegion("background2")));
        UiManager.stageScreen.addActor(layout);

        lblInfo = new ExtendedLabel(ExternalData.Credits, Color.WHITE, MyGdxGame.LayoutProperties.CreditsScreenTextSize, FontTypes.expressway);
        layout.add(lblInfo).expand().center().fill();


        lblClose = new ExtendedLabel("Return", Color.RED, 72, FontTypes.zrnic);
        lblClose.pack();
        // Returning true from touchDown is needed for scene2d to send the matching touchUp to this
        // listener.
        lblClose.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // The release must still be inside the label, so dragging off before letting go
                // cancels the return.
                if (Helper.InBounds(new Vector2(x, y), lblClose)) {
                    // The switch is stored in NextScreenAction instead of calling setScreen inside
                    // the input handler.
                    MyGdxGame.Game.NextScreenAction = () -> MyGdxGame.Game.setScreen(new LevelSelection(Assets));
                }
            }

        });
        // With a 1920-pixel window and a 300-pixel label, the label starts at x = 810, at the
        // bottom edge.
        lblClose.setPosition(Gdx.graphics.getWidth() / 2 - lblClose.getWidth() / 2f, 0);
        UiManager.stageScreen.addActor(lblClose);

        Image libgdx = new Image(MyGdxGame.Screen.Assets.UI.getAtlasRegion("libgdx"));
        libgdx.setPosition(Gdx.graphics.getWidth() - libgdx.getWidth(), 0);
        UiManager.stageScreen.addActor(libgdx);

    }

    @Override
    public void render(float delta) {
        // This does not call super.render, so queued render actions and the delayed unpause from
        // the base class are not processed on this screen.
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        UiManager.DrawUI(delta);

    }


    @Override
    public void dispose() {
        super.dispose();
    }

    @Override
    public ScreenType type() {
        return ScreenType.Credits;
    }

    /**
     * Returns null when no arguments are given. A first argument that is not an AssetContainer
     * throws ClassCastException.
     */
    public static CreditsScreen newInstance(Object... args) {
        if (args != null && args.length > 0)
            return new CreditsScreen((AssetContainer) args[0]);
        else return null;
    }
}
