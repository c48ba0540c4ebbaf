/*
 * One-column xTable row in the given color for the event editor; getAction in this class returns
 * null, so it produces no Action.
 */
package com.ixrino.deadtd.Core.UserInterface.Editor.Dialogs.EventEditor;

import com.badlogic.gdx.graphics.Color;
import com.ixrino.deadtd.Core.Game.Map.WaveEvents.Action;
import com.ixrino.deadtd.Core.UserInterface.Actors.xTable;

public class xTableAction extends xTable {

    public xTableAction(Color color) {
        super(1, color, false);
    }

    public Action getAction(){
        return null;
    }
}
