/*
 * Makes a unit a moving source of other buffs. Each Tick puts the aura on the shared list of
 * unit-testing objects. For each unit tested against it within Value of the carrier's center,
 * every listed buff the unit accepts is obtained for the aura's parent and added.
 */
package com.ixrino.deadtd.Core.Game.Objects.Units.UnitBuffs;

import com.ixrino.deadtd.Core.Game.Objects.Units.Unit;
import com.ixrino.deadtd.MyGdxGame;

import java.util.ArrayList;
import java.util.List;

public class UnitBuffAura extends UnitBuff {

    /**
     * Resolved lazily from the names in Properties.Buffs and kept through pool reuse, since reset
     * does not clear it.
     */
    private List<UnitBuffProperties> buffobjects = null;

    public UnitBuffAura(UnitBuffProperties properties, UnitBuffPoolCollection.UnitBuffPool pool) {
        super(properties, pool);
    }

    @Override
    public void Tick() {
        //register for testing against units

        MyGdxGame.Screen.Assets.getObjects().unitCollisionTestingObjects.add(this);
    }

    private List<UnitBuffProperties> getBuffObjects() {
        if (buffobjects == null) {
            buffobjects = new ArrayList<>();
            for (String name : Properties.Buffs) {
                UnitBuffProperties properties = MyGdxGame.Screen.Assets.Properties.UnitBuffs.get(name);

                buffobjects.add(properties);

            }
        }
        return buffobjects;
    }

    /**
     * Value is the radius: with 100 and a unit 120 away, nothing is added.
     */
    @Override
    public void isValidUnit(Unit unit) {
        //check if still in range
        if (AppliedUnit.getBounds().Center.dst(unit.getBounds().Center) > Properties.Value) {
            return;
        }
        for (int i = 0; i < getBuffObjects().size(); i++) {
            UnitBuffProperties properties = getBuffObjects().get(i);
            if (unit.checkBuff(properties)) {
                unit.AddBuff(MyGdxGame.Screen.Assets.getObjects().UnitBuffPool.Obtain(properties.Name, Parent));
            }
        }
    }

    @Override
    public boolean shouldCheckUnits() {
        return true;
    }
}
