/*
 * Undo and redo for property edits on one or more objects, built from snapshots. The caller
 * supplies snapshots taken before the edit, and the constructor snapshots the same objects again,
 * so it must run after the edit is applied. Undo restores the before set and redo the after set.
 */
package com.ixrino.deadtd.Core.UserInterface.Editor.Actions;

import com.ixrino.deadtd.MyGdxGame;

public class ActionObjectsChanged implements IAction {
    public ActionObjectsChanged(AbstractGameObjectSnapShot[] snapShots) {
        UndoSnapshots = snapShots;
        RedoSnapshots = new AbstractGameObjectSnapShot[UndoSnapshots.length];
        for (int i = 0; i < UndoSnapshots.length; i++) {
            AbstractGameObjectSnapShot snapShot = UndoSnapshots[i];
            // After-state snapshot of the same object, in the same index order as the before
            // snapshots.
            RedoSnapshots[i] = new AbstractGameObjectSnapShot(snapShot.GameObject);
        }
        reverseAction = () -> resetSnapShots(UndoSnapshots);
        redoAction = () -> resetSnapShots(RedoSnapshots);
    }
    public ActionObjectsChanged(AbstractGameObjectSnapShot snapShot){

        UndoSnapshots = new AbstractGameObjectSnapShot[1];
        UndoSnapshots[0] = snapShot;
        RedoSnapshots = new AbstractGameObjectSnapShot[1];
        RedoSnapshots[0] = new AbstractGameObjectSnapShot(snapShot.GameObject);
        reverseAction = () -> resetSnapShots(UndoSnapshots);
        redoAction = () -> resetSnapShots(RedoSnapshots);
    }

    private AbstractGameObjectSnapShot[] UndoSnapshots;
    private AbstractGameObjectSnapShot[] RedoSnapshots;


    private void resetSnapShots(AbstractGameObjectSnapShot[] UndoSnapshot){
        for (int i = 0; i < UndoSnapshot.length; i++) {
            AbstractGameObjectSnapShot snapShot = UndoSnapshot[i];
            snapShot.resetAbstractGameObject();
        }
        // Restored light colour or range may differ, so the renderer's lightTextureSetup flag is
        // cleared once after all objects are reset.
        MyGdxGame.Screen.Assets.getRendering().lightTextureSetup = false;
    }

    private Runnable reverseAction;
    private Runnable redoAction;

    @Override
    public Runnable UndoAction() {
        return reverseAction;
    }

    @Override
    public Runnable RedoAction() {
        return redoAction;
    }
}
