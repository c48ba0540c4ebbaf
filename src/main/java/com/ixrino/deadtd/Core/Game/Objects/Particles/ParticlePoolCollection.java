/*
 * Groups pooled particle effects by type name, with one pool per type, and drives their updating
 * and drawing in two layers. Callers add and remove effects by a numeric id together with
 * properties that pick the type and the layer. Each pool keeps parallel lists of ids and live
 * effects for each layer. Update advances every live effect, the two draw methods render the
 * bottom and top layers at separate points, and updateParticleCulled refreshes visibility. Clear
 * disposes every template and empties the map, after which pools are created again on demand.
 */
package com.ixrino.deadtd.Core.Game.Objects.Particles;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.graphics.GL20;
import com.ixrino.deadtd.Core.Game.Objects.AbstractGameObject;
import com.ixrino.deadtd.MyGdxGame;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ParticlePoolCollection extends HashMap<String, ParticlePoolCollection.ParticleObjectPool> {

    public static final int MIN_LIMIT_PARTICLE_DRAW = 10;

    public static final int MAX_LIMIT_PARTICLE_DRAW = 40;

    public void updateParticleCulled() {

        for (ParticleObjectPool particlePool : values()) {

            particlePool.updateCulled();
        }
    }

    /**
     * Returns a new list holding, for each pool, the bottom layer before the top layer; the pools
     * follow the map's iteration order.
     */
    public List<ParticleObject> getParticles() {

        ArrayList<ParticleObject> list = new ArrayList<>();

        for (ParticleObjectPool particlePool : values()) {

            list.addAll(particlePool.particleBottomObjects);
            list.addAll(particlePool.particleTopObjects);
        }

        return list;
    }

    /**
     * Returns null when the id is already present in the chosen layer of that type's pool.
     */
    public ParticleObject Add(Long uuid, AbstractGameObject gameObject, ParticleProperties particleProperties) {

        return getParticleObjectPool(particleProperties).AddParticle(uuid, gameObject, particleProperties);
    }

    public void Remove(Long uuid, ParticleProperties particleProperties) {

        getParticleObjectPool(particleProperties).RemoveParticle(uuid, particleProperties);
    }

    /**
     * Pools are keyed by Type alone. The first properties seen for a type become the pool's
     * properties and are given to every effect the pool creates, while Top and Location still come
     * from each call.
     */
    public ParticleObjectPool getParticleObjectPool(ParticleProperties particleProperties) {

        if (super.containsKey(particleProperties.Type)) {

            return super.get(particleProperties.Type);
        }
        else {

            ParticleObjectPool particleObjectPool = new ParticleObjectPool(particleProperties);
            super.put(particleProperties.Type, particleObjectPool);
            return particleObjectPool;
        }
    }

    public void Clear() {

        for (ParticleObjectPool particlePool : values()) {

            particlePool.Clear();
        }

        // Removing the pools from the map makes the next Add build fresh pools and load their
        // templates from the assets again.
        clear();
    }

    public void Update(float deltatime) {

        if (super.isEmpty()) {

            return;
        }

        for (ParticleObjectPool particlePool : values()) {

            particlePool.updateParticles(deltatime);
        }
    }

    public void DrawBottomTextures(Batch batch, float delta) {

        if (super.isEmpty()) {

            return;
        }

        // Sets ordinary alpha blending on the batch before any effect of this layer is drawn.
        batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

        for (ParticleObjectPool particlePool : super.values()) {

            particlePool.drawBottomParticles(batch, delta);
        }
    }

    public void DrawTopTextures(Batch batch, float delta) {

        if (super.isEmpty()) {

            return;
        }

        batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

        for (ParticleObjectPool particlePool : super.values()) {

            particlePool.drawTopParticles(batch, delta);
        }
    }

    public String getDrawString() {

        String drawString = "";

        return drawString;
    }

    public class ParticleObjectPool extends Pool<ParticleObject> {

        /**
         * Template loaded from the screen's assets for this type; each pooled effect is a copy of
         * it.
         */
        final ParticleEffect effect;

        public ParticleEffect particleEffect() {
            return effect;
        }

        public final ParticleProperties properties;

        public ParticleObjectPool(final ParticleProperties properties) {

            this.properties = properties;
            effect = MyGdxGame.Screen.Assets.getParticleEffect(properties.Type);
        }

        @Override
        protected ParticleObject newObject() {

            return new ParticleObject(effect, properties);
        }

        @Override
        public ParticleObject obtain() {

            ParticleObject particleObject = super.obtain();
            particleObject.reset();

            return particleObject;
        }

        public void Clear() {

            // Disposes the template, frees every live effect back to the pool, and then discards
            // the pool's free objects, so nothing stays cached.
            effect.dispose();

            for (ParticleObject particleObject : particleTopObjects) {

                free(particleObject);
            }

            particleTopObjects.clear();
            particleTopUUIDs.clear();

            for (ParticleObject particleObject : particleBottomObjects) {

                free(particleObject);
            }

            particleBottomObjects.clear();
            particleBottomUUIDs.clear();

            clear();
        }

        /**
         * The ids and effects of each layer are parallel lists, and an id and its effect sit at
         * the same index.
         */
        List<Long> particleTopUUIDs = new ArrayList<>();

        List<ParticleObject> particleTopObjects = new ArrayList<>();

        List<Long> particleBottomUUIDs = new ArrayList<>();

        List<ParticleObject> particleBottomObjects = new ArrayList<>();

        public ParticleObject AddParticle(Long uuid, AbstractGameObject object, ParticleProperties particleProperties) {

            ParticleObject particleObject;

            // The layer follows the caller's Top flag. A duplicate id in that layer returns null
            // without obtaining an effect.
            if (particleProperties.Top) {

                if (particleTopUUIDs.contains(uuid)) {

                    return null;
                }
                else {

                    particleObject = obtain();
                    particleObject.init(object, particleProperties.Location);
                    particleTopUUIDs.add(uuid);
                    particleTopObjects.add(particleObject);
                }
            }
            else {

                if (particleBottomUUIDs.contains(uuid)) {

                    return null;
                }
                else {

                    particleObject = obtain();
                    particleObject.init(object, particleProperties.Location);
                    particleBottomUUIDs.add(uuid);
                    particleBottomObjects.add(particleObject);
                }
            }

            return particleObject;
        }

        /**
         * The caller must pass properties with the same Top flag that was used when adding, or the
         * id is searched for in the wrong layer. An unknown id does nothing.
         */
        public void RemoveParticle(Long id, ParticleProperties particleProperties) {

            ParticleObject particleObject = null;

            if (particleProperties.Top) {

                int index = particleTopUUIDs.indexOf(id);

                if (index >= 0) {

                    particleTopUUIDs.remove(index);
                    particleObject = particleTopObjects.remove(index);
                }
            }
            else {

                int index = particleBottomUUIDs.indexOf(id);

                if (index >= 0) {

                    particleBottomUUIDs.remove(index);
                    particleObject = particleBottomObjects.remove(index);
                }
            }

            if (particleObject != null) {

                free(particleObject);
            }
        }

        public void drawTopParticles(Batch batch, float delta) {

            if (!particleTopObjects.isEmpty()) {

                for (ParticleObject particle : particleTopObjects) {

                    // Off-screen effects still advance, so they are in the right state when they
                    // come back into view, but they are not drawn.
                    if (particle.culled) {

                        particle.update(delta);
                        continue;
                    }

                    particle.draw(batch, delta);
                }
            }
        }

        public void drawBottomParticles(Batch batch, float delta) {

            if (!particleBottomObjects.isEmpty()) {

                for (ParticleObject particle : particleBottomObjects) {

                    if (particle.culled) {

                        particle.update(delta);
                        continue;
                    }

                    particle.draw(batch, delta);
                }
            }
        }

        /**
         * Moves each effect to its anchor and then advances it, doing the top layer before the
         * bottom layer.
         */
        public void updateParticles(float delta) {

            int i;
            int maxLength;
            ParticleObject particle;

            if (!particleTopObjects.isEmpty()) {

                maxLength = particleTopObjects.size();

                for (i = 0; i < maxLength; i++) {

                    particle = particleTopObjects.get(i);

                    particle.updatePosition();
                    particle.update(delta);
                }
            }

            if (!particleBottomObjects.isEmpty()) {

                maxLength = particleBottomObjects.size();

                for (i = 0; i < maxLength; i++) {

                    particle = particleBottomObjects.get(i);

                    particle.updatePosition();
                    particle.update(delta);
                }
            }
        }

        /**
         * Needed when the view moves, because ParticleObject only rechecks culling when its own
         * position changes.
         */
        public void updateCulled() {

            for (ParticleObject particle : particleBottomObjects) {

                particle.updateCulled();
            }

            for (ParticleObject particle : particleTopObjects) {

                particle.updateCulled();
            }
        }
    }

}
