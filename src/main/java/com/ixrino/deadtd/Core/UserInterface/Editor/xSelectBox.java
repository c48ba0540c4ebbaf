/*
 * Wraps SelectBox so callers can reach its item array and selection as fields, and gives it the
 * editor's default look. The nested style classes only forward to libGDX's own style constructors,
 * so the game's styles can be built under xSelectBox names.
 */
package com.ixrino.deadtd.Core.UserInterface.Editor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.ui.List;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.utils.ArraySelection;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Array;
import com.ixrino.deadtd.Core.Helpers.FontTypes;
import com.ixrino.deadtd.MyGdxGame;

/**
 * SelectBox whose item list and selection are public. They are the same objects getItems() and
 * getSelection() return, and SelectBox changes them in place.
 */
public class xSelectBox<T> extends SelectBox<T>
{
    /**
     * Field initializers run after SelectBox's constructor has created both objects, so neither
     * field is null.
     */
    public final Array<T> items = getItems();
    public final ArraySelection<T> selection = getSelection();

    /**
     * Uses the style of a default ExtendedSelectBox.
     */
    public xSelectBox()
    {
        // Each call builds a new style object and a new nine-patch from the shared atlas.
        this(new xSelectBoxStyle(
                MyGdxGame.Screen.Assets.getFont(MyGdxGame.LayoutProperties.CheckboxTextSize, FontTypes.zrnic), Color.WHITE,
                new NinePatchDrawable(MyGdxGame.Screen.Assets.SharedUI.textureAtlas.createPatch("background_selectbox")),
                ExtendedSelectBox.getSelectboxScrollPaneStyle(),
                ExtendedSelectBox.getSelectboxListStyle(MyGdxGame.LayoutProperties.CheckboxTextSize, FontTypes.zrnic, Color.WHITE)));
    }

    public xSelectBox(xSelectBox.xSelectBoxStyle style)
    {
        super(style);
    }

    public static class xSelectBoxStyle extends SelectBox.SelectBoxStyle
    {
        /**
         * The list style must be an xListStyle, so ExtendedSelectBox.getSelectboxListStyle returns
         * that type.
         */
        public xSelectBoxStyle(BitmapFont font, Color fontColor, Drawable background, ScrollPane.ScrollPaneStyle scrollStyle, xSelectBox.xListStyle listStyle)
        {
            super(font, fontColor, background, scrollStyle, listStyle);
        }
    }

    public static class xListStyle extends List.ListStyle
    {
        /**
         * Follows ListStyle's order, with the selected colour before the unselected one.
         */
        public xListStyle(BitmapFont font, Color fontColorSelected, Color fontColorUnselected, Drawable selection)
        {
            super(font, fontColorSelected, fontColorUnselected, selection);
        }
    }
}
