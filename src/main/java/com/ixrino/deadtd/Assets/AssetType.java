/*
 * Names the asset categories that the texture containers are created with.
 */
package com.ixrino.deadtd.Assets;

public enum AssetType {
    None,
    Monsters,
    MonstersFlying,
    Towers,
    Effects,
    UI,
    Fonts,
    SharedUI,
    Environment,
    Hero_Soldier,
    Hero_Engineer,
    Hero_Scientist
}
