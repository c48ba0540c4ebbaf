/*
 * Wave action that, when run, creates a game object from a type and a name, sets its size,
 * rotation and position, and adds it to the scene's objects. Its fields are read from and written
 * to an AddObject XML element, and the copy constructor gives each clone its own Location vector.
 * An action whose Type is Map and whose Name is Editor_Spawn reports that it adds a new spawn
 * object, and Event uses this to flag its wave.
 */
package com.ixrino.deadtd.Core.Game.Map.WaveEvents;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.XmlReader;
import com.badlogic.gdx.utils.XmlWriter;
import com.ixrino.deadtd.Core.Game.Objects.AbstractGameObject;
import com.ixrino.deadtd.Core.Game.Objects.ObjectTypes;
import com.ixrino.deadtd.MyGdxGame;

import java.io.IOException;
import java.io.Serializable;

public class AddObject extends Action implements Serializable {
    public ObjectTypes Type;
    public String Name;
    public Vector2 Location;
    public Float Angle;

    public Float Width;
    public Float Height;

    public AddObject(XmlReader.Element element){
        // Type must exactly match an ObjectTypes constant name, or valueOf throws
        // IllegalArgumentException; a missing attribute is read as "None".
        Type = ObjectTypes.valueOf(element.getAttribute("Type", "None"));
        Name = element.getAttribute("Name", "");

        float x = Float.parseFloat(element.getAttribute("X", "0"));
        float y = Float.parseFloat(element.getAttribute("Y", "0"));
        // X and Y are kept together in one Location vector but written back as separate
        // attributes.
        Location = new Vector2(x, y);

        Angle = Float.parseFloat(element.getAttribute("Angle", "0"));
        Width = Float.parseFloat(element.getAttribute("Width", "0"));
        Height = Float.parseFloat(element.getAttribute("Height", "0"));
    }

    public AddObject(AddObject addObject){
        Type = addObject.Type;
        Name = addObject.Name;
        // A new vector is made because Vector2 is mutable; a shared one would move the original
        // whenever the clone's position changed.
        Location = new Vector2(addObject.Location.x, addObject.Location.y);
        Angle = addObject.Angle;
        Width = addObject.Width;
        Height = addObject.Height;
    }

    public AddObject(){
        Type = ObjectTypes.Scenery;
        Name = "tree7";
        Location = new Vector2(0, 0);
        Angle = 0f;
        Width = Height = 64f;
    }

    @Override
    public Action clone() {
        return new AddObject(this);
    }

    @Override
    public void Run(){
        AbstractGameObject gameObject = AbstractGameObject.getAbstractGameObject(Type, Name);
        gameObject.SetSize(Width, Height);
        gameObject.SetRotation(Angle);
        gameObject.SetPosition(Location.x, Location.y);

        MyGdxGame.Screen.Assets.getObjects().AddNewObject(gameObject, false);
    }

    @Override
    public String getEditorLabel(){
        return String.format("%s (%s, %s)", getType().name(), Type, Name);
    }

    @Override
    public boolean getAddsNewSpawnObject(){
        // Both conditions must hold, with a case-sensitive name check: Map with Editor_Spawn gives
        // true, while Map with tree7 or Scenery with Editor_Spawn gives false.
        return Type == ObjectTypes.Map && Name.equals("Editor_Spawn");
    }

    @Override
    public ActionTypes getType(){
        return ActionTypes.AddObject;
    }

    @Override
    public void WriteXML(XmlWriter writer){
        try {
            // The attribute names match the ones the XML constructor reads, so written output
            // parses back to the same action.
            writer.element("AddObject")
                    .attribute("Type", Type)
                    .attribute("Name", Name)
                    .attribute("X", Location.x)
                    .attribute("Y", Location.y)
                    .attribute("Width", Width)
                    .attribute("Height", Height)
                    .attribute("Angle", Angle)
                    .pop();
        } catch (IOException e){
            e.printStackTrace();
        }
    }
}
