/*
 * Contract for live game objects: a per-frame Update taking elapsed time, identity and naming,
 * texture and type lookup, intersection tests against other objects and units, and completion and
 * removal hooks.
 */
package com.ixrino.deadtd.Core.Game.Objects;

import com.ixrino.deadtd.Core.Game.Objects.Units.Unit;
import com.ixrino.deadtd.Core.Game.Rendering.GameObjectTexture;

public interface InterfaceGameObject {

    public boolean Update(float elapsedTime);

    public long getID();

    public String getObjectName();

    public GameObjectTexture getTexture();

    public ObjectTypes getObjectType();

    public String getObjectImageName();

    public boolean shouldTestIntersection();

    public boolean Intersects(AbstractGameObject other);

    public boolean onIntersection(Unit unit);

    public boolean isComplete();

    public void OnRemoval();
}
