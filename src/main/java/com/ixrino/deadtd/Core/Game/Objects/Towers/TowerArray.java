/*
 * Keeps each tower's CollectionIndex equal to its position in the list, so a tower can be reached
 * or removed by that index without a search. add stamps the index before appending. Each remove
 * lowers the stored index of every element that slid down to fill the gap.
 */
package com.ixrino.deadtd.Core.Game.Objects.Towers;

import com.ixrino.deadtd.Core.Game.Objects.AbstractGameObject;
import com.ixrino.deadtd.Core.Helpers.DebuggingTypes;
import com.ixrino.deadtd.MyGdxGame;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("serial")
public class TowerArray extends ArrayList<TowerObject> {
    @Override
    public boolean add(TowerObject object) {
        // The size before appending is the slot the tower will take; a list of 3 gives index 3.
        object.CollectionIndex = super.size();

        return super.add(object);
    }

    @Override
    public TowerObject remove(int index) {
        TowerObject result;

        // An out-of-range index is logged and reported as null instead of being thrown.
        try {
            result = super.remove(index);
        } catch (IndexOutOfBoundsException e) {
            MyGdxGame.Log(DebuggingTypes.None, "Index out of bounds -- Tower Array -- index of " + String.valueOf(index));
            return null;
        }

        int i = result.CollectionIndex;

        // Elements after the removed slot moved down one place, so their indexes drop by one;
        // there is nothing to shift when the last element went.
        if (super.size() > 0 && i != super.size()) {
            for (int j = i; j < super.size(); j++) {
                super.get(j).CollectionIndex = super.get(j).CollectionIndex - 1;
            }
        }

        return result;
    }

    public boolean remove(AbstractGameObject object) {
        int i = object.CollectionIndex;

        boolean r = super.remove(object);

        if (super.size() > 0 && i != super.size()) {
            for (int j = i; j < super.size(); j++) {
                super.get(j).CollectionIndex = super.get(j).CollectionIndex - 1;
            }
        }

        return r;
    }

    /**
     * Old indexes are sorted ascending, and each survivor loses the count of removed entries that
     * sat before it. Removing old slots 1 and 3 from five leaves old 0, 2 and 4, which become 0, 1
     * (minus 1) and 2 (minus 2).
     */
    public boolean remove(List<AbstractGameObject> objects) {
        List<Integer> indexes = new ArrayList();

        for (int i = 0; i < objects.size(); i++) {
            indexes.add((objects.get(i)).CollectionIndex);
        }

        Collections.sort(indexes);

        boolean result = super.removeAll(objects);

        if (super.size() > 0 && (indexes.get(0)) != super.size()) {
            int index = indexes.get(0);

            boolean isNext = indexes.size() > 1;

            int nextIndex = isNext ? indexes.get(1) : index;

            // j counts the removed entries lying before the old index (i + j) of the current element
            for (int i = indexes.get(0), j = 1; i < super.size(); i++) {
                // Consumes every removed slot that the current element's old position has now
                // passed, so runs of adjacent removals are counted together.
                while (isNext && i + j == nextIndex) {
                    j++;
                    indexes.remove(1);
                    isNext = indexes.size() > 1;

                    nextIndex = isNext ? indexes.get(1) : index;
                }

                (super.get(i)).CollectionIndex -= j;
            }
        }

        return result;
    }
}
