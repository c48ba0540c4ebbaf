package com.ixrino.deadtd.Core.UserInterface.Actors.EditorMenu;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.ixrino.deadtd.MyGdxGame;

/**
 * A column of MenuItems shown on the stage. A popup opened from an item is a sub-menu of the popup
 * holding that item. Choosing an item or touching anywhere outside the open popups closes them
 * all.
 */
public class PopupMenu extends Table
{
    /**
     * The popup this one was opened from, or null for a top-level popup.
     */
    private PopupMenu parentMenu;
    /**
     * The sub-menu currently open from one of this popup's items.
     */
    private PopupMenu openSubMenu;

    /**
     * Added to the stage while a top-level popup is open.
     */
    private final InputListener stageListener = new InputListener()
    {
        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
        {
            // A capture listener sees the touch before its target does; returning false lets the
            // touch carry on to that target.
            if (!contains(event.getTarget()))
            {
                // Removing the top-level popup also closes every open sub-menu below it.
                remove();
            }
            return false;
        }
    };

    public PopupMenu()
    {
        setBackground(MyGdxGame.Screen.Assets.getNinePatchDrawable("darkgray"));
    }

    public void addItem(MenuItem item)
    {
        add(item).minWidth(MyGdxGame.LayoutProperties.EditorMenuItemWidth).height(MyGdxGame.LayoutProperties.EditorMenuItemHeight).expandX().fillX().row();
    }

    /**
     * Shows the popup with its top-left corner at (x, y) in stage coordinates.
     */
    void showAt(Stage stage, float x, float y)
    {
        stage.addActor(this);
        pack();
        // y is the top edge; subtracting the packed height puts the bottom edge below it.
        setPosition(x, y - getHeight());
        // Only the top-level popup listens on the stage; its contains check already covers the
        // open sub-menus.
        if (parentMenu == null)
        {
            stage.addCaptureListener(stageListener);
        }
    }

    /**
     * Whether actor belongs to this popup or to one of its open sub-menus.
     */
    boolean contains(Actor actor)
    {
        return actor != null && (actor.isDescendantOf(this) || (openSubMenu != null && openSubMenu.contains(actor)));
    }

    /**
     * Called by an item of this popup when it is clicked.
     */
    void itemChanged(MenuItem item)
    {
        // Also runs when the same item is clicked again, which closes its sub-menu and then
        // reopens it.
        if (openSubMenu != null)
        {
            openSubMenu.remove();
        }
        PopupMenu subMenu = item.getSubMenu();
        if (subMenu != null)
        {
            // The sub-menu opens to the right of the item, top edges level.
            Vector2 position = item.localToStageCoordinates(new Vector2(item.getWidth(), item.getHeight()));
            // Set before showAt, so the sub-menu does not add a stage listener of its own.
            subMenu.parentMenu = this;
            openSubMenu = subMenu;
            subMenu.showAt(getStage(), position.x, position.y);
            return;
        }
        // Close the whole chain, starting from the top-level popup.
        PopupMenu root = this;
        while (root.parentMenu != null)
        {
            root = root.parentMenu;
        }
        root.remove();
    }

    /**
     * Closes this popup and its open sub-menu.
     */
    @Override
    public boolean remove()
    {
        if (openSubMenu != null)
        {
            openSubMenu.remove();
            openSubMenu = null;
        }
        if (getStage() != null)
        {
            // Done before super.remove, since getStage returns null once the popup is off the
            // stage.
            getStage().removeCaptureListener(stageListener);
        }
        return super.remove();
    }
}
