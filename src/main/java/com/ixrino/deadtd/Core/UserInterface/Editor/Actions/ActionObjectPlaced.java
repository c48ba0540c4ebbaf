/*
 * Undo and redo for placing one object in the editor. Undo removes it from the scene's object
 * list, and redo rebuilds it from information captured at construction and adds it back.
 */
package com.ixrino.deadtd.Core.UserInterface.Editor.Actions;

import com.ixrino.deadtd.Core.Game.Objects.AbstractGameObject;
import com.ixrino.deadtd.Core.Game.Objects.GameObjectInfo;
import com.ixrino.deadtd.Core.Helpers.DebuggingTypes;
import com.ixrino.deadtd.MyGdxGame;

public class ActionObjectPlaced implements IAction{
    public ActionObjectPlaced(AbstractGameObject gameObject) {
        GameObject = gameObject;
        GameObjectInfo = new GameObjectInfo(GameObject);
        reverseAction = () -> {
            if(GameObject.IsSelected) MyGdxGame.Log(DebuggingTypes.None, "Deselection!");
            MyGdxGame.Screen.Assets.getObjects().RemoveObject(GameObject);
        };
        redoAction = () -> {
            // The rebuilt object replaces the field, so a later undo removes this new instance
            // rather than the original one.
            GameObject = GameObjectInfo.getAbstractGameObject();
            MyGdxGame.Screen.Assets.getObjects().AddNewObject(GameObject);
        };
    }

    private AbstractGameObject GameObject;

    private GameObjectInfo GameObjectInfo;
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
