/*
 * Map of scenery objects keyed by ID, plus a draw list sorted with
 * AbstractGameObject.ImageNameComparator that is rebuilt after each Add or Remove. Add and Remove
 * also call the object's OnAdd and OnRemoval hooks. Using the inherited put or remove directly
 * skips both the hooks and the rebuild.
 */
package com.ixrino.deadtd.Core.Game.Objects;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.ixrino.deadtd.Core.Helpers.DebuggingTypes;
import com.ixrino.deadtd.MyGdxGame;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class SceneryCollection extends HashMap<Long, AbstractGameObject> {

    protected List<AbstractGameObject> orderedSceneryObjects = new ArrayList<>();

    public SceneryCollection() {
        super();
    }

    /**
     * An existing entry with the same ID is replaced by put without its OnRemoval being called.
     */
    public AbstractGameObject Add(AbstractGameObject object) {
        put(object.getID(), object);
        object.OnAdd();
        updateOrderedSceneryObjects();
        return object;
    }

    /**
     * When no object has this ID, it logs, rebuilds the draw list and returns null.
     */
    public AbstractGameObject Remove(Long ID) {
        AbstractGameObject obj = remove(ID);
        if (obj == null) {
            MyGdxGame.Log(DebuggingTypes.None, "Object Removal was null!");
            updateOrderedSceneryObjects();
            return null;
        } else {
            obj.OnRemoval();
        }
        updateOrderedSceneryObjects();
        return obj;
    }

    /**
     * Copies the map values into a fresh list and sorts it, so draw order follows image names
     * rather than insertion order.
     */
    private void updateOrderedSceneryObjects() {
        orderedSceneryObjects = new ArrayList<>(this.values());
        Collections.sort(orderedSceneryObjects, AbstractGameObject.ImageNameComparator);

    }

    /**
     * Returns early when empty, leaving blend state untouched. Otherwise it sets standard alpha
     * blending on the asset batch, then draws the objects that want drawing in sorted order.
     */
    public void Draw(Batch spriteBatch, float delta) {
        if (orderedSceneryObjects.isEmpty()) {
            return;
        }
        MyGdxGame.Screen.Assets.getBatch().setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        AbstractGameObject obj;

        for (int i = 0; i < orderedSceneryObjects.size(); i++) {
            obj = orderedSceneryObjects.get(i);
            if (obj.getShouldDraw())
                obj.Draw(spriteBatch, delta);
        }
    }

    @Override
    public void clear() {
        orderedSceneryObjects.clear();
        super.clear();
    }

    /**
     * Returns an empty string in every case.
     */
    public String getDrawString() {
        String ret = "";

        return ret;
    }
}
