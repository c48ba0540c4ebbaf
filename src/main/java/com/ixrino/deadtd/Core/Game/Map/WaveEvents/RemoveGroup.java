/*
 * Wave action that, when run, removes each game object whose Group equals the given name. It is
 * read from and written to a RemoveGroup element that has a single Group attribute.
 */
package com.ixrino.deadtd.Core.Game.Map.WaveEvents;

import com.badlogic.gdx.utils.XmlReader;
import com.badlogic.gdx.utils.XmlWriter;
import com.ixrino.deadtd.Core.Game.Objects.AbstractGameObject;
import com.ixrino.deadtd.MyGdxGame;

import java.io.IOException;
import java.io.Serializable;

public class RemoveGroup extends Action implements Serializable {
    public String Group;

    public RemoveGroup(String group){
        Group = group;
    }

    public RemoveGroup(XmlReader.Element element){
        // A missing attribute gives an empty group name, which then matches only objects whose
        // Group is the empty string.
        Group = element.getAttribute("Group", "");
    }

    public RemoveGroup(RemoveGroup removeGroup) {
        Group = removeGroup.Group;
    }

    @Override
    public Action clone() {
        return new RemoveGroup(this);
    }

    @Override
    public void Run(){
        for (AbstractGameObject object : MyGdxGame.Screen.Assets.getObjects().getAllObjects()){
            // Exact, case-sensitive match, so "Enemies" does not remove objects in group
            // "enemies".
            if (object.Group.equals(Group)){
                MyGdxGame.Screen.Assets.getObjects().RemoveObject(object);
            }
        }
    }

    @Override
    public ActionTypes getType(){
        return ActionTypes.RemoveGroup;
    }

    @Override
    public String getEditorLabel(){
        return String.format("%s (%s)", getType().name(), Group);
    }

    @Override
    public void WriteXML(XmlWriter writer){
        try {
            writer.element("RemoveGroup")
                    .attribute("Group", Group)
                    .pop();
        } catch (IOException e){
            e.printStackTrace();
        }
    }
}
