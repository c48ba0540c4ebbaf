package com.ixrino.deadtd.Core.UserInterface.Actors.EditorMenu;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.ixrino.deadtd.Core.Helpers.FontTypes;
import com.ixrino.deadtd.MyGdxGame;

/**
 * A top-level popup with a title button in the MenuBar. Clicking the title opens the popup under
 * it, or closes it when already open.
 */
public class Menu extends PopupMenu
{
    private final Button titleButton;
    MenuBar menuBar;

    public Menu(String title)
    {
        super();
        Button.ButtonStyle style = new Button.ButtonStyle();
        style.over = MyGdxGame.Screen.Assets.getNinePatchDrawable("selection");
        style.down = style.over;
        titleButton = new Button(style);
        titleButton.add(new Label(title, new Label.LabelStyle(MyGdxGame.Screen.Assets.getFont(MyGdxGame.LayoutProperties.EditorMenuTextSize, FontTypes.expressway), Color.WHITE))).pad(0, 10, 0, 10);
        titleButton.addListener(new ChangeListener()
        {
            @Override
            public void changed(ChangeEvent event, Actor actor)
            {
                // Being on a stage means the popup is open, so a second click closes it.
                if (getStage() != null)
                {
                    remove();
                }
                else
                {
                    // The button's bottom-left corner becomes the popup's top-left, so the popup
                    // opens just below the title.
                    Vector2 position = titleButton.localToStageCoordinates(new Vector2(0, 0));
                    showAt(titleButton.getStage(), position.x, position.y);
                    if (menuBar != null)
                    {
                        // Told after showAt, so the listener already sees the popup on the stage.
                        menuBar.menuOpened(Menu.this);
                    }
                }
            }
        });
    }

    Button getTitleButton()
    {
        return titleButton;
    }

    /**
     * The title button also counts as part of the menu, so touching it while open is left to its
     * own listener instead of closing the menu first.
     */
    @Override
    boolean contains(Actor actor)
    {
        return super.contains(actor) || (actor != null && actor.isDescendantOf(titleButton));
    }

    @Override
    public boolean remove()
    {
        // menuClosed fires only when the popup was actually removed, not for a remove on a popup
        // that is already closed.
        boolean removed = super.remove();
        if (removed && menuBar != null)
        {
            menuBar.menuClosed(this);
        }
        return removed;
    }
}
