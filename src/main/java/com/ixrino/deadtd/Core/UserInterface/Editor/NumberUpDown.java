/*
 * Labelled integer stepper: a name label sits above a row holding a minus button, a read-only
 * number field and a plus button. setValue keeps Value between MinimumValue and MaximumValue and
 * writes it to the field. A tap released inside a button steps by IncermentValue, while a long
 * press raises a flag that act turns into steps of PressedIncermentValue every 0.05 seconds until
 * release. The longer constructors chain to the shortest one and then re-apply the original value
 * once their limits are set.
 */
package com.ixrino.deadtd.Core.UserInterface.Editor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.utils.Align;
import com.ixrino.deadtd.Core.Helpers.FontTypes;
import com.ixrino.deadtd.Core.Helpers.Helper;
import com.ixrino.deadtd.Core.UserInterface.Actors.ExtendedLabel;
import com.ixrino.deadtd.Core.UserInterface.Actors.xImageButton;
import com.ixrino.deadtd.MyGdxGame;

public class NumberUpDown extends Table {

    private Integer Value = 0;
    private ExtendedLabel label;
    /**
     * The defaults give a range of 0 to 1024, with steps of 1 per tap and 10 per repeat.
     */
    public Integer IncermentValue = 1;
    public Integer PressedIncermentValue = 10;
    public Integer MinimumValue = 0;
    public Integer MaximumValue = 1024;

    public Integer getValue() {
        return Value;
    }

    /**
     * Clamps before storing, so 1500 becomes 1024 with the default maximum, and then shows the
     * stored value in the field.
     */
    public void setValue(Integer value) {
        if(value < MinimumValue) {
            value = MinimumValue;
        }
        else if(value > MaximumValue) {
            value = MaximumValue;
        }
        Value = value;
        textField.TEXTFIELD.setText(Value.toString());
    }

    /**
     * With suppressEvents, programmatic change events are switched off for this one write and then
     * switched back on, not restored to any earlier setting.
     */
    public void setValue(Integer value, boolean suppressEvents) {
        if (suppressEvents) {
            this.textField.TEXTFIELD.setProgrammaticChangeEvents(false);
            this.setValue(value);
            this.textField.TEXTFIELD.setProgrammaticChangeEvents(true);
        } else {
            this.setValue(value);
        }
    }

    private xImageButton btnDown;
    public ExtendedTextField textField;
    private xImageButton btnUp;

    /**
     * Builds the layout and applies value against the default limits of 0 and 1024; the longer
     * constructors change those limits afterwards.
     */
    public NumberUpDown(String name, Integer value, Integer incermentValue){
        super();

        IncermentValue = incermentValue;

        Table table = new Table();

        //Number Down Button
        btnDown = new xImageButton(MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("ui_subtract"), MyGdxGame.LayoutProperties.EditorSmallButtonSize, MyGdxGame.LayoutProperties.EditorSmallButtonSize,"button2");
                btnDown.Checkable = false;
                // The tap step happens here on release: only a release inside the button without a
                // preceding long press subtracts IncermentValue.
                btnDown.addListener(new ActorGestureListener() {
                    @Override
                    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                        if(Helper.InBounds(new Vector2(x,y),NumberUpDown.this.btnDown) && !subtract_longpress){
                            subtractpoint(IncermentValue);
                        }
                        // Cleared on every release, which stops the repeats in act.
                        subtract_longpress=false;
                    }
                    @Override public boolean longPress (Actor actor, float x, float y) {
                        if(Helper.InBounds(new Vector2(x,y),NumberUpDown.this.btnDown)){
                            subtract_longpress = true;
                            return true;
                        }
                        return false;
                    }
                    @Override public void touchDown(InputEvent event, float x, float y, int pointer, int button){}
                });
        table.add(btnDown).padRight(5).expandX().left();

        //value input in middle
        textField = new ExtendedTextField(MyGdxGame.Screen.Assets.getFont(MyGdxGame.LayoutProperties.EditorSmallTextSize, FontTypes.expressway),Color.WHITE);
                textField.TEXTFIELD.setMaxLength(4);
                // The field ignores touches, so only the buttons and setValue change what it
                // shows.
                textField.setTouchable(Touchable.disabled);
                // Keeps setText firing change events unless setValue is called with
                // suppressEvents.
                textField.TEXTFIELD.setProgrammaticChangeEvents(true);
                textField.TEXTFIELD.setAlignment(Align.center);
                textField.pack();
        table.add(textField).expand().center();

        //Number Up Button
        btnUp = new xImageButton(MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("ui_add"), MyGdxGame.LayoutProperties.EditorSmallButtonSize, MyGdxGame.LayoutProperties.EditorSmallButtonSize,"button2");
            btnUp.Checkable = false;
            btnUp.addListener(new ActorGestureListener() {
                        @Override
                        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                            if(Helper.InBounds(new Vector2(x,y),NumberUpDown.this.btnUp) && !add_longpress) {
                                addpoint(IncermentValue);
                            }
                            add_longpress=false;
                        }
                        @Override public boolean longPress (Actor actor, float x, float y) {
                            if(Helper.InBounds(new Vector2(x,y),NumberUpDown.this.btnUp)){
                                add_longpress = true;
                                return true;
                            }
                            return false;
                        }
                        @Override public void touchDown(InputEvent event, float x, float y, int pointer, int button) {}
                    });
        table.add(btnUp).padLeft(5).expandX().right();

        label = new ExtendedLabel(name, Color.WHITE, MyGdxGame.LayoutProperties.EditorSmallTextSize, FontTypes.expressway);
        super.add(label).expandX().center().row();

        super.add(table).expand().center();

        setValue(value);
        super.pack();
    }

    /**
     * The limits are assigned after chaining, and the initial value is then clamped again against them.
     */
    public NumberUpDown(String name, Integer value, Integer incermentValue, Integer minimumValue, Integer maximumValue, Integer pressed){
        // Example with value 2000 and maximum 5000: the three-argument constructor first clamps
        // 2000 to 1024, then the five-argument one raises MaximumValue and re-applies 2000.
        // MinimumValue is still 0 during those steps, so a negative value stays at 0 until this
        // constructor lowers it and applies the value again.
        this(name,value,incermentValue,maximumValue,pressed);
        MinimumValue = minimumValue;
        setValue(value);
    }

    public NumberUpDown(String name, Integer value, Integer incermentValue, Integer maximumValue, Integer pressed){
        this(name,value,incermentValue);
        MaximumValue = maximumValue;
        PressedIncermentValue = pressed;
        // Re-applies the original argument, not the clamped Value, so a value above 1024 survives
        // once the new maximum is in place.
        setValue(value);
    }

    /**
     * Steps from the stored Value, and setValue clamps the result, so repeated steps stop at the
     * limits.
     */
    private void addpoint(int amount){
        setValue(getValue()+amount);
    }

    private void subtractpoint(int amount){
        setValue(getValue()-amount);
    }

    /**
     * Seconds accumulated toward the next repeat step.
     */
    private float totalDelta = 0;
    /**
     * Set by a long press inside the matching button and cleared on release; act reads these
     * flags.
     */
    private boolean subtract_longpress = false;
    private boolean add_longpress = false;
    @Override
    public void act(float delta) {
        totalDelta += delta;
        if(totalDelta<0.05f) return;
        totalDelta = 0;

        if (subtract_longpress) {
            subtractpoint(PressedIncermentValue);
        } else if (add_longpress) {
            addpoint(PressedIncermentValue);
        }

        super.act(delta);
    }

}
