/*
 * Shows an icon button with a money-styled caption under it. It runs the assigned Action when a
 * press is released over the enabled icon and the optional Condition allows it. Pressing raises
 * ButtonTouchDown, and a successful click raises ButtonTouchUp. act() times how long the press
 * stays on the icon; after more than one second it marks the press as acted and fires a synthetic
 * release, and that long press cancels the click instead of running the Action.
 */
package com.ixrino.deadtd.Core.UserInterface.Actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.ixrino.deadtd.Core.Events.EventTypes;
import com.ixrino.deadtd.Core.Helpers.FontTypes;
import com.ixrino.deadtd.Core.Helpers.Helper;
import com.ixrino.deadtd.Core.UserInterface.Condition;
import com.ixrino.deadtd.MyGdxGame;

public class ButtonLabel extends xTable {
    /**
     * The goal of this class is to be a simple 'label' object
     * which has a button inside that can be pressed.
     *
     */

    public ImgButton Button;
    /**
     * Holds the caption text passed to the second constructor, shown on a money background sized
     * from the sidebar icon settings.
     */
    public ExtendedTextImageButton lableCost;
    public Integer cost = 0;
    public boolean IgnoreInput = false;
    public Runnable Action;
    /**
     * This check is made only at release time; null means the click is always allowed.
     */
    public Condition<Boolean> Condition;

    public ButtonLabel()
    {
        // size based on the button size
        // font size based on the icon text size
        lableCost = new ExtendedTextImageButton(MyGdxGame.Screen.Assets.getNinePatchDrawable("MoneyBackground", MyGdxGame.LayoutProperties.GameSidebarBuildableIconSize, MyGdxGame.LayoutProperties.GameSidebarBuildableIconTextSize), "", Color.GOLDENROD, MyGdxGame.LayoutProperties.GameSidebarBuildableIconTextSize, FontTypes.zrnic);
    }

    public ButtonLabel(TextureRegion region, String labelText){
        this();

        lableCost.setText(labelText);

        Button = new ImgButton(region, MyGdxGame.LayoutProperties.GameSidebarBuildableIconSize);

        Button.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                if (!Button.Checkable) {
                    if (Button.isChecked()) {
                        Button.setChecked(false);
                    }
                }

                if(!Button.isDisabled())
                {
                    // ButtonTouchDown is raised for any press on an enabled button, before it is
                    // known whether the press is on the icon.
                    MyGdxGame.Events.Game.RaiseEvent(EventTypes.ButtonTouchDown);
                }
                touchDownAndInBounds = Helper.InBounds(new Vector2(x, y), Button);
                // A new press starts without a long press; the flag then holds until the release.
                touchDownActed = false;

                return true; // important it stay "true" so the touchDragged function is called by libgdx
            }

            // After a long press, touchDownActed stays true, so both the synthetic release and the
            // real one are ignored. The next touchDown clears the flag.
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // make sure our activity or 'long press' did not trigger click
                if (!touchDownActed)
                {
                    if ( Helper.InBounds(new Vector2(x, y), Button) && !Button.isDisabled() && checkCondition()) {

                        if (!Button.Checkable) {
                            if (Button.isChecked()) {
                                Button.setChecked(false);
                            }
                        }

                        if (Action != null) {
                            Action.run();
                        }

                        // ButtonTouchUp is raised only when the click actually ran.
                        MyGdxGame.Events.Game.RaiseEvent(EventTypes.ButtonTouchUp);
                    }

                    // reset to normal
                    touchDownDelta = 0f;
                    touchDownAndInBounds = false;
                    touchDownActed = false;
                }
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                touchDownAndInBounds = Helper.InBounds(new Vector2(x, y), Button);
            }
        });
        super.row();
        super.add(Button).row();
        super.add(lableCost);
        super.pack();
    }

    private boolean checkCondition(){
        if(Condition == null){
            return true;
        }

        // Called on every qualifying release, so the condition reflects the state at that moment.
        return Condition.compute();
    }


    protected Boolean touchDownAndInBounds = false;
    protected float touchDownDelta = 0f;
    protected boolean touchDownActed = false;

    @Override
    public void act(float delta) {

        // Unlike BuildButton, this leaves touchDownActed alone when the press is not held, and
        // that is what keeps the real release from clicking after a long press.
        if(touchDownAndInBounds){

            touchDownDelta += delta;
            if(touchDownDelta > 1) // take 1 seconds to be a 'meaty' click
            {
                touchDownDelta = 0f;
                touchDownAndInBounds = false;
                touchDownActed = true;

                InputEvent event = new InputEvent();
                event.setType(InputEvent.Type.touchUp);
                Button.fire(event);
            }
        }else{
            touchDownDelta = 0f;
        }

        super.act(delta);
    }
}
