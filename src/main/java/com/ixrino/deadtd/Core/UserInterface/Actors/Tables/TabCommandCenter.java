package com.ixrino.deadtd.Core.UserInterface.Actors.Tables;

import com.ixrino.deadtd.Core.UserInterface.Actors.TabTable;
import com.ixrino.deadtd.ExternalData;

/**
 * Command center panel with two tabs, build list and drones; both are refreshed each time the
 * panel is shown.
 */
public class TabCommandCenter extends TabTable {

    //region Constructors
    public TabCommandCenter(){
        super(new String[]{
                ExternalData.LocaleEntries.get("Towers").Description,
                ExternalData.LocaleEntries.get("Drones").Description});

        //Setup tables
        setTabTable(0, tableBuildInfo);
        setTabTable(1, tableCommandCenterDrones);
    }
    //endregion

    //region Variables
    public TableCommandCenterInfo tableCommandCenterInfo;
    /**
     * Field initializers run before the constructor body, so these tables exist when setTabTable
     * is called; tableCommandCenterInfo is never assigned here.
     */
    public TableBuildInfo tableBuildInfo = new TableBuildInfo();
    public TableCommandCenterDrones tableCommandCenterDrones = new TableCommandCenterDrones();
    //endregion

    //region Methods
    public void Update(){
        tableBuildInfo.update();
        tableCommandCenterDrones.update();
    }
    //endregion

    //region Events
    @Override
    public void setVisible(boolean visible) {
        // Refresh before showing so the tabs never appear with stale data.
        if(visible){
            Update();
        }
        super.setVisible(visible);
    }
    //endregion


}
