/*
 * Runs one pooled status effect on a unit and handles its timing, damage, visuals and description
 * text. A pool hands out the buff and calls one of the init overloads, which reset all per-use
 * state and may attach a source object and an effect. Applied then binds the buff to a unit, adds
 * its particles and texture, and ticks once right away unless a tick rate is set. Update adds each
 * elapsed delta and fires Tick on the tick rate or once at the end of the lifespan. Expired
 * removes the visuals and returns the buff to its pool. Lifespan, damage, texture and id are
 * computed on first use and cached until the next reset.
 */
package com.ixrino.deadtd.Core.Game.Objects.Units.UnitBuffs;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.utils.Pool;
import com.ixrino.deadtd.Assets.AssetTextureRegion;
import com.ixrino.deadtd.Core.Game.Objects.AbstractGameObject;
import com.ixrino.deadtd.Core.Game.Objects.DamageRange;
import com.ixrino.deadtd.Core.Game.Objects.Effects.Effect;
import com.ixrino.deadtd.Core.Game.Objects.ICollisionTesting;
import com.ixrino.deadtd.Core.Game.Objects.Towers.TowerObject;
import com.ixrino.deadtd.Core.Game.Objects.Towers.TowerProperties;
import com.ixrino.deadtd.Core.Game.Objects.Units.Unit;
import com.ixrino.deadtd.Core.Game.Rendering.GameObjectTextureUnit;
import com.ixrino.deadtd.Core.Helpers.Helper;
import com.ixrino.deadtd.MyGdxGame;

public class UnitBuff implements ICollisionTesting, Pool.Poolable {

    public final UnitBuffProperties Properties;
    /**
     * True when the properties give a positive tick rate; Tick then runs every TickRate of
     * accumulated delta instead of on apply and at end of life.
     */
    private boolean checkTickRate = false;
    public final UnitBuffPoolCollection.UnitBuffPool Pool;
    public Unit AppliedUnit;
    public AbstractGameObject Parent;
    public Effect Effect;
    /**
     * A value of -1 marks the lifespan as not yet computed; see getLifeSpan.
     */
    float _lifespan = -1f;
    /**
     * Set in reset: false for auras and for a LifeSpan of zero or less, so such buffs never
     * expire.
     */
    protected boolean expires = true;
    /**
     * A value of -1 means unassigned; a fresh random id is drawn on the next getID after each
     * reset.
     */
    long id = -1;
    /**
     * _deltaTotal measures the whole life against the lifespan; _deltaTickRate measures time since
     * the last Tick.
     */
    protected float _deltaTotal = 0, _deltaTickRate = 0;
    private int resetCounter = 0;
    private DamageRange damage;
    private GameObjectTextureUnit texture;
    private TowerProperties TowerProperties;

    public UnitBuff(UnitBuffProperties properties, UnitBuffPoolCollection.UnitBuffPool pool) {
        Properties = properties;
        Pool = pool;
    }

    /**
     * Caches the lifespan on the first call, scaled by the source tower's BuffLifeSpan modifier
     * when there is one: LifeSpan 4 with a modifier of 1.5 gives 6. TowerProperties must therefore
     * be set before the first call; reset clears the cache.
     */
    protected float getLifeSpan() {
        if (_lifespan == -1) {
            _lifespan = Properties.LifeSpan;
            if (TowerProperties != null) {
                _lifespan *= TowerProperties.BuffLifeSpan.getValueMod();
            }
        }
        return _lifespan;
    }

    /**
     * The id is drawn lazily; the pool keys its live-buff map by it, so it must not change while
     * the buff is live.
     */
    public long getID() {
        if (id == -1) {
            id = Helper.getRandomID();
        }
        return id;
    }

    /**
     * Builds the damage once per use from a clone of the properties' range. With an effect
     * attached, the effect's low and high are added when InheritEffectDamage is set (2–4 plus 1–3
     * gives 3–7), and then the effect's damage modifier is applied.
     */
    public DamageRange getDamage() {
        if (damage == null) {
            damage = Properties.Damage.Clone();
            if (Effect != null) {
                if (Properties.InheritEffectDamage) {
                    damage.Low.value = damage.Low.value + Effect.Damage.Low.value;
                    damage.High.value = damage.High.value + Effect.Damage.High.value;
                }
                damage.AddMod(Effect.DamageMod);
            }
        }

        return damage;
    }

    /**
     * Creates the visual once: an animation at the asset's frame rate when the region has frame
     * info and can be split, otherwise a static region; both carry the buff id.
     */
    public GameObjectTextureUnit getTexture() {
        if (texture == null) {
            AssetTextureRegion t = MyGdxGame.Screen.Assets.Effects.getAtlasRegion(Properties.textureProperties.Name);
            float scale = Properties.textureProperties.getScale();
            if (t.getTextureInfo() != null && t.CanSplit) {
                texture = new GameObjectTextureUnit(new Animation(t.getTextureInfo().FrameRate, t.getSplitTextureRegions()), true, Properties.textureProperties.getColor(), Properties.textureProperties.Location, scale, getID());
            } else {
                texture = new GameObjectTextureUnit(t, Properties.textureProperties.getColor(), Properties.textureProperties.Location, getID());
            }
        }
        return texture;
    }

    /**
     * Binds the buff to the unit and attaches particles and texture when they are defined. Buffs
     * without a tick rate tick once here; tick-rate buffs wait for Update.
     */
    public void Applied(Unit unit) {
        AppliedUnit = unit;
        //particle system
        if (Properties.particleProperties != null) {
            MyGdxGame.Screen.Assets.getObjects().Particles.Add(unit.getID(), unit, Properties.particleProperties);
        }
        //texture
        if (Properties.textureProperties != null) {
            unit.AddTexture(getTexture(), Properties.textureProperties);
        }
        if (!checkTickRate) {
            Tick();
        }
    }

    /**
     * Both timers grow by delta. With a tick rate, Tick fires when _deltaTickRate reaches it, and
     * the timer restarts at zero, dropping any excess: a rate of 0.5 with deltas of 0.2 ticks on
     * the third call. Without a tick rate, an expiring buff ticks again once _deltaTickRate
     * reaches the lifespan.
     */
    public void Update(float delta, Unit unit) {
        _deltaTotal += delta;
        _deltaTickRate += delta;
        if (checkTickRate && _deltaTickRate >= Properties.TickRate) {
            _deltaTickRate = 0;
            Tick();
        } else if (!checkTickRate && expires && _deltaTickRate >= getLifeSpan()) {
            _deltaTickRate = 0;
            Tick();
        }
    }

    /**
     * Does nothing here; subclasses put their per-tick work in it.
     */
    public void Tick() {

    }

    @Override
    public void isValidUnit(Unit unit) {

    }

    /**
     * With no unit testing by default, isValidUnit is left empty.
     */
    @Override
    public boolean shouldCheckUnits() {
        return false;
    }

    /**
     * Non-expiring buffs, meaning auras and buffs with zero lifespan, never report expired.
     */
    public boolean IsExpired() {
        return expires && _deltaTotal >= getLifeSpan();
    }

    /**
     * Removes the visuals added in Applied, then frees the buff to its pool by id, after which the
     * instance may be handed out again. Subclasses undo their own changes before calling this.
     */
    public void Expired(Unit unit) {
        //particle system
        if (Properties.particleProperties != null) {
            MyGdxGame.Screen.Assets.getObjects().Particles.Remove(unit.getID(), Properties.particleProperties);
        }
        //texture
        if (Properties.textureProperties != null) {
            unit.RemoveTexture(getTexture(), Properties.textureProperties.Top);
        }
        Pool.Remove(getID());
    }

    /**
     * Restarts the lifetime without touching the tick timer or the cached values, and counts the
     * restarts.
     */
    public void Reset() {
        _deltaTotal = 0;
        resetCounter++;
    }

    /**
     * Two buffs match when they share properties; subclasses narrow this.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof UnitBuff)) {
            return false;
        }
        UnitBuff ub = (UnitBuff) obj;
        return Properties.equals(ub.Properties);
    }

    /**
     * Called by the libgdx pool on free and by every init overload. It clears all per-use state
     * and caches, then recomputes expires and checkTickRate from the properties.
     */
    @Override
    public void reset() {
        id = -1;
        Parent = null;
        Effect = null;
        AppliedUnit = null;
        _deltaTickRate = 0;
        _deltaTotal = 0;
        damage = null;
        TowerProperties = null;
        _lifespan = -1f;
        expires = Properties.BuffType != UnitBuffTypes.Aura && Properties.LifeSpan > 0;
        checkTickRate = Properties.TickRate != null && Properties.TickRate > 0;
        resetCounter = 0;
    }

    public void init() {
        reset();
    }

    /**
     * reset runs first, so the tower properties read here feed the lifespan cache that reset has
     * just cleared. Only a TowerObject parent supplies them.
     */
    public void init(AbstractGameObject obj) {
        init();
        Parent = obj;
        if (Parent instanceof TowerObject) {
            TowerProperties = ((TowerObject) Parent).Properties;
        }
    }

    public void init(AbstractGameObject theTower, Effect effect) {
        init(theTower);
        // The effect is set after init, so the lazily computed damage still sees it.
        Effect = effect;
    }

    /**
     * Splits the description on single spaces and swaps known % tokens for values. Unknown tokens
     * and plain words pass through unchanged, and every word, the last included, is followed by a
     * space. With Value 0.25, "%value" becomes "25".
     */
    public String getDescription() {
        String[] words = Properties.Description.split(" ");
        String des = "";
        for (String word : words) {
            String nw = word;
            if (word.startsWith("%") && word.length() > 1) {
                switch (word) {
                    //value
                    case "%VALUE":
                        nw = Properties.Value.toString();
                        break;
                    //value as percentage
                    case "%value":
                        nw = ((Integer) Math.round(Properties.Value * 100)).toString();
                        break;
                    //value as percentage
                    case "%truevalue":
                        nw = ((Integer) Math.round(Properties.Value * 100)).toString();
                        break;
                    //life span
                    case "%ls":
                        nw = ((Integer) Math.round(getLifeSpan())).toString();
                        break;
                    //tick rate
                    case "%tr":
                        // A missing tick rate prints 0.
                        if (Properties.TickRate != null) {
                            nw = ((Integer) Math.round(Properties.TickRate)).toString();
                        } else {
                            nw = "0";
                        }
                        break;
                    //damage
                    case "%dmg":
                        if (getDamage() != null) {
                            nw = getDamage().toString();
                        } else {
                            nw = Properties.Damage.toString();
                        }
                        break;
                    case "%armor":
                        nw = Properties.Armor.toString();
                        break;
                    //chance modifier
                    case "%chance":
                        nw = ((Integer) Math.round(Properties.Chance * 100)).toString();
                        break;
                }
            }
            des += nw + " ";


        }
        return des;
    }


}
