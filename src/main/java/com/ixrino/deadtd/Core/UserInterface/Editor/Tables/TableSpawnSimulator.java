/*
 * Builds an editor side panel for watching and steering a spawn run. Three labels for waves,
 * monsters and timer sit in an inner table, followed by a speed stepper and a "Test" button. Both
 * the stepper and the button change the game speed through MyGdxGame.Screen.setSpeed.
 */
package com.ixrino.deadtd.Core.UserInterface.Editor.Tables;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.ixrino.deadtd.Core.Helpers.FontTypes;
import com.ixrino.deadtd.Core.UserInterface.Actors.ExtendedLabel;
import com.ixrino.deadtd.Core.UserInterface.Actors.ExtendedTextImageButton;
import com.ixrino.deadtd.Core.UserInterface.Actors.Tables.TableWorldControllerSide;
import com.ixrino.deadtd.Core.UserInterface.Editor.NumberEditor;
import com.ixrino.deadtd.MyGdxGame;

public class TableSpawnSimulator extends TableWorldControllerSide
{
    public ExtendedLabel lblWaveCount;
    public ExtendedLabel lblWaveMonsters;
    public ExtendedLabel lblWaveTimer;
    private NumberEditor numberSpeed;
    private ExtendedTextImageButton btnTest;

    public TableSpawnSimulator()
    {
        // Drops whatever the parent constructor added, so only the rows built below appear in this
        // panel.
        super.clearChildren();

        Table tableTop = new Table();
        lblWaveCount = new ExtendedLabel("Waves", Color.WHITE, MyGdxGame.LayoutProperties.EditorSmallTextSize, FontTypes.zrnic);
        lblWaveMonsters = new ExtendedLabel("Monsters", Color.WHITE, MyGdxGame.LayoutProperties.EditorSmallTextSize, FontTypes.zrnic);
        lblWaveTimer = new ExtendedLabel("Timer", Color.WHITE, MyGdxGame.LayoutProperties.EditorSmallTextSize, FontTypes.zrnic);
        tableTop.add(lblWaveCount).row();
        tableTop.add(lblWaveMonsters).row();
        tableTop.add(lblWaveTimer).row();

        numberSpeed = new NumberEditor();
        // The stepper covers speeds 0 to 10 in steps of 1.
        numberSpeed.minValue = 0;
        numberSpeed.maxValue = 10;
        numberSpeed.incrementValue = 1;
        // Typing and dragging are both switched off for this editor.
        numberSpeed.setTyping(false);
        numberSpeed.setDragging(false);
        // Each value change passes the editor's current value straight to the screen speed.
        numberSpeed.ValueChangeAction = () -> MyGdxGame.Screen.setSpeed(numberSpeed.currentValue);

        btnTest = new ExtendedTextImageButton("Test");
        btnTest.Checkable = false;
        // Sets a fixed speed of 25, above the stepper's maximum of 10, and does not update the
        // stepper.
        btnTest.Action = () -> MyGdxGame.Screen.setSpeed(25.0F);

        super.add(tableTop).row();
        super.add(numberSpeed).row();
        super.add(btnTest);
    }
}
