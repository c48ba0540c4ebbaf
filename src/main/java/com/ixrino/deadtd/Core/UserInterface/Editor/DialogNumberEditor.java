/*
 * Shared single-number input dialog: show loads the value, title, confirm action and optional
 * condition, and result runs the action only on a confirmed close whose condition passes.
 */
package com.ixrino.deadtd.Core.UserInterface.Editor;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.ixrino.deadtd.Core.UserInterface.Actors.Dialogs.xWindow;
import com.ixrino.deadtd.Core.UserInterface.Condition;
import com.ixrino.deadtd.Core.UserInterface.ScreenPosition;

public class DialogNumberEditor extends xEditorDialog{

    public static DialogNumberEditor instance;
    public static DialogNumberEditor getInstance(){
        if(instance == null){
            instance = new DialogNumberEditor("");
        }
        return instance;
    }

    public NumberEditor numberEditor;

    public int getCurrentValue(){
        return numberEditor.currentValue;
    }

    public Runnable Action;
    public Condition<Boolean> Condition;

    public DialogNumberEditor(String styleName){
        super(styleName);
        // On Android and iOS the dialog opens at the top center, and result hides the on-screen
        // keyboard on close.
        if(Gdx.app.getType() == Application.ApplicationType.Android || Gdx.app.getType() == Application.ApplicationType.iOS){
            ShowPosition = ScreenPosition.CenterTop;
        }

        numberEditor = new NumberEditor();
        contentTable.add(numberEditor).expandX().fillX().row();
    }



    @Override
    protected void result(Object object) {
        super.result(object);

        // There is no cancel callback, and Action and Condition are not cleared, so they stay
        // until the next show replaces them.
        if (object != null && (boolean) object) {
            if (Condition == null || Condition.compute()) {
                if (Action != null) {
                    Action.run();
                }
            }
        }
        if(Gdx.app.getType() == Application.ApplicationType.Android || Gdx.app.getType() == Application.ApplicationType.iOS) {
            Gdx.input.setOnscreenKeyboardVisible(false);
        }
    }

    public xWindow show(Stage stage, String title, int setValue, Runnable action, Condition<Boolean> condition){
        titleLabel.setText(title);
        numberEditor.setValue(setValue);
        Condition = condition;
        Action = action;
        // A zero increment is replaced by a thousandth of the range, clamped to
        // minValue+1..maxValue+1; for example min 0 and max 5000 give 5, while min 0 and max 500
        // give a value below 1, which clamps up to 1.
        if(numberEditor.incrementValue == 0){
            numberEditor.setIncrementValue(MathUtils.clamp((numberEditor.maxValue - numberEditor.minValue)/1000, numberEditor.minValue+1, numberEditor.maxValue+1));
        }
        return super.show(stage);
    }
}
