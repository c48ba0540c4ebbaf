/*
 * Properties for a tower that spreads its buffs to nearby towers and never attacks. It registers
 * on the tower event channel when built from a parent. Once construction is finished, every event
 * refreshes a map of in-range towers keyed by ID: buffs go to newcomers and to towers still in
 * range, and are stripped from towers that left. Removal undoes this and unregisters. Update only
 * advances the timer and ages expirable buffs.
 */
package com.ixrino.deadtd.Core.Game.Objects.Towers;

import com.badlogic.gdx.graphics.Texture;
import com.ixrino.deadtd.Assets.AssetTextureRegion;
import com.ixrino.deadtd.Core.Events.EventTypes;
import com.ixrino.deadtd.Core.Events.GameEventListener;
import com.ixrino.deadtd.Core.Game.Objects.Towers.TowerBuffs.TowerBuff;
import com.ixrino.deadtd.Core.Game.Objects.Towers.TowerBuffs.TowerBuffProperties;
import com.ixrino.deadtd.MyGdxGame;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TowerPropertiesAuraTower extends TowerProperties implements GameEventListener, Serializable {
    public static final long serialVersionUID = 1L;
    private List<TowerBuff> _towerbuffs;
    /**
     * Towers currently buffed by this aura, keyed by tower ID, including the parent itself.
     */
    private transient Map<Long, TowerObject> appliedTowers;

    /**
     * This no-argument constructor does not subscribe to tower events.
     */
    public TowerPropertiesAuraTower() {
        this.appliedTowers = new HashMap();
    }

    public TowerPropertiesAuraTower(TowerProperties properties, TowerObject parent) {
        super(properties, parent);
        this.appliedTowers = new HashMap();

        MyGdxGame.Events.Towers.add(this);
    }

    public AssetTextureRegion getDamageImage() {
        return new AssetTextureRegion((Texture) MyGdxGame.Screen.Assets.assetManager.get("Textures/Null.png"));
    }

    protected void Update(float deltaTime) {
        this.deltaTime += deltaTime;

        updateExpirableBuffs(deltaTime);

        if (!checkFinishedBuilding())
            return;
    }

    /**
     * Builds one TowerBuff per configured property on first use and reuses them, so the same
     * instances are added to and removed from every tower.
     */
    private List<TowerBuff> getTowerBuffs() {
        if (this._towerbuffs == null) {
            this._towerbuffs = new ArrayList<TowerBuff>();

            for (TowerBuffProperties p : getTowerBuffProperties()) {
                _towerbuffs.add(p.getTowerBuffObject());
            }
        }

        return this._towerbuffs;
    }

    /**
     * Every previously buffed ID starts as a removal candidate. Each one still returned by the
     * range query is crossed off, and whatever remains loses its buffs. Range is rounded for the
     * query, so 150.6 becomes 151.
     */
    private void updateTowerList() {
        List<Long> oldlist = new ArrayList();

        for (TowerObject t : this.appliedTowers.values()) {
            oldlist.add(t.getID());
        }

        for (TowerObject t : MyGdxGame.Screen.Assets.getObjects().Towers.ReturnOrderedObjectsFromDistance(this.Parent.getBounds().Center, Integer.valueOf(Math.round(this.Range.getValue())))) {
            if (this.appliedTowers.containsKey(t.getID())) {
                oldlist.remove(t.getID());
                // Buffs are offered again on every refresh; CheckTowerBuff decides whether the
                // tower takes each one.
                applyBuffsToTower(t);

                continue;
            }

            this.appliedTowers.put(t.getID(), t);
            applyBuffsToTower(t);
        }

        for (Long r : oldlist) {
            TowerObject t = this.appliedTowers.remove(r);

            removeBuffsFromTower(t);
        }
    }

    /**
     * Skips the parent, so the aura's own tower keeps its buffs when the aura goes away.
     */
    private void removeBuffs() {
        for (TowerObject t : this.appliedTowers.values()) {
            if (t.equals(this.Parent)) {
                continue;
            }

            removeBuffsFromTower(t);
        }
    }

    private void applyBuffsToTower(TowerObject towerObject) {
        for (TowerBuff buff : getTowerBuffs()) {
            if (towerObject.Properties.CheckTowerBuff(buff.Properties)) {
                towerObject.Properties.AddBuff(buff);
            }
        }
    }

    private void removeBuffsFromTower(TowerObject towerObject) {
        for (TowerBuff buff : getTowerBuffs()) {
            towerObject.Properties.RemoveBuff(buff);
        }
    }

    public void Removal() {
        removeBuffs();
        this.appliedTowers.clear();

        MyGdxGame.Events.Towers.remove(this);
    }

    /**
     * Any tower event triggers a full refresh once building is done; the first one seeds the map
     * with the parent, so the tower buffs itself.
     */
    public void Notify(EventTypes event, Object param) {
        if (!checkFinishedBuilding()) return;

        if (this.appliedTowers.size() == 0) {
            this.appliedTowers.put(this.Parent.getID(), this.Parent);
            applyBuffsToTower(this.Parent);
        }

        updateTowerList();
    }

    /**
     * Reports no damage and no need for a target, since this tower only buffs.
     */
    public int getDPS() {
        return 0;
    }

    public boolean shouldFindTarget() {
        return false;
    }
}
