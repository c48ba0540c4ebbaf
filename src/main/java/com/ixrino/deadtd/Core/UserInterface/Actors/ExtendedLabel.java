package com.ixrino.deadtd.Core.UserInterface.Actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.ixrino.deadtd.Core.Events.EventTypes;
import com.ixrino.deadtd.Core.Helpers.FontTypes;
import com.ixrino.deadtd.Core.Helpers.Helper;
import com.ixrino.deadtd.MyGdxGame;

import java.util.List;

/**
 * Basically extended scene2d label implementation, plus default listener
 */
public class ExtendedLabel extends Label implements com.ixrino.deadtd.Core.UserInterface.Actors.IActor {

    /**
     * Runs on a touch released inside the label's bounds; null means only the events are raised.
     */
    public Runnable Action;
    /**
     * Kept in a field so a containing button can remove it later.
     */
    public InputListener defaultInputListener;
    Color borderColor=new Color(1,1,1,1);
    Drawable background, border;
    /**
     * Target for bounds checks and getactor; setParent can replace it with another actor.
     */
    protected Actor thisActor = this;

    /**
     * Instantiates a new extended label.
     *
     * @param text      the text
     * @param fontColor the font color
     * @param fontSize  the font size
     */
    public ExtendedLabel(CharSequence text, Color fontColor, int fontSize) {
        super(text, new LabelStyle(MyGdxGame.Screen.Assets.getFont(fontSize, FontTypes.expressway), fontColor));
        init();
    }

    /**
     * Instantiates a new extended label.
     *
     * @param text      the text
     * @param fontColor the font color
     * @param fontSize  the font size
     * @param type      the type
     */
    public ExtendedLabel(CharSequence text, Color fontColor, int fontSize, FontTypes type) {
        super(text, new LabelStyle(MyGdxGame.Screen.Assets.getFont(fontSize, type), fontColor));
        init();
    }

    /**
     * Instantiates a new extended label with default font.
     * Default font is expressway on font size 18
     *
     * @param text the text
     */
    public ExtendedLabel(CharSequence text) {
        super(text, new LabelStyle(MyGdxGame.Screen.Assets.getFont(18, FontTypes.expressway), Color.WHITE));
        init();
    }

    /**
     * Init instance
     */
    private void init() {
        defaultInputListener = new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                MyGdxGame.Events.Game.RaiseEvent(EventTypes.ButtonTouchDown);
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                Vector2 position = new Vector2(x, y);
                // Here ButtonTouchUp is raised before Action runs, the reverse of the check box
                // order.
                if(Helper.InBounds(position, thisActor)) {
                    MyGdxGame.Events.Game.RaiseEvent(EventTypes.ButtonTouchUp);
                    if (Action != null) {
                        Action.run();
                    }
                }
            }
        };
        // default label listener
        super.addListener(defaultInputListener);
    }

    /* (non-Javadoc)
     * @see com.ixrino.deadtd.Core.UserInterface.Actors.IActor#getActorBounds()
     */
    @Override
    public Rectangle getActorBounds() {
        return new Rectangle(super.getX(), super.getY(), super.getWidth(), super.getHeight());
    }

    /* (non-Javadoc)
     * @see com.ixrino.deadtd.Core.UserInterface.Actors.IActor#getactor()
     */
    @Override
    public Actor getactor() {
        return thisActor;
    }

    /* (non-Javadoc)
     * @see com.ixrino.deadtd.Core.UserInterface.Actors.IActor#getparent()
     */
    @Override
    public IActor getparent() {
        // Casting thisActor is valid only while it is an IActor; it starts as this label, and
        // after setParent it is whatever actor the new parent returned.
        return (IActor)thisActor;
    }

    /* (non-Javadoc)
     * @see com.ixrino.deadtd.Core.UserInterface.Actors.IActor#getchildren()
     */
    @Override
    public List<IActor> getchildren() {
        // A label has no IActor children, and callers receive null rather than an empty list.
        return null;
    }

    /* (non-Javadoc)
     * @see com.ixrino.deadtd.Core.UserInterface.Actors.IActor#setParent(com.ixrino.deadtd.Core.UserInterface.Actors.IActor)
     */
    @Override
    public void setParent(IActor newParent) {
        // Rebinds the actor used by the touch bounds check and by getactor to the parent's actor.
        thisActor = newParent.getactor();
    }

    /* (non-Javadoc)
     * @see com.badlogic.gdx.scenes.scene2d.ui.Label#draw(com.badlogic.gdx.graphics.g2d.Batch, float)
     */
    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        // The border is drawn after the text, so it lies on top of it.
        drawBackgroundBorder(batch, parentAlpha);
    }

    /**
     * Sets the border color to the specified.
     *
     * @param c color
     */
    public void setBorder(Color c) {
        // Passing null removes the border; any non-null color loads the menu_border patch once and
        // reuses it afterwards.
        if (c == null) {
            border = null;
            return;
        }
        if (border == null) {
            border = MyGdxGame.Screen.Assets.getNinePatchDrawable("menu_border");
        }
        borderColor = c;
    }

    /**
     * Draws border.
     *
     * @param batch       the batch
     * @param parentAlpha the parent alpha
     */
    void drawBackgroundBorder(Batch batch, float parentAlpha) {
        if (border != null) {
            batch.setColor(borderColor);
            border.draw(batch,  getX(), getY(), getWidth(), getHeight());
            // Restores the label's own color so the tint does not carry over to later draws in the
            // batch.
            batch.setColor(getColor());
        }
    }

    /**
     * Sets the background.
     *
     * @param background drawable
     */
    public void setBackground(Drawable background) {
        // Also written into the shared style, so Label's own drawing paints it as well as
        // drawBackground.
        this.background=background;
        this.getStyle().background = background;
    }

    /**
     * Draws background.
     *
     * @param batch       the batch
     * @param parentAlpha the parent alpha
     * @param x           the x
     * @param y           the y
     */
    void drawBackground(Batch batch, float parentAlpha, float x, float y) {
        if (background == null) {
            return;
        }

        Color color = getColor();
        // Multiplying alpha by parentAlpha makes the background fade with its parent, e.g. a=1 and
        // parentAlpha=0.5 draws at 0.5.
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        background.draw(batch, x, y, getWidth(), getHeight());
    }

}
