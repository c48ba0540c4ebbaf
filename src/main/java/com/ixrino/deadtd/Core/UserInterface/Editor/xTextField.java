package com.ixrino.deadtd.Core.UserInterface.Editor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.BaseDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

/**
 * Single-line text field with per-character-class typing filters and an optional highlight bar
 * drawn behind the text over part of its width (NumberEditor shows its value that way). The
 * filter, listener and keyboard interfaces receive the xTextField itself.
 */
public class xTextField extends TextField
{
    /**
     * Which characters may be typed. Only typing is filtered; setText keeps every character.
     */
    public boolean AllowEnter = false;
    public boolean AllowSpace = false;
    public boolean AllowTab = false;
    public boolean AllowNumbers = true;
    public boolean AllowAlphabet = true;
    public boolean AllowMiscCharacters = true;

    /**
     * Fraction of the width, 0 to 1, covered by the style's highlight.
     */
    private float highlightPercent = 0;
    /**
     * Created on first use: TextField's constructor may already ask for the background.
     */
    private HighlightedBackground highlightedBackground;

    public xTextField(String text, xTextField.TextFieldStyle style)
    {
        super(text, style);
    }

    /**
     * No range check is done here. draw clamps values above 1 to the full width and draws nothing
     * for 0 or below.
     */
    public void setHightlightPercent(float percent)
    {
        highlightPercent = percent;
    }

    public void setTextFieldFilter(xTextField.TextFieldFilter filter)
    {
        // This adapts the xTextField filter to TextField's own, so the filter is handed this
        // field. A null filter removes it.
        super.setTextFieldFilter(filter == null ? null : (textField, c) -> filter.acceptChar(this, c));
    }

    public void setTextFieldListener(xTextField.TextFieldListener listener)
    {
        // This is adapted the same way as the filter: the listener receives this field, and null
        // removes it.
        super.setTextFieldListener(listener == null ? null : (textField, c) -> listener.keyTyped(this, c));
    }

    public void setOnscreenKeyboard(xTextField.OnscreenKeyboard keyboard)
    {
        super.setOnscreenKeyboard(keyboard == null ? null : visible -> keyboard.show(visible));
    }

    private boolean isAllowed(char c)
    {
        // Enter, tab and space must be tested before the control-character rule below. '\r', '\n'
        // and '\t' are under 32 and would otherwise always be let through.
        if (c == '\r' || c == '\n')
            return AllowEnter;
        if (c == '\t')
            return AllowTab;
        if (c == ' ')
            return AllowSpace;
        // Backspace, delete and the other control characters are never filtered.
        if (c < 32 || c == 127)
            return true;
        // Character.isDigit and isLetter accept any Unicode digit or letter, not only ASCII ones.
        if (Character.isDigit(c))
            return AllowNumbers;
        if (Character.isLetter(c))
            return AllowAlphabet;
        return AllowMiscCharacters;
    }

    @Override
    protected InputListener createInputListener()
    {
        // Called from the TextField constructor, so the Allow fields are read only when a key is
        // typed.
        return new TextFieldClickListener()
        {
            @Override
            public boolean keyTyped(InputEvent event, char character)
            {
                // A refused character is swallowed: nothing is inserted and no listener is told.
                if (!isAllowed(character))
                    return true;
                // An allowed character gets TextField's normal handling, which includes its filter
                // and listener.
                return super.keyTyped(event, character);
            }
        };
    }

    /**
     * TextField paints this drawable first, so the highlight lies on the background and under the
     * selection, text and cursor.
     */
    @Override
    protected Drawable getBackgroundDrawable()
    {
        Drawable background = super.getBackgroundDrawable();
        // With no background, a plain TextField style or no highlight, the field looks exactly
        // like a TextField.
        if (background == null || !(getStyle() instanceof TextFieldStyle) || ((TextFieldStyle) getStyle()).highlight == null)
            return background;
        if (highlightedBackground == null)
            highlightedBackground = new HighlightedBackground();
        // Both drawables are set again on every call, because super may return a different
        // background each time, such as the focused or disabled one.
        highlightedBackground.set(background, ((TextFieldStyle) getStyle()).highlight);
        return highlightedBackground;
    }

    /**
     * The background with the highlight over its left highlightPercent; it keeps the background's
     * padding and minimum size so the text is laid out as without it.
     */
    private class HighlightedBackground extends BaseDrawable
    {
        private Drawable background;
        private Drawable highlight;

        void set(Drawable background, Drawable highlight)
        {
            this.background = background;
            this.highlight = highlight;
            setLeftWidth(background.getLeftWidth());
            setRightWidth(background.getRightWidth());
            setTopHeight(background.getTopHeight());
            setBottomHeight(background.getBottomHeight());
            setMinWidth(background.getMinWidth());
            setMinHeight(background.getMinHeight());
        }

        @Override
        public void draw(Batch batch, float x, float y, float width, float height)
        {
            background.draw(batch, x, y, width, height);
            if (highlightPercent > 0)
                highlight.draw(batch, x, y, width * Math.min(highlightPercent, 1), height);
        }
    }

    public static class TextFieldStyle extends TextField.TextFieldStyle
    {
        /**
         * Drawn behind the text over the highlighted part of the width; may be null.
         */
        public Drawable highlight;

        public TextFieldStyle(BitmapFont font, Color fontColor, Drawable cursor, Drawable selection, Drawable background, Drawable highlight)
        {
            super(font, fontColor, cursor, selection, background);
            this.highlight = highlight;
        }
    }

    public interface TextFieldFilter
    {
        boolean acceptChar(xTextField textField, char c);
    }

    public interface TextFieldListener
    {
        void keyTyped(xTextField textField, char c);
    }

    public interface OnscreenKeyboard
    {
        void show(boolean visible);
    }
}
