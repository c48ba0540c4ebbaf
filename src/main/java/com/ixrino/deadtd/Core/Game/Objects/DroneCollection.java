package com.ixrino.deadtd.Core.Game.Objects;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Keeps each drone's CollectionIndex equal to its position in the list, so a removal can shift the
 * later entries without searching.
 */
public class DroneCollection extends ArrayList<DroneObject> {
    @Override
    public boolean add(DroneObject item) {
        // Auto Set Collection Index
        item.CollectionIndex = size();
        return super.add(item);
    }

    public boolean remove(AbstractGameObject item) {
        // Read before removal; the remove shifts every later element down one slot.
        int removeAt = item.CollectionIndex;

        boolean result = super.remove(item);

        // Nothing to shift when the removed item was the last one, since removeAt then equals the
        // new size.
        if (size() > 0 & removeAt != size()) {
            // Update the indices of the items after the removed one.
            for (int i = removeAt; i < size(); i++) {
                get(i).CollectionIndex--;
            }
        }

        return result;
    }

    public boolean remove(List<AbstractGameObject> removingList) {
        // Collect the sorted collection indices of the removed items, then shift the
        // indices of the remaining items from the first removal onward, increasing the
        // shift each time the next removal index is reached.

        ArrayList<Integer> removeAt = new ArrayList<>();

        for (int i = 0; i < removingList.size(); i++) {
            removeAt.add(removingList.get(i).CollectionIndex);
        }

        // Walking the indices in ascending order lets the running hole count grow one step at each
        // removal point.
        Collections.sort(removeAt);
        boolean result = super.removeAll(removingList);

        // Every removingList entry must have been in this list, or the captured indices no longer
        // match positions.
        if (size() > 0 && removeAt.get(0) != size()) {
            int currentRemovalIndice = removeAt.get(0);

            // Check For Multiple Removal Indice.
            boolean hasAdditionalIndice = removeAt.size() > 1;
            int nextRemovalIndice = 0;

            if (hasAdditionalIndice) {
                nextRemovalIndice = removeAt.get(1);
            } else {
                nextRemovalIndice = currentRemovalIndice;
            }

            int currentNumberOfHoles = 1;
            int currentIndexOfIndice = 1;

            // Update Index > Removed Items.
            for (int i = removeAt.get(0); i < size(); i++) {
                if (hasAdditionalIndice) {
                    while (hasAdditionalIndice && get(i).CollectionIndex > nextRemovalIndice) {
                        // Passed the next removal index: shift by one more and move on to the following one.
                        currentNumberOfHoles++;

                        // Index 1 always holds the next pending removal, because each reached one
                        // is taken out.
                        removeAt.remove(currentIndexOfIndice);

                        hasAdditionalIndice = removeAt.size() > 1;

                        if (hasAdditionalIndice) {
                            nextRemovalIndice = removeAt.get(currentIndexOfIndice);
                        }
                    }
                }

                get(i).CollectionIndex = get(i).CollectionIndex - currentNumberOfHoles;
            }

        }

        return result;
    }
}
