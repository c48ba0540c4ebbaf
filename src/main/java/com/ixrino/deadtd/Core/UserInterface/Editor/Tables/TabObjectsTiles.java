/*
 * Builds a tabbed side panel holding an Objects page and a Tiles page, opening on Objects.
 */
package com.ixrino.deadtd.Core.UserInterface.Editor.Tables;

import com.badlogic.gdx.Gdx;
import com.ixrino.deadtd.Core.UserInterface.Actors.TabTable;

public class TabObjectsTiles extends TabTable {
    public TableObjects tableObjects = new TableObjects();
    public TableTiles tableTiles = new TableTiles();

    public TabObjectsTiles() {
        // Width is 15% of the screen width and height is the screen height minus 4.8%; on
        // 1920x1080 that gives 288 by 1080 - 51 = 1029.
        super(true, (int)(Gdx.graphics.getWidth() * 0.15f), (Gdx.graphics.getHeight() -  (int)(Gdx.graphics.getHeight() * 0.048f)), new String[] {"Objects", "Tiles"});
        super.setTabTable(0, tableObjects);
        super.setTabTable(1, tableTiles);
        super.showTabPage(0);
    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
    }
}
