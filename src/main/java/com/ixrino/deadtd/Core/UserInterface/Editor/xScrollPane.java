package com.ixrino.deadtd.Core.UserInterface.Editor;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;

/**
 * The game's scroll pane. Callers build its style as xScrollPane.ScrollPaneStyle, which is the
 * inherited ScrollPane.ScrollPaneStyle.
 */
public class xScrollPane extends ScrollPane
{
    public xScrollPane(Actor widget)
    {
        // Without a style, ScrollPane draws no background and no scroll bars.
        super(widget);
    }

    public xScrollPane(Actor widget, ScrollPane.ScrollPaneStyle style)
    {
        super(widget, style);
    }
}
