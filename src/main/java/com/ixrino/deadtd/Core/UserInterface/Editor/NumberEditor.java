/*
 * Bounded integer input laid out in one row: a minus button, an editable text field and a plus
 * button. Clicks, long-press repeats, typed digits and right-button drags across the field all
 * change currentValue, and every change ends in onValueChanged, which runs ValueChangeAction. The
 * field's highlight shows where currentValue sits between minValue and maxValue. Long presses only
 * raise a flag, and act turns that flag into repeated steps every 0.05 seconds, so the editor only
 * repeats while its stage is acting. The limits must be set before values are applied, since both
 * default to 0.
 */
package com.ixrino.deadtd.Core.UserInterface.Editor;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.ixrino.deadtd.Core.Helpers.FontTypes;
import com.ixrino.deadtd.Core.Helpers.Helper;
import com.ixrino.deadtd.Core.UserInterface.Actors.xImageButton;
import com.ixrino.deadtd.MyGdxGame;

public class NumberEditor extends Table {

    /**
     * Callback run by onValueChanged after every change; it may stay null.
     */
    public Runnable ValueChangeAction;

    public xTextField textField;
    private xImageButton btnUp;
    private xImageButton btnDown;

    /**
     * Writing this field directly leaves the text, the highlight and the callback untouched.
     */
    public int currentValue;  //set with method
    public int incrementValue = 1;   //pressed
    /**
     * setIncrementValue overwrites both steps with one value, so assign holdIncrementValue after
     * it to get a different repeat step.
     */
    public int holdIncrementValue = 1; //longpress

    /**
     * With both limits at their default of 0, every value clamps to 0 until they are set.
     */
    public int minValue;
    public int maxValue;

    private boolean allowDragging = true;
    private boolean allowTyping = true;

    /**
     * Set by longPress on the matching button and cleared on release; act reads these flags to
     * repeat steps.
     */
    private boolean subtract_longpress = false;
    private boolean add_longpress = false;
    /**
     * True only while the current press on the field began with the right mouse button; it is
     * reset on every touchDown.
     */
    private boolean touchDragged = false;

    /**
     * Seconds accumulated since the last repeat step in act.
     */
    private float totalDelta = 0;

    public NumberEditor() {
        // Minus button: a plain click runs its Action, which steps down by incrementValue through
        // setValue, so the result is clamped.
        btnDown = new xImageButton(MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("ui_minus")
                ,MyGdxGame.LayoutProperties.EditorSmallButtonSize
                ,MyGdxGame.LayoutProperties.EditorSmallButtonSize
                ,"button2");
        btnDown.Checkable = false;
        btnDown.Action = ()->{
            setValue(currentValue-incrementValue);
        };
        // This gesture listener only manages subtract_longpress; the stepping itself happens in
        // the Action and in act.
        btnDown.addListener(new ActorGestureListener() {
            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
            }
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if(Helper.InBounds(new Vector2(x,y),NumberEditor.this.btnDown) && !subtract_longpress) {
                    //a plain click subtracts through the xImageButton action
                    return;
                }
                // Reached after a long press or after a release outside the button; clearing the
                // flag stops the repeats in act.
                subtract_longpress = false;
            }
            @Override
            public boolean longPress (Actor actor, float x, float y) {
                // Only a long press that lands inside the button starts repeating; returning true
                // reports the gesture as handled.
                if(Helper.InBounds(new Vector2(x,y),NumberEditor.this.btnDown)){
                    subtract_longpress = true;
                    return true;
                }
                return false;
            }
        });
        super.add(btnDown).left().padRight(5);

        textField = new xTextField("", new xTextField.TextFieldStyle(MyGdxGame.Screen.Assets.getFont(MyGdxGame.LayoutProperties.EditorSmallTextSize, FontTypes.expressway), Color.WHITE, new NinePatchDrawable(MyGdxGame.Screen.Assets.SharedUI.textureAtlas.createPatch("cursor")), MyGdxGame.Screen.Assets.getNinePatchDrawable("selection"), MyGdxGame.Screen.Assets.getNinePatchDrawable("gray"), MyGdxGame.Screen.Assets.getNinePatchDrawable("green")));

        // Seven characters keep any accepted text, from -999999 to 9999999, inside int range, so
        // Integer.valueOf in keyTyped cannot overflow.
        textField.setMaxLength(7);
        // On Android and iOS the field opens the numeric pad instead of the default keyboard.
        if(Gdx.app.getType() == Application.ApplicationType.Android || Gdx.app.getType() == Application.ApplicationType.iOS){
            textField.setOnscreenKeyboard(new xTextField.OnscreenKeyboard() {
                @Override
                public void show(boolean visible) {
                    Gdx.input.setOnscreenKeyboardVisible(visible, Input.OnscreenKeyboardType.NumberPad);
                }
            });
        }
        // Digits are accepted anywhere, but a minus sign only into an empty field, or at cursor 0
        // when no minus is present yet. Example: with text 12 and the cursor at 0, '-' gives -12,
        // and a second '-' is rejected.
        xTextField.TextFieldFilter filter = new xTextField.TextFieldFilter() {
            @Override
            public boolean acceptChar(xTextField textField, char c) {
                if(Character.isDigit(c)) return true;
                if(c == '-'){
                    String text = textField.getText();
                    if(text.isEmpty()) return true;
                    if(text.contains("-")) return false;
                    if(textField.getCursorPosition() == 0) return true;
                }
                return false;
            }
        };
        textField.setTextFieldFilter(filter);
        // Applies the default allowTyping of true, so the field starts out editable.
        textField.setDisabled(!getAllowTyping());
        textField.setTextFieldListener(new xTextField.TextFieldListener() {
            @Override
            public void keyTyped(xTextField textField, char key) {
                String text = textField.getText();
                // A field cleared to nothing or to a lone minus sets currentValue to minValue but
                // keeps the text as typed, so editing can continue.
                if(text.isEmpty() || text.equals("-")) {
                    applyTypedValue(minValue);
                    return;
                }
                // A digit typed in front of the minus sign is dropped, so 7-12 becomes -12 and the
                // text stays parseable.
                if(Character.isDigit(key) && textField.getText().length() > 1 && textField.getText().charAt(1)=='-'){
                    textField.setText(textField.getText().substring(1));
                }

                // The parsed value is clamped, but the text is not rewritten. With maxValue 100,
                // typing 500 shows 500 while currentValue is 100.
                int actual =  Integer.valueOf(textField.getText());
                applyTypedValue(actual);
            }

        });
        textField.setAlignment(Align.center);
        textField.pack();
        super.add(textField).height(MyGdxGame.LayoutProperties.EditorSmallButtonSize).expand().fillX().center();

        textField.addListener(new ClickListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // A right press is taken over for drag-to-set and does not start text selection.
                touchDragged = button==Input.Buttons.RIGHT;
                // Returning true claims the press so this listener receives the drags that follow,
                // and super.touchDown is skipped for right presses.
                if(button==Input.Buttons.RIGHT) return true;
                return super.touchDown(event, x, y, pointer, button);
            }
            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                // Only right-button presses move the value, and only while dragging is allowed.
                if(getAllowDragging() && touchDragged) {
                    updateValueOnDrag(x);
                    super.touchDragged(event, x, y, pointer);
                }
            }
        });


        // Mirrors the minus button: the Action steps up by incrementValue and the gesture listener
        // handles only add_longpress.
        btnUp = new xImageButton(MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("ui_add")
                ,MyGdxGame.LayoutProperties.EditorSmallButtonSize
                ,MyGdxGame.LayoutProperties.EditorSmallButtonSize
                ,"button2");
        btnUp.Checkable = false;
        btnUp.Action = ()->{
            setValue(currentValue+incrementValue);
        };
        btnUp.addListener(new ActorGestureListener() {
            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
            }
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (Helper.InBounds(new Vector2(x, y), NumberEditor.this.btnUp) && !add_longpress) {
                    //a plain click adds through the xImageButton action
                    return;
                }
                add_longpress = false;
            }
            @Override
            public boolean longPress (Actor actor, float x, float y) {
                if(Helper.InBounds(new Vector2(x,y),NumberEditor.this.btnUp)){
                    add_longpress = true;
                    return true;
                }
                return false;
            }
        });
        super.add(btnUp).padLeft(5).right();
    }

    /**
     * Sets both the click step and the long-press repeat step.
     */
    public void setIncrementValue(int incrementValue){
        this.incrementValue = incrementValue;
        this.holdIncrementValue = incrementValue;
    }

    public boolean getAllowDragging(){
        return allowDragging;
    }
    /**
     * Read only on drag events, so the change applies from the next drag.
     */
    public void setDragging(boolean value){
        allowDragging = value;
    }
    public boolean getAllowTyping(){
        return allowTyping;
    }
    /**
     * Also toggles the field's disabled state, so typing is blocked along with the flag.
     */
    public void setTyping(boolean value){
        allowTyping = value;
        if(textField!=null) {
            textField.setDisabled(!value);
        }
    }

    /**
     * Maps the pointer's x to a fraction of the field's width, clamped to 0..1 so drags past
     * either edge pin the value to minValue or maxValue.
     */
    private void updateValueOnDrag(float x){
        updateValue(MathUtils.clamp(x/textField.getWidth(),0,1));
    }

    /**
     * Clamps a typed value into currentValue without rewriting the text being edited.
     */
    private void applyTypedValue(int value){
        // Runs on every processed key, so ValueChangeAction fires once per keystroke.
        currentValue = MathUtils.clamp(value,minValue,maxValue);
        updatePercentage();
        onValueChanged();
    }

    /**
     * Every button and repeat change passes through here, and each call fires
     * ValueChangeAction even when the value is unchanged.
     */
    public void setValue(int value){
        // Example: with minValue 0 and maxValue 10, setValue(12) stores 10 and shows "10".
        int actual = MathUtils.clamp(value,minValue,maxValue);
        currentValue = actual;
        textField.setText(String.valueOf(actual));
        updatePercentage();
        onValueChanged();
    }

    /**
     * Turns a fraction of the range into a value and truncates toward zero: minValue 0, maxValue
     * 100 and percent 0.257 give 25. The fraction arrives already clamped from updateValueOnDrag,
     * so the result stays in range without another clamp.
     */
    private void updateValue(float percent) {
        textField.setHightlightPercent(percent);

        int value = (int) (minValue + (maxValue-minValue)*percent);
        currentValue = value;
        textField.setText(String.valueOf(value));
        onValueChanged();
    }

    /**
     * Converts currentValue back into a fraction for the highlight: minValue 0, maxValue 200 and
     * currentValue 50 give 0.25. The float cast avoids integer division, which would give 0 here.
     */
    private void updatePercentage(){
        int actualOffset = (currentValue-minValue);
        float percent = actualOffset/(float)(maxValue-minValue);
        textField.setHightlightPercent(percent);
    }

    @Override
    public void draw (Batch batch, float parentAlpha) {
        super.draw(batch,parentAlpha);

    }

    /**
     * Throttles to one step per 0.05 seconds of accumulated time, about 20 steps a second while a
     * button is held. The accumulator resets to zero and drops any overshoot, and if both flags
     * are set, subtraction wins.
     */
    @Override
    public void act(float delta) {
        totalDelta += delta;
        if (totalDelta < 0.05f) {
            return;
        }
        totalDelta = 0;

        if (subtract_longpress) {
            setValue(currentValue - holdIncrementValue);
        } else if (add_longpress) {
            setValue(currentValue + holdIncrementValue);
        }

        super.act(delta);
    }

    /**
     * Every change path in this class ends here; it does nothing when no callback is set.
     */
    public void onValueChanged(){
        if(ValueChangeAction!=null){
            ValueChangeAction.run();
        }
    }
}
