/*
 * Side panel for the selected drone: it shows the drone's energy text and offers move, target and
 * recall buttons. Move installs a custom placement action that sends every currently selected
 * object, cast to DroneObject, to the chosen grid location, and then starts Location placement.
 * Target opens the world controller's tower-targeting confirmation in DroneTarget mode, but only
 * when some tower passes IsValidTargetForDroneSupport, and cancels any active placement first.
 * Show and Update(drone) store selectedDrone so that the parameterless Update can refresh the
 * energy label on each call.
 */
package com.ixrino.deadtd.Core.UserInterface.Actors.Tables;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.ixrino.deadtd.Core.Game.Objects.AbstractGameObject;
import com.ixrino.deadtd.Core.Game.Objects.DroneObject;
import com.ixrino.deadtd.Core.Game.Objects.Towers.TowerObject;
import com.ixrino.deadtd.Core.Helpers.FontTypes;
import com.ixrino.deadtd.Core.UserInterface.Actors.ButtonLabel;
import com.ixrino.deadtd.Core.UserInterface.Actors.ExtendedLabel;
import com.ixrino.deadtd.Core.UserInterface.Placement.PlacementTypes;
import com.ixrino.deadtd.Core.UserInterface.UIManagers.UiWorldController;
import com.ixrino.deadtd.ExternalData;
import com.ixrino.deadtd.MyGdxGame;

public class TableDroneInfo extends TableWorldControllerSide {

    /**
     * Set by Show or Update(drone); while it is null, Update() does nothing.
     */
    private DroneObject selectedDrone;
    private ExtendedLabel lblEnergyLevel;
    private ButtonLabel btnSetLocation;
    private ButtonLabel btnSetTarget;
    private ButtonLabel btnRecall;

    public TableDroneInfo() {
        lblTitle.setText(ExternalData.LocaleEntries.get("Drone").Name);

        // The starting text is replaced by the drone's energy string in Update.
        lblEnergyLevel = new ExtendedLabel("Energy 100%", Color.WHITE, MyGdxGame.LayoutProperties.GameSidebarTowerKillCountTextSize, FontTypes.zrnic);

        super.add(lblEnergyLevel).expand().top().center().row();

        // * set location icon
        btnSetLocation = new ButtonLabel(MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("icon_location"), ExternalData.LocaleEntries.get("Move").Name);
        btnSetLocation.Action = () -> {
            // option to set Drone Destination.
            MyGdxGame.Screen.UiManager.Placement.CustomAction = () -> {
                for (AbstractGameObject drone : MyGdxGame.Screen.UiManager.getCurrentSelectedObjects()) {
                    ((DroneObject) drone).setIdleMovementLocation(MyGdxGame.Screen.UiManager.Placement.gridplacement.Location);
                }
                MyGdxGame.Screen.UiManager.setObject();
            };

            MyGdxGame.Screen.UiManager.Placement.SetPlacement(PlacementTypes.Location);
        };

        // * set Target Towers icon
        btnSetTarget = new ButtonLabel(MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("icon_repair"), ExternalData.LocaleEntries.get("Target").Name);
        btnSetTarget.Action = () -> {
            // open Tower Targeting selection
            boolean shouldSelectTarget = false;
            // The loop stops at the first qualifying tower; with none, the button does nothing.
            for (TowerObject tower : MyGdxGame.Screen.Assets.getObjects().Towers.getTowers()) {
                if (tower.IsValidTargetForDroneSupport()) {
                    shouldSelectTarget = true;
                    break;
                }
            }
            if (shouldSelectTarget) {
                // Any active placement is cancelled before targeting opens; null is passed for
                // both the action and the cancel callback.
                if (MyGdxGame.Screen.UiManager.Placement.PlacementType != PlacementTypes.None) {
                    MyGdxGame.Screen.UiManager.Placement.Cancel();
                }
                ((UiWorldController) MyGdxGame.Screen.UiManager).ShowTowerTargetConfirmation(UiWorldController.ConfirmationType.DroneTarget, tower -> tower.IsValidTargetForDroneSupport(), null, null);
            }
        };

        // * recall to commandcenter icon
        btnRecall = new ButtonLabel(MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("icon_return"), ExternalData.LocaleEntries.get("Recall").Name);
        // Recall applies to every selected object cast to DroneObject, not only to selectedDrone.
        btnRecall.Action = () -> {
            // recall drone to command center
            for (AbstractGameObject drone : MyGdxGame.Screen.UiManager.getCurrentSelectedObjects()) {
                ((DroneObject) drone).recallToCommandCenter();
            }
        };

        super.add(btnSetLocation).expand().center().row();

        // do a table in the middle for the last two buttons.
        Table tblRow = new Table();
        tblRow.add(btnSetTarget);
        tblRow.add(btnRecall).row();

        super.add(tblRow).expand().fill().center().row();
    }

    public void Show(DroneObject drone) {
        selectedDrone = drone;

        // Update(drone) stores the drone again, so the assignment above is repeated there.
        Update(drone);

        super.setVisible(true);
    }

    public void Update(DroneObject drone) {
        selectedDrone = drone;

        lblEnergyLevel.setText(drone.getTotalEnergyString());
    }

    public void Update() {
        if (selectedDrone == null) return;

        // When the drone can no longer be selected and is not drawn, setObject is called with no
        // arguments instead of refreshing the label.
        if (!selectedDrone.getAllowSelection() && !selectedDrone.getShouldDraw()) {
            MyGdxGame.Screen.UiManager.setObject();
        } else {
            lblEnergyLevel.setText(selectedDrone.getTotalEnergyString());
        }
    }
}
