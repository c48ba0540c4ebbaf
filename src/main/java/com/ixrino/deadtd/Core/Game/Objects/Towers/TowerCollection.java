/*
 * Owns every placed tower, plus a separate list of Buff-type towers kept in step with it. Add,
 * Remove and UpgradeTower each update the current wave statistics, clear the rendering's
 * lightTextureSetup flag and raise an event on both the game and tower event channels. The class
 * also answers range queries by sorting towers on edge distance. It runs the per-frame update and
 * four draw passes: bottom textures, base, turret and top textures.
 */
package com.ixrino.deadtd.Core.Game.Objects.Towers;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.GL20;
import com.ixrino.deadtd.Core.Events.EventTypes;
import com.ixrino.deadtd.Core.Game.Objects.AbstractGameObject;
import com.ixrino.deadtd.Core.Helpers.DebuggingTypes;
import com.ixrino.deadtd.Core.Helpers.DistanceIndex;
import com.ixrino.deadtd.Core.Helpers.VectorCell;
import com.ixrino.deadtd.MyGdxGame;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TowerCollection {
    private TowerArray towers;
    /**
     * Holds only towers whose type is Buff; replace, Add, Remove and Clear keep it matched to the
     * towers list.
     */
    private List<TowerObject> radarTowers;

    public TowerCollection() {
        this.towers = new TowerArray();
        this.radarTowers = new ArrayList();
    }

    /**
     * Hands out the live TowerArray itself, so changes made through it skip the statistics, events
     * and Buff list kept here.
     */
    public ArrayList<TowerObject> getTowers() {
        return this.towers;
    }

    public List<TowerObject> getRadarTowers() {
        return this.radarTowers;
    }

    public String getDrawString() {
        String result = "";

        return result;
    }

    /**
     * The new tower takes the old one's slot and CollectionIndex, so no other indexes shift. OnAdd
     * and OnRemoval are left to the caller, as UpgradeTower does. Membership in the Buff list
     * follows the old tower's type.
     */
    public TowerObject replace(TowerObject oldTower, TowerObject newTower) {
        newTower.CollectionIndex = oldTower.CollectionIndex;
        this.towers.set(oldTower.CollectionIndex, newTower);

        if (oldTower.Properties.TowerType == TowerTypes.Buff) {
            this.radarTowers.remove(oldTower);
            this.radarTowers.add(newTower);
        }

        return newTower;
    }

    public TowerObject Add(TowerObject tower) {
        // TowerArray.add sets CollectionIndex before OnAdd runs, so that hook already sees the
        // tower's slot.
        this.towers.add(tower);
        tower.OnAdd();

        if (tower.Properties.TowerType == TowerTypes.Buff) {
            this.radarTowers.add(tower);
        }

        
        MyGdxGame.Screen.Assets.Waves.CurrentStats.TotalTowersBuilt = Integer.valueOf(MyGdxGame.Screen.Assets.Waves.CurrentStats.TotalTowersBuilt.intValue() + 1);
        // The tower's cost counts toward both total money spent and money spent on towers.
        MyGdxGame.Screen.Assets.Waves.CurrentStats.TotalMoneySpent = Integer.valueOf(MyGdxGame.Screen.Assets.Waves.CurrentStats.TotalMoneySpent.intValue() + tower.getCost().intValue());
        MyGdxGame.Screen.Assets.Waves.CurrentStats.TotalMoneySpentOnTowers = Integer.valueOf(MyGdxGame.Screen.Assets.Waves.CurrentStats.TotalMoneySpentOnTowers.intValue() + tower.getCost().intValue());

        MyGdxGame.Screen.Assets.getRendering().lightTextureSetup = false;

        MyGdxGame.Events.Game.RaiseEvent(EventTypes.TowerBuilt, tower);
        MyGdxGame.Events.Towers.RaiseEvent(EventTypes.TowerBuilt, tower);

        return tower;
    }

    /**
     * Removal goes by the object's stored CollectionIndex, which must match its slot; an
     * out-of-range index is logged and gives null.
     */
    public TowerObject Remove(AbstractGameObject gameObject) {
        TowerObject result = this.towers.remove(gameObject.CollectionIndex);

        if (result == null) {
            MyGdxGame.Log(DebuggingTypes.None, "Failed to remove tower! " + gameObject.getObjectName());

            return null;
        }

        // Removed is set before OnRemoval, so that hook and any event listener see the tower as
        // gone.
        result.Removed = true;

        result.OnRemoval();

        if (result.Properties.TowerType == TowerTypes.Buff) {
            this.radarTowers.remove(result);
        }

        MyGdxGame.Screen.Assets.Waves.CurrentStats.TotalTowersSold = Integer.valueOf(MyGdxGame.Screen.Assets.Waves.CurrentStats.TotalTowersSold.intValue() + 1);

        MyGdxGame.Events.Game.RaiseEvent(EventTypes.TowerSold, result);
        MyGdxGame.Events.Towers.RaiseEvent(EventTypes.TowerSold, result);

        MyGdxGame.Screen.Assets.getRendering().lightTextureSetup = false;

        return result;
    }

    /**
     * Calls OnRemoval on every tower but, unlike Remove, changes no statistics and raises no
     * events.
     */
    public void Clear() {
        int size = this.towers.size();

        for (int i = 0; i < size; i++) {
            this.towers.get(i).OnRemoval();
        }

        this.towers.clear();
        this.radarTowers.clear();
    }

    /**
     * Charges the new properties' cost and rebuilds the tower in place from a TowerObjectInfo.
     * Position, size, tile type, targeting, kills, damage and saveable buffs carry over, and
     * durability starts at 1. An active QuickDiscovery is used up here and gives the new tower a
     * construction value of 1 instead of 0.
     */
    public TowerObject UpgradeTower(TowerObject tower, TowerProperties newProperties) {
        int value = newProperties.getCost();

        boolean nextTurn = (MyGdxGame.Screen.Assets.Waves.QuickDiscoveryActive);

        if (nextTurn) {
            MyGdxGame.Screen.Assets.Waves.QuickDiscoveryActive = false;
        }

        MyGdxGame.Screen.Assets.Waves.AddValueToMoney(-value);

        AbstractGameObject newGameObject = new TowerObjectInfo(tower.getObjectType().toString(), newProperties.Name, newProperties.Type, newProperties.Image, tower.getTileType(), 0.0F, tower.position.x, tower.position.y, tower.Width, tower.Height, tower.Properties.getTargetingType(), Long.valueOf(tower.ConfirmedKills), Long.valueOf(tower.DamageDealt), Float.valueOf(nextTurn ? 1.0F : 0.0F), Float.valueOf(1.0F), tower.Properties.currentTowerBuffs).getAbstractGameObject();

        TowerObject newTower = (TowerObject) newGameObject;

        // The swap happens first, then the old tower's OnRemoval and the new one's OnAdd, so the
        // slot never holds a tower without those hooks.
        replace(tower, newTower);
        tower.OnRemoval();
        newTower.OnAdd();

        MyGdxGame.Screen.Assets.Waves.CurrentStats.TotalTowersUpgraded = Integer.valueOf(MyGdxGame.Screen.Assets.Waves.CurrentStats.TotalTowersUpgraded.intValue() + 1);
        MyGdxGame.Screen.Assets.Waves.CurrentStats.TotalMoneySpentOnUpgrades = Integer.valueOf(MyGdxGame.Screen.Assets.Waves.CurrentStats.TotalMoneySpentOnUpgrades.intValue() + value);

        MyGdxGame.Events.Game.RaiseEvent(EventTypes.TowerUpgraded, newTower);
        MyGdxGame.Events.Towers.RaiseEvent(EventTypes.TowerUpgraded, newTower);

        MyGdxGame.Screen.Assets.getRendering().lightTextureSetup = false;

        return newTower;
    }

    /**
     * Linear scan that returns the first tower in the given cell, or null if none.
     */
    public TowerObject GetTowerAtLocation(int cellX, int cellY) {
        TowerObject result = null;

        for (TowerObject tower : getTowers()) {
            if ((tower.position.CellX == cellX) && (tower.position.CellY == cellY)) {
                result = tower;

                break;
            }
        }

        return result;
    }

    /**
     * Distance runs from the base-bounds centre to position, minus half the tower's width. A
     * 64-wide tower centred 100 away scores 68, and scores equal to radius are kept. The kept list
     * indexes are then ordered by DistanceIndexComparer.
     */
    public List<TowerObject> ReturnOrderedObjectsFromDistance(VectorCell position, Integer radius) {
        List<TowerObject> result = new ArrayList();

        List<DistanceIndex> list = new ArrayList();

        int size = this.towers.size();

        for (int i = 0; i < size; i++) {
            TowerObject tower = this.towers.get(i);

            Float distance = Float.valueOf(tower.getBaseBounds().Center.dst(position) - tower.Width / 2.0F);

            if (distance.floatValue() > radius.intValue()) continue;
            list.add(new DistanceIndex(Integer.valueOf(i), distance));
        }

        Collections.sort(list, DistanceIndex.DistanceIndexComparer);

        for (DistanceIndex key : list) {
            result.add(this.towers.get(key.Index.intValue()));
        }

        return result;
    }

    /**
     * Same query, but measured from getBounds instead of getBaseBounds and limited to Coil towers.
     */
    public List<TowerObject> ReturnCoilTowers(VectorCell position, Integer radius) {
        List<TowerObject> result = new ArrayList();

        List<DistanceIndex> list = new ArrayList();
        int size = this.towers.size();

        for (int i = 0; i < size; i++) {
            TowerObject tower = this.towers.get(i);

            Float distance = Float.valueOf(tower.getBounds().Center.dst(position) - tower.Width / 2.0F);

            if (!(distance.floatValue() > radius.intValue()) && (tower.Properties.TowerType == TowerTypes.Coil))
                list.add(new DistanceIndex(Integer.valueOf(i), distance));
        }
        Collections.sort(list, DistanceIndex.DistanceIndexComparer);

        for (DistanceIndex key : list) {
            result.add(this.towers.get(key.Index.intValue()));
        }

        return result;
    }

    public void Update(float deltaTime) {
        if (getTowers().isEmpty()) {
            return;
        }

        // The size is read once, so towers appended during an update are first updated next frame.
        int size = getTowers().size();

        for (int i = 0; i < size; i++) {
            TowerObject tower = this.towers.get(i);

            tower.Update(deltaTime);
        }
    }

    public void DrawBottomTextures(Batch batch, float deltaTime) {
        if (getTowers().isEmpty()) {
            return;
        }

        // Standard alpha blending, set before each draw pass.
        batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

        for (TowerObject object : getTowers()) {
            if (!object.getShouldDraw()) continue;
            object.drawBottomTextures(batch, deltaTime);
        }
    }

    public void DrawBase(Batch batch, float deltaTime) {
        if (getTowers().isEmpty()) {
            return;
        }

        batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

        for (TowerObject object : getTowers()) {
            if (!object.getShouldDraw()) continue;
            object.Draw(batch, deltaTime);
        }
    }

    public void DrawTurret(Batch batch, float deltaTime) {
        if (getTowers().isEmpty()) {
            return;
        }

        batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

        for (TowerObject object : getTowers()) {
            if (!object.getShouldDraw()) continue;
            object.DrawTurret(batch, deltaTime);
        }
    }

    public void DrawTopTextures(Batch batch, float deltaTime) {
        if (getTowers().isEmpty()) {
            return;
        }

        batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

        // Unlike the other passes, top textures are drawn for every tower, whatever getShouldDraw
        // says.
        for (TowerObject object : getTowers()) {
            object.drawTopTextures(batch, deltaTime);
        }
    }
}
