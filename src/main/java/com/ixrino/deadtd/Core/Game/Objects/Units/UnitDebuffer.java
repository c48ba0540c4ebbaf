/*
 * Adds a running time counter to the base unit behaviour: Update adds each frame's delta before
 * delegating to Unit.Update, and reset clears it so a reused unit starts from zero.
 */
package com.ixrino.deadtd.Core.Game.Objects.Units;

import com.ixrino.deadtd.Core.Game.Objects.GameObjectInfo;
import com.ixrino.deadtd.Core.Helpers.VectorCell;

public class UnitDebuffer extends com.ixrino.deadtd.Core.Game.Objects.Units.Unit {
    private float _totalDeltaTime = 0F;

    public UnitDebuffer(GameObjectInfo gameObjectInfo) {
        super(gameObjectInfo);
        init();
    }

    public UnitDebuffer(UnitProperties unitType) {
        super(unitType);
        init();
    }

    public UnitDebuffer(UnitProperties properties, VectorCell position, int collectionIndex){
        super(properties, position, collectionIndex);
        init();
    }

    @Override
    public void init(UnitProperties properties, VectorCell position, int collectionIndex) {
        super.init(properties, position, collectionIndex);
    }

    /**
     * Empty hook run by each constructor after the base constructor.
     */
    protected void init(){}

    @Override
    public void reset() {
        reset(false);
    }

    @Override
    public void reset(boolean removeFromList) {
        super.reset(removeFromList);
        _totalDeltaTime = 0F;
    }

    @Override
    public boolean Update(float deltaTime) {
        _totalDeltaTime += deltaTime;
        return super.Update(deltaTime);
    }
}
