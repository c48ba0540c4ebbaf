/*
 * Obstacle tower with no target search and nothing to do when added or removed; once building
 * finishes, its update only resets deltaTime each frame.
 */
package com.ixrino.deadtd.Core.Game.Objects.Towers;

import java.io.Serializable;

public class TowerPropertiesObstacle extends TowerProperties implements Serializable {
    public static final long serialVersionUID = 1L;
    public TowerPropertiesObstacle(TowerProperties properties, TowerObject parent) {
        super(properties,parent);
    }

    @Override
    protected void Update(float delta){
        deltaTime += delta;
        if(!checkFinishedBuilding()) return;

        deltaTime = 0.0f;
    }

    @Override
    public void Added() {
    }

    @Override
    public void Removal() {
    }

    @Override
    public boolean shouldFindTarget() {
        return false;
    }
}
