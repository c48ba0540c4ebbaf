/*
 * Holds a wave number, the ordered actions to perform at that wave, and a cached flag that says
 * whether any action adds a new spawn object. An event can be built empty, from varargs, from an
 * Event XML element, or by clone. The XML element's children are dispatched by tag name to the
 * matching Action subclass. Each of these routes adds actions through addAction, which keeps the
 * flag in step. WriteXML writes the Event element and has each action write itself as a child,
 * mirroring what the XML constructor reads.
 */
package com.ixrino.deadtd.Core.Game.Map.WaveEvents;

import com.badlogic.gdx.utils.XmlReader;
import com.badlogic.gdx.utils.XmlWriter;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;

public class Event implements Serializable {
    /**
     * Sorts by ascending Wave; a null Wave throws NullPointerException.
     */
    public static Comparator<Event> EventWaveNumberComparator = new Comparator<Event>() {
        @Override
        public int compare(Event o1, Event o2) {
            return o1.Wave.compareTo(o2.Wave);
        }
    };

    public Integer Wave;
    public ArrayList<Action> Actions;
    /**
     * Null means unknown. Because the field is transient, it comes back null after Java
     * deserialization, and the getter then rescans the actions.
     */
    private transient Boolean containsNewSpawnAction;
    public boolean getContainsNewSpawnAction(){
        // The lazy scan stops at the first action that adds a spawn object.
        if (containsNewSpawnAction == null){
            containsNewSpawnAction = false;
            for (Action action : Actions){
                if (action.getAddsNewSpawnObject()){
                    containsNewSpawnAction = true;
                    break;
                }
            }
        }
        return containsNewSpawnAction;
    }

    public Event(){
        Wave = 0;
        Actions = new ArrayList<Action>();
        containsNewSpawnAction = false;
    }

    public Event(int wave, Action... actions){
        this.Wave = wave;
        Actions = new ArrayList<Action>();
        containsNewSpawnAction = false;
        for (Action action : actions){
            addAction(action);
        }
    }

    public Event(XmlReader.Element element){
        // Wave is required: a missing attribute makes getAttribute throw, and a non-integer value
        // throws NumberFormatException.
        Wave = Integer.parseInt(element.getAttribute("Wave"));
        Actions = new ArrayList<Action>();
        containsNewSpawnAction = false;

        //parse actions
        for(int index = 0; index < element.getChildCount(); index++){
            XmlReader.Element child = element.getChild(index);
            // Tags match case-insensitively, so <ADDOBJECT> and <AddObject> both create an
            // AddObject; unknown tags are skipped without error.
            switch (child.getName().toLowerCase()){
                case "message":
                    addAction(new Message(child));
                    break;

                case "removegroup":
                    addAction(new RemoveGroup(child));
                    break;

                case "addobject":
                    addAction(new AddObject(child));
                    break;

                case "addeffect":
                    addAction(new AddEffect(child));
                    break;

                case "setcamera":
                    addAction(new SetCamera(child));
                    break;
            }
        }
    }

    @Override
    public Event clone(){
        Event event = new Event();
        event.Wave = Wave;
        // The flag starts false, and addAction rebuilds it from the cloned actions.
        event.containsNewSpawnAction = false;
        for (Action action : Actions){
            // Each action is cloned so that editing the copy leaves this event's actions
            // untouched.
            event.addAction(action.clone());
        }
        return event;
    }

    private void addAction(Action action){
        // The flag is only ever turned on here, and actions keep the order in which they are
        // added.
        if (!containsNewSpawnAction && action.getAddsNewSpawnObject()){
            containsNewSpawnAction = true;
        }
        Actions.add(action);
    }

    public String getLabelString(){
        return String.format("Wave %s (Actions %s)", Wave, Actions.size());
    }

    public void WriteXML(XmlWriter writer){
        try {
            writer.element("Event")
                    .attribute("Wave", Wave);
            for (Action action : Actions){
                action.WriteXML(writer);
            }
            // pop closes Event after the actions are written, so they nest inside it.
            writer.pop();
        } catch (IOException e){
            e.printStackTrace();
        }
    }
}
