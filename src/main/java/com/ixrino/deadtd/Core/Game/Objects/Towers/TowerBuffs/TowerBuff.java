/*
 * Runtime instance of a tower buff, wrapping a shared TowerBuffProperties definition with its own
 * random ID, elapsed time and lazily built value modifier. Apply records the tower and attaches
 * the definition's particle effect to the tower's parent object, and Remove detaches it. update
 * accumulates time, which isExpired compares against Lifespan. Subclasses extend Apply and Remove
 * with their own effects.
 */
package com.ixrino.deadtd.Core.Game.Objects.Towers.TowerBuffs;

import com.ixrino.deadtd.Core.Game.Objects.Towers.TowerProperties;
import com.ixrino.deadtd.Core.Helpers.Helper;
import com.ixrino.deadtd.Core.Helpers.ValueModFloat;
import com.ixrino.deadtd.MyGdxGame;

public class TowerBuff {
    /**
     * Sentinel -1 means no ID yet; getID draws one on demand.
     */
    long id = -1;
    public TowerProperties AppliedTower;
    public final TowerBuffProperties Properties;
    /**
     * Sum of every delta passed to update; compared with Lifespan by isExpired.
     */
    float totalDeltaTime = 0;
    private ValueModFloat floatmod;

    public TowerBuff(TowerBuffProperties properties){
        id = Helper.getRandomID();
        this.Properties = properties;
    }

    public long getID(){
        if(id == -1) id = Helper.getRandomID();
        return id;
    }

    public void Apply(TowerProperties tower){
        AppliedTower = tower;
        if(Properties.particleProperties!=null) {
            MyGdxGame.Screen.Assets.getObjects().Particles.Add(AppliedTower.Parent.getID(),AppliedTower.Parent,
                    Properties.particleProperties);
        }
    }
    public void Apply(Long AppliedTower) {
        if(Properties.particleProperties!=null) {
            MyGdxGame.Screen.Assets.getObjects().Particles.Add(this.AppliedTower.Parent.getID(),this.AppliedTower.Parent,
                    Properties.particleProperties);
        }
    }

    /**
     * Uses the parameter, not the AppliedTower field, to find the parent whose particles are
     * removed.
     */
    public void Remove(TowerProperties AppliedTower) {
        if(Properties.particleProperties!=null) {
            MyGdxGame.Screen.Assets.getObjects().Particles.Remove(AppliedTower.Parent.getID(),
                    Properties.particleProperties);
        }
    }

    /**
     * A Lifespan of zero or less means the buff never expires.
     */
    public boolean expires(){
        return Properties.Lifespan > 0;
    }
    /**
     * Example: Lifespan 5 and updates summing to 5.1 give true, while exactly 5 still gives false
     * because the comparison is strict.
     */
    public boolean isExpired(){
        return expires() && totalDeltaTime > Properties.Lifespan;
    }

    public void update(float delta){
        totalDeltaTime += delta;
    }

    /**
     * Built once from Properties.Value on first call and reused, so later changes to Value do not
     * reach an existing modifier.
     */
    public ValueModFloat getFloatMod(){
        if(floatmod == null) floatmod = new ValueModFloat(Helper.getRandomID(),Properties.Value);
        return floatmod;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TowerBuff)) return false;
        TowerBuff buff = (TowerBuff) o;
        return Properties.equals(buff.Properties);
    }
}
