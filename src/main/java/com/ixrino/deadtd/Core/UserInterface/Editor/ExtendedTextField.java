/*
 * Pairs an optional label with a TextField inside a Table and draws a rectangular border texture
 * behind the field. The border is rebuilt in sizeChanged from the field's laid-out size and the
 * current border settings. Draw paints it before the table's children, so the field appears on
 * top. Pressing enter or return in the field hides the onscreen keyboard.
 */
package com.ixrino.deadtd.Core.UserInterface.Editor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.ixrino.deadtd.Core.Helpers.FontTypes;
import com.ixrino.deadtd.Core.Rendering.RenderingFBO;
import com.ixrino.deadtd.Core.UserInterface.Actors.ExtendedLabel;
import com.ixrino.deadtd.MyGdxGame;

public class ExtendedTextField extends Table {

    public TextField TEXTFIELD;
    public ExtendedLabel Label;

    /**
     * Owned by this table: its texture is disposed whenever a new border is generated.
     */
    private TextureRegion backgroundBorder;
    /**
     * When this is null, sizeChanged builds no new border.
     */
    private Integer borderSize = 1;
    private Color borderColor = new Color(1f, 1f, 1f, 1f);

    /**
     * New settings only take effect at the next sizeChanged, which rebuilds the texture; draw
     * keeps using the old one until then.
     */
    public void setBorder(int size, Color color) {
        setBorderColor(color);
        setBorderSize(size);
    }

    public void setBorderSize(Integer size) {
        this.borderSize = size;
    }

    public void setBorderColor(Color color) {
        this.borderColor = color;
    }

    //################### CONSTRUCTOR
    public ExtendedTextField() {
        initTextField(MyGdxGame.Screen.Assets.getFont(MyGdxGame.LayoutProperties.CheckboxTextSize, FontTypes.expressway), Color.WHITE);
    }

    /**
     * With rightPadding the label takes its own left-aligned row above the field; otherwise it
     * sits left of the field with 5 pixels padding. The label size is fixed at 18.
     */
    public ExtendedTextField(String labelText, boolean rightPadding) {

        Label = new ExtendedLabel(labelText, Color.WHITE, 18, FontTypes.expressway);
        Label.setAlignment(Align.left);
        if (rightPadding) {
            super.add(Label).left().expandX().row();
        } else {
            super.add(Label).padRight(5);
        }
        initTextField(MyGdxGame.Screen.Assets.getFont(MyGdxGame.LayoutProperties.CheckboxTextSize, FontTypes.expressway), Color.WHITE);
    }

    public ExtendedTextField(String text, String labelText, boolean rightPadding) {

        Label = new ExtendedLabel(labelText, Color.WHITE, 18, FontTypes.expressway);
        Label.setAlignment(Align.left);
        if (rightPadding) {
            super.add(Label).left().expandX().row();
        } else
            super.add(Label).padRight(5);

        initTextField(MyGdxGame.Screen.Assets.getFont(MyGdxGame.LayoutProperties.CheckboxTextSize, FontTypes.expressway), Color.WHITE);

        // Programmatic change events are already off, so setting the initial text fires no
        // ChangeEvent.
        TEXTFIELD.setText(text);


    }

    /**
     * The label always uses white with the given size and font; ft and color style only the field.
     */
    public ExtendedTextField(String labelText, int textSize, FontTypes font, boolean rightPadding, BitmapFont ft, Color color) {
        Label = new ExtendedLabel(labelText, Color.WHITE, textSize, font);
        Label.setAlignment(Align.left);
        if (rightPadding) {
            super.add(Label).left().expandX().row();
        } else {
            super.add(Label).padRight(5);
        }
        initTextField(ft, color);
    }

    public ExtendedTextField(BitmapFont ft, Color color) {
        initTextField(ft, color);
    }

    private void initTextField(BitmapFont font, Color color) {

        TEXTFIELD = new TextField("", new TextField.TextFieldStyle(font, color, new NinePatchDrawable(MyGdxGame.Screen.Assets.SharedUI.textureAtlas.createPatch("cursor")), MyGdxGame.Screen.Assets.getNinePatchDrawable("selection"), MyGdxGame.Screen.Assets.getNinePatchDrawable("gray")));

        TEXTFIELD.setTextFieldListener(new ExTextFieldFilter());
        // Text set from code raises no ChangeEvent; only typing does.
        TEXTFIELD.setProgrammaticChangeEvents(false);

        super.add(TEXTFIELD).expand();
    }

    public class ExTextFieldFilter implements TextField.TextFieldListener {
        @Override
        public void keyTyped(TextField textField, char key) {

            // Both line endings are checked, so either character sent for enter closes the
            // keyboard.
            if ((key == '\n') || (key == '\r')) {
                Gdx.input.setOnscreenKeyboardVisible(false);
            }

        }
    }


    @Override
    protected void sizeChanged() {
        super.sizeChanged();
        // Lays the cells out at the new size first, so the border is measured from the field's
        // final size.
        validate();

        if (borderSize != null) {
            //Dispose old if exists
            if (backgroundBorder != null)
                backgroundBorder.getTexture().dispose();

            // The texture is the field size plus the border on each side, e.g. a 200 by 30 field
            // with borderSize 1 gives 202 by 32, built with the border color and thickness and
            // Color.CLEAR.
            backgroundBorder = RenderingFBO.GetRectangle((int) TEXTFIELD.getWidth() + borderSize * 2, (int) TEXTFIELD.getHeight() + borderSize * 2, borderColor, borderSize, Color.CLEAR);
        }

    }

    @Override
    public void draw(Batch batch, float parentAlpha) {

        if (backgroundBorder != null) {
            // The field position inside the table plus the table position gives the field's spot
            // in the parent's coordinates; shifting back by borderSize lines the larger texture up
            // around the field.
            Float x = getX() + TEXTFIELD.getX();
            Float y = getY() + TEXTFIELD.getY();
            batch.draw(backgroundBorder, x - borderSize, y - borderSize);
        }


        // Drawn after the border so the field covers its middle.
        super.draw(batch, parentAlpha);
    }
}
