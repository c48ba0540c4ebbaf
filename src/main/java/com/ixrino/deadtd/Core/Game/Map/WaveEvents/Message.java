/*
 * Wave action that, when run, shows a text popup at a screen location. The text is stored as the
 * XML element's body rather than as an attribute, and the location is a RectLocationTypes name
 * that defaults to BottomCenter.
 */
package com.ixrino.deadtd.Core.Game.Map.WaveEvents;

import com.badlogic.gdx.utils.XmlReader;
import com.badlogic.gdx.utils.XmlWriter;
import com.ixrino.deadtd.Core.Helpers.RectLocationTypes;
import com.ixrino.deadtd.MyGdxGame;

import java.io.IOException;
import java.io.Serializable;

public class Message extends Action implements Serializable {
    public RectLocationTypes Location;
    public String Text;

    public Message(){
        Location = RectLocationTypes.BottomCenter;
        Text = "";
    }

    public Message(String text) {
        Text = text;
        Location = RectLocationTypes.BottomCenter;
    }

    public Message(XmlReader.Element element){
        // Location must be a RectLocationTypes constant name, or valueOf throws
        // IllegalArgumentException.
        Location = RectLocationTypes.valueOf(element.getAttribute("Location", "BottomCenter"));
        // An element with no body text gives an empty string, so parsed Text is not null.
        Text = element.getText() == null ? "" : element.getText();
    }

    public Message(Message message){
        Location = message.Location;
        Text = message.Text;
    }

    @Override
    public Action clone(){
        return new Message(this);
    }

    @Override
    public void Run(){
        MyGdxGame.Screen.UiManager.getPopup().show(Text, Location);
    }

    @Override
    public ActionTypes getType(){
        return ActionTypes.Message;
    }

    @Override
    public String getEditorLabel(){
        // The label shows at most the first 30 characters: a 45-character text is cut to 30, while
        // a 12-character text is shown whole.
        int max = Text.length();
        if (max >=30){
            max = 30;
        }
        return String.format("%s (%s) [%s]", getType().name(), Text.substring(0, max), Location.name());
    }

    @Override
    public void WriteXML(XmlWriter writer){
        try {
            writer.element("Message")
                    .attribute("Location", Location.name())
                    .text(Text)
                    .pop();
        } catch (IOException e){
            e.printStackTrace();
        }
    }
}
