/*
 * Builds a vertical stack of four spinners for red, green, blue and alpha and keeps a Color in
 * step with them. Editing any spinner's text field rebuilds the color from all four values and
 * fires a ChangeEvent on this table, so a listener added to the chooser hears every edit. setColor
 * goes the other way, scaling each component by 256 to load the spinners.
 */
package com.ixrino.deadtd.Core.UserInterface.Editor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.ixrino.deadtd.Core.UserInterface.Actors.ExtendedLabel;

public class ColorChooser extends Table {

    /**
     * Current color. getColor hands out this instance itself, and UpdateColor replaces it with a
     * new object rather than mutating it.
     */
    private Color COLOR = new Color(1,1,1,1);
    public NumberUpDown nRed;
    public NumberUpDown nGreen;
    public NumberUpDown nBlue;
    public NumberUpDown nAlpha;
    private ExtendedLabel labelColor;

    public ColorChooser() {
        // Components map to 0..256 on the spinners, so 1.0 shows as 256 and 0.5 as 128.
        int maxValue = 256;
        int stepValue = 2;
        nRed=new NumberUpDown("Red", maxValue,stepValue);
        nRed.textField.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                UpdateColor();
            }
        });
        nRed.MaximumValue = maxValue;
        nGreen=new NumberUpDown("Green", maxValue,stepValue);
        nGreen.textField.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                UpdateColor();
            }
        });
        nGreen.MaximumValue = maxValue;
        nBlue=new NumberUpDown("Blue", maxValue,stepValue);
        nBlue.textField.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                UpdateColor();
            }
        });
        nBlue.MaximumValue = maxValue;
        nAlpha = new NumberUpDown("Alpha", maxValue,stepValue);
        nAlpha.textField.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                UpdateColor();
            }
        });
        nAlpha.MaximumValue = maxValue;
        super.add(nRed).expandX().center().row();
        super.add(nGreen).expandX().center().row();
        super.add(nBlue).expandX().center().row();
        super.add(nAlpha).expandX().center().row();
    }

    public Color getColor(){
        return COLOR;
    }

    /**
     * Overrides Actor.setColor without calling it. COLOR is assigned after the spinners, so it
     * replaces any color UpdateColor built while they were being set.
     */
    public void setColor(Color color){
        nRed.setValue((int) (color.r*256), true);
        nGreen.setValue((int) (color. g*256), true);
        nBlue.setValue((int) (color.b*256), true);
        nAlpha.setValue((int) (color.a*256), true);
        COLOR = color;
    }

    private void UpdateColor() {
        // Each spinner value is divided by 256, and non-positive values become 0; for example 128
        // gives 0.5 and 256 gives exactly 1.0.
        float red = nRed.getValue() > 0 ? (float) nRed.getValue()/256 : 0;
        float green = nGreen.getValue() > 0 ? (float) nGreen.getValue()/256 : 0;
        float blue = nBlue.getValue() > 0 ? (float) nBlue.getValue()/256 : 0;
        float alpha = nAlpha.getValue() > 0 ? (float) nAlpha.getValue()/256 : 0;

        COLOR = new Color(red, green, blue, alpha);
        // Fired from the table itself so that a ChangeListener on the chooser receives it.
        super.fire(new ChangeListener.ChangeEvent());
    }

}
