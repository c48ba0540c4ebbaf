/*
 * A listener receives an event type and a payload, which is null when none was given.
 */
package com.ixrino.deadtd.Core.Events;

public interface GameEventListener
{
    void Notify(EventTypes eventType, Object data);
}
