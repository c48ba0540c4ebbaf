/*
 * Shared multi-line text input dialog: show loads the title, text, confirm action and an optional
 * condition that receives the edited text, and result runs the action on a confirmed close when
 * that check passes.
 */
package com.ixrino.deadtd.Core.UserInterface.Editor;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.ixrino.deadtd.Core.Helpers.FontTypes;
import com.ixrino.deadtd.Core.UserInterface.Actors.Dialogs.xWindow;
import com.ixrino.deadtd.Core.UserInterface.ConditionParameter;
import com.ixrino.deadtd.Core.UserInterface.ScreenPosition;
import com.ixrino.deadtd.MyGdxGame;

public class DialogTextEditor extends xEditorDialog{

    public static DialogTextEditor instance;
    public static DialogTextEditor getInstance(){
        if(instance == null){
            instance = new DialogTextEditor("");
        }
        return instance;
    }
    public xTextArea textArea;
    public Runnable Action;
    public ConditionParameter<String> Condition;

    public DialogTextEditor(String styleName){
        super(styleName);
        // On Android and iOS the dialog opens at the top center, and result hides the on-screen
        // keyboard after closing.
        if(Gdx.app.getType() == Application.ApplicationType.Android || Gdx.app.getType() == Application.ApplicationType.iOS){
            ShowPosition = ScreenPosition.CenterTop;
        }

        TextField.TextFieldStyle textStyle = new TextField.TextFieldStyle(MyGdxGame.Screen.Assets.getFont(MyGdxGame.LayoutProperties.CheckboxTextSize, FontTypes.expressway), Color.WHITE, new NinePatchDrawable(MyGdxGame.Screen.Assets.SharedUI.textureAtlas.createPatch("cursor")), MyGdxGame.Screen.Assets.getNinePatchDrawable("selection"), new NinePatchDrawable(MyGdxGame.Screen.Assets.SharedUI.textureAtlas.createPatch("MoneyBackground")));
        textArea = new xTextArea("", textStyle);
        contentTable.add(textArea).width(MyGdxGame.LayoutProperties.EditorSmallButtonSize * 10).height(MyGdxGame.LayoutProperties.EditorSmallButtonSize*4).expand().fill().row();
    }

    @Override
    protected void result(Object object) {
        super.result(object);

        if (object != null && (boolean) object) {
            // The condition is checked against the text as edited, so a validator can reject the
            // input and keep Action from running; a false or null result skips both.
            if (Condition == null || Condition.compute(textArea.getText())) {
                if (Action != null) {
                    Action.run();
                }
            }
        }
        if(Gdx.app.getType() == Application.ApplicationType.Android || Gdx.app.getType() == Application.ApplicationType.iOS) {
            Gdx.input.setOnscreenKeyboardVisible(false);
        }
    }

    public xWindow show(Stage stage, String title, String setValue, Runnable action, ConditionParameter<String> condition){
        titleLabel.setText(title);
        textArea.setText(setValue);
        // Action and Condition are replaced on each show and never cleared in this class, so they
        // persist between closes.
        Condition = condition;
        Action = action;
        return super.show(stage);
    }
}
