/*
 * Names the two font families the game can choose between.
 */
package com.ixrino.deadtd.Core.Helpers;

public enum FontTypes {
    expressway,
    zrnic
}
