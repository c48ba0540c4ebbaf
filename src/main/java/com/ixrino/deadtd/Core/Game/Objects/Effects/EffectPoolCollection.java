/*
 * Keeps pooled effects in one libGDX pool per effect name, a master list that Update walks each
 * frame, and three draw lists chosen by texture placement and subtype. obtain picks the named
 * pool, which reuses or creates an effect and initialises it, then registers it through Add. Add
 * files the effect into the master list and one draw list and then calls OnAdd. Remove undoes
 * this: it takes the effect out of its draw list, runs OnRemoval, resets it, returns it to its
 * pool and drops it from the master list. clear and Clear both empty everything, but only clear
 * runs the removal hooks of active effects.
 */
package com.ixrino.deadtd.Core.Game.Objects.Effects;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Pool;
import com.ixrino.deadtd.Core.Game.Objects.AbstractGameObject;
import com.ixrino.deadtd.Core.Helpers.XBounds;
import com.ixrino.deadtd.MyGdxGame;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EffectPoolCollection {
    /**
     * Pools keyed by effect name, created on first request by getEffectPool.
     */
    public HashMap<String, EffectPool> EffectPools = new HashMap<>();
    /**
     * Each registered effect sits in exactly one of these draw lists; Add picks the list and
     * Remove finds it again with the same test, so the texture and subtype properties must not
     * change while the effect is registered.
     */
    public List<Effect> bottomEffects = new ArrayList<>();
    public List<Effect> topEffects = new ArrayList<>();
    public List<Effect> lineEffects = new ArrayList<>();
    /**
     * Every registered effect; Update iterates it, so it must not gain or lose entries during that
     * loop.
     */
    private EffectCollection effects = new EffectCollection();

    public ArrayList<Effect> getEffects() {
        return effects;
    }

    /**
     * Never returns null: an unknown name gets a new pool, which looks up its properties in the
     * asset store under that name.
     */
    public EffectPool getEffectPool(String name) {
        EffectPool pool;
        if (EffectPools.containsKey(name))
            pool = EffectPools.get(name);
        else {
            EffectPools.put(name, pool = new EffectPool(name));
        }
        return pool;
    }

    public void Add(Effect effect) {
        effects.add(effect);
        // Effects with no texture properties or with a Top texture draw above the rest, and among
        // those the Line subtype gets its own list and blend mode. OnAdd is called only after the
        // effect is listed.
        if (effect.Properties.textureProperties == null
                || effect.Properties.textureProperties.Top) {

            if(effect.Properties.SubType == EffectSubType.Line)
                lineEffects.add(effect);
            else
                topEffects.add(effect);
        } else {
            bottomEffects.add(effect);
        }
        effect.OnAdd();
    }

    /**
     * Non-static inner pool. Each obtain reuses a freed effect or makes one via newObject, then
     * runs the matching init. Inside these methods, Add resolves to the pool's own Add rather than
     * the collection's.
     */
    public class EffectPool extends Pool<Effect> {
        public final String EffectName;
        /**
         * Named properties fetched at construction; newObject builds every new effect from them,
         * and Clear resets them.
         */
        public final EffectProperties EffectProperties_2;

        public EffectPool(String name) {
            this.EffectName = name;
            EffectProperties_2 = MyGdxGame.Screen.Assets.Properties.Effects.get(name);
        }

        public Effect obtain(EffectProperties properties, Vector2 start, AbstractGameObject parent, Vector2 target) {
            Effect effect = super.obtain();
            effect.init(properties, start, parent, target);
            Add(effect);
            return effect;
        }

        public Effect obtain(EffectProperties properties, Vector2 start, AbstractGameObject parent, AbstractGameObject target) {
            Effect effect = super.obtain();
            effect.init(properties, start, parent, target);
            Add(effect);
            return effect;
        }

        public Effect obtain(EffectProperties properties, XBounds start, AbstractGameObject parent, AbstractGameObject target) {
            Effect effect = super.obtain();
            effect.init(properties, start, parent, target);
            Add(effect);
            return effect;
        }

        public Effect obtain(EffectProperties properties, XBounds start, AbstractGameObject parent, Vector2 target, float angle) {
            Effect effect = super.obtain();
            effect.init(properties, start, parent, target, angle);
            Add(effect);
            return effect;
        }

        public Effect obtain(EffectProperties properties, XBounds start, AbstractGameObject parent, AbstractGameObject target, float angle) {
            Effect effect = super.obtain();
            effect.init(properties, start, parent, target, angle);
            Add(effect);
            return effect;
        }

        public Effect obtain(EffectProperties properties, Vector2 start, AbstractGameObject parent, AbstractGameObject target, float angle) {
            Effect effect = super.obtain();
            effect.init(properties, start, parent, target, angle);
            Add(effect);
            return effect;
        }

        public Effect obtain(EffectProperties properties, Vector2 start, AbstractGameObject parent) {
            Effect effect = super.obtain();
            effect.init(properties, start, parent);
            Add(effect);
            return effect;
        }

        public Effect obtain(EffectProperties properties, Vector2 startPosition) {
            Effect effect = super.obtain();
            // The effect is passed as its own parent.
            effect.init(properties, startPosition, effect);
            Add(effect);
            return effect;
        }

        public Effect obtain(EffectProperties properties, XBounds startPosition, AbstractGameObject parent, Vector2 endLocation) {
            return obtain(properties, startPosition, parent, endLocation, false);
        }

        /**
         * skipAdd only decides whether the pool's own Add is called.
         */
        public Effect obtain(EffectProperties properties, XBounds startPosition, AbstractGameObject parent, Vector2 endLocation, boolean skipAdd) {
            Effect effect = super.obtain();
            effect.init(properties, startPosition, parent, endLocation);
            if (!skipAdd)
                Add(effect);
            return effect;
        }

        public Effect obtain(EffectProperties properties, XBounds startPosition, AbstractGameObject parent, XBounds endLocation) {
            return obtain(properties, startPosition, parent, endLocation, false);
        }

        public Effect obtain(EffectProperties properties, XBounds startPosition, AbstractGameObject parent, XBounds endLocation, boolean skipAdd) {
            Effect effect = super.obtain();
            effect.init(properties, startPosition, parent, endLocation);
            if (!skipAdd)
                Add(effect);
            return effect;
        }

        @Override
        protected Effect newObject() {
            // libGDX Pool.obtain calls this when no freed effect is available. The concrete type
            // follows the pool's named properties, not the properties later passed to init.
            return EffectProperties.getEffect(EffectProperties_2);
        }

        // Registration is done by the owning collection, so the pool adds nothing itself.
        public void Add(Effect effect) {}
    }

    /**
     * Calls Update on every effect in list order; the boolean each call returns is not used here.
     */
    public void Update(float deltaTime) {
        if (!effects.isEmpty()) {
            for (Effect effect : effects) {
                effect.Update(deltaTime);
            }
        }
    }

    /**
     * Draws top effects with ordinary alpha blending, then line effects with (GL_ONE,
     * GL_ONE_MINUS_SRC_COLOR). That blend gives source + destination × (1 − source) per channel,
     * which only brightens. If lines were drawn, the batch keeps that blend mode afterwards, so
     * later drawing must set its own. Effects whose getShouldDraw is false are skipped.
     */
    public void DrawTopTextures(Batch sb, float deltaTime) {

        if (!topEffects.isEmpty()) {
            sb.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

            for (Effect effect : topEffects) {
                if(!effect.getShouldDraw())
                    continue;
                effect.Draw(sb, deltaTime);
            }

        }
        if (!lineEffects.isEmpty()) {
            sb.setBlendFunction(GL20.GL_ONE, GL20.GL_ONE_MINUS_SRC_COLOR);
            for (Effect effect : lineEffects) {
                if(!effect.getShouldDraw())
                    continue;
                effect.Draw(sb, deltaTime);

            }
        }
    }

    /**
     * Returns before changing the blend mode when there are no bottom effects.
     */
    public void DrawBottomTextures(Batch sb, float deltaTime) {
        if (bottomEffects.isEmpty())
            return;

        sb.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

        for (Effect effect : bottomEffects) {
            if(!effect.getShouldDraw())
                continue;
            effect.Draw(sb, deltaTime);
        }

    }


    public String getDrawString() {

        return "";
    }


    /**
     * Discards only the idle effects held in each pool; active effects stay registered and can
     * still be freed back later.
     */
    public void FreeObjects() {

        for (EffectPool pool : EffectPools.values()) {
            pool.clear();
        }
    }

    public void clear(){
        // Full teardown through Remove with a hard reset, so OnRemoval runs for each active
        // effect. The loop walks backwards so that removing index i never shifts the lower,
        // unvisited indices; anything OnRemoval appends lands above i and is dropped by the clears
        // below.
        for (int i = effects.size()-1; i >=0; i--){
            Remove(effects.get(i),true);
        }

        for (EffectPool pool : EffectPools.values()) {
            pool.clear();
        }
        topEffects.clear();
        lineEffects.clear();
        bottomEffects.clear();
        // Dropping the pool map means the next getEffectPool builds fresh pools and reloads their
        // properties.
        EffectPools.clear();
        effects.clear();
    }
    /**
     * Unlike clear, this runs no OnRemoval or reset on active effects; it resets each pool's named
     * properties and discards the pools and lists outright.
     */
    public void Clear(){
        for (EffectPool pool : EffectPools.values()) {
            pool.EffectProperties_2.reset();
            pool.clear();

        }
        topEffects.clear();
        lineEffects.clear();
        bottomEffects.clear();
        EffectPools.clear();
        effects.clear();
    }


    public void Remove(AbstractGameObject o) {
        // Soft reset; o must be an Effect, because the overload below casts it.
        Remove(o, false);
    }

    public void Remove(AbstractGameObject o, boolean hardReset) {
        Effect effect = (Effect) o;
        if (effect.Properties.textureProperties == null
                || effect.Properties.textureProperties.Top) {
            if(effect.Properties.SubType == EffectSubType.Line)
                lineEffects.remove(o);
            else
                topEffects.remove(o);
        } else {
            bottomEffects.remove(o);
        }
        // OnRemoval comes before reset because it reads state that reset clears. For example,
        // reset clears EffectLine's forkEffectAdded, so calling reset first would let a line whose
        // forks were already queued queue them again.
        effect.OnRemoval();

        effect.reset(hardReset);
        // The pool is found by the effect's name, and a new one is created if the pools were
        // cleared in the meantime.
        EffectPool effectPool = getEffectPool(effect.Properties.Name);
        effectPool.free(effect);
        // The effect is removed from the master list last, after its hooks have run.
        effects.remove(o);
    }

    public Effect obtain(EffectProperties effectProperties, XBounds startPosition, AbstractGameObject parent, Vector2 endLocation) {
        // Each collection obtain lets the named pool create and initialise the effect and then
        // registers it with the collection's Add, which the pool's own Add does not do.
        Effect effect = getEffectPool(effectProperties.Name).obtain(effectProperties, startPosition, parent, endLocation);
        Add(effect);
        return effect;
    }

    public Effect obtain(EffectProperties effectProperties, XBounds startPosition, AbstractGameObject parent, XBounds endLocation) {
        Effect effect = getEffectPool(effectProperties.Name).obtain(effectProperties, startPosition, parent, endLocation);
        Add(effect);
        return effect;
    }

    public Effect obtain(EffectProperties effectProperties, Vector2 startPosition, AbstractGameObject parent, AbstractGameObject endLocation) {
        Effect effect = getEffectPool(effectProperties.Name).obtain(effectProperties, startPosition, parent, endLocation);
        Add(effect);
        return effect;
    }

    public Effect obtain(EffectProperties effectProperties, XBounds startPosition, AbstractGameObject parent, AbstractGameObject endLocation) {
        Effect effect = getEffectPool(effectProperties.Name).obtain(effectProperties, startPosition, parent, endLocation);
        Add(effect);
        return effect;
    }

    public Effect obtain(EffectProperties effectProperties, XBounds startPosition, AbstractGameObject parent, Vector2 endLocation, float angle) {
        Effect effect = getEffectPool(effectProperties.Name).obtain(effectProperties, startPosition, parent, endLocation, angle);
        Add(effect);
        return effect;
    }

    public Effect obtain(EffectProperties effectProperties, XBounds startPosition, AbstractGameObject parent, AbstractGameObject endLocation, float angle) {
        Effect effect = getEffectPool(effectProperties.Name).obtain(effectProperties, startPosition, parent, endLocation, angle);
        Add(effect);
        return effect;
    }

    public Effect obtain(EffectProperties effectProperties, Vector2 startPosition, AbstractGameObject parent, Vector2 endLocation) {
        Effect effect = getEffectPool(effectProperties.Name).obtain(effectProperties, startPosition, parent, endLocation);
        Add(effect);
        return effect;
    }

    public Effect obtain(EffectProperties effectProperties, Vector2 startPosition, AbstractGameObject parent, AbstractGameObject endLocation, float angle) {
        Effect effect = getEffectPool(effectProperties.Name).obtain(effectProperties, startPosition, parent, endLocation, angle);
        Add(effect);
        return effect;
    }

    public Effect obtain(EffectProperties effectProperties, Vector2 startPosition, AbstractGameObject parent) {
        Effect effect = getEffectPool(effectProperties.Name).obtain(effectProperties, startPosition, parent);
        Add(effect);
        return effect;
    }

    public Effect obtain(EffectProperties effectProperties, Vector2 startPosition) {
        Effect effect = getEffectPool(effectProperties.Name).obtain(effectProperties, startPosition);
        Add(effect);
        return effect;
    }
}
