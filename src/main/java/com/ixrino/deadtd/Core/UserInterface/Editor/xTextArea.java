package com.ixrino.deadtd.Core.UserInterface.Editor;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.TextArea;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;

/**
 * Multi-line text field that can refuse typed line breaks, spaces and tabs. Only typing is
 * filtered; setText and pasting keep those characters.
 */
public class xTextArea extends TextArea
{
    /**
     * All three start false, so a new area refuses line breaks, spaces and tabs until they are
     * allowed.
     */
    public boolean AllowEnter = false;
    public boolean AllowSpace = false;
    public boolean AllowTab = false;

    public xTextArea(String text, TextField.TextFieldStyle style)
    {
        super(text, style);
    }

    /**
     * Same as setMaxLength.
     */
    public void setMaximumStringLength(int maxLength)
    {
        setMaxLength(maxLength);
    }

    @Override
    protected InputListener createInputListener()
    {
        // Called from the TextArea constructor, so the Allow fields are read only when a key is
        // typed.
        return new TextAreaListener()
        {
            @Override
            public boolean keyTyped(InputEvent event, char character)
            {
                // A refused character is swallowed: nothing is inserted and no listener is told.
                if ((!AllowEnter && (character == '\r' || character == '\n'))
                        || (!AllowSpace && character == ' ')
                        || (!AllowTab && character == '\t'))
                {
                    return true;
                }
                // Allowed characters go through TextArea's normal handling, including the maximum
                // length.
                return super.keyTyped(event, character);
            }
        };
    }
}
