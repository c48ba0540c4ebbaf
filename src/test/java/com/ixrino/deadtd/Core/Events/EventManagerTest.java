/*
 * Checks that RaiseEvent calls a channel's listeners in the order added, passes null data when
 * none is given, reaches a listener added mid-notification within the same raise, and skips other
 * channels.
 */
package com.ixrino.deadtd.Core.Events;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class EventManagerTest
{
    @Test
    public void eventsReachListenersInOrderIncludingOnesAddedDuringNotification()
    {
        EventManager events = new EventManager();
        List<String> heard = new ArrayList<>();
        events.Game.add((type, data) -> {
            heard.add("first " + type + " " + data);
            // Adds the late listener only on the first raise.
            if (heard.size() == 1)
                events.Game.add((t, d) -> heard.add("late " + t));
        });
        events.Towers.add((type, data) -> heard.add("towers"));

        events.Game.RaiseEvent(EventTypes.LevelLost, 3);
        events.Game.RaiseEvent(EventTypes.LevelLost);

        assertEquals(List.of("first LevelLost 3", "late LevelLost", "first LevelLost null", "late LevelLost"), heard);
    }
}
