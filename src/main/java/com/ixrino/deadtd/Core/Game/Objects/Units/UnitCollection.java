/*
 * A list of units kept ordered by RenderValue, where each unit's CollectionIndex is maintained to
 * match its position. Every insertion and removal path shifts the indexes of the units after the
 * changed slot, and the cached quarter, half and three-quarter positions give add a starting point
 * for its scan.
 */
package com.ixrino.deadtd.Core.Game.Objects.Units;

import com.ixrino.deadtd.Core.Game.Objects.AbstractGameObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnitCollection extends ArrayList<com.ixrino.deadtd.Core.Game.Objects.Units.Unit> {
    private int halfIndex;
    private int qtrIndex;
    private int thrdIndex;

    // Units are kept ordered by RenderValue; the cached quarter/half/three-quarter
    // positions give a starting point for finding the insertion slot.
    @Override
    public boolean add(com.ixrino.deadtd.Core.Game.Objects.Units.Unit unit) {
        // Index for an append; the positional add overwrites it when the unit is inserted earlier.
        int currentSize = super.size();

        unit.CollectionIndex = currentSize;
        int startingLOC = 0;
        boolean success = false;
        if(unit.Properties.RenderValue < 4) {
            if (unit.Properties.RenderValue == 0)
                this.add(0, unit);

            else{
                if(currentSize < 4){
                    startingLOC = 0;
                }
                else if(unit.Properties.RenderValue == 1){
                    startingLOC = qtrIndex;
                }
                else if(unit.Properties.RenderValue == 2){
                    startingLOC = halfIndex;
                }
                else if(unit.Properties.RenderValue == 3){
                    startingLOC = thrdIndex;
                }
                // Steps back while the previous entry's value is at least the new one, so the scan
                // starts after the last smaller value; a start beyond the size is pulled back as
                // well.
                while (startingLOC > 0 && (startingLOC > currentSize
                        || super.get(startingLOC - 1).Properties.RenderValue >= unit.Properties.RenderValue))
                    startingLOC--;

                boolean inserted = false;
                // Inserts before the first entry with an equal or higher value; e.g. values
                // [0,1,1,2,3,5] and a new 2 insert at position 3.
                for (int i = startingLOC; i < currentSize; i++){
                    if(super.get(i).Properties.RenderValue >= unit.Properties.RenderValue){
                        this.add(i, unit);
                        inserted = true;
                        break;
                    }
                }
                if (!inserted) {
                    success = super.add(unit);
                }
            }
        }
        else{
            success = super.add(unit);
        }
        // currentSize is the size before the add, so this is the new size over two; e.g. 9 units
        // before gives half 5, quarter 2, three-quarter 7.
        halfIndex = (currentSize + 1)/2;
        qtrIndex = halfIndex/2;
        thrdIndex = halfIndex + qtrIndex;
        return success;
    }

    @Override
    public void add(int index, com.ixrino.deadtd.Core.Game.Objects.Units.Unit element) {
        element.CollectionIndex = index;
        super.add(index, element);
        int currentSize = super.size();
        // Every unit after the inserted one moves up one place.
        if((index + 1) < currentSize){
            for(int i = index + 1; i < currentSize; i++)
                super.get(i).CollectionIndex++;
        }
    }

    public boolean remove(com.ixrino.deadtd.Core.Game.Objects.Units.Unit o) {
        // Read before removal, since it is the first position whose later units move down.
        int length = o.CollectionIndex;
        boolean success =  super.remove(o);
        int currentSize = super.size();
        if( currentSize > 0 && length != currentSize) {
            for (int i = length; i < currentSize; i++)
               super.get(i).CollectionIndex--;
        }
        halfIndex = super.size()/2;
        qtrIndex = halfIndex/2;
        thrdIndex = halfIndex + qtrIndex;
        return success;
    }

    public boolean remove(List<AbstractGameObject> objects){
        List<Integer> indexes = new ArrayList<>();

        for(int i = 0; i < objects.size(); i++){
            indexes.add(objects.get(i).CollectionIndex);
        }
        Collections.sort(indexes);

        boolean success = super.removeAll(objects);

        // Shift each remaining unit's index down by the number of removed entries before it.
        if(super.size() > 0 && !indexes.isEmpty() && indexes.get(0) != super.size()) {
            int STARTPOS = indexes.get(0);
            boolean isMultiple = indexes.size() > 1;
            int NEXTPOS = isMultiple ? indexes.get(1) : STARTPOS;
            int count = 0;
            for (int i = indexes.get(0); i < super.size(); i++) {
                // Counts the removed slots already passed; e.g. removing [2,5] from eight units,
                // new positions 2 and 3 drop by 1, positions 4 and 5 drop by 2.
                while (isMultiple && (i + count + 1 >= NEXTPOS)) {
                    count++;
                    indexes.remove(1);
                    isMultiple = indexes.size() > 1;
                    if (isMultiple)
                        NEXTPOS = indexes.get(1);
                }
               super.get(i).CollectionIndex -= count + 1;
            }
        }

        return success;
    }
}
