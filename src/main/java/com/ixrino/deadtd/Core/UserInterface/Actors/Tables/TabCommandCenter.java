package com.ixrino.deadtd.Core.UserInterface.Actors.Tables;

import com.badlogic.gdx.scenes.scene2d.Actor;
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

        // The command center's own table (title, exit button, health) heads the panel, above the
        // tab pages and their buttons.
        tableCommandCenterInfo = new TableCommandCenterInfo();
        Actor pages = getCells().get(0).getActor();
        Actor buttons = getCells().get(1).getActor();
        clearChildren();
        add(tableCommandCenterInfo).fillX().row();
        add(pages).expand().fill().row();
        add(buttons).fillX();
    }
    //endregion

    //region Variables
    public TableCommandCenterInfo tableCommandCenterInfo;
    /**
     * Field initializers run before the constructor body, so these tables exist when setTabTable
     * is called; tableCommandCenterInfo is made after them.
     */
    public TableBuildInfo tableBuildInfo = new TableBuildInfo();
    public TableCommandCenterDrones tableCommandCenterDrones = new TableCommandCenterDrones();
    //endregion

    //region Methods
    public void Update(){
        tableCommandCenterInfo.update();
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
