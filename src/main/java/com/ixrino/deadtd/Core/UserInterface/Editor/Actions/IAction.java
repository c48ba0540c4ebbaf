/*
 * An undoable editor step exposes its undo and redo work as Runnables.
 */
package com.ixrino.deadtd.Core.UserInterface.Editor.Actions;

public interface IAction {
    public Runnable UndoAction();
    public Runnable RedoAction();
}
