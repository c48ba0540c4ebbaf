package com.ixrino.deadtd.Core.UserInterface.Editor.ToolTips;

/**
 * The game's shared tooltip manager; hide(TextTooltip) and hideAll() are libGDX's.
 */
public class TooltipManager extends com.badlogic.gdx.scenes.scene2d.ui.TooltipManager
{
    private static TooltipManager instance;

    public static TooltipManager getInstance()
    {
        // Created on first call; every later call returns the same instance.
        if (instance == null)
        {
            instance = new TooltipManager();
        }
        return instance;
    }
}
