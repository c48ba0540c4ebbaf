/*
 * Wave action that, when run, moves the rendering camera to (X, Y) and may also set its zoom. It
 * is read from and written to a SetCamera XML element with X, Y and Zoom attributes.
 */
package com.ixrino.deadtd.Core.Game.Map.WaveEvents;

import com.badlogic.gdx.utils.XmlReader;
import com.badlogic.gdx.utils.XmlWriter;
import com.ixrino.deadtd.MyGdxGame;

import java.io.IOException;
import java.io.Serializable;

public class SetCamera extends Action implements Serializable {
    public Float X;
    public Float Y;
    public Float Zoom;

    public SetCamera(){
        X = Y = 0f;
        Zoom = 1f;
    }

    public SetCamera(XmlReader.Element element){
        X = Float.parseFloat(element.getAttribute("X", "0"));
        Y = Float.parseFloat(element.getAttribute("Y", "0"));
        // A missing Zoom is read as 1, which is also the default in the no-argument constructor; a
        // non-numeric value throws NumberFormatException.
        Zoom = Float.parseFloat(element.getAttribute("Zoom", "1"));
    }

    public SetCamera(SetCamera setCamera){
        X = setCamera.X;
        Y = setCamera.Y;
        Zoom = setCamera.Zoom;
    }

    @Override
    public Action clone() {
        return new SetCamera(this);
    }

    @Override
    public void Run(){
        // a negative zoom keeps the current zoom level
        if (Zoom < 0){
            MyGdxGame.Screen.Assets.getRendering().SetCameraPosition(X, Y);
        } else {
            MyGdxGame.Screen.Assets.getRendering().SetCameraPosition(X, Y, Zoom);
        }
    }

    @Override
    public ActionTypes getType(){
        return ActionTypes.SetCamera;
    }

    @Override
    public String getEditorLabel(){
        // Float fields print with a decimal point, giving for example "SetCamera [100.0, 50.0,
        // zoom=1.0]".
        return String.format("%s [%s, %s, zoom=%s]", getType().name(), X, Y, Zoom);
    }

    @Override
    public void WriteXML(XmlWriter writer){
        try {
            writer.element("SetCamera")
                    .attribute("X", X)
                    .attribute("Y", Y)
                    .attribute("Zoom", Zoom)
                    .pop();
        } catch (IOException e){
            e.printStackTrace();
        }
    }
}
