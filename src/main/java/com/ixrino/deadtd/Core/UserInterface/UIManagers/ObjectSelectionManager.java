/*
 * Tracks the current selection as a map from object ID to game object, along with whether several
 * are selected and their shared type and name. Each setObject variant changes the map, keeps the
 * objects' own selected flags in step, and ends by calling the onObjectSelectionChange hook. A
 * cached, sorted tower list is rebuilt on demand and dropped by resetLists whenever the selection
 * changes.
 */
package com.ixrino.deadtd.Core.UserInterface.UIManagers;

import com.ixrino.deadtd.Core.Game.Objects.AbstractGameObject;
import com.ixrino.deadtd.Core.Game.Objects.ObjectTypes;
import com.ixrino.deadtd.Core.Game.Objects.Towers.TowerObject;
import com.ixrino.deadtd.Core.Helpers.DebuggingTypes;
import com.ixrino.deadtd.Core.Helpers.VectorCell;
import com.ixrino.deadtd.MyGdxGame;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class ObjectSelectionManager extends HashMap<Long, AbstractGameObject> {
    public Boolean MultipleSelected = false;
    public Boolean CanSelectObjects = true;
    public ObjectTypes SelectedType = ObjectTypes.None;
    private String SelectedObjectName = "";
    private List<TowerObject> towerObjectList;

    /**
     * Built lazily and reused until resetLists clears it. When SelectedType is Tower, every
     * selected object is cast to TowerObject; otherwise the list stays empty. Sorting by
     * ComparatorFinishedBuilding and then reversing gives that comparator's descending order.
     */
    public List<TowerObject> getCurrentSelectedTowers() {
        if (this.towerObjectList == null) {
            this.towerObjectList = new ArrayList<>();

            if (this.SelectedType == ObjectTypes.Tower) {
                for (AbstractGameObject obj : this.values()) {
                    this.towerObjectList.add((TowerObject) obj);
                }
            }

            Collections.sort(this.towerObjectList, TowerObject.ComparatorFinishedBuilding);
            Collections.reverse(this.towerObjectList);
        }

        return this.towerObjectList;
    }

    private void resetLists()
    {
        this.towerObjectList = null;
    }

    public Collection<AbstractGameObject> getCurrentSelectedObjects() {
        // Returns null rather than an empty collection when nothing is selected.
        if (this.isEmpty())
            return null;

        return this.values();
    }

    public AbstractGameObject getCurrentSelectedObject() {
        if (this.isEmpty())
            return null;

        // With several objects selected, which one comes first follows HashMap iteration order.
        return this.values().iterator().next();
    }

    public void setObject() {
        resetSelected();
        onObjectSelectionChange();
    }

    public void setObject(AbstractGameObject gameObj) {

        if (gameObj == null) {
            resetSelected();
            onObjectSelectionChange();
            return;
        }

        String objectName = "Null";

        // Choosing an object that is already selected deselects it and recomputes the flags.
        if (this.containsKey(gameObj.getID())) {
            this.remove(gameObj.getID()).setIsSelected(false);
            checkCurrentSelected();
        } else {

            // A single-select object replaces the selection, and a multi-selectable one joins only
            // if its name matches. With "Cannon" ID 5 selected, another "Cannon" ID 7 gives two
            // entries and MultipleSelected true, while a "Wall" ID 9 clears both.
            if (!gameObj.getCanSelectMultipleObjects()) {
                resetSelected();
                this.SelectedType = gameObj.getObjectType();
            } else {
                if (!Objects.equals(SelectedObjectName, gameObj.getObjectName())) {
                    resetSelected();
                    this.SelectedObjectName = gameObj.getObjectName();
                    this.SelectedType = gameObj.getObjectType();

                } else {
                    this.MultipleSelected = true;
                    this.resetLists();
                }
            }

            gameObj.setIsSelected(true);
            this.put(gameObj.getID(), gameObj);

            objectName = gameObj.getObjectName();
        }

        if (MyGdxGame.getSettings().DebugLogging)
            MyGdxGame.Log(DebuggingTypes.UI, "Selected Object Set To " + objectName);


        onObjectSelectionChange();
    }

    /**
     * Empty hook called after every selection change, for subclasses to override.
     */
    public void onObjectSelectionChange(){}

    public void setObject(Collection<AbstractGameObject> gameObjCollection) {

        resetSelected();

        // Duplicate IDs are skipped, and type and name come from the last object added; an empty
        // collection leaves the selection cleared.
        for (AbstractGameObject gameObj : gameObjCollection) {

            if (!this.containsKey(gameObj.getID())) {
                this.SelectedType = gameObj.getObjectType();
                this.SelectedObjectName = gameObj.getObjectName();

                gameObj.setIsSelected(true);

                this.put(gameObj.getID(), gameObj);
            }
        }

        this.MultipleSelected = this.size() > 1;

        onObjectSelectionChange();
    }

    public void setObject(int newX, int newY) {
        VectorCell vc = new VectorCell(newX, newY);

        AbstractGameObject gameObject = null;

        // Takes the first selectable object reported near the cell; if none qualifies, null is
        // passed on and the selection is cleared.
        for (AbstractGameObject obj : MyGdxGame.Screen.Assets.getObjects().GetObjectsNearLocation(vc, 100)) {
            if (obj.getAllowSelection()) {
                gameObject = obj;
                break;
            }
        }

        this.setObject(gameObject);
    }

    private void checkCurrentSelected() {
        if (this.isEmpty()) {
            resetSelected();
        } else {
            this.MultipleSelected = this.size() > 1;

            this.resetLists();
        }
    }

    /**
     * Clears each object's selected flag before emptying the map, then returns every tracking
     * field to its empty state.
     */
    private void resetSelected() {
        for (AbstractGameObject gameObj : this.values()) {
            gameObj.setIsSelected(false);
        }

        this.clear();
        this.SelectedObjectName = "";
        this.MultipleSelected = false;
        this.SelectedType = ObjectTypes.None;

        this.resetLists();
    }
}
