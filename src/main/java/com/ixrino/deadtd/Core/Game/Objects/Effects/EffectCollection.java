/*
 * Keeps a list of effects in which each effect's CollectionIndex matches its position. Adding
 * stamps the index of the new last slot; both removal overloads remove the entries and then shift
 * the stored index of every later effect down by how many removed entries came before it.
 */
package com.ixrino.deadtd.Core.Game.Objects.Effects;

import com.ixrino.deadtd.Core.Game.Objects.AbstractGameObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EffectCollection extends ArrayList<Effect> {
    @Override
    public boolean add(Effect effect) {
        effect.CollectionIndex = super.size();
        return super.add(effect);
    }

    public boolean remove(AbstractGameObject effect) {
        int index = effect.CollectionIndex;
        boolean removed = super.remove(effect);

        // Only entries after the removed slot move: removing index 2 of 5 leaves 4 items and
        // decrements the indexes stored at positions 2 and 3.
        if (super.size() > 0 && index != super.size()) for (int i = index; i < super.size(); i++) super.get(i).CollectionIndex--;

        return removed;
    }

    public boolean remove(List<AbstractGameObject> effects) {
        List<Integer> indexes = new ArrayList<>();
        for (int i = 0; i < effects.size(); i++) indexes.add(effects.get(i).CollectionIndex);
        // Sorted ascending so the loop can walk the removed positions in order.
        Collections.sort(indexes);
        boolean removed = super.removeAll(effects);

        if (super.size() > 0 && indexes.get(0) != super.size()) {

            int curCheck = indexes.get(0);
            int nextCheck;
            boolean hasNext;
            int startOffset = 1;

            hasNext = indexes.size() > 1;

            if (hasNext)
                nextCheck = indexes.get(1);
            else
                nextCheck = curCheck;

            // shift the stored indexes down by the number of removed entries before each position
            for (int i = indexes.get(0); i < super.size(); i++) {
                // Removing indexes 1 and 3 from 6 items: position 1 (old 2) drops by 1, position 2
                // reaches removed index 3 so the offset becomes 2 and old 4 becomes 2, and old 5
                // becomes 3.
                while (hasNext && (i + startOffset) == nextCheck) {
                    startOffset++;

                    indexes.remove(1);
                    hasNext = indexes.size() > 1;

                    if (hasNext)
                        nextCheck = indexes.get(1);
                }
                super.get(i).CollectionIndex -= startOffset;
            }
        }

        return removed;
    }
}
