/*
 * Base for right-hand side panels: it sizes itself to 15% of the screen width and to the screen
 * height minus the viewport's top size, then places itself against the right edge. It also adds a
 * title row with a wrapping label and an exit button, and subclasses add their own rows below it.
 */
package com.ixrino.deadtd.Core.UserInterface.Actors.Tables;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.ixrino.deadtd.Core.Events.EventTypes;
import com.ixrino.deadtd.Core.Helpers.FontTypes;
import com.ixrino.deadtd.Core.UserInterface.Actors.ExtendedLabel;
import com.ixrino.deadtd.Core.UserInterface.Actors.xImageButton;
import com.ixrino.deadtd.Core.UserInterface.Actors.xTable;
import com.ixrino.deadtd.MyGdxGame;

public class TableWorldControllerSide extends xTable
{
    public xTable tableTitle;
    public ExtendedLabel lblTitle;
    public xImageButton buttonExit;

    public TableWorldControllerSide()
    {
        super();

        // The width is truncated to whole pixels; a screen 1920 wide gives 288, and an x position
        // of 1920 - 288 - 1 = 1631.
        int newWidth = (int)(Gdx.graphics.getWidth() * 0.15f);

        super.setSize(newWidth, Gdx.graphics.getHeight() - MyGdxGame.Screen.getViewportTopSize());
        super.setPosition(Gdx.graphics.getWidth()-newWidth-1, 0);

        tableTitle = new xTable();
        {
            buttonExit = new xImageButton(MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("ui_exit"), MyGdxGame.LayoutProperties.GameSidebarExitButtonSize, MyGdxGame.LayoutProperties.GameSidebarExitButtonSize, "button2");
            // Exit raises UiAction_None and calls setObject with no argument on the UI manager.
            buttonExit.Action = () ->
            {
                MyGdxGame.Events.Game.RaiseEvent(EventTypes.UiAction_None);
                MyGdxGame.Screen.UiManager.setObject();
            };

            lblTitle = new ExtendedLabel("Title", Color.GOLD, MyGdxGame.LayoutProperties.GameSidebarTitleTextSize, FontTypes.zrnic);
            lblTitle.setWrap(true);

            Table tmpTable = new Table();
                // The label takes the width left beside the exit button, minus 5 pixels, and three
                // times its own single-line height, which leaves room for a wrapped title.
                tmpTable.add(lblTitle).width(newWidth-MyGdxGame.LayoutProperties.GameSidebarExitButtonSize-5).height(lblTitle.getHeight()*3).expand().fill().top().padLeft(5);
                tmpTable.add(buttonExit).right().top().expandX().fillX();
            tableTitle.add(tmpTable).expand().fill().top().row();
        }
        super.add(tableTitle).width(newWidth).maxWidth(newWidth-4).expandX().fillX().padBottom(5).top().row();

        // The background is sized from the panel width and the full screen height, not the reduced
        // panel height.
        super.setBackground(MyGdxGame.Screen.Assets.getNinePatchDrawable("background_side_tab", newWidth, Gdx.graphics.getHeight()));
    }

    /**
     * Only delegates to Group.getParent.
     */
    @Override
    public Group getParent()
    {
        return super.getParent();
    }
}
