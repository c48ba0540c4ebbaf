/*
 * Lays out Menu title buttons in a single row and passes their open and close notices to one
 * optional listener. addMenu gives each Menu a back-reference to this bar. The Menu then calls
 * menuOpened when its title click shows it, and menuClosed after a remove that succeeds.
 */
package com.ixrino.deadtd.Core.UserInterface.Actors.EditorMenu;

import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.ixrino.deadtd.MyGdxGame;

/**
 * The editor's menu bar: a row of Menu titles. It is not an actor itself; getTable() is what goes
 * on the stage.
 */
public class MenuBar
{
    private final Table table;
    private MenuBarListener menuListener;

    public MenuBar()
    {
        table = new Table();
        table.setBackground(MyGdxGame.Screen.Assets.getNinePatchDrawable("darkgray"));
        // Keeps the titles packed against the left edge instead of centred in a wide bar.
        table.left();
    }

    protected void addMenu(Menu menu)
    {
        menu.menuBar = this;
        table.add(menu.getTitleButton()).height(MyGdxGame.LayoutProperties.EditorMenuItemHeight);
    }

    public Table getTable()
    {
        return table;
    }

    public void setMenuListener(MenuBarListener menuListener)
    {
        this.menuListener = menuListener;
    }

    void menuOpened(Menu menu)
    {
        // With no listener set, the notice is dropped.
        if (menuListener != null)
        {
            menuListener.menuOpened(menu);
        }
    }

    void menuClosed(Menu menu)
    {
        if (menuListener != null)
        {
            menuListener.menuClosed(menu);
        }
    }

    public interface MenuBarListener
    {
        void menuOpened(Menu menu);

        void menuClosed(Menu menu);
    }
}
