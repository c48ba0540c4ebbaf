/*
 * Wave action that, when run, spawns a named effect at a point, and counts as finished only once
 * that effect stops being valid. It can be read from an AddEffect XML element, copied, or created
 * with defaults, and WriteXML writes the same attributes back. The spawned effect is held in a
 * transient field, so Java serialization leaves it out.
 */
package com.ixrino.deadtd.Core.Game.Map.WaveEvents;

import com.badlogic.gdx.utils.XmlReader;
import com.badlogic.gdx.utils.XmlWriter;
import com.ixrino.deadtd.Core.Game.Objects.Effects.Effect;
import com.ixrino.deadtd.Core.Helpers.VectorCell;
import com.ixrino.deadtd.MyGdxGame;

import java.io.IOException;
import java.io.Serializable;

public class AddEffect extends Action implements Serializable {
    public String Name;
    public Float X;
    public Float Y;

    /**
     * Set by Run; while it is still null, isFinished returns false.
     */
    transient Effect addedEffect;

    public AddEffect(XmlReader.Element element){
        Name = element.getAttribute("Name", "");
        // A missing X or Y is read as 0; a non-numeric value throws NumberFormatException.
        X = Float.parseFloat(element.getAttribute("X", "0"));
        Y = Float.parseFloat(element.getAttribute("Y", "0"));
    }

    public AddEffect(AddEffect addEffect){
        Name = addEffect.Name;
        X = addEffect.X;
        Y = addEffect.Y;
    }

    public AddEffect(){
        Name = "Fire";
        Y = X = 0f;
    }

    @Override
    public Action clone() {
        return new AddEffect(this);
    }

    @Override
    public void Run(){
        // Looks up the effect properties by Name and obtains an effect from the objects' Effects
        // at (X, Y).
        addedEffect = MyGdxGame.Screen.Assets.getObjects().Effects.obtain(
                MyGdxGame.Screen.Assets.Properties.Effects.get(Name), new VectorCell(X, Y));
    }

    @Override
    public boolean isFinished(){
        // An action that has not run is never finished; after Run it finishes once the effect's
        // IsValid turns false.
        if (addedEffect != null){
            return !addedEffect.IsValid;
        }
        return false;
    }

    @Override
    public ActionTypes getType(){
        return ActionTypes.AddEffect;
    }

    @Override
    public String getEditorLabel(){
        return String.format("%s (%s)", getType().name(), Name);
    }

    @Override
    public void WriteXML(XmlWriter writer){
        try {
            writer.element("AddEffect")
                    .attribute("Name", Name)
                    .attribute("X", X)
                    .attribute("Y", Y)
                    .pop();
        } catch (IOException e){
            e.printStackTrace();
        }
    }
}
