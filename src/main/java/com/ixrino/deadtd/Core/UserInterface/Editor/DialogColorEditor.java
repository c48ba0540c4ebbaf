/*
 * Modal color editor with four labelled number bars, a hex text field and a swatch, shared through
 * a lazily created instance. Moving a bar rebuilds currentValue from all four bars, while typing
 * six hex digits or calling show loads a color into every control; bar edits and hex entry then
 * run ChangeAction. show stores the callbacks, and result picks SuccessAction or CancelAction when
 * the dialog closes and then clears all four callbacks, so each show must pass them again.
 */
package com.ixrino.deadtd.Core.UserInterface.Editor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.ixrino.deadtd.Core.Helpers.FontTypes;
import com.ixrino.deadtd.Core.UserInterface.Actors.Dialogs.xWindow;
import com.ixrino.deadtd.Core.UserInterface.Actors.ExtendedLabel;
import com.ixrino.deadtd.Core.UserInterface.Condition;
import com.ixrino.deadtd.MyGdxGame;

public class DialogColorEditor extends xEditorDialog {
    /**
     * Created on the first getInstance call with an empty style name and reused afterward.
     */
    public static DialogColorEditor instance;

    public static DialogColorEditor getInstance(){
        if(instance == null){
            instance = new DialogColorEditor("");
        }
        return instance;
    }

    private ColorBar colorbar_RED = new ColorBar("Red");
    private ColorBar colorbar_GREEN;
    private ColorBar colorbar_BLUE;
    private ColorBar colorbar_ALPHA;
    private xTextField textField_HexColor;
    private ColorImage cImage;

    /**
     * Starts as the shared WHITE constant; both setValue overloads swap in a new Color instead of
     * mutating it, so that constant is never altered here.
     */
    public Color currentValue = Color.WHITE;

    public Runnable SuccessAction;
    public Runnable CancelAction;
    public Runnable ChangeAction;
    public Condition<Boolean> Condition;

    public DialogColorEditor(String styleName){
        super(styleName);
        // Each bar rebuilds the color from all four bars, not just itself, then notifies
        // ChangeAction.
        colorbar_RED.numberEditor.ValueChangeAction = () -> {setValue(); onChange();};
        colorbar_GREEN = new ColorBar("Green");
        colorbar_GREEN.numberEditor.ValueChangeAction = () -> {setValue(); onChange();};
        colorbar_BLUE = new ColorBar("Blue");
        colorbar_BLUE.numberEditor.ValueChangeAction = () -> {setValue(); onChange();};
        colorbar_ALPHA = new ColorBar("Alpha");
        colorbar_ALPHA.numberEditor.ValueChangeAction = () -> {setValue(); onChange();};

        contentTable.add(colorbar_RED).expandX().fillX().row();
        contentTable.add(colorbar_GREEN).expandX().fillX().row();
        contentTable.add(colorbar_BLUE).expandX().fillX().row();
        contentTable.add(colorbar_ALPHA).expandX().fillX().row();

        ExtendedLabel labelRed = new ExtendedLabel("Hex", Color.WHITE, MyGdxGame.LayoutProperties.EditorSmallTextSize);
        Table hexTable = new Table();
        hexTable.add(labelRed);
        textField_HexColor = new xTextField("", new xTextField.TextFieldStyle( MyGdxGame.Screen.Assets.getFont(MyGdxGame.LayoutProperties.EditorSmallTextSize, FontTypes.expressway), Color.WHITE, new NinePatchDrawable(MyGdxGame.Screen.Assets.SharedUI.textureAtlas.createPatch("cursor")), MyGdxGame.Screen.Assets.getNinePatchDrawable("selection"), MyGdxGame.Screen.Assets.getNinePatchDrawable("gray"), MyGdxGame.Screen.Assets.getNinePatchDrawable("green")));
        // Six characters matches an RRGGBB entry; the filter below admits only 0-9, a-f and A-F.
        textField_HexColor.setMaxLength(6);
        textField_HexColor.setTextFieldFilter(new xTextField.TextFieldFilter() {
            @Override
            public boolean acceptChar(xTextField textField, char c) {
                return Character.isDigit(c) || (c >= 'a' && c <= 'f') || (c >= 'A' && c <= 'F');
            }
        });
        textField_HexColor.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // Partial input is ignored until all six digits are present. Color.valueOf on a
                // six-digit string yields full alpha, so hex entry resets the alpha bar to 256.
                if(textField_HexColor.getText().length() == 6) {
                    setValue(Color.valueOf(textField_HexColor.getText()));
                    onChange();
                }
            }
        });
        textField_HexColor.setAlignment(Align.center);
        hexTable.add(textField_HexColor).expandX().fillX();
        cImage = new ColorImage(MyGdxGame.Screen.Assets.getNinePatchDrawable("white"));
        contentTable.add(hexTable).expandX().fillX().row();
        contentTable.add(cImage).height(MyGdxGame.LayoutProperties.EditorSmallButtonSize).expandX().fillX();
    }

    /**
     * Loads a color into every control: stores a copy, scales each component by 256 for the bars
     * (0.5 becomes 128), writes the color's string form to the hex field and tints the swatch,
     * whose checkerboard shows whenever alpha is not 1.
     */
    private void setValue(Color value) {
        currentValue = new Color(value);
        colorbar_RED.numberEditor.setValue((int)(value.r * 256));
        colorbar_GREEN.numberEditor.setValue((int)(value.g * 256));
        colorbar_BLUE.numberEditor.setValue((int)(value.b * 256));
        colorbar_ALPHA.numberEditor.setValue((int)(value.a * 256));
        textField_HexColor.setText(currentValue.toString());
        cImage.setColor(value);
    }

    /**
     * Works in the reverse direction, dividing each bar's value by 256f, so 256 gives 1.0 and 64
     * gives 0.25; the bars themselves are left untouched.
     */
    private void setValue(){
        float r = (colorbar_RED.numberEditor.currentValue / 256f);
        float g = (colorbar_GREEN.numberEditor.currentValue / 256f);
        float b = (colorbar_BLUE.numberEditor.currentValue / 256f);
        float a = (colorbar_ALPHA.numberEditor.currentValue / 256f);
        currentValue = new Color(r, g, b, a);
        textField_HexColor.setText(currentValue.toString());
        cImage.setColor(currentValue);
    }

    private void onChange(){
        if(ChangeAction != null){
            ChangeAction.run();
        }
    }

    @Override
    protected void result(Object object) {
        super.result(object);

        if (object != null && (boolean) object) {
            if (Condition == null || Condition.compute()) {
                if (SuccessAction != null) {
                    SuccessAction.run();
                }
            } else if(CancelAction != null){
                CancelAction.run();
            }
        } else if(CancelAction != null){
            CancelAction.run();
        }

        // Cleared after every close so callbacks from one show never fire for the next.
        SuccessAction = null;
        CancelAction = null;
        ChangeAction = null;
        Condition = null;
    }

    public xWindow show(Stage stage, String title, Color setValue, Runnable successAction, Condition<Boolean> condition, Runnable changeAction, Runnable cancelAction){
        titleLabel.setText(title);
        // The color is loaded before ChangeAction is stored, so any change notification raised
        // while filling the controls cannot reach the callback passed here.
        setValue(setValue);
        Condition = condition;
        SuccessAction = successAction;
        ChangeAction = changeAction;
        CancelAction = cancelAction;
        return super.show(stage);
    }

    class ColorBar extends Table{

        public NumberEditor numberEditor;

        /**
         * Places a label above a NumberEditor limited to 0..256 that steps by 10 and starts at
         * 256, which is full intensity.
         */
        public ColorBar(String label){
            ExtendedLabel labelRed = new ExtendedLabel(label, Color.WHITE,MyGdxGame.LayoutProperties.EditorSmallTextSize);
            numberEditor = new NumberEditor();
            numberEditor.maxValue = 256;
            numberEditor.minValue = 0;
            numberEditor.setIncrementValue(10);
            numberEditor.setValue(256);
            super.add(labelRed).center().expand().row();
            super.add(numberEditor).expand().fill();
        }
    }
}
