/*
 * Trap tower that, once built, places a single effect from its effect definition at its own bounds
 * and then stops updating. The effect is created lazily by get_effect and removed by Removal. Both
 * fields are transient, so a deserialized trap starts with no effect and appliedEffect false, and
 * it places the effect again on its next update.
 */
package com.ixrino.deadtd.Core.Game.Objects.Towers;

import com.badlogic.gdx.math.Vector2;
import com.ixrino.deadtd.Core.Game.Objects.Effects.Effect;
import com.ixrino.deadtd.Core.Game.Objects.Effects.EffectProperties;
import com.ixrino.deadtd.MyGdxGame;

import java.io.Serializable;

public class TowerPropertiesTrap extends TowerProperties implements Serializable {
    public static final long serialVersionUID = 1L;
    private transient Effect _effect;
    public transient boolean appliedEffect = false;



    public TowerPropertiesTrap(TowerProperties properties, TowerObject parent) {
        super(properties,parent);
        appliedEffect = false;
    }

    /**
     * Returns null while no effect definition is set.
     */
    public Effect get_effect() {
        if(_effect == null && Effect!=null)
            _effect = EffectProperties.getEffect(getEffect(),
                    Parent.getBounds(),Vector2.Zero,Parent);
        return _effect;
    }

    @Override
    protected void Update(float delta){
        // After the effect is placed, further updates do nothing, including deltaTime
        // accumulation.
        if(appliedEffect) return;

        deltaTime += delta;
        if(!checkFinishedBuilding()) return;

        // If an effect already exists when building finishes, it is removed and dropped this
        // frame, and a fresh one is created and added on the next.
        if(_effect!=null){
            MyGdxGame.Screen.Assets.getObjects().Effects.Remove(get_effect());
            _effect = null;
            return;
        }

        if(get_effect()!=null) MyGdxGame.Screen.Assets.getObjects().Effects.Add(get_effect());
        appliedEffect = true;
    }

    @Override
    public void Removal() {
        if(_effect!=null) MyGdxGame.Screen.Assets.getObjects().Effects.Remove(_effect);
    }

    @Override
    public boolean shouldFindTarget() {
        return false;
    }
}
