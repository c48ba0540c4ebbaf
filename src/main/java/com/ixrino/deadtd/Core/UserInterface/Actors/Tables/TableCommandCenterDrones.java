/*
 * Builds and refreshes the command center's drone sidebar from shared game state reached through
 * the static Screen. The outer update() refreshes the stats and upgrades tables, which read
 * droneObjects, CommandCenter and Waves.Money on each call. An upgrade button opens a dialog whose
 * confirm action queues the money deduction and the command center change onto UpdateActions. That
 * queued closure then calls the upgrades table's Update(), so button costs and visibility follow
 * the new upgrade level. Control buttons either act on every drone at once or hand off to
 * placement and tower-target confirmation in the UI manager.
 */
package com.ixrino.deadtd.Core.UserInterface.Actors.Tables;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.ixrino.deadtd.Core.Game.Objects.AbstractGameObject;
import com.ixrino.deadtd.Core.Game.Objects.CommandCenterObject;
import com.ixrino.deadtd.Core.Game.Objects.DroneObject;
import com.ixrino.deadtd.Core.Game.Objects.Towers.TowerObject;
import com.ixrino.deadtd.Core.Game.UpgradeProperties;
import com.ixrino.deadtd.Core.Helpers.FontTypes;
import com.ixrino.deadtd.Core.UserInterface.Actors.ButtonLabel;
import com.ixrino.deadtd.Core.UserInterface.Actors.ExtendedLabel;
import com.ixrino.deadtd.Core.UserInterface.Actors.xTable;
import com.ixrino.deadtd.Core.UserInterface.Condition;
import com.ixrino.deadtd.Core.UserInterface.Placement.PlacementTypes;
import com.ixrino.deadtd.Core.UserInterface.UIManagers.UiWorldController;
import com.ixrino.deadtd.ExternalData;

import java.util.ArrayList;

import static com.ixrino.deadtd.MyGdxGame.LayoutProperties;
import static com.ixrino.deadtd.MyGdxGame.Screen;

/**
 * Sidebar panel for the command center's drones: a stats block, an upgrades block and a control
 * block, stacked under a centred title.
 */
public class TableCommandCenterDrones extends TableWorldControllerSide {
    public TableDroneStats tableDroneStats;
    protected TableDroneControl tableDroneControl;
    /**
     * Lets the inner tables reach the outer panel's width while their own constructors run, where
     * this would refer to the inner table.
     */
    private final TableCommandCenterDrones thisActor = this;

    public TableCommandCenterDrones() {
        super();
        // The title is removed from tableTitle, and lblTitle is re-added as the first row of this
        // table itself, centred across the full width.
        tableTitle.clearChildren();
        lblTitle.setText(ExternalData.LocaleEntries.get("Drones").Description);
        lblTitle.setAlignment(Align.center);
        super.add(lblTitle).expandX().fillX().top().center().row();
        // The order of these adds sets the row order: title, stats, upgrades, control. Only the
        // control row uses expand(), so it takes the remaining space.
        tableDroneStats = new TableDroneStats();
        super.add(tableDroneStats).expandX().fillX().top().row();
        tableDroneUpgrades = new TableDroneUpgrades();
        super.add(tableDroneUpgrades).expandX().fillX().top().row();
        tableDroneControl = new TableDroneControl();
        super.add(tableDroneControl).expand().fillX().row();
    }

    /**
     * The control table has nothing to refresh, since its buttons read game state only when
     * pressed.
     */
    public void update() {
        tableDroneStats.Update();
        tableDroneUpgrades.Update();
    }

    public class TableDroneStats extends xTable {
        public ExtendedLabel lblDroneCount;
        public ExtendedLabel lblDroneAverageEnergy;

        public TableDroneStats() {
            super();

            // Placeholder text is shown until the first Update() with at least one drone. The
            // width is fixed at 90% of the outer panel's width as it is when this table is built.
            lblDroneCount = new ExtendedLabel("Total Drones 4", Color.WHITE, LayoutProperties.GameSidebarTowerKillCountTextSize, FontTypes.zrnic);
            super.add(lblDroneCount).width(thisActor.getWidth() * 0.90f).align(Align.center).center().row();
            lblDroneCount.setAlignment(Align.center);
            lblDroneAverageEnergy = new ExtendedLabel("Energy 100%", Color.WHITE, LayoutProperties.GameSidebarTowerKillCountTextSize, FontTypes.zrnic);
            super.add(lblDroneAverageEnergy).width(thisActor.getWidth() * 0.90f).center().align(Align.center).row();
            lblDroneAverageEnergy.setAlignment(Align.center);
        }

        public void Update() {
            int droneCount = Screen.Assets.getObjects().droneObjects.size();
            // With no drones the labels are left unchanged, so they keep their last values or the
            // placeholders. This also avoids a zero divisor below.
            if (droneCount == 0) {
                return;
            }
            float energy = 0f;
            for (int i = 0; i < droneCount; i++) {
                energy += Screen.Assets.getObjects().droneObjects.get(i).getTotalEnergy();
            }

            lblDroneCount.setText(ExternalData.LocaleEntries.get("Total").Description + " " + ExternalData.LocaleEntries.get("Drones").Description + " " + Screen.Assets.getObjects().droneObjects.size());
            // Average energy is the plain mean of getTotalEnergy() over all drones, printed with
            // two decimals and a percent sign: energies 80 and 95 give 87.50%.
            lblDroneAverageEnergy.setText(ExternalData.LocaleEntries.get("Energy").Name + " " + String.format("%.2f%%", (energy / droneCount)));
        }
    }

    protected TableDroneUpgrades tableDroneUpgrades;

    class TableDroneUpgrades extends xTable {
        /**
         * Each field holds the upgrade the matching button will buy next. Update() advances it
         * along UpgradesInto and sets it to null once the chain ends.
         */
        private UpgradeProperties upgradeAdditional;
        private UpgradeProperties upgradeEnergy;
        private UpgradeProperties upgradeSpeed;
        private UpgradeProperties upgradeRepair;

        private ButtonLabel btnAdditional;
        private ButtonLabel btnSpeed;
        private ButtonLabel btnEnergy;
        private ButtonLabel btnRepair;
        private Table tableButtons;

        public TableDroneUpgrades() {
            super(1, Color.WHITE, true);
            ExtendedLabel lblUpgrades = new ExtendedLabel(ExternalData.LocaleEntries.get("Upgrades").Description, Color.GOLD, LayoutProperties.GameSidebarTitleTextSize, FontTypes.zrnic);
            lblUpgrades.setWrap(true);
            lblUpgrades.setAlignment(Align.center);
            super.add(lblUpgrades).fillX().align(Align.center).center().row();
            // These are the starting levels of the four chains, looked up by fixed keys. The
            // buttons below read Icon and Cost from them, so each key must resolve to an upgrade.
            upgradeAdditional = Screen.Assets.Properties.Upgrades.get("DroneAdditional1");
            upgradeEnergy = Screen.Assets.Properties.Upgrades.get("DroneEnergy1");
            upgradeSpeed = Screen.Assets.Properties.Upgrades.get("DroneSpeed1");
            upgradeRepair = Screen.Assets.Properties.Upgrades.get("DroneRepair1");

            btnAdditional = new ButtonLabel(Screen.Assets.SharedUI.getAtlasRegion(upgradeAdditional.Icon), upgradeAdditional.Cost.toString());
            btnAdditional.Action = () -> {
                // Until CommandCenter.initCheck is true, the button does nothing, not even open
                // the dialog.
                if (!Screen.Assets.getObjects().CommandCenter.initCheck) {
                    return;
                }
                // The confirm action does not change game state directly. It queues a closure on
                // UpdateActions, so the money change, the command center upgrade and the refresh
                // happen when that list is run. The closure reads the upgradeAdditional field at
                // that moment rather than a copy taken here.
                Runnable action = () -> {
                    Screen.Assets.getObjects().UpdateActions.add(() -> {
                        Screen.Assets.Waves.AddValueToMoney(-upgradeAdditional.Cost.intValue());
                        Screen.Assets.getObjects().CommandCenter.setUpgradeDroneMaximumCount(upgradeAdditional);
                        btnAdditional.setVisible(true);
                        // Refreshing right after applying moves upgradeAdditional to the next
                        // level and updates the cost label, or hides the button when the chain has
                        // ended.
                        tableDroneUpgrades.Update();
                    });
                };
                // True when Money covers the cost; the dialog receives it together with the
                // action.
                Condition disableCondition = () -> {
                    return Screen.Assets.Waves.Money >= upgradeAdditional.Cost.intValue();
                };
                Screen.UiManager.getDialog().show("Upgrade Additional Drone", upgradeAdditional.getDescription(), upgradeAdditional.Icon, action, disableCondition, null, null);
            };
            // The speed, energy and repair buttons below follow the same pattern, each with its
            // own upgrade field, command center setter and dialog title.
            btnSpeed = new ButtonLabel(Screen.Assets.SharedUI.getAtlasRegion(upgradeSpeed.Icon), upgradeSpeed.Cost.toString());
            btnSpeed.Action = () -> {
                if (!Screen.Assets.getObjects().CommandCenter.initCheck) {
                    return;
                }
                Runnable action = () -> {
                    Screen.Assets.getObjects().UpdateActions.add(() -> {
                        Screen.Assets.Waves.AddValueToMoney(-upgradeSpeed.Cost.intValue());
                        Screen.Assets.getObjects().CommandCenter.setUpgradeDroneSpeed(upgradeSpeed);
                        btnSpeed.setVisible(true);
                        tableDroneUpgrades.Update();
                    });
                };
                Condition disableCondition = () -> {
                    return Screen.Assets.Waves.Money >= upgradeSpeed.Cost.intValue();
                };
                Screen.UiManager.getDialog().show("Upgrade Drone Speed", upgradeSpeed.getDescription(), upgradeSpeed.Icon, action, disableCondition, null, null);
            };
            btnEnergy = new ButtonLabel(Screen.Assets.SharedUI.getAtlasRegion(upgradeEnergy.Icon), upgradeEnergy.Cost.toString());
            btnEnergy.Action = () -> {
                if (!Screen.Assets.getObjects().CommandCenter.initCheck) {
                    return;
                }
                Runnable action = () -> {
                    Screen.Assets.getObjects().UpdateActions.add(() -> {
                        Screen.Assets.Waves.AddValueToMoney(-upgradeEnergy.Cost.intValue());
                        Screen.Assets.getObjects().CommandCenter.setUpgradeDroneEnergy(upgradeEnergy);
                        btnEnergy.setVisible(true);
                        tableDroneUpgrades.Update();
                    });
                };
                Condition disableCondition = () -> {
                    return Screen.Assets.Waves.Money >= upgradeEnergy.Cost.intValue();
                };
                Screen.UiManager.getDialog().show("Upgrade Drone Energy", upgradeEnergy.getDescription(), upgradeEnergy.Icon, action, disableCondition, null, null);
            };
            btnRepair = new ButtonLabel(Screen.Assets.SharedUI.getAtlasRegion(upgradeRepair.Icon), upgradeRepair.Cost.toString());
            btnRepair.Action = () -> {
                if (!Screen.Assets.getObjects().CommandCenter.initCheck) {
                    return;
                }
                Runnable action = () -> {
                    Screen.Assets.getObjects().UpdateActions.add(() -> {
                        Screen.Assets.Waves.AddValueToMoney(-upgradeRepair.Cost.intValue());
                        Screen.Assets.getObjects().CommandCenter.setUpgradeDroneRepair(upgradeRepair);
                        btnRepair.setVisible(true);
                        tableDroneUpgrades.Update();
                    });
                };
                Condition disableCondition = () -> {
                    return Screen.Assets.Waves.Money >= upgradeRepair.Cost.intValue();
                };
                Screen.UiManager.getDialog().show("Upgrade Drone Repair", upgradeRepair.getDescription(), upgradeRepair.Icon, action, disableCondition, null, null);
            };
            // The buttons form a two-by-two grid: Additional and Speed on the first row, Energy
            // and Repair on the second.
            tableButtons = new Table();
            tableButtons.add(btnAdditional);
            tableButtons.add(btnSpeed).row();
            tableButtons.add(btnEnergy);
            tableButtons.add(btnRepair);
            super.add(tableButtons).center().row();

        }

        /**
         * Syncs each upgrade field with the command center's current upgrade for that chain, then
         * enables or disables the visible buttons by price. It returns early while CommandCenter
         * is null.
         */
        public void Update() {
            CommandCenterObject commandCenter = Screen.Assets.getObjects().CommandCenter;
            if (commandCenter == null) {
                return;
            }

            // While the command center's upgrade for this chain is null, the field keeps its
            // constructor value. When its UpgradesInto differs from upgradeAdditional.Name, the
            // upgrade it names is loaded and its cost put on the button. When they match nothing
            // changes, so repeated calls do no lookups.
            if (commandCenter.Upgrade_Drone_Maximum_Count != null) {
                // An empty UpgradesInto ends the chain: the field is cleared and the button
                // hidden, and the null check makes this happen only once.
                if (commandCenter.Upgrade_Drone_Maximum_Count.UpgradesInto.equals("")) {
                    if (upgradeAdditional != null) {
                        upgradeAdditional = null;
                        btnAdditional.setVisible(false);
                    }
                } else {
                    if (!commandCenter.Upgrade_Drone_Maximum_Count.UpgradesInto.equals(upgradeAdditional.Name)) {
                        upgradeAdditional = Screen.Assets.Properties.Upgrades.get(commandCenter.Upgrade_Drone_Maximum_Count.UpgradesInto);
                        btnAdditional.lableCost.setText(upgradeAdditional.Cost.toString());
                    }
                }
            }
            // The repair, speed and energy chains are handled the same way as the additional-drone
            // chain above.
            if (commandCenter.Upgrade_Drone_Repair != null) {
                if (commandCenter.Upgrade_Drone_Repair.UpgradesInto.equals("")) {
                    if (upgradeRepair != null) {
                        upgradeRepair = null;
                        btnRepair.setVisible(false);
                    }
                } else {
                    if (!commandCenter.Upgrade_Drone_Repair.UpgradesInto.equals(upgradeRepair.Name)) {
                        upgradeRepair = Screen.Assets.Properties.Upgrades.get(commandCenter.Upgrade_Drone_Repair.UpgradesInto);
                        btnRepair.lableCost.setText(upgradeRepair.Cost.toString());
                    }
                }
            }
            if (commandCenter.Upgrade_Drone_Speed != null) {
                if (commandCenter.Upgrade_Drone_Speed.UpgradesInto.equals("")) {
                    if (upgradeSpeed != null) {
                        upgradeSpeed = null;
                        btnSpeed.setVisible(false);
                    }
                } else {
                    if (!commandCenter.Upgrade_Drone_Speed.UpgradesInto.equals(upgradeSpeed.Name)) {
                        upgradeSpeed = Screen.Assets.Properties.Upgrades.get(commandCenter.Upgrade_Drone_Speed.UpgradesInto);
                        btnSpeed.lableCost.setText(upgradeSpeed.Cost.toString());
                    }
                }
            }
            if (commandCenter.Upgrade_Drone_Energy != null) {
                if (commandCenter.Upgrade_Drone_Energy.UpgradesInto.equals("")) {
                    if (upgradeEnergy != null) {
                        upgradeEnergy = null;
                        btnEnergy.setVisible(false);
                    }
                } else {
                    if (!commandCenter.Upgrade_Drone_Energy.UpgradesInto.equals(upgradeEnergy.Name)) {
                        upgradeEnergy = Screen.Assets.Properties.Upgrades.get(commandCenter.Upgrade_Drone_Energy.UpgradesInto);
                        btnEnergy.lableCost.setText(upgradeEnergy.Cost.toString());
                    }
                }
            }
            // Only visible buttons are checked, because a hidden one's upgrade field was set to
            // null above. A button is disabled while Money is below the cost: with a cost of 150,
            // 120 money disables it and 150 enables it.
            if (btnAdditional.isVisible()) {
                btnAdditional.Button.setDisabled(Screen.Assets.Waves.Money < upgradeAdditional.Cost.intValue());
            }
            if (btnEnergy.isVisible()) {
                btnEnergy.Button.setDisabled(Screen.Assets.Waves.Money < upgradeEnergy.Cost.intValue());
            }
            if (btnSpeed.isVisible()) {
                btnSpeed.Button.setDisabled(Screen.Assets.Waves.Money < upgradeSpeed.Cost.intValue());
            }
            if (btnRepair.isVisible()) {
                btnRepair.Button.setDisabled(Screen.Assets.Waves.Money < upgradeRepair.Cost.intValue());
            }

        }
    }

    /**
     * Buttons that give orders to all drones at once; each one reads game state only when pressed.
     */
    class TableDroneControl extends xTable {
        protected ButtonLabel btnSetLocation;
        protected ButtonLabel btnSetTarget;
        protected ButtonLabel btnRecall;
        protected ButtonLabel btnSelectAllDrones;

        public TableDroneControl() {
            super(1, Color.WHITE, true);

            ExtendedLabel lblSection = new ExtendedLabel(ExternalData.LocaleEntries.get("Control").Description, Color.GOLD, LayoutProperties.GameSidebarTitleTextSize, FontTypes.zrnic);
            lblSection.setWrap(true);
            lblSection.setAlignment(Align.center);
            super.add(lblSection).fillX().align(Align.center).center().row();

            btnSetLocation = new ButtonLabel(Screen.Assets.SharedUI.getAtlasRegion("icon_location"), ExternalData.LocaleEntries.get("Move").Name);
            btnSetLocation.Action = () -> {
                // Pressing Move only installs a placement callback and switches placement to
                // Location mode. The callback reads gridplacement.Location when it runs, so every
                // drone gets the location current at that time.
                Screen.UiManager.Placement.CustomAction = () -> {
                    for (AbstractGameObject abstractObject : Screen.Assets.getObjects().droneObjects) {
                        // The cast requires droneObjects to hold only DroneObject instances.
                        DroneObject drone = (DroneObject) abstractObject;
                        drone.setIdleMovementLocation(Screen.UiManager.Placement.gridplacement.Location);
                    }
                };
                Screen.UiManager.Placement.SetPlacement(PlacementTypes.Location);
            };
            btnSetTarget = new ButtonLabel(Screen.Assets.SharedUI.getAtlasRegion("icon_repair"), ExternalData.LocaleEntries.get("Target").Name);
            btnSetTarget.Action = () -> {
                // If no tower passes IsValidTargetForDroneSupport(), the button does nothing and
                // the confirmation is never opened.
                boolean hasTarget = false;
                for (TowerObject x : Screen.Assets.getObjects().Towers.getTowers()) {
                    if (x.IsValidTargetForDroneSupport()) {
                        hasTarget = true;
                        break;
                    }
                }
                if (!hasTarget) {
                    return;
                }
                // Any placement in progress, such as a pending Move, is cancelled before the
                // confirmation opens.
                if (Screen.UiManager.Placement.PlacementType != PlacementTypes.None) {
                    Screen.UiManager.Placement.Cancel();
                }
                ((UiWorldController) Screen.UiManager).ShowTowerTargetConfirmation(UiWorldController.ConfirmationType.DroneTarget, x -> {
                    return x.IsValidTargetForDroneSupport();
                }, null, null);
            };
            btnRecall = new ButtonLabel(Screen.Assets.SharedUI.getAtlasRegion("icon_return"), ExternalData.LocaleEntries.get("Recall").Name);
            btnRecall.Action = () -> {
                for (AbstractGameObject abstractObject : Screen.Assets.getObjects().droneObjects) {
                    DroneObject drone = (DroneObject) abstractObject;
                    drone.recallToCommandCenter();
                }
            };
            btnSelectAllDrones = new ButtonLabel(Screen.Assets.SharedUI.getAtlasRegion("icon_select"), ExternalData.LocaleEntries.get("Select").Name);
            btnSelectAllDrones.Action = () -> {
                // Only drones whose getAllowSelection() is true are gathered. The list is passed
                // to setObject even when it ends up empty.
                ArrayList<AbstractGameObject> drones = new ArrayList<>();
                for (AbstractGameObject drone : Screen.Assets.getObjects().droneObjects) {
                    if (drone.getAllowSelection()) {
                        drones.add(drone);
                    }
                }
                Screen.UiManager.setObject(drones);
            };
            // The buttons form a two-by-two grid: Target and Move on the first row, Recall and
            // Select on the second.
            Table tableButtons = new Table();
            tableButtons.add(btnSetTarget);
            tableButtons.add(btnSetLocation).row();
            tableButtons.add(btnRecall);
            tableButtons.add(btnSelectAllDrones);
            super.add(tableButtons).fill().center().row();
        }
    }
}
