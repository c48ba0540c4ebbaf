/*
 * Shows a wrapped text label at one of several screen positions and fades it out over a set number
 * of seconds. The owner must pass frame time to Update(), which lowers the alpha linearly and,
 * once the time is used up, hides the label and sets IsFinished. Reset() shows new or same text
 * again with a fresh timer and recomputes the position, since the text length changes the label's
 * size. Positions are measured inside the area left after the viewport margins when
 * UseViewPortBounds is true.
 */
package com.ixrino.deadtd.Core.UserInterface.Actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.ixrino.deadtd.Core.Helpers.FontTypes;
import com.ixrino.deadtd.Core.UserInterface.ScreenPosition;
import com.ixrino.deadtd.MyGdxGame;

public class ExpiringLabel extends Label {


        public ScreenPosition screenPosition = ScreenPosition.Center;
        /**
         * When true, width, height and origin exclude the viewport margin sizes reported by the
         * screen; when false, the whole window is used.
         */
        public Boolean UseViewPortBounds = true;
        public Boolean ShouldRemoveWhenFinished = true;

        public boolean IsFinished = false;

        private float _totalTime = 0f;
        /**
         * This is the fade duration, in the same units as the delta values passed to Update.
         */
        public float TotalDeltaTimer;
        public ExpiringLabel(CharSequence text, Color inputColor, int fontSize, FontTypes type, float deltaTime, ScreenPosition position){
            super(text, new Label.LabelStyle(MyGdxGame.Screen.Assets.getFont(fontSize, type), inputColor));
            super.setWrap(true);
            // Field initializers have already run by this point, so UseViewPortBounds is always
            // true inside this constructor.
            this.setHeight(UseViewPortBounds ? Gdx.graphics.getHeight() - MyGdxGame.Screen.getViewportTopSize() : Gdx.graphics.getHeight());

            super.invalidate();
            TotalDeltaTimer = deltaTime;
            this.screenPosition = position;
            pack();
            // The width is set after pack() to span the whole area, so wrapping and alignment work
            // across that area rather than around the text.
            super.setWidth(UseViewPortBounds ? Gdx.graphics.getWidth() - MyGdxGame.Screen.getViewportRightSize() : Gdx.graphics.getWidth());

            // have to call update position to ensure its in the correct spot. (the spot may shift
            // as the text inside it updates and is of differing length)
            updatePosition();
        }

    /**
     * This uses integer division on the area size. For Center, with an area 1000 high, bottom
     * margin 0 and a label 100 high, y = 500 - 50 = 450; x is the left margin, because the label
     * spans the full width and centres its text by alignment.
     */
    private void updatePosition(){

        int width = UseViewPortBounds ? Gdx.graphics.getWidth() - MyGdxGame.Screen.getViewportRightSize() : Gdx.graphics.getWidth();
        int height = UseViewPortBounds ? Gdx.graphics.getHeight() - MyGdxGame.Screen.getViewportTopSize() : Gdx.graphics.getHeight();
        int left = UseViewPortBounds ? MyGdxGame.Screen.getViewportLeftSize() : 0;
        int bottom = UseViewPortBounds ? MyGdxGame.Screen.getViewportBottomSize() : 0;

        switch (screenPosition)
        {
            case Center:
                super.setPosition(left
                                , bottom + ((height/2) - (getHeight()/2f))
                    );
                setAlignment(Align.center);
                break;

            case CenterBottom:
                super.setPosition(left + ((width/2) - (getWidth()/2f))
                                , bottom + getHeight()
                        );
                setAlignment(Align.center);
                break;

            case CenterLeft:
                // CenterLeft starts at x 0 instead of the left margin.
                super.setPosition(0
                                , bottom + ((height/2) - (getHeight()/2f))
                        );
                setAlignment(Align.left);
                break;

            case CenterRight:
                super.setPosition(left + ((width - MyGdxGame.Screen.getViewportRightSize()) - getWidth())
                                , bottom + ((height/2) - (getHeight()/2f))
                        );
                setAlignment(Align.center);
                break;

            case CenterTop:
                super.setPosition(left + ((width/2) - getWidth()/2f)
                                , bottom + (height - getHeight())
                        );
                setAlignment(Align.top);
                break;
            case BottomLeft:
                super.setPosition(left
                                , bottom
                        );
                setAlignment(Align.bottomLeft);
                break;
            case BottomRight:
                super.setPosition(left + (width - getWidth())
                                , bottom
                        );
                setAlignment(Align.bottomRight);
                break;
            case TopLeft:
                super.setPosition(left
                                , bottom + (height - getHeight())
                        );
                setAlignment(Align.topLeft);
                break;
            case TopRight:
                // The 1.01 factor pulls the label 1% of its width further in from the right edge.
                // For example, an area 1800 wide with a label 1000 wide gives x = left + 790.
                super.setPosition(left + width - (getWidth()*1.01f)
                                , bottom + (height - getHeight())
                        );
                setAlignment(Align.topRight);
                break;
            case HalfWayBottomCenter:
                // For an area 1000 high with a label 100 high and bottom 0, y = 250 - 50 = 200.
                super.setPosition(left + ((width/2) - getWidth()/2f)
                                , bottom + (((height/4) - getHeight()/2f))
                        );
                setAlignment(Align.center);
                break;
            case HalfWayTopCenter:
                // For the same sizes, y = 1000 - (250 - 50) = 800.
                super.setPosition(left
                                , bottom + height - ((height/4) - getHeight()/2f)
                        );
                setAlignment(Align.center | Align.top);
                break;
        }
    }

    public Boolean getShouldRemoveWhenFinished() {
        return ShouldRemoveWhenFinished;
    }

    public void setShouldRemoveWhenFinished(Boolean value) {
        ShouldRemoveWhenFinished = value;

    }

    /**
     * With TotalDeltaTimer 2, elapsed time 0.5 gives alpha 0.75. At exactly 2 the alpha is 0 but
     * the label stays visible; it finishes only once the time is strictly greater. A timer of 0
     * finishes on the first positive delta.
     */
    public void Update(float deltaTime)
        {
            _totalTime += deltaTime;
            if(_totalTime > TotalDeltaTimer)
            {
                setVisible(false);
                IsFinished = true;
            }else{
                float alpha = 1f-_totalTime/TotalDeltaTimer;
                // The actor colour becomes white with the fading alpha, replacing any colour set
                // on the actor elsewhere.
                setColor(1,1,1,alpha);
            }
        }
    public void Reset(CharSequence text, float deltaTimer){
        Reset(text);
        // The new duration is set after Reset(text) has already zeroed the elapsed time, so the
        // full new duration runs from now.
        this.TotalDeltaTimer = deltaTimer;
    }


    public void Reset(CharSequence text){
        setText(text);
        pack();

        // pack() changes the width, so set it again
        super.setWidth(UseViewPortBounds ? Gdx.graphics.getWidth() - MyGdxGame.Screen.getViewportRightSize() : Gdx.graphics.getWidth());

        // have to call update position to ensure its in the correct spot. (the spot may shift
        // as the text inside it updates and is of differing length)
        Reset();
    }
    /**
     * toBack() places the label behind its sibling actors. Opacity is not restored here; the next
     * Update call sets it from the cleared timer.
     */
    public void Reset()
    {
        updatePosition();
        setVisible(true);
        toBack();
        _totalTime = 0f;
        IsFinished = false;
    }
}
