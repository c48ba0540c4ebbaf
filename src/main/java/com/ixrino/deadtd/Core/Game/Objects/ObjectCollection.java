/*
 * ArrayList of game objects that keeps each object's CollectionIndex equal to its position in the
 * list, so callers can find an object's slot without searching. add stamps the index, and both
 * remove overloads renumber the objects that shift down.
 */
package com.ixrino.deadtd.Core.Game.Objects;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ObjectCollection extends ArrayList<AbstractGameObject> {

    @Override
    public boolean add(AbstractGameObject gameObject) {
        // The size before appending is the slot the object will occupy.
        gameObject.CollectionIndex = super.size();
        return super.add(gameObject);
    }

    /**
     * Relies on obj.CollectionIndex being current. Every later object shifts down by one: removing
     * slot 2 from five objects renumbers old slots 3 and 4 to 2 and 3. Removing the last slot
     * needs no renumbering.
     */
    public boolean remove(AbstractGameObject obj) {
        int startIndex = obj.CollectionIndex;
        boolean didRemove = super.remove(obj);
        if (super.size() > 0) {
            if (startIndex == super.size()) {
                return didRemove;
            }
            for (int i = startIndex; i < super.size(); i++) {
                super.get(i).CollectionIndex--;
            }
        }
        return didRemove;

    }

    /**
     * Removes several objects in one pass. indexes holds their old slots in ascending order.
     * Walking from the first removed slot, indexDecrement counts the removed slots at or before
     * each survivor's old position. Example: removing slots 1 and 3 from six objects leaves old 0,
     * 2, 4 and 5 at 0, 1, 2 and 3. Old 2 drops by one; at i=2, i+1 equals 3, so the decrement
     * becomes 2 and old 4 and 5 move to 2 and 3.
     */
    public boolean remove(List<AbstractGameObject> objs) {
        List<Integer> indexes = new ArrayList<>();
        for (int i = 0; i < objs.size(); i++) {
            indexes.add(objs.get(i).CollectionIndex);
        }
        Collections.sort(indexes);
        boolean didRemove = super.removeAll(objs);
        if (super.size() > 0) {
            int targetIndex = -1;
            int nextTargetIndex = -1;
            boolean hasAnotherTarget = false;
            if (indexes.get(0) == super.size()) {//Incase we are removing the last N number of objects...
                return didRemove;
            }
            targetIndex = indexes.get(0);

            hasAnotherTarget = indexes.size() > 1;
            if (hasAnotherTarget) {
                nextTargetIndex = indexes.get(1);
            } else {
                nextTargetIndex = targetIndex;
            }
            int indexDecrement = 1;

            for (int i = indexes.get(0); i < super.size(); i++) {
                // Each matched slot raises the decrement and is dropped from the list, so adjacent
                // removed slots such as 1 and 2 are all consumed before the same survivor is
                // renumbered.
                while (hasAnotherTarget && i + indexDecrement == nextTargetIndex) {
                    indexDecrement++;
                    indexes.remove(1);
                    hasAnotherTarget = indexes.size() > 1;
                    if (hasAnotherTarget) {
                        nextTargetIndex = indexes.get(1);
                    }
                }
                super.get(i).CollectionIndex -= indexDecrement;
            }
        }
        return didRemove;
    }
}
