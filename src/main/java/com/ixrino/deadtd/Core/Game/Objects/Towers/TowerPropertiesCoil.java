/*
 * Coil tower that links itself to other finished towers returned by the coil search within its
 * range, keeping one effect per link. It listens to tower events and rebuilds its links on each
 * one and after every buff change, while Removal unregisters it and tears all links down. Links
 * are kept symmetric: applyLink and removeLink call the partner's matching method, so both towers
 * record the link and each holds its own effect.
 */
package com.ixrino.deadtd.Core.Game.Objects.Towers;

import com.ixrino.deadtd.Core.Events.EventTypes;
import com.ixrino.deadtd.Core.Events.GameEventListener;
import com.ixrino.deadtd.Core.Game.Objects.Effects.Effect;
import com.ixrino.deadtd.Core.Game.Objects.Effects.EffectProperties;
import com.ixrino.deadtd.Core.Game.Objects.Towers.TowerBuffs.TowerBuff;
import com.ixrino.deadtd.MyGdxGame;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TowerPropertiesCoil extends TowerProperties implements GameEventListener, Serializable {
    public static final long serialVersionUID = 1L;
    /**
     * Effect per linked tower, keyed by tower ID; the presence of a key is what marks a link.
     */
    private HashMap<Long,Effect> linkedEffects = new HashMap<Long,Effect>();
    /**
     * Linked towers, kept in step with linkedEffects by applyLink and removeLink.
     */
    private List<TowerObject> appliedTowers = new ArrayList<TowerObject>();

    public TowerPropertiesCoil(TowerProperties properties, TowerObject parent) {
        super(properties,parent);
        MyGdxGame.Events.Towers.add(this);
    }

    @Override
    protected void Update(float delta){
        deltaTime += delta;
        if(!checkFinishedBuilding()) return;
    }

    @Override
    public void AddBuff(TowerBuff buff){
        super.AddBuff(buff);
        updateTowerList();
    }
    @Override
    public void RemoveBuff(TowerBuff buff){
        super.RemoveBuff(buff);
        updateTowerList();
    }

    @Override
    public void Removal() {
        MyGdxGame.Events.Towers.remove(this);
        clearLinkedEffects();
    }

    @Override
    public void Notify(EventTypes type, Object data) {
        updateTowerList();
    }

    /**
     * Every current link starts as a removal candidate. Towers found in range that are already
     * linked are struck off, new ones are linked, and the leftovers are unlinked. Range is
     * rounded, so 2.6 searches a radius of 3.
     */
    private void updateTowerList(){
        if(!checkFinishedBuilding() || Parent.Removed) return;
        List<TowerObject> removeTowers = new ArrayList<TowerObject>();
        for(TowerObject appliedTower: appliedTowers){
            removeTowers.add(appliedTower);
        }
        for(TowerObject tower:
                MyGdxGame.Screen.Assets.getObjects().Towers.ReturnCoilTowers(Parent.getBounds().Center,
                        Math.round(Range.getValue()))){
            // Skips itself and towers still being built.
            if(tower.equals(Parent) || !tower.Properties.getFinishedBuilding()) continue;

            if(linkedEffects.containsKey(tower.getID())) removeTowers.remove(tower);
            else applyLink(tower);
        }

        for(int i=removeTowers.size()-1;i>=0;i--){
            removeLink(removeTowers.get(i));
        }
    }

    private void clearLinkedEffects(){
        // Walks backwards because removeLink removes each tower from appliedTowers during the
        // loop.
        for(int i=appliedTowers.size()-1;i>=0;i--){
            removeLink(appliedTowers.get(i));
        }
        linkedEffects.clear();
        appliedTowers.clear();
    }

    /**
     * The ID is stored before calling the partner, so when the partner calls back here the
     * containsKey guard returns and the recursion stops after one round trip. The partner's
     * Properties must be a TowerPropertiesCoil, or the cast throws ClassCastException.
     */
    protected void applyLink(TowerObject parent){
        if(this.linkedEffects.containsKey(parent.getID())) return;
        appliedTowers.add(parent);
        EffectProperties ep = getEffect();

        Effect effect = MyGdxGame.Screen.Assets.getObjects().Effects.getEffectPool(ep.Name)
                .obtain(getEffect(),Parent.getBounds(),Parent,parent.getBounds().Center,true);
        // Marked to ignore its lifespan; removeLink takes it out explicitly.
        effect.ignoresLifeSpan = true;

        linkedEffects.put(parent.getID(),effect);
        MyGdxGame.Screen.Assets.getObjects().Effects.Add(effect);
        ((TowerPropertiesCoil)parent.Properties).applyLink(this.Parent);
    }
    /**
     * Removing the key first makes the partner's call back return at the guard.
     */
    protected void removeLink(TowerObject parent){
        if(!linkedEffects.containsKey(parent.getID())) return;
        Effect effect = linkedEffects.remove(parent.getID());
        MyGdxGame.Screen.Assets.getObjects().Effects.Remove(effect);
        appliedTowers.remove(parent);
        ((TowerPropertiesCoil) parent.Properties).removeLink(Parent);
    }

    @Override
    public boolean shouldFindTarget() {
        return false;
    }
}
