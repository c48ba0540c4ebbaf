/*
 * Properties for a tower that buffs units in range instead of firing. Once built, it adds itself
 * about once a second to the shared unitCollisionTestingObjects list. When isValidUnit is called
 * with a unit inside Range, it hands out a pooled buff for each unit-buff type the unit accepts.
 * It subscribes to tower events when built from a parent but ignores them.
 */
package com.ixrino.deadtd.Core.Game.Objects.Towers;

import com.badlogic.gdx.graphics.Texture;
import com.ixrino.deadtd.Assets.AssetTextureRegion;
import com.ixrino.deadtd.Core.Events.EventTypes;
import com.ixrino.deadtd.Core.Events.GameEventListener;
import com.ixrino.deadtd.Core.Game.Objects.ICollisionTesting;
import com.ixrino.deadtd.Core.Game.Objects.Units.Unit;
import com.ixrino.deadtd.Core.Game.Objects.Units.UnitBuffs.UnitBuffProperties;
import com.ixrino.deadtd.MyGdxGame;

import java.io.Serializable;

public class TowerPropertiesAuraUnit extends TowerProperties implements GameEventListener, ICollisionTesting, Serializable {
    public static final long serialVersionUID = 1L;

    public TowerPropertiesAuraUnit() {
    }

    public TowerPropertiesAuraUnit(TowerProperties properties, TowerObject parent) {
        super(properties, parent);

        MyGdxGame.Events.Towers.add(this);
    }

    public AssetTextureRegion getDamageImage() {
        return new AssetTextureRegion((Texture) MyGdxGame.Screen.Assets.assetManager.get("Textures/Null.png"));
    }

    protected void Update(float deltaTime) {
        this.deltaTime += deltaTime;

        if (!checkFinishedBuilding())
            return;
        // The timer keeps counting while building, and the excess over one second is dropped at
        // reset. Frames of 0.4 s enroll the tower on the third frame (1.2), and the count then
        // restarts at 0.
        if (this.deltaTime > 1.0F) {
            MyGdxGame.Screen.Assets.getObjects().unitCollisionTestingObjects.add(this);

            this.deltaTime = 0.0F;
        }
    }

    public void Removal() {
        MyGdxGame.Events.Towers.remove(this);
    }

    /**
     * Distance is centre to centre, and a unit exactly at Range counts as inside. Each buff is
     * taken from UnitBuffPool with the parent tower as its source.
     */
    public void isValidUnit(Unit unit) {
        if (this.Parent.getBounds().Center.dst(unit.getBounds().Center) > this.Range.getValue())
            return;
        for (UnitBuffProperties bufftype : getUnitBuffs())
            if (unit.checkBuff(bufftype))
                unit.AddBuff(MyGdxGame.Screen.Assets.getObjects().UnitBuffPool.Obtain(bufftype.Name, this.Parent));
    }

    public void Notify(EventTypes event, Object param) {
    }

    public int getDPS() {
        return 0;
    }

    /**
     * Opting into unit checks is what lets isValidUnit be applied to units; shouldFindTarget stays
     * false because this tower never aims.
     */
    public boolean shouldCheckUnits() {
        return true;
    }

    public boolean shouldFindTarget() {
        return false;
    }
}
