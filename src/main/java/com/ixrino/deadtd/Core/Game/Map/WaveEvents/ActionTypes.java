/*
 * Tags for each kind of wave action, returned by getType and shown in editor labels.
 */
package com.ixrino.deadtd.Core.Game.Map.WaveEvents;

public enum ActionTypes {
    None,
    AddObject,
    RemoveGroup,
    Message,
    AddEffect,
    SetCamera
}
