package com.ixrino.deadtd.Core.UserInterface.Actors.EditorMenu;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.BaseDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Scaling;
import com.ixrino.deadtd.Core.Helpers.FontTypes;
import com.ixrino.deadtd.MyGdxGame;

/**
 * One row of a PopupMenu: icon, text and shortcut hint. A click fires a ChangeEvent and closes the
 * menu, or, when the item has a sub-menu, opens that beside the item. A disabled item is greyed
 * out and does not fire.
 */
public class MenuItem extends Button
{
    private final Image image;
    private final Label label;
    private final Label shortcutLabel;
    private PopupMenu subMenu;

    public MenuItem(String text)
    {
        this(text, null, null);
    }

    public MenuItem(String text, ChangeListener listener)
    {
        this(text, null, listener);
    }

    public MenuItem(String text, TextureRegion image)
    {
        this(text, image, null);
    }

    public MenuItem(String text, TextureRegion image, ChangeListener listener)
    {
        super(getMenuItemStyle());

        // A null region gives an Image with no drawable, which draws nothing but still takes its
        // cell.
        this.image = new Image(image != null ? new TextureRegionDrawable(image) : null, Scaling.fit);
        Label.LabelStyle labelStyle = new Label.LabelStyle(MyGdxGame.Screen.Assets.getFont(MyGdxGame.LayoutProperties.EditorMenuTextSize, FontTypes.expressway), Color.WHITE);
        label = new Label(text, labelStyle);
        shortcutLabel = new Label("", labelStyle);

        // The image cell is kept when there is no image, so the texts of all rows line up.
        add(this.image).size(MyGdxGame.LayoutProperties.EditorMenuImageSize).pad(0, 5, 0, 5);
        add(label).expandX().left();
        add(shortcutLabel).right().padLeft(10).padRight(5);

        // Added before the caller's listener, so the menu is closed before that runs.
        addListener(new ChangeListener()
        {
            @Override
            public void changed(ChangeEvent event, Actor actor)
            {
                // Only an item inside a PopupMenu opens or closes menus; anywhere else a click
                // reaches just the caller's listener.
                if (getParent() instanceof PopupMenu)
                {
                    ((PopupMenu) getParent()).itemChanged(MenuItem.this);
                }
            }
        });
        if (listener != null)
        {
            addListener(listener);
        }
    }

    private static ButtonStyle getMenuItemStyle()
    {
        Drawable selection = MyGdxGame.Screen.Assets.getNinePatchDrawable("selection");
        ButtonStyle style = new ButtonStyle();
        // Hover and press share the same highlight, so the two look alike.
        style.over = selection;
        style.down = selection;
        // Draws nothing, so a disabled item shows no hover or press highlight.
        style.disabled = new BaseDrawable();
        return style;
    }

    /**
     * Display only; the keys themselves are handled by the editor.
     */
    public void setShortcutText(String text)
    {
        shortcutLabel.setText(text);
    }

    public void setSubMenu(PopupMenu subMenu)
    {
        this.subMenu = subMenu;
        // Replaces any shortcut text with the arrow; a later setShortcutText overwrites the arrow
        // again.
        shortcutLabel.setText(">");
    }

    public PopupMenu getSubMenu()
    {
        return subMenu;
    }

    public Image getImage()
    {
        return image;
    }

    @Override
    public void setDisabled(boolean isDisabled)
    {
        // Button itself stops firing ChangeEvents while disabled; the colours below only grey out
        // the content.
        super.setDisabled(isDisabled);
        Color color = isDisabled ? Color.GRAY : Color.WHITE;
        // Overwrites any tint set earlier on the image or labels, also when re-enabling.
        image.setColor(color);
        label.setColor(color);
        shortcutLabel.setColor(color);
    }
}
