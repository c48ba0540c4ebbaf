/*
 * Base wave action with do-nothing defaults: type None, no-op Run and WriteXML, no spawn object
 * added, and finished as soon as it is checked.
 */
package com.ixrino.deadtd.Core.Game.Map.WaveEvents;

import com.badlogic.gdx.utils.XmlWriter;

public class Action {
    public ActionTypes getType(){
        return ActionTypes.None;
    }

    /**
     * Label falls back to the enum name, so a plain Action shows as "None".
     */
    public String getEditorLabel(){
        return getType().name();
    }

    public void Run(){

    }

    public void WriteXML(XmlWriter writer){

    }

    @Override
    public Action clone(){
        return null;
    }

    public boolean getAddsNewSpawnObject(){
        return false;
    }

    public boolean isFinished(){
        return true;
    }
}
