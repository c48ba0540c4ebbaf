/*
 * Names the hero audio categories that an Audio element's Type attribute selects.
 */
package com.ixrino.deadtd.Core.Game.Objects.Heroes;

public enum HeroAudioType {
    Selection,Order,Halt
}
