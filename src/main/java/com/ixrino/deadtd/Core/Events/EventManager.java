/*
 * Keeps six separate listener channels. Each is a list of GameEventListener that RaiseEvent
 * notifies in insertion order with an event type and an optional payload, and listeners subscribe
 * through the list's add.
 */
package com.ixrino.deadtd.Core.Events;

import java.util.ArrayList;

public class EventManager
{
    public EventHandler Game = new EventHandler();
    public EventHandler Towers = new EventHandler();
    public EventHandler Units = new EventHandler();
    public EventHandler Hero = new EventHandler();
    public EventHandler Editor = new EventHandler();
    public EventHandler Network = new EventHandler();

    /**
     * An inner, non-static class, so each handler belongs to an EventManager instance.
     */
    public class EventHandler extends ArrayList<GameEventListener>
    {
        public void RaiseEvent(EventTypes type, Object element)
        {
            if(super.isEmpty())
                return;

            // size() is read on every pass, so a listener added during notification is called in
            // the same raise, while removing one can skip the next.
            for (int i = 0; i < super.size(); i++)
            {
                super.get(i).Notify(type, element);
            }
        }

        public void RaiseEvent(EventTypes type)
        {
            // Listeners receive null as the payload.
            RaiseEvent(type, null);
        }
    }

}
