/*
 * Shows one tower in a tabbed panel with three pages, titled from the locale entries Main, Stats
 * and Config and filled by TableTowerInfo, TableTowerStats and TableTowerConfig. Show binds a
 * tower and opens the panel. Update refreshes every page for the tower passed in, while update
 * refreshes them for the stored tower, so Show has to run before it.
 */
package com.ixrino.deadtd.Core.UserInterface.Actors.Tables;

import com.ixrino.deadtd.Core.Game.Objects.Towers.TowerObject;
import com.ixrino.deadtd.Core.UserInterface.Actors.TabTable;
import com.ixrino.deadtd.ExternalData;

public class TabTowerInfo extends TabTable {

    //region Constructors
    public TabTowerInfo(){
        super(new String[]{                ExternalData.LocaleEntries.get("Main").Description,
                ExternalData.LocaleEntries.get("Stats").Description,                ExternalData.LocaleEntries.get("Config").Description});

        //Setup tables
        setTabTable(0, TableTowerMain);
        setTabTable(1, TableTowerStats);
        setTabTable(2, TableTowerConfig);
    }
    //endregion

    //region Variables
    protected TowerObject towerObject;

    public TableTowerInfo TableTowerMain = new TableTowerInfo();
    public TableTowerStats TableTowerStats = new TableTowerStats();
    public TableTowerConfig TableTowerConfig = new TableTowerConfig();
    //endregion

    //region Methods
    public void Show(TowerObject towerObject){
        this.towerObject = towerObject;
        TableTowerMain.Show(towerObject);
        TableTowerStats.Update(towerObject);
        // Stats and Config are refreshed for the new tower and then hidden, so the panel reopens
        // without them showing.
        TableTowerStats.setVisible(false);
        TableTowerConfig.Update(towerObject);
        TableTowerConfig.setVisible(false);
        super.setVisible(true);
    }

    public void Update(TowerObject tower){
        TableTowerMain.Update(tower);
        TableTowerStats.Update(tower);
        TableTowerConfig.Update(tower);
    }

    public void update(boolean force){
        TableTowerMain.update(force);
        TableTowerStats.Update(towerObject);
        TableTowerConfig.Update(towerObject);
    }
    //endregion


}
