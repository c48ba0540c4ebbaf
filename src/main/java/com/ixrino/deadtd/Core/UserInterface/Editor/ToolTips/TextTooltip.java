package com.ixrino.deadtd.Core.UserInterface.Editor.ToolTips;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;

/**
 * libGDX's TextTooltip, which shows on hover, plus show(x, y, actor) for touch screens. Its style
 * is the inherited TextTooltip.TextTooltipStyle.
 */
public class TextTooltip extends com.badlogic.gdx.scenes.scene2d.ui.TextTooltip
{
    public TextTooltip(String text, TooltipManager manager, TextTooltipStyle style)
    {
        super(text, manager, style);
    }

    /**
     * Shows the tooltip for actor as if the pointer had entered it at (x, y), in actor
     * coordinates.
     */
    public void show(float x, float y, Actor actor)
    {
        InputEvent event = new InputEvent();
        event.setType(InputEvent.Type.enter);
        // enter positions the tooltip relative to the listener actor, so the event must carry it.
        event.setListenerActor(actor);
        // Pointer -1 is the mouse, the only pointer Tooltip.enter reacts to.
        enter(event, x, y, -1, null);
    }
}
