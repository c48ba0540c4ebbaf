/*
 * Fifteen on-screen anchors: four corners, four edge centres, the centre, and six HalfWay variants
 * on the top and bottom.
 */
package com.ixrino.deadtd.Core.UserInterface;

/** Represents the position of an item onscreen. */
public enum ScreenPosition {
    CenterTop,
    TopLeft,
    TopRight,
    HalfWayTopCenter,
    HalfWayTopLeft,
    HalfWayTopRight,
    HalfWayBottomCenter,
    HalfWayBottomLeft,
    HalfWayBottomRight,
    CenterBottom,
    BottomLeft,
    BottomRight,
    CenterLeft,
    CenterRight,
    Center
}
