/*
 * Builds a full-screen loading view on stageScreen with an animated image at the top left, a
 * centred green "Loading" label and a wrapped tip label that fills the space below. Everything is
 * set up in the constructor, and labelTip is public so its text can be changed afterwards.
 */
package com.ixrino.deadtd.Core.UserInterface.UIManagers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.ixrino.deadtd.Core.Game.Rendering.GameObjectTexture;
import com.ixrino.deadtd.Core.Helpers.FontTypes;
import com.ixrino.deadtd.Core.UserInterface.Actors.ExtendedLabel;
import com.ixrino.deadtd.Core.UserInterface.Actors.xAnimatedImage;
import com.ixrino.deadtd.MyGdxGame;

public class UiLoading extends UiActionManager
{
    private xAnimatedImage loadingImage;
    public ExtendedLabel labelTip;
    ExtendedLabel lblLoading;
    private Table tableMapBackground = new Table();

    public UiLoading(String tip)
    {
        tableMapBackground.setFillParent(true);
        // The table fills its parent, so its rows are laid out against the whole stage.
        stageScreen.addActor(tableMapBackground);

        lblLoading = new ExtendedLabel("Loading", Color.GREEN, MyGdxGame.LayoutProperties.LevelSelectionTitleTextSize, FontTypes.zrnic);
        lblLoading.setAlignment(Align.center);

        Table tableLoadingHeader = new Table();

        loadingImage = new xAnimatedImage(new GameObjectTexture(MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("loading_pixels"),
                true, 64, 64, 0.2f));

        loadingImage.setSize(128, 128);

        tableLoadingHeader.add(loadingImage).top().left().expandX().fillX();

        tableMapBackground.add(tableLoadingHeader).expandX().fillX().top().row();

        // Giving the label the full screen width lets centre alignment place the text in the
        // middle of the screen.
        tableMapBackground.add(lblLoading).expandX().center().align(Align.center).width(Gdx.graphics.getWidth()).row();

        labelTip = new ExtendedLabel(tip, Color.WHITE, MyGdxGame.LayoutProperties.LoadingScreenTextSize);
        labelTip.setAlignment(Align.center);
        labelTip.setWrap(true);
        labelTip.setWidth(Gdx.graphics.getWidth() * 0.6f);
        // The side padding is 4% of the screen width on each side, so a 1280 px screen gives 51.2
        // px each, and the tip wraps within the width that remains.
        float pad = (Gdx.graphics.getWidth() * 0.04f);
        tableMapBackground.add(labelTip).padLeft(pad).expand().fill().center().padRight(pad);
    }
}
