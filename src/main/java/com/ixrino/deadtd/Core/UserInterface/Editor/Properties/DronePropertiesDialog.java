/*
 * Editor tab for drone settings, laid out as a column of integer number fields. show() loads each
 * field from the live Drone properties, turning fractional rates into whole thousandths. Each
 * field's accept callback converts its value back and writes the live property directly. hide()
 * compares the live Drone object with the original copy held by the owning dialog, and sets the
 * shared modified flag when they differ.
 */
package com.ixrino.deadtd.Core.UserInterface.Editor.Properties;

import com.badlogic.gdx.graphics.Color;
import com.ixrino.deadtd.MyGdxGame;

/**
 * Editor tab for the drone settings; each field writes to the live Drone properties only when its
 * edit is accepted.
 */
public class DronePropertiesDialog extends TablePropertiesLayout {

    /**
     * Owning dialog. It supplies the original properties used for comparison and the tab buttons
     * that are unchecked on show.
     */
    private PropertiesDialog propertiesDialog;
    private DronePropertiesTable dronePropertiesTable;
    public DronePropertiesDialog(PropertiesDialog propertiesDialog)
    {
        super.setBackground(MyGdxGame.Screen.Assets.getNinePatchDrawable("darkgray"));
        this.propertiesDialog = propertiesDialog;

        dronePropertiesTable = new DronePropertiesTable();
        super.add(dronePropertiesTable);
    }

    @Override
    public void show() {
        // update() runs before the tab is shown, so the constructor values below are replaced by
        // the live ones each time.
        dronePropertiesTable.update();
        propertiesDialog.propertiesLayout.uncheckTabButtons();
    }

    @Override
    public void hide() {
        /*Check if modified*/
        if (!MyGdxGame.Screen.Assets.Properties.dronePropertiesModified){
            if(isModified())
                MyGdxGame.Screen.Assets.Properties.dronePropertiesModified = true;
        }
    }

    @Override
    public boolean isModified() {
        // Depends on DroneProperties.equals comparing by value against the original copy.
        return !MyGdxGame.Screen.Assets.Properties.Drone.equals(propertiesDialog.Original_Properties.Drone);
    }

    class DronePropertiesTable extends TableEditor
    {
        NumberEdit numberEdit_Total = new NumberEdit(4, 1, 20, 1,
                MyGdxGame.LayoutProperties.EditorSmallTextSize, Color.WHITE, "Total", null, Color.BLACK, null, "Drone_Total");

        NumberEdit numberEdit_Speed;

        NumberEdit numberEdit_RechargeRate;
        NumberEdit numberEdit_DepletionRate;
        NumberEdit numberEdit_RepairRate;
        NumberEdit numberEdit_IdleRate;
        NumberEdit numberEdit_MinimumEnergyRequired;

        public DronePropertiesTable() {
            super("Drone Properties");

            numberEdit_Total.AcceptAction = ()->{
                // Total is a whole count and is stored without conversion.
                MyGdxGame.Screen.Assets.Properties.Drone.Total = numberEdit_Total.getValue();
            };
            numberEdit_Speed = new NumberEdit(50, 1, 500, 5,
                    MyGdxGame.LayoutProperties.EditorSmallTextSize, Color.WHITE, "Speed", null, Color.BLACK, null, "Drone_Speed");
            numberEdit_Speed.AcceptAction = ()->{
                // Speed is edited as a whole number. update() truncates it with intValue, so a
                // stored 52.7 shows as 52, and accepting writes back 52.0.
                MyGdxGame.Screen.Assets.Properties.Drone.Speed = numberEdit_Speed.getValue() * 1f;
            };

            // Rates are edited in thousandths
            numberEdit_RechargeRate = new NumberEdit(3334, 1, 50000, 100,
                    MyGdxGame.LayoutProperties.EditorSmallTextSize, Color.WHITE, "Energy Recharge Rate", null, Color.BLACK, null, "Drone_RechargeRate");
            numberEdit_RechargeRate.AcceptAction = ()->{
                // Dividing by 1000f maps the integer field back to the stored rate; for example,
                // 3334 becomes 3.334.
                MyGdxGame.Screen.Assets.Properties.Drone.RechargeRate = numberEdit_RechargeRate.getValue() / 1000f;
            };

            // The cast truncates the starting value: 4000/6.3f is about 634.9, which gives 634.
            numberEdit_DepletionRate = new NumberEdit((int)(4000/6.3f), 1, 50000, 100,
                    MyGdxGame.LayoutProperties.EditorSmallTextSize, Color.WHITE, "Energy Depletion Rate", null, Color.BLACK, null, "Drone_DepletionRate");
            numberEdit_DepletionRate.AcceptAction = ()->{
                MyGdxGame.Screen.Assets.Properties.Drone.DepletionRate = numberEdit_DepletionRate.getValue() / 1000f;
            };

            numberEdit_RepairRate = new NumberEdit((int)(9000/6f), 1, 20000, 100,
                    MyGdxGame.LayoutProperties.EditorSmallTextSize, Color.WHITE, "Repair Rate", null, Color.BLACK, null, "Drone_RepairRate");
            numberEdit_RepairRate.AcceptAction = ()->{
                MyGdxGame.Screen.Assets.Properties.Drone.RepairRate = numberEdit_RepairRate.getValue() / 1000f;
            };

            numberEdit_IdleRate = new NumberEdit((int)(32000/6.4f), 1, 50000, 100,
                    MyGdxGame.LayoutProperties.EditorSmallTextSize, Color.WHITE, "Idle Rate", null, Color.BLACK, null, "Drone_IdleRate");
            numberEdit_IdleRate.AcceptAction = ()->{
                MyGdxGame.Screen.Assets.Properties.Drone.IdleRate = numberEdit_IdleRate.getValue() / 1000f;
            };

            numberEdit_MinimumEnergyRequired = new NumberEdit(1, 1, 100, 1,
                    MyGdxGame.LayoutProperties.EditorSmallTextSize, Color.WHITE, "Min Required Energy", null, Color.BLACK, null, "Drone_MinimumEnergyRequired");
            numberEdit_MinimumEnergyRequired.AcceptAction = ()->{
                MyGdxGame.Screen.Assets.Properties.Drone.MinimumEnergyRequired = numberEdit_MinimumEnergyRequired.getValue() * 1f;
            };

            // Rows appear in this order, one field per row stretched to the table width.
            super.add(numberEdit_Total).expandX().fillX().row();
            super.add(numberEdit_Speed).expandX().fillX().row();
            super.add(numberEdit_RechargeRate).expandX().fillX().row();
            super.add(numberEdit_DepletionRate).expandX().fillX().row();
            super.add(numberEdit_RepairRate).expandX().fillX().row();
            super.add(numberEdit_IdleRate).expandX().fillX().row();
            super.add(numberEdit_MinimumEnergyRequired).expandX().fillX().row();

        }

        protected void update(){
            numberEdit_Total.setValue(MyGdxGame.Screen.Assets.Properties.Drone.Total);
            numberEdit_Speed.setValue(MyGdxGame.Screen.Assets.Properties.Drone.Speed.intValue());
            // The (int) cast truncates rather than rounds. A rate of 0.6349 loads as 634 and is
            // saved back as 0.634, but only if that field's edit is accepted.
            numberEdit_RechargeRate.setValue((int)(MyGdxGame.Screen.Assets.Properties.Drone.RechargeRate * 1000));
            numberEdit_DepletionRate.setValue((int)(MyGdxGame.Screen.Assets.Properties.Drone.DepletionRate * 1000));
            numberEdit_RepairRate.setValue((int)(MyGdxGame.Screen.Assets.Properties.Drone.RepairRate * 1000));
            numberEdit_IdleRate.setValue((int)(MyGdxGame.Screen.Assets.Properties.Drone.IdleRate * 1000));
            // Like Speed, this is truncated to a whole number for display and written back as a
            // float on accept.
            numberEdit_MinimumEnergyRequired.setValue(MyGdxGame.Screen.Assets.Properties.Drone.MinimumEnergyRequired.intValue());
        }
    }
}
