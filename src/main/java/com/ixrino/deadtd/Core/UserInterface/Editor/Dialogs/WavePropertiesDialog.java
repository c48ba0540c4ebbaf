/*
 * Edits the map's wave settings: starting life, money and difficulty, total waves, minimum active
 * spawns, difficulty increment, and a hero toggle. show calls update, which snapshots the shared
 * Waves.Info and loads its values into the editors. On accept, result writes the editor values
 * back into Waves.Info and raises EditorMapModified only when they differ from the snapshot. The
 * difficulty increment is stored as a fraction but edited as a whole percent.
 */
package com.ixrino.deadtd.Core.UserInterface.Editor.Dialogs;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.ixrino.deadtd.Core.Events.EventTypes;
import com.ixrino.deadtd.Core.Game.Map.WaveInfo;
import com.ixrino.deadtd.Core.Helpers.FontTypes;
import com.ixrino.deadtd.Core.UserInterface.Actors.Dialogs.xWindow;
import com.ixrino.deadtd.Core.UserInterface.Actors.ExtendedCheckBox;
import com.ixrino.deadtd.Core.UserInterface.Editor.Properties.NumberEdit;
import com.ixrino.deadtd.Core.UserInterface.Editor.xEditorDialog;
import com.ixrino.deadtd.MyGdxGame;

public class WavePropertiesDialog extends xEditorDialog
{
    // == VARIABLES ==
    private WaveInfo currentWaveInfo;
    private NumberEdit editNumber_StartingLife;
    private NumberEdit editNumber_StartingMoney;
    private NumberEdit editNumber_StartingDifficulty;
    private NumberEdit editNumber_TotalWaves;
    private NumberEdit editNumber_MinimumSpawnCount;
    private NumberEdit editNumber_DifficultyIncrement;

    ExtendedCheckBox cbDisableHeroes;

    // == CONSTRUCTOR ==
    public WavePropertiesDialog()
    {
        super("Wave Information");

        super.setBackground(MyGdxGame.Screen.Assets.getNinePatchDrawable("editortable"));
        titleLabel.setColor(Color.BLACK);

        Table t = new Table();

        editNumber_StartingLife = new NumberEdit(20, 1, 10000, 5, MyGdxGame.LayoutProperties.EditorSmallTextSize, Color.WHITE, "Starting Life", null, Color.BLACK, 8, "WaveInfo_StartingLife");
        // Enables the number field for typed input.
        editNumber_StartingLife.textField.setDisabled(false);
        t.add(editNumber_StartingLife).expandX().fillX().row();

        editNumber_StartingMoney = new NumberEdit(400, 1, 100000, 100, MyGdxGame.LayoutProperties.EditorSmallTextSize, Color.WHITE, "Starting Money", null, Color.BLACK, 8, "WaveInfo_StartingMoney");
        editNumber_StartingMoney.textField.setDisabled(false);
        t.add(editNumber_StartingMoney).expandX().fillX().row();

        editNumber_StartingDifficulty = new NumberEdit(500, 1, 10000, 100, MyGdxGame.LayoutProperties.EditorSmallTextSize, Color.WHITE, "Starting Difficulty", null, Color.BLACK, 8, "WaveInfo_StartingDifficulty");
        editNumber_StartingDifficulty.textField.setDisabled(false);
        t.add(editNumber_StartingDifficulty).expandX().fillX().row();

        editNumber_TotalWaves = new NumberEdit(25, 1, 1000, 10, MyGdxGame.LayoutProperties.EditorSmallTextSize, Color.WHITE, "Total Waves", null, Color.BLACK, 8, "WaveInfo_TotalWaves");
        editNumber_TotalWaves.textField.setDisabled(false);
        t.add(editNumber_TotalWaves).expandX().fillX().row();

        editNumber_MinimumSpawnCount = new NumberEdit(2, 1, 1000, 1, MyGdxGame.LayoutProperties.EditorSmallTextSize, Color.WHITE, "Min Active Spawns", null, Color.BLACK, 8, "WaveInfo_MinimumSpawnPoints");
        editNumber_MinimumSpawnCount.textField.setDisabled(false);
        t.add(editNumber_MinimumSpawnCount).expandX().fillX().row();

        editNumber_DifficultyIncrement = new NumberEdit(50, 1, 200, 1, MyGdxGame.LayoutProperties.EditorSmallTextSize, Color.WHITE, "Difficulty Increment", null, Color.BLACK, 8, "WaveInfo_DifficultyIncrement");
        editNumber_DifficultyIncrement.textField.setDisabled(false);
        t.add(editNumber_DifficultyIncrement).expandX().fillX().row();

        BitmapFont font = MyGdxGame.Screen.Assets.getFont( MyGdxGame.LayoutProperties.EditorSmallTextSize, FontTypes.expressway);
        cbDisableHeroes = new ExtendedCheckBox("Disable Heroes", font, Color.BLACK);
        t.add(cbDisableHeroes).expandX().fillX().row();

        this.contentTable.add(t);
    }

    // == METHODS ==
    private void update()
    {
        // The snapshot is taken before any field is loaded, and result compares against it with
        // equals.
        currentWaveInfo = MyGdxGame.Screen.Assets.Waves.Info.clone();

        editNumber_StartingLife.setValue( MyGdxGame.Screen.Assets.Waves.Info.StartingLife );
        editNumber_StartingMoney.setValue( MyGdxGame.Screen.Assets.Waves.Info.StartingPoints );
        editNumber_StartingDifficulty.setValue( MyGdxGame.Screen.Assets.Waves.Info.StartingMonsterHealth );
        editNumber_TotalWaves.setValue(  MyGdxGame.Screen.Assets.Waves.Info.TotalWaves );
        editNumber_MinimumSpawnCount.setValue(  MyGdxGame.Screen.Assets.Waves.Info.MinimumSpawnPoints );
        // The fraction is shown as a truncated percent: 0.5 becomes 50, and 0.257 becomes 25.
        editNumber_DifficultyIncrement.setValue( (int)( MyGdxGame.Screen.Assets.Waves.Info.DifficultyIncrement * 100) );
        cbDisableHeroes.setChecked(MyGdxGame.Screen.Assets.Waves.Info.DisableHero);
    }

    @Override
    public xWindow show(Stage parentStage)
    {
        // update runs before the base show, so the editors reflect the current settings every time
        // the dialog opens.
        update();
        return super.show(parentStage);
    }

    // == OVERRIDE/IMPLEMENT ==
    @Override
    protected void result(Object object)
    {
        // A null result changes nothing, but the dialog is still hidden below.
        if(object == null) { }
        else if(object instanceof Boolean)
        {
            boolean result = (boolean)object;
            if(result)
            {
                MyGdxGame.Screen.Assets.Waves.Info.StartingLife = editNumber_StartingLife.getValue();
                MyGdxGame.Screen.Assets.Waves.Info.StartingPoints = editNumber_StartingMoney.getValue();
                MyGdxGame.Screen.Assets.Waves.Info.StartingMonsterHealth = editNumber_StartingDifficulty.getValue();
                MyGdxGame.Screen.Assets.Waves.Info.TotalWaves = editNumber_TotalWaves.getValue();
                MyGdxGame.Screen.Assets.Waves.Info.MinimumSpawnPoints = editNumber_MinimumSpawnCount.getValue();
                // The cast to float comes before the division; integer division would turn 50 /
                // 100 into 0 instead of 0.5.
                MyGdxGame.Screen.Assets.Waves.Info.DifficultyIncrement = (float)editNumber_DifficultyIncrement.getValue() / 100;
                MyGdxGame.Screen.Assets.Waves.Info.DisableHero = cbDisableHeroes.isChecked();

                // Accepting unchanged values raises no event, so the map is not marked modified.
                if( currentWaveInfo.equals( MyGdxGame.Screen.Assets.Waves.Info) == false)
                {
                    MyGdxGame.Events.Editor.RaiseEvent(EventTypes.EditorMapModified);
                }
            }
        }

        // Every outcome, including cancel and null, ends here with hide(null) instead of the base
        // result handling.
        super.hide(null);
    }
}
