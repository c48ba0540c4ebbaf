/*
 * Builds a non-movable window with a faded background, sized from the screen resolution. The panel
 * shows the ExternalData.TrialInfo text, a logo image that opens a web page on touch-up, and a
 * Continue button that hides the window. Everything is built in the constructor, so all sizes come
 * from the resolution present at construction.
 */
package com.ixrino.deadtd.Core.UserInterface.Actors.Dialogs;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.ixrino.deadtd.Core.Helpers.FontTypes;
import com.ixrino.deadtd.Core.UserInterface.Actors.ExtendedLabel;
import com.ixrino.deadtd.Core.UserInterface.Actors.ExtendedTextImageButton;
import com.ixrino.deadtd.ExternalData;
import com.ixrino.deadtd.MyGdxGame;

public class TrailDialog extends xWindow {

    public TrailDialog() {
        setMovable(false);
        setFadeBackground(true);
        fadeBackgroundValue = 1f;

        // Sizes are fractions of the screen. On 1920x1080 this gives about 1000 wide, a 210 title
        // allowance and an 840 panel, so the window is 1050 tall.
        float dialogWidth = Gdx.graphics.getWidth() * .52083f;
        float titleHeight = Gdx.graphics.getHeight() * .194552f;
        float dialogHeight = Gdx.graphics.getHeight() * .77821f;
        Table tbl = new Table();
        tbl.setBackground(MyGdxGame.Screen.Assets.getNinePatchDrawable("background_report", null, null, MyGdxGame.Screen.Assets.UI));
        tbl.setSize(dialogWidth, dialogHeight);
        // minWidth and minHeight stop the cell from packing the panel below the computed size.
        add(tbl).minWidth(dialogWidth).minHeight(dialogHeight);
        super.setSize(dialogWidth, dialogHeight + titleHeight);

        ExtendedLabel title = new ExtendedLabel(ExternalData.TrialInfo, Color.WHITE, MyGdxGame.LayoutProperties.DialogTitleTextSize, FontTypes.zrnic);
        title.setAlignment(Align.center);
        tbl.add(title).expand().fill().center().row();

        // Six state drawables, passed as is to the button; button2_down fills three of the slots.
        Drawable[] backgrounds = new Drawable[]{
                MyGdxGame.Screen.Assets.getNinePatchDrawable("button2_up", Integer.valueOf(MyGdxGame.LayoutProperties.DialogButtonWidth), MyGdxGame.LayoutProperties.DialogButtonHeight),
                MyGdxGame.Screen.Assets.getNinePatchDrawable("button2_down", MyGdxGame.LayoutProperties.DialogButtonWidth, MyGdxGame.LayoutProperties.DialogButtonHeight),
                MyGdxGame.Screen.Assets.getNinePatchDrawable("button2_disabled", MyGdxGame.LayoutProperties.DialogButtonWidth, MyGdxGame.LayoutProperties.DialogButtonHeight),
                MyGdxGame.Screen.Assets.getNinePatchDrawable("button2_hover", MyGdxGame.LayoutProperties.DialogButtonWidth, MyGdxGame.LayoutProperties.DialogButtonHeight),
                MyGdxGame.Screen.Assets.getNinePatchDrawable("button2_down", MyGdxGame.LayoutProperties.DialogButtonWidth, MyGdxGame.LayoutProperties.DialogButtonHeight),
                MyGdxGame.Screen.Assets.getNinePatchDrawable("button2_down", MyGdxGame.LayoutProperties.DialogButtonWidth, MyGdxGame.LayoutProperties.DialogButtonHeight)};

        Image imgLogo = new Image(MyGdxGame.Screen.Assets.UI.getAtlasRegion("google_play"));
        imgLogo.addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                Gdx.net.openURI("https://play.google.com/store/apps/details?id=com.example.towergame.full");
            }
        });

        tbl.add(imgLogo).align(Align.center).center().row();

        ExtendedTextImageButton btnSave = new ExtendedTextImageButton(
                "Continue",
                Color.WHITE,
                MyGdxGame.LayoutProperties.DialogButtonTextSize,
                FontTypes.expressway,
                backgrounds);
        // Continue only hides the window; no result value is recorded.
        btnSave.Action = () -> hide(null);
        tbl.add(btnSave).align(Align.center).center();


    }
}
