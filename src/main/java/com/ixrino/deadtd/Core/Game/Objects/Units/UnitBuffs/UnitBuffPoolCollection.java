/*
 * Keeps one libgdx pool per buff name and tracks which buffs from each pool are live. Obtain finds
 * or creates the named pool, which reuses or builds an instance, runs the matching init and
 * records it by id. Remove drops the record and frees the instance back to the pool, where libgdx
 * runs its reset. Clear and FreeObjects empty the pools to different depths.
 */
package com.ixrino.deadtd.Core.Game.Objects.Units.UnitBuffs;

import com.badlogic.gdx.utils.Pool;
import com.ixrino.deadtd.Core.Game.Objects.AbstractGameObject;
import com.ixrino.deadtd.Core.Game.Objects.Effects.Effect;
import com.ixrino.deadtd.MyGdxGame;

import java.util.HashMap;
import java.util.Iterator;

public class UnitBuffPoolCollection {

    /**
     * Created on demand and keyed by buff property name.
     */
    private HashMap<String, UnitBuffPool> unitPools = new HashMap<>();

    private UnitBuffPool getUnitPool(String name) {
        UnitBuffPool pool;
        if (unitPools.containsKey(name)) {
            pool = unitPools.get(name);
        } else {
            pool = new UnitBuffPool(name);
            unitPools.put(name, pool);
        }
        return pool;
    }

    /**
     * The pool must exist, which holds for any buff obtained from this collection.
     */
    public void Remove(UnitBuff buff) {
        UnitBuffProperties p = buff.Properties;
        unitPools.get(p.Name).Remove(buff.getID());
    }

    public UnitBuff Obtain(String name) {
        return getUnitPool(name).obtain();
    }

    public UnitBuff Obtain(String name, AbstractGameObject theTower) {
        return getUnitPool(name).obtain(theTower);
    }

    public UnitBuff Obtain(String name, AbstractGameObject theTower, Effect effect) {
        return getUnitPool(name).obtain(theTower, effect);
    }

    /**
     * Frees every live buff, forgets them, discards each pool's idle instances and then drops the
     * pools themselves, so later Obtain calls build fresh pools.
     */
    public void Clear() {
        Iterator iter = unitPools.values().iterator();
        UnitBuffPool pool;
        while (iter.hasNext()) {
            pool = (UnitBuffPool) iter.next();

            for (UnitBuff d : pool.Buffs.values()) {
                pool.free(d);
            }
            pool.Buffs.clear();
            pool.clear();
        }
        unitPools.clear();
    }

    public void Update(float delta) {

    }

    /**
     * Discards only idle instances; live buffs stay tracked.
     */
    public void FreeObjects() {
        Iterator iter = unitPools.values().iterator();
        while (iter.hasNext()) {
            UnitBuffPool pool = (UnitBuffPool) iter.next();
            pool.clear();
        }
    }

    /**
     * Gives one header with the pool count, then each pool's name and live count.
     */
    public String getDebugString() {
        String s = String.format("Unit Buff Pools %s\n", unitPools.size());
        Iterator iter = unitPools.values().iterator();
        while (iter.hasNext()) {
            UnitBuffPool pool = (UnitBuffPool) iter.next();

            s += String.format("Pool %s Total %s\n", pool.properties.Name, pool.Count);
        }
        return s;
    }

    /**
     * An inner class, reached by each buff through UnitBuff.Pool.
     */
    class UnitBuffPool extends Pool<UnitBuff> {
        private final UnitBuffProperties properties;
        public Integer Count = 0;
        public HashMap<Long, UnitBuff> Buffs = new HashMap<>();

        /**
         * Reads its buff properties once; newObject uses them to build every instance.
         */
        public UnitBuffPool(String name) {
            properties = MyGdxGame.Screen.Assets.Properties.UnitBuffs.get(name);
        }

        public void Add(UnitBuff buff) {
            Buffs.put(buff.getID(), buff);
            Count++;
        }

        /**
         * The key must be live: a missing key yields null, which libgdx free rejects.
         */
        public void Remove(Long key) {
            UnitBuff buff = Buffs.remove(key);
            Count--;
            super.free(buff);
        }

        /**
         * super.obtain gives a reused or new instance. init then resets it, which also clears its
         * id, so Add files it under a newly drawn id.
         */
        @Override
        public UnitBuff obtain() {
            UnitBuff buff = super.obtain();
            buff.init();
            Add(buff);
            return buff;
        }

        public UnitBuff obtain(AbstractGameObject theTower) {
            UnitBuff buff = super.obtain();
            buff.init(theTower);
            Add(buff);
            return buff;
        }

        public UnitBuff obtain(AbstractGameObject theTower, Effect effect) {
            UnitBuff buff = super.obtain();
            buff.init(theTower, effect);
            Add(buff);
            return buff;
        }

        /**
         * Builds the subclass the properties choose, handing it this pool so it can later return
         * itself.
         */
        @Override
        protected UnitBuff newObject() {
            return properties.getBuffObject(this);
        }


    }
}
