/*
 * Unit that walks normally, then after TickRate seconds of accumulated time stops to cast: it
 * switches to the Attack action, shows the cast effect on itself and, once CastTime has passed,
 * spawns the summon effect at pathCells.peek() before moving again. Both timers live in this
 * object and are zeroed by reset.
 */
package com.ixrino.deadtd.Core.Game.Objects.Units;

import com.ixrino.deadtd.Core.Game.Objects.GameObjectInfo;
import com.ixrino.deadtd.Core.Helpers.VectorCell;
import com.ixrino.deadtd.MyGdxGame;

public class UnitSummoner extends Unit {
    private float _totalDeltaTime = 0;
    private float _castTimer = 0;

    public UnitSummoner(GameObjectInfo info) {
        super(info);
        init();
    }

    public UnitSummoner(UnitProperties unitPropertiesInt) {
        super(unitPropertiesInt);
        init();
    }

    public UnitSummoner(UnitProperties unitPropertiesInt, VectorCell location, int zLevel) {
        super(unitPropertiesInt, location, zLevel);
        init();
    }

    @Override
    public void init(UnitProperties unitPropertiesInt, VectorCell location, int zLevel) {
        super.init(unitPropertiesInt, location, zLevel);
    }

    @Override
    public void reset() {
        this.reset(false);
    }

    @Override
    public void reset(boolean clean) {
        super.reset(clean);

        _totalDeltaTime = 0;
        _castTimer = 0;
    }

    @Override
    public boolean Update(float deltaTime) {
        super.Update(deltaTime);
        // While stunned, neither timer advances.
        if (isStunned()) {
            return true;
        }

        _totalDeltaTime += deltaTime;
        // Casting starts only after TickRate has passed and while more than two path cells remain;
        // with TickRate 5 and CastTime 1.5 the unit moves about 5 seconds, then stands about 1.5.
        this.ignoreMovement = _totalDeltaTime > this.Properties.summonerProperties.TickRate && pathCells != null && pathCells.size() > 2;
        if (ignoreMovement && !this.IsDead()) {
            // A cast begins when the action is not yet Attack: the cast effect is obtained and the
            // cast timer restarts.
            if (currentAction != UnitActions.Attack) {
                setCurrentAction(UnitActions.Attack);
                MyGdxGame.Screen.Assets.getObjects().Effects.obtain(
                    this.Properties.summonerProperties.getCastEffectProperties(),this.getBounds().Center,this);
                _castTimer = 0;
            }

            _castTimer += deltaTime;
            if (_castTimer >= this.Properties.summonerProperties.CastTime) {
                MyGdxGame.Screen.Assets.getObjects().Effects.obtain(
                    this.Properties.summonerProperties.getSummonEffectProperties(), pathCells.peek().WorldLocation,this);

                setCurrentAction(UnitActions.Move);
                ignoreMovement = false;
                _totalDeltaTime = 0;
            }
            return true;
        }
        return true;
    }

    protected void init() {

    }
}
