/*
 * Shows a "Command Center" title and a heart icon beside a health label, which update() refreshes
 * from Waves.Life.
 */
package com.ixrino.deadtd.Core.UserInterface.Actors.Tables;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.ixrino.deadtd.Core.UserInterface.Actors.ExtendedLabel;

import static com.ixrino.deadtd.MyGdxGame.LayoutProperties;
import static com.ixrino.deadtd.MyGdxGame.Screen;

public class TableCommandCenterInfo extends TableWorldControllerSide {

    private ExtendedLabel lblHealth;

    public TableCommandCenterInfo() {
        lblTitle.setText("Command Center");
        // Placeholder text shown until the first update().
        lblHealth = new ExtendedLabel("Health 25", Color.WHITE, LayoutProperties.GameSidebarTitleTextSize);
        Image imgHeart = new Image(Screen.Assets.SharedUI.getAtlasRegion("heart"));
        Table tableIntergrity = new Table();
        tableIntergrity.add(imgHeart).width(LayoutProperties.GameSidebarBuildableIconSize).height(LayoutProperties.GameSidebarBuildableIconSize);
        tableIntergrity.add(lblHealth);
        super.add(tableIntergrity).top().center().expand().fill();
    }

    public void update() {
        // Reads Waves.Life on each call, so a Life of 18 shows "Health 18".
        String healthDescription = "Health " + Screen.Assets.Waves.Life;
        lblHealth.setText(healthDescription);
    }
}
