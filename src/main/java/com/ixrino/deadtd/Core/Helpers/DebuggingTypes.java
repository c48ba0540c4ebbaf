/*
 * Debug categories, each carrying an integer code equal to its declaration position, starting at
 * zero.
 */
package com.ixrino.deadtd.Core.Helpers;

public enum DebuggingTypes {
    None(0),
    Input(1),
    Towers(2),
    UI(3),
    Events(4),
    Pathing(5),
    Wave(6),
    Rendering(7);
    private int value;

    DebuggingTypes(int value) {
        this.value = value;
    }
}
