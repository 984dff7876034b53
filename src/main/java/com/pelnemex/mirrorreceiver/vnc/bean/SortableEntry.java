/*
 * Lets entries be sorted by label through Comparable. The three constructors set the selected and
 * enabled flags differently, and weight is the only field public outside the package.
 */
package com.pelnemex.mirrorreceiver.vnc.bean;

public class SortableEntry implements Comparable {
    public int weight;
    boolean selected;
    boolean enabled;
    String label;
    int index;
    int level;

    public int compareWith(SortableEntry another) {
        // Case-sensitive ordering by String.compareTo, so "B" sorts before "a".
        return label.compareTo(another.label);
    }

    @Override
    public int compareTo(Object another) {
        // Passing an object that is not a SortableEntry throws ClassCastException.
        return compareWith((SortableEntry) another);
    }

    SortableEntry(int index, String label) {
        this.index = index;
        this.label = label;
        selected = true;
        enabled = false;
    }

    SortableEntry(String label, int weight, int level) {
        this.label = label;
        this.weight = weight;
        this.level = level;
        selected = false;
        enabled = true;
    }

    SortableEntry(String label, int level) {
        this.label = label;
        this.weight = level;
        selected = false;
        enabled = false;
    }
}
