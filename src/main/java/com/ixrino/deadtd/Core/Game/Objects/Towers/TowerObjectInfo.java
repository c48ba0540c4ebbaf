/*
 * Serializable snapshot of a tower. Alongside the base game-object fields it keeps targeting, kill
 * and damage counters, construction value, durability, and the names of buffs marked for saving.
 * It is built either from explicit values, as when upgrading, or from a live tower.
 * getAbstractGameObject turns it back into a new TowerObject.
 */
package com.ixrino.deadtd.Core.Game.Objects.Towers;

import com.ixrino.deadtd.Core.Game.Objects.AbstractGameObject;
import com.ixrino.deadtd.Core.Game.Objects.GameObjectInfo;
import com.ixrino.deadtd.Core.Game.Objects.Towers.TowerBuffs.TowerBuff;
import com.ixrino.deadtd.Core.Game.Objects.Towers.TowerBuffs.TowerBuffProperties;
import com.ixrino.deadtd.Core.Game.Tiles.TileType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TowerObjectInfo extends GameObjectInfo implements Serializable {
    public static final long serialVersionUID = 1L;
    public TargetingTypes TargetType;
    public Long ConfirmedKills;
    public Long DamageDealt;
    public Float ConstructionValue;

    public Float Durability;
    public ArrayList<String> TowerBuffs;

    public TowerObjectInfo(String objectType, String objectName, String type, String image, TileType tileType, float u, float x, float y, float width, float height, TargetingTypes targetType, Long confirmedKills, Long damageDealt, Float constructionValue, Float durability, List<TowerBuff> towerBuffs) {
        super(objectType, objectName, type, image, tileType, u, x, y, width, height);

        this.TargetType = targetType;
        this.ConfirmedKills = confirmedKills;
        this.DamageDealt = damageDealt;
        this.ConstructionValue = constructionValue;

        this.Durability = durability;

        // Only buff names are recorded, and only for buffs whose ShouldSave is non-null and true;
        // the rest are not stored.
        this.TowerBuffs = new ArrayList();

        // A null or empty buff list leaves TowerBuffs empty.
        if ((towerBuffs != null) && (!towerBuffs.isEmpty()))
            for (TowerBuff buff : towerBuffs)
                if ((buff.Properties.ShouldSave != null) && (buff.Properties.ShouldSave.booleanValue()))
                    this.TowerBuffs.add(buff.Properties.Name);
    }

    public TowerObjectInfo(TowerObject towerObject) {
        super(towerObject);

        this.TargetType = towerObject.Properties.getTargetingType();
        this.ConfirmedKills = Long.valueOf(towerObject.ConfirmedKills);
        this.DamageDealt = Long.valueOf(towerObject.DamageDealt);
        // Construction value and durability come from the live properties, so a tower still being
        // built is saved at its progress so far.
        this.ConstructionValue = towerObject.Properties.getConstructionValue();

        this.Durability = towerObject.Properties.Durability;

        this.TowerBuffs = new ArrayList();

        if (!towerObject.Properties.currentTowerBuffs.isEmpty())
            for (TowerBuff buff : towerObject.Properties.currentTowerBuffs)
                if ((buff.Properties.ShouldSave != null) && (buff.Properties.ShouldSave.booleanValue()))
                    this.TowerBuffs.add(buff.Properties.Name);
    }

    /**
     * Every call builds a fresh TowerObject from this snapshot.
     */
    public AbstractGameObject getAbstractGameObject() {
        return new TowerObject(this);
    }
}
