/*
 * Centered yes/no confirmation box with a faded background. The constructor rebuilds the layout
 * from the base tables as a title row, a message label and a button row with localized Yes and No
 * buttons. Yes runs confirmAction, if set, before the inherited result handling; No only passes
 * false on. The locale entries must hold "Yes" and "No" when the box is built, since their
 * Description is read directly.
 */
package com.ixrino.deadtd.Core.UserInterface.Actors.Dialogs;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.ixrino.deadtd.Core.Helpers.FontTypes;
import com.ixrino.deadtd.Core.UserInterface.Actors.ExtendedLabel;
import com.ixrino.deadtd.Core.UserInterface.Actors.ExtendedTextImageButton;
import com.ixrino.deadtd.Core.UserInterface.ScreenPosition;
import com.ixrino.deadtd.ExternalData;
import com.ixrino.deadtd.MyGdxGame;

public class xDialogbox extends xWindow {

    protected ExtendedLabel label;
    protected ExtendedTextImageButton btnSave;
    protected ExtendedTextImageButton btnCancel;
    public Runnable confirmAction;

    public xDialogbox(String title, String text) {
        super(title, false,
                new Window.WindowStyle(MyGdxGame.Screen.Assets.getFont(MyGdxGame.LayoutProperties.DialogTitleTextSize, FontTypes.expressway), Color.WHITE,
                        new NinePatchDrawable(MyGdxGame.Screen.Assets.SharedUI.textureAtlas.createPatch("background_side_tab"))));

        setScreenPosition(ScreenPosition.Center);
        setFadeBackground(true);
        // clearChildren removes every row the base classes added, so this constructor decides the
        // order: title, message, buttons.
        super.clearChildren();
        add(titleTable).expandX().fillX().top().row();
        add(label = new ExtendedLabel(text, Color.WHITE, MyGdxGame.LayoutProperties.DialogInformationTextSize, FontTypes.expressway)).expand().fill().row();
        contentTable.add(label = new ExtendedLabel(text, Color.WHITE, MyGdxGame.LayoutProperties.DialogInformationTextSize, FontTypes.expressway)).row();

        Drawable[] backgrounds = new Drawable[]{
                MyGdxGame.Screen.Assets.getNinePatchDrawable("button2_up", Integer.valueOf(MyGdxGame.LayoutProperties.DialogButtonWidth), MyGdxGame.LayoutProperties.DialogButtonHeight),
                MyGdxGame.Screen.Assets.getNinePatchDrawable("button2_down", MyGdxGame.LayoutProperties.DialogButtonWidth, MyGdxGame.LayoutProperties.DialogButtonHeight),
                MyGdxGame.Screen.Assets.getNinePatchDrawable("button2_disabled", MyGdxGame.LayoutProperties.DialogButtonWidth, MyGdxGame.LayoutProperties.DialogButtonHeight),
                MyGdxGame.Screen.Assets.getNinePatchDrawable("button2_hover", MyGdxGame.LayoutProperties.DialogButtonWidth, MyGdxGame.LayoutProperties.DialogButtonHeight),
                MyGdxGame.Screen.Assets.getNinePatchDrawable("button2_down", MyGdxGame.LayoutProperties.DialogButtonWidth, MyGdxGame.LayoutProperties.DialogButtonHeight),
                MyGdxGame.Screen.Assets.getNinePatchDrawable("button2_down", MyGdxGame.LayoutProperties.DialogButtonWidth, MyGdxGame.LayoutProperties.DialogButtonHeight)};

        btnSave = new ExtendedTextImageButton(
                ExternalData.LocaleEntries.get("Yes").Description,
                Color.WHITE,
                MyGdxGame.LayoutProperties.DialogButtonTextSize,
                FontTypes.expressway,
                backgrounds);

        btnSave.Checkable = false;
        // Each button's Action calls result with its own Boolean, true for Yes and false for No.
        btnSave.Action = () -> result(true);

        btnCancel = new ExtendedTextImageButton(
                ExternalData.LocaleEntries.get("No").Description,
                Color.WHITE,
                MyGdxGame.LayoutProperties.DialogButtonTextSize,
                FontTypes.expressway,
                backgrounds);

        btnCancel.Checkable = false;
        btnCancel.Action = () -> result(false);

        // A new buttonTable replaces the inherited field, so code that reads buttonTable later
        // sees this one, with Yes before No.
        add(buttonTable = new Table()).expandX().fillX().bottom();
        buttonTable.add(btnSave).padRight(2);
        buttonTable.add(btnCancel).padLeft(2);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
    }

    @Override
    protected void result(Object object) {
        // object must be a non-null Boolean because it is unboxed directly; confirmAction runs
        // before super.result, so it executes before the inherited handling.
        if ((Boolean) object) {
            if (confirmAction != null) confirmAction.run();
        }
        super.result(object);
    }
}
