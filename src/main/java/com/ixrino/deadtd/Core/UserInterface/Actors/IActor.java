/*
 * Describes actors that can be nested, with their children, parent, the scene2d Actor behind them
 * and their bounds.
 */
package com.ixrino.deadtd.Core.UserInterface.Actors;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;

import java.util.List;

public interface IActor {
    List<IActor> getchildren();

    void setParent(IActor parent);
    IActor getparent();

    Actor getactor();

    Rectangle getActorBounds();
}
