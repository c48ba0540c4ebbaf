/*
 * Builds a column of three buttons (information, confirm and cancel) and rewires them for each
 * confirmation mode the UI manager asks for: location placement, tower sell, tower upgrade, tower
 * placement, or picking a tower target. Each set method records the mode in Type, replaces the
 * buttons' Action lambdas and sets which buttons show, so the mode set last decides what a click
 * does. In tower targeting, refreshTowerTargeting dims towers that fail TowerCondition, and the
 * panel is hidden through the UI manager once no tower passes. Hide resets visibility, restores
 * tower opacity for the tower-picking modes and returns Type to None.
 */
package com.ixrino.deadtd.Core.UserInterface.Actors.Tables;

import com.ixrino.deadtd.Core.Events.EventTypes;
import com.ixrino.deadtd.Core.Game.Objects.AbstractGameObject;
import com.ixrino.deadtd.Core.Game.Objects.Towers.TowerObject;
import com.ixrino.deadtd.Core.Game.Objects.Towers.TowerProperties;
import com.ixrino.deadtd.Core.UserInterface.Action;
import com.ixrino.deadtd.Core.UserInterface.Actors.xImageButton;
import com.ixrino.deadtd.Core.UserInterface.Actors.xTable;
import com.ixrino.deadtd.Core.UserInterface.ConditionParameter;
import com.ixrino.deadtd.Core.UserInterface.UIManagers.UiWorldController;
import com.ixrino.deadtd.MyGdxGame;

import java.util.ArrayList;
import java.util.List;

public class TableConfirmation extends xTable {
    /**
     * Current mode; Hide reads it to decide whether tower opacity must be restored, then resets it
     * to None.
     */
    public UiWorldController.ConfirmationType Type = UiWorldController.ConfirmationType.None;
    public boolean Disabled = false;
    public xImageButton btnConfirm;
    public xImageButton btnCancel;
    public xImageButton btnInformation;

    public Action<TowerObject> TowerAction;
    public ConditionParameter<TowerObject> TowerCondition;
    public Runnable CancelAction;
    /**
     * Hide clears this only in DroneTarget or SelectTower mode, resetting its highlight flag
     * first.
     */
    public TowerObject SelectedTower;

    public TableConfirmation() {
        btnConfirm = new xImageButton(MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("ui_confirm"),
                MyGdxGame.LayoutProperties.ConfirmationIconSize, MyGdxGame.LayoutProperties.ConfirmationIconSize, true);
        btnConfirm.SoundName = "Placement_Confirmed";

        btnCancel = new xImageButton(MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("ui_cancel"),
                MyGdxGame.LayoutProperties.ConfirmationIconSize, MyGdxGame.LayoutProperties.ConfirmationIconSize, true);
        // Cancel is made non-checkable, while confirm and information keep the button class's own
        // default.
        btnCancel.Checkable = false;
        btnCancel.SoundName = "Placement_Cancel";

        btnInformation = new xImageButton(MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("ui_help"),
                MyGdxGame.LayoutProperties.ConfirmationIconSize, MyGdxGame.LayoutProperties.ConfirmationIconSize, true);
        btnInformation.PlaySound = false;

        // The 192 and 48 bottom paddings place information well above confirm, and confirm above
        // cancel, in one vertical column.
        super.add(btnInformation).top().padBottom(192f).row();
        super.add(btnConfirm).bottom().padBottom(48f).row();
        super.add(btnCancel).bottom().row();

        super.pack();
    }

    public void setTowerTargetSelection(UiWorldController.ConfirmationType type,
                                        ConditionParameter<TowerObject> condition,
                                        Action<TowerObject> action,
                                        Runnable cancelAction) {
        // The condition must be stored before refreshTowerTargeting runs, because that method
        // evaluates TowerCondition on every tower.
        TowerAction = action;
        TowerCondition = condition;
        CancelAction = cancelAction;
        // If no tower passes, the panel is not shown and Type stays unchanged; otherwise only
        // cancel is offered among the buttons.
        if (!refreshTowerTargeting()) {
            MyGdxGame.Screen.UiManager.HideInformationConfirmation();
        } else {
            Type = type;
            setVisible(true);
            toFront();

            btnCancel.setVisible(true);
            btnInformation.setVisible(false);
            btnConfirm.setVisible(false);

            // The hero bar is hidden during target selection, but only when one exists.
            if (((UiWorldController) MyGdxGame.Screen.UiManager).heroBar != null)
                ((UiWorldController) MyGdxGame.Screen.UiManager).heroBar.setVisible(false);

            MyGdxGame.Screen.UiManager.setInformationText("Select A Tower");
            MyGdxGame.Screen.UiManager.lblInformation.setVisible(true);
            // Cancel runs the caller's callback once and then nulls it, so a later cancel click
            // does not run it again.
            btnCancel.Action = () -> {
                MyGdxGame.Screen.UiManager.HideInformationConfirmation();
                if (CancelAction != null) {
                    CancelAction.run();
                    CancelAction = null;
                }
            };
        }
    }

    /**
     * Re-evaluates TowerCondition over the current towers and hides the panel through the UI
     * manager once none qualifies.
     */
    public void updateTowerTargeting() {
        if (!refreshTowerTargeting()) {
            MyGdxGame.Screen.UiManager.HideInformationConfirmation();
        }
    }

    // dims towers that fail the condition; returns true if at least one tower is a valid target
    private boolean refreshTowerTargeting() {
        // The list is copied so that the removals below do not alter the game's own tower list.
        List<TowerObject> potentialTowers = new ArrayList<>(MyGdxGame.Screen.Assets.getObjects().Towers.getTowers());
        List<TowerObject> validTowers = new ArrayList<>();

        int size = potentialTowers.size();
        for (int i = 0; i < size; i++) {
            TowerObject tower = potentialTowers.get(i);
            if (TowerCondition.compute(tower)) {
                // valid return
                tower.setAlpha(1f);

                // Removing a passing tower shifts the rest left, so i and size are both
                // decremented to revisit the same index. For example, with towers A, B and C where
                // A passes, A is removed at i=0, i goes to -1 and then back to 0, size becomes 2,
                // and B is checked next.
                TowerObject t = potentialTowers.remove(i);
                validTowers.add(t);

                i--;
                size--;
            } else {
                // Failing towers are drawn at 25% opacity until Hide sets them back to 1.
                tower.setAlpha(0.25f);
            }
        }

        // return true if not empty
        return !validTowers.isEmpty();
    }

    /**
     * Location placement shows both confirm and cancel and hides information.
     */
    public void setLocationPlacement() {
        Type = UiWorldController.ConfirmationType.LocationPlacement;

        // Placement mode: confirm and cancel are delegated to the placement controller; both
        // then hide this panel.
        btnConfirm.Action = () -> {
            MyGdxGame.Screen.UiManager.Placement.Confirm();
            MyGdxGame.Screen.UiManager.HideInformationConfirmation();
        };

        btnCancel.Action = () -> {
            MyGdxGame.Screen.UiManager.Placement.Cancel();
            MyGdxGame.Screen.UiManager.HideInformationConfirmation();
        };

        btnInformation.setVisible(false);

        btnCancel.setVisible(true);
        btnConfirm.setVisible(true);
    }

    public void setTowerSell() {
        Type = UiWorldController.ConfirmationType.TowerSell;

        // Confirm sells through the world controller without hiding the panel here; cancel only
        // hides it.
        btnConfirm.Action = () -> {
            ((UiWorldController) MyGdxGame.Screen.UiManager).sellSelectedObjects();
        };

        btnCancel.Action = () -> {
            ((UiWorldController) MyGdxGame.Screen.UiManager).HideInformationConfirmation();
        };

        btnConfirm.setVisible(true);
        btnCancel.setVisible(true);
        btnInformation.setVisible(false);
    }

    public void setTowerUpgrade(TowerProperties selectedTowerProperties) {
        Type = UiWorldController.ConfirmationType.TowerUpgrade;

        // selectedTowerProperties is captured by these lambdas, so confirm and information act on
        // the properties passed when this mode was set.
        btnConfirm.Action = () -> {
            ((UiWorldController) MyGdxGame.Screen.UiManager).upgradeSelectedTowers(selectedTowerProperties);
            ((UiWorldController) MyGdxGame.Screen.UiManager).HideInformationConfirmation();
        };

        btnCancel.Action = () -> {
            ((UiWorldController) MyGdxGame.Screen.UiManager).HideInformationConfirmation();
        };

        btnInformation.Action = () -> {
            MyGdxGame.Screen.UiManager.getDialog().show(selectedTowerProperties);
        };

        btnInformation.setVisible(true);
        btnCancel.setVisible(true);
        btnConfirm.setVisible(true);
    }

    public void setTowerPlacement(AbstractGameObject tower) {
        Type = UiWorldController.ConfirmationType.TowerPlacement;

        // Confirm and cancel raise build events instead of calling the placement controller
        // directly.
        btnConfirm.Action = () -> {
            MyGdxGame.Events.Game.RaiseEvent(EventTypes.UiAction_ConfirmBuild);
        };

        btnCancel.Action = () -> {
            MyGdxGame.Events.Game.RaiseEvent(EventTypes.UiAction_CancelBuild);
        };

        btnInformation.Action = () -> {
            MyGdxGame.Screen.UiManager.getDialog().show(((TowerObject) tower).Properties);
        };

        // Only information shows at first; updateTowerPlacement reveals cancel, and reveals
        // confirm when the grid spot is valid.
        btnInformation.setVisible(true);
        btnConfirm.setVisible(false);
        btnCancel.setVisible(false);
    }

    /**
     * Hides the panel and the information label; updateTowerPlacement shows both again.
     */
    public void updatePlacementTouchDown() {
        setVisible(false);
        MyGdxGame.Screen.UiManager.lblInformation.setVisible(false);
    }

    public void updateTowerPlacement() {
        // With the ConfirmBuild setting off, the panel is left as it is.
        if (!MyGdxGame.getSettings().ConfirmBuild) {
            return;
        }

        setVisible(true);
        MyGdxGame.Screen.UiManager.lblInformation.setVisible(true);
        btnCancel.setVisible(true);

        // Confirm shows only when a grid placement exists and reports itself valid.
        if (MyGdxGame.Screen.UiManager.Placement.gridplacement != null) {
            btnConfirm.setVisible(MyGdxGame.Screen.UiManager.Placement.gridplacement.isValid());
        } else {
            btnConfirm.setVisible(false);
        }
    }

    public void Hide() {
        setVisible(false);

        btnInformation.setVisible(false);
        btnConfirm.setVisible(false);
        btnCancel.setVisible(false);

        // Only the two tower-picking modes dim towers, so only they restore full opacity and clear
        // the highlighted tower.
        if (Type == UiWorldController.ConfirmationType.DroneTarget || Type == UiWorldController.ConfirmationType.SelectTower) {
            for (TowerObject tower : MyGdxGame.Screen.Assets.getObjects().Towers.getTowers()) {
                tower.setAlpha(1f);
            }
            if (SelectedTower != null) {
                SelectedTower.IsHighlighted = false;
                SelectedTower = null;
            }
        }

        // Type is reset last because the check above must read the mode that was active.
        Type = UiWorldController.ConfirmationType.None;
    }
}
