/*
 * Undo and redo for deleting a group of objects. Undo adds every object in the list back to the
 * scene's objects, and redo removes them again.
 */
package com.ixrino.deadtd.Core.UserInterface.Editor.Actions;

import com.ixrino.deadtd.Core.Game.Objects.AbstractGameObject;
import com.ixrino.deadtd.MyGdxGame;

import java.util.ArrayList;

public class ActionObjectRemoved implements IAction {
    public ActionObjectRemoved(ArrayList<AbstractGameObject> gameObjects){

        // Kept by reference, not copied, so later changes to the caller's list change what undo
        // and redo touch. The same instances are re-added on undo.
        GameObjects = gameObjects;
        reverseAction = () -> {
            for (AbstractGameObject GameObject: GameObjects) {
                MyGdxGame.Screen.Assets.getObjects().AddNewObject(GameObject);
            }
        };
        redoAction = () -> {
            for (AbstractGameObject GameObject: GameObjects) {
                MyGdxGame.Screen.Assets.getObjects().RemoveObject(GameObject);
            }
        };
    }
    private ArrayList<AbstractGameObject> GameObjects;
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
