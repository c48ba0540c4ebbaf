/*
 * Enumerates damage elements and maps each one to a localized description and a UI icon. Both
 * static lookups switch on the value. Normal, Fire, Frost, Electric and Poison have their own
 * entries, while None and All fall to the default branch.
 */
package com.ixrino.deadtd.Core.Helpers;

import com.badlogic.gdx.graphics.Texture;
import com.ixrino.deadtd.Assets.AssetTextureRegion;
import com.ixrino.deadtd.ExternalData;
import com.ixrino.deadtd.MyGdxGame;

public enum DamageType {
    None,
    Normal,
    Fire,
    Frost,
    Electric,
    Poison,
    All;

    public static final long serialVersionUID = 1L;

    /**
     * Reads the Description of the locale entry keyed by the element's own name, and None or All
     * yields an empty string. A null argument throws NullPointerException at the switch.
     */
    public static String getLocaleString(DamageType damageType){
        switch (damageType){
            case Electric:
                return ExternalData.LocaleEntries.get("Electric").Description;
            case Fire:
                return ExternalData.LocaleEntries.get("Fire").Description;
            case Frost:
                return ExternalData.LocaleEntries.get("Frost").Description;
            case Normal:
                return ExternalData.LocaleEntries.get("Normal").Description;
            case Poison:
                return ExternalData.LocaleEntries.get("Poison").Description;
            default:
                return "";
        }
    }


    /**
     * Regions come from the shared UI atlas, and Electric maps to the "damage_lightning" region.
     * None and All get a new region wrapping the Null.png texture from the asset manager, so that
     * texture must already be loaded.
     */
    public static AssetTextureRegion getDamageIcon(DamageType damageType){
        switch (damageType){
            case Electric:
                return MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("damage_lightning");
            case Fire:
                return MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("damage_fire");
            case Frost:
                return MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("damage_frost");
            case Normal:
                return MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("damage_normal");
            case Poison:
                return MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("damage_poison");
            default:
                return new AssetTextureRegion((Texture) MyGdxGame.Screen.Assets.assetManager.get("Textures/Null.png"));

        }
    }
}
