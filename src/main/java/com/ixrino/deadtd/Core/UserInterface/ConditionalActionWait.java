/*
 * Run-once action whose condition becomes true once waitMS milliseconds pass after RunPreAction;
 * before that call waitStartTime is zero, so the condition passes at once.
 */
package com.ixrino.deadtd.Core.UserInterface;

import com.badlogic.gdx.utils.TimeUtils;

public class ConditionalActionWait extends ConditionalAction {
    private long waitStartTime;
    private long waitMS = 1;

    public ConditionalActionWait(long waitMilliseconds) {
        super(true);

        waitMS = waitMilliseconds;

        PreAction = () ->
                waitStartTime = TimeUtils.millis();

        Condition = () ->
                TimeUtils.timeSinceMillis(waitStartTime) >= waitMS;
    }
}
