/*
 * Pairs an index with a distance so candidates can be sorted nearest first.
 */
package com.ixrino.deadtd.Core.Helpers;

import java.util.Comparator;

public class DistanceIndex {
    public Integer Index;
    public Float Distance;

    public DistanceIndex(Integer index, Float distance)
    {
        Index = index;
        Distance = distance;
    }


    /**
     * Sorts in ascending order of Distance using Float.compareTo, and a null Distance throws
     * NullPointerException.
     */
    public static Comparator<DistanceIndex> DistanceIndexComparer = new Comparator<DistanceIndex>() {

        @Override
        public int compare(DistanceIndex first, DistanceIndex second) {
            return first.Distance.compareTo(second.Distance);
        }

    };
}
